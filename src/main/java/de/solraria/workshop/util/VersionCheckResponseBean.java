/*
 * Plain holder of four public fields, with no behaviour or checks.
 */
package de.solraria.workshop.util;

public class VersionCheckResponseBean {

	public int Status;
	public String Flag;
	public String Key;
	public String Path;

}
