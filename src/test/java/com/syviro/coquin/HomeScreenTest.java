package com.syviro.coquin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TabHost;

import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.fragments.TropheesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen: its buttons and its trophies and stats tabs. */
public class HomeScreenTest extends AppTestCase {

	private static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		idle();
		return home;
	}

	@Test
	public void homeShowsTheTrophiesTab() {
		MainActivity home = home();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
		assertEquals("trophees", tabs.getCurrentTabTag());
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("trophees").getView()
				.findViewById(R.id.imageViewTropheeOpen3JoursDeSuite));
		assertEquals(TropheesFragment.class, home.getSupportFragmentManager().findFragmentByTag("trophees").getClass());
	}
}
