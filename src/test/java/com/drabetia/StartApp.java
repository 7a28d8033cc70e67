/*
 * Runs the app from launch and opens each screen the dashboard leads to, one tap at a time. start
 * sets the memory the host reports and waits out the splash and the dashboard's delays. After each
 * tap, next builds the screen that was started, and show flushes layout, prints the visible text
 * and writes a PNG of the window. Each tap is followed at once by next, which takes the oldest
 * started intent off the queue.
 */
package com.drabetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app on its host, Robolectric, as the launcher does, and walks through its screens the
 * way a user taps them. Prints what each screen shows and saves a picture of it as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The host reports no free memory of its own; this machine's MemAvailable stands in.
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// The line is in kB: dropping every non-digit leaves the number, and times 1024 gives
		// bytes, so 4096000 kB becomes 4194304000.
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo")))
			if (line.startsWith("MemAvailable:"))
				memoryInfo.availMem = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.drabetia");
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		show(splash);
		// Five seconds let the splash start the dashboard; six more let its delayed gauge and
		// banner run before its picture.
		JobsTest.wait(5000);
		Activity dashboard = next(splash);
		JobsTest.wait(6000);
		show(dashboard);

		shadowOf(dashboard).clickMenuItem(0);
		show(next(dashboard));
		shadowOf(dashboard).clickMenuItem(1);
		show(next(dashboard));
		dashboard.findViewById(R.id.llRuningApps).performClick();
		show(next(dashboard));
		dashboard.findViewById(R.id.llAppsManager).performClick();
		show(next(dashboard));
		dashboard.findViewById(R.id.lloptimizememory).performClick();
		show(next(dashboard));
	}

	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is loaded by the intent's component name, so any started Activity can be
			// built; an unknown name becomes an unchecked exception.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static void show(Activity activity) throws Exception {
		// Runs pending layout first, since a window of zero width or height would make
		// createBitmap throw.
		JobsTest.wait(0);
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		print(activity.getWindow().getDecorView());
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void print(View view) {
		// Invisible and gone views are skipped with their whole subtree; buttons are TextViews
		// too, so their labels print.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
