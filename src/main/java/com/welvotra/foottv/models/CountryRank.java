/*
 * Plain holder linking a pays string to a Rank array, null until assigned.
 */
package com.welvotra.foottv.models;

public class CountryRank {

	public String 	pays;
	public Rank[] 	classements = null;
	
}
