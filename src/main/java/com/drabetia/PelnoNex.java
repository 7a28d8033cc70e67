/*
 * Main dashboard screen of a system optimizer. A handler replays a banner animation on a fixed
 * interval. Each resume shows used memory as text and steps a dashboard needle up to the
 * used-memory percentage. The memory figure combines ActivityManager's available memory in MB with
 * the total read from /proc/meminfo. Rows and menu items open the task manager, app manager, cache
 * list, about and help screens. The cache path first fills five parallel lists by walking a
 * directory, then passes them on as intent extras.
 */
package com.drabetia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonex.scan.CacheList;
import com.pelnonex.utils.CommonMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class PelnoNex extends Activity{

	private RelativeLayout llMemory,llRunningApps,llAppManager;
	
	
	Dashboard dashboard;
	MyAnimationView bannerView;	
	/**
	 * Current needle value: reset to 0 on each resume and raised by one in each posted step.
	 */
	private int mvTarget = 0;
	final Handler mHandler = new Handler();
	final Handler mNeedleHandler = new Handler();
	/**
	 * Banner replay interval in ms, used both for the first post and for each repeat.
	 */
	long time = 6000;
	
	
	private Context mContext;
	private TextView txtMemory;
	

	/**
	 * Parallel lists: index i in every list describes the same file found by dirSearch. They are
	 * never cleared, so entries from earlier searches remain when another search appends.
	 */
	private ArrayList<String> checked = new ArrayList<String>();
    private ArrayList<String> pkgName = new ArrayList<String>();
    private ArrayList<String> fileIdentifier = new ArrayList<String>();
    private ArrayList<String> filePath = new ArrayList<String>();
    private ArrayList<String> appStatus = new ArrayList<String>();
		
	// replays the banner animation every "time" milliseconds
	Runnable mReplayBanner = new Runnable() {
		public void run() {
			bannerView.playAnimation();
			// Reschedules itself, so after the first post it keeps replaying every time ms until
			// onDestroy removes it.
			mHandler.postDelayed(mReplayBanner,time);
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);              
        setContentView(R.layout.systemoptimizer);
        
        
        bannerView = (MyAnimationView)findViewById(R.id.idbannerAd);
        
        bannerView.loadAnimation("add",4);
        bannerView.setBackgroundResource(R.drawable.add_1);
        
        ((TextView)findViewById(R.id.txtHeader)).setText(R.string.system_optimizer);
		CommonMethods.processBack(this);
	        
	    dashboard = (Dashboard) findViewById(R.id.dashboard);		
		
		
		mContext = this;
		
		mHandler.postDelayed(mReplayBanner,time);
		
		llRunningApps = (RelativeLayout)findViewById(R.id.llRuningApps);
		llRunningApps.setOnClickListener(llRunningAppsButtonListener);
		
		llAppManager = (RelativeLayout)findViewById(R.id.llAppsManager);
		llAppManager.setOnClickListener(llAppManagerButtonListener);
		
		txtMemory = (TextView)findViewById(R.id.memorytext);
		            
        llMemory = (RelativeLayout)findViewById(R.id.lloptimizememory);
	    llMemory.setOnClickListener(llOptimizeMemoryButtonListener);
	    // The memory row is hidden here, so its listener can only fire if the row is made visible
	    // again.
	    llMemory.setVisibility(RelativeLayout.GONE);
		
	}
	
	//create about and help menu items

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the values onOptionsItemSelected switches on.
		menu.add(0, 0, 0, R.string.about).setIcon(R.drawable.ic_menu_about);
		menu.add(0, 1, 1, R.string.help).setIcon(R.drawable.ic_menu_help);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intentabout;
		Intent intenthelp;
		switch (item.getItemId()) {
		case 0:
			intentabout = new Intent(this, About.class);
			startActivity(intentabout);
			break;
		case 1:
			intenthelp = new Intent(this, MainHelp.class);
			// MainHelp only loads its help page when this extra equals "help".
			intenthelp.putExtra("type", "help");
			startActivity(intenthelp);
			break;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	
	
	public void purchaseDialog(View v){
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.maxmobsecpro"));
		startActivity(marketIntent);
	}

	/**
	 * Builds the purchase dialog for any id. setCancelable(false) stops back from dismissing it.
	 * Its only button opens the store page and then finishes this activity.
	 */
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
		.setTitle("Buy Max Mobile Security")
		.setCancelable(false)
		.setMessage("Want to go for shopping?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.maxmobsecpro"));
				startActivity(marketIntent);
				finish();
			}
		}).create();	    	
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	long memavailable = memoryAvailable();//in MB
    	
    	// The total from getTotalMemory is in kB, and dividing by 1000 gives approximate MB. For
    	// example, a total of 2,000,000 kB with 800 MB available gives 2000 - 800 = 1200 used,
    	// shown as "1200/2000MB".
    	long memtotal= getTotalMemory();
    	long memused =  (memtotal/1000L - memavailable);
    	txtMemory.setText("Memory Used : "+ memused +"/"+memtotal/1000L+"MB");
    	
    	// This is integer division before the float conversion, so 100*1200/2000 = 60 steps. The
    	// guard avoids dividing by zero when reading meminfo failed and the total is 0.
    	float target = memtotal/1000L > 0 ? ((100 * memused)/(memtotal/1000L)) : 0;
    	
    	
    	// step the dashboard needle up to the used-memory percentage
    	// Steps still pending from an earlier resume are dropped first.
    	mNeedleHandler.removeCallbacksAndMessages(null);
		mvTarget = 0;
		// Step i fires at i*50 ms, so 60 steps take about 3 s. Each step raises mvTarget by one
		// and redraws the dashboard.
		for (int i=0; i < target; i++) {
			mNeedleHandler.postDelayed(new Runnable() {
				public void run() {
					mvTarget ++;					
					dashboard.setTarget(mvTarget);
					dashboard.invalidate();
				}
			}, i * 50);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the self-rescheduling banner runnable so it stops posting after the activity is
		// gone.
		mHandler.removeCallbacks(mReplayBanner);
	}
    
    private RelativeLayout.OnClickListener llRunningAppsButtonListener = new RelativeLayout.OnClickListener() {
		
		
		public void onClick(View v) {
			Intent i = new Intent(mContext, TaskManager.class);
			startActivity(i);
		}
	};
	
	
	private RelativeLayout.OnClickListener llOptimizeMemoryButtonListener = new RelativeLayout.OnClickListener() {
		
		
		public void onClick(View v) {
				// Collects the readable files under the download cache directory into the five
				// lists before they are handed to CacheList.
				dirSearch(Environment.getDownloadCacheDirectory(), true);
				
				Intent intent = new Intent(mContext, CacheList.class);
				intent.putStringArrayListExtra("checked", checked);
				intent.putStringArrayListExtra("pkgName", pkgName);
				intent.putStringArrayListExtra("fileIdentifier", fileIdentifier);
				intent.putStringArrayListExtra("filePath", filePath);
				intent.putStringArrayListExtra("appStatus", appStatus);
				startActivity(intent);
		}
	};
	
	
	private RelativeLayout.OnClickListener llAppManagerButtonListener = new RelativeLayout.OnClickListener() {
		
		
		public void onClick(View v) {
			Intent i = new Intent(mContext, AppManagerActivity.class);
			startActivity(i);
		}
	};
	
	public long memoryAvailable(){
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes, and 1048576 = 1024*1024 converts it to MB, so 838,860,800 bytes
		// gives 800.
		return memoryInfo.availMem / 1048576L;
	}
	
	// total memory in kB, read from the first line of /proc/meminfo
	public long getTotalMemory() {
	    String path = "/proc/meminfo";
	    long totalMemory = 0;
	    try{
	        FileReader fileReader = new FileReader(path);
	        BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
	        String line= bufferedReader.readLine();
	        // The first line splits on whitespace into label, number and unit, so "MemTotal:
	        // 2000000 kB" gives 2000000 at index 1. An IOException leaves the result at 0.
	        String[] array_memory = line.split("\\s+");
	        totalMemory = Integer.parseInt(array_memory[1]);
	        bufferedReader.close();
	    }catch (IOException e){
	    }
	    return totalMemory;
	}
	
	FileFilter acceptAll = new FileFilter() {
		
		public boolean accept(File pathname) {
			return true;
		}
	};
	/**
	 * Walks the tree depth first: each directory is searched recursively. Each readable regular
	 * file appends one entry at the same index in all five lists, marked "true", "Cache" and
	 * "file". A null listing adds nothing.
	 */
	public void dirSearch(File dir, boolean isRecursive) {
		// Filter acceptAll accepts everything, so both branches list every entry. Subdirectories
		// are always searched recursively.
		File[] list = !isRecursive ? dir.listFiles(acceptAll) : dir.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
								
				try {					
					
					if (list[i].isDirectory()) {
						dirSearch(list[i], true);
					} else {
												
						if (list[i].canRead()) {
							checked.add("true");
							appStatus.add("Cache");
							pkgName.add(list[i].getName());
							fileIdentifier.add("file");
							filePath.add(list[i].getAbsolutePath());
						}
					}
				} catch (Exception e) {
					// A failure on one entry is logged, and the loop goes on with the next entry.
					e.printStackTrace();
				}

			}
		}

	}
	
	
    
}
