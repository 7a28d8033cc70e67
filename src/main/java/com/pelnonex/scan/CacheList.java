/*
 * Shows the entries passed in through the intent extras that are not "safe" as a checkable list,
 * and removes the ones the user selects. onCreate builds apps from parallel lists and trims
 * filePath and finalFileIdentifier so that index i in all three refers to the same row. The delete
 * button deletes checked file rows directly and opens the system uninstall screen for checked
 * application rows. uninstallReceiver drops an application row only once its package is actually
 * removed, while CustomAdapter shares the apps list and writes each checkbox into its row's flag.
 */
package com.pelnonex.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetia.R;
import com.pelnonex.utils.CommonMethods;
import com.pelnonex.utils.CustomToast;

import java.io.File;
import java.util.ArrayList;

public class CacheList extends Activity {
	Button deleteButton, backButton;
	ArrayList<String> appName, checked, pkgName, fileIdentifier, filePath,
			appStatus, finalFileIdentifier, temp_fileIdentifier, temp_filePath;
	ArrayList<Drawable> image;
	ArrayList<ApplicationObject> apps, appsRemove, temp_apps;
	CustomAdapter customAdapter;
	ListView listView;
	int scannedItemCount, threatsDetected;
	String timerCount;
	ArrayList<Integer> delete_Index;
	boolean scanStopped;
	/**
	 * Row of the last application sent to uninstall; the receiver also uses it as its loop counter
	 * and overwrites it.
	 */
	int index;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicationlist);
		mContext = this;
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.cachelist);

		CommonMethods.processBack(this);

		listView = (ListView) findViewById(R.id.listview);
		topNote = (TextView) findViewById(R.id.topnote);
		scannedItems = (TextView) findViewById(R.id.scanneditems);
		timeUsed = (TextView) findViewById(R.id.timeused);
		deleteButton = (Button) findViewById(R.id.deleteapp);
		backButton = (Button) findViewById(R.id.back);

		txtNoVirusFound = (TextView) findViewById(R.id.txtnovirusfound);
		txtNoVirusFound.setVisibility(View.GONE);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		appName = new ArrayList<String>();
		checked = new ArrayList<String>();
		pkgName = new ArrayList<String>();
		appsRemove = new ArrayList<ApplicationObject>();
		fileIdentifier = new ArrayList<String>();
		filePath = new ArrayList<String>();
		appStatus = new ArrayList<String>();
		temp_fileIdentifier = new ArrayList<String>();
		temp_filePath = new ArrayList<String>();
		finalFileIdentifier = new ArrayList<String>();

		deleteButton.setText("Delete");
		backButton.setText("Back");
		apps = new ArrayList<ApplicationObject>();
		temp_apps = new ArrayList<ApplicationObject>();

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(uninstallReceiver, filter);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// These replace the empty lists created above; all five must have the same length, since
		// entry i of each describes one item.
		checked = bundle.getStringArrayList("checked");
		pkgName = bundle.getStringArrayList("pkgName");
		fileIdentifier = bundle.getStringArrayList("fileIdentifier");
		filePath = bundle.getStringArrayList("filePath");
		appStatus = bundle.getStringArrayList("appStatus");

		// These are reference copies: temp_fileIdentifier is the fileIdentifier list itself and
		// temp_filePath is filePath itself, so a removal through either name changes both.
		temp_fileIdentifier = fileIdentifier;
		temp_filePath = filePath;

		// "file" entries get their index appended so each one is unique
		for (int k = 0; k < fileIdentifier.size(); k++) {
			if (fileIdentifier.get(k).equalsIgnoreCase("file"))
				finalFileIdentifier.add(fileIdentifier.get(k) + k);
			else
				finalFileIdentifier.add(fileIdentifier.get(k));
		}
		topNote.setVisibility(View.GONE);
		scannedItems.setVisibility(View.GONE);
		timeUsed.setVisibility(View.GONE);

		// With nothing passed in, only the message shows and both buttons are hidden.
		if (pkgName.size() <= 0) {
			txtNoVirusFound.setVisibility(View.VISIBLE);
			txtNoVirusFound.setText("No Cache to clear");
			listView.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < pkgName.size(); i++) {
				ApplicationObject app = new ApplicationObject();
				app.setPkgName(pkgName.get(i));
				app.setChecked(checked.get(i));
				app.setAppStatus(appStatus.get(i));
				// Entries whose status is "safe", ignoring case and surrounding spaces, are left
				// out of the list, and out of the path and identifier lists, so those stay indexed
				// like apps.
				if (!(appStatus.get(i).toLowerCase().trim().equals("safe")))
					apps.add(app);
				else {
					// apps.size() is where entry i now sits after earlier safe entries were
					// removed. For example, with statuses threat, safe, threat, apps holds one row
					// at i=1, so index 1 is removed and the third path moves to index 1, matching
					// its row.
					filePath.remove(apps.size());
					finalFileIdentifier.remove(apps.size());
				}
			}
		}

		// This also covers lists where every entry is safe, which leave apps empty although
		// pkgName is not.
		if (apps.size() == 0)
			deleteButton.setVisibility(View.GONE);

		customAdapter = new CustomAdapter(this, apps, appStatus);
		listView.setAdapter(customAdapter);
		customAdapter.notifyDataSetChanged();

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the same list object the adapter shows, with checked flags set by its
				// checkboxes.
				apps = customAdapter.getnewAppList();
				delete_Index = new ArrayList<Integer>();
				int checkedItemsSize = 0;
				String toastmsg = "";
				for (int i = 0; i < apps.size(); i++) {
					if (apps.get(i).getChecked().equalsIgnoreCase("true")) {
						checkedItemsSize++;
						if (finalFileIdentifier.get(i).equalsIgnoreCase(
								"application")) {
							// Stores the row. uninstallReceiver looks up the row of the package
							// that was removed.
							index = i;
							// The row stays listed until uninstallReceiver sees the package
							// removed, so a cancelled uninstall leaves it in place.
							Intent intent = new Intent(
									Intent.ACTION_DELETE,
									Uri.parse("package:"
											+ apps.get(i).getPkgName()));
							CacheList.this.startActivity(intent);
						} else {
							File file = new File(filePath.get(i));
							boolean fileDeleted = file.delete();
							// Only files that were deleted are queued for removal; a failed delete
							// keeps its row and its check mark.
							if (fileDeleted) {
								delete_Index.add(i);
								toastmsg += "\n"
										+ getString(R.string.File_Deleted)
										+ ":" + filePath.get(i);
							}
						} 
					}
				}
				// This is shown even when no file was deleted, in which case the text is empty.
				CustomToast.ShowToast(mContext, toastmsg);
				
				if (checkedItemsSize == 0)
					CustomToast.ShowToast(mContext, getString(R.string.selectitem));

				ArrayList<ApplicationObject> tobeDeleted = new ArrayList<ApplicationObject>();
				ArrayList<String> tobeDeletedFilePath = new ArrayList<String>();
				ArrayList<String> tobeDeletedFileIdentifier = new ArrayList<String>();
				// Rows are gathered first and removed by value afterwards, because removing by
				// index inside the loop would shift later rows: removing rows 1 and 3 by index
				// would take original row 4 as the second.
				for (int j = 0; j < delete_Index.size(); j++) {
					int x = delete_Index.get(j);
					tobeDeleted.add(apps.get(x));
					tobeDeletedFilePath.add(filePath.get(x));
					tobeDeletedFileIdentifier.add(finalFileIdentifier.get(x));
				}
				// Identifiers equal to "file" carry their original index, so removeAll drops only
				// the chosen ones from finalFileIdentifier.
				filePath.removeAll(tobeDeletedFilePath);
				finalFileIdentifier.removeAll(tobeDeletedFileIdentifier);
				apps.removeAll(tobeDeleted);
				customAdapter.notifyDataSetChanged();
				if (apps.size() == 0)
					deleteButton.setVisibility(View.GONE);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CacheList.this.finish();
			}
		});

	}

	public void updateAppList(int index) {
		// This removes that exact object, because ApplicationObject keeps Object's identity
		// equality, so two rows with equal fields are not confused.
		apps.remove(apps.get(index));
		customAdapter.notifyDataSetChanged();
	}

	BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires for any removed package. It drops the application row of the package named in
			// the intent, if one is listed.
			String removed = intent.getData().getSchemeSpecificPart();
			// The search runs from the end, and if no application row has the package, the loop
			// leaves index at -1.
			for (index = apps.size() - 1; index >= 0; index--)
				if (apps.get(index).getPkgName().equals(removed)
						&& finalFileIdentifier.get(index).equalsIgnoreCase("application"))
					break;
			if (index < 0)
				return;
			updateAppList(index);
			// The same position is removed here to keep the lists aligned; temp_filePath is
			// filePath, so the path list stays aligned as well.
			finalFileIdentifier.remove(index);
			temp_fileIdentifier.remove(index);
			temp_filePath.remove(index);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(uninstallReceiver);
	}

	TextView txtNoVirusFound, topNote, scannedItems, timeUsed;

}
