/*
 * Runs the shop screen, which has two tabs: jokers and Roll'Monnaie. onCreate builds the billing
 * helper, registers the activity with WaitingActivitySingleton, reads the saved money from the
 * database and sets up the TabHost. Each tab shows an empty DummyTabContent; the real content is a
 * fragment placed in android.R.id.tabcontent by the tab-change listener. Purchase results reach
 * mHelper through onActivityResult. PurchaseListener callbacks switch the tab or refresh the money
 * label, and most JeuListener game callbacks do nothing here.
 */
package com.syviro.coquin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syviro.coquin.DummyTabContent;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.fragments.JokersFragment;
import com.syviro.coquin.fragments.RollMonnaieFragment;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.interfaces.PurchaseListener;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.utils.IabHelper;

import java.util.ArrayList;

public class BoutiqueActivity extends AbstractFragmentActivity 
							  implements JeuListener, PurchaseListener{
	
	private TabHost mTabHost;
	private DataSaver mDataSaver;

	private TextView mTvRollMonnaieUser;
	private TextView mTvTextRollMonnaie;
	
	private JeuListener mListener;
	
	public IabHelper mHelper;
	
	// cle publique de facturation, decoupee en morceaux
	private String piece1 = "YOUR_BASE64_PUBLIC_KEY_PART_1";
	private String piece2 = "YOUR_BASE64_PUBLIC_KEY_PART_2";
	private String piece3 = "YOUR_BASE64_PUBLIC_KEY_PART_3";
	private String piece4 = "YOUR_BASE64_PUBLIC_KEY_PART_4";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_boutique);
		
		// The helper gets the four key pieces joined in order piece1, piece2, piece3, piece4, so
		// the order of the pieces matters.
		mHelper = new IabHelper(this, piece1+piece2+piece3+piece4);
		
		// Callbacks sent through the singleton now reach this activity.
		// CalculDuScoreJeuMultiActivity registers itself in the same way in its own onCreate.
		WaitingActivitySingleton.getInstance().setmListener(this);
		
		// mise en place du tabhost custom
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost found with findViewById must have setup() called before addTab, or adding tabs
		// fails.
		mTabHost.setup();
		
		// on recupere le roll monnaie present dans la base
		mDataSaver = getDataBaseHelper().querySavedData();
		
		// set roll monnaie text
		mTvRollMonnaieUser = (TextView) findViewById(R.id.textViewRollMonnaieUserBoutique);
		mTvRollMonnaieUser.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		
		// The leading space separates the amount from whatever is before it in the layout. The
		// same format is used again in onUpdateMoney.
		mTvRollMonnaieUser.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
		
		mTvTextRollMonnaie = (TextView) findViewById(R.id.textViewUniteRollMonnaieBoutique);
		mTvTextRollMonnaie.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		
		mTvTextRollMonnaie.setText("Roll'\nMonnaie");
		
		/*
		 * listener du changement d'ongelt
		 */
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Fragments are found by the tags "jokers" and "rollmonnaie", which must match the
				// tab ids set in addCustomTabs.
				FragmentManager fm = getSupportFragmentManager();
				JokersFragment jokersFragment = (JokersFragment) fm.findFragmentByTag("jokers");
				RollMonnaieFragment rollMonnaieFragment = (RollMonnaieFragment) fm.findFragmentByTag("rollmonnaie");
                FragmentTransaction ft = fm.beginTransaction();
                
                // Both fragments are detached before one is attached, so only the selected tab's
                // fragment shows in tabcontent. Detached fragments stay in the manager, so
                // switching back re-attaches the same instance instead of making a new one.
                if (jokersFragment != null)
        			ft.detach(jokersFragment); 
                
                if (rollMonnaieFragment != null)
                	ft.detach(rollMonnaieFragment);
                
                if(tabId.equalsIgnoreCase("jokers")) {                    	
                	// The first visit to a tab creates its fragment. Later visits re-attach the
                	// one already there.
                	if(jokersFragment==null){
                		ft.add(android.R.id.tabcontent, new JokersFragment(), "jokers");
                	}else {
                		ft.attach(jokersFragment);
                	}
                }else if(tabId.equalsIgnoreCase("rollmonnaie")){                    	
                    if(rollMonnaieFragment==null){
                			ft.add(android.R.id.tabcontent, new RollMonnaieFragment(), "rollmonnaie");
                    }else {
                    	ft.attach(rollMonnaieFragment);
                    }
                 }
                    // The commit runs even for an unknown tabId; in that case it only detaches
                    // both fragments.
                    ft.commit();
                }
		};
		
		// The listener is set before addCustomTabs because the first addTab makes tab 0 current
		// and fires onTabChanged("jokers"). That adds JokersFragment on creation.
		mTabHost.setOnTabChangedListener(tabChangeListener);
		
		addCustomTabs();

	}
	
	/**
	 * Results go to mHelper first; super.onActivityResult is called only for results the
	 * helper does not handle.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // The empty log tag matches the other log call in this method.
            Log.d("","onActivityResult("+requestCode+","+resultCode+","+data);

            // Pass on the activity result to the helper for handling

            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

                    super.onActivityResult(requestCode, resultCode, data);

            }

            else {

                    Log.d("","onActivityResult handled by IABUtil.");

            }

    }//onActivityResult
                                 
	
	/*
	 * on initialise ici les tabs qui "bordent" le tab host, notamment les petits bontons
	 */
	public void addCustomTabs(){
		
		//**************** Jokers tab
		TabHost.TabSpec tSpecJokers = mTabHost.newTabSpec("jokers");
		// The indicator text is empty; the background drawable set below gives the tab its look.
		tSpecJokers.setIndicator("");
        tSpecJokers.setContent(new DummyTabContent(getBaseContext()));
        mTabHost.addTab(tSpecJokers);
		
		/**
		 * definition du fond de la tab des jokers
		 */
		View tabJokersView = mTabHost.getTabWidget().getChildAt(0);
		tabJokersView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_jokers_button));
		
		//**************** Roll'Monnaie tab
		TabHost.TabSpec tSpecRollMonnaie = mTabHost.newTabSpec("rollmonnaie");
		tSpecRollMonnaie.setIndicator("");
        tSpecRollMonnaie.setContent(new DummyTabContent(getBaseContext()));
        mTabHost.addTab(tSpecRollMonnaie);
		
		/**
		 * definition du fond de la tab du roll monnaie
		 */
		View tabRollMonnaieView = mTabHost.getTabWidget().getChildAt(1);
		tabRollMonnaieView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_rollmonnaie_button));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.boutique, menu);
		return true;
	}
	
	/**
	 * This screen ignores game events, so these JeuListener methods are empty.
	 */
	@Override
	public void onGameFinished(int[] tabUserAnswer, DataSaver ds, int nbrBnnRep,
			int[] tabMultiplicateur, int scoreFinal, ArrayList<RollQuestion> questions,
			int[] useOfSlowTime, int[] useOfScoreX2, 
			Handler slowTimeBonusTimeReceiverHandler, 
			Runnable slowTimeBonusTimeReceiverRunnable) {
		
	}

	@Override
	public void onHalfTimeReached(JeuFragment.MyTimer timer, int nbrBonnesReponses) {

	}
	
	@Override
	public void onChallengeAccepted() {
		
	}
	
	@Override
	public void onGameStarted(ImageView img) {
		
	}

	@Override
	public void onChallengeRefused() {
		
	}
	
	@Override
	public void onChallengerNotReady() {
		
	}

	@Override
	public void onChangeBoutiqueTabReached() {
		/*
		 * on bascule le TabHost sur l'onglet Roll'Monnaie
		 */
		mTabHost.setCurrentTab(1);
	}

	@Override
	public void onUpdateMoney() {
		// je chope une derniere fois l'instance de ma db
		mDataSaver = getDataBaseHelper().querySavedData();
				
		mTvRollMonnaieUser.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
	}

	@Override
	public int onHalfTimeChallengerScore(int nbrBnnRep) {
		// Returns fixed values: 0 here and null from getQuestionsFromDb, since this screen has no
		// challenge or questions.
		return 0;
	}

	@Override
	public ArrayList<RollQuestion> getQuestionsFromDb() {
		return null;
	}

	@Override
	public void onChallengerFinalScoreReception() {
		
	}

	@Override
	public void onChallengerGiveUp() {
		
	}

}
