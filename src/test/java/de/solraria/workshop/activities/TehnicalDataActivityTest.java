/*
 * Opens the technical details screen on a connected app and checks the full list of label and
 * value rows it builds from the tachograph's replies.
 */
package de.solraria.workshop.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;

import org.junit.Test;

import java.util.Arrays;

public class TehnicalDataActivityTest extends AppTestBase {

	@Test
	public void technicalDetailsListTheRowsOfAllReads() {
		launchConnected();
		// The list view is kept so that the wait below re-reads its adapter rows on each poll.
		View list = open(main, 0, TehnicalDataActivity.class).get().findViewById(R.id.listTechData);

		// Motion conflict is the last label, so once it appears the whole list can be compared.
		waitFor(() -> texts(list).contains("Motion conflict"));
		// Rows alternate label and value. Values are compared as shown, including the trailing
		// spaces of the registration number and each N.A. entry.
		assertEquals(Arrays.asList(
				"Vehicle registration number (VRN)", "B-WS 1126    ",
				"Vehicle identification number (VIN)", "ZZW1WS2026D000451",
				"Serial number", "00045120261201A17",
				"Software number", "0320",
				"Product number", "41205",
				"Voltage", "24 V",
				"Display technology", "positive ASTN",
				"Display colour", "greenish white",
				"Front", "without Logo",
				"Housing", "standard",
				"IMS", "IMS feature enabled",
				"Consecutive number", "007",
				"Heartbeat", "enabled",
				"Remote functions", "disabled",
				"Counter on display", "enabled",
				"Counter on diagnostic", "disabled",
				"CAN 1 speed", "N.A.",
				"CAN 2 speed", "N.A.",
				"CAN 1 variant", "ISO",
				"CAN 2 variant", "29 bit",
				"RDC IC", "enabled",
				"CAN 1 configuration", "enabled",
				"CAN 2 configuration", "disabled",
				"CAN 1 ignition wake-up", "N.A.",
				"CAN 2 ignition wake-up", "N.A.",
				"System name", "TACHO 4.1A",
				"Transmission repetition time", "N.A.",
				"Motion conflict", "enabled"), texts(list));
	}
}
