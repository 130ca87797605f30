/*
 * Checks the screens that need no connection: the tools grid and where each tile leads, the
 * catalog and error code lists, the about screen and the extranet page. Each test launches the
 * app, opens a screen through the grids as a user would, and compares the visible texts that texts
 * collects, including rows built by list adapters.
 */
package de.solraria.workshop.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import de.solraria.workshop.AppTestBase;
import de.solraria.workshop.R;
import de.solraria.workshop.activities.features.ActivationSessionActivity;
import de.solraria.workshop.activities.features.CustomizedPrintoutActivity;
import de.solraria.workshop.activities.features.GeolocActivity;
import de.solraria.workshop.activities.features.VProfilActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends AppTestBase {

	/** Taps the icon of the tools screen's tile `position`; returns the class of the screen it starts. */
	private String tapTool(int position) {
		clickTool(position);
		// peek leaves the started intent queued, so the caller must consume it before the next
		// tap; otherwise the next peek would see this intent again.
		return shadowOf(tools.get()).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void toolsShowSixTilesAndEachOpensItsScreen() {
		launch();
		tools = open(main, 1, ToolsActivity.class);

		assertEquals(Arrays.asList("Activation session", "Customized printout", "Geoloc", "DTCO catalog", "V-profil", "Error codes"),
				texts(tools.get().findViewById(R.id.tools_grid)));
		List<String> started = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			started.add(tapTool(i));
			// Consumes the intent that tapTool peeked, so tile i + 1 is read from a clean queue.
			shadowOf(tools.get()).getNextStartedActivity();
		}
		assertEquals(Arrays.asList(ActivationSessionActivity.class.getName(), CustomizedPrintoutActivity.class.getName(),
				GeolocActivity.class.getName(), DtcoCatalogActivity.class.getName(), VProfilActivity.class.getName(),
				ErrorCodesActivity.class.getName()), started);
	}

	@Test
	public void theCatalogListsTheVariantsOfItsFile() {
		launch();
		// Tile 3 of the tools is the catalog; each variant shows as a title row followed by a
		// description row.
		DtcoCatalogActivity catalog = openTool(3, DtcoCatalogActivity.class);

		assertEquals(Arrays.asList("V21-0001 - OEM A truck", "24 V, standard variant", "V21-0002 - OEM B van", "12 V, ADR variant"),
				texts(catalog.findViewById(R.id.listViewDtcoCatalog)));
	}

	@Test
	public void theErrorCodesListTheSmartLinkStatusCodesWithTheirMeaning() {
		launch();
		ErrorCodesActivity errorCodes = openTool(5, ErrorCodesActivity.class);

		List<String> rows = texts(errorCodes.findViewById(R.id.listViewErrorCodes));
		// Twelve codes, listed downward from FF: row i starts with 0xFF - i in two hex digits, so
		// row 7 is F8 and row 11 is F4.
		assertEquals(12, rows.size());
		for (int i = 0; i < 12; i++)
			assertEquals(String.format("%02X - ", 0xFF - i), rows.get(i).substring(0, 5));
		assertEquals("FF - Timeout: no answer from the tachograph", rows.get(0));
		assertEquals("F8 - Another session is active", rows.get(7));
		assertEquals("F4 - SmartLink in update mode", rows.get(11));
	}

	@Test
	public void moreInfoShowsTheAppsNameAndVersion() {
		launch();
		MoreInfoActivity moreInfo = open(main, 2, MoreInfoActivity.class).get();

		// Collects from the activity's content root, so every visible text view on the screen
		// counts, in layout order.
		assertEquals(Arrays.asList("DTCO Workshop", "Version 1.0"), texts(moreInfo.findViewById(android.R.id.content)));
	}

	@Test
	public void theExtranetLoadsItsAddress() {
		launch();
		ExtranetActivity extranet = open(main, 4, ExtranetActivity.class).get();

		WebView webView = (WebView) extranet.findViewById(R.id.webViewExtranet);
		// The WebView must have loaded exactly the address held in the extranet_address string.
		assertEquals(extranet.getString(R.string.extranet_address), shadowOf(webView).getLastLoadedUrl());
	}
}
