/*
 * Plain mutable record of seven public String fields with no validation, all starting null.
 */
package com.welvotra.foottv.models;

public class Live {
	
	public String	dom;
	public String	score;
	public String	ext;
	public String 	id;
	public String	heure;
	public String	temps;
	public String	color;
	
}
