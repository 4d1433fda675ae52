/*
 * Hosts four tabs with the ids total, semaine, mois and annee. Their content is swapped in as
 * child fragments rather than supplied by the tabs themselves. Each tab spec carries an empty
 * placeholder view. On every tab change, the listener detaches whichever of the four child
 * fragments exist, then adds a new instance of the selected one into the tab content frame or
 * reattaches the kept one. Fragments are found by tags that must equal the tab ids. The listener
 * is installed before the tabs are added, because adding the first tab selects it and fires the
 * listener, which creates the initial fragment.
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

import com.syviro.coquin.DummyTabContent;
import com.syviro.coquin.R;

public class ClassementAmisFacebookFragment extends Fragment  {
	
	private View mView;
	private TabHost mTabHost;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        mView = inflater.inflate(R.layout.tab_classement_amisfb_autresjoueurs, container, false);
        
        mTabHost = (TabHost) mView.findViewById(R.id.tabhost);
        mTabHost.setup();
        
        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
            	FragmentManager fm = getChildFragmentManager();
                ClassementTotalFbFragment totalFragment = (ClassementTotalFbFragment) fm.findFragmentByTag("total");
                ClassementSemaineFbFragment semaineFragment = (ClassementSemaineFbFragment) fm.findFragmentByTag("semaine");
                ClassementMoisFbFragment moisFragment = (ClassementMoisFbFragment) fm.findFragmentByTag("mois");
                ClassementAnneeFbFragment anneeFragment = (ClassementAnneeFbFragment) fm.findFragmentByTag("annee");
                
                FragmentTransaction ft = fm.beginTransaction();
                
                // Detaching keeps a fragment in the manager with its state but tears down its
                // view, so only the chosen tab's view remains in the container.
                if(totalFragment != null)
                	ft.detach(totalFragment);
                if(semaineFragment != null)
                	ft.detach(semaineFragment);
                if(moisFragment != null)
                	ft.detach(moisFragment);
                if(anneeFragment != null)
                	ft.detach(anneeFragment);            
                
                // The four checks are independent. The tab id matches at most one of them, and an
                // unknown id leaves every fragment detached.
                if(tabId.equalsIgnoreCase("total")) {
                	if(totalFragment == null) {
                		// On the first visit to this tab, the new fragment is registered under the
                		// same tag, so later changes find and reattach it instead of creating
                		// another.
                		ft.add(android.R.id.tabcontent, new ClassementTotalFbFragment(), "total");
                	}else {
                		ft.attach(totalFragment);
                	}
                }
                
                if(tabId.equalsIgnoreCase("semaine")) {
                    if(semaineFragment == null) {
                            ft.add(android.R.id.tabcontent, new ClassementSemaineFbFragment(), "semaine");
                    } else {
                            ft.attach(semaineFragment);
                    }
                }
                                               
                if(tabId.equalsIgnoreCase("mois")) {
                	if(moisFragment == null) {
                		ft.add(android.R.id.tabcontent, new ClassementMoisFbFragment(), "mois");
                	} else {
                	    ft.attach(moisFragment);
                	}
                }
                                              
                if(tabId.equalsIgnoreCase("annee")) {
                	if(anneeFragment == null) {
                		ft.add(android.R.id.tabcontent, new ClassementAnneeFbFragment(), "annee");
                	} else {
                	    ft.attach(anneeFragment);
                	}
                }
                
                // The commit is queued, so the swap takes effect on a later pass of the main
                // thread, not inside this call.
                ft.commit();
            }

        };
                    
        mTabHost.setOnTabChangedListener(tabChangeListener);

        addCustomTabs();
                                       
        return mView;
	}
	
	public void addCustomTabs() {
		
		// The indicator text is left empty; the tab's look comes entirely from the background
		// drawable set on its view below.
		TabHost.TabSpec tSpecTotal = mTabHost.newTabSpec("total");
		tSpecTotal.setIndicator("");
		// Placeholder content only. The visible view is the child fragment that the listener
		// places in the tab content frame.
		tSpecTotal.setContent(new DummyTabContent(getActivity().getBaseContext()));
		mTabHost.addTab(tSpecTotal);
        // Child indexes follow the order of the addTab calls, so reordering tabs means updating
        // indexes 0 to 3 together.
        View totalTabView = mTabHost.getTabWidget().getChildAt(0);
        totalTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_total));
        
        TabHost.TabSpec tSpecSemaine = mTabHost.newTabSpec("semaine");
        tSpecSemaine.setIndicator("");
        tSpecSemaine.setContent(new DummyTabContent(getActivity().getBaseContext()));
        mTabHost.addTab(tSpecSemaine);
        View semaineTabView = mTabHost.getTabWidget().getChildAt(1);
        semaineTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_semaine));
        
        TabHost.TabSpec tSpecMois = mTabHost.newTabSpec("mois");
        tSpecMois.setIndicator("");
        tSpecMois.setContent(new DummyTabContent(getActivity().getBaseContext()));
        mTabHost.addTab(tSpecMois);
        View moisTabView = mTabHost.getTabWidget().getChildAt(2);
        moisTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_mois));
        
        TabHost.TabSpec tSpecAnnee = mTabHost.newTabSpec("annee");
        tSpecAnnee.setIndicator("");
        tSpecAnnee.setContent(new DummyTabContent(getActivity().getBaseContext()));
        mTabHost.addTab(tSpecAnnee);
        View anneeTabView = mTabHost.getTabWidget().getChildAt(3);
        anneeTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_annee));
        
	}
}
