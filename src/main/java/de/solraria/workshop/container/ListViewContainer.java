package de.solraria.workshop.container;

/**
 * One name/value row of the technical data list.
 */
public class ListViewContainer {

	private String mName;
	private String mValue;

	/**
	 * Both values are kept as given; null is not replaced.
	 */
	public ListViewContainer(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
