package de.solraria.workshop.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import de.solraria.workshop.activities.ExtranetActivity;
import de.solraria.workshop.activities.MainActivity;
import de.solraria.workshop.activities.MoreInfoActivity;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.activities.TehnicalDataActivity;
import de.solraria.workshop.activities.ToolsActivity;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.smartlinkUpdate.FirmwareUpgrade;

/**
 * This class is used OnItemClickListener
 *
 */
public class OnMainMenuItemSellected implements AdapterView.OnItemClickListener {

  	//locales
	private ConnectionHandler context;
  
  	//constants in order to know the selectedIT from the list !
    private final int TECHNICAL_DETAILS = 0;
    private final int TOOLS = 1;
    private final int MORE_INFO = 2;
    private final int SETTINGS = 3;
    private final int EXTRANET = 4;
  
    /** Constructor**/
    public OnMainMenuItemSellected(ConnectionHandler context) 
    {
       this.context = context;
    }

    /**
     * method is used to start the selected activity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {
    	// The position is the row index in the menu list, so the row order must match the
    	// constants above.
    	switch (position) 
    	{
    		case TECHNICAL_DETAILS:
    			// The flag is set before the activity starts, so the new activity can read it.
    			TehnicalDataActivity.justOnce = true;
      		    this.context.startActivity(new Intent(context, TehnicalDataActivity.class));
    	    	break;
    		case TOOLS:
    			this.context.startActivity(new Intent(context, ToolsActivity.class));
      		    break;
    		case MORE_INFO:
    			this.context.startActivity(new Intent(context, MoreInfoActivity.class));
      			break;
    		case SETTINGS:
    			// If a firmware upgrade is possible, show the upgrade activity, otherwise show only the setting activity
    			if(!ConnectionHandler.isSmartLinkConnected())
    			{
    				this.context.startActivity(new Intent(context, SettingsActivity.class));    				
      		        MainActivity.triggerSmartlinkSettings();
        			SettingsActivity.setSettingsRequired(true);
    			}
    			else
    			{
    				// With a SmartLink connected the firmware upgrade screen opens instead of the
    				// settings.
    				this.context.startActivity(new Intent(context, FirmwareUpgrade.class));
    			}
    			
    			break;
    		case EXTRANET:
    			this.context.startActivity(new Intent(context, ExtranetActivity.class));
    			break;
    	}//eof switch
    }//eof onItemClick
  
}//eof OnMainMenuItemSellected
