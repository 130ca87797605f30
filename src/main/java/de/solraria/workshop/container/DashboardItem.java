package de.solraria.workshop.container;

/**
 * A class for holding generic dashboard items information
 * 
 */
public class DashboardItem {
	
	/**
	 * The text to be displayed
	 */
	private String dashboardItemText;
	
	/**
	 * The image to be displayed
	 */
	private int dashboardItemImgId;
	
	/**
	 * The image id comes first, before the text.
	 */
	public DashboardItem(int dashboardItemImgId, String dashboardItemText){
		this.dashboardItemText = dashboardItemText;
		this.dashboardItemImgId = dashboardItemImgId;
		
	}

	public String getDashboardItemText() {
		return dashboardItemText;
	}

	public int getDashboardItemImgId() {
		return dashboardItemImgId;
	}

}
