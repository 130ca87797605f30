/*
 * Drives a minimal subclass of BtBaseActivity through Robolectric, where each hook records what it
 * receives in a list that the tests compare. Binding the services triggers connect, the connection
 * sends one K-line read, and its answer arrives through onMessageReply. A second test leaves
 * Bluetooth off and checks the enable request and the effect of refusing it.
 */
package de.solraria.dtco.bt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import de.solraria.workshop.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library as the README shows it: a subclass of BtBaseActivity.
 */
public class BtBaseActivityTest extends AppTestBase {

	/**
	 * Each hook appends one event, so the list's order is the order in which the base class calls
	 * the hooks.
	 */
	public static class ReadVinActivity extends BtBaseActivity {
		final List<String> events = new ArrayList<String>();

		@Override
		protected void onServicesBound() {
			// Runs once the services are bound; the name and pin are passed as given.
			connect("SmartLink-0001", "123456");
		}

		@Override
		protected void onConnected() {
			events.add("connected");
			// Sent before any session is open, so the service keeps it and sends it after the
			// session opens; that is why its reply comes third.
			sendMessage(IFACE_KLINE, "22F190");
		}

		@Override
		protected void onSessionOpened() {
			events.add("opened");
		}

		@Override
		protected void onMessageReply(int iface, String error, String replyData, String commandSent) {
			events.add(iface + " " + error + " " + replyData + " " + commandSent);
		}
	}

	@Test
	public void aSubclassConnectsAndItsHooksGetTheSessionAndTheReply() {
		BluetoothAdapter.getDefaultAdapter().enable();
		ReadVinActivity activity = Robolectric.buildActivity(ReadVinActivity.class).setup().get();
		// Three events are expected: connected, opened and the one reply. waitFor idles the main
		// looper meanwhile so that callbacks posted there are delivered.
		waitFor(() -> activity.events.size() >= 3);

		// The reply reads as iface 0 (K-line), status 00, then 62F190 followed by the value the
		// host's SmartLink holds for F190, then the command sent.
		assertEquals(Arrays.asList("connected", "opened", "0 00 62F190" + host.getSmartLink().getDid("F190") + " 22F190"), activity.events);
	}

	@Test
	public void bluetoothOffAsksToEnableItAndARefusalLeaves() {
		// Here the adapter is left as Robolectric starts it, not enabled, so the activity asks for
		// it with a started-for-result intent.
		ReadVinActivity activity = Robolectric.buildActivity(ReadVinActivity.class).setup().get();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		// Answering the request with RESULT_CANCELED must show the toast and finish the activity.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("Bluetooth was not enabled. Leaving.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
