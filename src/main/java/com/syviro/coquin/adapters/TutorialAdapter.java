/*
 * Feeds tutorial pages to a pager. Position 0 returns a new ScndPageTutoFragment and any other
 * position a FirstPageTutoFragment.
 */
package com.syviro.coquin.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syviro.coquin.Constants;
import com.syviro.coquin.fragments.FirstPageTutoFragment;
import com.syviro.coquin.fragments.ScndPageTutoFragment;

public class TutorialAdapter extends FragmentPagerAdapter {


	public TutorialAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		  // The page order is the reverse of the class names.
		  if (position == 0)
		   return new ScndPageTutoFragment();
		  else
		   return new FirstPageTutoFragment();
	}

	@Override
	public int getCount() {
		// Page count comes from the constant, so it sets which positions getItem receives.
		return Constants.NUM_PAGES_TUTO;
	}



}
