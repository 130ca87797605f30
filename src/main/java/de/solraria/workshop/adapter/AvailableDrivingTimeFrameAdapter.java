/*
 * Binds AvailableDrivingTimeFrame entries to list rows showing the day, session count and total
 * minutes, each with a button that opens a speed graph dialog for that day. It reads rows from the
 * list reference it was given, so changes made to that list by its owner show up on the next bind.
 */
package de.solraria.workshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.container.AvailableDrivingTimeFrame;
import de.solraria.workshop.dialog.Speed_graph_dialog;

import java.util.ArrayList;

public class AvailableDrivingTimeFrameAdapter extends
		ArrayAdapter<AvailableDrivingTimeFrame> {

	private Activity context;
	private int layout;
	private ArrayList<AvailableDrivingTimeFrame> availableTimeFramesList;

	public AvailableDrivingTimeFrameAdapter(Activity context, int layout,
			ArrayList<AvailableDrivingTimeFrame> availableTimeFramesList) {
		super(context, layout, availableTimeFramesList);
		this.context = context;
		this.layout = layout;
		this.availableTimeFramesList = availableTimeFramesList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a row only when there is no recycled view to reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout, null);
		}

		final AvailableDrivingTimeFrame currentItem = availableTimeFramesList
				.get(position);

		TextView dayOfDriving = (TextView) convertView
				.findViewById(R.id.availableDrivingTimeFrameListItemDate);
		TextView drivingSessions = (TextView) convertView
				.findViewById(R.id.availableDrivingTimeFrameListItemDrivingSessions);
		TextView totalDrivingTime = (TextView) convertView
				.findViewById(R.id.availableDrivingTimeFrameListItemTotalDrivingTime);
		ImageButton showSpeedGraph = (ImageButton) convertView
				.findViewById(R.id.imageButtonShowSpeedGraph);

		dayOfDriving.setText(currentItem.getDayOfDriving());
		drivingSessions.setText(getContext().getResources().getString(
				R.string.drivingSessionNumber)
				+ " " + currentItem.getNoOfDrivingSessions());
		totalDrivingTime.setText(getContext().getResources().getString(
				R.string.drivingTotalTime)
				+ " "
				+ currentItem.getTotalDrivingTimeInMinutes() + " min");
		// The listener is replaced on every bind, so a recycled row always opens the graph for the
		// item it now shows.
		showSpeedGraph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Speed_graph_dialog dialog = new Speed_graph_dialog(context,
						currentItem,currentItem.getDayOfDriving());
				dialog.show();
				// The window attributes are copied and widened after show(), giving full screen
				// width with the height fitted to the content.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				lp.copyFrom(window.getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);

			}
		});

		return convertView;
	}
}
