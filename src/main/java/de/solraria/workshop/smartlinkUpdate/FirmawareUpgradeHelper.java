/*
 * Checks a web service for newer device firmware, downloads it and uploads it block by block
 * through the FirmwareUpgrade screen that owns this helper. checkVersion posts the device version
 * and serial, parses the reply into versionCheckResponseBean and hands control to upgradeProcess.
 * upgradeProcess asks the user before fileDownload and doUpdate run. doUpdate fills arrList with a
 * header message and one message per 256-byte block, then sends the first entry. Each later
 * IFACE_UPGRADE reply reaches checkFirmwareVersion, which sends the next entry until the list is
 * used up. It then reports the version to the server after a delay, releases the wake lock and has
 * the screen read the device values again.
 */
package de.solraria.workshop.smartlinkUpdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import de.solraria.dtco.bt.service.SmartLinkMessage;
import de.solraria.workshop.R;
import de.solraria.workshop.network.NetworkCallback;
import de.solraria.workshop.network.NetworkTask;
import de.solraria.workshop.util.VersionCheckResponseBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Nothing resets arrList, arrListCounter, parsingdone or filedownloaded, so one instance serves
 * one check-and-upload run. FirmwareUpgrade creates a new one each time it starts a version check.
 */
public class FirmawareUpgradeHelper {

    private static final String SEND22F194 = "22F194";
    private static final String SEND22F903 = "22F903";
    private static final String SEND22F195 = "22F195";
    private static final String SEND02000000 = "02000000";
    private static final String ZERO = "0";
    private static final String SEND01 = "01";
    private static final String IS_REMOTECTRLREPLY = "62FE1301";
    private static final String F194 = "F194";
    private static final String F195 = "F195";
    private static final String F4 = "F4";
    private static final String IS_REMOTE_CONTROL_ENABLED = "22FE13";
    protected static final String TODAYS_DATE = "today_date";
    public static String DTCOVERSION1 = "DTCOVersion1";
    public static String DTCOVERSION2 = "DTCOVersion2";
    public static String DTCOVERSION3 = "DTCOVersion3";
    private static final String FILENAME = "/firmware.bin";
    private static final String FILEPATH = "firmware.bin";
    /**
     * checkVersion replaces this with the parsed server reply. Its Key is compared with the device
     * version and is sent back by updateVersion. Its Path is the base URL for the download.
     */
    VersionCheckResponseBean versionCheckResponseBean = new VersionCheckResponseBean();
    private FirmwareUpgrade context;
    private ProgressDialog pd;
    /**
     * The download thread sets this only after the file is fully written. doUpdate reads it after
     * fileDownload's wait and uploads nothing while it is false.
     */
    private boolean filedownloaded = false;
    /**
     * Holds the outgoing upgrade messages in send order: index 0 is the header, followed by one
     * entry per block. arrListCounter is the index of the next entry to send.
     */
    ArrayList<String> arrList = new ArrayList<>();
    int arrListCounter = 0;
    private boolean serialCommandSent = false;
    private SharedPreferences prefs;
    private PowerManager pm;
    /**
     * doUpdate acquires this lock. It is released after the last block has been answered, or when
     * no downloaded file was found.
     */
    private PowerManager.WakeLock wl;
    private boolean isRemoteControlCommand;
    private boolean isRemoteControlEnabled;
    private int versionsendflag = 0;
    private int versionPart1 = 0;
    private int versionPart2 = 0;
    private int versionPart3 = 0;
    String firmwareVersion = "0";
    String serial = "0";
    /**
     * Becomes true only after a non-empty version reply was parsed. upgradeProcess offers an
     * upgrade only then.
     */
    private boolean parsingdone = false;

    /**
     * Takes the owning screen, which also sends the device messages, plus the device version and
     * serial. upgradeProcess later parses the version as a decimal int. The wake lock flag keeps
     * the screen bright while the lock is held.
     */
    public FirmawareUpgradeHelper(FirmwareUpgrade context,String firmwareVersion, String serial) {
        this.context = context;
        pd = new ProgressDialog(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                FirmawareUpgradeHelper.class.getName());
        this.firmwareVersion = firmwareVersion ;
        this.serial = serial;
    }

    /**
     * Compares both values as decimal ints. Device "5" with server Key "7" shows the dialog, while
     * Key "5" or "4" does not. Any parse failure, including a null Key, lands in the catch. That
     * case, an unparsed reply and no newer version all make the screen send SEND22F194 on
     * IFACE_KLINE instead.
     */
    private void upgradeProcess(String firmwareVersion) {
        if (parsingdone) {
            try {
                if (Integer.parseInt(firmwareVersion) < Integer.parseInt(versionCheckResponseBean.Key)) {
                    Log.d(FirmawareUpgradeHelper.class.getSimpleName(), "new firmware available");
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getResources().getString(R.string.firmwareupgradeprogresstitle));
                    alertDialog.setMessage(context.getResources().getString(R.string.firmwareupgradedialog));
                    alertDialog.setIcon(R.drawable.icon_warning);
                    alertDialog.setPositiveButton(context.getString(R.string.yes),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    showProgressDialog(context.getResources().getString(R.string.firmwareupgradeprogresstitle),
                                            context.getResources().getString(R.string.firmwareupgradeprogressmessage));
                                    // fileDownload does not return until its download thread ends,
                                    // so doUpdate already sees the written file and the
                                    // filedownloaded flag.
                                    fileDownload();
                                    doUpdate();
                                }
                            });
                    alertDialog.setNegativeButton(context.getString(R.string.no),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                } else {
                    context.sendMessage(SEND22F194, SmartLinkMessage.IFACE_KLINE);
                }
            } catch (Exception e1) {
                Log.d("Unable to parse samrtlink version", "Unable to parse samrtlink version");
                context.sendMessage(SEND22F194, SmartLinkMessage.IFACE_KLINE);
            }
        } else {
            context.sendMessage(SEND22F194, SmartLinkMessage.IFACE_KLINE);
        }

    }

    /**
     * The query is the URL-encoded JSON of MAC_Code, Flag and Key, appended to the versioncheck
     * resource string. Flag "1" is used here, "2" in updateVersion and "3" in pinUpdate.
     * NetworkTask delivers the answer to the callback, and upgradeProcess runs on success and
     * failure alike.
     */
    public void checkVersion()
            throws Exception {
        String uri = context.getResources().getString(R.string.versioncheck);
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MAC_Code", serial);
        hashMap.put("Flag", "1");
        hashMap.put("Key", firmwareVersion);
        Log.d("mac code ", serial);
        Log.d("key", firmwareVersion);
        // URLEncoder turns braces, quotes and colons into %-escapes, so the whole JSON can follow
        // the base URI as one query value.
        String encodedurl = URLEncoder.encode(gson.toJson(hashMap), "UTF-8");
        String url = uri + encodedurl;


        NetworkCallback hc = new NetworkCallback() {
            @Override
            public void onSuccess(String responseString) {
                String resString = responseString;
                Log.d("Response JSON : ", responseString);
                try {
                    // An empty reply leaves parsingdone false, so upgradeProcess falls back to
                    // sending SEND22F194.
                    if (!resString.equals("")) {
                        // Text before the first '{' is dropped. A reply without '{' makes indexOf
                        // return -1 and substring throw; the catch absorbs that and upgradeProcess
                        // still runs in finally.
                        int i = resString.indexOf('{');
                        resString = resString.substring(i);
                        versionCheckResponseBean = gson.fromJson(resString,
                                VersionCheckResponseBean.class);
                        parsingdone = true;
                        SharedPreferences.Editor editor = prefs.edit();
                        // Records when a check succeeded, stored under TODAYS_DATE as epoch
                        // milliseconds.
                        long todaytime = Calendar.getInstance().getTimeInMillis();
                        editor.putLong(TODAYS_DATE, todaytime);
                        Log.d(TODAYS_DATE, String.valueOf(todaytime));
                        editor.commit();
                    }
                } catch (Exception e) {
                    Log.d("Exception --- ", e.getMessage());
                } finally {
                    upgradeProcess(firmwareVersion);
                }
            }

            @Override
            public void onFailure(Exception e) {
                upgradeProcess(firmwareVersion);
            }
        };
        NetworkTask task = new NetworkTask(context, hc, -1);
        task.execute(new URL(url));
        Log.d("check VERSION URL", url);
    }

    /**
     * FirmwareUpgrade calls this for every reply, but only IFACE_UPGRADE replies count here. Each
     * one releases the next queued message; error and replyData are not inspected.
     */
    public void checkFirmwareVersion(int iface, String error, String replyData) {
        if (iface == SmartLinkMessage.IFACE_UPGRADE) {
            // After doUpdate has sent entry 0, the counter is 1. With a header and 4 blocks (size
            // 5), replies send entries 1 to 4, and the fifth reply finds counter == size.
            if (arrListCounter < arrList.size()) {
                Log.d("DoUpdate", arrList.get(arrListCounter));
                context.sendMessage(arrList.get(arrListCounter), SmartLinkMessage.IFACE_UPGRADE);
                arrListCounter++;
                Log.d("arrllistcoutner", String.valueOf(arrListCounter));
            } else if (arrListCounter == arrList.size()) {
                Log.d("reset", "called here");
                context.sendMessage(SEND02000000, SmartLinkMessage.IFACE_UPGRADE);

                // A held wake lock marks an upload that doUpdate started.
                if (wl != null && wl.isHeld()) {

                    Runnable objSendVersionCommand = new Runnable() {

                        @Override
                        public void run() {
                            try {
                                updateVersion(serial, firmwareVersion);
                            } catch (Exception e) {
                                Log.d("update version", "caught exception");
                                Log.v("SMARTLINK_FIRMARE_UPGRADE", e.getMessage());

                            }
                        }
                    };

                    Handler objSendVersionHandler = new Handler();
                    // The no-argument Handler binds to the calling thread's Looper. updateVersion
                    // therefore runs there 3000 ms later, after this method has released the lock
                    // and restarted the screen's reads.
                    objSendVersionHandler.postDelayed(objSendVersionCommand, 3000);

                    wl.release();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Reads the device values again. Through wakeMessagesThread this ends in
                    // another version check on a new helper.
                    context.prepareAndSendMessages();
                }


            }
        }

    }

    /**
     * Sends the stored "pin" preference (empty if unset) with Flag "3" to the pinupdate resource
     * URL. Both callbacks only log.
     */
    public void pinUpdate()
            throws Exception {
        String uri = context.getResources().getString(R.string.pinupdate);
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MAC_Code", serial);
        hashMap.put("Flag", "3");
        hashMap.put("Key", prefs.getString("pin", ""));
        Log.d("mac code ", serial);
        Log.d("key", "pin");
        String encodedurl = URLEncoder.encode(gson.toJson(hashMap), "UTF-8");
        String url = uri + encodedurl;
        NetworkCallback hc = new NetworkCallback() {
            @Override
            public void onSuccess(String responseString) {
                Log.d("Response JSON : ", responseString);
                Log.d(FirmawareUpgradeHelper.class.getName(), "PINUPDATED");
            }

            @Override
            public void onFailure(Exception e) {
                Log.d(FirmawareUpgradeHelper.class.getName(), "PINUPDATEFAILURE");
            }

        };
        NetworkTask task = new NetworkTask(context, hc, -1);
        task.execute(new URL(url));
    }

    /**
     * Reuses the single ProgressDialog. If it is already showing, it is dismissed first and then
     * shown again with the new title and message. Touching outside the dialog does not close it.
     */
    private void showProgressDialog(String title, String message) {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            pd.setTitle(title);
            pd.setMessage(message);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    /**
     * Fetches Path + "/firmware.bin" and writes the body to firmware.bin in the app's files
     * directory, replacing any earlier copy. Only a non-null entity with HTTP 200 writes the file
     * and sets filedownloaded. Other statuses, a null Path and any exception leave the flag as it
     * was; exceptions are only printed.
     */
    public void fileDownload() {
        Thread tFileDownload = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();

                    String strUrl = versionCheckResponseBean.Path.toString();
                    Log.d("Path", strUrl);

                    HttpContext hContext = new BasicHttpContext();
                    HttpGet httpget = new HttpGet();

                    httpget.setURI(new URI(strUrl + FILENAME));

                    Log.d("file download", strUrl);

                    HttpResponse response = client.execute(httpget, hContext);
                    HttpEntity entity = response.getEntity();
                    if (entity != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = entity.getContent();

                        CRC32 crc = new CRC32();
                        CheckedInputStream cis = new CheckedInputStream(
                                inputStream, crc);

                        ByteArrayOutputStream bf = new ByteArrayOutputStream();
                        int nRead;
                        // The body is read into memory 100 bytes at a time before anything is
                        // written, so a read that fails part-way leaves the earlier file
                        // untouched.
                        byte[] data = new byte[100];

                        while ((nRead = cis.read(data, 0, data.length)) != -1) {
                            cis.getChecksum().getValue();
                            bf.write(data, 0, nRead);
                        }
                        bf.flush();
                        cis.close();
                        byte[] filebytes = bf.toByteArray();
                        File xfile = new File(context.getFilesDir()
                                .getAbsolutePath(), FILEPATH);

                        FileOutputStream fos = new FileOutputStream(xfile);
                        try {
                            fos.write(filebytes);
                        } finally {
                            fos.close();
                        }

                        Log.d("inside file download", "file has been created  . .");

                        filedownloaded = true;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        tFileDownload.start();

        // Busy-waits until the download thread has finished
        while (tFileDownload.isAlive())
            ;

    }

    /**
     * Loads the downloaded file, builds the whole message list and sends only entry 0; the rest go
     * out one per reply through checkFirmwareVersion. The wake lock is taken first, so it is held
     * both on the upload path and when the else branch releases it.
     */
    public void doUpdate() {
        if (wl != null && !wl.isHeld()) {
            wl.acquire();
        }
        String dir = context.getFilesDir().getAbsolutePath();
        final File file = new File(dir, FILEPATH);

        if (filedownloaded && file.exists()) {
            Log.d("SMART_LINK_UPGRADE_TAG", "file exists");
            try {
                InputStream input = new BufferedInputStream(new FileInputStream(
                        file));
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Reads one byte per call. read() returns -1 at end of file, which ends the loop.
                int read = input.read();
                while (read >= 0) {
                    output.write(read);
                    read = input.read();
                }

                byte[] buffer = output.toByteArray();
                input.close();
                output.close();
                // Takes the ceiling of length / 256. A 1000-byte file gives 3 full blocks plus 232
                // bytes, so 4 blocks; a 512-byte file gives exactly 2.
                int blocks = buffer.length / 256;
                if (buffer.length % 256 != 0) blocks++;
                Log.d("SMART_LINK_UPGRADE_TAG", "Filesize: " + buffer.length
                        + " bytes");

                // Header fields are stored little-endian, four bytes each
                String fwFileSize = String.format("%02X", buffer[7])
                        + String.format("%02X", buffer[6])
                        + String.format("%02X", buffer[5])
                        + String.format("%02X", buffer[4]);
                // %02X prints a byte's unsigned value, so 0x9A stays "9A". Bytes 8 to 11, in file
                // order 00 10 00 08, read as "08001000". A file shorter than 24 bytes makes these
                // index reads throw ArrayIndexOutOfBoundsException, which the IOException catch
                // does not handle.
                String fwEntryPoint = String.format("%02X", buffer[11])
                        + String.format("%02X", buffer[10])
                        + String.format("%02X", buffer[9])
                        + String.format("%02X", buffer[8]);
                String fwDate = String.format("%02X", buffer[15])
                        + String.format("%02X", buffer[14])
                        + String.format("%02X", buffer[13])
                        + String.format("%02X", buffer[12]);
                String fwVersion = String.format("%02X", buffer[19])
                        + String.format("%02X", buffer[18])
                        + String.format("%02X", buffer[17])
                        + String.format("%02X", buffer[16]);
                String fwFileCrc = String.format("%02X", buffer[23])
                        + String.format("%02X", buffer[22])
                        + String.format("%02X", buffer[21])
                        + String.format("%02X", buffer[20]);
                Log.d("SMART_LINK_UPGRADE_TAG", "Firmware version: " + fwVersion);
                Log.d("SMART_LINK_UPGRADE_TAG", "Firmware date: " + fwDate);
                Log.d("SMART_LINK_UPGRADE_TAG", "Entry point: " + fwEntryPoint);
                Log.d("SMART_LINK_UPGRADE_TAG", "Size of File: " + fwFileSize);
                Log.d("SMART_LINK_UPGRADE_TAG", "CRC: " + fwFileCrc);
                // The header entry is "000000", then the current Unix time as 8 hex digits, then
                // the block count as 4 hex digits (4 blocks gives "0004"). The CRC and version
                // fields from the file header follow.
                arrList.add("000000"
                        + String.format("%08X",
                        System.currentTimeMillis() / 1000)
                        + String.format("%04X", blocks)
						+fwFileCrc + fwVersion);


                // Each block entry is "01", the block number as 4 hex digits, and up to 256 bytes
                // as 512 hex characters. arrList.size() - 1 equals i here because the header
                // occupies index 0, so block 0 starts "010000". The last block of a 1000-byte file
                // carries 232 bytes.
                for (int i = 0; i < blocks; i++) {
                    StringBuilder sb = new StringBuilder();

                    sb.append(SEND01
                            + String.format("%04X", arrList.size() - 1));
                    for (int j = i * 256; (j < i * 256 + 256)
                            && (j < buffer.length); j++) {
                        sb.append(String.format("%02X", buffer[j]));
                    }

                    arrList.add(sb.toString());
                }

                Log.d("SMART_LINK_UPGRADE_TAG", arrList.get(arrListCounter) + " " + String.valueOf(arrList.size()));
                // Sends the header and moves arrListCounter to 1, so the first upgrade reply sends
                // block 0.
                context.sendMessage(arrList.get(arrListCounter), SmartLinkMessage.IFACE_UPGRADE);

                arrListCounter++;

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // the download failed: nothing to upload
            wl.release();
            pd.dismiss();
        }
    }

    /**
     * Reports back with Flag "2". Key is the server's Key when the check parsed one, otherwise the
     * version passed in. Both callbacks only log.
     */
    private void updateVersion(String serial, String firmwareVersion)
            throws Exception {
        String uri = context.getResources().getString(R.string.versioncheck);
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MAC_Code", serial);
        hashMap.put("Flag", "2");
        if (versionCheckResponseBean.Key != null) {
            hashMap.put("Key", versionCheckResponseBean.Key);
            Log.d("updated version", versionCheckResponseBean.Key);
        } else {
            hashMap.put("Key", firmwareVersion);
            Log.d("updated version", firmwareVersion);
        }

        Log.d("mac code ", serial);
        Log.d("key", firmwareVersion);
        String encodedurl = URLEncoder.encode(gson.toJson(hashMap), "UTF-8");
        String url = uri + encodedurl;


        NetworkCallback hc = new NetworkCallback() {
            @Override
            public void onSuccess(String responseString) {
                Log.d("in updateVersion", "onSuccess");
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("in update version", "onFailure");
            }
        };
        NetworkTask task = new NetworkTask(context, hc, -1);
        task.execute(new URL(url));
        Log.d("UPDATE VERSION URL", url);
    }

}
