/*
 * Shows a bundled HTML help page in a WebView that has JavaScript enabled. onCreate reads the
 * "type" extra, and when it is "help" in any letter case it sets the header and opens the raw help
 * resource. getStringData then reads that whole stream as UTF-8 text, and the result is loaded
 * into the WebView as text/html.
 */
package com.drabetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnonex.utils.CommonMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainHelp extends Activity {

	InputStream inputStream;
	WebView webViewHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainhelp);
		TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
		
		webViewHelp = (WebView)findViewById(R.id.webviewhelp);
		webViewHelp.getSettings().setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		// Callers must supply a "type" extra; PelnoNex's help menu item sends "help".
		String type = intent.getExtras().getString("type");
		if(type.equalsIgnoreCase("help")){
			txtHeader.setText(R.string.help);
			inputStream = getResources().openRawResource(R.raw.helpfile);			
		}
		CommonMethods.processBack(this);
		
		// For any other type inputStream is still null here, so the WebView shows getStringData's
		// fallback message.
		String displayString = getStringData(this, inputStream);
		webViewHelp.loadData(displayString, "text/html", "utf-8");
	}


	/**
	 * Reads the stream into one string and closes it afterwards; a null stream or an IOException
	 * during reading yields the fixed fallback text instead.
	 */
	public static String getStringData(final Context ctx, final InputStream stream) {

		String tncString = null;
		if (stream != null) {
			try {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

				final StringBuilder builder = new StringBuilder();
				final char[] buffer = new char[1024];
				int read;
				// read returns -1 at end of stream, and only the chars actually read are appended,
				// so a last chunk of 300 chars adds 300, not 1024.
				while ((read = reader.read(buffer)) != -1) {
					builder.append(buffer, 0, read);
				}
				tncString = builder.toString();
			} catch (IOException e) {
				// read failure falls through to the default message below
			} finally {
				try {
					// Closing in finally releases the resource whether or not reading succeeded; a
					// failure to close is ignored.
					stream.close(); 
				} catch (IOException e) {
				}
			}
		}

		if (tncString == null) {
			tncString = "Problem Loading Terms and Conditions";
		}

		return tncString;
	}


}
