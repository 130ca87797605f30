package de.solraria.workshop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import de.solraria.workshop.R;
import de.solraria.workshop.adapter.CustomListViewAdapter;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.container.GlobalAttributes;
import de.solraria.workshop.container.ListViewContainer;
import de.solraria.workshop.container.RowData;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.PostMessageHandling;
import de.solraria.workshop.sendMessageThreads.TechnicalDetailsMessagesQueueThread;
import de.solraria.workshop.util.Util;

import java.util.ArrayList;

public class TehnicalDataActivity extends ConnectionHandler{

	private ArrayList<ListViewContainer> mList;	//list of items for new listview adapter
	private ListView lVTechData;
	private CustomListViewAdapter lvAdapter;
	private TechnicalDetailsMessagesQueueThread sendMessagesThread;
	private View techDataDetail;

	private int retryNo;
	final int MAX_NO_OF_RETRIES = 3;
	
	private boolean noResponse;
	public static boolean justOnce = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tehnical_data_layout);
		
		techDataDetail = getLayoutInflater().inflate(R.layout.tech_data_detail, null);

				
		mList = new ArrayList<ListViewContainer>();
		// Counts down on each failed reply; see retryGetingTechnicalData.
		retryNo = MAX_NO_OF_RETRIES;
		// Without an open SmartLink state there is nothing to query, so the user is sent to
		// settings and this screen closes.
		if(mSmartLinkState != STATE_DISCONNECTED){

			getAndSetTechData();//TODO at the next refresh on "Technical Data" button press it should work
			noResponse = true;
			twoSecRetryIfNoAnswer();
			
		} else {
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
		}
		
		
	}
	
	/**
	 *  If no answer, then wait 2sec and execute the 
	 *  activity again/refresh
	 *  TODO cover other connection failure scenarios
	 */
	private void twoSecRetryIfNoAnswer(){
		Handler handler = new Handler();
		Runnable refresh = new Runnable() {
			public void run() {
				// justOnce is static, so it is shared by every instance and the refresh recreates
				// at most once until something sets it true again. noResponse is cleared by any
				// reply, which turns this timer into a no-op.
				if(noResponse  && justOnce){
					if(this != null){
						TehnicalDataActivity.this.recreate();
						justOnce = false;
					} else if(noResponse){
						Util.showDialog(TehnicalDataActivity.this.mContext, 
								TehnicalDataActivity.this.mContext.getResources().getString(R.string.disconnected_from_smartlink_title), 
								TehnicalDataActivity.this.mContext.getResources().getString(R.string.disconnected_from_smartlin_message), R.drawable.icon_warning);						
						//TODO check if any Activitys is stuck instead of a recreate, and navigate from there
					}
				}
			}
		};
		handler.postDelayed(refresh,2000);	// 2sec.
	}
	
	
	
	//setup of the list view and start initialization thread
	//initialization thread sets local technical details into lisView  
	//method used to reload the activity procedure
	private void getAndSetTechData(){
		// A new thread is built on every call because a Java Thread can be started only once.
		sendMessagesThread = new 
				TechnicalDetailsMessagesQueueThread(null, mService);

		
		lVTechData = (ListView) findViewById(R.id.listTechData);
		lvAdapter = new CustomListViewAdapter(this, 
				R.layout.tech_data_detail, mList);
		lvAdapter.setNotifyOnChange(true);
		// The list is emptied before the queue is filled and the thread started, so a reload never
		// shows rows from the previous run.
		mList.clear();
		
		sendMessagesThread.addInitMessagesToQueue();
		lVTechData.setAdapter(lvAdapter);
		sendMessagesThread.start();
	}
		

	
	/* 
	 * methode adds a sector to the technical data api
	 * 
	 * @Param	
	 * 			strName  - row's name
	 * 			strValue - row's value
	 * 			header	 - is the headear ? yes -> true else false
	 */
	public void addRow(String strName, String strValue, boolean header) {
		ListViewContainer mLVContainer = new ListViewContainer(strName, strValue);
		mList.add(mLVContainer);
		lvAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onMessageReply(int iface, String error, String replyData) {
		
		// Any reply, even an error, counts as an answer for the two-second refresh check.
		noResponse = false;
		
		// Only error code "00" reaches the interface switch; every other code goes to the else
		// branch.
		if(error.equals("00"))
		switch (iface){
		case IFACE_CONFIG:
			wakeMessagesThread();
			break;
		case IFACE_DOWNLOAD:
			//TODO save SWnr
			break;
		
		case IFACE_KLINE:
			
			// Interface 0 carries K-line data; each visible row is appended to the list in reply
			// order.
			String mdata = MessageHandler.handleKline(replyData);
			ArrayList<RowData> rows = PostMessageHandling.postHandling(mdata, this);
			
			for (RowData rowData : rows) {
				
				if(rowData.getName().equals(this.getString(R.string.card2))){
					if(GlobalAttributes.card1 != 2 && GlobalAttributes.card2 == 2){
						//TODO ask for user input and send message
					}
				}
				// TODO switch to better solution
				if(rowData.getRawData().equals(MessageHandler.RECEIVE_PRESS_BUTTON_CFG)){
					Toast toast = Toast.makeText(this, "activation done", Toast.LENGTH_LONG);
					toast.show();
				}
				
				if(rowData.getVisibility()){
					addRow(rowData.getName(), rowData.getValue(), false);
				}
			}	
			//default answers
			if(!replyData.equals(MessageHandler.RESPONSE_PENDING) )
				wakeMessagesThread();
			
			break;
		default:
			// An unknown interface is treated as a failure and uses up one retry.
			retryGetingTechnicalData();
			break;
		}
		else{
			// Error "F8" closes the session, waits 3000 ms through Util.pause and recreates the
			// activity without touching the retry counter.
			if(error.equals(MessageHandler.DIFFRENT_TOKENS_ERROR)){
				//logout
				forceCloseSession();
				Util.pause(3000);
				this.recreate();
			}else{
				retryGetingTechnicalData();
			}
		}
	}
	
	private void retryGetingTechnicalData(){
			// With MAX_NO_OF_RETRIES at 3, two failures reload the data and the third closes the
			// activity.
			--retryNo;
			if(retryNo > 0){
				Util.pause(2000);
				getAndSetTechData();
				showDataTransferDialog();
			} else {
				dissmissDataTransferDialog();
				finish();	//TODO we need to adapt for errors different than connection lost close the app
			}
	}

	private void wakeMessagesThread(){
		//wakes the message thread so it sends the next queued message
		if (sendMessagesThread != null){
			// notify needs the thread's monitor, otherwise it throws IllegalMonitorStateException.
			synchronized (sendMessagesThread) {
				if(sendMessagesThread.isAlive()){
					sendMessagesThread.notify();
				}else{
					dissmissDataTransferDialog();	//thread is dead and we should finich the wait dialog(in theory)
				}
				// An empty queue means the last reply has arrived, so the wait dialog goes away
				// even if the thread is still alive.
				if(sendMessagesThread.isQueueEmpty()){
					dissmissDataTransferDialog();	//there was no data to be downloaded from kline
				}
			}
		}
			
}
	@Override
	protected void onSessionOpened() {
		// A newly opened session starts from an empty list so old rows are not mixed in.
		mList.clear();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onConnected() {
		getAndSetTechData();// used to reload the activity 
		
	}

	@Override
	protected void onConnectionFailed(String error) {
		super.onConnectionFailed(error);
		/* This activity is still up, so it should finish, and navigate to some logic mechanism
		 * The mechanism is still to be designed
		 */
	}
	
	
	
}
