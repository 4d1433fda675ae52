/*
 * Launches the app as a user would: resolves the manifest launcher intent and starts it. If that
 * activity started another, the test builds it and taps its tutorial exit button. A second launch
 * then renders its whole window into a PNG. Native graphics mode draws real pixels, and the
 * qualifiers fix a 360×640 dp xhdpi screen.
 */
package com.syviro.coquin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: `mvn -B test -Dtest=StartApp` runs the manifest's launcher activity, leaves the
 * entry tutorial of the first launch as a user would, launches again and saves the home screen
 * to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Loads the activity class named by the intent's component by reflection, so any launcher
	 * activity works, then idles the main looper so posted work runs before the activity is
	 * returned.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity first = start(launcher);
		Intent tutorial = shadowOf(first).getNextStartedActivity();
		// No started intent means there is nothing to leave before the second launch.
		if (tutorial != null)
			start(tutorial).findViewById(R.id.imageButtonQuitterTutoJeuEntree).performClick();

		View screen = start(launcher).getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen saved to target/home.png");
	}
}
