/*
 * Top-level ranking screen: a title in the Bikham Script Pro font above a two-tab TabHost, with
 * Facebook friends (amisFb) and other players (AutresJoueurs). Switching tabs detaches both child
 * fragments found by tag, then attaches the chosen one or, on its first visit, creates it under
 * its tag, all in one transaction. The other-players fragment nests its own tab host, so each
 * level keeps its fragments in its own child manager.
 */
package com.syviro.coquin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.syviro.coquin.DummyTabContent;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;

public class ClassementFragment extends Fragment{

	private View mView;
	private TabHost mTabHost;
	private TextView mTvTitreClassementTotal;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mView = inflater.inflate(R.layout.tab_item_classement, container, false);
		
		mTabHost = (TabHost) mView.findViewById(R.id.tabhost);
		// Required before tabs are added to a TabHost that comes from a layout.
		mTabHost.setup();
		
		mTvTitreClassementTotal = (TextView)mView.findViewById(R.id.textViewTitreClassement);
		
		mTvTitreClassementTotal.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvTitreClassementTotal.setText(R.string.classement_total_title);
		
		TabHost.OnTabChangeListener tabChangeListener = new
				TabHost.OnTabChangeListener() 
				{
					@Override
					public void onTabChanged(String tabId) 
					{
						FragmentManager fm =    getChildFragmentManager();	    
						ClassementAmisFacebookFragment amisFbFragment = (ClassementAmisFacebookFragment) fm
										.findFragmentByTag("amisFb");
						ClassementAutresJoueursFragment autresJoueursFragment = (ClassementAutresJoueursFragment) fm
								.findFragmentByTag("AutresJoueurs");
						
						FragmentTransaction ft = fm.beginTransaction();
						
						if(amisFbFragment != null)
							ft.detach(amisFbFragment);
						if(autresJoueursFragment != null)
							ft.detach(autresJoueursFragment);
						
						// Here the checks form an if/else chain, and an id matching neither tab
						// leaves both fragments detached.
						if(tabId.equalsIgnoreCase("amisFb"))
						{
							if(amisFbFragment==null)
							{
								ft.add(android.R.id.tabcontent,
										new ClassementAmisFacebookFragment(),
										"amisFb");
							}
							else
							{
								ft.attach(amisFbFragment);
							}
						}
						
						else if(tabId.equalsIgnoreCase("AutresJoueurs"))
						{
							if(autresJoueursFragment==null)
							{
								ft.add(android.R.id.tabcontent,
										new ClassementAutresJoueursFragment(),
										"AutresJoueurs");
							}
							else
							{
								ft.attach(autresJoueursFragment);
							}
						}
						ft.commit();
					}
				};
				
		// Set before the tabs are added, so adding the first tab, which selects it, already shows
		// the friends ranking.
		mTabHost.setOnTabChangedListener(tabChangeListener);
		addCustomTabs();
		return mView;
	}
	
	//permet de customiser les tabs
	public void addCustomTabs()
	{
		// getChildAt indexes follow the add order: 0 is amisFb and 1 is AutresJoueurs. The empty
		// indicator leaves the tab's look to its background drawable.
		TabHost.TabSpec tSpecClassementAmis = mTabHost.newTabSpec("amisFb");
		tSpecClassementAmis.setIndicator("");
		tSpecClassementAmis.setContent(new DummyTabContent(getActivity().getBaseContext()));
		this.mTabHost.addTab(tSpecClassementAmis);
		// récupération du bouton composant l'onglet
		View tabAmisView = mTabHost.getTabWidget().getChildAt(0);
		// assignement du header personnalisé
		tabAmisView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_classement_amis_facebook));
		
		TabHost.TabSpec tSpecClassementAutresJoueurs = mTabHost.newTabSpec("AutresJoueurs");
		tSpecClassementAutresJoueurs.setIndicator("");
		tSpecClassementAutresJoueurs.setContent(new DummyTabContent(getActivity().getBaseContext()));
		this.mTabHost.addTab(tSpecClassementAutresJoueurs);
		// récupération du bouton composant l'onglet
		View tabAutresJoueursView = mTabHost.getTabWidget().getChildAt(1);
		// assignement du header personnalisé
		tabAutresJoueursView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_classement_autres_joueurs));
	}
}
