package com.syviro.coquin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.FacebookStandIn;
import com.parse.Parse;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Base of the app's Robolectric tests: empty stand-ins, AsyncTasks run in place, looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void resetStandIns() {
		Parse.resetStandIn();
		FacebookStandIn.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restoreExecutor() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** Runs what is posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread's clock run (timers, delayed posts). */
	protected static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
