/*
 * Shows the app's name and the versionName of its installed package on the info screen.
 */
package de.solraria.workshop.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import de.solraria.workshop.R;

/**
 * Shows the name and the version of the app
 */
public class MoreInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info);

		((TextView) findViewById(R.id.textViewAppName)).setText(R.string.app_name);

		// The version name comes from the manifest.
		String version = "";
		// If the package lookup fails, version stays "" and the version text is still shown, with
		// an empty value.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.textViewAppVersion)).setText(getString(R.string.more_info_version, version));
	}
}
