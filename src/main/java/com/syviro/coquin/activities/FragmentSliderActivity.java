package com.syviro.coquin.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.syviro.coquin.R;
import com.syviro.coquin.adapters.TutorialAdapter;

/**
 * Entry tutorial, shown on the first launch; its last page's quit button returns home.
 */
public class FragmentSliderActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_slider);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new TutorialAdapter(getSupportFragmentManager()));
	}
}
