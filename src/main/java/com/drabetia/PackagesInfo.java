/*
 * Takes one snapshot of the installed applications at construction. getInfo then scans that list
 * for an entry whose processName equals the given name, and returns null for a null name or when
 * nothing matches.
 */
package com.drabetia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {
	// List of Application
	private List<ApplicationInfo> appList;

	public PackagesInfo(Context ctx) {
		final PackageManager pm = ctx.getApplicationContext()
				.getPackageManager();
		// Get a list of installed packages.
		appList = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}


	public ApplicationInfo getInfo(String packageName) {
		if (packageName != null) {
			for (final ApplicationInfo appinfo : appList) {
				if (packageName.equals(appinfo.processName)) {
					return appinfo;
				}
			}
		}
		return null;
	}
}
