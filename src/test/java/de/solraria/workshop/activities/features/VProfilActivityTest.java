/*
 * Tests the speed profile tool, opened as tool 4 after a connected launch. The tool downloads
 * speed records and lists each driving day with its session count and total minutes. Tapping a
 * day's graph button opens Speed_graph_dialog, whose GraphView holds one series of 1440 points,
 * one for each minute of the day. Where a test needs other records, restartWith edits the data
 * file before launch.
 */
package de.solraria.workshop.activities.features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.dialog.Speed_graph_dialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VProfilActivityTest extends AppTestBase {

	@Test
	public void theSpeedDownloadListsTheDrivingDayAndItsSpeedGraph() {
		launchConnected();
		VProfilActivity vprofil = openTool(4, VProfilActivity.class);

		ListView days = vprofil.findViewById(R.id.listViewAvailableDrivinTimeFrames);
		// The adapter is set only when the download has ended.
		waitFor(() -> days.getAdapter() != null);
		// 170 min is the sum of the six driven spans below: 10 + 75 + 12 + 25 + 8 + 40.
		assertEquals(Arrays.asList("2026-12-11", "Driving sessions: 3", "Total driving time: 170 min"), texts(days));

		days.getAdapter().getView(0, null, days).findViewById(R.id.imageButtonShowSpeedGraph).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof Speed_graph_dialog);
		View graphDialog = ShadowDialog.getLatestDialog().findViewById(R.id.speedGraph);
		List<GraphViewSeries> series = findFirst(graphDialog, GraphView.class).getSeries();
		assertEquals(1, series.size());
		// the driven minutes of the day (first minute, minutes, km/h), as the data file has them
		int[][] driven = { { 6 * 60 + 30, 10, 45 }, { 6 * 60 + 40, 75, 80 }, { 7 * 60 + 55, 12, 50 }, { 10 * 60 + 20, 25, 42 },
				{ 13 * 60 + 45, 8, 35 }, { 13 * 60 + 53, 40, 62 } };
		// Minutes without driving stay 0. The first span fills minutes 390 to 399 with 45 km/h.
		double[] expected = new double[1440];
		for (int[] d : driven)
			Arrays.fill(expected, d[0], d[0] + d[1], d[2]);
		GraphViewData[] points = series.get(0).getValues();
		double[] speeds = new double[points.length];
		// Each point's X must equal its index, and there must be exactly 1440 points, or
		// assertArrayEquals fails.
		for (int minute = 0; minute < points.length; minute++) {
			assertEquals(minute, points[minute].valueX, 0);
			speeds[minute] = points[minute].valueY;
		}
		assertArrayEquals(expected, speeds, 0);
	}

	@Test
	public void drivingOverMidnightListsBothDays() throws Exception {
		// Replaces every speed line from speed.1 to the end with three records. The 11th gets 20
		// min and the 12th gets 15 and 5 min, which gives 1 and 2 sessions of 20 min each.
		restartWith("(?s)speed\\.1=.*", "speed.1=2026-12-11 23:30;20;70\nspeed.2=2026-12-12 00:10;15;55\nspeed.3=2026-12-12 02:00;5;30\n");
		launchConnected();
		VProfilActivity vprofil = openTool(4, VProfilActivity.class);

		ListView days = vprofil.findViewById(R.id.listViewAvailableDrivinTimeFrames);
		waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("2026-12-11", "Driving sessions: 1", "Total driving time: 20 min",
				"2026-12-12", "Driving sessions: 2", "Total driving time: 20 min"), texts(days));

		days.getAdapter().getView(1, null, days).findViewById(R.id.imageButtonShowSpeedGraph).performClick();
		View graphDialog = ShadowDialog.getLatestDialog().findViewById(R.id.speedGraph);
		GraphViewData[] points = findFirst(graphDialog, GraphView.class).getSeries().get(0).getValues();
		// The point index is the minute of the day: 00:10 is minute 10 at 55 km/h, and 02:00 is
		// minute 120 at 30 km/h.
		assertEquals(55, points[10].valueY, 0);
		assertEquals(30, points[120].valueY, 0);
	}

	@Test
	public void aDownloadNeverAnsweredIsRetriedThenTheDisconnectedDialogShows() throws Exception {
		// The (?m) anchor puts the unanswered=3604 line just before the line that starts with
		// name=.
		restartWith("(?m)^name=", "unanswered=3604\nname=");
		launchConnected();
		VProfilActivity vprofil = openTool(4, VProfilActivity.class);

		// a retry every 10 s, three of them, and 10 s later the dialog
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.disconnected_from_smartlink_title),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Once the disconnect dialog has appeared, the data transfer dialog must be closed.
		assertFalse(vprofil.isDataTransferDialogShowing());
	}
}
