/*
 * Follows the app from its splash to the main menu and through the connection paths a user meets:
 * a good pin, a pin of the wrong length, a wrong pin, a link lost after connecting, and a feature
 * opened while not connected. Each check reads what the user would see (toasts, dialog titles,
 * started activities, stored preferences) together with ConnectionHandler's static connected flag
 * and the host's session state.
 */
package de.solraria.workshop.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.connection.ConnectionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class LaunchAndConnectionTest extends AppTestBase {

	/**
	 * Resolves a string resource, so the assertions compare against the app's own texts.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns null while no AlertDialog has been shown, so a waitFor on it keeps polling instead
	 * of throwing.
	 */
	private static String latestDialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void launchShowsTheLogoResetsShouldConnectAndOpensTheMainMenu() {
		Context app = RuntimeEnvironment.getApplication();
		// Sets should_connect to true beforehand, so the check after creation passes only if the
		// splash writes false.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("should_connect", true).commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		assertNotNull(((ImageView) splash.findViewById(R.id.imageViewSplashLogo)).getDrawable());
		// Read with a default of true, so a missing key fails the check too.
		assertFalse(app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("should_connect", true));
		// The splash starts the main menu only once a second of main-looper time has passed.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainMenuShowsFiveTilesAndATapOpensItsScreen() {
		launch();
		// The labels come from the grid's adapter rows in position order, the same positions 0 to
		// 4 that open uses.
		assertEquals(Arrays.asList("Technical details", "Tools", "More info", "Settings", "Extranet"),
				texts(main.get().findViewById(R.id.main_grid)));
		// open asserts that tile 1 starts ToolsActivity.
		open(main, 1, ToolsActivity.class);
	}

	@Test
	public void settingsTakeNameAndPinAndTheMainMenuConnects() {
		launchConnected();

		// The settings screen stored what launchConnected typed, read back through
		// SettingsActivity's getters.
		assertEquals(host.getSmartLink().get("name"), SettingsActivity.getDeviceName(main.get()));
		assertEquals(host.getSmartLink().get("pin"), SettingsActivity.getDevicePin(main.get()));
		assertEquals(text(R.string.succesfullyConnected), ShadowToast.getTextOfLatestToast());
		assertFalse(main.get().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("should_connect", true));
	}

	@Test
	public void aPinNotSixLongGivesTheWrongPinSizeDialogAndNoConnection() {
		// Five digits; this overload does not wait for a connection.
		launchConnected("12345");
		waitFor(() -> text(R.string.wrongPinSizeTitle).equals(latestDialogTitle()));
		assertFalse(ConnectionHandler.isSmartLinkConnected());
		// The short pin also leaves no data transfer dialog on the menu.
		assertFalse(main.get().isDataTransferDialogShowing());
	}

	@Test
	public void aWrongPinGivesTheWrongPinDialogAndADisconnect() {
		launchConnected("654321");
		// The link itself comes up with the wrong pin; the pin is checked only when a screen opens
		// a session.
		waitFor(ConnectionHandler::isSmartLinkConnected);
		// The technical details screen opens a session, which the device refuses.
		open(main, 0, TehnicalDataActivity.class);

		waitFor(() -> text(R.string.wrongPinTitle).equals(latestDialogTitle()));
		waitFor(() -> !ConnectionHandler.isSmartLinkConnected());
		// Besides the app's dialog and disconnect, the host's SmartLink is left with no open
		// session.
		assertFalse(host.getSmartLink().isSessionOpen());
	}

	@Test
	public void aLostLinkGivesTheDisconnectedDialog() throws Exception {
		launchConnected();
		// Stopping the host's SmartLink cuts the link from the device side, with no app call.
		host.getSmartLink().stop();

		waitFor(() -> !ConnectionHandler.isSmartLinkConnected());
		assertEquals(text(R.string.disconnected_from_smartlink_title), latestDialogTitle());
	}

	@Test
	public void aFeatureScreenWhileNotConnectedAsksForTheSettings() {
		launch();
		TehnicalDataActivity techData = open(main, 0, TehnicalDataActivity.class).get();
		// With no connection, the screen sends the user to the settings and finishes itself.
		assertEquals(SettingsActivity.class.getName(), shadowOf(techData).getNextStartedActivity().getComponent().getClassName());
		assertTrue(techData.isFinishing());
	}
}
