/*
 * Lets the user pick geolocation recording cycles from fixed presets or a custom set, read or
 * write those cycles on the device, and request route data for today, one day or a date range.
 * onStart looks up the views through the host activity, wires the listeners and fills in the
 * Multipurpose basic preset. Each send action first asks GeolocActivity.prepareMessageThread; if
 * that returns true, it queues messages on the thread last passed to setMPDRMessageQueueThread,
 * starts it, and shows the transfer dialog and progress bars. Both date pickers share activeDate
 * and activeDateDisplay, which showDateDialog sets before the activity opens the dialog.
 */
package de.solraria.workshop.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.solraria.workshop.R;
import de.solraria.workshop.activities.features.GeolocActivity;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.sendMessageThreads.MPDRMessagesQueueThread;
import de.solraria.workshop.util.Util;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GeolocSettingsFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Spinner positions for the period type, in the order of R.array.GeolocSettingsPeriodType;
	 * both onItemSelected and the route button switch on them.
	 */
	private final int TODAY = 0;
	private final int SINGLEDAY = 1;
	private final int PERIOD = 2;
	
	/**
	 * 86,400,000 ms; a PERIOD request steps from startDate by this amount for each later day.
	 */
	private final long NO_OF_MILLISEC_IN_A_DAY = 24*60*60*1000;

	private RadioButton rbCustom;
	private RadioButton rbIntense;
	private RadioButton rbGeneric;
	private RadioButton rbMultipurposeBasic;

	private EditText etRecMinInterval;
	private EditText etDistanceInterval;
	private EditText etTimeIntervalDriving;
	private EditText etTimeIntervalStanding;
	private boolean bIgnore;

	private Button bReadGeolocSettings;
	private Button bWriteGeolocSettings;

	private Spinner periodType;

	private TextView startDateDisplay;
	private Calendar startDate;
	private LinearLayout startDateLayout;

	private TextView endDateDisplay;
	private Calendar endDate;
	private LinearLayout endDateLayout;

	private ImageButton startPickDate;
	private ImageButton endPickDate;

	private Button showRoute;
	private MPDRMessagesQueueThread sendMessagesThread;
	private String timeFrame;

	/**
	 * Rows are indexed by MULTIPURPOSEBASIC to CUSTOM and columns by REC_MIN_INTERVAL to
	 * INTERVAL_STANDING. The distance column is stored in tenths, so 50 is shown as "5.0" and
	 * written back as 5.0 * 10 = 50.
	 */
	private final int[][] iPredefinedValues = { 
			{ 60, 50, 300, 600 },	//Multi purpose basic
			{ 60, 10, 60, 300 },	//Generic
			{ 10, 2, 10, 60 },		//Intense
			{ 60, 500, 3600, 21600 } };	//Custom

	private final int MULTIPURPOSEBASIC = 0;
	private final int GENERIC = 1;
	private final int INTENSE = 2;
	private final int CUSTOM = 3;

	private final int REC_MIN_INTERVAL = 0;
	private final int DISTANCE_INTERVAL = 1;
	private final int INTERVAL_DRIVING = 2;
	private final int INTERVAL_STANDING = 3;

	public static boolean isExpanded = true;

	private LinearLayout geolocSettingsLayout;
	private LinearLayout mapLayout;

	final static int DATE_DIALOG_ID = 0;
	private TextView activeDateDisplay;
	private Calendar activeDate;
	/**
	 * Writes the picked date into whichever Calendar showDateDialog last stored, so startDate or
	 * endDate is changed in place and later route requests see the new value.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view,
				int year,
				int monthOfYear,
				int dayOfMonth) {
			activeDate.set(Calendar.YEAR, year);
			activeDate.set(Calendar.MONTH, monthOfYear);
			activeDate.set(Calendar.DATE, dayOfMonth);
			updateDisplay(activeDateDisplay, activeDate);

		}
	};

	public TextView getActiveDateDisplay() {
		return activeDateDisplay;
	}

	public Calendar getActiveDate() {
		return activeDate;
	}

	public DatePickerDialog.OnDateSetListener getDateSetListener() {
		return dateSetListener;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_geoloc_settings, container,
				false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart looks up views and registers listeners again each time it runs, and it resets
		// the fields to the Multipurpose basic preset.
		isExpanded = true;

		// getViews must run first because every later call dereferences the fields it assigns. The
		// views are found through getActivity(), so the fragment layout must already be attached
		// to the activity.
		getViews();
		setListeners();
		toggleGeolocCyclesEditTexts(false);
		setGeolocCyclesEditTexts(iPredefinedValues[MULTIPURPOSEBASIC][REC_MIN_INTERVAL] + "",
				iPredefinedValues[MULTIPURPOSEBASIC][DISTANCE_INTERVAL] / 10.0 + "",
				iPredefinedValues[MULTIPURPOSEBASIC][INTERVAL_DRIVING] + "", iPredefinedValues[MULTIPURPOSEBASIC][INTERVAL_STANDING] + "");

	}

	private void setListeners() {
		// Only the Custom preset enables the fields for editing. The other presets lock them and
		// fill in fixed values.
		rbCustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleGeolocCyclesEditTexts(true);
				setGeolocCyclesEditTexts(
						iPredefinedValues[CUSTOM][REC_MIN_INTERVAL] + "",
						iPredefinedValues[CUSTOM][DISTANCE_INTERVAL] / 10.0
								+ "",
						iPredefinedValues[CUSTOM][INTERVAL_DRIVING] + "",
						iPredefinedValues[CUSTOM][INTERVAL_STANDING] + "");

			}
		});

		rbIntense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleGeolocCyclesEditTexts(false);
				setGeolocCyclesEditTexts(
						iPredefinedValues[INTENSE][REC_MIN_INTERVAL] + "",
						iPredefinedValues[INTENSE][DISTANCE_INTERVAL] / 10.0
								+ "",
						iPredefinedValues[INTENSE][INTERVAL_DRIVING] + "",
						iPredefinedValues[INTENSE][INTERVAL_STANDING] + "");
			}
		});

		rbGeneric.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleGeolocCyclesEditTexts(false);
				setGeolocCyclesEditTexts(
						iPredefinedValues[GENERIC][REC_MIN_INTERVAL] + "",
						iPredefinedValues[GENERIC][DISTANCE_INTERVAL] / 10.0
								+ "",
						iPredefinedValues[GENERIC][INTERVAL_DRIVING] + "",
						iPredefinedValues[GENERIC][INTERVAL_STANDING] + "");
			}
		});
		rbMultipurposeBasic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleGeolocCyclesEditTexts(false);
				setGeolocCyclesEditTexts(
						iPredefinedValues[MULTIPURPOSEBASIC][REC_MIN_INTERVAL]
								+ "",
						iPredefinedValues[MULTIPURPOSEBASIC][DISTANCE_INTERVAL] / 10.0
								+ "",
						iPredefinedValues[MULTIPURPOSEBASIC][INTERVAL_DRIVING]
								+ "",
						iPredefinedValues[MULTIPURPOSEBASIC][INTERVAL_STANDING]
								+ "");
			}
		});

		bReadGeolocSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// prepareMessageThread decides whether anything is sent; when it returns false,
				// the click does nothing.
				if (((GeolocActivity) getActivity()).prepareMessageThread()) {
					final String readCommand[] = new String[] { MessageHandler.READ_MPDR_SETTINGS };

					// A single READ_MPDR_SETTINGS command is queued with 0 as the second argument;
					// the route request passes 1 instead.
					sendMessagesThread.addInitMessagesToQueue(readCommand,0);
					sendMessagesThread.start();

					((GeolocActivity) getActivity())
							.showDataTransferDialog();
					getActivity().setProgressBarIndeterminateVisibility(true);
					getActivity().setProgressBarVisibility(true);
				}
			}
		});

		bWriteGeolocSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (((GeolocActivity) getActivity()).prepareMessageThread()) {
					try {
						// Range errors are marked on the fields themselves by
						// validateGeolocCyclesSetting; the toast only asks the user to check them.
						if (!validateGeolocCyclesSetting()) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.plsAgainCheckValue),
									Toast.LENGTH_SHORT).show();
						} else {
							byte[] bb;
							// The second command gets four 2-byte big-endian values appended in
							// this order: minimum record interval, distance in tenths, driving
							// interval, standing interval. With the Generic preset they are 60,
							// 10, 60 and 300, which are the bytes 003C, 000A, 003C and 012C.
							final String writeCommand[] = new String[] {
									MessageHandler.START_DIAGNOSTIC_SESSION, MessageHandler.WIRTE_MPDR_SETTING };

							// Integer.parseInt throws when the text is empty or not a number. That
							// jump to the catch shows plsValidValue instead of sending anything.
							// The cast keeps the two bytes sent, so values up to 64255 fit.
							short aux = (short) Integer.parseInt(etRecMinInterval
									.getText().toString());
							bb = ByteBuffer.allocate(2).putShort(aux).array();
							writeCommand[1] += Util.bytesToHex(bb);

							// The shown distance is in whole units with one decimal, so it is
							// scaled back to tenths. The short cast truncates, so 0.15 becomes 1.5
							// and is sent as 1.
							double dble = Double.parseDouble(etDistanceInterval
									.getText().toString()) * 10;
							aux = (short) dble;
							bb = ByteBuffer.allocate(2).putShort(aux).array();
							writeCommand[1] += Util.bytesToHex(bb);

							aux = (short) Integer.parseInt(etTimeIntervalDriving
									.getText().toString());
							bb = ByteBuffer.allocate(2).putShort(aux).array();
							writeCommand[1] += Util.bytesToHex(bb);

							aux = (short) Integer.parseInt(etTimeIntervalStanding
									.getText().toString());
							bb = ByteBuffer.allocate(2).putShort(aux).array();
							writeCommand[1] += Util.bytesToHex(bb);
							
							sendMessagesThread.addInitMessagesToQueue(writeCommand,0);
							sendMessagesThread.start();

							((GeolocActivity) getActivity())
									.showDataTransferDialog();

							getActivity()
									.setProgressBarIndeterminateVisibility(true);
							getActivity().setProgressBarVisibility(true);
						}
					} catch (Exception e) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.plsValidValue),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * bIgnore stays true while the four texts are being replaced. If validateGeolocCyclesSetting
	 * runs in that window, it skips its checks and returns true.
	 */
	public void setGeolocCyclesEditTexts(String sRecMinInterval,
			String sDistanceInterval, String sIntervalDriving,
			String sIntervalStanding) {
		bIgnore = true;
		etRecMinInterval.setText(sRecMinInterval);
		etDistanceInterval.setText(sDistanceInterval);
		etTimeIntervalDriving.setText(sIntervalDriving);
		etTimeIntervalStanding.setText(sIntervalStanding);
		bIgnore = false;
	}

	/**
	 * Returns false if any field fails to parse or is out of range, and it marks each field that
	 * is out of range with an error. The allowed ranges are: minimum interval 5 to 64255, distance
	 * 0.1 to 6425.5 (1 to 64255 in tenths), and driving or standing interval from the minimum
	 * interval up to 64255. For example, a minimum of 60 with a driving value of 30 fails with
	 * gelocVal3.
	 */
	public boolean validateGeolocCyclesSetting() {
		boolean ret = true;
		if (!bIgnore) {
			try {
				int iRecMinInterval = Integer.parseInt(etRecMinInterval
						.getText().toString());
				double dDistanceInterval = Double
						.parseDouble(etDistanceInterval.getText().toString());
				int iTimeIntervalDriving = Integer
						.parseInt(etTimeIntervalDriving.getText().toString());
				int iTimeIntervalStandinget = Integer
						.parseInt(etTimeIntervalStanding.getText().toString());

				if (iRecMinInterval > 64255 || iRecMinInterval < 5) {
					etRecMinInterval.setError(getResources().getString(
							R.string.gelocVal1));
					ret = false;
				}
				if (dDistanceInterval > 6425.5 || dDistanceInterval < 0.1) {
					etDistanceInterval.setError(getResources().getString(
							R.string.gelocVal2));
					ret = false;
				}
				if (iTimeIntervalDriving > 64255
						|| iTimeIntervalDriving < iRecMinInterval) {
					etTimeIntervalDriving.setError(getResources().getString(
							R.string.gelocVal3));
					ret = false;
				}
				if (iTimeIntervalStandinget > 64255
						|| iTimeIntervalStandinget < iRecMinInterval) {
					etTimeIntervalStanding.setError(getResources().getString(
							R.string.gelocVal3));
					ret = false;
				}
			} catch (Exception e) {
				ret = false;
			}

		}
		return ret;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void getViews() {

		rbCustom = (RadioButton) getActivity().findViewById(R.id.radioCustom);
		rbIntense = (RadioButton) getActivity().findViewById(R.id.radioIntense);
		rbGeneric = (RadioButton) getActivity().findViewById(R.id.radioGeneric);
		rbMultipurposeBasic = (RadioButton) getActivity().findViewById(
				R.id.radioMultiPurposeBasic);
		etDistanceInterval = (EditText) getActivity().findViewById(
				R.id.editTextGeolocCyclesDistanceInterval);
		etRecMinInterval = (EditText) getActivity().findViewById(
				R.id.editTextGeolocCyclesRecordsMinTimeInterval);
		etTimeIntervalDriving = (EditText) getActivity().findViewById(
				R.id.editTextGeolocCyclesTimeIntervalForDriving);
		etTimeIntervalStanding = (EditText) getActivity().findViewById(
				R.id.editTextGeolocCyclesTimeIntervalForStanding);

		// The fields start locked, which matches the Multipurpose basic preset that onStart fills
		// in next.
		toggleGeolocCyclesEditTexts(false);

		bReadGeolocSettings = (Button) getActivity().findViewById(
				R.id.geolog_cyclesSettingReadCurrentValues);
		bWriteGeolocSettings = (Button) getActivity().findViewById(
				R.id.geolog_cyclesSettingWriteCurrentValues);
		
		startDateLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutStartDate);
		endDateLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutEndDate);
		
		periodType = (Spinner) getActivity().findViewById(R.id.spinnerPeriodType);	
		periodType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Only the visibility of the date rows changes here; the selected position is read
				// again when the route button is clicked.
				switch (position) {
				case TODAY:
					startDateLayout.setVisibility(View.GONE);
					endDateLayout.setVisibility(View.GONE);
					showRoute.setEnabled(true);
					break;
				case SINGLEDAY:
					startDateLayout.setVisibility(View.VISIBLE);
					endDateLayout.setVisibility(View.GONE);
					showRoute.setEnabled(true);
					break;
				case PERIOD:
					startDateLayout.setVisibility(View.VISIBLE);
					endDateLayout.setVisibility(View.VISIBLE);
					showRoute.setEnabled(true);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		ArrayAdapter<String> spinnerPeriodTypeArrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.GeolocSettingsPeriodType));
		spinnerPeriodTypeArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodType.setAdapter(spinnerPeriodTypeArrayAdapter);
		// PERIOD is the initial selection, so both date rows are shown at first.
		periodType.setSelection(PERIOD);


		
		startDateDisplay = (TextView) getActivity().findViewById(R.id.startDateDisplay);
		// Both calendars start at the current moment, including the time of day, and the route
		// request uses that time in its seconds value.
		startDate = Calendar.getInstance();

		endDateDisplay = (TextView) getActivity().findViewById(R.id.endDateDisplay);
		endDate = Calendar.getInstance();

		startPickDate = (ImageButton) getActivity().findViewById(R.id.startPickDate);
		startPickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(startDateDisplay, startDate);
			}
		});

		endPickDate = (ImageButton) getActivity().findViewById(R.id.endPickDate);
		endPickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(endDateDisplay, endDate);
			}
		});

		updateDisplay(startDateDisplay, startDate);
		updateDisplay(endDateDisplay, endDate);

		// Reused on every route click and cleared in each case. It then holds one Date, or the
		// start and end dates for PERIOD, and is passed to setDownloadTime.
		final ArrayList<Date> dataPeriode = new ArrayList<Date>();

		showRoute = (Button) getActivity().findViewById(R.id.showRoute);
		showRoute.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// timeFrame is kept in this format and returned by getTimeFrame; a PERIOD request
				// produces "start - end".
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
				String[] mpdrMessages = null;
				switch (periodType.getSelectedItemPosition()) {
				case TODAY:
					dataPeriode.clear();
					mpdrMessages = new String[1];
					mpdrMessages[0] = createHexDate(
							Calendar.getInstance().getTimeInMillis() / 1000);
					timeFrame = dateFormat.format(Calendar.getInstance().getTime());
					dataPeriode.add(Calendar.getInstance().getTime());
					break;
				case SINGLEDAY:
					dataPeriode.clear();
					mpdrMessages = new String[1];
					mpdrMessages[0] = createHexDate(
							startDate.getTimeInMillis() / 1000);
					timeFrame = dateFormat.format(startDate.getTime());
					dataPeriode.add(startDate.getTime());
					break;
				case PERIOD:
					dataPeriode.clear();
					// The helper's day count plus one gives one message per day, starting at
					// startDate. For example, a result of 3 gives 4 messages at startDate plus 0,
					// 1, 2 and 3 days.
					int noOfDays = Util.getDiffrenceInDaysBetweenTwoDates(startDate.getTime(), endDate.getTime());
					noOfDays++;
					mpdrMessages = new String[noOfDays];
					Long dateIterator = startDate.getTimeInMillis();
					for(int i=0 ; i<noOfDays ; i++){
						mpdrMessages[i] = createHexDate(dateIterator/1000);
						dateIterator+=NO_OF_MILLISEC_IN_A_DAY;
					}
					timeFrame = dateFormat.format(startDate.getTime()) + " - " + dateFormat.format(endDate.getTime());
					dataPeriode.add(startDate.getTime());
					dataPeriode.add(endDate.getTime());
					break;
				default:
					Log.d("Debug","Error undefined period type in geolog settings");
					break;
				}
				if (((GeolocActivity) getActivity()).prepareMessageThread()) {
					// The route messages are queued with 1 as the second argument, unlike the 0
					// used for the settings commands.
					sendMessagesThread.addInitMessagesToQueue(mpdrMessages, 1);
					sendMessagesThread.start();

					((GeolocActivity) getActivity())
							.showDataTransferDialog();
					((GeolocActivity) getActivity()).setDownloadTime(dataPeriode);

					getActivity().setProgressBarIndeterminateVisibility(true);
					getActivity().setProgressBarVisibility(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * true enables all four cycle fields, which only the Custom preset does; false makes them
	 * read-only.
	 */
	private void toggleGeolocCyclesEditTexts(boolean value) {
		etDistanceInterval.setEnabled(value);
		etRecMinInterval.setEnabled(value);
		etTimeIntervalDriving.setEnabled(value);
		etTimeIntervalStanding.setEnabled(value);
	}

	/**
	 * Remembers which display and Calendar the next onDateSet updates, then asks the activity to
	 * show dialog DATE_DIALOG_ID. The activity builds the dialog itself.
	 */
	public void showDateDialog(TextView dateDisplay,
			Calendar date) {
		activeDateDisplay = dateDisplay;
		activeDate = date;
		getActivity().showDialog(DATE_DIALOG_ID);
	}

	@SuppressWarnings("unused")
	private void unregisterDateDisplay() {
		activeDateDisplay = null;
		activeDate = null;
	}

	/**
	 * Prints the date as month-day-year with no zero padding and a trailing space.
	 */
	private void updateDisplay(TextView dateDisplay,
			Calendar date) {
		dateDisplay.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(date.get(Calendar.MONTH) + 1).append("-")
				.append(date.get(Calendar.DATE)).append("-")
				.append(date.get(Calendar.YEAR)).append(" "));
	}

	public void setGeolocSettingsLayout(LinearLayout geolocSettingsLayout) {
		this.geolocSettingsLayout = geolocSettingsLayout;
	}

	public void setMapLayout(LinearLayout mapLayout) {
		this.mapLayout = mapLayout;
	}
	
	/**
	 * Truncates the seconds to an int and passes its four big-endian bytes to Util.bytesToHex.
	 * Every route request sends one such value per day.
	 */
	private String createHexDate(long seconds){
		
		byte[] dateBytes = ByteBuffer.allocate(4).putInt((int) seconds).array();
		String message = Util.bytesToHex(dateBytes);

		return message;
	}
	/**
	 * Must be set before any read, write or route click, because those handlers call
	 * addInitMessagesToQueue and start on this field.
	 */
	public void setMPDRMessageQueueThread(MPDRMessagesQueueThread sendMessagesThread){
		this.sendMessagesThread = sendMessagesThread;
	}
	
	public String getTimeFrame(){
		return timeFrame;
	}
}
