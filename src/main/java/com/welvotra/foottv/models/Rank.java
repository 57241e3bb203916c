/*
 * Plain holder of three public Strings, name, icone and link, each null by default.
 */
package com.welvotra.foottv.models;

public class Rank {

	public String 	name;
	public String	icone;
	public String	link;
	
}
