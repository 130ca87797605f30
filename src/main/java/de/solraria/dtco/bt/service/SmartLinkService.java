package de.solraria.dtco.bt.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the RFCOMM link to the SmartLink and its session. Frames are written under the service's
 * lock, whatever thread sends them; every listener call runs on the main thread.
 */
public class SmartLinkService extends Service {

	/**
	 * The Serial Port Profile UUID, which RFCOMM serial links use.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	/** Events for report() */
	private static final int EVENT_STATE = 0;
	private static final int EVENT_CONNECTED = 1;
	private static final int EVENT_FAILED = 2;
	private static final int EVENT_OPENED = 3;
	private static final int EVENT_CLOSED = 4;
	private static final int EVENT_REPLY = 5;
	
	public class SmartLinkBinder extends Binder {
		public SmartLinkService getService() {
			return SmartLinkService.this;
		}
	}
	
	private final IBinder mBinder = new SmartLinkBinder();
	private final CopyOnWriteArrayList<SmartLinkListener> mListeners = new CopyOnWriteArrayList<SmartLinkListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Counts links: connect, disconnect and onDestroy move it on, so a thread of an older link
	 * reports nothing.
	 */
	private int mLink;
	private BluetoothSocket mSocket;
	/** Set once connected; null means not connected. */
	private OutputStream mOut;
	private Thread mReader;
	
	private String mPin;
	/** The open session's token, 0 when there is none. */
	private int mToken;
	private boolean mOpening;
	/** Messages sent without a session; they go out once it is open. */
	private final List<SmartLinkMessage> mKept = new ArrayList<SmartLinkMessage>();
	/** Last data written per iface, handed on as commandSent. */
	private final SparseArray<String> mSent = new SparseArray<String>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}
	
	public void addListener(SmartLinkListener listener) {
		mListeners.addIfAbsent(listener);
	}
	
	public void removeListener(SmartLinkListener listener) {
		mListeners.remove(listener);
	}
	
	/**
	 * Looks the paired device up by name and connects on a background thread; the PIN is kept for
	 * the sessions.
	 */
	public void connect(final String deviceName, String pin) {
		final int link;
		synchronized (this) {
			// close() moves mLink on, so threads of the previous link stop reporting. The new
			// number is taken only after that.
			close();
			link = mLink;
			mPin = pin;
			report(EVENT_STATE, 1);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					BluetoothDevice device = null;
					// There is no break, so when several bonded devices share the name, the last
					// one wins.
					for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
						if (deviceName.equals(d.getName()))
							device = d;
					}
					if (device == null) {
						lost(link, "SmartLink " + deviceName + " is not paired");
						return;
					}
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					synchronized (SmartLinkService.this) {
						// A disconnect() or connect() since this thread started has moved mLink
						// on, and the newer link owns the state.
						if (link != mLink)
							return;
						// Kept before connecting, so that disconnect() can close it meanwhile.
						mSocket = socket;
					}
					// This blocks outside the lock, so disconnect() can close the socket
					// meanwhile. The IOException that follows then belongs to an older link and
					// reports nothing.
					socket.connect();
					synchronized (SmartLinkService.this) {
						if (link != mLink)
							return;
						final InputStream in = socket.getInputStream();
						mOut = socket.getOutputStream();
						mReader = new Thread() {
							@Override
							public void run() {
								read(link, in);
							}
						};
						mReader.start();
						// Posted while the lock is held, so the reader's replies, which need the
						// lock in received(), come after onConnected.
						report(EVENT_STATE, 2);
						report(EVENT_CONNECTED, 0);
					}
				} catch (IOException e) {
					lost(link, "Connection failed: " + e.getMessage());
				}
			}
		}.start();
	}
	
	/**
	 * Closes the link and reports state 0 and onConnectionFailed, once: the reader's exception that
	 * follows belongs to an older link. Without a link there is nothing to report.
	 */
	public synchronized void disconnect() {
		if (mSocket != null)
			lost(mLink, "Disconnected");
	}
	
	public synchronized void openSession(String pin) {
		// The PIN's bytes follow as two hex digits each, e.g. PIN "1234" gives "0131323334".
		StringBuilder data = new StringBuilder("01");
		for (byte b : pin.getBytes())
			data.append(String.format("%02X", b));
		// Set before the write: if the write fails, close() clears it again.
		mOpening = true;
		write(new SmartLinkMessage(SmartLinkMessage.IFACE_SESSION, 0, data.toString()));
	}
	
	/**
	 * The token is dropped at once: messages sent after this wait for a new session.
	 */
	public synchronized void closeSession() {
		if (mToken != 0) {
			write(new SmartLinkMessage(SmartLinkMessage.IFACE_SESSION, mToken, "02"));
			mToken = 0;
		}
	}
	
	public synchronized void forceCloseSession() {
		// mToken stays set here; the reply with data 03 clears it.
		write(new SmartLinkMessage(SmartLinkMessage.IFACE_SESSION, 0, "03"));
	}
	
	/**
	 * Returns the session token the message went out with; 0 when it waits for a session (one is
	 * opened with the PIN given to connect), -1 when not connected.
	 */
	public synchronized byte sendMessage(int iface, String hexData) {
		if (mOut == null)
			return -1;
		SmartLinkMessage msg = new SmartLinkMessage(iface, mToken, hexData);
		if (mToken != 0) {
			write(msg);
			// Only the token's low byte is returned.
			return (byte) mToken;
		}
		// The message carries token 0 until received() gives it the new token.
		mKept.add(msg);
		// Only one open request at a time; later messages just join mKept.
		if (!mOpening)
			openSession(mPin);
		return 0;
	}
	
	/** Caller holds the lock. */
	private void write(SmartLinkMessage msg) {
		if (mOut == null)
			return;
		try {
			mOut.write(msg.getByteArray());
			mOut.flush();
			// Recorded only after a write that did not throw.
			mSent.put(msg.getIface(), msg.getData());
		} catch (IOException e) {
			// lost() nulls mOut, so further writes under the same lock return at once.
			lost(mLink, "Connection lost: " + e.getMessage());
		}
	}
	
	/**
	 * Reader thread: whole frames, 5 header bytes, data of the length in bytes 3-4, checksum.
	 */
	private void read(int link, InputStream in) {
		DataInputStream din = new DataInputStream(in);
		try {
			while (true) {
				byte[] head = new byte[5];
				// readFully throws EOFException at the end of the stream, which ends the link like
				// any other read error.
				din.readFully(head);
				// The frame is 5 header bytes, the data of the big-endian length, and 1 checksum
				// byte, e.g. length bytes 00 04 make a 10-byte frame.
				byte[] frame = Arrays.copyOf(head, 6 + ((head[3] & 0xff) << 8 | (head[4] & 0xff)));
				din.readFully(frame, 5, frame.length - 5);
				// The status is byte 2 as two upper-case hex digits, e.g. "F3".
				received(link, new SmartLinkMessage(frame), String.format("%02X", frame[2]));
			}
		} catch (IOException e) {
			lost(link, "Connection lost");
		}
	}
	
	/**
	 * Session replies with status 00 open or close the session; everything else is a reply.
	 */
	private synchronized void received(int link, SmartLinkMessage msg, String status) {
		if (link != mLink)
			return;
		int iface = msg.getIface();
		String data = msg.getData();
		if (iface == SmartLinkMessage.IFACE_SESSION) {
			if (status.equals("00") && data.equals("01")) {
				mToken = msg.getSessionToken();
				mOpening = false;
				report(EVENT_OPENED, 0);
				// Copied and cleared first, because a failed write calls close(), which clears
				// mKept while the loop runs.
				List<SmartLinkMessage> kept = new ArrayList<SmartLinkMessage>(mKept);
				mKept.clear();
				for (SmartLinkMessage m : kept) {
					m.setSessionToken(mToken);
					write(m);
				}
				return;
			}
			if (status.equals("00") && (data.equals("02") || data.equals("03"))) {
				mToken = 0;
				report(EVENT_CLOSED, 0);
				return;
			}
			// A failed session reply still falls through to onMessageReply below.
			if (!status.equals("00")) {
				// failed open (F3 wrong PIN, F8 other session): the next send tries again
				mOpening = false;
				mKept.clear();
			}
		}
		// An iface with nothing written yet hands on "".
		report(EVENT_REPLY, iface, status, data, mSent.get(iface, ""));
	}
	
	/** Ends the link if it is still the current one and reports that. */
	private synchronized void lost(int link, String message) {
		if (link != mLink)
			return;
		close();
		report(EVENT_STATE, 0);
		report(EVENT_FAILED, 0, message);
	}
	
	/** Closes the link without reporting. */
	private synchronized void close() {
		// Moved on first, so any later report from a thread of this link is ignored.
		mLink++;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		// ends a read that the closed socket does not end
		if (mReader != null)
			mReader.interrupt();
		mSocket = null;
		mOut = null;
		mReader = null;
		// A session never outlives its link.
		mToken = 0;
		mOpening = false;
		mKept.clear();
	}
	
	/** Calls the listeners on the main thread. */
	private void report(final int event, final int arg, final String... text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The loop runs over a snapshot, so a listener removed meanwhile still gets this
				// event.
				for (SmartLinkListener l : mListeners) {
					switch (event) {
					case EVENT_STATE: l.onConnectionStateChanged(arg); break;
					case EVENT_CONNECTED: l.onConnected(); break;
					case EVENT_FAILED: l.onConnectionFailed(text[0]); break;
					case EVENT_OPENED: l.onSessionOpened(); break;
					case EVENT_CLOSED: l.onSessionClosed(); break;
					// EVENT_REPLY: arg is the iface, and text holds the status, the data and the
					// data last sent.
					default: l.onMessageReply(arg, text[0], text[1], text[2]);
					}
				}
			}
		});
	}
}
