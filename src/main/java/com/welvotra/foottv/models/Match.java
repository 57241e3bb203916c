/*
 * Plain mutable record of ten public String fields, each null by default; nothing is parsed, so
 * values such as heure stay text.
 */
package com.welvotra.foottv.models;

public class Match {
	
	public String 	dom;
	public String 	pays;
	public String 	ext;
	public String 	chaine;
	public String 	compet;
	public String 	source;
	public String 	id_match;
	public String 	valide;
	public String 	heure;
	public String 	retransmission;
	
}
