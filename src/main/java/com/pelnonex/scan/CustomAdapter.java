/*
 * Feeds the apps list to a ListView as rows of icon, label, status text and checkbox, and writes
 * each checkbox back into its row's checked flag. getView reuses row views through ViewHolder and
 * looks up the icon and label in PackageManager, falling back to a default icon and the raw
 * package name. The list is shared with its caller, so changes made there show after
 * notifyDataSetChanged.
 */
package com.pelnonex.scan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetia.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

	Context context;
	ArrayList<Drawable> image;
	ArrayList<ApplicationObject> apps;
	ArrayList<String> appName, checked, appStatus;
	LayoutInflater inflater;
	/**
	 * Rows with this package name, compared ignoring case, get an invisible checkbox, so the user
	 * cannot tick them.
	 */
	private String mPackageName = "com.maxmobseclite";

	public CustomAdapter(Context context, ArrayList<ApplicationObject> apps,
			ArrayList<String> appStatus) {
		this.context = context;
		this.apps = apps;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.appStatus = appStatus;
	}

	@Override
	public int getCount() {
		return apps.size(); // returns total item in the list
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row gets id 0, so ids do not tell rows apart.
		return 0;
	}

	public class ViewHolder {
		TextView applicationName, appStatus;
		ImageView appIcon;
		CheckBox chkBox;
	}

	/**
	 * This returns the field itself, so the caller sees checkbox changes and its removals reach
	 * this adapter.
	 */
	public ArrayList<ApplicationObject> getnewAppList() {
		return apps;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		PackageManager pm = context.getPackageManager();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listviewlayout, null);

			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.listimage);
			holder.applicationName = (TextView) convertView
					.findViewById(R.id.listtext);
			holder.chkBox = (CheckBox) convertView
					.findViewById(R.id.listchkbox);
			holder.appStatus = (TextView) convertView
					.findViewById(R.id.listtext1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (apps.get(position).pkgName.equalsIgnoreCase(mPackageName))
			holder.chkBox.setVisibility(View.INVISIBLE);
		else
			holder.chkBox.setVisibility(View.VISIBLE);
		// The listener is replaced before setChecked below, so a recycled view's old listener
		// never writes another position's flag; the new listener just writes back the same value.
		holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isChecked()) {
					apps.get(position).setChecked("true");
				} else {
					apps.get(position).setChecked("false");
				}
			}
		});

		try {
			holder.appIcon.setImageDrawable(pm.getApplicationIcon(apps
					.get(position).getPkgName()));
		} catch (PackageManager.NameNotFoundException e) {
			holder.appIcon.setImageResource(R.drawable.icon);
		}
		try {
			holder.applicationName.setText(pm.getApplicationInfo(
					apps.get(position).getPkgName(), 0).loadLabel(pm)
					.toString());
		} catch (PackageManager.NameNotFoundException e) {
			holder.applicationName.setText(apps.get(position).getPkgName());
		}
		holder.appStatus.setText(apps.get(position).getAppStatus());
		// The stored flag, not the view's previous state, decides the checkbox for this row.
		if (apps.get(position).getChecked().equalsIgnoreCase("true")) {
			holder.chkBox.setChecked(true);
			apps.get(position).setChecked("true");
			notifyDataSetChanged();
		} else {
			holder.chkBox.setChecked(false);
			apps.get(position).setChecked("false");
			notifyDataSetChanged();
		}
		return convertView;
	}

}
