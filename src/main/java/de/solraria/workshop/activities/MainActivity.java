/*
 * Sets up the main menu as a grid of five icon-and-title tiles whose clicks go to
 * OnMainMenuItemSellected. The activity is kept in a static context, so triggerSmartlinkSettings
 * can set the "should_connect" flag in the private "myPrefs" preferences without being handed a
 * context.
 */
package de.solraria.workshop.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;

import de.solraria.workshop.R;
import de.solraria.workshop.adapter.MainMenuDashboardItemsAdapter;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.container.DashboardItem;
import de.solraria.workshop.listeners.OnMainMenuItemSellected;

/**
 * The main tiled menu
 */
public class MainActivity extends ConnectionHandler {
	/**
	 * ConnectionHandler reads the SmartLink settings through this context.
	 */
	public static Context mContext;
	private GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Until the first onCreate has run, mContext is null and triggerSmartlinkSettings throws
		// NullPointerException. Afterwards it holds the most recently created MainActivity.
		mContext = this;

		// The order must match the constants of OnMainMenuItemSellected.
		DashboardItem[] items = new DashboardItem[] {
				new DashboardItem(R.drawable.technical_details_icon, getString(R.string.menu_technical_details)),
				new DashboardItem(R.drawable.tools_icon, getString(R.string.menu_tools)),
				new DashboardItem(R.drawable.more_info_icon, getString(R.string.menu_more_info)),
				new DashboardItem(R.drawable.settings_icon, getString(R.string.menu_settings)),
				new DashboardItem(R.drawable.extranet_icon, getString(R.string.menu_extranet)) };

		gridview = (GridView) findViewById(R.id.main_grid);
		gridview.setAdapter(new MainMenuDashboardItemsAdapter(this, items));
		gridview.setOnItemClickListener(new OnMainMenuItemSellected(this));
	}

	/**
	 * The next resume of a ConnectionHandler connects with the SmartLink settings.
	 */
	public static void triggerSmartlinkSettings() {
		// This is the same "myPrefs" file and key that SettingsActivity writes when its connect
		// button is pressed.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
		editor.putBoolean("should_connect", true);
		// commit writes synchronously, so the flag is stored before this returns.
		editor.commit();
	}
}
