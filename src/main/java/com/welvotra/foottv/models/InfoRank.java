/*
 * Plain holder pairing a name with a single Rank, null until assigned.
 */
package com.welvotra.foottv.models;

public class InfoRank {

	public String name;
	public Rank rank = null;
	
}
