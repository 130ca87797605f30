/*
 * Fills the main menu grid with tiles, each an icon and a label from the DashboardItem at that
 * position. The count comes from the array length. getItem always returns null and getItemId
 * always returns 0, so callers must work from the position. Inflated tiles are reused through a
 * ViewHolder in the view tag.
 */
package de.solraria.workshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.container.DashboardItem;

/**
 * This class is used to populate the main tiled menu
 */
public class MainMenuDashboardItemsAdapter extends BaseAdapter {
	private Context mContext;
	private DashboardItem[] dashboardItems;

	public MainMenuDashboardItemsAdapter(Context c,
			DashboardItem[] dashboardItems) {
		mContext = c;
		this.dashboardItems = dashboardItems;
	}

	public int getCount() {
		return dashboardItems.length;
	}

	public DashboardItem getItem(int position) {
		// Returns null for every position; the item is read directly from dashboardItems in
		// getView.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView text;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder viewHolder;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout params come from the grid at attach time.
			v = inflater.inflate(R.layout.dashboard_icon, null);

			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) v.findViewById(R.id.dashboard_icon_text);
			viewHolder.icon = (ImageView) v.findViewById(R.id.dashboard_icon_img);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();

		}

		viewHolder.icon.setImageResource(dashboardItems[position].getDashboardItemImgId());
		viewHolder.text.setText(dashboardItems[position].getDashboardItemText());
		
		return v;
	}
}
