/*
 * Screen that reads the device's hardware version, firmware version and dates, serial, production
 * number and PIN through a FirmawreUpgradeMessageQueueThread and shows them. It then hands the
 * version and serial to a new FirmawareUpgradeHelper for the server check. Replies arrive in
 * onMessageReply, which first passes them to the helper. It then decodes configuration replies
 * according to the last command sent and wakes the queue thread for the next one. Once the queue
 * is empty, wakeMessagesThread starts the version check; sendMessage lets the helper send single
 * messages, each on a fresh queue thread.
 */
package de.solraria.workshop.smartlinkUpdate;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.sendMessageThreads.FirmawreUpgradeMessageQueueThread;
import de.solraria.workshop.util.Constants;
import de.solraria.workshop.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FirmwareUpgrade extends ConnectionHandler {
    private FirmawareUpgradeHelper upgradeHelper;
    private String sFirmwareVersion = "";
    private String sSerial = "";
    private FirmawreUpgradeMessageQueueThread messageThread;
    TextView serialNumber, productionNumber, firmwareVersion, hardwareVersion, lastDateVersion;
    private TextView firmwareDate, pin;
    private FirmwareUpgrade context;
    private Button bUpgrade;
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vdosetting);
        context = this;
        init();
        prepareAndSendMessages();
    }

    private void init() {
        firmwareVersion = (TextView) findViewById(R.id.firmware_version_value);
        serialNumber = (TextView) findViewById(R.id.sereial_number_value);
        productionNumber = (TextView) findViewById(R.id.production_number_value);
        hardwareVersion = (TextView) findViewById(R.id.hardware_version_value);
        lastDateVersion = (TextView) findViewById(R.id.date_last_version_value);
        firmwareDate = (TextView) findViewById(R.id.firmware_date);
        pin = (TextView) findViewById(R.id.pinlbl);

    }

    /**
     * The helper also calls this after an upload to read everything again. Each call builds a new
     * queue thread. When connected, the thread starts after a 1000 ms pause; otherwise the
     * connection dialog is shown and onConnected starts it later.
     */
    protected void prepareAndSendMessages() {
        String[] messages = {MessageHandler.SMARTLINK_HARDWARE_VERSION, MessageHandler.FIRMWARE_VERSION_COMMAND,
                MessageHandler.FIRMWARE_VERSION_DATE, MessageHandler.FIRMWARE_LAST_VERSION_UPDATE_DATE,
                MessageHandler.SMARTLINK_SERIAL_NUMBER, MessageHandler.SMARTLINK_PRODUCTION_NUMBER, MessageHandler.SMARTLINK_PIN};
        messageThread = new FirmawreUpgradeMessageQueueThread(null, mService);
        messageThread.addInitMessagesToQueue(messages, this, IFACE_CONFIG);
        if (mSmartLinkState != STATE_DISCONNECTED) {
            Util.pause(1000);
            messageThread.start();

        } else {
            showConnectionDialog();
        }
    }

    /**
     * Formats seconds since the epoch as dd/MM/yyyy in the default time zone; 86400 gives
     * 02/01/1970 in UTC. Multiplying by 1000L keeps the product in long range, since 1700000000 *
     * 1000 would overflow an int.
     */
    private CharSequence getDate(int parseInt) {
        Date date1 = new Date(parseInt * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date1);
    }

    /**
     * Skips the first two hex characters and turns each following pair into one char, so "004142"
     * gives "AB". An odd-length input makes the last substring(i, i + 2) throw.
     */
    private String convertToChar(String replyData) {
        String asciiValue = "";
        for (int i = 2; i < replyData.length(); i += 2) {

            if (i + 2 == replyData.length()) {
                asciiValue += (char) Integer.parseInt(replyData.substring(i), 16);
            } else {
                asciiValue += (char) Integer.parseInt(replyData.substring(i, i + 2), 16);
            }
        }
        return asciiValue;
    }

    /**
     * Decodes the reply to text, then reads three two-digit decimal fields. "00303130323033"
     * decodes to "010203" and becomes "1.2.3". Fewer than six decoded characters make substring
     * throw.
     */
    private String getReadableVersion(String version) {
        String readableValue = "";
        String tempValue = convertToChar(version);

        readableValue += Integer.parseInt(tempValue.substring(0, 2)) + ".";
        readableValue += Integer.parseInt(tempValue.substring(2, 4)) + ".";
        readableValue += Integer.parseInt(tempValue.substring(4, 6));
        return readableValue;
    }

    @Override
    protected void onMessageReply(int iface, String error, String replyData) {
        if (upgradeHelper != null) {
            upgradeHelper.checkFirmwareVersion(iface, error, replyData);
        }
        // In update mode the version is set to "0" and pending reads are dropped. The server check
        // then starts at once with that value in place of a read version.
        if (error.equals(Constants.SmartLink.SMARTLINK_IN_UPDATE_MODE)) {
            sFirmwareVersion = "0";
            try {
                messageThread.clearQueue();

                Util.pause(1000);
                upgradeHelper = new FirmawareUpgradeHelper(context, Util.convertToChar(sFirmwareVersion), sSerial);
                upgradeHelper.checkVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (error.equals("00")) {
            switch (iface) {

                case IFACE_CONFIG:
                    // Replies carry no command id, so the last message the queue thread sent
                    // decides which field the data fills. The raw version and serial replies are
                    // kept for the helper.
                    if (messageThread.getLastmessage().contains(MessageHandler.FIRMWARE_VERSION_COMMAND)) {
                        firmwareVersion.setText(getReadableVersion(replyData));
                        sFirmwareVersion = replyData;
                    } else if (messageThread.getLastmessage().contains(MessageHandler.SMARTLINK_SERIAL_NUMBER)) {
                        serialNumber.setText(convertToChar(replyData));

                        sSerial = replyData;
                    } else if (messageThread.getLastmessage().contains(MessageHandler.SMARTLINK_PRODUCTION_NUMBER)) {
                        productionNumber.setText(getDate(Integer
                                .parseInt(convertToChar(replyData), 16)));
                    } else if (messageThread.getLastmessage().contains(MessageHandler.SMARTLINK_HARDWARE_VERSION)) {
                        hardwareVersion.setText(convertToChar(replyData));

                    } else if (messageThread.getLastmessage().contains(MessageHandler.FIRMWARE_LAST_VERSION_UPDATE_DATE)) {
                        // FFFFFFFF is tested first because Integer.parseInt with radix 16 rejects
                        // values above 7FFFFFFF. That value is shown as no previous upgrade.
                        if (!(convertToChar(replyData).equals("FFFFFFFF"))) {
                            lastDateVersion.setText(getDate(Integer
                                    .parseInt(convertToChar(replyData), 16)));
                        } else {
                            lastDateVersion.setText("No last previous upgrade !");
                        }
                    } else if (messageThread.getLastmessage().contains(MessageHandler.FIRMWARE_VERSION_DATE)) {
                        firmwareDate.setText(getDate(Integer
                                .parseInt(convertToChar(replyData), 16)));
                    } else if (messageThread.getLastmessage().contains(MessageHandler.SMARTLINK_PIN)) {
                        pin.setText(convertToChar(replyData));
                    }
                    // Lets the queue thread send its next message only after this reply has been
                    // handled.
                    wakeMessagesThread();
                    break;
            }
        } else if (error.equals(SMARTLINK_BUSY)) {
            // The same message is sent again and the queue does not advance.
            messageThread.resendLastMessage();

        }

    }

    /**
     * notify must be called while holding the thread's monitor, hence the synchronized block. When
     * the queue is empty after the last read, a new helper is built with the collected version and
     * serial and the server check begins. This also happens after each upload, because the helper
     * calls prepareAndSendMessages.
     */
    private void wakeMessagesThread() {
        synchronized (messageThread) {
            if (messageThread.isAlive()) {
                messageThread.notify();
                if (messageThread.isQueueEmpty()) {
                    setProgressBarIndeterminateVisibility(false);
                    Util.pause(1000);
                    upgradeHelper = new FirmawareUpgradeHelper(context, Util.convertToChar(sFirmwareVersion), sSerial);
                    try {
                        upgradeHelper.checkVersion();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        Util.pause(1000);
        dissmissDataTransferDialog();
        messageThread.start();
    }

    /**
     * Replaces messageThread with a one-message thread, so getLastmessage and resendLastMessage
     * afterwards refer to that message. The helper sends each upgrade block this way.
     */
    protected void sendMessage(String message, int iface) {
        messageThread = new FirmawreUpgradeMessageQueueThread(null, mService);
        messageThread.addInitMessageToQueue(message, this, iface);
        messageThread.start();

    }

    public void onConnectionLost() {

    }
}
