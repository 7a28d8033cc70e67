/*
 * Shows the splash layout, waits five seconds through a Handler, then opens PelnoNex; onDestroy
 * cancels the same Runnable, so it must be the one posted.
 */
package com.drabetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {

	final Handler		mHandler	= new Handler();
	Runnable			mUpdateSplash;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		setContentView (R.layout.splash_screen);

		mUpdateSplash = new Runnable() {
			public void run ()
			{
				displayScreen ();
			}
		};
		// Delay is in milliseconds.
		mHandler.postDelayed (mUpdateSplash, 5000);
	}

	public void displayScreen ()
	{
		Intent mainActivity = new Intent (this, PelnoNex.class);
		startActivity (mainActivity);
		// Finishing removes the splash from the back stack, so Back from PelnoNex does not return
		// here.
		finish ();
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy ();
		// A splash closed before five seconds pass opens no main screen.
		mHandler.removeCallbacks (mUpdateSplash);
	}

}
