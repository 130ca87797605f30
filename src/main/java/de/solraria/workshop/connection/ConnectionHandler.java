/*
 * A base activity that binds to SmartLinkService and passes the service's listener callbacks on to
 * empty hook methods that subclasses override. In onResume an unbound activity calls bindService,
 * and onServiceConnected stores the service and registers the listener. An activity that is
 * already bound registers the listener again and may start an automatic connect. onPause removes
 * the listener and closes the session. onDestroy unbinds only in the instance that did the
 * binding. The fields mBound, mService, mSmartLinkState and shouldDiscconect are static, so all
 * subclass instances share them, and each callback casts mContext to ConnectionHandler.
 */
package de.solraria.workshop.connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import de.solraria.dtco.bt.service.SmartLinkListener;
import de.solraria.dtco.bt.service.SmartLinkService;
import de.solraria.workshop.R;
import de.solraria.workshop.activities.MainActivity;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dialog.Smarlink_data_transfer_dialog;
import de.solraria.workshop.util.Util;

/**
 * This Activity should be extended if a Bluetooth connection is needed 
 * 
 */
public class ConnectionHandler extends Activity {
	
	private static final String TAG = "AbstractActivity";
	/**
	 * Turns the lifecycle logging on; the messages are logged at error level.
	 */
	private static final boolean D = true;
	/**
	 * Shared by every instance: once one activity has bound, later activities see true in onResume
	 * and reuse mService instead of binding again.
	 */
	private static boolean mBound = false;
	/**
	 * Set by disconnect() so that the failure callback caused by that disconnect shows no warning
	 * dialog; that callback clears it again.
	 */
	private static boolean shouldDiscconect = false;
	
	/**
	 *  states of the SmartLink
	 */
	public static final String SMARTLINK_BUSY = "FE";
	/**
	 * isSmartLinkConnected tests only for STATE_DISCONNECTED, so every other value here counts as
	 * connected.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_SESSION_CLOSED = 3;
	public static final int STATE_SESSION_OPENED = 4;  
	
	/**
	 * Written only by the listener callbacks below, and shared by all instances.
	 */
	protected static int mSmartLinkState = STATE_DISCONNECTED;
	
	protected Context mContext;
	/**
	 * Per instance and set only in the instance whose bindService completed, so only that activity
	 * unbinds in onDestroy.
	 */
	private boolean mLocalBound = false;

	private BluetoothAdapter mBluetoothAdapter = null;
	private boolean mBluetoothAvailabe = false;
	
	/**
	 * Interface ids that subclasses pass as the first argument of sendMessage.
	 */
	protected static final int IFACE_KLINE = 0;
	protected static final int IFACE_DOWNLOAD = 1;
	protected static final int IFACE_CONFIG = 2;
	protected static final int IFACE_UPGRADE = 3;
	protected static final int IFACE_SESSION = 4;
	protected static final int IFACE_ERROR = 5;
	protected static SmartLinkService mService;
	
	/**
	 * Holds a single dialog: each show method replaces it, so dissmissDataTransferDialog affects
	 * only the most recently created one.
	 */
	private Smarlink_data_transfer_dialog dialog;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		mContext = this;
	    
		// getDefaultAdapter returns null on a device without Bluetooth, which leaves
		// mBluetoothAvailabe false.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Bluetooth device availability check
		if( mBluetoothAdapter != null ) {
			mBluetoothAvailabe = true;
		}
		
	}
	
	@Override
	protected void onStart() {
		if(D) Log.e(TAG, "+++ ON START +++");
		 super.onStart();
		
		// state change event filter
		new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		if( mBluetoothAvailabe == true ) {
			// Switches Bluetooth on without prompting when the adapter exists but is off.
			if( mBluetoothAdapter.isEnabled() == false ) {
				mBluetoothAdapter.enable();
			}
		}
	}
	
	@Override
	protected void onResume() {
		if(D) Log.e(TAG, "+++ ON RESUME +++");
		super.onResume();
		// When bound, the listener is added again here because onPause removed it. The
		// auto-connect runs only on this path and not right after a fresh bind.
		if (mBound) {
			mService.addListener(mSmartLinkListener); 
			connectIfNeeded();
		} else {
	        Intent intent = new Intent(this, SmartLinkService.class);
	        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	@Override
	protected void onPause() {
		if(D) Log.e(TAG, "+++ ON PAUSE +++");
		super.onPause();

		// The session is closed on every pause, so a subclass must open it again after resuming.
		if (mBound) {
			mService.removeListener(mSmartLinkListener);	 
			mService.closeSession();			
		}		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Resetting the shared mBound makes the next activity bind again instead of using the
		// unbound service.
		if (mLocalBound) {			
			mService.removeListener(mSmartLinkListener);
			unbindService(mConnection);
			mBound = false;
			mLocalBound = false;
			mService.onDestroy();
		}	

	}
	
	@Override
	protected void onStop() {
		if(D) Log.e(TAG, "+++ ON STOP +++");
		super.onStop();
	}
	
	

	/*************** BLUETOOTH **************/
	
	/**
	 * Receives the @param String deviceName representing the bluetooth device to connect 
	 */
	protected void connect(String deviceName, String bluetoothPassword  ) {
		// When the service is not bound, the call does nothing and no callback follows.
		if (mBound) {
			// The service is only called with a PIN of exactly six characters; any other length
			// closes the connecting dialog and shows a warning dialog instead. A null password
			// throws here.
			if(bluetoothPassword.length()!=6){
				setProgressBarIndeterminateVisibility(false);
				dissmissDataTransferDialog();
				Util.showDialog(mContext, mContext.getResources().getString(R.string.wrongPinSizeTitle), mContext.getResources().getString(R.string.wrongPinSizeMessage), R.drawable.icon_warning);

			}else{
				 mService.connect(deviceName, bluetoothPassword);
			}
			   
			 
			
		}
	}

	public void closeSession() {
		if (mBound)
			mService.closeSession();
	}
	
	public void disconnect() {
		if (mBound) {
			// The flag is set before the call so that it is already in place when the failure
			// callback arrives.
			shouldDiscconect = true;
			mService.disconnect();
		}
	}
	
	protected void forceCloseSession() {
		if (mBound)
			mService.forceCloseSession();
	}
		
	protected void openSession(String devicePassword) {
		if (mBound)
			 mService.openSession(devicePassword);  
	}
	
	/**
	 * Records the message in MessageHandler before sending. There is no mBound check, so mService
	 * must already be set; the result is the byte that the service returns.
	 */
	protected byte sendMessage(int iface, String data, int mLength) {
		MessageHandler.lastMsgSent(data, mLength);
		return mService.sendMessage(iface, data);
	}
	
	/**
	 * The default hook dismisses the dialog and force-closes the session; an override skips both
	 * unless it calls super.
	 */
	protected void onConnected() {
		dissmissDataTransferDialog();
		forceCloseSession();
	}
	
	/**
	 * Empty hooks that the listener calls through mContext; subclasses override them to react to
	 * service events.
	 */
	protected void onConnectionFailed(String error) {
		return;
	}
	
	protected void onSessionOpened() {
		return;
	}

	protected void onSessionClosed() {
		return;
	}
	
	protected void onConnectionStateChanged(int state) {
		return;
	}
	
	protected void onMessageReply(int iface, String error, String replyData) {
		return;
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

        // The binder cast requires the bound service to return a SmartLinkBinder; both bound flags
        // are set before the listener is added.
        public void onServiceConnected(ComponentName className, IBinder service) {
            SmartLinkService.SmartLinkBinder binder = (SmartLinkService.SmartLinkBinder) service;
            mService = binder.getService();
            mBound = true;
            mLocalBound = true;
            mService.addListener(mSmartLinkListener);
        }

        // Only the shared flag is cleared; mLocalBound stays true, so onDestroy still unbinds.
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    }; 
    
    /**
     * Each callback first updates the shared state or the dialog and then forwards to the matching
     * hook on mContext.
     */
    SmartLinkListener mSmartLinkListener = new SmartLinkListener() {

        @Override
        public void onConnected() {

        	setProgressBarIndeterminateVisibility(false);
        	
     			mSmartLinkState = STATE_CONNECTED;
				
				/* delayed callback before starting onConnected() */	
				dissmissDataTransferDialog();
				Toast.makeText(mContext, mContext.getString(R.string.succesfullyConnected), Toast.LENGTH_LONG).show();
                // A no-argument Handler uses the Looper of the current thread; the subclass hook
                // runs 200 ms after the toast.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                     public void run() {
	                	   ((ConnectionHandler) mContext).onConnected();
                     }
                }, 200);  
               
        }
        
        @Override
        public void onConnectionFailed(String error) {
			// The state is reset before the hook runs, so isSmartLinkConnected already returns
			// false inside onConnectionFailed.
			mSmartLinkState = STATE_DISCONNECTED;
			((ConnectionHandler) mContext).onConnectionFailed(error);			
			dissmissDataTransferDialog();
			
			// An unexpected loss of connection shows the warning dialog; a loss that follows
			// disconnect() only clears the flag.
			if(!shouldDiscconect){
				Util.showDialog(mContext, mContext.getResources().getString(
						R.string.disconnected_from_smartlink_title), mContext
						.getResources().getString(
								R.string.disconnected_from_smartlin_message),
						R.drawable.icon_warning);
			}else{
				shouldDiscconect = false;
			}
        }

        @Override
        public void onSessionOpened() {
        	// The dialog is dismissed whether or not it is showing, unlike in
        	// dissmissDataTransferDialog.
        	mSmartLinkState = STATE_SESSION_OPENED;
			((ConnectionHandler) mContext).onSessionOpened();
			if (dialog != null) {
				dialog.dismiss();

			}
			setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onSessionClosed() {
        	mSmartLinkState = STATE_SESSION_CLOSED;
			((ConnectionHandler) mContext).onSessionClosed();
        }

        @Override
        public void onConnectionStateChanged(int state) {
            ((ConnectionHandler) mContext).onConnectionStateChanged(state);
        }
		
		@Override
		public void onServicesBound() {
			return;
		}

		@Override
		public void onMessageReply(int iface, String error, String replyData,
				String commandSent) {

			((ConnectionHandler) mContext).onMessageReply(iface, error, replyData);
			// An error of "F3" shows the wrong-PIN dialog and disconnects after a 200 ms
			// pause on the calling thread.
			if (error.equals(MessageHandler.SMARTLINK_WRONG_PIN)) {
				Util.showDialog(
						mContext,
						mContext.getResources().getString(
								R.string.wrongPinTitle),
						mContext.getResources().getString(
								R.string.wrongPinMessage),
						R.drawable.icon_warning);

				Util.pause(200);
				disconnect();
			}

		}
		
	};
	
	/**
	 * Reads "should_connect" from the "myPrefs" preferences, defaulting to false, and connects
	 * only while the state is disconnected. The device name and PIN come through
	 * MainActivity.mContext.
	 */
	private void connectIfNeeded(){
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		boolean isConnectNeeded = settings.getBoolean("should_connect", false);
		
		if (isConnectNeeded && !isSmartLinkConnected()) {
			
			setProgressBarIndeterminateVisibility(true);
			dialog = new Smarlink_data_transfer_dialog(this, getResources()
					.getString(R.string.connectingToDtcoDialogMessage) + "\nSmartlink: "+SettingsActivity.getDeviceName(MainActivity.mContext));
			dialog.show();
			dialog.setCancelable(false);
			connect(
					SettingsActivity.getDeviceName(MainActivity.mContext),
					SettingsActivity.getDevicePin(MainActivity.mContext));
			
			
			//We set the needs connecting boolean to false to be sure that wont try to connect on next resume
			SharedPreferences.Editor editor = settings.edit();
			// The flag is cleared right after connect is called, whatever the outcome, so a failed
			// attempt is not retried on the next resume; commit writes synchronously.
			editor.putBoolean("should_connect", false);
			editor.commit();
			// Clearing the flag makes a failure of this new attempt show the warning dialog.
			shouldDiscconect = false;
		} 
	}
	
	
	/**
	 * Returns true if the SmartLink, associated with this device, is connected
	 * 
	 */
	public static boolean isSmartLinkConnected(){
		// A closed session (STATE_SESSION_CLOSED) still counts as connected here.
		return !(mSmartLinkState==STATE_DISCONNECTED);
	}
	
	/**
	 * Shows a default data transfer dialog
	 * 
	 */
	public void showDataTransferDialog(){
		dialog = new Smarlink_data_transfer_dialog(this,getResources().getString(R.string.dataTransferFromDTCODDialogMessage));
		dialog.show();

	}


	public boolean isDataTransferDialogShowing() {
	
		// Returns false when no dialog has been created yet.
		if (dialog != null) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * Same as the no-argument version, but the dialog is attached to the given activity.
	 */
	public void showDataTransferDialog(Activity context) {
		dialog = new Smarlink_data_transfer_dialog(context,context.getResources()
				.getString(R.string.dataTransferFromDTCODDialogMessage));
		dialog.show();

	}

	/**
	 * Shows a default connection dialog
	 * 
	 */
	public void showConnectionDialog() {
		dialog = new Smarlink_data_transfer_dialog(this,getResources().getString(R.string.connectingToDtcoDialogMessage)+"\nSmartlink: "+SettingsActivity.getDeviceName(MainActivity.mContext));
		dialog.show();		
		dialog.setCancelable(false);
	}
	
	/**
	 * Dismisses the current dialog
	 * 
	 */
	public void dissmissDataTransferDialog(){
		// The isShowing check makes repeated calls harmless.
		if(dialog!=null  && dialog.isShowing() ){
			dialog.dismiss();
		}
	}
	
	/*************** AUTOCONNECT **************/
	
	
	
	private void autoConnect() {
	}
	
	

}
