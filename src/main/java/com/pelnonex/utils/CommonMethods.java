/*
 * Static helpers: one makes a screen's back button close its activity, the other reports whether
 * the SIM is ready.
 */
package com.pelnonex.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.drabetia.R;

public class CommonMethods {

	public static void processBack(Activity _activity) {
		ImageView imageView = (ImageView) _activity.findViewById(R.id.btnBackMenu);
		// Screens without a btnBackMenu view are left untouched.
		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Activity parent = (Activity) v.getContext();
					parent.finish();
				}
			});
		}
	}

	public static boolean isSIMReady(Context _context) {
		boolean result = false;
		TelephonyManager telManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);

		// Only the ready state returns true; absent, locked or unknown states give false.
		switch (telManager.getSimState()) {
			case TelephonyManager.SIM_STATE_READY:
				result = true;
				break;
			default:
				break;
		}
		return result;
	}
}
