/*
 * Downloads position records from the unit reached through the inherited connection, draws them as
 * routes on a Google map, lists them by day, and reads and writes the unit's recording settings.
 * prepareMessageThread must run first. It clears earlier data and creates the queue thread that
 * sends requests. Each reply comes back through onMessageReply, which picks a handler by interface
 * and by the last message sent. Download replies are joined from sub-messages in tempMpdrData, cut
 * into records, filtered by the dates in the date list, and appended to the static per-day list.
 * Each batch is drawn as one polyline. The map checkboxes and layer spinner act on the map only
 * once it exists.
 */
package de.solraria.workshop.activities.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import de.solraria.workshop.R;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.container.MpdrDataByDay;
import de.solraria.workshop.container.MpdrRecord;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.fragments.GeolocMpdrDataListFragment;
import de.solraria.workshop.fragments.GeolocSettingsFragment;
import de.solraria.workshop.sendMessageThreads.MPDRMessagesQueueThread;
import de.solraria.workshop.util.FullDrawerLayout;
import de.solraria.workshop.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class GeolocActivity extends ConnectionHandler implements View.OnClickListener{

	/**
	 * Set by onPrepareOptionsMenu; switchMapListViews needs it to swap the Switch icon.
	 */
	private Menu menu = null;
	/**
	 * Character positions within the hex text of a reply, read with Util.subString and parsed as
	 * base 16. A record is 48 characters: six 8-character fields at 0, 8, 16, 24, 32 and 40. The
	 * record count sits at 22 and the first record at 26. The settings offsets 6, 10, 14 and 18
	 * each hold a 4-character field.
	 */
	private final int MPDR_RESPONSE_NO_OF_RECORDS_OFFSET  = 22;
	private final int MPDR_RESPONSE_RECORD_OFFSET = 26;
	private final int MPDR_RECORD_SIZE = 48;
	private final int MPDR_RECORD_OCCURANCES_OFFSET = 8;
	private final int MPDR_RECORD_ODOMETER_OFFSET = 16;
	private final int MPDR_RECORD_POSITION_TIME_OFFSET = 24;
	private final int MPDR_RECORD_LAT_OFFSET = 32;
	private final int MPDR_RECORD_LNG_OFFSET = 40;
	private final int MPDR_SETTINGS_REC_MIN_TIME_INTERVAL_OFFSET = 6;
	private final int MPDR_SETTINGS_DISTANCE_INTERVAL_OFFSET = 10;
	private final int MPDR_SETTINGS_DRIVING_INTERVAL_OFFSET = 14;
	private final int MPDR_SETTINGS_STANDING_INTERVAL_OFFSET = 18;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private FullDrawerLayout mDrawerLayout;
	private boolean listVisible = false;
	private LinearLayout mapLayout;
	private LinearLayout mpdrDataListLayout;
	private LinearLayout geolocSettingsLayout;
	private MapFragment mMapFragment;
	private GoogleMap mMap;
    private CheckBox mMyLocationCheckbox;
    private CheckBox mTrafficCheckbox;
    private CheckBox mBuildingsCheckbox;
    private CheckBox mIndoorCheckbox;
    /**
     * Download dates. One entry selects a single day and two entries select an inclusive range.
     * Any other size keeps no record at all. Replaced by setDownloadTime.
     */
    private ArrayList<Date> date;
    private MPDRMessagesQueueThread sendMessagesThread;
    /**
     * Makes only the first drawn route move the camera and close the drawer. Nothing in this class
     * clears it again.
     */
    private boolean firstPointZoom = false;
    /**
     * Holds the joined payload while sub-messages arrive. It is "" between downloads, and
     * resetMessageThread sets it so before any reply is handled.
     */
    private String tempMpdrData;
    /**
     * Static, so the downloaded days outlive a recreated activity, and onResume shows them again.
     * prepareMessageThread replaces it with an empty list for each new download.
     */
    private static ArrayList<MpdrDataByDay> mpdrDataByDays = new ArrayList<MpdrDataByDay>();
    private Activity context;
    private FrameLayout container;
    private GeolocMpdrDataListFragment geolocMpdrDataListFragment;
    private GeolocSettingsFragment geolocSettingsFragment;
    
    /**
     * onCreate
     */
	public void onCreate(Bundle savedInstanceState) {
		// The steps run in this order because each one needs the last. setDimensions uses the
		// layout and fragment fields filled just before it. The drawer must exist before
		// onPostCreate syncs the toggle and before onCreateOptionsMenu reads its state.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geoloc_layout);
		Util.initializeDeveiceParameters(this);
		getViewsAndSetListeners();
		getFragments();
		setDimensions();
		initializeDrawerMenu();
		Util.actionBarSetup(this, getResources().getString(R.string.tools_geoloc));
	}
	
	 /**
     * getFragments
     */
	private void getFragments(){
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		geolocSettingsFragment = (GeolocSettingsFragment) getFragmentManager().findFragmentById(R.id.fragmentGeolocSettings);
		geolocMpdrDataListFragment = (GeolocMpdrDataListFragment) getFragmentManager().findFragmentById(R.id.fragmentMpdrDataList);

	}
	private void initializeDrawerMenu() {
		mDrawerLayout = (FullDrawerLayout) findViewById(R.id.drawer_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		// Each open or close swaps the action bar title and rebuilds the options menu, so
		// onCreateOptionsMenu can hide or show the Switch item.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The drawer starts open. drawRoute closes it when the first route is drawn.
		mDrawerLayout.openDrawer(Gravity.LEFT);


	}

	/**
	 * getViewsAndSetListeners
	 */
	private void getViewsAndSetListeners() {
		mTrafficCheckbox = (CheckBox) findViewById(R.id.traffic);
        // Each checkbox only pushes its state to the map. A click before the map exists shows a
        // toast, and setUpMapIfNeeded applies the states later.
        mTrafficCheckbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onTrafficToggled(v);
			}
		});
        date = new ArrayList<Date>();

        mMyLocationCheckbox = (CheckBox) findViewById(R.id.my_location);
        mMyLocationCheckbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onMyLocationToggled(v);
			}
		});
        mBuildingsCheckbox = (CheckBox) findViewById(R.id.buildings);
        mBuildingsCheckbox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBuildingsToggled(v);
			}
		});
        mIndoorCheckbox = (CheckBox) findViewById(R.id.indoor);
        mIndoorCheckbox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onIndoorToggled(v);
			}
		});
		Spinner layerSpinner = (Spinner) findViewById(R.id.layers_spinner);
        ArrayAdapter<CharSequence> layerAdapter = ArrayAdapter.createFromResource(this,
                R.array.layers_array, android.R.layout.simple_spinner_item);
        layerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layerSpinner.setAdapter(layerAdapter);
        layerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                setLayer((String) parent.getItemAtPosition(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
        
            }
        });
        mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
        mpdrDataListLayout = (LinearLayout) findViewById(R.id.mpdrDataListLayout);
        geolocSettingsLayout = (LinearLayout) findViewById(R.id.geolocSettingsLayout);
        container = (FrameLayout) findViewById(R.id.frame_container);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
	}
	/**
	 * setDimensions
	 */
	private void setDimensions(){
		// Sizes the settings panel to 90% of the display height and 95% of its width. For a
		// 1080x1920 display that gives a height of 1728 and a width of 1026. It runs again on each
		// configuration change, since the display size changes with rotation.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		ViewGroup.LayoutParams params = geolocSettingsLayout.getLayoutParams();
		
		params.height = (int) (0.9*height);
		params.width  = (int) (0.95*width);
		geolocSettingsLayout.setLayoutParams(params);
		geolocSettingsFragment.setMapLayout(mapLayout);
		geolocSettingsFragment.setGeolocSettingsLayout(geolocSettingsLayout);
		
	}
	
	/**
	 * onMessageReply
	 * @param theInterface
	 * @param theError
	 * @param theData
	 */
	protected void onMessageReply(int theInterface, final String theError,final String theData) {
		// Any reply, even an error, makes sure the transfer dialog is showing. Each path below
		// decides whether to dismiss it.
		if(!isDataTransferDialogShowing())
		showDataTransferDialog();

		// A code of "00" means the reply carries data. The K-line path uses sendMessagesThread
		// without a null check, so it needs a thread set up by prepareMessageThread.
		if(theError.equals("00")){
			switch (theInterface) {

			case IFACE_KLINE:
				// The K-line reply is matched to a request by checking which command the last sent
				// message contained.
				if(sendMessagesThread.getLastmessage().contains(MessageHandler.START_DIAGNOSTIC_SESSION))
				{

					// A refused diagnostic session stops the thread and closes the dialog. An
					// accepted session lets the queue go on to the settings writes.
					if(!theData.equals(MessageHandler.POSITIVE_RESPONSE_START_DIAGNOSTIC_SESSION)){
						if(theData.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_GENERAL_REJECT)){
							showDialog("GeneralReject", "The DTCO is activate but not in calibration mode.\nPlease insert a workshop card in order to continue", R.drawable.icon_warning);
						}
						else if(theData.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_INCORECT_LENGTH)){
							showDialog("Wrong message length", "Incorrect message length", R.drawable.icon_error);
						}
						else if(theData.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_SUBFUNTIONNOTSUPPORTED)){	
							showDialog("SubFunction not supported", "Unknown error", R.drawable.icon_error);
						}
						sendMessagesThread.pleaseDie();
						dissmissDataTransferDialog();
						break;
					}
					else {
						wakeMessagesThreadForWritingGeolocSettings();
						break;

					}

				}
				else 
				if(sendMessagesThread.getLastmessage().contains(MessageHandler.READ_MPDR_SETTINGS)){
					handleReadMPDRSettingsMessage(theData);
					break;
				}
				else
				if(sendMessagesThread.getLastmessage().contains(MessageHandler.WIRTE_MPDR_SETTING)){
					handleWriteMPDRSettingsMessage(theData);
					break;

				}
				break;

			case IFACE_DOWNLOAD: 
				handleGetMPDRDATAMessage(theData);
				break;
			default:
				break;
			}
		}else{
			// If the link is busy, the last message is sent again. Any other error just closes the
			// dialog, and the thread is left as it is.
			if(sendMessagesThread != null && theError.equals(SMARTLINK_BUSY)){
				sendMessagesThread.resendLastMessage();
			}
			else{
				dissmissDataTransferDialog();
			}
		}
	}
	
	public void setDownloadTime(ArrayList<Date> date){
		this.date = date;

	}
	
	private void wakeMessagesThreadForWritingGeolocSettings(){
		// notify needs the monitor of the thread object, so the block holds it. Once the queue is
		// empty after the wake-up, the thread is told to end and the progress UI is cleared. A
		// thread that has already ended only clears the UI.
		synchronized (sendMessagesThread) {
			if(sendMessagesThread.isAlive()){
				sendMessagesThread.notify();
				if(sendMessagesThread.isQueueEmpty()){
					sendMessagesThread.pleaseDie();
					dissmissDataTransferDialog();
					setProgressBarIndeterminateVisibility(false);				}
			}else{
				dissmissDataTransferDialog();
				setProgressBarIndeterminateVisibility(false);
			}
		}
	}
	/**
	 * onMessageReply(int, String, String)
	 * @param responseData
	 */
	private void handleReadMPDRSettingsMessage(String responseData){

		// Each setting is parsed as hex. The distance is shown in tenths: for example "003C"
		// becomes "60", and a distance of "0019", which is 25, is shown as "2.5".
		if(responseData.startsWith(MessageHandler.POSITIVE_RESPONSE_READ_MPDR_SETTINGS)){

			int iRecMinTimeInterval = Integer.parseInt(Util.subString(responseData, MPDR_SETTINGS_REC_MIN_TIME_INTERVAL_OFFSET, 4), 16);
			int iDistanceInterval   = Integer.parseInt(Util.subString(responseData, MPDR_SETTINGS_DISTANCE_INTERVAL_OFFSET, 4), 16);
			int iDrivingInterval    = Integer.parseInt(Util.subString(responseData, MPDR_SETTINGS_DRIVING_INTERVAL_OFFSET, 4), 16);
			int iStandingInterval   = Integer.parseInt(Util.subString(responseData, MPDR_SETTINGS_STANDING_INTERVAL_OFFSET, 4), 16);
			
			geolocSettingsFragment.setGeolocCyclesEditTexts(iRecMinTimeInterval+"",iDistanceInterval/10.0+"" , iDrivingInterval+"", iStandingInterval+"");
			dissmissDataTransferDialog();
			Toast.makeText(mContext, getResources().getString(R.string.SetReadSucc), Toast.LENGTH_SHORT).show();

		}else{
			Toast.makeText(mContext, getResources().getString(R.string.SetFailRead), Toast.LENGTH_SHORT).show();
			dissmissDataTransferDialog();

		}

	}
	/**
	 * onMessageReply(int, String, String)
	 * @param responseData
	 */
	private void handleWriteMPDRSettingsMessage(String responseData){
		// Both a success and a failure wake the thread, so the queue goes on to its next write
		// whatever the result.
		if(responseData.startsWith(MessageHandler.POSITIVE_RESPONSE_WRITE_MPDR_SETTINGS)){

			Toast.makeText(mContext, getResources().getString(R.string.SetWritSucc), Toast.LENGTH_SHORT).show();
			wakeMessagesThreadForWritingGeolocSettings();
		}
		else{
			Toast.makeText(mContext, getResources().getString(R.string.settingsFailedToWritten), Toast.LENGTH_SHORT).show();
			wakeMessagesThreadForWritingGeolocSettings();
		}

	}
	/**
	 * onMessageReply(int , String , String)
	 * @param responseData
	 */
	private void handleGetMPDRDATAMessage(String responseData){
		if(responseData.startsWith(MessageHandler.POSITIVE_RESPONSE_MPDR_DATA)){
			// A reply of 510 characters or more is taken as one sub-message of a longer payload.
			// Characters 4 to 8 hold its number in hex. Sub-message 1 starts tempMpdrData, keeping
			// the 4-character header and dropping the number. Later ones append only the part
			// after character 8.
			if(responseData.length() >= 510){
				int subMessNo = Integer.parseInt(responseData.substring(4, 8), 16);
				if(subMessNo == 1){
					tempMpdrData = responseData.substring(0, 4) + responseData.substring(8);
				}else{
					tempMpdrData += responseData.substring(8);
				}
				// The acknowledgement asks for the next sub-message as 4 zero-padded hex digits.
				// Sub-message 1 gives "00002".substring(1), which is "0002", and 0x1F gives
				// "0020". At 0x10000 the hex has five digits, so the result is "0000".
				subMessNo++;
				String data = "0000"+ Integer.toHexString(subMessNo);
				data = data.substring(Integer.toHexString(subMessNo).length());
				// The acknowledgement is queued ahead of other requests so the unit can send the
				// next sub-message.
				sendMessagesThread.appendQueueElementHighPriority(new CommandContainer(MessageHandler.ACKSUBMESSAGE + data, MessageHandler.ACKSUBMESSAGE.length()+data.length(),IFACE_DOWNLOAD));			
				
			}
			else{
				// A short reply is either a whole payload or the last sub-message. If it is the
				// last one, its part after character 8 completes tempMpdrData, which is then
				// parsed and cleared.
				if (tempMpdrData.isEmpty()){
					splitAndPlotMpdrData(responseData);
				}else{
					tempMpdrData += responseData.substring(8);
					splitAndPlotMpdrData(tempMpdrData);
					tempMpdrData = "";
				}
			}
			getActionBar().setTitle(geolocSettingsFragment.getTimeFrame());
			wakeMessagesThread();
		}
		else if(responseData.startsWith(MessageHandler.NEGATIVE_RESPONSE_MPDR_DATA_NO_DATA_AVAILABEL)){
			wakeMessagesThread();
		}
		else if(responseData.startsWith(MessageHandler.NEGATIVE_RESPONSE_UPLOAD_NOT_ACCEPTED)){
			dissmissDataTransferDialog();
			showDialog("Error occcured", getString(R.string.error_mode_of_operation), R.drawable.icon_error);
		}
		else if(responseData.equals(MessageHandler.NEGATIVE_RESPONSE_DATA_PENDING)){
		}
		else {
			wakeMessagesThread();
		}
	

	}
	private void wakeMessagesThread(){
		// Like the settings wake-up, but the thread is not told to end. When the queue has drained
		// and no day was collected, it warns that the period has no data and tells the list
		// fragment.
		synchronized (sendMessagesThread) {
			if(sendMessagesThread.isAlive()){
				sendMessagesThread.notify();
				if(sendMessagesThread.isQueueEmpty()){
					dissmissDataTransferDialog();
					setProgressBarIndeterminateVisibility(false);
					if(mpdrDataByDays.isEmpty()){
						showDialog("Warrning !", getString(R.string.no_data_available_for_the_selected_period), R.drawable.icon_warning);
						dissmissDataTransferDialog();
						geolocMpdrDataListFragment.noAvailableData();
					}
				}
			}else{
				dissmissDataTransferDialog();
				setProgressBarIndeterminateVisibility(false);
				if(mpdrDataByDays.isEmpty()){
					showDialog("Warrning !", getString(R.string.no_data_available_for_the_selected_period), R.drawable.icon_warning);
					dissmissDataTransferDialog();
					geolocMpdrDataListFragment.noAvailableData();
				}
			}
		}
	}

	/**
	 * setUpMapIfNeed
	 */
    private void setUpMapIfNeeded() {
        // Check if we were successful in obtaining the map.
        if (mMap == null) {
            // The map is fetched once and my-location is switched on. updateMyLocation below then
            // sets it to match the checkbox.
            mMap = mMapFragment.getMap();
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        }
        if (mMap != null) {
            // The Map is verified. It is now safe to manipulate the map.
            updateTraffic();
            updateMyLocation();
            updateBuildings();
            updateIndoor();
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) 
		{
		// Dialog 0 is the date picker, started on the settings fragment's active date and
		// reporting to its listener.
		case 0: dialog=new DatePickerDialog(this,geolocSettingsFragment.getDateSetListener(),geolocSettingsFragment.getActiveDate().get(Calendar.YEAR),
                geolocSettingsFragment.getActiveDate().get(Calendar.MONTH),
                geolocSettingsFragment.getActiveDate().get(Calendar.DAY_OF_MONTH));
		break;
		}

		return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed dialogs are created once and reused, so each showing resets the picker to the
		// current active date.
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0:
			((DatePickerDialog) dialog).updateDate(geolocSettingsFragment.getActiveDate().get(Calendar.YEAR), 
                    geolocSettingsFragment.getActiveDate().get(Calendar.MONTH),
                    geolocSettingsFragment.getActiveDate().get(Calendar.DAY_OF_MONTH));
			break;
		}

	}
	
	public void onClick(View v) {
		
		
	}
	
	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The map is checked on each resume, and days kept in the static list are shown again in
		// the list fragment.
		setUpMapIfNeeded();
		if (!mpdrDataByDays.isEmpty()){
			geolocMpdrDataListFragment.displayRecords(mpdrDataByDays);
		}
	}
	
	public boolean prepareMessageThread() {
		// mSmartLinkState and mService are inherited from ConnectionHandler. Without a connection,
		// the settings screen opens and false tells the caller not to send anything.
		if(mSmartLinkState==STATE_DISCONNECTED){
			startActivity(new Intent(this, SettingsActivity.class));
			return false;
		}else{
			// Ends the previous thread and clears partial data before the list and the day store
			// start empty. The new thread is given to the settings fragment, which fills its
			// queue.
			resetMessageThread();
			mpdrDataByDays = new ArrayList<MpdrDataByDay>();
			// the list shows the first day of the new data
			geolocMpdrDataListFragment.reset();
			sendMessagesThread = new MPDRMessagesQueueThread(null, mService);
			geolocSettingsFragment.setMPDRMessageQueueThread(sendMessagesThread);
			return true;
		}
	}
	
	/**
	 * resetMessageThread
	 */
	private void resetMessageThread(){
		// Clearing tempMpdrData here lets handleGetMPDRDATAMessage call isEmpty on it.
		tempMpdrData = "";
		if(sendMessagesThread != null){
			sendMessagesThread.stopSthread();
			mpdrDataByDays = new ArrayList<MpdrDataByDay>();
		}
	}
	
	/**
	 * splitAndPlotMpdrData
	 * @param responseData
	 */
	private void splitAndPlotMpdrData(String responseData){
		ArrayList<LatLng> pointsRoute = new ArrayList<LatLng>();
		ArrayList<MpdrRecord> mpdrDataRecords = new ArrayList<MpdrRecord>(); 
		try{
			// Parses noOfRecords records of 48 characters each. Record i starts at 26 + i*48, so
			// record 2 starts at 122 and its latitude at 154. If a field fails to parse, the catch
			// ends the loop, and the records read before it are kept.
			String noOfRecordsHex = Util.subString(responseData, MPDR_RESPONSE_NO_OF_RECORDS_OFFSET, 4);
			int noOfRecords = Integer.parseInt(noOfRecordsHex, 16);
			for(int i=0; i<noOfRecords; i++){ 
				String recordTimeStampHexString = Util.subString(responseData, MPDR_RESPONSE_RECORD_OFFSET+i*MPDR_RECORD_SIZE, 8);
				// The times are hex seconds, turned into milliseconds for Date. For example,
				// 0x00000E10 is 3600 seconds, which is 3,600,000 ms.
				Date recordTimeStamp = new Date(Long.parseLong(recordTimeStampHexString, 16)*1000);
				String occurancesHexString = Util.subString(responseData, MPDR_RESPONSE_RECORD_OFFSET+i*MPDR_RECORD_SIZE+MPDR_RECORD_OCCURANCES_OFFSET, 8);
				String positionTimeHexString = Util.subString(responseData, MPDR_RESPONSE_RECORD_OFFSET+i*MPDR_RECORD_SIZE+MPDR_RECORD_POSITION_TIME_OFFSET, 8);
				Date positionTime = new Date(Long.parseLong(positionTimeHexString, 16)*1000);
				String odometerHexString = Util.subString(responseData, MPDR_RESPONSE_RECORD_OFFSET+i*MPDR_RECORD_SIZE+MPDR_RECORD_ODOMETER_OFFSET, 8);
				// The multiplication and division are done on long values before the float
				// conversion, so the fraction is dropped. For example, 0x3E8, which is 1000, gives
				// 5.0, while 0xC7, which is 199, gives 995/1000 = 0.
				float odometerValue = 5*Long.parseLong(odometerHexString, 16)/1000;
				String latHexString = Util.subString(responseData, MPDR_RESPONSE_RECORD_OFFSET+i*MPDR_RECORD_SIZE+MPDR_RECORD_LAT_OFFSET, 8);
				float lat = getCoordValue(latHexString);
				String lngHexString = Util.subString(responseData, MPDR_RESPONSE_RECORD_OFFSET+i*MPDR_RECORD_SIZE+MPDR_RECORD_LNG_OFFSET, 8);
				float lng = getCoordValue(lngHexString);
				
				switch (date.size()) {
				case 1:
					
					Calendar cal1 = Calendar.getInstance();
					cal1.setTime(recordTimeStamp);
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(date.get(0));
					
					
					
					// A record is kept only when its year and day of the year match the one
					// selected date. The time of day is ignored.
					if (cal1.get(Calendar.YEAR)==cal2.get(Calendar.YEAR)&&cal1.get(Calendar.DAY_OF_YEAR)==cal2.get(Calendar.DAY_OF_YEAR)){
						MpdrRecord currentRecord = new MpdrRecord(recordTimeStamp, positionTime, lat, lng, occurancesHexString, odometerValue);
						mpdrDataRecords.add(currentRecord);
						// A coordinate of 0, which getCoordValue returns for "FFFFFFFF" or for bad
						// hex, keeps the record in the list but leaves it out of the route.
						if (lat!=0&&lng!=0){
							pointsRoute.add(new LatLng(lat, lng));
						}
						
					}
						break;

				case 2:
					Calendar cal11 = Calendar.getInstance();
					cal11.setTime(date.get(0));
					
					Calendar cal21 = Calendar.getInstance();
					cal21.setTime(date.get(1));
					
					Calendar cal31 = Calendar.getInstance();
					cal31.setTime(recordTimeStamp);
					
					// Days are compared as year * 1000 + day of the year, so a range that crosses a
					// year boundary (e.g. Dec 30 to Jan 2) keeps the days between.
					if(cal11.get(Calendar.YEAR)*1000+cal11.get(Calendar.DAY_OF_YEAR)<=cal31.get(Calendar.YEAR)*1000+cal31.get(Calendar.DAY_OF_YEAR)
							&& cal21.get(Calendar.YEAR)*1000+cal21.get(Calendar.DAY_OF_YEAR)>=cal31.get(Calendar.YEAR)*1000+cal31.get(Calendar.DAY_OF_YEAR))
					{
						MpdrRecord currentRecord = new MpdrRecord(recordTimeStamp, positionTime, lat, lng, occurancesHexString, odometerValue);
						mpdrDataRecords.add(currentRecord);
						if (lat!=0&&lng!=0){
							pointsRoute.add(new LatLng(lat, lng));
						}
						
					}break;
				default:
					break;
				}

			}
		}catch(Exception e){
			Log.d("Debug", "Unable to split string:"+responseData +"\n"+e.getMessage());
		}
		
		// The warning appears whenever fewer than 10 points can be drawn, even if some records
		// were kept.
		if(pointsRoute.size() < 10)
			showDialog("Warrning !", getString(R.string.no_data_available_for_the_selected_period), R.drawable.icon_warning);

		//only if the records are found in the response
		if(!mpdrDataRecords.isEmpty()){
			// The whole batch is filed under the yyyy-MM-dd day of its first record. It is merged
			// into the last stored day if the keys match and added as a new day if not, so only
			// neighbouring batches merge.
			String day = (new SimpleDateFormat("yyyy-MM-dd")).format(mpdrDataRecords.get(0).getRecordTimeStamp());
			if(mpdrDataByDays.size() == 0 ){ 
				mpdrDataByDays.add(new MpdrDataByDay(day, mpdrDataRecords));

			}else{
				if((mpdrDataByDays.get(mpdrDataByDays.size()-1).getDayOdRecord().equals(day))){
					mpdrDataByDays.get(mpdrDataByDays.size()-1).getRecordList().addAll(mpdrDataRecords);
				}
				else{
					mpdrDataByDays.add(new MpdrDataByDay(day, mpdrDataRecords));
				}
			}	
		}
		drawRoute(pointsRoute);
		if(!mpdrDataByDays.isEmpty()){
			geolocMpdrDataListFragment.displayRecords(mpdrDataByDays);
			dissmissDataTransferDialog();
		}
		
	}
	
	/**
	 * drawRoute
	 * @param list
	 */
	private void drawRoute(List<LatLng> list)
	{
		// Each call draws one 5-pixel geodesic polyline in a random opaque colour, so batches can
		// be told apart. An empty list still adds an empty polyline.
		Random rnd = new Random();
		PolylineOptions route = new PolylineOptions().width(5).color(Color.argb(255, rnd.nextInt(256),rnd.nextInt(256),rnd.nextInt(256))).geodesic(true);
		for(int i = 0; i < list.size(); i++){
			LatLng point = list.get(i);
			route.add(point);
		}
		// The map is fetched again here because a reply may arrive before onResume has set mMap;
		// while there is no map yet, the route is not drawn.
		mMap = mMapFragment.getMap();
		if(mMap == null)
			return;
		mMap.addPolyline(route);
		if(list.size()>0 && !firstPointZoom){
			zoomOnPoint(list.get(0));
			firstPointZoom = true;
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	/**
	 * getCoordValue
	 * @param hexValue
	 * @return
	 */
	private float getCoordValue(String hexValue){
		float coordValue = 0;
		// "FFFFFFFF" maps to 0, which splitAndPlotMpdrData leaves off the route. Other values are
		// read as hex, divided by 1E07 and shifted down by 210. For example, 0x0C845880, which is
		// 210,000,000, gives 21.0 - 210 = -189.0, and 0x7D2B7500 gives 0. Bad hex is logged and
		// also returns 0.
		if(hexValue.equals("FFFFFFFF")){
			coordValue = 0;
		} else{
			try{
				Long coord = Long.parseLong(hexValue, 16);
				 coordValue = (float) (coord/1E07) - 210;

			}catch(NumberFormatException e){
				Log.d("Debug", "unable to convert"+hexValue+"to float");
			}
		}
		return coordValue;

	}
	
	/**
	 * onCreateOptionsMenu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.geoloc, menu);
		MenuItem switchButton = menu.findItem(R.id.Switch);
		// The Switch item is hidden while the drawer is visible. The drawer callbacks rebuild the
		// menu so this check runs again.
		if(mDrawerLayout.isDrawerVisible(Gravity.LEFT))
			switchButton.setVisible(false);
		else
			switchButton.setVisible(true);
		return true;

	}
	
	/**
	 * onOptionsItenSelected
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		// The drawer toggle handles the home button first. The settings item is consumed with no
		// action, and onPrepareOptionsMenu hides it anyway.
		if(!mDrawerToggle.onOptionsItemSelected(item)){

			switch (item.getItemId()) {
			case R.id.Switch:
				switchMapListViews();
				break;
			case R.id.action_settings:
					break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
			}
		}
		return consumed;
	}
	
	/**
	 * onPrepareOptionsMenu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Kept for switchMapListViews, which runs only from a menu selection and so after this has
		// stored the menu.
		this.menu = menu;
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * setTitle
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}
	
	/**
	 * onPostCreate
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
        // Device parameters and the settings panel size are recomputed for the new display size.
        Util.initializeDeveiceParameters(this);
        setDimensions();

    }
    
    /**
     * zoomOnPoint
     * @param point
     */
    private void zoomOnPoint(LatLng point){
    	// The camera jumps to the point at once, and only the zoom to level 8 is animated.
    	CameraUpdate center=CameraUpdateFactory.newLatLng(point);
    	CameraUpdate zoom=CameraUpdateFactory.zoomTo(8);
    	mMap.moveCamera(center);
    	mMap.animateCamera(zoom);
    }

	private void switchMapListViews(){
		// INVISIBLE keeps both layouts in place, and only one is seen at a time. The icon shows
		// earth while the list is visible and the list symbol while the map is visible.
		if(mapLayout.getVisibility()==View.VISIBLE){
			mapLayout.setVisibility(View.INVISIBLE);
			mpdrDataListLayout.setVisibility(View.VISIBLE);
			menu.findItem(R.id.Switch).setIcon(getResources().getDrawable(R.drawable.earth_icon));
		}else{
			mapLayout.setVisibility(View.VISIBLE);
			mpdrDataListLayout.setVisibility(View.INVISIBLE);
			menu.findItem(R.id.Switch).setIcon(getResources().getDrawable(R.drawable.list));
		}
	}
	
	/**
	 * showDialog
	 * @param title
	 * @param message
	 * @param icon
	 */
	private void showDialog(String title, String message,int icon){
		// The button's empty listener relies on the alert dialog closing itself when a button is
		// clicked.
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		})

		.setIcon(icon)
		.show();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void onTrafficToggled(View view) {
        updateTraffic();
    }

    private void updateTraffic() {
        if (checkReady()) {
            mMap.setTrafficEnabled(mTrafficCheckbox.isChecked());
        }
    }

    private void onMyLocationToggled(View view) {
        updateMyLocation();
    }

    private void updateMyLocation() {
        if (checkReady()) {
            mMap.setMyLocationEnabled(mMyLocationCheckbox.isChecked());
        }
    }

    private void onBuildingsToggled(View view) {
        updateBuildings();
    }

    private void updateBuildings() {
        if (checkReady()) {
            mMap.setBuildingsEnabled(mBuildingsCheckbox.isChecked());
        }
    }

    private void onIndoorToggled(View view) {
        updateIndoor();
    }

    private void updateIndoor() {
        if (checkReady()) {
            mMap.setIndoorEnabled(mIndoorCheckbox.isChecked());
        }
    }

	/**
	 * Each update method goes through this check, so a missing map gives a toast and not a change.
	 */
	private boolean checkReady() {
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sets the map type matching the selected layer name.
     */
    private void setLayer(String layerName) {
    	
        if (checkReady()) 
        {
            // Matches the spinner text against the localized layer names, so R.array.layers_array
            // has to use those same strings. Any other name is only logged.
            if(layerName.equals(getString(R.string.normal)))
            	mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            else if(layerName.equals(getString(R.string.hybrid)))
            	mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            else if(layerName.equals(getString(R.string.satellite)))
            	mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            else if(layerName.equals(getString(R.string.terrain)))
            	mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            else
            	Log.i("LDA", "Error setting layer with name " + layerName);
        } 
    }
	@Override
	protected void onConnectionFailed(String theError) {
		super.onConnectionFailed(theError);
	}
}
