/*
 * Groups the MpdrRecord entries of one day under that day's string; the list is stored as the same
 * object that is passed in.
 */
package de.solraria.workshop.container;

import java.util.ArrayList;

public class MpdrDataByDay {
	private String dayOdRecord;
	private ArrayList<MpdrRecord> recordList;


	
	public MpdrDataByDay(String dayOdRecord,
			ArrayList<MpdrRecord> recordList) {
		super();
		this.dayOdRecord = dayOdRecord;
		this.recordList = recordList;
	}

	public String getDayOdRecord() {
		return dayOdRecord;
	}
	public void setDayOdRecord(String dayOdRecord) {
		this.dayOdRecord = dayOdRecord;
	}
	public ArrayList<MpdrRecord> getRecordList() {
		return recordList;
	}
	public void setRecordList(ArrayList<MpdrRecord> recordList) {
		this.recordList = recordList;
	}
	

}
