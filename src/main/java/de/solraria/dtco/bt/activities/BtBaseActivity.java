/*
 * Base activity that binds to SmartLinkService, registers one listener on it, tracks the
 * connection state in mState and passes each service event to an empty protected hook that
 * subclasses override. onCreate looks up the Bluetooth adapter. onStart either asks the user to
 * enable Bluetooth, with binding then left to onActivityResult, or binds at once. onResume and
 * onPause add and remove the listener, and onStop unbinds. The command wrappers reach the service
 * only while it is bound.
 */
package de.solraria.dtco.bt.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import de.solraria.dtco.bt.R;
import de.solraria.dtco.bt.service.SmartLinkListener;
import de.solraria.dtco.bt.service.SmartLinkService;

public class BtBaseActivity extends Activity {
	/**
	 * Values held in mState. Only the listener's connected, failed, session-opened and
	 * session-closed callbacks change it, and it starts at 0, STATE_DISCONNECTED, as an int
	 * field's default.
	 */
	protected static final int STATE_DISCONNECTED = 0;
	protected static final int STATE_CONNECTED = 1;
	protected static final int STATE_SESSION_CLOSED = 2;
	protected static final int STATE_SESSION_OPENED = 3;
	protected int mState;
	
	/**
	 * Request code that onActivityResult matches to recognise the answer to the enable-Bluetooth
	 * prompt.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	
	/**
	 * Same values, 0 to 5, as the IFACE constants in SmartLinkMessage.
	 */
	protected static final int IFACE_KLINE = 0;
	protected static final int IFACE_DOWNLOAD = 1;
	protected static final int IFACE_CONFIG = 2;
	protected static final int IFACE_UPGRADE = 3;
	protected static final int IFACE_SESSION = 4;
	protected static final int IFACE_ERROR = 5;
	
	/**
	 * Guards every use of mService. While it is false the wrappers below do nothing, and
	 * sendMessage answers -1.
	 */
	private boolean mBound = false;
	private SmartLinkService mService;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	// We've bound to SmartLinkService, cast the IBinder and get the SmartLinkService instance
	        SmartLinkService.SmartLinkBinder binder = (SmartLinkService.SmartLinkBinder) service;
	        // Binding is asynchronous, so on the first start onResume runs while mBound is still
	        // false. Registering here is what attaches the listener then, and onServicesBound
	        // tells subclasses that commands can now reach the service.
	        mService = binder.getService();
	        mBound = true;
	        mService.addListener(mListener); // register listener on the service
	        mListener.onServicesBound();
	    }
		
		@Override
	    public void onServiceDisconnected(ComponentName name) {
	        // Only the flag is cleared, and mService keeps the old reference. The mBound checks
	        // stop any further calls to it.
	        mBound = false;
	    }
	};
	
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Stays false when getDefaultAdapter returns null. onStart then skips the enable prompt and
	 * binds to the service directly.
	 */
	private boolean mBluetoothAvailabe = false;
	
	private Context mContext;
	
	/**
	 * Each callback records the new state where one applies, then hands the event to the matching
	 * hook through mContext, which onCreate sets to this activity. onConnectionStateChanged passes
	 * its value on without touching mState.
	 */
	SmartLinkListener mListener = new SmartLinkListener() {
		
		@Override
		public void onConnected() {
			mState = STATE_CONNECTED;
			((BtBaseActivity)mContext).onConnected();
		}
		
		@Override
		public void onConnectionFailed(String errorMessage) {
			mState = STATE_DISCONNECTED;
			((BtBaseActivity)mContext).onConnectionFailed(errorMessage);
		}

		@Override
		public void onSessionOpened() {
			mState = STATE_SESSION_OPENED;
			((BtBaseActivity)mContext).onSessionOpened();
		}

		@Override
		public void onSessionClosed() {
			mState = STATE_SESSION_CLOSED;
			((BtBaseActivity)mContext).onSessionClosed();
		}

		@Override
		public void onConnectionStateChanged(int newState) {
			((BtBaseActivity)mContext).onConnectionStateChanged(newState);
		}
		
		
		@Override
		public void onServicesBound() {
			((BtBaseActivity)mContext).onServicesBound();
		}

		@Override
		public void onMessageReply(int iface, String error,
				String replyData, String commandSent) {
			((BtBaseActivity)mContext).onMessageReply(iface, error, replyData, commandSent);	
		}
	};
	
	/**
	 * Empty hooks for subclasses. Each runs after the listener has updated mState.
	 */
	protected void onConnected() {
		 
	}

	protected void onConnectionFailed(String errorMessage) {

	}

	protected void onSessionOpened() {

	}

	protected void onSessionClosed() {

	}

	protected void onConnectionStateChanged(int newState) {

	}

	protected void onServicesBound() {

	}
	
	protected void onMessageReply(int iface, String error,
			String replyData, String commandSent) {

	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        // Must be set before any listener callback arrives, since every callback casts mContext.
        mContext = this;
        
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter != null)
        	mBluetoothAvailabe = true;
    }
 	
    @Override
  	protected void onStart() {
  		super.onStart();
  		
  		// If BT is not on, request that it be enabled.
        if (mBluetoothAvailabe && !mBluetoothAdapter.isEnabled()) {
            // With Bluetooth off, binding waits until onActivityResult reports that the user
            // enabled it.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

        } else {
  		// Bind to SmartLinkService
  		Intent intent = new Intent(this, SmartLinkService.class);
  		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
  	}
  		
    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers the listener removed in onPause. On the first pass mBound is still false,
        // so onServiceConnected does the registering instead.
        if (mBound) {
            mService.addListener(mListener);
        }
    }
    
    @Override
  	protected void onPause() {
  	    super.onPause();

        // With the listener removed, the hooks do not fire while the activity is paused.
        if (mBound) {
            mService.removeListener(mListener);
        }
  	}
    
    @Override
	protected void onStop() {
	    super.onStop();

	    // The listener is removed before unbinding. Clearing mBound turns the wrappers into no-ops
	    // and lets the next onStart bind afresh.
	    if (mBound) {
	        mService.removeListener(mListener);
	        
	        unbindService(mConnection);
	        mBound = false;
	    }
	}
    
    /**
     * Each wrapper forwards to the service only while bound and drops the call otherwise.
     */
    protected void connect(String deviceName, String bluetoothPassword) {
        if (mBound) {
            mService.connect(deviceName, bluetoothPassword);
        }
    }
    
    protected void closeSession() {
        if (mBound) {
            mService.closeSession();
        }
    }
    
    protected void disconnect() {
        if (mBound) {
            mService.disconnect();
        }
    }
    
    protected void forceCloseSession() {
        if (mBound) {
            mService.forceCloseSession();
        }
    }
    
    protected void openSession(String devicePass) {
        if (mBound) {
            mService.openSession(devicePass);
        }
    }
    
    /**
     * Unlike the other wrappers, this one answers -1 when not bound, as the service does when not
     * connected.
     */
    protected byte sendMessage(int interf, String data) {
    	if (!mBound)
    		return -1;
    	return mService.sendMessage(interf, data);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_ENABLE_BT is handled, and other request codes leave nothing done.
        switch (requestCode) {
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
            	// Bluetooth is now enabled => bind to a new service
        		Intent intent = new Intent(this, SmartLinkService.class);
        		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                // User did not enable Bluetooth or an error occurred
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                // close activity
                finish();
            }
        }
    }
}
