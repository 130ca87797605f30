package de.solraria.workshop.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.solraria.workshop.container.ToolsDashBoardItem;

/**
 * This class is used for OnClickListener
 *
 */
public class OnToolItemSelected implements View.OnClickListener {
  
	/** locals **/
	private Context context; 
	private ToolsDashBoardItem selectedFeature;
  

	/** Constructor **/
	public OnToolItemSelected(Context context, ToolsDashBoardItem selectedFeature) 
	{
		this.selectedFeature = selectedFeature;
    	this.context = context;
    }
  
  
	/**
	 * method is used to start the selected feature
	 */
	@Override
	public void onClick(View view) 
	{
		// The activity class comes from the item passed in the constructor, so each tile starts
		// its own screen.
		context.startActivity(new Intent(context, selectedFeature.getActivityToStart()));
	}//eof onClick

}//eof OnToolItemSelected
