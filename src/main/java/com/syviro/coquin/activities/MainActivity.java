/*
 * Home screen activity. It first counts the app opening in the local achievements, and on the very
 * first launch it hands over to the tutorial instead of building itself. Otherwise it wires four
 * buttons to their activities and builds three tabs; their pages are fragments that the tab-change
 * listener swaps into the tab content area. updateViews rebuilds the current tab's page.
 */
package com.syviro.coquin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.syviro.coquin.DummyTabContent;
import com.syviro.coquin.R;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.fragments.ClassementFragment;
import com.syviro.coquin.fragments.StatsFragment;
import com.syviro.coquin.fragments.TropheesFragment;
import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.interfaces.RefreshViewsListener;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.AchievementsManager;

import java.util.Calendar;

/**
 * Home screen: the game, multiplayer, shop and copyrights buttons, and the trophies, stats and
 * ranking tabs.
 */
public class MainActivity extends AbstractFragmentActivity implements RefreshViewsListener {

	/**
	 * Tab tags, in the order the tabs are added; each tag is also its fragment's tag, and index i
	 * matches the i-th background in addCustomTabs and the i-th child of the tab widget.
	 */
	private static final String[] TABS = {"trophees", "stats", "classement"};

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// seul un lancement de l'application compte comme une ouverture, pas un retour à l'accueil
		if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())
				&& trackAppOpening()) {
			// The activity finishes so Back from the tutorial does not land on a home screen that
			// was never built, and the return keeps onCreate from wiring views.
			startActivity(new Intent(this, FragmentSliderActivity.class));
			finish();
			return;
		}

		findViewById(R.id.buttonJeuSolo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, TutoJeuSoloActivity.class));
			}
		});
		findViewById(R.id.imageButtonBoutique).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, BoutiqueActivity.class));
			}
		});
		findViewById(R.id.buttonCopyright).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CopyrightsActivity.class));
			}
		});
		findViewById(R.id.imageButtonJeuMulti).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MultiHomeActivity.class));
			}
		});

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		// Set before addCustomTabs: adding the first tab makes it current and fires this listener,
		// which adds the trophies fragment; in the other order the first tab would show only the
		// empty DummyTabContent view.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Other tabs' fragments are detached, not removed, so they stay in the manager and
				// are attached again on return; the selected tab's fragment is created once, under
				// its tag, on its first visit.
				for (String tag : TABS) {
					Fragment f = fm.findFragmentByTag(tag);
					if (f != null && !tag.equals(tabId))
						ft.detach(f);
				}
				Fragment selected = fm.findFragmentByTag(tabId);
				if (selected == null)
					ft.add(android.R.id.tabcontent, newTabFragment(tabId), tabId);
				else
					ft.attach(selected);
				ft.commit();
			}
		});
		addCustomTabs();
	}

	private Fragment newTabFragment(String tabId) {
		if (tabId.equals("stats"))
			return new StatsFragment();
		if (tabId.equals("classement"))
			return new ClassementFragment();
		return new TropheesFragment();
	}

	public void addCustomTabs() {
		int[] backgrounds = {R.drawable.tab_trophees_button, R.drawable.tab_stats_button,
				R.drawable.tab_classement_button};
		for (int i = 0; i < TABS.length; i++) {
			TabHost.TabSpec spec = mTabHost.newTabSpec(TABS[i]);
			spec.setIndicator("");
			spec.setContent(new DummyTabContent(getBaseContext()));
			mTabHost.addTab(spec);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(backgrounds[i]));
		}
	}

	/**
	 * Counts this opening in the achievements: opened3days counts the days in a row (a skipped
	 * day starts again at 1, the same day adds nothing), opened15days the openings of the month.
	 * @return true on the first launch
	 */
	private boolean trackAppOpening() {
		DataBaseHelper helper = getDataBaseHelper();
		AchievementsManager manager = helper.queryFromAchievementsManagment();
		Achievements achievements = helper.queryFromAchievements();

		Calendar now = Calendar.getInstance();
		// Local day number: UTC millis plus zone and daylight offsets, divided by one day
		// (86400000 ms). With a +1 h offset, 23:30 UTC on day N is 00:30 local, so today is N+1.
		int today = (int) ((now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / 86400000L);
		// Consecutive months differ by one even across a year end: December of year Y gives
		// Y*12+11, the next January Y*12+12.
		int month = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
		// Read before setmFirstTimeOpened(0) below clears the flag for every later launch.
		boolean firstTime = manager.getmFirstTimeOpened() == 1;

		// Example with stored day 100: today 101 adds one to the streak, today 100 leaves it,
		// today 103 resets it to 1. The month counter below adds one on every launch in the same
		// month, even twice on one day.
		if (today == manager.getmCurrentDate() + 1)
			achievements.setmOpened3days(achievements.getmOpened3days() + 1);
		else if (today != manager.getmCurrentDate())
			achievements.setmOpened3days(1);
		achievements.setmOpened15days(month == manager.getmCurrentMonth() ? achievements.getmOpened15days() + 1 : 1);

		// Each previous value is saved before the current one is overwritten; in the other order
		// both fields would get the new value.
		manager.setmLastDateOpened(manager.getmCurrentDate());
		manager.setmCurrentDate(today);
		manager.setmLastMonthOpened(manager.getmCurrentMonth());
		manager.setmCurrentMonth(month);
		manager.setmFirstTimeOpened(0);
		helper.updateAchievementsManagment(manager);
		helper.updateAchievements(achievements);
		return firstTime;
	}

	/**
	 * Redraws the tab shown.
	 */
	@Override
	public void updateViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Detaching and re-attaching the same fragment in one transaction tears down its view and
		// runs onCreateView again; a tab never shown has no fragment and is skipped.
		Fragment shown = fm.findFragmentByTag(mTabHost.getCurrentTabTag());
		if (shown != null)
			fm.beginTransaction().detach(shown).attach(shown).commit();
	}
}
