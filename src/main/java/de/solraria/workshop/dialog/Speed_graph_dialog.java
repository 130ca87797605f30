/*
 * Builds a dialog that plots one driving time frame's vehicle speed over a day as a scrollable,
 * zoomable line graph. The x axis has one point per minute, and each point's y value is the
 * average speed of the SpeedBlock recorded at that minute. The label formatter turns minute
 * indices back into hour:minute text.
 */
package de.solraria.workshop.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import de.solraria.workshop.R;
import de.solraria.workshop.container.AvailableDrivingTimeFrame;
import de.solraria.workshop.container.SpeedBlock;
import de.solraria.workshop.util.Util;

/**
 * Displays the vehicle's speed of the selected drivingTimeFrame inside a graph.  
 *     
 */
public class Speed_graph_dialog extends AlertDialog implements View.OnClickListener {

	private Activity context;
	private View layout;
	private TextView speedGraphTitle;
	private final String[] verlabels = new String[]{"120", "100", "80", "60", "40", "20", "0"};
	private final String[] horlabels = new String[]{"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00"};

	private final int TOTAL_SEC_IN_A_DAY = 24 * 60 * 60;
	private AvailableDrivingTimeFrame drivingTimeFrame;
	private String graphTitle;
	
	private float fPreviousScaleY;
	private float fPreviousScaleX;
	
	/**
	 * Both start at -1, so no minute matches them until the label formatter has stored the last x
	 * value it formatted.
	 */
	private int iPreviousValueMin = -1;
	private int iPreviousValueH = -1;

	
	public Speed_graph_dialog(Activity context, AvailableDrivingTimeFrame drivingTimeFrame, String graphTitle) {
		super(context); 
		this.context = context;
		this.drivingTimeFrame = drivingTimeFrame;
		this.graphTitle = graphTitle;
		
		// setLayout must run first, because getViews looks its views up in the layout it inflates.
		setLayout();
		getViews();
		setListeners();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Sets the layout of the dialog to dialog_vprofile_speed_graph.xml.    
	 */
	private void setLayout() {
		layout = context.getLayoutInflater().inflate(R.layout.dialog_vprofile_speed_graph, null);
		setView(layout);
	}

	/**
	 * Gets the Views of the dialog.   
	 */
	private void getViews() {
		
		/** title */
		speedGraphTitle = (TextView) layout.findViewById(R.id.textViewSpeedGraphTitle);
		speedGraphTitle.setText(getContext().getResources().getString(R.string.speedGraph) + graphTitle);
		/** graphView */
		
		GraphView.GraphViewData[] graphData = new GraphView.GraphViewData[24 * 60];
		// Every minute of the day starts at speed 0, so minutes without a SpeedBlock draw as 0 and
		// the line drops to zero between blocks.
		for(int i = 0; i < 24 * 60; i++) {
			graphData[i] = new GraphView.GraphViewData(i, 0);
		}
		
		for (SpeedBlock currentSpeedBlock : drivingTimeFrame.getSpeedBlocksList()) {
			// The block time becomes a minute of the day: 13:05 gives 5 + 13 * 60 = 785. If two
			// blocks share a minute, the later one in the list replaces the earlier.
			int minute = currentSpeedBlock.getSpeedBlockTime().getMinutes() + (currentSpeedBlock.getSpeedBlockTime().getHours() * 60); 
			graphData[minute] = new GraphView.GraphViewData(minute, average(currentSpeedBlock.speedBlocks()));
		}
		
		final LineGraphView graphView = new LineGraphView(context, "");
		graphView.setScrollable(true);
		graphView.setScalable(true);
		graphView.setCustomLabelFormatter(new CustomLabelFormatter()
		{
		    @Override
		    public String formatLabel(double value, boolean isValueX) 
		    {
		        String strReturn = null;
		        if (isValueX)
		        {
		        	// X values are minute indices. For 785 the hour is 785 / 60 = 13 and the
		        	// minute is 785 % 60 = 5. Because 5 < 10 a zero is padded in, giving "13:05".
		        	if (iPreviousValueMin == (int)(value % 60) && iPreviousValueH == (int)(value/ 60)) {

		        	}
		        	iPreviousValueMin = (int)(value % 60);
		        	iPreviousValueH = (int)(value/ 60);
		        	
		        	if ((value % 60) < 10) {
		        		strReturn = ((int)(value/ 60)) + ":" + "0"+((int)(value % 60));
		        	} else {
		        		strReturn = ((int)(value/ 60)) + ":" + ((int)(value % 60));
		        	}
		        }
		         
		        // For y values the formatter returns null.
		        return strReturn;
		    }
		});
		/** set properties of the rendered graph */
		graphView.getGraphViewStyle().setTextSize(Util.screenHeight * 13/800);
		graphView.getGraphViewStyle().setGridColor(context.getResources().getColor(R.color.speed_chart_grid_color));
		
		GraphViewSeries graphSeries = new GraphViewSeries(graphData);
		graphSeries.getStyle().color = context.getResources().getColor(R.color.speed_chart_line_color);
		graphView.addSeries(graphSeries);

		LinearLayout graphLayout = (LinearLayout)layout.findViewById(R.id.speedGraph);
		
		graphView.getGraphViewStyle().setHorizontalLabelsColor(context.getResources().getColor(R.color.speed_chart_text_color));
		graphView.getGraphViewStyle().setVerticalLabelsColor(context.getResources().getColor(R.color.speed_chart_text_color));
		
		graphLayout.addView(graphView);
		// Tapping the graph area turns scaling on again.
		graphLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				graphView.setScalable(true);
			}
		});
	}

	/**
	 * Sets the Listeners to the views of the dialog   
	 */
	private void setListeners() {


		// Tapping outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
	}
	
    /**
     * The samples are summed as an int and divided as a double, so {30, 40, 50} gives 120 / 3 =
     * 40.0. An empty array gives 0.0 / 0, which is NaN.
     */
    private double average(int[] data) {
        
    	int sum = 0;
        double average = 0.0;
        
        for (int i = 0; i < data.length; i++) {
        	sum += data[i];
        }
        
        average = (double)sum / data.length;
        return average;
    }
}
