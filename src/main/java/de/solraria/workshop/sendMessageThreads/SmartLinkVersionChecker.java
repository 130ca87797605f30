/*
 * Asks an update server over HTTPS whether a software version is known and returns a one-character
 * status. The constructor builds the request URL, using as the key a substring of swVersion that
 * is read as hex byte pairs and turned into characters. doInBackground checks for an active
 * network, opens the connection and lets getSiteContent scan the response for "Status". The result
 * is "-1" when there is no network, the request fails, or no line matches.
 */
package de.solraria.workshop.sendMessageThreads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import de.solraria.workshop.ExceptionHandling.ExceptionHandlingInteger;
import de.solraria.workshop.ExceptionHandling.ExceptionHandlingString;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * This class is used to compare the swVersion corresponds to smart link, is available or not in the cloud
 *
 */
public class SmartLinkVersionChecker extends AsyncTask<Void, Void, String> {
private Context mContext = null;
String url = null;
/**
 * Keeps "-1" unless a response line contains "Status"; doInBackground returns whatever value is
 * left here.
 */
String status="-1";
	
	public SmartLinkVersionChecker(Context context, String swVersion) 
	{
		mContext = context;
	
		// Update request; the key is the software version decoded from hex
		url = "https://updates.example/Fleetservices/Mobility/account?CR300A_Request=%7b%22MAC_Code%22%3a%2212345%22%2c%22Flag%22%3a1%2c%22Key%22%3a%22";
		// Two hex digits make one character, so ten digits give five characters. The suffix closes
		// the key value in the encoded query.
		String value = asciiToString(ExceptionHandlingString.substring(swVersion,4,14)) + "%22%7d";
		url = url + value;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		 if(isNetworkConnected())
	        {
				try
				{
					URL uri = new URL(url);
	
					HttpsURLConnection con = (HttpsURLConnection) uri.openConnection();
					
					getSiteContent(con);	
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
	        }
		  return status;
	}
	
	private boolean isNetworkConnected() {
		 ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo ni = cm.getActiveNetworkInfo();
		
		// Checks only that some active network exists, not that it is connected or reaches the
		// server.
		return ni != null;
	 }
	
	/**
	 * Converts the hex-string of ten digits to an ASCII-string
	 * 
	 * @param Message
	 *            - Hex-String
	 * @return - ASCII-String
	 */
	private String asciiToString(String Message) {
		String retVal = "";
		String[] Char = toStringarray(Message, 2);
		for (int intLoop = 0; intLoop < Char.length; intLoop++) {
			// For "4142", the pairs "41" and "42" parse to 65 and 66, which gives "AB".
			retVal += String.valueOf((char) ExceptionHandlingInteger.parseInt(Char[intLoop], 16));
		}
		return retVal;
	}

	private String[] toStringarray(String Inhalt, int Splitsize) {
		// Returns null for a length that is not a multiple of Splitsize. asciiToString does not
		// check for null, so an odd-length key throws from the constructor.
		if (Inhalt.length() % Splitsize != 0)
			return null;
		else {
			String[] returnwert = new String[(Inhalt.length() / Splitsize)];
			int counter = 0;
			for (int intloop = 0; intloop < Inhalt.length(); intloop += Splitsize) {
				returnwert[counter] = Inhalt.substring(intloop, intloop + Splitsize);
				counter++;
			}
			return returnwert;
		}
	}
	
	private void getSiteContent(HttpsURLConnection site) 
	{
		if (site != null) 
		{
			try 
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(site.getInputStream()));
				String input;
				String searchString = "Status";
				while ((input = br.readLine()) != null) 
				{
					if (input.contains(searchString))
					{
						// Takes the single character two places after "Status". For a line
						// containing "Status":7, that skips the quote and colon and takes 7. Later
						// matches overwrite earlier ones, and a line too short throws into the
						// catch below, keeping the previous value.
						status = input.substring(input.indexOf(searchString) + searchString.length() + 2,input.indexOf(searchString) + searchString.length() + 3);
					}
				}
				br.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs after a read error too, so the connection is always disconnected once
				// opened.
				site.disconnect();
			}
		}
	}

}
