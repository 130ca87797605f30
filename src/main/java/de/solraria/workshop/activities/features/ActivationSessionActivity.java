package de.solraria.workshop.activities.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.solraria.workshop.ExceptionHandling.ExceptionHandlingInteger;
import de.solraria.workshop.R;
import de.solraria.workshop.activities.Activation;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.container.GlobalAttributes;
import de.solraria.workshop.container.RowData;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dataHandling.PostMessageHandling;
import de.solraria.workshop.dialog.CheckPinAgain;
import de.solraria.workshop.dialog.Smarlink_data_transfer_dialog;
import de.solraria.workshop.sendMessageThreads.ActivationSessionMessagesQueueThread;
import de.solraria.workshop.util.Util;

import java.util.ArrayList;

public class ActivationSessionActivity extends ConnectionHandler{ 
	private Button btnCounterDiagnostic;
	private Button btnRemote;
	private Button btnCounterDisplay;
	private Context context;
	private boolean dialogWasUp = false;
	private boolean dialogIsUp = false;
	private Activation activationOnClick;
	private boolean workshopCardInserted = false;
	
	private Smarlink_data_transfer_dialog dialog;
	ActivationSessionMessagesQueueThread sendMessagesThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);
        
        dialog = new Smarlink_data_transfer_dialog(this, getResources().getString(R.string.dataTransferFromDTCODDialogMessage));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// The back key is always consumed (returns true); with this dialog up it only ever
				// closes the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(!workshopCardInserted){
						((Activity)context).finish();
						ActivationSessionActivity.this.finish();
					}else{
						ActivationSessionActivity.this.finish();
					}
		        }
				return true;
			}
		});
        
        activationOnClick = new Activation(this);
        btnCounterDiagnostic = (Button) findViewById(R.id.btRemote);
        btnCounterDiagnostic.setOnClickListener(activationOnClick);
      
        btnRemote = (Button) findViewById(R.id.btCounterDiagnostic);
        btnRemote.setOnClickListener(activationOnClick);
        
        btnCounterDisplay = (Button) findViewById(R.id.btCounterDisplay);
        btnCounterDisplay.setOnClickListener(activationOnClick);
        
        //TODO for card alerts
        GlobalAttributes.card1 = -1;
        GlobalAttributes.card2 = -1;
        
        // The thread is created even when not connected, so onConnected can still queue and start
        // it later.
        sendMessagesThread = new ActivationSessionMessagesQueueThread(null, mService);
        activationOnClick.setThread(sendMessagesThread);		//activation class has the thread to add commands to
        
        // Without a connection settings opens over this activity, which stays alive and continues
        // in onConnected.
        if(!isSmartLinkConnected()){							//need to be conneted
			startActivity(new Intent(this, SettingsActivity.class));
		} else {
			
			//show wait dialog until the workshop card is detected
			dialog.show();
			

			//if GlabalAttributes has SW number then don't send it again
			if(GlobalAttributes.SWnr == null){
				// This only fills the queue: checkForWorkShopCard below starts the thread, as a
				// notify on a thread started just now could make it send two messages at once.
				getTechnicalDetils();
			}
			

			checkForWorkShopCard();
		}
        
        
	     
        // context is set after the dialogs and listeners are created, but they read it only later
        // on user action.
        context = this;
        
        Util.actionBarSetup(this, getResources().getString(R.string.tools_activations_session));
    }
	
	private void getTechnicalDetils(){
		//TODO that grace logic to take just the necesary data from the tech details
		sendMessagesThread.addInitMessagesToQueue();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.customized_printout, menu);
		return true;
	}

	@Override
	protected void onMessageReply(int iface, String error, String replyData) {
		if(error.equals("00")){
			switch (iface) {
				
				case IFACE_CONFIG:
					wakeMessagesThread();
					break;
					
				case IFACE_KLINE:
					
					String mdata = MessageHandler.handleKline(replyData);
					ArrayList<RowData> rows = PostMessageHandling.postHandling(mdata, this);
					
					for (RowData rowData : rows) {
						
						// Card alerts are evaluated only on the card2 row, after both slot states
						// are known; slot 1 wins if both are pending.
						if(rowData.getName().equals(this.getString(R.string.card2))){
							
							if(GlobalAttributes.card1 == 2){
								alertCard(true, 1);	//activation is pending card 1
								dialog.dismiss();
							} else if(GlobalAttributes.card2 == 2){
								alertCard(true, 2);	//activation is pending card 2
								dialog.dismiss();
							} else {
								alertCard(false, 0);
							}
						}
						// TODO switch to better solution
						if(rowData.getRawData().equals(MessageHandler.RECEIVE_PRESS_BUTTON_CFG)){
							Toast toast = Toast.makeText(this, "activation done", Toast.LENGTH_LONG);
							toast.show();
							
							// TODO change the icon
							
						}
					}	
					//default answers
					if(!replyData.equals(MessageHandler.RESPONSE_PENDING) )
						wakeMessagesThread();
					
					break;
					
				default:
					break;
				}
		} else{
			if(error.equals(SMARTLINK_BUSY)){
				
			}
			// Any error other than "00" resends the last queued message; "FE" has no special
			// handling yet.
			sendMessagesThread.resendLastMessage();
		}
		
	}
	
	//TODO make a wakeups thread class with queue and error handling
	private void wakeMessagesThread(){
		// notify needs the monitor; a thread that has not started or has ended is not woken.
		synchronized (sendMessagesThread) {
			if(sendMessagesThread.isAlive()){				
				sendMessagesThread.notify();
			}
		}
	}	
	
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	private void checkActivation(){
		if(GlobalAttributes.card1 == 2 || GlobalAttributes.card2 == 2){
			System.out.println("card 1:" + GlobalAttributes.card1 + "   card 2:" +
								GlobalAttributes.card2);
			if(ExceptionHandlingInteger.parseInt	//TODO check card state instead of activation
					(GlobalAttributes.accessKey) == 0){
				if(dialogWasUp){
					// TODO: workshop card activated, unlock key is 0 and the activation
					// dialog was shown once: show the congratulation screen
				}
			}
		}
	}
	

	private void alertCard(boolean inserted, int slot){
		// The password prompt appears at most once: dialogIsUp is never reset here and both
		// buttons set dialogWasUp. A card found again after that changes nothing.
		if(inserted && !dialogIsUp && !dialogWasUp){
			workshopCardInserted = true;
			dialogIsUp = true;
			String negativButtonText = getString(
					R.string.alertDialogNegativeButtonText);
			String positivButtonText = getString(
					R.string.alertDialogPositiveButtonText);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
						
			//create and infalte the EditText for the password prompt
			View passwordPromt = LayoutInflater.from(this).inflate(R.layout.pw_dialog, null);
			final EditText pw = (EditText)passwordPromt.findViewById(R.id.etCardPw);
			
			alertDialogBuilder.setView(passwordPromt);
			// The title ends with the slot number, e.g. ": 2" for slot 2.
			String title = getString(R.string.alertDialogTitleCardInseted) + ": " + slot;
			String message = getString(R.string.alertDialogMessageCardInserted);
			
			DialogInterface.OnClickListener negativOnClick = new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog, int which) {
	    		    	dialogWasUp = true;
	    		    }
	    		 };
	    	
	    	final AlertDialog.Builder builder = alertDialogBuilder;	
	    	DialogInterface.OnClickListener positivOnClick = new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog, int which) {		 
	    		    	// The entered PIN and this builder are handed to CheckPinAgain, which
	    		    	// sends through the same message thread.
	    		    	new CheckPinAgain(context, 
	    		    			pw.getText().toString(), sendMessagesThread, builder);

	    		    	dialogWasUp = true;
	    		    }
	    		 };
    	
	    	
	    	
			String positivButtonText1 = getString(
					R.string.activation_pw_btn);
			alertDialogBuilder.setPositiveButton(positivButtonText1, positivOnClick); 
			String negativButtonText1 = getString(
					R.string.activation_pw_btn_close);
				alertDialogBuilder.setNegativeButton(negativButtonText1, negativOnClick);
       
    	
    	alertDialogBuilder.setTitle(title)
    						.setMessage(message)
    						.setCancelable(false);
	
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		} else if(!inserted){
			// With no pending card a warning replaces the wait dialog; its button queues the card
			// check again.
			dialog.dismiss();
			showDialog(getResources().getString(R.string.WorkshopCardMissing), 
						getResources().getString(R.string.oderToContinue), R.drawable.icon_warning);
		}
	}
	
	
	/**
	 * check if workshop card is inserted
	 * if it is inserted then show the congrats card
	 * if not tell the user to insert it
	 */
	private void checkForWorkShopCard(){
		
		//TODO: can be optimized by checking if Global Attribute already has the info taken from a tech data call
		sendMessagesThread.appendQueueElement(new CommandContainer(MessageHandler.SEND_SECACCESS2_REQUEST_SEED, 4, IFACE_KLINE));	//request card info
		//TODO check if both cards inserted
		sendMessagesThread.appendQueueElement(new CommandContainer(MessageHandler.SEND_TACHOGRAPH_CARD_SLOT_1, 6, IFACE_KLINE));	//request info
		sendMessagesThread.appendQueueElement(new CommandContainer(MessageHandler.SEND_TACHOGRAPH_CARD_SLOT_2, 6, IFACE_KLINE));	//request feature diagnostic
	
		//check smartlink card activation state
		checkActivation();
		
		// Thread.start may run only once, so a running thread is woken to handle the new commands
		// instead.
		if(!sendMessagesThread.isAlive()){
			sendMessagesThread.start();
			
		} else {
			// notify needs the thread's monitor.
			synchronized (sendMessagesThread) {
				sendMessagesThread.notify();
			}
		}
	}
	
	/**
	 * generic dialog for the current activity
	 * @param title - title of the dialog	(resourceEnam)
	 * @param message - message of the dialog	(resourceEnam)
	 * @param icon	- resource number of drawable (R.drawable.imagefilename)
	 */
	private void showDialog(String title, String message, int icon){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
	    dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	//check app smart card state
	        	checkForWorkShopCard();
	        }
	     });
	    dialogBuilder.setIcon(icon);
	    dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {		
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, 
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
		            //TODO redesign the wait dialog to go back so we get the alert view
					if(!workshopCardInserted){
						((Activity)context).finish();
						ActivationSessionActivity.this.finish();
					}else{
						ActivationSessionActivity.this.finish();
					}
		        }
				// As with the wait dialog, the back key is always consumed and only closes the
				// activity.
				return true;
			}
		});
	    dialogBuilder.show();
	}

	@Override
	protected void onConnected() {
		// After a reconnect the same sequence as onCreate runs: wait dialog, optional technical
		// details, then the card check.
		dialog.show();
		if(GlobalAttributes.SWnr ==  null){
			getTechnicalDetils();
		}
		checkForWorkShopCard();
	}
	@Override
    public void onBackPressed() {
    	finish();
    }
	
	@Override
	protected void onConnectionFailed(String error) {	//some log out from service has occurred 
		super.onConnectionFailed(error);
		// A lost connection always closes this screen.
		finish();
	}
	
}
