/*
 * Drives the geolocation tool, opened as tool 2 after a connected launch, through its recording
 * settings and its route display. Settings tests type four values in FIELDS order, press write and
 * then compare the device's FD8B value, where each value has become four hex digits. Input that
 * fails validation must leave FD8B unchanged. Route tests pick a period type on the spinner, set
 * dates through the newest DatePickerDialog and press show route. They then read the map's
 * polyline list and the record list. Where a test needs other dates, restartWith moves the data
 * file's days before launch.
 */
package de.solraria.workshop.activities.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.activities.ToolsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GeolocActivityTest extends AppTestBase {

	/**
	 * The order is shared by write, fields and the error check, and it matches the four two-byte
	 * groups of FD8B.
	 */
	private static final int[] FIELDS = { R.id.editTextGeolocCyclesRecordsMinTimeInterval, R.id.editTextGeolocCyclesDistanceInterval,
			R.id.editTextGeolocCyclesTimeIntervalForDriving, R.id.editTextGeolocCyclesTimeIntervalForStanding };

	/**
	 * Resolves a string resource of the running application, so expectations follow the app's
	 * resources rather than fixed text.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static List<String> fields(Activity geoloc) {
		List<String> values = new ArrayList<String>();
		for (int id : FIELDS)
			values.add(((EditText) geoloc.findViewById(id)).getText().toString());
		return values;
	}

	/** Chooses the custom recording settings, types the four values and presses "write". */
	private static void write(Activity geoloc, String... values) {
		geoloc.findViewById(R.id.radioCustom).performClick();
		// values needs at least four entries; a shorter array throws
		// ArrayIndexOutOfBoundsException before write is pressed.
		for (int i = 0; i < FIELDS.length; i++)
			type(geoloc, FIELDS[i], values[i]);
		geoloc.findViewById(R.id.geolog_cyclesSettingWriteCurrentValues).performClick();
	}

	/** Taps a date's pick button and sets that day of December 2026 in the date picker. */
	private static void pickDate(Activity geoloc, int button, int day) {
		pickDate(geoloc, button, 2026, Calendar.DECEMBER, day);
	}

	/**
	 * month is a zero-based Calendar constant, as DatePickerDialog.updateDate expects, so DECEMBER
	 * is 11.
	 */
	private static void pickDate(Activity geoloc, int button, int year, int month, int day) {
		geoloc.findViewById(button).performClick();
		// This only works if the click opened a DatePickerDialog as the newest dialog; any other
		// dialog fails the cast.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button queued on the main looper, so the chosen date is in place
		// before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	private static String dayShown(Activity geoloc) {
		return ((TextView) geoloc.findViewById(R.id.textViewDayForRecords)).getText().toString();
	}

	/**
	 * Shows the route and checks the records of the data file's day (2026-12-11, or the day they
	 * were moved to): the 20 positions as one line on the map, beginning at the first record with
	 * a position, and all 21 records in the day's list.
	 */
	private static void assertRouteOfTheDay(GeolocActivity geoloc, String day) {
		geoloc.findViewById(R.id.showRoute).performClick();
		// getPolylines hands back the map's own list, so the lambda below sees lines that are
		// added after this call.
		List<PolylineOptions> lines = ((MapFragment) geoloc.getFragmentManager().findFragmentById(R.id.map)).getMap().getPolylines();
		waitFor(() -> !lines.isEmpty());
		// Exactly one line is expected, so a second show route or a route split into parts fails
		// here.
		assertEquals(1, lines.size());
		List<LatLng> route = lines.get(0).getPoints();
		// There are twenty points from 21 records because one record has no position; it is listed
		// but not drawn.
		assertEquals(20, route.size());
		assertEquals(49.02027, route.get(0).latitude, 1e-5);
		assertEquals(12.05089, route.get(0).longitude, 1e-5);
		assertEquals(49.58905, route.get(19).latitude, 1e-5);
		assertEquals(11.00766, route.get(19).longitude, 1e-5);

		assertEquals(day, dayShown(geoloc));
		ListView records = geoloc.findViewById(R.id.listViewMpdrDataListView);
		assertEquals(21, records.getAdapter().getCount());
		// Times are prefixed with the day shown, so moving the data to another day moves these
		// expectations with it.
		assertEquals(day + " 06:30:12", timeOf(records, 0));
		assertEquals(day + " 14:32:50", timeOf(records, 20));
	}

	/**
	 * Builds a row view with no recycled view and reads the first text under its time stamp view.
	 */
	private static String timeOf(ListView records, int row) {
		return texts(records.getAdapter().getView(row, null, records).findViewById(R.id.mprDataListTimeStampValue)).get(0);
	}

	@Test
	public void recordingSettingsAreReadAndWritten() {
		launchConnected();
		GeolocActivity geoloc = openTool(2, GeolocActivity.class);
		geoloc.findViewById(R.id.geolog_cyclesSettingReadCurrentValues).performClick();
		// Reading is finished once the success toast appears; the fields hold the device's values
		// only after that.
		waitFor(() -> text(R.string.SetReadSucc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("60", "5.0", "300", "3600"), fields(geoloc));

		write(geoloc, "30", "2.5", "120", "600");
		waitFor(() -> text(R.string.SetWritSucc).equals(ShadowToast.getTextOfLatestToast()));
		// Each value is sent as four hex digits: 30 gives 001E, 2.5 as 25 tenths gives 0019, 120
		// gives 0078 and 600 gives 0258.
		assertEquals("001E001900780258", host.getSmartLink().getDid("FD8B"));

		// an interval above 32767 still fits the two bytes sent
		ShadowToast.reset();
		write(geoloc, "60", "5.0", "300", "36000");
		waitFor(() -> text(R.string.SetWritSucc).equals(ShadowToast.getTextOfLatestToast()));
		// Here 60, 5.0 as 50, 300 and 36000 give 003C, 0032, 012C and 8CA0.
		assertEquals("003C0032012C8CA0", host.getSmartLink().getDid("FD8B"));
	}

	@Test
	public void settingsOutOfRangeOrMissingAreMarkedAndNotWritten() {
		launchConnected();
		GeolocActivity geoloc = openTool(2, GeolocActivity.class);
		// All four values are rejected at once, and each field carries its own error; the last two
		// fields share gelocVal3.
		write(geoloc, "4", "0.05", "3", "64256");
		assertEquals(text(R.string.plsAgainCheckValue), ShadowToast.getTextOfLatestToast());
		List<String> errors = new ArrayList<String>();
		for (int id : FIELDS)
			errors.add(String.valueOf(((EditText) geoloc.findViewById(id)).getError()));
		// getError is passed through String.valueOf, so a field without an error compares as
		// "null".
		assertEquals(Arrays.asList(text(R.string.gelocVal1), text(R.string.gelocVal2), text(R.string.gelocVal3), text(R.string.gelocVal3)), errors);

		ShadowToast.reset();
		// One empty field is enough to refuse the write.
		write(geoloc, "60", "5.0", "", "3600");
		assertEquals(text(R.string.plsAgainCheckValue), ShadowToast.getTextOfLatestToast());
		assertFalse(geoloc.isDataTransferDialogShowing());
		// FD8B still holds the device's starting values 60, 5.0, 300 and 3600, which are the
		// values the read test finds, so nothing was sent.
		assertEquals("003C0032012C0E10", host.getSmartLink().getDid("FD8B"));
	}

	@Test
	public void theRouteOfADayIsDrawnAndListed() {
		launchConnected();
		GeolocActivity geoloc = openTool(2, GeolocActivity.class);
		((Spinner) geoloc.findViewById(R.id.spinnerPeriodType)).setSelection(1);
		pickDate(geoloc, R.id.startPickDate, 11);
		assertRouteOfTheDay(geoloc, "2026-12-11");
	}

	@Test
	public void aPeriodWithAnEmptyDayGivesTheSameRoute() {
		launchConnected();
		GeolocActivity geoloc = openTool(2, GeolocActivity.class);
		((Spinner) geoloc.findViewById(R.id.spinnerPeriodType)).setSelection(2);
		// 2026-12-10 has no records, and the period must still give the route of the 11th.
		pickDate(geoloc, R.id.startPickDate, 10);
		pickDate(geoloc, R.id.endPickDate, 11);
		assertRouteOfTheDay(geoloc, "2026-12-11");
	}

	@Test
	public void aPeriodOverTheNewYearKeepsTheDaysBetween() throws Exception {
		// Moves the data file's day to 2025-12-31, so the period from 30 December 2025 to 1
		// January 2026 spans the year end.
		restartWith("2026-12-11", "2025-12-31");
		launchConnected();
		GeolocActivity geoloc = openTool(2, GeolocActivity.class);
		((Spinner) geoloc.findViewById(R.id.spinnerPeriodType)).setSelection(2);
		pickDate(geoloc, R.id.startPickDate, 2025, Calendar.DECEMBER, 30);
		pickDate(geoloc, R.id.endPickDate, 2026, Calendar.JANUARY, 1);
		assertRouteOfTheDay(geoloc, "2025-12-31");
	}

	@Test
	public void aShownDayStaysOnARestartAndANewRouteListsItsOwnDays() throws Exception {
		// the first record on 2026-12-10: a period of two days
		restartWith("mpdr\\.1=2026-12-11", "mpdr.1=2026-12-10");
		launchConnected();
		// The screen is opened step by step rather than with openTool, so that the
		// ActivityController is kept for lifecycle calls.
		tools = open(main, 1, ToolsActivity.class);
		clickTool(2);
		ActivityController<GeolocActivity> screen = follow(tools, GeolocActivity.class);
		GeolocActivity geoloc = screen.get();
		Spinner periodType = geoloc.findViewById(R.id.spinnerPeriodType);
		periodType.setSelection(2);
		pickDate(geoloc, R.id.startPickDate, 10);
		pickDate(geoloc, R.id.endPickDate, 11);
		geoloc.findViewById(R.id.showRoute).performClick();
		View next = geoloc.findViewById(R.id.ImageButtonRightArrow);
		// The right arrow appears once a second day can be shown, while the first day, 2026-12-10,
		// is on screen.
		waitFor(() -> next.getVisibility() == View.VISIBLE);
		assertEquals("2026-12-10", dayShown(geoloc));

		// Stops and restarts the activity; the day shown must survive this.
		screen.pause().stop().restart().start().resume();
		assertEquals("2026-12-10", dayShown(geoloc));

		periodType.setSelection(1);
		pickDate(geoloc, R.id.startPickDate, 11);
		geoloc.findViewById(R.id.showRoute).performClick();
		waitFor(() -> dayShown(geoloc).equals("2026-12-11"));
		// A one-day route hides the arrow again.
		assertEquals(View.INVISIBLE, next.getVisibility());
	}
}
