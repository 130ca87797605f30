/*
 * Shows ListViewContainer name/value pairs in two text views per row, reusing inflated rows
 * through a holder stored as the view tag. Every row is reported as disabled, so the list is
 * display-only.
 */
package de.solraria.workshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.container.ListViewContainer;

import java.util.ArrayList;

public class CustomListViewAdapter extends ArrayAdapter {
    Context context;
    int layoutResourceId;

    ArrayList<ListViewContainer> strInput = new ArrayList<ListViewContainer>();

    /**
     * To check if the item is Enable or not
     * By setting to false from the list item can't be selected
     */
    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row selectable or clickable.
        return false;
    }

    public CustomListViewAdapter(Context context, int layoutResourceId,
                                 ArrayList<ListViewContainer> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.strInput = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        jobHolder holder = null;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Inflating with the parent but without attaching applies the parent's layout params
            // while leaving the ListView to add the row.
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new jobHolder();
            holder.txtName = (TextView) row.findViewById(R.id.data_name);
            holder.txtValue = (TextView) row.findViewById(R.id.data_value);

            row.setTag(holder);
        } else {
            // A recycled row already holds its text views in the tag, so no lookups are repeated.
            holder = (jobHolder) row.getTag();
        }

        ListViewContainer Row = strInput.get(position);
        holder.txtName.setText(Row.getName());
        holder.txtValue.setText(Row.getValue());

        return row;
    }

    static class jobHolder {
        TextView txtName;
        TextView txtValue;
    }

}
