/*
 * Holds a time together with an array of per-second speed values, read by index through getSpeed.
 */
package de.solraria.workshop.container;

import java.util.Date;

public class SpeedBlock {
	private Date speedBlockTime;
	/**
	 * The constructor replaces this 60-element array with the caller's array, so its length is the
	 * caller's.
	 */
	private int[] speedBlocks = new int[60];

	public SpeedBlock(Date speedBlockTime, int[] minuteSpeed) {
		super();
		this.speedBlockTime = speedBlockTime;
		this.speedBlocks = minuteSpeed;
	}

	public Date getSpeedBlockTime() {
		return speedBlockTime;
	}

	public void setSpeedBlockTime(Date drivingTime) {
		this.speedBlockTime = drivingTime;
	}


	public int[] speedBlocks() {
		return speedBlocks;
	}

	/**
	 * Writes into the caller's array, because the constructor kept the same array object.
	 */
	public void setSpeedBlock(int speedBlockIndex, int speedBlckValue) {
		this.speedBlocks[speedBlockIndex] = speedBlckValue;
	}

	/**
	 * @param sec
	 * @return speed in given second	 
	 * */
	public int getSpeed(int sec) {		
		// sec must be within the array's bounds, or an ArrayIndexOutOfBoundsException is thrown.
		return speedBlocks[sec];
	}
}
