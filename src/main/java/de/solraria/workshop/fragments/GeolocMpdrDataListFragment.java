package de.solraria.workshop.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.adapter.GeolocMpdrDataListAdapter;
import de.solraria.workshop.container.MpdrDataByDay;

import java.util.ArrayList;

/**
 * This Fragment displays a list with all downloaded Mpdr Data.
 * 
 */
public class GeolocMpdrDataListFragment extends Fragment {

	private Activity context;

	private ListView listViewMpdrRecords;
	private TextView dayForMpdrData;

	private ImageButton previousDay;
	private ImageButton nextDay;

	/** The container for the Mpdr records of each day */
	private ArrayList<MpdrDataByDay> mpdrDataByDays;
	private int selectedDay;
	private Boolean firstDayDisplayed = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_geoloc_mpdr_data_list, container, false);
	}


	/**
	 * Views and listeners are looked up again on every start. Until displayRecords has shown a
	 * day, the day label shows the no-data message; a shown day stays on a restart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getActivityContext();
		getViews();
		setListeners();
		if (!firstDayDisplayed)
			noAvailableData();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	private void getActivityContext() {
		context = getActivity();
	}


	private void getViews() {
		// Views are found through the activity, so they must be in the activity's inflated
		// hierarchy by onStart.
		listViewMpdrRecords = (ListView) getActivity().findViewById(R.id.listViewMpdrDataListView);
		dayForMpdrData = (TextView) getActivity().findViewById(R.id.textViewDayForRecords);
		previousDay = (ImageButton) getActivity().findViewById(R.id.imageButtonLeftArrow);
		nextDay = (ImageButton) getActivity().findViewById(R.id.ImageButtonRightArrow);
	}


	private void setListeners() {
		previousDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow is hidden on day 0, so this index does not go below 0 through the UI.
				displayRecordsForACertainDay(selectedDay - 1);
			}
		});

		nextDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayRecordsForACertainDay(selectedDay + 1);
			}
		});
	}


	/**
	 * Displays records. shows the first day of the ArrayList 
	 * @param mpdrDataByDays  
	 */
	public void displayRecords(ArrayList<MpdrDataByDay> mpdrDataByDays) {
		/** set the source of the listView */
		this.mpdrDataByDays = mpdrDataByDays;

		if (mpdrDataByDays.size() > (selectedDay + 1))
			nextDay.setVisibility(View.VISIBLE);
		else
			nextDay.setVisibility(View.INVISIBLE);
		// The first day is shown only once until reset(), so later calls refresh the arrow without
		// changing the selected day or the list, unless the list no longer holds that day.
		if (!firstDayDisplayed || selectedDay >= mpdrDataByDays.size()) {
			firstDayDisplayed = true;
			displayRecordsForACertainDay(0);
		}
	}


	/**
	 * To be caller when no data is available to hide buttons and display message instead.    
	 */
	public void noAvailableData() {
		nextDay.setVisibility(View.INVISIBLE);
		previousDay.setVisibility(View.INVISIBLE);
		dayForMpdrData.setText(getResources().getString(R.string.noDataAvai));
	}


	private void displayRecordsForACertainDay(int dayNo) {
		/** set the source of the listView */
		GeolocMpdrDataListAdapter listAdapter = new GeolocMpdrDataListAdapter(context, R.layout.list_item_mpdr_data, mpdrDataByDays.get(dayNo).getRecordList());
		listViewMpdrRecords.setAdapter(listAdapter);
		dayForMpdrData.setText(mpdrDataByDays.get(dayNo).getDayOdRecord());
		selectedDay = dayNo;

		if (mpdrDataByDays.size() > (selectedDay + 1))
			nextDay.setVisibility(View.VISIBLE);
		else
			nextDay.setVisibility(View.INVISIBLE);

		// Made visible first and hidden again on day 0, so each call ends in a consistent state.
		previousDay.setVisibility(View.VISIBLE);

		if (selectedDay == 0)
			previousDay.setVisibility(View.INVISIBLE);
	}


	/**
	 * Resets the state so that the next call of displayRecords shows the first day again.
	 */
	public void reset() {
		// selectedDay is not reset, so the next-arrow check in displayRecords still uses the old
		// day until day 0 is shown.
		firstDayDisplayed = false;
	}

}
