/*
 * Lets the user pick a picture or a .txt logo script, turns it into a monochrome logo 288 pixels
 * wide and at most 255 rows high, previews it, and uploads it to the connected device as hex
 * command strings. Both inputs end in the same per-pixel arrays (mDataArray, mDataArrayToShow),
 * which createRawMonochromeData packs into bytes. The inverted copy is written as a BMP and
 * decoded back for the preview. The send button splits the packed rows into messages of up to six
 * lines, queues them on a CustomPrintOutLogoQueueThread, and shows a progress dialog that polls
 * that thread. onMessageReply wakes the thread after each accepted reply, or asks it to resend.
 */
package de.solraria.workshop.activities.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solraria.workshop.R;
import de.solraria.workshop.activities.SettingsActivity;
import de.solraria.workshop.connection.ConnectionHandler;
import de.solraria.workshop.dataHandling.MessageHandler;
import de.solraria.workshop.dialog.FileChooserDialog;
import de.solraria.workshop.listeners.OnLoadPrintoutHeaderImage;
import de.solraria.workshop.sendMessageThreads.CustomPrintOutLogoQueueThread;
import de.solraria.workshop.util.BMPFile;
import de.solraria.workshop.util.ImageViewTopCrop;
import de.solraria.workshop.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * Relies on ConnectionHandler for isSmartLinkConnected, mService and the onMessageReply callback.
 * The fields below are shared between the loading path and the send path, so a send uses whatever
 * the last successful load left behind.
 */
public class CustomizedPrintoutActivity extends ConnectionHandler 
{
	/**
	 * Maps a 4-bit value to its uppercase hex digit. Callers index it with v >>> 4 and v & 0x0F,
	 * so v must be 0 to 255 to give two digits.
	 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	
	private ImageViewTopCrop printOutPapaer;
	private final double PRINTOUT_IMAGE_DIMENSION_RATIO = 1.3; //image_height/image_width
	
	private CustomPrintOutLogoQueueThread sendMessagesThreadLogoTest;
	/**
	 * Rows per data message. The message carries this count as one digit after
	 * LOGO_LINES_DATA_COMMAND, so it must stay below 10.
	 */
	private final int NO_OF_LINES_TO_SEND_AT_ONCE  = 6;
	
	/**
	 * 288 pixels is NO_OF_BYTES_IN_A_LINE (36 bytes) times 8. It is also a multiple of 32, so the
	 * row padding in convertBitmapToBW adds nothing for scaled images.
	 */
	private final int LOGO_WIDTH  = 288;
	/**
	 * Hex characters per line in a data message: 2 for the line number plus 72 for 36 data bytes.
	 */
	private final int LOGO_LINE_HEX_LENGTH  = 74;
	/**
	 * After "2E", this prefix carries the height as two hex digits. LOGO_LINES_DATA_COMMAND is
	 * followed by a one-digit line count and then the lines. Script parsing splits on the same
	 * strings.
	 */
	private final String LOGO_HEIGHT_COMMAND = "FE1901";
	private final String LOGO_LINES_DATA_COMMAND = "FE19020";
	private final int NO_OF_BYTES_IN_A_LINE = 36;
	
	private TextView logoImageSelect;
	private TextView logoScriptSelect;
	private LinearLayout logoLayout;
	private LinearLayout printOutImageButton;
	private Button sendToDTCO;
	
	private Bitmap bitmap;
	/**
	 * Packed rows sent to the device, 8 pixels per byte, with the leftmost pixel in the high bit
	 * and 1 meaning dark.
	 */
	byte[] mRawBitmapData;
	private int mHeight;
	private int mWidth;
	/**
	 * Row length in pixels, padded up to a multiple of 32 (4 bytes). For example, width 290 gives
	 * 320.
	 */
	private int mDataWidth;
	/**
	 * One byte per pixel, 1 for dark. mDataArrayToShow holds the inverse for the preview.
	 */
	private byte[] mDataArray;
	private byte[] mDataArrayToShow;
	/**
	 * Packed form of mDataArrayToShow, written to the BMP file for the preview.
	 */
	byte[] mRawBitmapDataToShow;
	
	private String selectedFilePath; // chosen image file path
	
    private Activity context;
    boolean firstClick = true;
    private Uri selectedImageUri;
    
    /**
     * Created with the activity on the main thread, so runnables posted to it from the progress
     * thread run on the UI thread.
     */
    private Handler progressBarHandler = new Handler();
    private int progressBarStatus = 0;
    private ProgressDialog progressDialog;
    /**
     * Set when an upload starts and cleared by the progress thread once it reaches 100%. onPause
     * uses it to decide whether the dialog exists.
     */
    private boolean transferOngoing=false;
    /**
     * Length of the message array, including the height message. The progress percentage divides
     * by it.
     */
    private int totalMessagesToSend;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customized_printout_layout);
		context = this;
		// Views must be looked up before setListeners attaches handlers to them.
		getViews();
		setListeners();
		
		// Called before setPrintoutPaperBackground, which reads Util.screenWidth.
		Util.initializeDeveiceParameters(this);
		setPrintoutPaperBackground();
		Util.actionBarSetup(this, getResources().getString(R.string.tools_customized_printout));
	    
	    
	}

	/**
	 * Decodes the printout drawable and scales it to the screen width and 1.3 times that height,
	 * e.g. width 1080 gives 1080×1404.
	 */
	private void setPrintoutPaperBackground()
	{
		Bitmap originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dtco_printout,  null);
		Bitmap.createScaledBitmap(originBitmap, Util.screenWidth , (int)(Util.screenWidth * PRINTOUT_IMAGE_DIMENSION_RATIO), false); 
	}
	
	private void getViews()
	{
		sendToDTCO = (Button) findViewById(R.id.buttonSendLogoToDTCO);
		logoImageSelect = (TextView) findViewById(R.id.textViewTapToSelectImage);
		logoScriptSelect = (TextView) findViewById(R.id.textViewTapToSelectLogoScript);
		logoLayout = (LinearLayout) findViewById(R.id.linearLayoutLogoLayout);
		printOutPapaer = (ImageViewTopCrop) findViewById(R.id.imageViewPrintoutPaper);
		printOutImageButton = (LinearLayout) findViewById(R.id.imageButtonPrintoutHeader);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.customized_printout, menu);
		return true;
	}
	
	/**
	 * Handles only successful results for request code 1. A .txt path is loaded as a logo script;
	 * any other URI is decoded through the content resolver, scaled to the logo width and reduced
	 * to black and white. Any exception shows an error dialog and returns before the send button
	 * is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) 
		{
			if (requestCode == 1) 
			{
				try
				{
					// if we are here, we are hearing back from the image file selector activity.
					selectedImageUri = data.getData();
					selectedFilePath = selectedImageUri.getPath(); 
					
					// The test is on the URI path text, so a path containing ".txt" anywhere takes
					// the script branch.
					if (selectedFilePath.contains(".txt"))
					{
						bitmap = handleScriptFile(selectedFilePath);
						bitmap = handleSelectedFile(selectedFilePath);
					}
					else
					{
						InputStream pictureStream  = getContentResolver().openInputStream(selectedImageUri);
						bitmap = BitmapFactory.decodeStream(pictureStream);
						pictureStream.close();
						bitmap = createScaledBitmap(bitmap);
						bitmap = convertBitmapToBW(bitmap);
					}
					resizeImgToFitScreenAndDisplayIt(bitmap);
				}
				catch (Exception e)
				{
					 Util.showDialog(context, getResources().getString(R.string.customized_printout_unable_to_load_image_title), 
							  getResources().getString(R.string.customized_printout_unable_to_load_image_message),
							  R.drawable.icon_error);
					 // nothing to send: another picture or script can be chosen
					 return;
				}
			   
				// Hiding the selection layout and showing the send button happens only after the
				// preview succeeded.
				logoLayout.setVisibility(View.INVISIBLE);
				sendToDTCO.setEnabled(true);
				sendToDTCO.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Determines witch type of file was selected.
	 * @param selectedFilePath The file path
	 * @return The Bitmap of The selected file
	 */
	private Bitmap handleSelectedFile(String selectedFilePath) 
	{
		Bitmap bitmap;
		// Same ".txt" substring test as onActivityResult. Other files go through handleImageFile,
		// which reads the path directly with getBitmap.
		if (selectedFilePath.contains(".txt"))
		{
			bitmap = handleScriptFile(selectedFilePath);
		}
		else
		{
			bitmap = handleImageFile(selectedFilePath);
		}
	
		return bitmap;
	}
	

	private void setListeners() 
	{
		logoImageSelect.setOnClickListener(new OnLoadPrintoutHeaderImage(this));
		
		logoScriptSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showFileSelectDialog();
			}
		});
		
		sendToDTCO.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view)
			{
		
				try{
					// Splits the rows into messages of six. For example, mHeight 100 gives 16 full
					// messages plus one with the remaining 4 lines, 17 in total.
					int noOfMessages = mHeight/NO_OF_LINES_TO_SEND_AT_ONCE;
					int remainingLines = 0;
					if (mHeight % NO_OF_LINES_TO_SEND_AT_ONCE != 0){
						noOfMessages++;
						remainingLines = mHeight % NO_OF_LINES_TO_SEND_AT_ONCE;
					}
					
					// bytesToHexMessages leaves slot 0 of the returned array empty; it is filled
					// here with the height message.
					String []  messages = bytesToHexMessages(mRawBitmapData,noOfMessages,remainingLines);
					char[] hexChars = new char[2];
					// mHeight is at most 255 on both load paths, so two hex digits suffice: 100
					// becomes "64", and message 0 becomes "2EFE190164".
					int v = mHeight;
				   
					hexChars[0] = hexArray[v >>> 4];
				    hexChars[1] = hexArray[v & 0x0F];
					messages[0] = "2E" + LOGO_HEIGHT_COMMAND + new String(hexChars);
					
					// Without a connection the user is sent to SettingsActivity and nothing is
					// queued.
					if(!isSmartLinkConnected())
					{
						 context.startActivity(new Intent(context, SettingsActivity.class));
					}
					else
					{
					
						// A new queue thread is created for each press. The reply handler and the
						// progress dialog both read this field.
						sendMessagesThreadLogoTest = new CustomPrintOutLogoQueueThread(null,mService);
						sendMessagesThreadLogoTest.addInitMessagesToQueue(messages,context);
						totalMessagesToSend = messages.length;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						sendMessagesThreadLogoTest.start();
				        // The flag and the dialog are set after the thread starts, and onPause
				        // relies on both.
				        transferOngoing=true;
				        openProgressDialog (view);

					}
					
					
				
				}catch(Exception e){ e.printStackTrace();}
			}
		});
		
		printOutImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// recreate rebuilds the activity from scratch and drops the loaded logo, so the
				// user can choose again.
				context.recreate();
				logoLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog only exists once an upload has started, which is what transferOngoing marks.
		if(transferOngoing)
			progressDialog.dismiss();
	}
	
	/**
	 * Looks up the MediaStore DATA column for the URI and returns the value from the first row.
	 */
	public String getPath(Uri uri) 
	{
	    String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}

	/**
	 * Builds noOfMessages data messages at indices 1 to noOfMessages, leaving index 0 for the
	 * caller. Each is "2E" + LOGO_LINES_DATA_COMMAND + line count, then for each line a two-digit
	 * 1-based line number and the 36 row bytes as 72 hex digits. Only the last message uses
	 * remainingLines, and only when it is non-zero. bytes must hold 36 bytes for every row sent.
	 */
	private String[] bytesToHexMessages(byte[] bytes,int noOfMessages, int remainingLines) 
	{
		// Reused for every line; all 72 characters are overwritten before each copy into the
		// message.
		char[] hexChars = new char[LOGO_LINE_HEX_LENGTH-2];
		int messageOffset;
		int offSetStart;
		int lineNoInTheImage;
		String []  messages = new String[noOfMessages + 1];
		
		for (int currentMessage = 1; currentMessage < noOfMessages + 1; currentMessage++){
			if (currentMessage == noOfMessages && remainingLines!=0){
				messages[currentMessage] = "2E" + LOGO_LINES_DATA_COMMAND + remainingLines;
				
				for (int currentLine = 0; currentLine < remainingLines ; currentLine++){
					lineNoInTheImage = ((currentMessage - 1) * NO_OF_LINES_TO_SEND_AT_ONCE) + currentLine + 1;
					messages[currentMessage] += hexArray[lineNoInTheImage >>> 4];
					messages[currentMessage] += hexArray[lineNoInTheImage & 0x0F];
					offSetStart = ((currentMessage - 1) * NO_OF_BYTES_IN_A_LINE * NO_OF_LINES_TO_SEND_AT_ONCE) + currentLine * NO_OF_BYTES_IN_A_LINE; 
					
					for ( int i=0; i<NO_OF_BYTES_IN_A_LINE ; i++) {
						messageOffset = offSetStart + i;
						// Masking with 0xFF turns the signed byte into 0 to 255 before the nibble
						// split, e.g. byte -80 gives "B0".
						int v = bytes[messageOffset] & 0xFF;
				        hexChars[i * 2] = hexArray[v >>> 4];
				        hexChars[i * 2 + 1] = hexArray[v & 0x0F];
					} 
					String lineData = new String(hexChars);
					messages[currentMessage] += lineData; 
				}
				
			} else {
				
				// Full messages always carry NO_OF_LINES_TO_SEND_AT_ONCE lines, with the count
				// written as one digit.
				messages[currentMessage] = "2E" + LOGO_LINES_DATA_COMMAND + NO_OF_LINES_TO_SEND_AT_ONCE;
			
				for (int currentLine = 0; currentLine < NO_OF_LINES_TO_SEND_AT_ONCE ; currentLine++){
					lineNoInTheImage = ((currentMessage - 1) * NO_OF_LINES_TO_SEND_AT_ONCE) + currentLine + 1;
					messages[currentMessage] += hexArray[lineNoInTheImage >>> 4];
					messages[currentMessage] += hexArray[lineNoInTheImage & 0x0F];
					offSetStart = ((currentMessage - 1) * NO_OF_BYTES_IN_A_LINE * NO_OF_LINES_TO_SEND_AT_ONCE) + currentLine * NO_OF_BYTES_IN_A_LINE; 
					
					for ( int i=0; i<NO_OF_BYTES_IN_A_LINE ; i++) {
						messageOffset = offSetStart + i;
						int v = bytes[messageOffset] & 0xFF;
				        hexChars[i * 2] = hexArray[v >>> 4];
				        hexChars[i * 2 + 1] = hexArray[v & 0x0F];
					} 
					String lineData = new String(hexChars);
					messages[currentMessage] += lineData; 
				}
			}
		}
		return messages;
	}
	
	
	/**
	 * Walks the bitmap row by row (x is the row and y the column, hence getPixel(y, x)) and writes
	 * one entry per pixel into both arrays. Luminance uses weights 0.299, 0.587 and 0.114; below
	 * 128 counts as dark, e.g. pure red (255,0,0) gives 76 and is dark. Each row is followed by
	 * mDataWidth - width padding entries marked light, so rows line up with the padded width.
	 */
	private void convertArgbToBW(Bitmap bmpOriginal,int width, int height) {
	    int pixel,p_Blue,p_Green,p_Red;
	    int grey;
	    int binaryPixelCounter = 0;
	int x,y;

	try {
	    for(x=0; x<height; x++) {
	        for(y=0; y<width; y++) {
	            pixel = bmpOriginal.getPixel(y, x);
	            p_Red = Color.red(pixel);
	            p_Green = Color.green(pixel);
	            p_Blue = Color.blue(pixel);
	            grey=(int) ((0.299*p_Red + 0.587*p_Green
	                        + 0.114*p_Blue));
	            if (grey < 128){
	                mDataArray[binaryPixelCounter] = 1;
	                mDataArrayToShow[binaryPixelCounter] = 0;
	            }else{
	                mDataArray[binaryPixelCounter] = 0;
	                mDataArrayToShow[binaryPixelCounter] = 1;
	            }
	            binaryPixelCounter++;
	        }
	        
	        /*In case dataWidth is greater than actual width due to 4 bytes alignment,
	         * fill the rest of dataWidth-Width bytes
	         */
	        if (mDataWidth>width){
	        	for (int i=width ; i<mDataWidth ; i++ ){
	        		mDataArray[binaryPixelCounter] = 0;
	                mDataArrayToShow[binaryPixelCounter] = 1;
	                binaryPixelCounter++;
	        	}
	        }
	    }
	  } catch (Exception e) {
		//  Just create the image as it is so far
	  }
	}
	
	
	/**
	 * Packs each run of 8 entries into one byte, first entry in the highest bit: 1,0,1,1,0,0,0,0
	 * gives 0xB0. The data length must be a multiple of 8, and the raw arrays must be one eighth
	 * of it, as initializeDataArrays allocates them on both load paths.
	 */
	private void createRawMonochromeData(){
	    byte vlogo = 0;
	    byte vlogoToShow = 0;
	    int rawBitmapDataIndex=0;
	    for (int dataIndex=0 ; dataIndex < mDataArray.length ; dataIndex+=8){
	        vlogo = mDataArray[dataIndex];
	        vlogoToShow = mDataArrayToShow[dataIndex];
	        for (int i=1 ; i<8 ; i++){
	            vlogo = (byte) ((vlogo<<1)|mDataArray[dataIndex+i]);
	            vlogoToShow = (byte) ((vlogoToShow<<1)|mDataArrayToShow[dataIndex+i]);
	        }
	        mRawBitmapData[rawBitmapDataIndex] = vlogo;
	        mRawBitmapDataToShow[rawBitmapDataIndex] = vlogoToShow;
	        rawBitmapDataIndex++;
	        }
	    }
	
	
	/**
	 * notify requires holding the thread object's monitor, hence the synchronized block; it wakes
	 * one thread waiting on that monitor. Nothing happens before the first upload or after the
	 * thread has ended.
	 */
	private void wakeMessagesThread() {
		if (sendMessagesThreadLogoTest!=null){
			synchronized(sendMessagesThreadLogoTest)
		    {
		        if (sendMessagesThreadLogoTest.isAlive())
		        {
		        	sendMessagesThreadLogoTest.notify();
		        }
		    }
		}
	}
	
	/**
	 * A "00" response code lets the queue thread continue after the interface-specific checks. Any
	 * other code makes it resend its last message, so the queue does not advance.
	 */
	@Override
	protected void onMessageReply(int iface, String responseCode, String data)
	{
		
		if(responseCode.equals("00"))
		{
			switch (iface) {
			case IFACE_KLINE:

				// Applies only when the last request started a diagnostic session and the reply is
				// not the positive one. The matching negative reply picks the dialog, and the
				// thread is told to stop.
				if (sendMessagesThreadLogoTest.getLastmessage().equals(MessageHandler.START_DIAGNOSTIC_SESSION_REQUEST)
						&& !data.equals(MessageHandler.POSITIVE_RESPONSE_START_DIAGNOSTIC_SESSION)) {
					if (data.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_GENERAL_REJECT)) {
						showDialog("GeneralReject",
								"The DTCO is activate but not in calibration mode.\nPlease insert a workshop card in order to continue",
								R.drawable.icon_warning);
					} else if (data.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_INCORECT_LENGTH)) {
						showDialog("Wrong message length",
								"Incorrect message length",
								R.drawable.icon_error);
					} else if (data.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_SUBFUNTIONNOTSUPPORTED)) {
						showDialog("SubFunction not supported", "Unknown error",
								R.drawable.icon_error);
					}
					sendMessagesThreadLogoTest.pleaseDie();
				}
				// Checked for every IFACE_KLINE reply that is not pending, whatever the last
				// request was.
				if (!data.equals(MessageHandler.RESPONSE_PENDING)) 
				{
					if (data.equals(MessageHandler.NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_GENERAL_REJECT)) 
					{
						Util.showDialog(
								context,
								context.getResources()
										.getString(
												R.string.negativeResponseStartDiagnosticSession_title),
								context.getResources()
										.getString(
												R.string.negativeResponseStartDiagnosticSession_message),
								R.drawable.icon_error);
						sendMessagesThreadLogoTest.pleaseDie();
					}
				}

				// The thread is woken in every case, including after pleaseDie.
				wakeMessagesThread();

				break;

			case IFACE_DOWNLOAD:
				wakeMessagesThread();
				break;

			case IFACE_CONFIG:
				wakeMessagesThread();
				break;

			case IFACE_ERROR:
				wakeMessagesThread();
				break;

			default:
				break;
			}
			
			
		}
			else
			{
				if (responseCode.equals(SMARTLINK_BUSY)){
				
				}
				sendMessagesThreadLogoTest.resendLastMessage();
			}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Scales to LOGO_WIDTH keeping the aspect ratio, but caps the height at 255 because the height
	 * is sent as two hex digits. For example, 600×400 gives 288×192, while 300×600 would give 576
	 * rows and becomes 288×255, squashing the picture.
	 */
	private Bitmap createScaledBitmap(Bitmap bitmap) {
	    double width = bitmap.getWidth();
	    double height = bitmap.getHeight();
	    double ratio = height/width;
	    double newHeight = ratio * LOGO_WIDTH; 
	    if (newHeight>255){
	        newHeight=255;
	    }
	    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, LOGO_WIDTH,(int)newHeight, false);
	    return scaledBitmap;

	}

	
	/**
	 * Sets mWidth and mHeight, which the send path and the preview read, then fills and packs the
	 * arrays and returns the decoded preview.
	 */
	private Bitmap convertBitmapToBW(Bitmap bitmap) {
	    mWidth = bitmap.getWidth();
	    mHeight = bitmap.getHeight();
	    // Rounds the width up to whole 32-bit words, counted in bits; 288 stays 288.
	    mDataWidth = ((mWidth + 31) / 32) * 4 * 8;
	    // One bit per padded pixel in the raw arrays: 288×192 gives 6912 bytes and 55296 entries.
	    initializeDataArrays(mDataWidth * mHeight /8,mDataWidth * mHeight);
	    convertArgbToBW(bitmap,bitmap.getWidth(),bitmap.getHeight()); 
	    createRawMonochromeData();
	    // The preview is built from the copy in which 1 means light.
	    return createBitmapFromRawData(mRawBitmapDataToShow);

	}
	
	/**
	 * Writes the packed rows through BMPFile to lastConvertedPicture.bmp in external storage,
	 * replacing any earlier file, and decodes that file back. Returns null when the file can't be
	 * created or opened. mWidth and mHeight must match the data passed in.
	 */
	private Bitmap createBitmapFromRawData (byte[] rawBitmapData){
	    BMPFile bmpFile = new BMPFile();
	    File file = new File(Environment.getExternalStorageDirectory(), "lastConvertedPicture"+ ".bmp");
	    Bitmap myBitmap = null;

	    FileOutputStream fileOutputStream;
	    try
	    {
	        file.createNewFile();
	        fileOutputStream = new FileOutputStream(file);
	    }
	    catch (IOException e)
	    {
	        return myBitmap;
	    }
	    bmpFile.saveBitmap(fileOutputStream, rawBitmapData, mWidth, mHeight);
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    // The decode path uses the same directory and name as file.
	    myBitmap = BitmapFactory.decodeFile(path+"/lastConvertedPicture.bmp");
	    return myBitmap;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * Alert with a single button that only closes it; onMessageReply uses it for the session
	 * errors.
	 */
	private void showDialog(String t,String m, int icon)
	{
		new AlertDialog.Builder(this)
	    .setTitle(t)
	    .setMessage(m)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            // do nothing
	        }
	     })
	    .setIcon(icon).show();
	}
	/**
	 * Opens the progress notification dialog.
	 * @param view The view whose context hosts the dialog
	 */
	public void openProgressDialog(View view)
	{
		// Shows a 0 to 100 dialog that the user can't cancel (the later setCancelable(false)
		// wins), then starts a background thread that polls the queue thread every second.
		progressDialog = new ProgressDialog(view.getContext());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.uploadingToDTCO));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// reset progress bar status
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		progressDialog.setCancelable( false );
		progressBarStatus = 0;
		new Thread(new Runnable() 
		{
	      public void run() 
	      {
	        // The loop ends only when the dialog shows 100, which happens once every message has
	        // left the queue.
	        while (progressDialog.getProgress() < 100)
	        {
	        	int remainingMessages  = sendMessagesThreadLogoTest.getRemainingMessageNumber();
	        	
	        	// Progress is the share of messages already taken from the queue: 18 messages with
	        	// 9 remaining gives 50.
	        	progressBarStatus = ((totalMessagesToSend-remainingMessages)*100)/totalMessagesToSend;
	        	try {
	    	          Thread.sleep(1000);
	    	          
	    	        } catch (InterruptedException e) {
	    	          e.printStackTrace();
	    	        }
	        	
	        	// Update the progress bar
	          progressBarHandler.post(new Runnable() 
	          {
	            public void run() 
	            {
	              progressDialog.setProgress(progressBarStatus);
	            }
	          });
	        }
	        
	        // sleep 2 seconds to let the user see the 100% progress
	        if (progressBarStatus >= 100) 
	        {
	          try 
	          {
	        	// Cleared before the pause so that onPause no longer dismisses the dialog this
	        	// thread is about to close.
	        	transferOngoing=false;
	            Thread.sleep(2000);
	          } catch (InterruptedException e) 
	          {
	            e.printStackTrace();
	          }
	          // close the progress bar dialog
	          progressDialog.dismiss();
	        }
	      }
	    }).start();
	}
	
	/**
	 * Loads a bitmap from the path given
	 * @param path the file path
	 * @return the decoded bitmap, or null if it could not be loaded
	 */
	public static Bitmap getBitmap (String path) 
	{
		Bitmap bitmap=null;
		// Asks for no dithering and a 32 KB decode buffer; the bitmap is decoded from the open
		// file descriptor.
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		bfOptions.inDither=false;                  
		bfOptions.inPurgeable=true;                 
		bfOptions.inInputShareable=true;           
		bfOptions.inTempStorage=new byte[32 * 1024]; 

		File file=new File(path);
		FileInputStream fs=null;
		// A missing file is only logged: fs stays null, decoding is skipped and null is returned.
		try {
		    fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}

		try 
		{
			if(fs!=null)bitmap=BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} finally
		{ 
			// The stream is closed whether decoding succeeded or not.
			if(fs!=null) {
		        try {
		        	fs.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
		return bitmap;   
	}
	
	/**
	 * Left-pads to 8 characters: "101" gets five zeros and becomes "00000101". Input of 8 or more
	 * characters is returned unchanged.
	 */
	private String zeroPadding (String binChar){
	    int len = binChar.length();
	    if (len!=8){
	        String zero_pad ="0";
	        for (int i=1;i<8-len;i++){
	            zero_pad += "0";
	        }
	        binChar = zero_pad+binChar;
	    }
	    return binChar;
	}
	
	/**
	 * Converts each hex pair to 8 binary digits, e.g. "A5" becomes "10100101". An odd trailing
	 * character is ignored.
	 */
	private String convertHexStringToBinaryString (String hexString){
	    String binaryString = "";
	    int len = hexString.length()/2;
	    for (int i=0 ; i<len ; i++){
	        int conv_int= Integer.parseInt(hexString.substring(i*2, i*2+2), 16);
	        String binChar = Integer.toBinaryString(conv_int);
	        binChar = zeroPadding(binChar);
	        if(i==0){
	            binaryString = binChar;
	        }else{
	        binaryString+=binChar;
	        }
	    }
	    return binaryString;
	}
	
	/**
	 * Fresh zeroed arrays for each load, so nothing from a previous logo remains.
	 */
	private void initializeDataArrays(int rawDataLength, int dataLength)
	{
		mRawBitmapDataToShow = new byte[rawDataLength];
	    mRawBitmapData = new byte[rawDataLength];
	    mDataArrayToShow = new byte[dataLength];
	    mDataArray = new byte[dataLength];
	}
	
	/**
	 * Joins all lines with no separator, so line breaks in a script vanish and commands may span
	 * lines. On a read error it shows a dialog and returns the text read so far, which may be
	 * empty.
	 */
	private String readTextFromFile(String selectedFilePath) 
	{
		File file = new File(selectedFilePath);
		String allText="";
		String scriptText;
		
		try 
		{
		    BufferedReader br = new BufferedReader(new FileReader(file));
		    
		    while ((scriptText = br.readLine()) != null) 
		    {
		       allText+=scriptText;
		    }
		    br.close();
		}
		catch (IOException e) 
		{
			Util.showDialog(context, "Invalid file", "The file that you have chose is not valid", R.drawable.icon_error);
		}
		return allText;
	}
	
	/**
	 * Splitting on LOGO_LINES_DATA_COMMAND leaves the header in chunk 0 and one data message in
	 * each later chunk. The height is the two hex characters after LOGO_HEIGHT_COMMAND in chunk 0,
	 * e.g. "FE190164" gives 100. Each later chunk starts with a one-digit line count, and each
	 * line spans 74 characters, whose 72 hex digits expand to 288 pixels. Text after the counted
	 * lines, such as the next message's "2E", is not read.
	 */
	private void getBitmapDataFromLogoScript(String scriptContent) 
	{
		int arrayIndex =0;
		int noOfLines;
		String currentMessage;
		String logoLine;
		String binary;
		char[] tempArray;
		
		// parse each command line from logo script content
		String[] commandLines  = scriptContent.split(LOGO_LINES_DATA_COMMAND);
		String requiredString = Util.subString(commandLines[0], commandLines[0].indexOf(LOGO_HEIGHT_COMMAND) + LOGO_HEIGHT_COMMAND.length(), 2);
	   
		mHeight = Integer.parseInt(requiredString, 16);
		mWidth = LOGO_WIDTH;
		
		initializeDataArrays(mHeight*LOGO_WIDTH/4, mHeight*LOGO_WIDTH*2);
		
		for (int k=1 ; k<commandLines.length ; k++){
		        currentMessage = commandLines[k];
		        // Only one digit is read, matching the single-digit count written by
		        // bytesToHexMessages.
		        noOfLines = Integer.parseInt(currentMessage.substring(0, 1));
		        currentMessage = currentMessage.substring(1);
		        for (int i=0; i<noOfLines  ; i++){
		                // Passes the offset 2 + 74*i, which skips each line's number, and the 72
		                // data characters to Util.subString.
		                logoLine = Util.subString(currentMessage, 2+LOGO_LINE_HEX_LENGTH*i, LOGO_LINE_HEX_LENGTH-2);
		                binary = convertHexStringToBinaryString(logoLine);
		                tempArray = binary.toCharArray();
		                for (char c : tempArray){
		                        // '0' is a light pixel (data 0, preview 1), as in convertArgbToBW.
		                        if (c == '0'){
		                                mDataArray[arrayIndex]=0;
		                                mDataArrayToShow[arrayIndex++]=1; 
		                        }else{
		                                mDataArray[arrayIndex]=1; 
		                                mDataArrayToShow[arrayIndex++]=0;
		                        }
		                }   
		        }
		}
	}
	

	
	/**
	 * Returns null when the text lacks LOGO_HEIGHT_COMMAND or parsing throws, for example on a
	 * non-hex height or a non-numeric line count; in both cases it first shows the unknown-script
	 * dialog.
	 */
	private Bitmap handleScriptFile (String filePath){
	    String scriptContent = readTextFromFile(filePath);
	    Bitmap bit = null;
	    if (scriptContent.contains(LOGO_HEIGHT_COMMAND)){
			try{  
		    	getBitmapDataFromLogoScript(scriptContent);
		    	createRawMonochromeData();
		    	bit = createBitmapFromRawData(mRawBitmapDataToShow);
	    	} catch (Exception e){
	    		Util.showDialog(context, context.getResources().getString(R.string.customized_printout_unknown_logo_script_title), 
	    				context.getResources().getString(R.string.customized_printout_unknown_logo_script_message), R.drawable.icon_error);
	    		  
	    	} 
	    }else{
		    	Util.showDialog(context, context.getResources().getString(R.string.customized_printout_unknown_logo_script_title), 
		    			context.getResources().getString(R.string.customized_printout_unknown_logo_script_message), R.drawable.icon_error);
	    }
	    return bit;

	}

	/**
	 * Same scale and black-and-white steps as the URI branch of onActivityResult, but reading from
	 * a file path.
	 */
	private Bitmap handleImageFile(String selectedFilePath) {
		Bitmap selectedBitmap = getBitmap(selectedFilePath);
		Bitmap scaledBitmap = createScaledBitmap(selectedBitmap);
		return convertBitmapToBW(scaledBitmap);
	}
	
	/**
	 * This method resizes the given image to fit the screen parameters and displays it on the view 
	 * @param bitmap The bitmap object that needs the resizing
	 */
	private void resizeImgToFitScreenAndDisplayIt(Bitmap bitmap)
	{
		// The width is the screen width minus 2, and the height follows mHeight/mWidth. On a
		// 1080-pixel screen, a 288×192 logo shows at 1078×718.
		int newWidth = Util.screenWidth - 2;
		float ratio = ((float) mHeight) / mWidth;
		int newHeight = (int) (ratio * newWidth);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		   
		ViewGroup.LayoutParams layParam = printOutImageButton.getLayoutParams();
		layParam.height =newHeight;
		layParam.width=newWidth;
		printOutImageButton.setLayoutParams(layParam);
	    // The preview becomes the background of the printout button layout, which has just been
	    // resized to match it.
	    BitmapDrawable ob = new BitmapDrawable(scaledBitmap);
	    printOutImageButton.setBackground(ob);
	    
	}

	/**
	 * Opens a chooser at the external storage root that shows files ending in .txt; a chosen file
	 * is loaded and previewed like a picked image. A failure to build the dialog is reported as
	 * missing external storage.
	 */
	private void showFileSelectDialog() 
	{
		try{
			File mPath = Environment.getExternalStorageDirectory();
			FileChooserDialog FileSelect_Dialog = new FileChooserDialog(this, mPath); // Create a new file dialog
			FileSelect_Dialog.setFileEndsWith(".txt");                                                  // Set file filter
			FileSelect_Dialog.addFileListener(new FileChooserDialog.FileSelectedListener() // Set listener for when the file is selected
			{
				public void fileSelected(File file)  
				{	
					try
					{
						Bitmap bitmap = handleSelectedFile(file.getAbsolutePath());
						CustomizedPrintoutActivity.this.resizeImgToFitScreenAndDisplayIt(bitmap);
					}
					catch (Exception e)
					{
						 Util.showDialog(context, "Unable to load image", 
								 "The selected image can't be loaded due to unsuported format . . ." 
								, R.drawable.icon_error);
						 return;
					}
					   
					// As in onActivityResult, the send button appears only after the preview has
					// loaded.
					logoLayout.setVisibility(View.INVISIBLE);
					sendToDTCO.setEnabled(true);
					sendToDTCO.setVisibility(View.VISIBLE);
				}    
			});
			
			FileSelect_Dialog.showDialog();
		}catch(Exception es){
			
			Util.showDialog(context, "Unable to find external storage",  
					"Please make sure that the external storage is mounted . . ."
					, R.drawable.icon_error);
		}
	
	}
	/**
	 * Adds nothing to ConnectionHandler's handling.
	 */
	@Override
	protected void onConnectionFailed(String message) {
		super.onConnectionFailed(message);
	}
}
