/*
 * Robolectric tests of what happens when the app is started from the launcher. On the first launch
 * MainActivity finishes at once and opens the FragmentSliderActivity tutorial, and quitting the
 * tutorial leads back to a home screen with three tabs; later launches stay on the home screen.
 * The helpers share the app database: launch() builds MainActivity from a launcher intent and
 * drains the main looper, db() opens an initialised DataBaseHelper, and lastOpenedAgo() rewinds
 * the stored date so that the next launch sees days or months go by. The open counts are then read
 * back through achievements().
 */
package com.syviro.coquin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TabHost;

import com.syviro.coquin.activities.FragmentSliderActivity;
import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.AchievementsManager;
import com.syviro.coquin.utils.DataBaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher entry: the entry tutorial on the first launch, app-open tracking. */
public class AppStartTest extends AppTestCase {

	private static MainActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class)).setup().get();
		// Runs the tasks posted during setup, so database writes and started activities are in
		// place before any assert.
		idle();
		return home;
	}

	private static DataBaseHelper db() {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		// Each call opens a new helper, and the caller closes it once done.
		DataBaseUtils.initDataBase(helper, true);
		return helper;
	}

	/** Moves the last opening back by the given days (and months), as if the app had been closed since. */
	private static void lastOpenedAgo(int days, int months) {
		DataBaseHelper helper = db();
		AchievementsManager m = helper.queryFromAchievementsManagment();
		// These are plain stored numbers. With days = 1 the next launch counts as the following
		// day; with days = 2 it leaves a one-day gap.
		m.setmCurrentDate(m.getmCurrentDate() - days);
		m.setmCurrentMonth(m.getmCurrentMonth() - months);
		// Written back so the next launch() reads the rewound date.
		helper.updateAchievementsManagment(m);
		helper.close();
	}

	private static Achievements achievements() {
		DataBaseHelper helper = db();
		Achievements a = helper.queryFromAchievements();
		helper.close();
		return a;
	}

	@Test
	public void launcherEntryShowsTheTutorialOnceThenHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertNotNull(RollCoquinApplication.LIBERATION_FONT);
		assertNotNull(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		assertNotNull(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		assertNotNull(RollCoquinApplication.ARIAL_BOLD_FONT);

		// Resolved through the package manager, so the test starts from the manifest's own
		// launcher entry.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		Activity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		idle();
		// The first launch closes itself and starts the tutorial in its place.
		assertTrue(first.isFinishing());
		Intent tuto = shadowOf(first).getNextStartedActivity();
		assertEquals(FragmentSliderActivity.class.getName(), tuto.getComponent().getClassName());

		FragmentSliderActivity slider = Robolectric.buildActivity(FragmentSliderActivity.class, tuto).setup().get();
		idle();
		slider.findViewById(R.id.imageButtonQuitterTutoJeuEntree).performClick();
		assertTrue(slider.isFinishing());
		Intent back = shadowOf(slider).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

		MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		idle();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals("trophees", tabs.getCurrentTabTag());

		// the next launch goes straight home
		MainActivity again = launch();
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void daysInARowCountUpToThreeAndASkippedDayStartsAgain() {
		// Trace: the first launch sets the streak to 1, and two launches each one day later bring
		// it to 3. A launch on the same day keeps it at 3. A two-day gap drops it back to 1.
		launch();
		assertEquals(1, achievements().getmOpened3days());
		lastOpenedAgo(1, 0);
		launch();
		lastOpenedAgo(1, 0);
		launch();
		assertEquals(3, achievements().getmOpened3days());
		launch();
		assertEquals("a second open the same day adds nothing", 3, achievements().getmOpened3days());
		lastOpenedAgo(2, 0);
		launch();
		assertEquals(1, achievements().getmOpened3days());
	}

	@Test
	public void opensOfTheMonthCountAndANewMonthStartsAgain() {
		// Three launches on the same day count 3 opens. Rewinding the month by one makes the next
		// launch start over at 1.
		launch();
		launch();
		launch();
		assertEquals(3, achievements().getmOpened15days());
		lastOpenedAgo(0, 1);
		launch();
		assertEquals(1, achievements().getmOpened15days());
	}
}
