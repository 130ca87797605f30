/*
 * One recorded entry: a record time, a position time, coordinates, occurrences text and an
 * odometer value.
 */
package de.solraria.workshop.container;

import java.util.Date;

public class MpdrRecord {
	private Date recordTimeStamp;		
	private Date positionTime; 			
	private float lat = -1f; 					
	private float lng = -1f;					
	private String occurances ="NotAvaialble";			 
	private float odometer = -1f;
	
	/**
	 * Every field is assigned here, so the initial -1 and "NotAvaialble" values are always
	 * replaced by the arguments.
	 */
	public MpdrRecord(Date recordTimeStamp, Date positionTime, float lat,
			float lng, String occurences, float odometerValue) {
		super();
		this.recordTimeStamp = recordTimeStamp;
		this.positionTime = positionTime;
		this.lat =lat;
		this.lng = lng;
		this.odometer = odometerValue;
		this.occurances = occurences;
	}
	
	public Date getRecordTimeStamp() {
		return recordTimeStamp;
	}
	public void setRecordTimeStamp(Date recordTimeStamp) {
		this.recordTimeStamp = recordTimeStamp;
	}
	public Date getPositionTime() {
		return positionTime;
	}
	public void setPositionTime(Date positionTime) {
		this.positionTime = positionTime;
	}
	/**
	 * The float is widened to double on return; for example, a stored -1f comes back as -1.0.
	 */
	public double getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(float lng) {
		this.lng = lng;
	}
	public String getOccurances() {
		return occurances;
	}
	public void setOccurances(String occurances) {
		this.occurances = occurances;
	}
	public float getOdometer() {
		return odometer;
	}
	public void setOdometer(float odometer) {
		this.odometer = odometer;
	}
	
	

}
