/*
 * Downloads 24-hour detailed speed data from the connected device and lists it by day of driving.
 * getVprofilData starts a message queue thread and a ten-second retry timer. Each reply reaches
 * onMessageReply, which appends the hex payload to temp24HrsSpeedData, acknowledges full-length
 * chunks to request the next one, and calls split24HrSpeedTempData to cut the buffer into
 * SpeedBlock objects. proccessData groups those blocks into AvailableDrivingTimeFrame entries per
 * calendar day, and wakeMessagesThread closes the last open day once the send queue is empty. The
 * flags noResponse and retryNo are shared between the reply handler and the retry runnable.
 */
package de.solraria.workshop.activities.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import de.solraria.workshop.R;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.adapter.AvailableDrivingTimeFrameAdapter;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.container.AvailableDrivingTimeFrame;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.container.SpeedBlock;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.sendMessageThreads.VProfileMessagesQueueThread;
import de.solraria.workshop.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VProfilActivity extends ConnectionHandler {

	/**
	 * Number of hex characters per speed value; the timestamp takes four times this, so 8
	 * characters.
	 */
	private static final int SPEED_SIZE = 2;
	private static final int RESPONSE_NO_OF_SPEED_RECORDS_OFFSET = 0;
	/**
	 * One block is 128 hex characters: an 8-character timestamp followed by 60 speeds of 2
	 * characters each (8 + 120).
	 */
	private static final int RESPONSE_SPEED_BLOCK_SIZE = 128;
	/**
	 * Speeds start right after the 8-character timestamp.
	 */
	private static final int RESPONSE_SPEED_BLOCK_OFFSET = 8;
	private static final int RESPONSE_SPEED_BLOCK_DATE_OFFSET = 0;

	private VProfileMessagesQueueThread sendMessagesThread;
	private ListView availableDrivingTimeFramesList;
	private Context context;
	/**
	 * Day key used to decide which frame a block belongs to.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Hex payload received but not yet cut into whole blocks; a partial block stays here until the
	 * next chunk completes it.
	 */
	private String temp24HrsSpeedData ="";
	private ArrayList<SpeedBlock> speedBlocksList;
	private ArrayList<AvailableDrivingTimeFrame> timeFramesList;
	private AvailableDrivingTimeFrame currentDrivingTimeFrame;

	/**
	 * Tells split24HrSpeedTempData whether more chunks will follow, which changes how much of the
	 * buffer it parses.
	 */
	private boolean lastDataChunk;
	/**
	 * Total chunk count announced by the first reply; stays 0 until such a reply arrives.
	 */
	private int numberOfReplyDataChunks;

	/**
	 * Cleared once the first full day is shown, so later replies no longer reopen the transfer
	 * dialog.
	 */
	private boolean isFirst=true;
	
	//variables to handle retry and check last response
	private boolean noResponse;
	int retryNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.activity_vprofil_layout);
		this.context=this;
		getViews();
		setListeners();
		
		//set initial values to check no response and retry variables
		noResponse=true;
		retryNo=0;
		
		getVprofilData();
		
		Util.actionBarSetup(this, getResources().getString(R.string.tools_vprofile));
	}
	
	/**
	 * in case if answer is not received by SmartLink, we wait 10 seconds
	 * and resend the last message, for up to three retries; if we still
	 * don't receive an answer we show the Dialog to the user
	 * 
	 */
	private void tenSecRetryIfNoAnswer()
	{
		// set the handler , in which a runnable task will be performed
		final Handler handler = new Handler();
		// Re-posts itself every ten seconds while no reply has come, resending the last message
		// each time. With retryNo starting at 0 it resends at 10, 20 and 30 seconds (retryNo 1, 2,
		// 3), and at 40 seconds it shows the disconnected dialog instead.
		Runnable refresh = new Runnable() {
			public void run() {
				// only act if no response was received meanwhile
				if (noResponse) {
					if (retryNo < 3) {
						// increase the number of retries
						retryNo++;
						
						if(!isDataTransferDialogShowing())
						showDataTransferDialog();
						
						//reset the temp string
						temp24HrsSpeedData ="";
						
						if(sendMessagesThread!=null){
							sendMessagesThread.resendLastMessage();
						}
						handler.postDelayed(this, 1000*10);
					} else // show the dialog
					{
						dissmissDataTransferDialog();
						Util.showDialog(mContext, mContext.getResources()
								.getString(R.string.disconnected_from_smartlink_title),
								mContext.getResources()
										.getString(R.string.disconnected_from_smartlin_message),
								R.drawable.icon_warning);
					}
				}
			}
		};

		// only if we need to retry ,or show dialog ,send a delayed message
		if (retryNo < 3 && noResponse)
		{
			// First check runs ten seconds after the download starts.
			handler.postDelayed(refresh, 1000*10);
		}
		else if (noResponse)
		{

			Util.showDialog(mContext, mContext.getResources()
					.getString(R.string.disconnected_from_smartlink_title),
					mContext.getResources()
							.getString(R.string.disconnected_from_smartlin_message),
					R.drawable.icon_warning);
		}

	}

	private void getViews() {
		availableDrivingTimeFramesList=(ListView)findViewById(R.id.listViewAvailableDrivinTimeFrames);

	}
	
	private void getVprofilData()
	{
		// When not connected, the settings screen is opened instead; onConnected calls this method
		// again once a connection exists.
		if(!isSmartLinkConnected())
		{
			context.startActivity(new Intent(context,SettingsActivity.class));
		}
		else 
		{
			// Each call builds a new thread and resets the lists and buffer below. This method
			// also runs on error replies and on onConnected, so each of those starts the download
			// from scratch.
			sendMessagesThread = new VProfileMessagesQueueThread(null, mService);

			// Init messages must be queued before start() so the thread has work on its first
			// pass.
			sendMessagesThread.addInitMessagesToQueue();
			
			if(!isDataTransferDialogShowing())
			showDataTransferDialog();

			speedBlocksList=new ArrayList<SpeedBlock>();
			timeFramesList=new ArrayList<AvailableDrivingTimeFrame>();
			availableDrivingTimeFramesList.setAdapter(null);

			temp24HrsSpeedData="";
			sendMessagesThread.start();
			currentDrivingTimeFrame = null;
			
			setProgressBarIndeterminateVisibility(true);
	        setProgressBarVisibility(true);
			 // Keeps the screen on for the whole transfer.
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 tenSecRetryIfNoAnswer();
		}
		
	}
	
	private void setListeners()
	{

	}

	@Override
	protected void onMessageReply(int interfaceId, String error, String message) {
		
		//set the response received 
		noResponse=false;
		
		if(!isDataTransferDialogShowing() && isFirst)
		{
			showDataTransferDialog();
		}
		
		// "00" is the success code; other codes are handled further down.
		if (error.equals("00")) {
			switch (interfaceId) {
			case IFACE_DOWNLOAD:
				if (message.startsWith(MessageHandler.POSITIVE_RESPONSE_24HRS_VEHICLE_DETAILED_SPEED)) {
					// Characters 4–8 hold the chunk number in hex and 8–12 the total count. For
					// example "0001000A" there gives chunk 1 of 10.
					String dataChunkNo = message.substring(4,8);
					int subMessNo = Integer.parseInt(dataChunkNo, 16);
					
					String numberOfSubmessages = message.substring(8,12);
					
					// only the first of several chunks holds their count
					if(subMessNo==1 && message.length()>=510) {
						numberOfReplyDataChunks = Integer.parseInt(numberOfSubmessages, 16);
						temp24HrsSpeedData += message.substring(12);
					} else
						temp24HrsSpeedData += message.substring(8);

					subMessNo=subMessNo+1;
					// Zero-pads the next chunk number to four hex digits: 2 gives "00002", then
					// the first character is dropped, giving "0002"; 0x1A gives "00001a" and
					// becomes "001a".
					dataChunkNo = "0000"+Integer.toHexString(subMessNo);
					dataChunkNo=dataChunkNo.substring(Integer.toHexString(subMessNo).length());
					
					//we request the next sub message only if the reply was full length
					if(message.length()>=510)
					{
						lastDataChunk=false;
						sendMessagesThread.appendQueueElementHighPriority(new CommandContainer(MessageHandler.ACKSUBMESSAGE+dataChunkNo,MessageHandler.ACKSUBMESSAGE.length()+dataChunkNo.length(),IFACE_DOWNLOAD));	
					}
					else
					{
						lastDataChunk=true;
						dissmissDataTransferDialog();
					}
					// Once the chunk just handled equals the announced count, this is the last one
					// even if it was full length.
					if(numberOfReplyDataChunks==subMessNo-1)
					{
						dissmissDataTransferDialog();
						lastDataChunk=true;
					}
					// Runs after lastDataChunk is set, because the split keeps or parses the
					// buffer tail depending on that flag.
					split24HrSpeedTempData();
					wakeMessagesThread();

				}
				else if(message.startsWith(MessageHandler.NEGATIVE_RESPONSE_UPLOAD_NOT_ACCEPTED))
				{
					// negative response
					dissmissDataTransferDialog();
					Util.showDialog(this,"Error occcured",getString(R.string.error_mode_of_operation),R.drawable.icon_error);
				}
				else if(message.equals(MessageHandler.NEGATIVE_RESPONSE_DATA_PENDING))
				{
					// negative response
					dissmissDataTransferDialog();
					Util.showDialog(this,"Error occcured", getString(R.string.error_mode_of_operation),R.drawable.icon_error);

				}
				else 
				{
					wakeMessagesThread();
				}
				break;

			default:
				break;
			}
		}
		else if(error.equals(SMARTLINK_BUSY))
		{
			if(!isDataTransferDialogShowing())
				showDataTransferDialog();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					//reset the temp string
					temp24HrsSpeedData ="";
					sendMessagesThread.resendLastMessage();
				}
			}, 1000);
		}
		else
		{
			// Any other error code restarts the whole download.
			getVprofilData();
		}
	}

	private void split24HrSpeedTempData() {
		// Cuts as many whole 128-character blocks from the front of the buffer as are present.
		while(temp24HrsSpeedData.length()>=RESPONSE_SPEED_BLOCK_SIZE)
		{
			// While more chunks follow, every whole block is parsed. On the last chunk, blocks are
			// cut only while more than 257 characters remain. For example, with 384 characters
			// left one block is cut and the remaining 256 stay in the buffer.
			if(temp24HrsSpeedData.length()>(RESPONSE_SPEED_BLOCK_SIZE * 2 +1) || !lastDataChunk)
			{
				String speedTimeHex = Util.subString(temp24HrsSpeedData,
						RESPONSE_SPEED_BLOCK_DATE_OFFSET, SPEED_SIZE * 4);
				// The first 8 hex characters are seconds since the epoch; multiplying by 1000
				// gives the milliseconds Date expects.
				Date speedBlockTime = new Date(
						Long.parseLong(speedTimeHex, 16) * 1000);
				SpeedBlock sb = new SpeedBlock(speedBlockTime, new int[60]);
	
				// Speed j sits at characters 8+2j to 10+2j, so j=0 reads 8–10 and j=59 reads
				// 126–128.
				for (int j = 0; j < 60; j++) {
					String speedHex = Util.subString(temp24HrsSpeedData, j
							* SPEED_SIZE + RESPONSE_SPEED_BLOCK_OFFSET,
							SPEED_SIZE);
					sb.setSpeedBlock(j, Integer.parseInt(speedHex, 16));
				}
				speedBlocksList.add(sb);
				proccessData(sb);
		
				temp24HrsSpeedData = temp24HrsSpeedData.substring(RESPONSE_SPEED_BLOCK_SIZE);
			}
			else 
			{
				dissmissDataTransferDialog();
				break;
			}
		}
	}

	/**
	 * Compares only against the current frame. A block for another day finalizes and lists the
	 * current frame and starts a new one, so a later block for an earlier day starts a second
	 * frame for that day.
	 */
	private void proccessData(SpeedBlock sb) {
		if (currentDrivingTimeFrame == null) {
			currentDrivingTimeFrame = new AvailableDrivingTimeFrame();
			currentDrivingTimeFrame.setDayOfDriving(df.format(sb
					.getSpeedBlockTime()));
			currentDrivingTimeFrame.addSpeedBlock(sb);
		} else {
			if (currentDrivingTimeFrame.getDayOfDriving().equals(
					df.format(sb.getSpeedBlockTime()))) {
				currentDrivingTimeFrame.addSpeedBlock(sb);
			} else {
				proccesCurrentDrivingTimeFrame();
				timeFramesList.add(currentDrivingTimeFrame);
				currentDrivingTimeFrame = new AvailableDrivingTimeFrame();
				currentDrivingTimeFrame.setDayOfDriving(df.format(sb
					.getSpeedBlockTime()));
				currentDrivingTimeFrame.addSpeedBlock(sb);
				updateDrivingTimeFramesList();
				dissmissDataTransferDialog();
				
				isFirst=false;
				
			}
		}
	}

	private void proccesCurrentDrivingTimeFrame() {
		if(currentDrivingTimeFrame ==null) {
			Util.showDialog(mContext,
					getResources().getString(R.string.vProfil_noData_Title),
					getResources().getString(R.string.vProfil_noData_Message),
					R.drawable.icon_warning);
		} else {
			// Total minutes are taken as the number of blocks in the frame.
			currentDrivingTimeFrame.setTotalDrivingTimeInMinutes(currentDrivingTimeFrame.getSpeedBlocksList().size());
			
			int drivingSessions = 1;
			ArrayList<SpeedBlock> speedBlocks = currentDrivingTimeFrame.getSpeedBlocksList();
			
			for(int i = 1; i < speedBlocks.size(); i++){
				// A gap of more than 60 000 ms between consecutive blocks starts a new session.
				// Blocks at 10:00, 10:01 and 10:05 give gaps of 60 s (not counted) and 240 s
				// (counted), so 2 sessions.
				if(speedBlocks.get(i).getSpeedBlockTime().getTime()-speedBlocks.get(i-1).getSpeedBlockTime().getTime() > 2*30*1000){
					drivingSessions++;
				}
			}
			
			currentDrivingTimeFrame.setNoOfDrivingSessions(drivingSessions);
		}
		
	}

	/**
	 * A new adapter is set on each update over the same timeFramesList.
	 */
	private void updateDrivingTimeFramesList() {
		AvailableDrivingTimeFrameAdapter adapter = new AvailableDrivingTimeFrameAdapter(
				(Activity) context,
				R.layout.list_item_available_driving_timeframe, timeFramesList);
		availableDrivingTimeFramesList.setAdapter(adapter);
	}

	/**
	 * notify() needs the thread's monitor held, otherwise it throws IllegalMonitorStateException.
	 */
	private void wakeMessagesThread() {
		synchronized (sendMessagesThread) {

			if (sendMessagesThread.isAlive()) {
				sendMessagesThread.notify();
				// An empty queue means the download is over. The open frame is finalized here
				// because proccessData only closes a frame when a new day begins. The contains
				// check keeps it from being added twice.
				if(sendMessagesThread.isQueueEmpty())
				{
					// if queue is empty add the already processed time frame to the adapter
					if(currentDrivingTimeFrame ==null  && timeFramesList.size()==0) {
						Util.showDialog(mContext,
								getResources().getString(R.string.vProfil_noData_Title),
								getResources().getString(R.string.vProfil_noData_Message),
								R.drawable.icon_warning);	
					} else if(currentDrivingTimeFrame !=null && !timeFramesList.contains(currentDrivingTimeFrame)) {
						proccesCurrentDrivingTimeFrame();
						timeFramesList.add(currentDrivingTimeFrame);
						updateDrivingTimeFramesList();
						setProgressBarIndeterminateVisibility(false);
					} 
				}
			}
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vprofil, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a pending retry does nothing once the screen is gone, and the thread ends
		noResponse=false;
		if(sendMessagesThread!=null) {
			// The stop flag is set first, then notify wakes a waiting thread so it can see the
			// flag and end.
			sendMessagesThread.stopSthread();
			synchronized (sendMessagesThread) {
				sendMessagesThread.notify();
			}
		}
	}

	/**
	 * Dates match when their yyyy-MM-dd strings are equal, ignoring the time of day.
	 */
	private Boolean checkIfTwoDatesMatch(Date date1, Date date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date1Str = sdf.format(date1);
		String date2Str = sdf.format(date2);

		return date1Str.equals(date2Str);
	}
	
	/**
	 * Starts the download as soon as a connection is made.
	 */
	@Override
	protected void onConnected() {
		super.onConnected();
		getVprofilData();
	}

	@Override
	protected void onConnectionFailed(String message) {
		super.onConnectionFailed(message);
	}
	
	/**
	 * onKeyDown is triggered when any button is pressed on the phone.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// check if button 'back' was pressed
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// if Smartlink is disconnected when 'back' button is pressed 'finish' the activity
			if (!isSmartLinkConnected()) {
				// Closes the screen when disconnected; super.onKeyDown still runs for every key.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
