/*
 * Shows a text as a long-duration toast in the given context.
 */
package com.pelnonex.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	public static void ShowToast(Context _context, String _text) {
		Toast.makeText(_context, _text, Toast.LENGTH_LONG).show();
	}
}
