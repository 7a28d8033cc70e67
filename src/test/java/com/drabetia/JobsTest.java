/*
 * Robolectric tests that run the app's screens on the JVM and check what a user sees and what each
 * action asks of the system. install puts packages into the shadow package manager, runTwoApps
 * also gives them running processes, and wait advances the main looper's clock so delayed posts
 * and layout run. Screens are reached as a user reaches them, by clicking on the dashboard and
 * building the started activity through opened. setUp empties the download cache directory so
 * cache tests see only the files they write.
 */
package com.drabetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonex.scan.CacheList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	ActivityManager activityManager;
	/**
	 * Shared by every test in the class; the cache tests write files here and CacheList lists
	 * them.
	 */
	File cache = Environment.getDownloadCacheDirectory();

	@Before
	public void setUp() {
		activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		// mkdirs comes first because listFiles returns null for a directory that does not exist.
		cache.mkdirs();
		for (File file : cache.listFiles())
			file.delete();
	}

	/**
	 * Runs every main-looper task due within millis of simulated time, moving the clock forward;
	 * wait(0) only runs what is already due, such as pending layout.
	 */
	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static PelnoNex dashboard() {
		return Robolectric.buildActivity(PelnoNex.class).setup().get();
	}

	/** Asserts that {@code from} started cls, and builds that screen from its intent. */
	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> cls) {
		// The intent is taken off the shadow's queue, so a second call sees the next start; if
		// nothing started, the null intent fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The label is set as nonLocalizedLabel, so loadLabel returns it without a string resource;
	 * processName equals the package name, as runTwoApps names each running process.
	 */
	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.processName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
		return new ActivityManager.RunningAppProcessInfo(name, pid, new String[] { name });
	}

	/** Installs Alpha and Beta, each with one running process. */
	void runTwoApps() {
		install("com.alpha", "Alpha");
		install("com.beta", "Beta");
		shadowOf(activityManager).setProcesses(Arrays.asList(process("com.alpha", 101), process("com.beta", 102)));
	}

	@Test
	public void launchShowsSplashThenDashboardAfterFiveSeconds() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.drabetia");
		long started = SystemClock.uptimeMillis();
		SplashScreen splash = (SplashScreen) Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// Showing the screen takes some of the host's time already.
		wait((int) (started + 4999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		wait(1);
		opened(splash, PelnoNex.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void dashboardShowsMemoryUsedAndStepsGaugeToItsPercentage() throws Exception {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = 512L * 1048576;
		shadowOf(activityManager).setMemoryInfo(memoryInfo);
		// The first token is the MemTotal label and the next its size in kB; dividing by 1000
		// gives the dashboard's total, so 8000000 kB makes the text read 7488/8000MB.
		Scanner meminfo = new Scanner(new File("/proc/meminfo"));
		meminfo.next();
		long total = meminfo.nextLong() / 1000;
		long used = total - 512;

		PelnoNex dashboard = dashboard();
		assertEquals("System Optimizer", text(dashboard, R.id.txtHeader));
		assertEquals("Memory Used : " + used + "/" + total + "MB", text(dashboard, R.id.memorytext));
		// After 5.1 s the gauge has stepped to its percentage, 100 * 7488 / 8000 = 93 in that
		// example.
		wait(5100);
		assertEquals(100 * used / total, ((Dashboard) dashboard.findViewById(R.id.dashboard)).target);
	}

	@Test
	public void bannerReplaysItsFramesAndOpensStorePage() {
		// A dashboard closed at once must not get the animated banner when the delay runs out; the
		// live one built next must.
		ActivityController<PelnoNex> closed = Robolectric.buildActivity(PelnoNex.class).setup();
		closed.pause().stop().destroy();
		PelnoNex dashboard = dashboard();
		View banner = dashboard.findViewById(R.id.idbannerAd);
		wait(6000);
		assertFalse(closed.get().findViewById(R.id.idbannerAd).getBackground() instanceof AnimationDrawable);
		AnimationDrawable frames = (AnimationDrawable) banner.getBackground();
		assertEquals(3, frames.getNumberOfFrames());
		assertTrue(frames.isRunning());

		// Tapping the banner asks for a store page through a VIEW intent.
		banner.performClick();
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.maxmobsecpro", store.getDataString());
	}

	@Test
	public void headerBackArrowClosesScreen() {
		PelnoNex dashboard = dashboard();
		dashboard.findViewById(R.id.btnBackMenu).performClick();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void menuAboutShowsVersion() {
		PelnoNex dashboard = dashboard();
		shadowOf(dashboard).clickMenuItem(0);
		About about = opened(dashboard, About.class).get();
		assertEquals("About", text(about, R.id.txtHeader));
		assertEquals("Version : 1.0", text(about, R.id.txtappversion));
	}

	@Test
	public void menuHelpLoadsHelpFileAndOtherTypeShowsProblem() throws Exception {
		PelnoNex dashboard = dashboard();
		shadowOf(dashboard).clickMenuItem(1);
		MainHelp help = opened(dashboard, MainHelp.class).get();
		// The \A delimiter matches only at the input's start, so next returns the whole raw file
		// as one token.
		String helpfile = new Scanner(help.getResources().openRawResource(R.raw.helpfile), "UTF-8").useDelimiter("\\A").next();
		assertEquals(helpfile, shadowOf((WebView) help.findViewById(R.id.webviewhelp)).getLastLoadData().data);

		// With type terms, the web view gets the problem message in place of the help file.
		Intent terms = new Intent(RuntimeEnvironment.getApplication(), MainHelp.class).putExtra("type", "terms");
		help = Robolectric.buildActivity(MainHelp.class, terms).setup().get();
		assertEquals("Problem Loading Terms and Conditions", shadowOf((WebView) help.findViewById(R.id.webviewhelp)).getLastLoadData().data);
	}

	static View row(Activity activity, int list, int position) {
		// Lays out the rows first; a child index equals the position only while the list is
		// scrolled to the top.
		wait(0);
		return ((ListView) activity.findViewById(list)).getChildAt(position);
	}

	@Test
	public void runningAppsTerminatesCheckedApp() {
		runTwoApps();
		PelnoNex dashboard = dashboard();
		dashboard.findViewById(R.id.llRuningApps).performClick();
		TaskManager tasks = opened(dashboard, TaskManager.class).get();
		assertEquals("Alpha", ((TextView) row(tasks, R.id.appslist, 0).findViewById(R.id.list_name)).getText().toString());
		assertEquals("Beta", ((TextView) row(tasks, R.id.appslist, 1).findViewById(R.id.list_name)).getText().toString());

		// Only Beta's box is checked, so Terminate kills com.beta, which the shadow records as the
		// last background kill.
		row(tasks, R.id.appslist, 1).findViewById(R.id.chbTask).performClick();
		tasks.findViewById(R.id.btnTerminate).performClick();
		assertEquals("com.beta", shadowOf(activityManager).getBackgroundPackage());
	}

	@Test
	public void terminateNeedsACheckedAppAndSelectAllChecksEvery() {
		runTwoApps();
		TaskManager tasks = Robolectric.buildActivity(TaskManager.class).setup().get();
		tasks.findViewById(R.id.btnTerminate).performClick();
		assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activityManager).getBackgroundPackage());

		// Select All sets every entry and redraws, so both visible boxes read checked.
		tasks.findViewById(R.id.btnSelectAll).performClick();
		for (int i = 0; i < 2; i++)
			assertTrue(((CheckBox) row(tasks, R.id.appslist, i).findViewById(R.id.chbTask)).isChecked());
	}

	/**
	 * Finds an app by package among the adapter's items, or returns -1, so no order of installed
	 * apps is assumed.
	 */
	static int position(ListView list, String packageName) {
		for (int i = 0; i < list.getCount(); i++)
			if (((ApplicationInfo) list.getItemAtPosition(i)).packageName.equals(packageName))
				return i;
		return -1;
	}

	@Test
	public void appManagerUninstallsChosenAppAndRelistsOnResume() {
		install("com.alpha", "Alpha");
		install("com.beta", "Beta");
		PelnoNex dashboard = dashboard();
		dashboard.findViewById(R.id.llAppsManager).performClick();
		ActivityController<AppManagerActivity> controller = opened(dashboard, AppManagerActivity.class);
		ListView list = (ListView) controller.get().findViewById(R.id.appslist);
		assertTrue(position(list, "com.alpha") >= 0);
		int beta = position(list, "com.beta");
		shadowOf(list).performItemClick(beta);
		Intent delete = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.beta", delete.getDataString());

		// Removes the package as the dialog would; the pause and resume make onResume relist
		// without it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.beta");
		controller.pause().resume();
		assertEquals(-1, position(list, "com.beta"));
	}

	/**
	 * Writes an empty file per name, then opens the cache list from the dashboard's
	 * lloptimizememory entry; with no names the cache is empty.
	 */
	static CacheList cacheList(String... names) throws Exception {
		for (String name : names)
			new FileWriter(new File(Environment.getDownloadCacheDirectory(), name)).close();
		PelnoNex dashboard = dashboard();
		dashboard.findViewById(R.id.lloptimizememory).performClick();
		return opened(dashboard, CacheList.class).get();
	}

	@Test
	public void cacheListDeletesCheckedFiles() throws Exception {
		CacheList cacheList = cacheList("a.tmp", "b.tmp");
		ListView list = (ListView) cacheList.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		// Rows start checked, so clicking the first box unchecks it: that file is kept and the
		// other deleted, whichever lists first.
		View first = row(cacheList, R.id.listview, 0);
		String kept = ((TextView) first.findViewById(R.id.listtext)).getText().toString();
		String deleted = kept.equals("a.tmp") ? "b.tmp" : "a.tmp";
		assertEquals(deleted, ((TextView) row(cacheList, R.id.listview, 1).findViewById(R.id.listtext)).getText().toString());

		first.findViewById(R.id.listchkbox).performClick();
		cacheList.findViewById(R.id.deleteapp).performClick();
		assertTrue(new File(cache, kept).exists());
		assertFalse(new File(cache, deleted).exists());
		assertEquals("\nFile Deleted:" + new File(cache, deleted).getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
	}

	@Test
	public void cacheListNothingCheckedPackageRemovedAndEmpty() throws Exception {
		CacheList cacheList = cacheList("a.tmp", "b.tmp");
		// Clicking both boxes unchecks every row, so delete only asks for a selection.
		for (int i = 0; i < 2; i++)
			row(cacheList, R.id.listview, i).findViewById(R.id.listchkbox).performClick();
		cacheList.findViewById(R.id.deleteapp).performClick();
		assertEquals("Please select an item", ShadowToast.getTextOfLatestToast());
		assertEquals(2, cache.listFiles().length);

		// A package removal with only file rows leaves the list as it was.
		cacheList.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.alpha")));
		wait(0);
		assertEquals(2, ((ListView) cacheList.findViewById(R.id.listview)).getCount());

		// setUp empties the directory again, so the no-name call opens an empty list, which shows
		// its message and hides the delete button.
		setUp();
		CacheList empty = cacheList();
		assertEquals("No Cache to clear", text(empty, R.id.txtnovirusfound));
		assertEquals(View.GONE, empty.findViewById(R.id.deleteapp).getVisibility());
	}

	/**
	 * Opens CacheList straight from five parallel string-list extras, index i describing one row;
	 * each path is that name's file in the cache directory.
	 */
	static CacheList cacheList(String[] name, String[] identifier, String[] status, String[] checked) {
		String[] path = new String[name.length];
		for (int i = 0; i < name.length; i++)
			path[i] = new File(Environment.getDownloadCacheDirectory(), name[i]).getAbsolutePath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CacheList.class)
				.putStringArrayListExtra("checked", new ArrayList<String>(Arrays.asList(checked)))
				.putStringArrayListExtra("pkgName", new ArrayList<String>(Arrays.asList(name)))
				.putStringArrayListExtra("fileIdentifier", new ArrayList<String>(Arrays.asList(identifier)))
				.putStringArrayListExtra("filePath", new ArrayList<String>(Arrays.asList(path)))
				.putStringArrayListExtra("appStatus", new ArrayList<String>(Arrays.asList(status)));
		return Robolectric.buildActivity(CacheList.class, intent).setup().get();
	}

	@Test
	public void cacheListKeepsRowsMatchedAfterSafeEntriesAndUninstalls() throws Exception {
		new FileWriter(new File(cache, "a.tmp")).close();
		new FileWriter(new File(cache, "b.tmp")).close();
		CacheList cacheList = cacheList(new String[] { "a.tmp", "b.tmp" }, new String[] { "file", "file" },
				new String[] { "Safe", "Cache" }, new String[] { "true", "true" });
		// Both rows are checked, yet only the Cache row's file is deleted and the Safe row's file
		// stays.
		cacheList.findViewById(R.id.deleteapp).performClick();
		assertTrue(new File(cache, "a.tmp").exists());
		assertFalse(new File(cache, "b.tmp").exists());

		cacheList = cacheList(new String[] { "com.alpha", "a.tmp" }, new String[] { "application", "file" },
				new String[] { "App", "Cache" }, new String[] { "false", "true" });
		// Removing com.alpha drops its application row; deleting then removes the file row's file
		// and starts no screen, so the flags stayed with the right rows.
		cacheList.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.alpha")));
		wait(0);
		assertEquals(1, ((ListView) cacheList.findViewById(R.id.listview)).getCount());
		cacheList.findViewById(R.id.deleteapp).performClick();
		assertFalse(new File(cache, "a.tmp").exists());
		assertNull(shadowOf(cacheList).getNextStartedActivity());
	}
}
