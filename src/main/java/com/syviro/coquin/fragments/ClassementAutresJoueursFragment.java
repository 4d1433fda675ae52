/*
 * Shows other players' rankings in four tabs, total, semaine, mois and annee, with one child
 * fragment per tab placed in android.R.id.tabcontent. The tabs carry only DummyTabContent
 * placeholders and background drawables. The change listener swaps the real content: it detaches
 * every existing child fragment, then attaches the chosen one or, on its first visit, adds a new
 * one tagged with the tab id, so tab ids and fragment tags must match. The listener is set before
 * addCustomTabs, so adding and selecting the first tab already creates its fragment.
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

public class ClassementAutresJoueursFragment extends Fragment{

	private View mView;
	private TabHost mTabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mView = inflater.inflate(R.layout.tab_classement_amisfb_autresjoueurs, container, false);

		mTabHost = (TabHost) mView.findViewById(R.id.tabhost);
		// setup() must run before any tab is added when the TabHost comes from a layout rather
		// than from a TabActivity.
		mTabHost.setup();

		TabHost.OnTabChangeListener tabChangeListener = new
				TabHost.OnTabChangeListener() 
		{
			@Override
			public void onTabChanged(String tabId) 
			{
				// The child fragment manager makes these fragments belong to this fragment, not to
				// the activity.
				FragmentManager fm =    getChildFragmentManager();	    
				ClassementTotalAjFragment justTotalAjFragment = (ClassementTotalAjFragment) fm
						.findFragmentByTag("total");
				ClassementSemaineAjFragment justSemaineAjFragment = (ClassementSemaineAjFragment) fm
						.findFragmentByTag("semaine");
				ClassementMoisAjFragment justMoisAjFragment = (ClassementMoisAjFragment) fm
						.findFragmentByTag("mois");
				ClassementAnneeAjFragment justAnneeAjFragment = (ClassementAnneeAjFragment) fm
						.findFragmentByTag("annee");

				// All four fragments are detached in one transaction. Detaching keeps a fragment
				// in the manager, so coming back to a tab reattaches the same instance.
				FragmentTransaction ft = fm.beginTransaction();

				if(justTotalAjFragment != null)
					ft.detach(justTotalAjFragment);
				if(justSemaineAjFragment != null)
					ft.detach(justSemaineAjFragment);
				if(justMoisAjFragment != null)
					ft.detach(justMoisAjFragment);
				if(justAnneeAjFragment != null)
					ft.detach(justAnneeAjFragment);

				// Tab ids are compared ignoring case. The four checks are independent, and at most
				// one matches a given id.
				if(tabId.equalsIgnoreCase("total"))
				{
					if(justTotalAjFragment==null)
					{
						ft.add(android.R.id.tabcontent,
								new ClassementTotalAjFragment(),
								"total");
					}
					else
					{
						ft.attach(justTotalAjFragment);
					}
				}
				if(tabId.equalsIgnoreCase("semaine"))
				{
					if(justSemaineAjFragment==null)
					{
						ft.add(android.R.id.tabcontent,
								new ClassementSemaineAjFragment(),
								"semaine");
					}
					else
					{
						ft.attach(justSemaineAjFragment);
					}
				}
				if(tabId.equalsIgnoreCase("mois"))
				{
					if(justMoisAjFragment==null)
					{
						ft.add(android.R.id.tabcontent,
								new ClassementMoisAjFragment(),
								"mois");
					}
					else
					{
						ft.attach(justMoisAjFragment);
					}
				}
				if(tabId.equalsIgnoreCase("annee"))
				{
					if(justAnneeAjFragment==null)
					{
						ft.add(android.R.id.tabcontent,
								new ClassementAnneeAjFragment(),
								"annee");
					}
					else
					{
						ft.attach(justAnneeAjFragment);
					}
				}
				// The detach and the attach are committed together, so one tab's content replaces
				// another's in a single step.
				ft.commit();
			}
		};

		mTabHost.setOnTabChangedListener(tabChangeListener);
		addCustomTabs();
		return mView;
	}

	//permet de customiser les tabs
	public void addCustomTabs()
	{
		// Tab widget children follow the order of addTab, which is why indexes 0 to 3 below match
		// total, semaine, mois and annee. An empty indicator leaves the look to the background
		// drawable.
		TabHost.TabSpec tSpecTotal = mTabHost.newTabSpec("total");
		tSpecTotal.setIndicator("");
		tSpecTotal.setContent(new DummyTabContent(getActivity().getBaseContext()));
		this.mTabHost.addTab(tSpecTotal);
		// récupération du bouton composant l'onglet
		View tabTotalView = mTabHost.getTabWidget().getChildAt(0);
		// assignement du header personnalisé
		tabTotalView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_total));

		TabHost.TabSpec tSpecSemaine = mTabHost.newTabSpec("semaine");
		tSpecSemaine.setIndicator("");
		tSpecSemaine.setContent(new DummyTabContent(getActivity().getBaseContext()));
		this.mTabHost.addTab(tSpecSemaine);
		// récupération du bouton composant l'onglet
		View tabSemaineView = mTabHost.getTabWidget().getChildAt(1);
		// assignement du header personnalisé
		tabSemaineView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_semaine));

		TabHost.TabSpec tSpecMois = mTabHost.newTabSpec("mois");
		tSpecMois.setIndicator("");
		tSpecMois.setContent(new DummyTabContent(getActivity().getBaseContext()));
		this.mTabHost.addTab(tSpecMois);
		// récupération du bouton composant l'onglet
		View tabMoisView = mTabHost.getTabWidget().getChildAt(2);
		// assignement du header personnalisé
		tabMoisView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_mois));

		TabHost.TabSpec tSpecAnnee = mTabHost.newTabSpec("annee");
		tSpecAnnee.setIndicator("");
		tSpecAnnee.setContent(new DummyTabContent(getActivity().getBaseContext()));
		this.mTabHost.addTab(tSpecAnnee);
		// récupération du bouton composant l'onglet
		View tabAnneeView = mTabHost.getTabWidget().getChildAt(3);
		// assignement du header personnalisé
		tabAnneeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_button_annee));

	}

}
