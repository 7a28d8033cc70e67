package com.drabetia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Utility methods
 */
public class Util {

	/**
	 * Gets the package information for a package
	 * @param pm a reference to the PackageManager
	 * @param packageName the name of the package to query
	 * @return a reference to PackageInfo or null if the information for the
	 *         package can't be found
	 */
	public static PackageInfo getPackageInfo (PackageManager pm, String packageName)
	{
		// Stays null when no installed package has this name, since that exception is swallowed;
		// callers must check for null.
		PackageInfo packageInfo = null;
		try {
			// GET_ACTIVITIES also fills the activities array.
			packageInfo = pm.getPackageInfo (packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}
}
