/*
 * Drives SmartLinkService against the host's SmartLink over Robolectric's Bluetooth and records
 * every listener callback as one string in a shared list. The helpers start an action and then
 * wait for the list to grow, so each assertion compares the whole ordered sequence: connection
 * states, connected, session opened or closed, and replies written as iface, status, reply data
 * and command. Together the tests pin down when sendMessage sends, keeps or refuses a message, how
 * a refused pin drops kept messages, what the device answers to a stale token, and that a repeated
 * disconnect is reported once.
 */
package de.solraria.dtco.bt.service;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import de.solraria.workshop.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link's rules, through the real SmartLinkService and the SmartLink stand-in.
 */
public class SmartLinkServiceTest extends AppTestBase {

	/**
	 * The reply data expected for the K-line read 22F190, compared exactly as given.
	 */
	private static final String VIN = "62F1905A5A573157533230323644303030343531";

	private SmartLinkService service;
	private final List<String> events = new ArrayList<String>();

	/**
	 * onServicesBound records nothing, so it never shifts the event counts the tests wait for.
	 */
	private final SmartLinkListener listener = new SmartLinkListener() {
		public void onConnected() { events.add("connected"); }
		public void onConnectionFailed(String errorMessage) { events.add("failed " + errorMessage); }
		public void onSessionOpened() { events.add("opened"); }
		public void onSessionClosed() { events.add("closed"); }
		public void onConnectionStateChanged(int newState) { events.add("state " + newState); }
		public void onServicesBound() { }
		public void onMessageReply(int iface, String error, String replyData, String commandSent) {
			events.add(iface + " " + error + " " + replyData + " " + commandSent);
		}
	};

	@Before
	public void connectService() {
		// The adapter is enabled and the listener added before any test action, so no callback
		// goes unrecorded.
		BluetoothAdapter.getDefaultAdapter().enable();
		service = host.getService();
		service.addListener(listener);
	}

	private void connect(String pin) {
		// Counts the events first, so the wait needs a "connected" at or past that index rather
		// than one left over from an earlier connect.
		int before = events.size();
		service.connect(host.getSmartLink().get("name"), pin);
		waitFor(() -> events.lastIndexOf("connected") >= before);
	}

	private void waitForEvents(int count) {
		waitFor(() -> events.size() >= count);
	}

	@Test
	public void messagesSentBeforeASessionGoOutInOrderOnceItOpens() {
		// -1: with no connection the message is refused and not kept, as the final list shows no
		// reply for it.
		assertEquals(-1, service.sendMessage(SmartLinkMessage.IFACE_KLINE, "22F190"));
		connect(host.getSmartLink().get("pin"));
		// 0: connected but without a session, so the message is kept and a session is opened for
		// it.
		assertEquals(0, service.sendMessage(SmartLinkMessage.IFACE_KLINE, "22F190"));
		assertEquals(0, service.sendMessage(SmartLinkMessage.IFACE_CONFIG, "01"));
		// Six events: two states, connected, opened and one reply for each kept message.
		waitForEvents(6);
		// 1: the session is open now, so the message goes out at once.
		assertEquals(1, service.sendMessage(SmartLinkMessage.IFACE_KLINE, "22F190"));
		waitForEvents(7);

		// The K-line reply comes before the config reply, the same order in which the messages
		// were kept.
		assertEquals(Arrays.asList("state 1", "state 2", "connected", "opened", "0 00 " + VIN + " 22F190",
				"2 00 01303130323033 01", "0 00 " + VIN + " 22F190"), events);
	}

	@Test
	public void aWrongPinGivesF3AndDropsTheKeptMessages() {
		// The link connects with any pin; only opening a session checks the pin.
		connect("654321");
		service.sendMessage(SmartLinkMessage.IFACE_KLINE, "22F190");
		// Four events: the three of connecting, plus the session iface 4 reporting F3. The kept
		// 22F190 gets no reply of its own.
		waitForEvents(4);
		// the next send opens again
		assertEquals(0, service.sendMessage(SmartLinkMessage.IFACE_KLINE, "22F18C"));
		// Waits for the second F3. 22F18C is dropped too, since the final list holds no K-line
		// reply.
		waitForEvents(5);
		// An explicit open with the right pin, with nothing kept, yields only opened.
		service.openSession(host.getSmartLink().get("pin"));
		waitForEvents(6);
		service.sendMessage(SmartLinkMessage.IFACE_CONFIG, "01");
		waitForEvents(7);

		assertEquals(Arrays.asList("state 1", "state 2", "connected", "4 F3 01 01363534333231", "4 F3 01 01363534333231",
				"opened", "2 00 01303130323033 01"), events);
	}

	@Test
	public void aFrameWithoutTheSessionsTokenGetsF8() {
		connect(host.getSmartLink().get("pin"));
		service.sendMessage(SmartLinkMessage.IFACE_CONFIG, "01");
		waitForEvents(5);
		// the service hears of the closed session only after the frame has gone with its token
		synchronized (service) {
			service.forceCloseSession();
			// The send still carries the old token, so the device answers with status F8 and empty
			// reply data, hence the two spaces in the expected string.
			service.sendMessage(SmartLinkMessage.IFACE_KLINE, "22F190");
		}
		waitForEvents(7);

		assertEquals(Arrays.asList("state 1", "state 2", "connected", "opened", "2 00 01303130323033 01", "closed",
				"0 F8  22F190"), events);
	}

	@Test
	public void disconnectReportsTheFailureOnce() {
		connect(host.getSmartLink().get("pin"));
		// The second disconnect adds no events: only one state 0 and one "failed Disconnected"
		// appear.
		service.disconnect();
		service.disconnect();
		// Reconnecting afterwards gives a fresh state 1, state 2 and connected, so the service can
		// be used again after a disconnect.
		connect(host.getSmartLink().get("pin"));

		assertEquals(Arrays.asList("state 1", "state 2", "connected", "state 0", "failed Disconnected", "state 1", "state 2", "connected"), events);
	}
}
