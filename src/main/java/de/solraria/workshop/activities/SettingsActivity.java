/*
 * Edits the SmartLink device name and PIN, which are stored as strings in the private "myPrefs"
 * preferences; getDeviceName and getDevicePin read them back and give "" when they were never
 * stored. Pressing connect stores both values together with should_connect true, clears the static
 * settingsRequired flag and closes the screen. setSettingsRequired lets other code turn on the
 * hint text before this screen opens.
 */
package de.solraria.workshop.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.solraria.workshop.R;

/**
 * Takes the name and the PIN of the SmartLink
 */
public class SettingsActivity extends Activity {
	private static final String DEVICE_NAME = "device_name";
	private static final String DEVICE_PIN = "device_pin";
	/**
	 * While true the screen asks for the name and the PIN; storing them clears it.
	 */
	private static boolean settingsRequired = false;
	private EditText etName;
	private EditText etPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		TextView tvRequired = (TextView) findViewById(R.id.textViewSettingsRequired);
		// The static flag is read only here, so a change made while the screen is open shows the
		// next time it is created.
		tvRequired.setVisibility(settingsRequired ? View.VISIBLE : View.GONE);

		etName = (EditText) findViewById(R.id.editTextDeviceName);
		etPin = (EditText) findViewById(R.id.editTextDevicePin);
		etName.setText(getDeviceName(this));
		etPin.setText(getDevicePin(this));

		Button btConnect = (Button) findViewById(R.id.buttonConnect);
		btConnect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The ConnectionHandler screen that resumes connects with these values.
				SharedPreferences.Editor editor = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
				editor.putString(DEVICE_NAME, etName.getText().toString());
				editor.putString(DEVICE_PIN, etPin.getText().toString());
				editor.putBoolean("should_connect", true);
				// commit writes before finish, so the screen that resumes next reads the new name,
				// PIN and flag.
				editor.commit();
				settingsRequired = false;
				finish();
			}
		});
	}

	public static String getDeviceName(Context context) {
		return context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString(DEVICE_NAME, "");
	}

	public static String getDevicePin(Context context) {
		return context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString(DEVICE_PIN, "");
	}

	public static void setSettingsRequired(boolean required) {
		settingsRequired = required;
	}
}
