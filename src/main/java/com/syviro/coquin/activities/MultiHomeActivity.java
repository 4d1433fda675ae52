package com.syviro.coquin.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;

import com.syviro.coquin.DummyTabContent;
import com.syviro.coquin.R;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.fragments.AmisFacebookFragment;
import com.syviro.coquin.fragments.AutresJoueursFragment;

/**
 * Multiplayer home with two tabs, "amisfacebook" (Facebook friends who have the app) and
 * "autresjoueurs" (other players). Each list challenges a player from its rows.
 */
public class MultiHomeActivity extends AbstractFragmentActivity {

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_home);

		// mise en place du tabhost custom
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();

		/*
		 * listener du changement d'onglet : seul le fragment de l'onglet choisi reste attache
		 */
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();
				AmisFacebookFragment amisFragment = (AmisFacebookFragment) fm.findFragmentByTag("amisfacebook");
				AutresJoueursFragment autresFragment = (AutresJoueursFragment) fm.findFragmentByTag("autresjoueurs");
				FragmentTransaction ft = fm.beginTransaction();

				if (amisFragment != null)
					ft.detach(amisFragment);

				if (autresFragment != null)
					ft.detach(autresFragment);

				if (tabId.equalsIgnoreCase("amisfacebook")) {
					if (amisFragment == null) {
						ft.add(android.R.id.tabcontent, new AmisFacebookFragment(), "amisfacebook");
					} else {
						ft.attach(amisFragment);
					}
				} else if (tabId.equalsIgnoreCase("autresjoueurs")) {
					if (autresFragment == null) {
						ft.add(android.R.id.tabcontent, new AutresJoueursFragment(), "autresjoueurs");
					} else {
						ft.attach(autresFragment);
					}
				}
				ft.commit();
			}
		};

		// Set before the tabs are added, so adding the first tab already shows the friends list.
		mTabHost.setOnTabChangedListener(tabChangeListener);

		addCustomTabs();
	}

	/*
	 * les onglets du tab host, leur fond donne leur aspect
	 */
	public void addCustomTabs() {

		//**************** Amis Facebook tab
		TabHost.TabSpec tSpecAmis = mTabHost.newTabSpec("amisfacebook");
		tSpecAmis.setIndicator("");
		tSpecAmis.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecAmis);

		View tabAmisView = mTabHost.getTabWidget().getChildAt(0);
		tabAmisView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_amis_facebook));

		//**************** Autres joueurs tab
		TabHost.TabSpec tSpecAutres = mTabHost.newTabSpec("autresjoueurs");
		tSpecAutres.setIndicator("");
		tSpecAutres.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecAutres);

		View tabAutresView = mTabHost.getTabWidget().getChildAt(1);
		tabAutresView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_autres_joueurs));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.multi_home, menu);
		return true;
	}
}
