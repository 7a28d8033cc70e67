/*
 * Shows each running process that PackagesInfo matches to an app, with its icon, label, memory
 * figure and a check box, and ends the background processes of checked apps on request.
 * listProcesses rebuilds the three parallel lists from the activity manager, and getView reads
 * them by position. The boxes write back into checked, Select All sets every entry, and Terminate
 * kills the checked packages and then relists, which leaves every row unchecked.
 */
package com.drabetia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonex.utils.CommonMethods;
import com.pelnonex.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running apps with their memory, and ends the background processes of the checked
 * ones.
 */
public class TaskManager extends Activity {

	ActivityManager activityManager;
	PackageManager pm;
	ArrayAdapter<ApplicationInfo> adapter;

	/**
	 * Parallel lists: index i in each describes the same running app.
	 */
	ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
	ArrayList<String> memory = new ArrayList<String>();
	ArrayList<Boolean> checked = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appmanager);
		((TextView) findViewById(R.id.txtHeader)).setText(R.string.running_apps);
		((TextView) findViewById(R.id.helptext)).setText(R.string.optmemoryhelptext);
		CommonMethods.processBack(this);

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		pm = getPackageManager();

		adapter = new ArrayAdapter<ApplicationInfo>(this, R.layout.list_main, apps) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.list_main, parent, false);
				ApplicationInfo info = apps.get(position);
				((ImageView) convertView.findViewById(R.id.list_icon)).setImageDrawable(info.loadIcon(pm));
				((TextView) convertView.findViewById(R.id.list_name)).setText(info.loadLabel(pm));
				((TextView) convertView.findViewById(R.id.list_size)).setText(memory.get(position));
				CheckBox chbTask = (CheckBox) convertView.findViewById(R.id.chbTask);
				// The listener is cleared first, so restoring a recycled row's state writes
				// nothing into the row it showed before.
				chbTask.setOnCheckedChangeListener(null);
				chbTask.setChecked(checked.get(position));
				// The listener captures this row's position, so a recycled row writes to the entry
				// it now shows.
				chbTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checked.set(position, isChecked);
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(R.id.appslist)).setAdapter(adapter);

		findViewById(R.id.btnSelectAll).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < checked.size(); i++)
					checked.set(i, true);
				// Only the data changed; notifying redraws the rows so their boxes show it.
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.btnTerminate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// contains compares boxed values, so the toast appears when every entry is false
				// and also when the list is empty.
				if (!checked.contains(true)) {
					CustomToast.ShowToast(TaskManager.this, getString(R.string.No_item_Seleted));
					return;
				}
				for (int i = 0; i < apps.size(); i++) {
					if (checked.get(i))
						activityManager.killBackgroundProcesses(apps.get(i).packageName);
				}
				// Relisting drops the processes that ended and starts every row unchecked again.
				listProcesses();
			}
		});

		listProcesses();
	}

	/**
	 * Fills the lists with the running processes that belong to an installed app.
	 */
	void listProcesses() {
		apps.clear();
		memory.clear();
		checked.clear();
		PackagesInfo packagesInfo = new PackagesInfo(this);
		// A null answer leaves all three lists empty.
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				ApplicationInfo info = packagesInfo.getInfo(process.processName);
				if (info == null)
					continue;
				// One query per pid, so the figure is that process's alone; integer division
				// truncates, so 153600 kB shows as 150 MB and 1500 kB as 1 MB.
				Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] { process.pid });
				// Total PSS is in kB; 0 or no answer means the host keeps the figure to itself.
				if (memoryInfo != null && memoryInfo.length > 0 && memoryInfo[0].getTotalPss() > 0)
					memory.add(memoryInfo[0].getTotalPss() / 1024 + " MB");
				else
					memory.add(getString(R.string.memory_unknown));
				// Each kept process adds one entry to apps, memory and checked alike, keeping
				// their indices aligned.
				apps.add(info);
				checked.add(false);
			}
		}
		// Runs from onCreate and after each terminate; the notify is what makes the list show the
		// refilled data.
		adapter.notifyDataSetChanged();
	}
}
