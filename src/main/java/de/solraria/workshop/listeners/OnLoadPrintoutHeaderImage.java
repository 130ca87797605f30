package de.solraria.workshop.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the picture picker; the activity gets the picture in onActivityResult with request code 1.
 */
public class OnLoadPrintoutHeaderImage implements View.OnClickListener {

	private Activity activity;

	public OnLoadPrintoutHeaderImage(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image type; the picker returns a content URI, not a file path.
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);
	}
}
