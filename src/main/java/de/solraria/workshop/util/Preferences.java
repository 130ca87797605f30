/*
 * Stores and reads individual app settings in the default SharedPreferences, mostly as a static
 * setter and getter pair per setting, and each call fetches the shared instance again from the
 * given Context. Setters write through an Editor and commit, so the value is written to storage
 * before the call returns, and any later getter anywhere in the app sees it. Getters fall back to
 * a fixed default when the key is absent: an empty string for strings, 0 for ints and longs, and
 * false or true for booleans, depending on the setting. Generic helpers take the key from the
 * caller, so they can read or overwrite the same entries as the typed methods.
 */
package de.solraria.workshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

	/**
	 * Defaults to true, so the connection counts as enabled until setConnectToTisWeb stores false.
	 */
	public static boolean isConnectToTisWebEnabled(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean(Constants.CONNECT_TO_TIS_WEB, true);
	}
	
	public static void setConnectToTisWeb(Context context, boolean connect){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constants.CONNECT_TO_TIS_WEB, connect);
		// commit blocks until the value reaches storage; its boolean success result is discarded
		// here.
		editor.commit();
	}
	
	public static boolean isRateLater(Context context) {
		boolean rateLater = false;
		return rateLater;
	}
	
	/**
	 * Stays false until a true value has been stored under Constants.NEVER_RATE_APPLICATION.
	 */
	public static boolean isRateNever(Context context) {
		boolean rateNever = false;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		rateNever = settings.getBoolean(Constants.NEVER_RATE_APPLICATION, false);
		return rateNever;
	}
	
	public static void setRateNever(Context context, boolean neverRate) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constants.NEVER_RATE_APPLICATION, true);
		editor.commit();
	}
	
	/**
	 * The string is stored as given, with no check of its format, and each call replaces the
	 * previous value.
	 */
	public static void setCalendarDataDownloadDate(Context context, String utcLastSyncDateTime) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Constants.LAST_SYNCED_DATE_OF_CALENDAR_DATA, utcLastSyncDateTime);
		editor.commit();
	}

	public static String getCalendarDataDownloadDate(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An empty string here means no sync date has been stored yet.
		return settings.getString(Constants.LAST_SYNCED_DATE_OF_CALENDAR_DATA, "");
	}
	
	/**
	 * Keeps the whole message body as one string value, so a new call replaces all earlier
	 * calendar data.
	 */
	public static void setCalendarData(Context context, String messageBody) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Constants.CALENDAR_DATA, messageBody);
		editor.commit();
	}

	public static String getCalendarData(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(Constants.CALENDAR_DATA, "");
	}
	
	/**
	 * Start and stop readings use separate keys, and both default to 0, so a stored 0 looks the
	 * same as a reading that was never set.
	 */
	public static void setOdometerStart(Context context, int odometerStart) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constants.ODOMETER_START, odometerStart);
		editor.commit();
	}

	public static int getOdometerStart(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getInt(Constants.ODOMETER_START, 0);
	}

	public static void setOdometerStop(Context context, int odometerStop) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constants.ODOMETER_STOP, odometerStop);
		editor.commit();
	}

	public static int getOdometerStop(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getInt(Constants.ODOMETER_STOP, 0);
	}

	/**
	 * Read back by getBeginCountry, which returns an empty string until a value is stored.
	 */
	public static void setBeginCountry(Context context, String beginCountry) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Constants.COUNTRY_BEGIN, beginCountry);
		editor.commit();
	}

	public static String getBeginCountry(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getString(Constants.COUNTRY_BEGIN, "");
	}
	
	/**
	 * SharedPreferences throws ClassCastException if the key holds a value of another type, such
	 * as an int written by setIntPreference or a typed setter.
	 */
	public static String getStringPreference(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(key, "");
	}

	public static void setStringPreference(Context context, String key, String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Defaults to false for every key, unlike the typed GPS and TIS web getters, which default to
	 * true. Reading those keys here gives false when unset.
	 */
	public static boolean getBooleanPreference(Context context, String key) {
		boolean defValue = false;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean(key, defValue);
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Returns 0 both for a missing key and for a stored 0.
	 */
	public static int getIntPreference(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt(key, 0);
	}

	public static void setIntPreference(Context context, String key, int value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int getLastperformedActivity(Context context){
		int res = 0;
	
		return res;
		
	}
	public static void setLastPerformedActivity(Context context, int value){
	}
	
	/**
	 * Defaults to true, so GPS data counts as enabled until setGPSEnabledSetting stores false.
	 */
	public static boolean getGPSEnabledSetting(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean(Constants.GPS_DATA_ENABLED, true);
	}

	public static void setGPSEnabledSetting(Context context, boolean gpsEnabled) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constants.GPS_DATA_ENABLED, gpsEnabled);
		editor.commit();
	}
	
	/**
	 * The caller supplies the time value; the getter returns 0 while none is stored, so 0 marks an
	 * unrecorded first launch.
	 */
	public static void setDateOfFirstLaunch(Context context, long time) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(Constants.DATE_OF_FIRST_LAUNCH, time);
		editor.commit();
	}

	public static long getDateOfFirstLaunch(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getLong(Constants.DATE_OF_FIRST_LAUNCH, 0);
	}
	
	/**
	 * Overwrites the count rather than adding to it. To increment, read with
	 * getSmartLinkConnectivityCount, add one and store the sum; these are two separate calls, not
	 * one atomic step.
	 */
	public static void setSmartLinkConnectivityCount(Context context, int count) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constants.SMARTLINK_CONNECTIVITY_COUNT, count);
		editor.commit();
	}

	/**
	 * Returns 0 until a count has been stored under Constants.SMARTLINK_CONNECTIVITY_COUNT.
	 */
	public static int getSmartLinkConnectivityCount(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt(Constants.SMARTLINK_CONNECTIVITY_COUNT, 0);
	}
	
}
