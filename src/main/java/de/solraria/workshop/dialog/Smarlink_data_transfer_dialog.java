package de.solraria.workshop.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.solraria.workshop.R;

/**
 * This class shows an information dialog when the user is downloading data from the smart link device.     
 */
public class Smarlink_data_transfer_dialog extends AlertDialog implements View.OnClickListener {

    private Activity context;
    private View layout;
    private TextView textViewDialogMessage;
    private ImageView imageViewSmartLinkTransfer;
    private String dialogMessage;


    public Smarlink_data_transfer_dialog(Activity context, String dialogMessage) {
        super(context);
        this.dialogMessage = dialogMessage;
        this.context = context;
        setLayout();
        getViews();
        setListeners();
    }


    @Override
    protected void onStart() {
        super.onStart();
        startAnimation();
    }


    /**
     * Frames cycle every 300 ms through the six images, from connect_6 down to connect_1.
     */
    private void startAnimation() {
        imageViewSmartLinkTransfer.postDelayed(new Runnable() {
            int i = 0;
            int[] images = { R.drawable.smart_link_connect_6, R.drawable.smart_link_connect_5, R.drawable.smart_link_connect_4,
                            R.drawable.smart_link_connect_3, R.drawable.smart_link_connect_2, R.drawable.smart_link_connect_1 };

            @Override
            public void run() {
                // The modulo keeps the index inside the six entries; i keeps growing and would
                // only go negative after very many frames.
                int currentImage = images[i++ % 6];
                imageViewSmartLinkTransfer.setImageResource(currentImage);
                // Each run posts itself again while the dialog shows, so the animation ends
                // once it is dismissed.
                if (isShowing())
                    imageViewSmartLinkTransfer.postDelayed(this, 300);
            }
        }, 300);
    }


    /**
     * Sets the layout of the dialog to dialog_smart_link_connecting.xml.   
     */
    private void setLayout() {

        // Inflating with a null parent drops the root's layout params; the dialog supplies its own
        // container through setView.
        layout = context.getLayoutInflater().inflate(R.layout.dialog_smart_link_connecting, null);
        setView(layout);
    }


    /**
     * Gets the Views of the dialog.   
     */
    private void getViews() {
        textViewDialogMessage = (TextView) layout.findViewById(R.id.textViewConnectingToSmartlink);
        textViewDialogMessage.setText(dialogMessage);
        imageViewSmartLinkTransfer = (ImageView) layout.findViewById(R.id.imageViewConnectingToSmartlink);

    }


    /**
     * Sets the Listeners to the views of the dialog   
     */
    private void setListeners() {

        // Touching outside does not close the dialog, so it stays up during the transfer.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View v) {
    }

}
