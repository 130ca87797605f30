package de.solraria.workshop.container;

/**
 * Dashboard entry that also carries the activity to start when it is clicked.
 */
public class ToolsDashBoardItem extends DashboardItem{
	
	/**
	 * Class of the activity that will start when
	 * the item of the dashboard is clicked
	 */
	
	private Class<?> activityToStart;
	
	public ToolsDashBoardItem(int dashboardItemImgId, String dashboardItemText, Class<?> activityToStart) {
		super(dashboardItemImgId, dashboardItemText);
		this.activityToStart = activityToStart;
	}


	public Class<?> getActivityToStart() {
		return activityToStart;
	}
	
	
}
