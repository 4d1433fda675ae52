/*
 * Shows three in-app packs of the game's virtual currency and, once a purchase completes, adds the
 * matching amount to the player's saved data. When the view is created, the fragment takes the
 * billing helper from the hosting BoutiqueActivity and loads the saved player record. It then
 * starts billing setup, and when setup reports back it queries the inventory for the three product
 * ids; the prices that query returns are only logged. Each image button starts a purchase flow for
 * one product id. The purchase listener consumes the purchase, adds 10000, 50000 or 100000 to the
 * stored balance, writes it back through the activity's database helper and calls onUpdateMoney on
 * the activity. The host must therefore be a BoutiqueActivity, an AbstractFragmentActivity and a
 * PurchaseListener at the same time, or one of the casts throws.
 */
package com.syviro.coquin.fragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.BoutiqueActivity;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.interfaces.PurchaseListener;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.utils.IabHelper;
import com.syviro.coquin.utils.IabResult;
import com.syviro.coquin.utils.Inventory;
import com.syviro.coquin.utils.Purchase;

import java.util.ArrayList;
import java.util.List;

/*
 * Fragment besoin pour charger les roll'monnaie (monnaie virtuelle du jeu) lors d'un achat In app
 */
public class RollMonnaieFragment extends Fragment{

	/*
	 * Variables 
	 */
	private View mView;
	
	private TextView mTvRm10000;
	private TextView mTvRm50000;
	private TextView mTvRm100000;
	/**
	 * The price labels get fixed text in setTexts; nothing in this class writes the prices from
	 * the inventory query into them.
	 */
	private TextView mTvPrixRm10000;
	private TextView mTvPrixRm50000;
	private TextView mTvPrixRm100000;
	private TextView mTvTitreBoutiqueRm;
	private ImageButton mImgButtonRm10000;
	private ImageButton mImgButtonRm50000;
	private ImageButton mImgButtonRm100000;
	
	
	// Helper de la facturation in app (fourni par l'activité)
	IabHelper mHelper;

	// tag pour les logCat
	static final String TAG = "Boutique in app";


	// raccourcis
	static final String RM10000 = "rollcoquin01";
	/**
	 * These product ids are sent to billing, and each one maps to exactly one credit amount in the
	 * purchase listener. Adding a pack therefore needs a new id, a new entry in the setup list and
	 * a new branch in that listener.
	 */
	static final String RM50000 = "rollcoquin02";
	static final String RM100000 = "rollcoquin03";

	/**
	 * The list is built inside the setup callback and holds the ids whose details the inventory
	 * query asks for.
	 */
	private List<String> mSkuList;

	/**
	 * This field is assigned only by the mServiceConn callbacks, and onDestroy unbinds only while
	 * it is non-null.
	 */
	private IInAppBillingService mService;
	
	/**
	 * These strings are passed as the extra data argument of launchPurchaseFlow, one per pack.
	 */
	private String PURCHASE_10000 = "purchassing 10 000 rm";
	private String PURCHASE_50000 = "purchassing 50 000 rm";
	private String PURCHASE_100000 = "purchassing 100 000 rm";
	
	// Variables pour local
	public PurchaseListener mListener;
	
	// données sauvegardées du joueur (dont les roll'monnaie)
	private DataSaver mDataSaver;
	
	
	static final String SKU_PREMIUM = "<id of your product>";

	
	/*
	 * Méthodes 
	 */
    
	/********************************************************************************
	 * Méthodes de cycle de vie du fragment
	 ********************************************************************************/
	
    // on lance notre objet Helper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// adapter notre vue avec ton divers éléments de vue
    	mView = inflater.inflate(R.layout.tab_roll_monnaie_boutique, container, false);
    	
    	// Méthodes perso
    	bindViews();
    	// Both calls dereference the fields that bindViews fills, so bindViews has to run first.
    	setFonts();
    	setTexts();
    	
    	
    	// The fragment reuses the activity's helper instead of creating its own, yet onDestroy
    	// disposes this same object and then clears the reference.
    	mHelper = ((BoutiqueActivity) getActivity()).mHelper;
    	
    	// récupérer les infos
    	mDataSaver = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().querySavedData();
        
        // startSetup is asynchronous, so mSkuList and the inventory query only come into being
        // once the callback below fires.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
              Log.d(TAG, "Setup finished.");

              // A failed setup is only logged; control falls through to the inventory query
              // anyway.
              if (!result.isSuccess()) {
                 // Oh oh, there was a problem
                 Log.d(TAG, "Problem setting up In-app Billing: " + result);
              }
            	  
              // la requête d'inventaire est lancée dans tous les cas
              mSkuList = new ArrayList<String>();
              mSkuList.add(RM10000);
              mSkuList.add(RM50000);
              mSkuList.add(RM100000);
            	  
              // Passing true asks for product details as well as owned items, which is what lets
              // the inventory listener read a SkuDetails for each id.
              mHelper.queryInventoryAsync(true, mSkuList, mGotInventoryListener);
           }
        });
        
    	
    	// les codes de requête (10001, 10002, 10003) sont arbitraires
    	mImgButtonRm10000.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	       // The request code 10001 is the one the helper matches the returning activity
    	       // result against, and the outcome reaches mPurchaseFinishedListener.
    	       mHelper.launchPurchaseFlow(getActivity(), RM10000, 10001, mPurchaseFinishedListener, PURCHASE_10000);
    	    }
    	 });
    	
    	mImgButtonRm50000.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	       // This button works the same way for the 50 000 pack, with request code 10002.
    	       mHelper.launchPurchaseFlow(getActivity(), RM50000, 10002, mPurchaseFinishedListener, PURCHASE_50000);
    	    }
    	 });
    	
    	mImgButtonRm100000.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	       // This button works the same way for the 100 000 pack, with request code 10003.
    	       mHelper.launchPurchaseFlow(getActivity(), RM100000, 10003, mPurchaseFinishedListener, PURCHASE_100000);
    	    }
    	 });
        
        // on récuper une instance du listener 
        mListener = (PurchaseListener) getActivity();
    	
        // On retourne la vue
        return mView;
    }
    
    
    
     @Override
     public void onResume() {
         super.onResume();
         // flagEndAsync clears the helper's flag for an async operation in progress, so another
         // purchase or query can start when the screen comes back.
         if (mHelper != null) mHelper.flagEndAsync();
     }

    
    @Override
    public void onDestroy() {
       super.onDestroy();
       // Nulling the field after dispose makes the null check in onResume skip the helper from
       // then on.
       if (mHelper != null) mHelper.dispose(); //ne pas oublié de réinitialiser l'objet
       mHelper = null;

       // unbindService is called only while a connection has delivered a binder.
       if (mService != null) {
          getActivity().unbindService(mServiceConn);
       }
    }
    
    
    
    
    /********************************************************************************
     * Méthodes du fragment
     ********************************************************************************/
    
    public void bindViews(){
    	
    	// These bindings must run before setFonts, setTexts and the click listener setup, all of
    	// which dereference these fields. An id missing from the layout leaves its field null.
    	mTvRm10000 = (TextView) mView.findViewById(R.id.textViewBoutiqueRm10000);
    	mTvRm50000 = (TextView) mView.findViewById(R.id.textViewBoutiqueRm50000);
    	mTvRm100000 = (TextView) mView.findViewById(R.id.textViewBoutiqueRm100000);
    	mTvPrixRm10000 = (TextView) mView.findViewById(R.id.textViewPrixBoutiqueRm10000);
    	mTvPrixRm50000 = (TextView) mView.findViewById(R.id.textViewPrixBoutiqueRm50000);
    	mTvPrixRm100000 = (TextView) mView.findViewById(R.id.textViewPrixBoutiqueRm100000);
    	
    	mImgButtonRm10000 = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueRm10000);
    	mImgButtonRm50000 = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueRm50000);
    	mImgButtonRm100000 = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueRm100000);
    	
    	mTvTitreBoutiqueRm = (TextView) mView.findViewById(R.id.textViewTitreBoutiqueRm);
    	
    }
    
    public void setFonts(){
    	
    	// The typefaces are static fields of the application class: bold for amounts, Liberation
    	// for prices and Bikham Script for the title.
    	mTvRm10000.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
    	mTvRm50000.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
    	mTvRm100000.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
    	
    	mTvPrixRm10000.setTypeface(RollCoquinApplication.LIBERATION_FONT);
    	mTvPrixRm50000.setTypeface(RollCoquinApplication.LIBERATION_FONT);
    	mTvPrixRm100000.setTypeface(RollCoquinApplication.LIBERATION_FONT);
    	
    	mTvTitreBoutiqueRm.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
    }
    
    public void setTexts(){
    	
    	// The prices are written as fixed euro strings, so a change of store price must also be
    	// made here to show on screen.
    	mTvTitreBoutiqueRm.setText("Roll'Monnaie");
    	
    	mTvRm10000.setText("10 000 Roll'Monnaie");
    	mTvRm50000.setText("50 000 Roll'Monnaie");
    	mTvRm100000.setText("100 000 Roll'Monnaie");
    	
    	mTvPrixRm10000.setText("0,89 €");
    	mTvPrixRm50000.setText("1,79 €");
    	mTvPrixRm100000.setText("2,69 €");
    }
    
    
    
    /********************************************************************************
     * Écouteurs
     ********************************************************************************/

	ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	      // Clearing the field here makes onDestroy skip unbindService.
	      mService = null;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) {
	      // Wraps the raw binder in the billing service interface.
	      mService = IInAppBillingService.Stub.asInterface(service);
	   }
	};
    
    
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
       // This runs when queryInventoryAsync completes; on failure it logs and returns before
       // reading any details.
       public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          Log.d(TAG, "Query inventory finished.");

          if (result.isFailure()) {
             Log.d(TAG, "Failed to query inventory: " + result);
             return;
          }else{
        	  
        	  Log.d(TAG, "Query inventory was successful.");
              
              //récupérer un object détail rattaché au sku
              // on affiche les prix dans le log
              Log.d(TAG, "RM 10 000 price is :" + inventory.getSkuDetails(RM10000).getPrice());
              // Details are looked up by product id only to log each price; the on-screen labels
              // are left as they are.
              Log.d(TAG, "RM 50 000 price is :" + inventory.getSkuDetails(RM50000).getPrice());
              Log.d(TAG, "RM 100 000 price is :" + inventory.getSkuDetails(RM100000).getPrice());
          }
          
          // This line is reached only on success, because the failure branch returns.
          Log.d(TAG, "Initial inventory query finished; enabling main UI.");

       }
    };
    
    
    // Listener That's called when we finish cette méthode est lancer lorsque le fameux launchPurchase est appelé
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
       // The helper calls this when a purchase flow ends, with purchase null when no purchase was
       // made.
       public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    	      
    	   if (purchase != null){
    		   // Consuming lets the same pack be bought again. It starts whenever a Purchase
    		   // object is present, before the result is checked, and its callback does nothing.
    		   mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
           	    public void onConsumeFinished(Purchase purchase, IabResult result) {
           	        // You can update the UI to reflect that the item was consumed
           	    }
           	});
    	   }

    	   // When the result is a failure, nothing is credited and onUpdateMoney is not called.
    	   if (result.isFailure()) {
    		   Log.d(TAG, "Error purchasing: " + result);
             return;
          }else { 

        	  // on récupère le produit pour faire son traitement spécifique par exemple si la variable switch SKU
        	  if(purchase.getSku().equals(RM10000)){
        		  // créditer les roll'monnaie au niveau de la base de donnée
        		  Log.d(TAG, "RM 10 000 purchased");
        		  
        		  // Take a balance of 2500: it becomes 12500 in the in-memory record loaded in
        		  // onCreateView, and that whole record is then written back. A product id
        		  // matching none of the branches credits nothing, yet onUpdateMoney still fires.
        		  mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 10000);
        		  ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
              
        	  }else if(purchase.getSku().equals(RM50000)){
        		  
        		  Log.d(TAG, "RM 50 000 purchased");
        		  
        		  // This branch adds 50000 and saves the record the same way.
        		  mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 50000);
        		  ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
        		  
        	  }else if(purchase.getSku().equals(RM100000)){
        		  
        		  Log.d(TAG, "RM 100 000 purchased");
        		  
        		  // This branch adds 100000 and saves the record the same way.
        		  mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 100000);
        		  ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
        	  }
        	  
        	  
        	  /*
        	   * Prévenir l'activité que la monnaie a changé
        	   */
        	  mListener.onUpdateMoney();
        	  
          }

       }
    };

	
    
}
