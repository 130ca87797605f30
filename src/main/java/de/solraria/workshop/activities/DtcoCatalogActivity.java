package de.solraria.workshop.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.container.VariantsOverviewEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists the DTCO variants from the catalog file in the assets
 */
public class DtcoCatalogActivity extends Activity {
	private static final String CATALOG_FILE = "dtco_catalog.csv";
	private ArrayList<VariantsOverviewEntry> entries = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dtco_catalog);

		// Read before the adapter is set, so the list is complete when first shown.
		readCatalog();

		ListView list = (ListView) findViewById(R.id.listViewDtcoCatalog);
		list.setAdapter(new VariantsAdapter(this, entries));
	}

	/**
	 * The first line is the header; every other line is one row of 21 fields separated by ';',
	 * in the order of the VariantsOverviewEntry constructor.
	 */
	private void readCatalog() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(CATALOG_FILE), "UTF-8"));
			// The header line is read and dropped; an empty file leaves the list empty.
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				// Limit -1 keeps trailing empty fields, so a row ending in empty columns still has
				// 21. Fields beyond 21 are ignored.
				String[] f = line.split(";", -1);
				// Rows with fewer fields are skipped.
				if (f.length < 21)
					continue;
				entries.add(new VariantsOverviewEntry(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7],
						f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17], f[18], f[19], f[20]));
			}
			reader.close();
		} catch (IOException e) {
			// Rows read before the error stay in the list.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the DTCO 2.1 variant, OEM and type of a row, with its voltage and remark below.
	 */
	private static class VariantsAdapter extends ArrayAdapter<VariantsOverviewEntry> {

		public VariantsAdapter(Context context, ArrayList<VariantsOverviewEntry> entries) {
			// ArrayAdapter fills text1 with the item's toString(); getView overwrites it.
			super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			VariantsOverviewEntry e = getItem(position);
			((TextView) v.findViewById(android.R.id.text1)).setText(e.dtco21 + " - " + e.oem + " " + e.type);
			((TextView) v.findViewById(android.R.id.text2)).setText(e.volt + ", " + e.remark);
			return v;
		}
	}
}
