/*
 * Shows every installed app with its icon and label, and hands a tapped one to the system's
 * uninstall dialog. onCreate builds the adapter over the shared apps list and wires the tap.
 * onResume refills that same list from the package manager and notifies the adapter, so the list
 * is built on first showing and rebuilt whenever the screen returns, including after the dialog
 * closes. onResume relies on pm and adapter, which onCreate always sets first.
 */
package com.drabetia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonex.utils.CommonMethods;

import java.util.ArrayList;

/**
 * Lists the installed apps; choosing one asks the system to uninstall it.
 */
public class AppManagerActivity extends Activity {

	PackageManager pm;
	ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
	ArrayAdapter<ApplicationInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appmanager);
		((TextView) findViewById(R.id.txtHeader)).setText(R.string.app_manager);
		((TextView) findViewById(R.id.helptext)).setText(R.string.appmanagerhelptext);
		// The same layout serves TaskManager, which leaves llAppManager shown; here it is hidden.
		findViewById(R.id.llAppManager).setVisibility(View.GONE);
		CommonMethods.processBack(this);

		pm = getPackageManager();
		// The adapter wraps apps itself, so clearing and refilling that list in onResume changes
		// what it shows once notified.
		adapter = new ArrayAdapter<ApplicationInfo>(this, R.layout.row, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.row, parent, false);
				ApplicationInfo info = apps.get(position);
				((ImageView) convertView.findViewById(R.id.appicon)).setImageDrawable(info.loadIcon(pm));
				((TextView) convertView.findViewById(R.id.apptitle)).setText(info.loadLabel(pm));
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.appslist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The uninstall runs in the system's dialog; onResume lists the apps again after it.
				Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + apps.get(position).packageName));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		apps.clear();
		// Flags 0 asks for the plain list of every installed application.
		apps.addAll(pm.getInstalledApplications(0));
		adapter.notifyDataSetChanged();
	}
}
