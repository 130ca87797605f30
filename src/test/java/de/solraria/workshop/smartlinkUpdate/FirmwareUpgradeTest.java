/*
 * Tests the firmware upgrade screen, opened as entry 3 of the main screen, against the host's
 * update service and device. It covers the device details shown, the offer dialog, a full upgrade
 * and a failed download. Requests the screen sends to the update service are recorded, and asked
 * checks them by Flag and Key. The last test checks NetworkTask on a truncated HTTP reply, using
 * its own one-connection HTTP server on loopback.
 */
package de.solraria.workshop.smartlinkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.network.NetworkCallback;
import de.solraria.workshop.network.NetworkTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SmartLinkStandIn;

public class FirmwareUpgradeTest extends AppTestBase {

	private static String text(FirmwareUpgrade screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Converts seconds since the epoch to a day in the default time zone; the expectations below
	 * use this same conversion.
	 */
	private static String day(long seconds) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(seconds * 1000));
	}

	/**
	 * Returns true only if a single recorded request carries both the flag and the key.
	 */
	private boolean asked(String flag, String key) {
		for (JsonObject request : host.getUpdateService().getRequests())
			if (request.get("Flag").getAsString().equals(flag) && request.get("Key").getAsString().equals(key))
				return true;
		return false;
	}

	/** Waits for the offer of the newer firmware. */
	private static AlertDialog waitForTheOffer() {
		String title = RuntimeEnvironment.getApplication().getString(R.string.firmwareupgradeprogresstitle);
		// The offer is the newest alert dialog, still showing, with the upgrade title.
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void settingsWhileConnectedShowTheSmartLinkAndUpgradeItsFirmware() {
		// The device is taken before launch, so its firmware and last update date can be read
		// after the upgrade.
		SmartLinkStandIn smartLink = host.getSmartLink();
		launchConnected();
		FirmwareUpgrade screen = open(main, 3, FirmwareUpgrade.class).get();

		AlertDialog offer = waitForTheOffer();
		assertEquals(Arrays.asList("2.1", "1.2.3", day(1751284800), "No last previous upgrade !", "SL0001-2411-0451", day(1730808000), "123456"),
				Arrays.asList(text(screen, R.id.hardware_version_value), text(screen, R.id.firmware_version_value),
						text(screen, R.id.firmware_date), text(screen, R.id.date_last_version_value),
						text(screen, R.id.sereial_number_value), text(screen, R.id.production_number_value), text(screen, R.id.pinlbl)));
		// The check request has Flag 1 and carries the current firmware as its Key: 010203, shown
		// as 1.2.3.
		assertTrue(asked("1", "010203"));

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer must end with version 1.3.0 shown and a request with Flag 2 and Key
		// 010300.
		waitFor(() -> text(screen, R.id.firmware_version_value).equals("1.3.0") && asked("2", "010300"));
		assertEquals("010300", smartLink.getFirmware());
		// The last upgrade date shown must match the date the device holds after the upload.
		assertEquals(day(smartLink.getLastUpdate()), text(screen, R.id.date_last_version_value));
	}

	@Test
	public void aFailedDownloadEndsTheUpgradeWithNothingUploaded() {
		launchConnected();
		open(main, 3, FirmwareUpgrade.class);
		AlertDialog offer = waitForTheOffer();
		// Stopping the service after the offer has appeared makes the download fail once the offer
		// is accepted.
		host.getUpdateService().stop();

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The failure must close the progress dialog, release the wake lock and leave the firmware
		// at 010203.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("010203", host.getSmartLink().getFirmware());
	}

	@Test
	public void aResponseCutShortIsAFailure() throws Exception {
		// Port 0 picks a free port, and a backlog of 1 is enough for the single connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket peer = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII));
					// Skips the request line and the headers up to the blank line that ends them.
					while (!request.readLine().isEmpty())
						;
					// Content-Length promises 100 bytes, but fewer are sent before the socket
					// closes.
					peer.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"Status\":1\n".getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
					// the test fails on no answer
				}
			}).start();
			// The callback may run off the test thread, so the list is thread-safe for waitFor to
			// read.
			List<Object> results = new CopyOnWriteArrayList<Object>();
			new NetworkTask(RuntimeEnvironment.getApplication(), new NetworkCallback() {
				public void onSuccess(String output) {
					results.add(output);
				}

				public void onFailure(Exception ex) {
					results.add(ex);
				}
			}, -1).execute(new URL("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/"));
			waitFor(() -> !results.isEmpty());
			// If the task reported success, the assertion message shows what was received.
			assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof Exception);
		}
	}
}
