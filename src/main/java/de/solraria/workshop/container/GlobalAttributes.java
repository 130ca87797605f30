/*
 * Static fields shared across the app, holding values such as counters, card numbers and the
 * software number SWnr, plus helpers that split SWnr into a release number and a version number.
 */
package de.solraria.workshop.container;

import android.content.Context;
import android.widget.ImageView;

import de.solraria.workshop.ExceptionHandling.ExceptionHandlingInteger;
import de.solraria.workshop.ExceptionHandling.ExceptionHandlingString;
import de.solraria.workshop.dataHandling.MessageHandler;

public class GlobalAttributes {

	public static ImageView mainVdoPic;
	public static String SWnr;
	/**
	 * -1 until a value is assigned.
	 */
	public static int card1 = -1;
	public static int card2 = -1;
	public static Context mainActivityContext;
	public static String accessKey;
	public static int remoteFunctionality;
	public static int optionalFeaturesRFU;
	public static String counterOnDisplay;
	public static String counterOnDiagnostic;
	public static String counterTCO3and4;
	public static String counterWarnings;

	public static int expectedCommandLength = 0;
	
	public static ImageView getMainVdoPic() {
		return mainVdoPic;
	}
	
	/**
	 *@return release number parsed from the first two characters of SWnr<br> 
	 * */
	public static int getUsableSwReleaseNumber(){
		// SWnr must be non-null and at least two characters long, or substring throws before
		// parsing.
		return ExceptionHandlingInteger.parseInt(SWnr.substring(0, 2));
	}
	
	
	/**
	 *   @return version number parsed from the ASCII form of SWnr after its first two characters<br>
	 * 
	 * */
	public static int getUsableSwVersionNumber(){
		// Takes SWnr from index 2 onward, converts it with MessageHandler.stringToAscii, then
		// parses the result as an integer.
		String versionNumberUTFForm=ExceptionHandlingString.substring(SWnr, 2);
		return ExceptionHandlingInteger.parseInt(MessageHandler.stringToAscii(versionNumberUTFForm));
	}
	
	public static String getCounterDisplay() {
		return counterOnDisplay;
	}

	public static String getCounterDignostic() {
		return counterOnDiagnostic;
	}

	/**
	 * Returns counterTCO3and4.
	 */
	public static String getCounterWarnings() {
		return counterTCO3and4;
	}

	/**
	 * Returns counterWarnings.
	 */
	public static String getCounterDataRec() {
		return counterWarnings;
	}
	
	public static int getCard1() {
		return card1;
	}
	
	public static int getCard2(){
		return card2;
	}

}
