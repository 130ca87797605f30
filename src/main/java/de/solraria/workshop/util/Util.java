package de.solraria.workshop.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;

import java.util.Date;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens.
 */
public class Util {

	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * 86,400,000, which fits in an int before widening.
	 */
	private static final long MILLISEC_IN_A_DAY = 24 * 60 * 60 * 1000;

	/**
	 * These stay 0 until initializeDeveiceParameters has run.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Stores the display size in screenWidth and screenHeight.
	 */
	public static void initializeDeveiceParameters(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
	}

	public static void showDialog(Context context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, null)
		.setIcon(icon)
		.show();
	}

	public static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void actionBarSetup(Activity activity, String title) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Returns the length characters from start, e.g. subString("62FD8B003C", 6, 4) gives "003C".
	 */
	public static String subString(String s, int start, int length) {
		// Unlike ExceptionHandlingString, this throws when the range does not fit.
		return s.substring(start, start + length);
	}

	/**
	 * Two upper case hex digits a byte, e.g. {0x00, 0x3C} gives "003C".
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masked so negative bytes index 0..255, e.g. (byte) 0xFF gives "FF".
			int v = bytes[i] & 0xFF;
			hexChars[i * 2] = hexArray[v >>> 4];
			hexChars[i * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Calendar days (local time) from start to end; 0 when both fall on the same day.
	 */
	public static int getDiffrenceInDaysBetweenTwoDates(Date start, Date end) {
		TimeZone tz = TimeZone.getDefault();
		// The offset moves day boundaries to local midnight, and floorDiv rounds times before 1970
		// down. For example, 23:00 to 01:00 the next day gives 1.
		long startDay = Math.floorDiv(start.getTime() + tz.getOffset(start.getTime()), MILLISEC_IN_A_DAY);
		long endDay = Math.floorDiv(end.getTime() + tz.getOffset(end.getTime()), MILLISEC_IN_A_DAY);
		return (int) (endDay - startDay);
	}

	/**
	 * Skips the first byte (the echoed command) and turns each following hex pair into a char.
	 */
	public static String convertToChar(String replyData) {
		String asciiValue = "";
		// For example, "224142" gives "AB"; a non-hex pair throws NumberFormatException.
		for (int i = 2; i < replyData.length(); i += 2) {

			if (i + 2 == replyData.length()) {
				asciiValue += (char) Integer.parseInt(replyData.substring(i), 16);
			} else {
				asciiValue += (char) Integer.parseInt(replyData.substring(i, i + 2), 16);
			}
		}
		return asciiValue;
	}
}
