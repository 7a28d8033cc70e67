/*
 * Shows an about screen with a tappable store link, a header and the app's version name taken from
 * the package manager, and wires the back control through CommonMethods.processBack.
 */
package com.drabetia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pelnonex.utils.CommonMethods;

public class About extends Activity {
	
	TextView txtAppVersion, txtdBVersion, txtwebsite_max;
	int versionCode;
	String versionName = "";
	
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.about);
        
        txtwebsite_max = (TextView)findViewById(R.id.txtwebsiteurl);
        txtwebsite_max.setText(Html. fromHtml(
        		"<p> For more information please visit below link </p>" + 
        		"<a href=\"https://play.google.com/store/apps/developer?id=Example+Software#?t=W251bGwsbnVsbCxudWxsLDEsImNvbS5tYXhtb2JzZWNsaXRlIl0\">Example Software</a> " ));  
        // Without LinkMovementMethod the anchor from Html.fromHtml is drawn as a link, but tapping
        // it does nothing.
        txtwebsite_max.setMovementMethod(LinkMovementMethod.getInstance());        
        
        // If the package lookup throws, the exception is swallowed, so versionName keeps its
        // initial "" and versionCode stays 0.
        try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
       ((TextView)findViewById(R.id.txtHeader)).setText(R.string.about);
       txtAppVersion = (TextView)findViewById(R.id.txtappversion);
       // The version label resource is joined to the name with " : ", so a label L and name 1.2
       // give "L : 1.2"; on lookup failure it ends in " : ".
       txtAppVersion.setText(new StringBuilder(getString(R.string.version)).append(" : ").append(versionName));
       
       CommonMethods.processBack(this);

	}

}
