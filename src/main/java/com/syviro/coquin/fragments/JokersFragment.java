package com.syviro.coquin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.syviro.coquin.DummyTabContent;
import com.syviro.coquin.R;

public class JokersFragment extends Fragment {

	
	private View mView;
	private TabHost mTabHost;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.tab_jokers_boutique,
				container, false);

		mTabHost = (android.widget.TabHost) mView
				.findViewById(R.id.tabhost);
		// setup() must run before tabs are added when the TabHost is found by id and not hosted by
		// a TabActivity.
		mTabHost.setup();	
		
		
		// The listener is set before the tabs are added. Adding the first tab selects it and calls
		// onTabChanged("unite"), which creates the first child fragment.
		mTabHost.setOnTabChangedListener(tabChangeListener);

		addCustomTabs();
		
		
		return mView;
		
	}
	
	
	
		public void addCustomTabs(){
	 
		//Titre de l'onglet
		TabHost.TabSpec tSpecJokersUnite = mTabHost.newTabSpec("unite");
		// The indicator is empty because the tab's look comes entirely from the background
		// drawable set below.
		tSpecJokersUnite.setIndicator("");
		// A TabSpec needs content, but the page actually shown is the child fragment placed in
		// tabcontent.
		tSpecJokersUnite.setContent(new
			  DummyTabContent(getActivity().getBaseContext()));
		//Background
		mTabHost.addTab(tSpecJokersUnite);
		
	    // The child index follows the addTab order: 0 is "unite" and 1 is "pack".
	    View uniteTabView = mTabHost.getTabWidget().getChildAt(0);
	    uniteTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_jokers_unite));
	    
		//Titre de l'onglet
		TabHost.TabSpec tSpecJokersPack = mTabHost.newTabSpec("pack");
		tSpecJokersPack.setIndicator("");
		tSpecJokersPack.setContent(new
			  DummyTabContent(getActivity().getBaseContext()));
		//Background
		mTabHost.addTab(tSpecJokersPack);
		
	    View packTabView = mTabHost.getTabWidget().getChildAt(1);
	    packTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_jokers_pack));
	    
		}
	
	
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

	    
	    
		@Override
		public void onTabChanged(String tabId) {
			// Called when the current tab changes 
			FragmentManager fm = getChildFragmentManager();
			// These lookup tags must match the TabSpec tags and the tags given to ft.add, because
			// tabId is compared against them.
			JokersUniteFragment jokersUniteFragment = (JokersUniteFragment)fm.findFragmentByTag("unite");
			JokersPackFragment jokersPackFragment = (JokersPackFragment)fm.findFragmentByTag("pack");

	        // Every existing child is detached first so that only the selected tab's fragment
	        // stays attached in tabcontent.
	        FragmentTransaction ft = fm.beginTransaction();

	        // DETACH EACH FRAGMENT, IF ATTACHED
	        // (THE IF STATEMENT CHECKS, WHEN THE APP IS FIRST LAUNCHED AND THE FRAGMENTS IS NULL)
	        if (jokersUniteFragment != null)
	            ft.detach(jokersUniteFragment);

	        if (jokersPackFragment != null)
	            ft.detach(jokersPackFragment);
	        

	        // ONLY ATTACH THE FRAGMENT CORRESPONDING TO THE CURRENT TAB
            if (tabId.equalsIgnoreCase("unite")) {

                if (jokersUniteFragment == null) {
                    // CREATE THE REQUIRED FRAGMENT
                    ft.add(android.R.id.tabcontent, new JokersUniteFragment(),"unite");
                } else {
                    // RE-ATTACH THE FRAGMENT (COMPLETELY ENTERING ITS LIFECYCLE[WHICH IS WHY WE DETACHED IT])
                    ft.attach(jokersUniteFragment);
                }

            } else if (tabId.equalsIgnoreCase("pack")) {
                if (jokersPackFragment == null) {
                    // CREATE THE REQUIRED FRAGMENT
                    ft.add(android.R.id.tabcontent, new JokersPackFragment(),"pack");
                } else {
                    // RE-ATTACH THE FRAGMENT (COMPLETELY ENTERING ITS LIFECYCLE)
                    ft.attach(jokersPackFragment);
                }
            }
            
	        ft.commit();
			
		}
	  };

	
}
