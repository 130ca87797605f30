/*
 * Shows a logo sized from the shorter screen side, then after one second opens MainActivity and
 * finishes itself. Each create also stores should_connect as false in the private myPrefs
 * preferences. A screen rotation re-reads the device parameters and sizes the logo again.
 */
package de.solraria.workshop.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.solraria.workshop.R;
import de.solraria.workshop.util.Util;

public class SplashScreen extends Activity{
	private ImageView splashImage;
	private Runnable moveToLoginTask;
	private Handler delayHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		
		delayHandler = new Handler();
		
		// resizeLogo reads Util.screenWidth and Util.screenHeight, so this call must come first.
		Util.initializeDeveiceParameters(this);
		
		splashImage = (ImageView) findViewById(R.id.imageViewSplashLogo);
		resizeLogo();
		
		moveToLoginTask = new Runnable(){
			public void run() {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				finish();
			}

		};
		
		// The Runnable is kept in a field so that onDestroy can remove this exact callback from
		// the same Handler.
		delayHandler.postDelayed(moveToLoginTask, 1000);
		
		// commit writes synchronously, so the false value is stored before onCreate returns.
		SharedPreferences settings = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("should_connect", false);
		editor.commit();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// leaving the splash before its second opens no main menu
		delayHandler.removeCallbacks(moveToLoginTask);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Screen rotation
		super.onConfigurationChanged(newConfig); 
		Util.initializeDeveiceParameters(this);	
		resizeLogo();
	}
	
	private void resizeLogo(){
		ViewGroup.LayoutParams lp = splashImage.getLayoutParams();	
		
		// The logo is square and takes 80% of the shorter side: a 1080 x 1920 portrait screen
		// gives 864 x 864, and the same screen in landscape gives the same size.
		if(Util.screenHeight > Util.screenWidth)
			lp.width = lp.height = (int) (0.8 * Util.screenWidth);	
		else
			lp.width = lp.height = (int) (0.8 * Util.screenHeight);	
	}
}
