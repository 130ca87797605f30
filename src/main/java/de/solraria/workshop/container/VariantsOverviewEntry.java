/*
 * Stores the values of one row of variant information as 21 public string fields, one per column,
 * filled by the constructor in column order.
 */
package de.solraria.workshop.container;

/**
 *   Stores the data of each row of the information about the variants<br>
 * */
public class VariantsOverviewEntry {
	
	public String dtco21;
	public String dtco20;
	public String dtco14;
	public String dtco13a;
	public String dtco12a;
	public String dtco12_10a;
	public String volt;
	public String adr;
	public String can1_hw_r20;
	public String can2_14;
	public String illu;
	public String dim;
	public String d1d2;
	public String vn;
	public String ims_on;
	public String oem;
	public String type;
	public String remark;
	public String service_dtco14_13a;
	public String service_dtco201;
	public String service_dtco21;
	
	
	/**
	 *  Constructs an entry from the values of one row 
	 * */
	public VariantsOverviewEntry(String dtco21, String dtco20,
			String dtco14, String dtco13a, String dtco12a, String dtco12_10a,
			String volt, String adr, String can1_hw_r20, String can2_14, String illu,
			String dim, String d1d2, String vn, String ims_on,
			String oem, String type, String remark, String service_dtco14_13a,
			String service_dtco201, String service_dtco21) {
		// Each argument goes to the field of the same name. All 21 are Strings, so the compiler
		// cannot catch two swapped arguments; callers must follow the parameter order.
		this.dtco21 = dtco21;
		this.dtco20 = dtco20;
		this.dtco14 = dtco14;
		this.dtco13a = dtco13a;
		this.dtco12a = dtco12a;
		this.dtco12_10a = dtco12_10a;
		this.volt = volt;
		this.adr = adr;
		this.can1_hw_r20 = can1_hw_r20;
		this.can2_14 = can2_14;
		this.illu = illu;
		this.dim = dim;
		this.d1d2 = d1d2;
		this.vn = vn;
		this.ims_on = ims_on;
		this.oem = oem;
		this.type = type;
		this.remark = remark;
		this.service_dtco14_13a = service_dtco14_13a;
		this.service_dtco201 = service_dtco201;
		this.service_dtco21 = service_dtco21;
		
	}

}
