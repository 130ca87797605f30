/*
 * Shows a grid dashboard of six tool entries. Each entry pairs an icon, a label taken from string
 * resources, and the activity class it stands for. onCreate builds the entries and then hands them
 * to a ToolsDashboardItemsAdapter on the grid. A configuration change recreates the activity, so
 * onCreate runs again and reloads the labels and the layout.
 */
package de.solraria.workshop.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import de.solraria.workshop.R;
import de.solraria.workshop.activities.features.ActivationSessionActivity;
import de.solraria.workshop.activities.features.CustomizedPrintoutActivity;
import de.solraria.workshop.activities.features.GeolocActivity;
import de.solraria.workshop.activities.features.VProfilActivity;
import de.solraria.workshop.adapter.ToolsDashboardItemsAdapter;
import de.solraria.workshop.container.ToolsDashBoardItem;

public class ToolsActivity extends Activity {
	private static final String TAG = "de.solraria.workshopapp.inappbilling";	
	private Context context;
	private GridView gridview; 
	/**
	 * The array is static and shared by all instances, but each onCreate replaces it, so it holds
	 * the labels from the most recent creation.
	 */
	private static ToolsDashBoardItem[] toolItems;
	private ImageView testResetPurchases;
	private boolean inAppPurchaseSetup = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_layout);

		context = this;

		// The adapter gets the array in getViews, so the entries must exist before that call.
		initializeToolItems();

		getViews();
	} 

	private void initializeToolItems(){
		// The size is fixed at six, so a seventh entry needs a larger array or it throws
		// ArrayIndexOutOfBoundsException.
		toolItems= new ToolsDashBoardItem[6]; 
		toolItems[0] = new ToolsDashBoardItem(R.drawable.technical_details_icon, 
				getResources().getString(R.string.tools_activations_session), ActivationSessionActivity.class);
		
		toolItems[1] = new ToolsDashBoardItem(R.drawable.feature_customized_printout_icon, 
				getResources().getString(R.string.tools_customized_printout), CustomizedPrintoutActivity.class);
		
		toolItems[2] = new ToolsDashBoardItem(R.drawable.feature_geoloc_icon, 
				getResources().getString(R.string.tools_geoloc), GeolocActivity.class);
		
		toolItems[3] = new ToolsDashBoardItem(R.drawable.feature_catalog_icon, 
				getResources().getString(R.string.tools_catalog), DtcoCatalogActivity.class);
		
		toolItems[4] = new ToolsDashBoardItem(R.drawable.feature_vprofil_icon, 
				getResources().getString(R.string.tools_vprofile), VProfilActivity.class);
		
		toolItems[5] = new ToolsDashBoardItem(R.drawable.feature_errorcode_icon, 
				getResources().getString(R.string.tools_errorcodes), ErrorCodesActivity.class);
	}
	
	private void getViews() { 
		gridview = (GridView) findViewById(R.id.tools_grid);
		gridview.setAdapter(new ToolsDashboardItemsAdapter(this, toolItems));
	}

	@Override
	protected void onPause() { 

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// recreate runs onCreate again instead of adjusting views in place, which rebuilds the
		// items and the adapter for the new configuration.
		recreate();
	}

	
}
