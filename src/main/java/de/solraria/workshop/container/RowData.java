/*
 * An immutable table row holding a name, a display value, the raw data it came from and a
 * visibility flag.
 */
package de.solraria.workshop.container;

public class RowData {
	
	private String mName;
	private String mValue;
	private String mRawData;
	private boolean mVisibility;
	
	public RowData(String name, String value, String raw_data, boolean visibility) {
		mName = name;
		mValue = value;
		mRawData = raw_data;
		mVisibility = visibility;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getValue() {
		return mValue;
	}
	
	public String getRawData() {
		return mRawData;
	}
	
	public boolean getVisibility() {
		return mVisibility;
	}

}
