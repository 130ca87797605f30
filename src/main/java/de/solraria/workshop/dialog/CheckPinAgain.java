package de.solraria.workshop.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.workshop.R;
import de.solraria.workshop.container.CommandContainer;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.sendMessageThreads.ActivationSessionMessagesQueueThread;

/**
 * Creates a dialog in order to check again the PIN the user entered to. On this way he
 * confirms the PIN and it is submitted.
 * 
 *
 */
public class CheckPinAgain {
    private String pin;
    private ActivationSessionMessagesQueueThread sendMessagesThread;
    private Context mContext;
    private AlertDialog.Builder dialog;

    /**
     * The mainDialog argument is not used; a fresh builder is created and the dialog is shown at
     * once from the constructor.
     */
    public CheckPinAgain(Context context, String pin, ActivationSessionMessagesQueueThread sendMessagesThread, AlertDialog.Builder mainDialog){
        this.pin = pin;
        this.sendMessagesThread = sendMessagesThread;
        this.mContext = context;
        dialog = new AlertDialog.Builder(mContext);
        createDialog();
    }

    /**
     * Creates a dialog which contains the given PIN and asks the user to confirm it.
     */
    private void createDialog() {
        // Setting Dialog Title
        dialog.setTitle(mContext.getResources().getString(R.string.alertCheckAgain));
        // Setting Dialog Message
        dialog.setMessage(mContext.getResources().getString(R.string.alertEnteredPin1) + " \""+pin+"\"" + mContext.getResources().getString(R.string.alertEnteredPin2));
        // Setting OK Button
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The command is the fixed prefix "277E" followed by the PIN as converted by
                // MessageHandler.stringToAscii.
                String finalpw = MessageHandler.SEND_SECACCESS2_SENDKEY+MessageHandler.stringToAscii(pin);
                CommandContainer c = new CommandContainer(finalpw, 4, SmartLinkMessage.IFACE_KLINE);
                sendMessagesThread.appendQueueElement(c);
                // notify() needs the monitor of sendMessagesThread, so it is taken here; the
                // element is queued first so the woken thread finds it.
                synchronized (sendMessagesThread){
                    sendMessagesThread.notify();
                }
            }
        });
        // Setting Cancel Button
        dialog.setNegativeButton(mContext.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; nothing is queued.
                dialog.cancel();
            }
        });

        // Showing Alert Message
        dialog.show();
    }

}
