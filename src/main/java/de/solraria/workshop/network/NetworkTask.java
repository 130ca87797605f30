/*
 * Fetches the body of one URL with an HTTP GET on a background thread and passes the result to a
 * NetworkCallback. The constructor stores the context, the callback and a request code.
 * onPreExecute shows a progress dialog when the code is 1. doInBackground performs the request and
 * joins the body lines. onPostExecute sends a non-null body to onSuccess and a null one to
 * onFailure with the stored exception, then dismisses the dialog. The exception field is the only
 * thing that carries an error from the background step to the failure callback.
 */
package de.solraria.workshop.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.solraria.workshop.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class Download the resource from cloud server
 *
 */
public class NetworkTask extends AsyncTask<URL, Void, String> 
{
	//locals
	private NetworkCallback callback = null;
	/**
	 * Set only in the catch of doInBackground and read in onPostExecute. It stays null when the
	 * failure was a non-200 status, so onFailure then receives null.
	 */
	private Exception exception = null;
	/**
	 * Created for every request code but shown only for code 1; onPostExecute dismisses it only if
	 * it is showing.
	 */
	private ProgressDialog progress = null;

	private Context activityContext;
	
	// Connection time out
	private final int CONNECTION_TIMEOUT = 60000;
	
	// 1: show a progress dialog while loading
	private int requestcode = 0;
	
    /**
     * The dialog is built here, before execution, so onPreExecute and onPostExecute can use it
     * without null checks.
     */
    public NetworkTask(Context context, NetworkCallback callback, int requestcode) 
    {
        this.callback = callback;
        this.progress = new ProgressDialog(context);
        
        this.activityContext = context;
        this.requestcode = requestcode;
    }
  
    @Override
    protected String doInBackground(URL... urls) {
        
        StringBuilder output = null;
        InputStream inputStream = null;
         
        try 
        {
        	   HttpResponse response = null;
               DefaultHttpClient client1 = new DefaultHttpClient();
               HttpParams httpParameters = new BasicHttpParams();
               HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
               DefaultHttpClient client;

               client = new DefaultHttpClient();

               client.setParams(httpParameters);
         
               HttpGet httpGet = new HttpGet();        
               // Only the first URL is used. An empty argument array throws here, and the catch
               // below turns that into a failure.
               String uriText = urls[0].toString();
               Log.d("URI", uriText);
               httpGet.setURI(new URI(uriText));       
               response = client.execute(httpGet);

               // -1 stands for no response, so a null response also fails the 200 check below.
               int httpStatus = -1 ;

               if(response != null)
               {               
                   httpStatus =  response.getStatusLine().getStatusCode();
               }
               
               // anything but 200 is reported as failure
               if (HttpURLConnection.HTTP_OK != httpStatus){                   
                   return null;
               }
               output = new StringBuilder(); 
                           
               if(response != null)
               {
                   Log.d("Response", response.toString());
                   inputStream = response.getEntity().getContent();
                   BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                   String inputLine = null;
                  
                   // Lines are appended without their line breaks, so a body of "a", newline, "b"
                   // becomes "ab".
                   while ((inputLine = in.readLine()) != null) 
                   {
                       output.append(inputLine);
                   }
                   
                   inputStream.close();
               }
          
        } catch( Exception ex ) {
            // Any error, also one while reading, leaves output null: a body cut short is a failure.
            this.exception = ex;
            output = null;
        } 
        finally 
        {
            try 
            {
                if( inputStream != null ) 
                	inputStream.close();
            } 
            catch( IOException ex ) 
            {
            	Log.v("ERROR NETWORK TASK CLASS", ex.getMessage());
            }
        }
        // Null tells onPostExecute to report a failure; an empty 200 body gives an empty string,
        // which still counts as success.
        return (output != null ? output.toString() : null);
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
         
        // request code 1 shows a small progress dialog
        if(this.requestcode == 1)
        {
        	progress.setMessage(activityContext.getString(R.string.wifi_progrssdlg_message));
        	progress.setCanceledOnTouchOutside(false);
        	progress.show();  
        }        
    }
     
    @Override
    protected void onPostExecute(String output) {
        if( output != null ) {
        	this.callback.onSuccess(output);
        } else {
        	this.callback.onFailure(this.exception);
        }
         
        if( this.progress.isShowing() ) {
        	this.progress.dismiss();
        }
    } 
}
