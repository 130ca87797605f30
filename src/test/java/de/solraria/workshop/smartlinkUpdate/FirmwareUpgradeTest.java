package de.solraria.workshop.smartlinkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import standin.SmartLinkStandIn;

public class FirmwareUpgradeTest extends AppTestBase {

	private static String text(FirmwareUpgrade screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String day(long seconds) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(seconds * 1000));
	}

	private boolean asked(String flag, String key) {
		for (JsonObject request : host.getUpdateService().getRequests())
			if (request.get("Flag").getAsString().equals(flag) && request.get("Key").getAsString().equals(key))
				return true;
		return false;
	}

	@Test
	public void settingsWhileConnectedShowTheSmartLinkAndUpgradeItsFirmware() {
		SmartLinkStandIn smartLink = host.getSmartLink();
		launchConnected();
		FirmwareUpgrade screen = open(main, 3, FirmwareUpgrade.class).get();

		String title = RuntimeEnvironment.getApplication().getString(R.string.firmwareupgradeprogresstitle);
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
		});
		assertEquals(Arrays.asList("2.1", "1.2.3", day(1751284800), "No last previous upgrade !", "SL0001-2411-0451", day(1730808000), "123456"),
				Arrays.asList(text(screen, R.id.hardware_version_value), text(screen, R.id.firmware_version_value),
						text(screen, R.id.firmware_date), text(screen, R.id.date_last_version_value),
						text(screen, R.id.sereial_number_value), text(screen, R.id.production_number_value), text(screen, R.id.pinlbl)));
		assertTrue(asked("1", "010203"));

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(screen, R.id.firmware_version_value).equals("1.3.0") && asked("2", "010300"));
		assertEquals("010300", smartLink.getFirmware());
		assertEquals(day(smartLink.getLastUpdate()), text(screen, R.id.date_last_version_value));
	}
}
