/*
 * Builds a list screen of SmartLink status codes: each row joins a code from Constants.SmartLink
 * with the string at the same index of a resource array and shows it in a single-line ListView.
 */
package de.solraria.workshop.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.solraria.workshop.R;
import de.solraria.workshop.util.Constants;

/**
 * Lists the SmartLink status codes with their meaning
 */
public class ErrorCodesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_codes);

		// The meanings in R.array.error_code_meanings follow this order.
		String[] codes = { Constants.SmartLink.TIMEOUT, Constants.SmartLink.BUSY,
				Constants.SmartLink.NO_DATA, Constants.SmartLink.BUFFER_OVERFLOW,
				Constants.SmartLink.TRANSMISSION_ERROR, Constants.SmartLink.INVALID_TOKEN_ID,
				Constants.SmartLink.TOKEN_ERROR, Constants.SmartLink.OTHER_SESSION_ACTIVE,
				Constants.SmartLink.RESEND_BLOCK, Constants.SmartLink.WRONG_ID,
				Constants.SmartLink.NAK, Constants.SmartLink.SMARTLINK_IN_UPDATE_MODE };
		String[] meanings = getResources().getStringArray(R.array.error_code_meanings);

		String[] rows = new String[codes.length];
		// The loop runs over the twelve codes, so a meanings array with fewer entries throws
		// ArrayIndexOutOfBoundsException, and any extra meanings are never shown.
		for (int i = 0; i < codes.length; i++) {
			// Each row reads as the code, " - ", then its meaning.
			rows[i] = codes[i] + " - " + meanings[i];
		}

		ListView list = (ListView) findViewById(R.id.listViewErrorCodes);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
