/*
 * Plain mutable holder pairing a name and icone string with an array of Live entries.
 */
package com.welvotra.foottv.models;

public class CompetLive {
	
	public String 	name;
	public String 	icone;
	public Live[]	matchs;
	
}
