/*
 * Fills list rows with MpdrRecord fields: row index, record timestamp, occurrences, odometer in
 * km, position time and coordinates. Missing timestamps are replaced by fixed text, and
 * coordinates are formatted to six decimals.
 */
package de.solraria.workshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.container.MpdrRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GeolocMpdrDataListAdapter extends ArrayAdapter<MpdrRecord>{

	private Activity context;
	private int layout;
	private ArrayList<MpdrRecord> mpdrRecords;
	
	public GeolocMpdrDataListAdapter(Activity context, int layout,
			ArrayList<MpdrRecord> mpdrRecords) {
		super(context, layout, mpdrRecords);
		this.context=context;
		this.layout=layout;
		this.mpdrRecords=mpdrRecords;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout, null);
		}
		
		MpdrRecord currentRecord = mpdrRecords.get(position);
		
		TextView recordNumber = (TextView)convertView.findViewById(R.id.mprDataRecordNumber);
		// Shows the zero-based position, so the first row reads "0".
		recordNumber.setText(""+ position);
		
		TextView recordTimeStamp = (TextView)convertView.findViewById(R.id.mprDataListTimeStampValue);
		// A null timestamp shows a fixed message instead of being passed to the formatter.
		if(currentRecord.getRecordTimeStamp()!=null)
		{
			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentRecord.getRecordTimeStamp());
			recordTimeStamp.setText(timeStamp);
		}
		else
		{
			recordTimeStamp.setText("Time stamp unavailable");
		}
		
		TextView occurance = (TextView)convertView.findViewById(R.id.mprDataListOccuranceValue);
		occurance.setText(currentRecord.getOccurances());
		
		TextView odometer = (TextView)convertView.findViewById(R.id.mprDataListOdometerValue);
		odometer.setText(currentRecord.getOdometer() + " km");
		
		TextView positionTime = (TextView)convertView.findViewById(R.id.mprDataListPositionTimeValue);		
		if(currentRecord.getPositionTime()!=null)
		{
			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentRecord.getPositionTime());
			positionTime.setText(timeStamp);
		}
		else
		{
			positionTime.setText("Position time unavailable");
		}

		// The pattern always prints six decimals but no leading zero, so 52.5 becomes "52.500000"
		// and 0.5 becomes ".500000".
		DecimalFormat df = new DecimalFormat("#.000000"); 
		
		TextView latitude = (TextView)convertView.findViewById(R.id.mprDataListlatitudeValue);
		latitude.setText(df.format(currentRecord.getLat()));
		
		TextView longitude = (TextView)convertView.findViewById(R.id.mprDataListLongitudeValue);
		longitude.setText(df.format(currentRecord.getLng()));
				
		return convertView;
	}
}
