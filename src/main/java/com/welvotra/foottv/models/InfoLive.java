/*
 * Plain holder pairing a name and icone with one Live, null until set.
 */
package com.welvotra.foottv.models;

public class InfoLive {

	public String name;
	public String icone;
	public Live match = null;
	
}
