/*
 * Holds one day's driving summary: the day string, the number of driving sessions, the total
 * minutes and a list of SpeedBlock entries. Counts start at -1 to mark them as not yet set. The
 * list is either supplied by the caller or created on the first addSpeedBlock call.
 */
package de.solraria.workshop.container;

import java.util.ArrayList;

public class AvailableDrivingTimeFrame {
	private String dayOfDriving;
	/**
	 * -1 means not set; the no-argument constructor leaves both counts at this value.
	 */
	private int noOfDrivingSessions = -1;
	private int totalDrivingTimeInMinutes = -1;
	private ArrayList<SpeedBlock> speedBlocksList;

	public AvailableDrivingTimeFrame() {
		super();

	}

	public AvailableDrivingTimeFrame(String dayOfDriving, int noOfDrivingSessions,
			int totalDrivingTimeInMinutes, ArrayList<SpeedBlock> speedBlocksList) {
		super();
		this.dayOfDriving = dayOfDriving;
		this.noOfDrivingSessions = noOfDrivingSessions;
		this.totalDrivingTimeInMinutes = totalDrivingTimeInMinutes;
		this.speedBlocksList = speedBlocksList;
	}

	public String getDayOfDriving() {
		return dayOfDriving;
	}

	public void setDayOfDriving(String dayOfDriving) {
		this.dayOfDriving = dayOfDriving;
	}

	public int getNoOfDrivingSessions() {
		return noOfDrivingSessions;
	}

	public void setNoOfDrivingSessions(int noOfDrivingSessions) {
		this.noOfDrivingSessions = noOfDrivingSessions;
	}

	public int getTotalDrivingTimeInMinutes() {
		return totalDrivingTimeInMinutes;
	}

	public void setTotalDrivingTimeInMinutes(int noOfDrivingTime) {
		this.totalDrivingTimeInMinutes = noOfDrivingTime;
	}

	public ArrayList<SpeedBlock> getSpeedBlocksList() {
		return speedBlocksList;
	}

	public void setSpeedBlocksList(ArrayList<SpeedBlock> speedBlocksList) {
		this.speedBlocksList = speedBlocksList;
	}
	
	/**
	 * A list passed to the constructor or to setSpeedBlocksList is kept as the same object, so
	 * blocks added here also appear in the caller's list.
	 */
	public void addSpeedBlock(SpeedBlock speedBlock) {
		if(speedBlocksList == null){
			speedBlocksList = new ArrayList<SpeedBlock>();
		}
		speedBlocksList.add(speedBlock);
	}
	
}
