package com.syviro.coquin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syviro.coquin.activities.BoutiqueActivity;
import com.syviro.coquin.activities.CopyrightsActivity;
import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.Statistiques;
import com.syviro.coquin.utils.DataBaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The home screen: its buttons and its trophies and stats tabs. */
public class HomeScreenTest extends AppTestCase {

	/**
	 * setup() runs create, start and resume; the idle() from the base class then runs posted
	 * looper work, so the tab fragments have views when callers look them up.
	 */
	private static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		idle();
		return home;
	}

	/**
	 * Compares the resource id that Robolectric recorded when the drawable was created, instead of
	 * pixels; the view under id must be an ImageView.
	 */
	private static int shownImage(View tab, int id) {
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shopAndCopyrightsButtonsStartTheirScreens() {
		MainActivity home = home();
		home.findViewById(R.id.imageButtonBoutique).performClick();
		assertEquals(BoutiqueActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// getNextStartedActivity removes the intent it returns, so the shop intent must be read
		// before this click.
		home.findViewById(R.id.buttonCopyright).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CopyrightsActivity.class.getName(), started.getComponent().getClassName());
		CopyrightsActivity copyrights = Robolectric.buildActivity(CopyrightsActivity.class, started).setup().get();
		assertEquals("Copyrights", ((TextView) copyrights.findViewById(R.id.textViewCopyrights)).getText().toString());
		RoboMenu menu = new RoboMenu(copyrights);
		assertTrue(copyrights.onCreateOptionsMenu(menu));
		assertTrue(menu.size() > 0);
	}

	@Test
	public void trophiesAndStatsTabsShowTheDatabase() {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		// The data is written before home() so the activity reads it when created: 3 opening days
		// in a row shows the three-day badge, while 7 played games leaves the fifty-games trophy
		// off.
		DataBaseUtils.initDataBase(helper, true);
		Achievements achievements = helper.queryFromAchievements();
		achievements.setmOpened3days(3);
		achievements.setmFiftyParties(7);
		helper.updateAchievements(achievements);
		helper.updateTableStatistiques(new Statistiques(15, 1500, 900, 12));
		int balance = helper.querySavedData().getmRollMonnaie();
		helper.close();

		// the unlocked badge's reward is paid once, not at each display
		home();
		MainActivity home = home();
		assertEquals(balance + 300, home.getDataBaseHelper().querySavedData().getmRollMonnaie());
		View trophies = home.getSupportFragmentManager().findFragmentByTag("trophees").getView();
		assertEquals(R.drawable.badge_trois_jours, shownImage(trophies, R.id.imageViewTropheeOpen3JoursDeSuite));
		assertEquals(R.drawable.badge_quinze_fois_off, shownImage(trophies, R.id.imageViewTropheeOpen15FoisMois));
		assertEquals(R.drawable.trophee_50parties_jouees_off, shownImage(trophies, R.id.imageViewTrophee50PartiesJouees));

		((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag("stats");
		// The tab switch posts its work; idling lets the stats fragment create its view.
		idle();
		View stats = home.getSupportFragmentManager().findFragmentByTag("stats").getView();
		assertEquals(View.VISIBLE, stats.getVisibility());
		// "15/18" and "1500" come from the first two Statistiques values; "7 Parties" comes from
		// the achievements count set to 7, not from the statistics.
		assertEquals("15/18", ((TextView) stats.findViewById(R.id.textViewMeilleurScoreNbrBnnRep)).getText().toString());
		assertEquals("1500 Roll' Monnaie", ((TextView) stats.findViewById(R.id.textViewMeilleurScoreRm)).getText().toString());
		assertEquals("7 Parties", ((TextView) stats.findViewById(R.id.textViewNbrpartiesSolo)).getText().toString());
	}
}
