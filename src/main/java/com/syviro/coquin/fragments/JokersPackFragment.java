/*
 * Shows a shop tab where the player picks a quantity for each of five joker packs and pays for
 * them with Roll'monnaie. onCreateView inflates the layout, loads the player's saved data through
 * the host activity's database helper, binds and styles the widgets, then builds one full-screen
 * dialog that all five pack buttons share. Each pack button reads its quantity with quantite,
 * checks affordability with achatPossible to choose which dialog panel to show, stores the total
 * in mPrixAchat, and rebinds the dialog's confirm and cancel buttons to that pack. Confirming
 * rechecks the balance, adds the pack's jokers, subtracts mPrixAchat, refreshes the balance label
 * and saves. The JeuListener callbacks are left empty.
 */
package com.syviro.coquin.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

/**
 * 
 *	Gestion de l'affichage d'un item de la boutique concernant l'achat de lots de jokers
 * 
 */
public class JokersPackFragment extends Fragment implements JeuListener{
	
	/**
	 * Root of the inflated tab layout; bindViews looks up every tab widget inside it, so it has to
	 * be assigned before bindViews runs.
	 */
	private View mView;
	/**
	 * Player data loaded once per view creation; achatPossible reads its balance and every
	 * confirmed purchase edits this same object before writing it back through the database
	 * helper.
	 */
	private DataSaver mDataSaver;
	/**
	 * The shop dialog built with the current view, dismissed when that view is destroyed.
	 */
	private Dialog mDialogBoutique;
	/**
	 * Label of the pack whose button was clicked last; it is only used to build the confirmation
	 * message.
	 */
	private String mNomAchat;
	/**
	 * Total price of the last clicked pack, set when a pack button is clicked and subtracted when
	 * the purchase is confirmed. Example: a quantity of 3 on a pack whose unit price is 40 stores
	 * 120.
	 */
	private int mPrixAchat;
	
	//Widgets
	private TextView mTvTitreDialBoxConfirmation, mTvTitreDialBoxNotMuchRm, mTvTitreDialBoxAchat,
    mTvMsgConfirmation, mTvMsgNotMuchRm;
	
	/**
	 * All four buttons live in the shared dialog; the two confirmation buttons get new listeners
	 * on every pack click, while OK and ANNULER keep the listeners set once in onCreateView.
	 */
	private Button mButtonOK, mButtonAnnuler,
				   mButtonConfirmationOK, mButtonConfirmationAnnuler;
	
	/**
	 * Title and unit-price labels of the five packs in the tab itself; setFonts and setTexts style
	 * and fill them.
	 */
	private TextView mTitreStandard, mStandard,
					mTitreIndecis,	 mIndecis,
					mTitreLents,	 mLents,
					mtitreNuls,		 mNuls,
					mTitreRapide, 	 mRapide;
	
	/**
	 * The two alternative panels of the dialog; each pack handler makes one visible and hides the
	 * other before showing the dialog.
	 */
	private View mViewNotMuchRm, mViewConfirmation;
	
	/**
	 * One button per pack; clicking it starts that pack's purchase flow.
	 */
	private ImageButton mImgButtonStandard, mImgButtonIndecis,
					    mImgButtonNuls, mImgButtonLents,
					    mImgButtonRapide;
	
	/**
	 * Quantity fields of the five packs, read through quantite both when the pack button is
	 * clicked and again when the purchase is confirmed.
	 */
	private EditText mTeStadard, mTeIndecis,
					 mTeLents, mTeNuls,
					 mTeRapide;
	
	/**
	 * Call order matters here: mView must exist before bindViews, the widgets must be bound before
	 * setFonts and setTexts, and mDataSaver must be loaded before any click can reach
	 * achatPossible.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.tab_item_jokers_pack_boutique, container, false);
		// The cast requires the host activity to extend AbstractFragmentActivity; any other host
		// fails here with a ClassCastException.
		mDataSaver = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().querySavedData();
		
		// bindViews fills the widget fields that setFonts, setTexts and the listeners below all
		// use.
		bindViews();
		setFonts();
		setTexts();

		// One dialog per view creation, shared by all five packs; it is kept in a final local so
		// the anonymous listeners can capture it, and in mDialogBoutique so onDestroyView can
		// reach it.
		final Dialog dialogBoutique = new Dialog(getActivity(), R.style.CustomTheme2);
		mDialogBoutique = dialogBoutique;
        dialogBoutique.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBoutique.setContentView(R.layout.dialogbox_boutique);
        // Stretches the dialog window over the whole screen in both directions.
        dialogBoutique.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // Both panels are looked up in the dialog's own layout, not in mView.
        mViewNotMuchRm = dialogBoutique.findViewById(R.id.relativeLayoutNotMuchRm);
        mViewConfirmation = dialogBoutique.findViewById(R.id.relativeLayoutConfirmation);
		
		//Boutons Dialog plus RM ou achat
		mButtonOK 					  = (Button) dialogBoutique.findViewById(R.id.buttonOk);
        mButtonAnnuler 				  = (Button) dialogBoutique.findViewById(R.id.buttonAnnuler);
        mButtonConfirmationOK         = (Button) dialogBoutique.findViewById(R.id.buttonConfirmationOk);
        mButtonConfirmationAnnuler    = (Button) dialogBoutique.findViewById(R.id.buttonConfirmationAnnuler);
        // Dialog buttons use the bold Arial typeface held by the application class; titles below
        // use the script typeface.
        mButtonOK.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
        mButtonAnnuler.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
        mButtonConfirmationOK.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
        mButtonConfirmationAnnuler.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
        
        mTvTitreDialBoxConfirmation = (TextView) dialogBoutique.findViewById(R.id.textViewTitreBoutiqueDialBoxConfirmation);
        mTvTitreDialBoxAchat 	    = (TextView) dialogBoutique.findViewById(R.id.textViewTitreBoutiqueDialBoxAchat);
        mTvTitreDialBoxNotMuchRm    = (TextView) dialogBoutique.findViewById(R.id.textViewTitreBoutiqueDialBoxNotMuchRm);
        mTvMsgConfirmation	    	= (TextView) dialogBoutique.findViewById(R.id.textViewMsgBoutiqueDialBoxConfirmation);
        mTvMsgNotMuchRm			    = (TextView) dialogBoutique.findViewById(R.id.textViewMsgBoutiqueDialBoxNotMuchRm);
        
        //Polices
        mTvTitreDialBoxConfirmation.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
        mTvTitreDialBoxAchat.setTypeface	   (RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
        mTvTitreDialBoxNotMuchRm.setTypeface  (RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
        mTvMsgConfirmation.setTypeface	      (RollCoquinApplication.ARIAL_BOLD_FONT);
        mTvMsgNotMuchRm.setTypeface	          (RollCoquinApplication.ARIAL_BOLD_FONT);
        
        //Textes
        mTvTitreDialBoxConfirmation.setText("Confirmation");
        // The title is split over two text views, and the leading spaces keep "d'achat" apart from
        // "Confirmation".
        mTvTitreDialBoxAchat.setText("  d'achat");
        mTvTitreDialBoxNotMuchRm.setText("Roll'monnaie");
        mTvMsgNotMuchRm.setText("Vous n'avez pas assez de Roll'Monnaie.\nSouhaitez-vous en acheter ?");
        mButtonOK.setText("OK");
        mButtonConfirmationOK.setText("J'ACHÈTE");
        mButtonAnnuler.setText("ANNULER");
        mButtonConfirmationAnnuler.setText("ANNULER");
        
        // OK asks the listener held by WaitingActivitySingleton to switch to the shop tab, then
        // closes the dialog.
        mButtonOK.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
            	WaitingActivitySingleton.getInstance().getmListener().onChangeBoutiqueTabReached();
    		    dialogBoutique.dismiss();
    		}
    	});
        
        // Cancelling only closes the dialog; nothing is changed in the saved data.
        mButtonAnnuler.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    		    dialogBoutique.dismiss();
    		}
    	});
        
        /**
         * 
         * Achat du lot standard
         * 
         */
        mImgButtonStandard.setOnClickListener(new OnClickListener() {
			
			// The quantity field is parsed again at every use, so each check works on what the
			// field holds at that moment.
			@Override
			public void onClick(View v) {
				// A quantity that is no number (blank, or too long for an int) only shows a
				// toast, and the dialog stays closed.
				if(quantite(mTeStadard) >= 0){
					// Example: with 100 Roll'monnaie and a unit price of 30, a quantity of 3 costs
					// 90 and shows the confirmation panel, while 4 costs 120 and shows the
					// not-enough-money panel.
					if(!achatPossible(quantite(mTeStadard), Constants.PRIX_PACK_JOKER_STANDARD)){
			        	mViewNotMuchRm.setVisibility(View.VISIBLE);
			        	mViewConfirmation.setVisibility(View.GONE);
			        }
			        else{
			        	mViewConfirmation.setVisibility(View.VISIBLE);
			        	mViewNotMuchRm.setVisibility(View.GONE);
			        }
					// Same parsed value as in the check above, kept in a local to compute the
					// total.
					final int nbr = quantite(mTeStadard);
					mNomAchat = " le lot \"Standard\" ";
					// The total is stored in the shared field so the confirmation listener below
					// charges it without recomputing it.
					mPrixAchat = (nbr * Constants.PRIX_PACK_JOKER_STANDARD);
		        	mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter "+mNomAchat+
	        			"d'une valeur de "+Integer.toString(mPrixAchat)+" Roll'Monnaie. Confirmez votre achat :");
					// The dialog opens in both cases; only the visible panel differs.
					dialogBoutique.show();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Vous n'avez pas saisi de quantité", Toast.LENGTH_SHORT).show();
				}
				// The confirmation listeners are reassigned on every click of this button, even
				// when the quantity was invalid, so the dialog always confirms the pack whose
				// button was clicked last.
				mButtonConfirmationOK.setOnClickListener(new OnClickListener() {
		        	
		    		@Override
		    		public void onClick(View v) {
		    			// Rechecks with the field's current content and the current balance; when
		    			// the purchase no longer fits, the dialog closes and nothing is changed or
		    			// saved.
		    			if(!achatPossible(quantite(mTeStadard), Constants.PRIX_PACK_JOKER_STANDARD)){
		    				dialogBoutique.dismiss();
		    				return;
		    			}
		    			// A standard pack adds one joker of each of the five kinds per pack; for
		    			// example, 2 packs add 2 to each counter.
		    			int nbr = quantite(mTeStadard);
		    			mDataSaver.setmNbrJoker50_50(mDataSaver.getmNbrJoker50_50()+(nbr*1));
		    			mDataSaver.setmNbrJokerSlowTime(mDataSaver.getmNbrJokerSlowTime()+(nbr*1));
		    			mDataSaver.setmNbrJokerAutoAnswer(mDataSaver.getmNbrJokerAutoAnswer()+(nbr*1));
		    			mDataSaver.setmNbrJokerChangeQuestion(mDataSaver.getmNbrJokerChangeQuestion()+(nbr*1));
		    			mDataSaver.setmNbrJokerScoreX2(mDataSaver.getmNbrJokerScoreX2()+(nbr*1));
		    			// Charges the total computed when the pack button was clicked, not a total
		    			// recomputed from nbr.
		    			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()-(mPrixAchat));
		    			// The balance label belongs to the activity's layout rather than this
		    			// fragment's, so it is found through getActivity.
		    			final TextView mTv = (TextView)getActivity().findViewById(R.id.textViewRollMonnaieUserBoutique);
		    			mTv.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
		    			((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
		    			dialogBoutique.dismiss();
		        		Toast.makeText(getActivity(), "Achat effectué", Toast.LENGTH_SHORT).show();
		    		}
		    	});
		    	
		    	// Cancelling the confirmation closes the dialog without touching the saved data.
		    	mButtonConfirmationAnnuler.setOnClickListener(new OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View v) {
		    		    dialogBoutique.dismiss();
		    		}
		    	});
			}
		});
        
        /**
         * 
         * Achat du lot pour les indecis
         * 
         */
        mImgButtonIndecis.setOnClickListener(new OnClickListener() {
			
			// Same flow as the standard pack, with the indecis unit price and its own joker mix on
			// confirmation.
			@Override
			public void onClick(View v) {
				if(quantite(mTeIndecis) >= 0){
					if(!achatPossible(quantite(mTeIndecis), Constants.PRIX_PACK_JOKER_INDECIS)){
			        	mViewNotMuchRm.setVisibility(View.VISIBLE);
			        	mViewConfirmation.setVisibility(View.GONE);
			        }
			        else{
			        	mViewConfirmation.setVisibility(View.VISIBLE);
			        	mViewNotMuchRm.setVisibility(View.GONE);
			        }
					final int nbr = quantite(mTeIndecis);
					mNomAchat = " le lot \"Pour les indécis\" ";
					mPrixAchat = (nbr * Constants.PRIX_PACK_JOKER_INDECIS);
		        	mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter "+mNomAchat+
	        			"d'une valeur de "+Integer.toString(mPrixAchat)+" Roll'Monnaie. Confirmez votre achat :");
					dialogBoutique.show();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Vous n'avez pas saisi de quantité", Toast.LENGTH_SHORT).show();
				}
				mButtonConfirmationOK.setOnClickListener(new OnClickListener() {
		        	
		    		@Override
		    		public void onClick(View v) {
		    			// Rechecks affordability with the current field content and balance before
		    			// anything is changed.
		    			if(!achatPossible(quantite(mTeIndecis), Constants.PRIX_PACK_JOKER_INDECIS)){
		    				dialogBoutique.dismiss();
		    				return;
		    			}
		    			int nbr = quantite(mTeIndecis);
		    			// Each pack adds two fifty-fifty jokers and one change-question joker; for
		    			// example, 3 packs add 6 and 3.
		    			mDataSaver.setmNbrJoker50_50(mDataSaver.getmNbrJoker50_50()+(nbr*2));
		    			mDataSaver.setmNbrJokerChangeQuestion(mDataSaver.getmNbrJokerChangeQuestion()+(nbr*1));
		    			// Charges the total stored when this pack's button was clicked.
		    			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()-(mPrixAchat));
		    			final TextView mTv = (TextView)getActivity().findViewById(R.id.textViewRollMonnaieUserBoutique);
		    			mTv.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
		    			((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
		    			dialogBoutique.dismiss();
		        		Toast.makeText(getActivity().getApplicationContext(), "Achat effectué", Toast.LENGTH_SHORT).show();
		    		}
		    	});
		    	
		    	mButtonConfirmationAnnuler.setOnClickListener(new OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View v) {
		    		    dialogBoutique.dismiss();
		    		}
		    	});
			}
		});
        
        /**
         * 
         * Achat du lot pour les lents
         * 
         */
        mImgButtonLents.setOnClickListener(new OnClickListener() {
			
			// Same flow as the standard pack, with the lents unit price.
			@Override
			public void onClick(View v) {
				if(quantite(mTeLents) >= 0){
					if(!achatPossible(quantite(mTeLents), Constants.PRIX_PACK_JOKER_LENTS)){
			        	mViewNotMuchRm.setVisibility(View.VISIBLE);
			        	mViewConfirmation.setVisibility(View.GONE);
			        }
			        else{
			        	mViewConfirmation.setVisibility(View.VISIBLE);
			        	mViewNotMuchRm.setVisibility(View.GONE);
			        }
					final int nbr = quantite(mTeLents);
					mNomAchat = " le lot \"Pour les lents\" ";
					mPrixAchat = (nbr * Constants.PRIX_PACK_JOKER_LENTS);
		        	mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter "+mNomAchat+
	        			"d'une valeur de "+Integer.toString(mPrixAchat)+" Roll'Monnaie. Confirmez votre achat :");
					dialogBoutique.show();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Vous n'avez pas saisi de quantité", Toast.LENGTH_SHORT).show();
				}
				mButtonConfirmationOK.setOnClickListener(new OnClickListener() {
		        	
		    		@Override
		    		public void onClick(View v) {
		    			// Rechecks affordability before any counter is changed.
		    			if(!achatPossible(quantite(mTeLents), Constants.PRIX_PACK_JOKER_LENTS)){
		    				dialogBoutique.dismiss();
		    				return;
		    			}
		    			Toast.makeText(getActivity().getApplicationContext(), "Achat effectué", Toast.LENGTH_SHORT).show();
		    			int nbr = quantite(mTeLents);
		    			// Each pack adds four slow-time jokers; for example, 2 packs add 8.
		    			mDataSaver.setmNbrJokerSlowTime(mDataSaver.getmNbrJokerSlowTime()+(nbr*4));
		    			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()-(mPrixAchat));
		    			final TextView mTv = (TextView)getActivity().findViewById(R.id.textViewRollMonnaieUserBoutique);
		    			mTv.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
		    			((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
		    			dialogBoutique.dismiss();
		    		}
		    	});
		    	
		    	mButtonConfirmationAnnuler.setOnClickListener(new OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View v) {
		    		    dialogBoutique.dismiss();
		    		}
		    	});
			}
		});
        
        /**
         * 
         * Achat du lot pour les nuls
         * 
         */
        mImgButtonNuls.setOnClickListener(new OnClickListener() {
			
			// Same flow as the standard pack, with the nuls unit price.
			@Override
			public void onClick(View v) {
				if(quantite(mTeNuls) >= 0){
					if(!achatPossible(quantite(mTeNuls), Constants.PRIX_PACK_JOKER_NULS)){
			        	mViewNotMuchRm.setVisibility(View.VISIBLE);
			        	mViewConfirmation.setVisibility(View.GONE);
			        }
			        else{
			        	mViewConfirmation.setVisibility(View.VISIBLE);
			        	mViewNotMuchRm.setVisibility(View.GONE);
			        }
					final int nbr = quantite(mTeNuls);
					mNomAchat = " le lot \"Pour les nuls\" ";
					mPrixAchat = (nbr * Constants.PRIX_PACK_JOKER_NULS);
		        	mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter "+mNomAchat+
	        			"d'une valeur de "+Integer.toString(mPrixAchat)+" Roll'Monnaie. Confirmez votre achat :");
					dialogBoutique.show();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Vous n'avez pas saisi de quantité", Toast.LENGTH_SHORT).show();
				}
				mButtonConfirmationOK.setOnClickListener(new OnClickListener() {
		        	
		    		@Override
		    		public void onClick(View v) {
		    			// Rechecks affordability before any counter is changed.
		    			if(!achatPossible(quantite(mTeNuls), Constants.PRIX_PACK_JOKER_NULS)){
		    				dialogBoutique.dismiss();
		    				return;
		    			}
		    			Toast.makeText(getActivity().getApplicationContext(), "Achat effectué", Toast.LENGTH_SHORT).show();
		    			int nbr = quantite(mTeNuls);
		    			// Each pack adds one change-question joker and two auto-answer jokers; for
		    			// example, 3 packs add 3 and 6.
		    			mDataSaver.setmNbrJokerChangeQuestion(mDataSaver.getmNbrJokerChangeQuestion()+(nbr*1));
		    			mDataSaver.setmNbrJokerAutoAnswer(mDataSaver.getmNbrJokerAutoAnswer()+(nbr*2));
		    			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()-(mPrixAchat));
		    			final TextView mTv = (TextView)getActivity().findViewById(R.id.textViewRollMonnaieUserBoutique);
		    			mTv.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
		    			((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
		    			dialogBoutique.dismiss();
		    		}
		    	});
		    	
		    	mButtonConfirmationAnnuler.setOnClickListener(new OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View v) {
		    		    dialogBoutique.dismiss();
		    		}
		    	});
			}
		});
        
        /**
         * 
         * Achat du lot pour les rapides
         * 
         */
        mImgButtonRapide.setOnClickListener(new OnClickListener() {
			
			// Same flow as the standard pack, with the rapide unit price.
			@Override
			public void onClick(View v) {
				if(quantite(mTeRapide) >= 0){
					if(!achatPossible(quantite(mTeRapide), Constants.PRIX_PACK_JOKER_RAPIDE)){
			        	mViewNotMuchRm.setVisibility(View.VISIBLE);
			        	mViewConfirmation.setVisibility(View.GONE);
			        }
			        else{
			        	mViewConfirmation.setVisibility(View.VISIBLE);
			        	mViewNotMuchRm.setVisibility(View.GONE);
			        }
					final int nbr = quantite(mTeRapide);
					mNomAchat = " le lot \"Pour les rapides\" ";
					mPrixAchat = (nbr * Constants.PRIX_PACK_JOKER_RAPIDE);
		        	mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter "+mNomAchat+
	        			"d'une valeur de "+Integer.toString(mPrixAchat)+" Roll'Monnaie. Confirmez votre achat :");
					dialogBoutique.show();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Vous n'avez pas saisi de quantité", Toast.LENGTH_SHORT).show();
				}
				mButtonConfirmationOK.setOnClickListener(new OnClickListener() {
		        	
		    		@Override
		    		public void onClick(View v) {
		    			// Rechecks affordability before any counter is changed.
		    			if(!achatPossible(quantite(mTeRapide), Constants.PRIX_PACK_JOKER_RAPIDE)){
		    				dialogBoutique.dismiss();
		    				return;
		    			}
		    			Toast.makeText(getActivity().getApplicationContext(), "Achat effectué", Toast.LENGTH_SHORT).show();
		    			int nbr = quantite(mTeRapide);
		    			// Each pack adds one change-question joker and two score-doubling jokers;
		    			// for example, 2 packs add 2 and 4.
		    			mDataSaver.setmNbrJokerChangeQuestion(mDataSaver.getmNbrJokerChangeQuestion()+(nbr*1));
		    			mDataSaver.setmNbrJokerScoreX2(mDataSaver.getmNbrJokerScoreX2()+(nbr*2));
		    			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()-(mPrixAchat));
		    			final TextView mTv = (TextView)getActivity().findViewById(R.id.textViewRollMonnaieUserBoutique);
		    			mTv.setText(" "+Integer.toString(mDataSaver.getmRollMonnaie()));
		    			((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
		    			dialogBoutique.dismiss();
		    		}
		    	});
		    	
		    	mButtonConfirmationAnnuler.setOnClickListener(new OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View v) {
		    		    dialogBoutique.dismiss();
		    		}
		    	});
			}
		});

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the shared dialog together with the view that created it; mDialogBoutique is
		// assigned in onCreateView, so this relies on that method having run for this view.
		mDialogBoutique.dismiss();
	}

	/**
	 * The JeuListener callbacks do nothing in this fragment; getQuestionsFromDb returns null and
	 * onHalfTimeChallengerScore returns 0.
	 */
	@Override
	public void onHalfTimeReached(JeuFragment.MyTimer timer, int nbrBonnesReponses) {
	}

	@Override
	public void onChallengerGiveUp() {
	}

	@Override
	public void onGameFinished(int[] tabUserAnswer, DataSaver ds,
			int nbrBnnRep, int[] tabMultiplicateur, int score,
			ArrayList<RollQuestion> questions, int[] useOfSlowTime,
			int[] useOfScoreX2, Handler handler, Runnable runnable) {
	}

	@Override
	public void onGameStarted(ImageView img) {
	}

	@Override
	public void onChallengeRefused() {
	}

	@Override
	public void onChallengeAccepted() {
	}

	@Override
	public void onChallengerNotReady() {
	}

	@Override
	public void onChallengerFinalScoreReception() {
	}

	@Override
	public ArrayList<RollQuestion> getQuestionsFromDb() {
		return null;
	}

	@Override
	public int onHalfTimeChallengerScore(int challengerScore) {
		return 0;
	}

	@Override
	public void onChangeBoutiqueTabReached() {
	}

	/**
	 * The count typed in a quantity field of the shop (packs or units), spaces around it left out;
	 * -1 when the field holds no number (blank, or too long for an int).
	 */
	static int quantite(EditText champ) {
		try {
			// A typed "0" parses to 0, which passes the caller's check and makes a purchase of
			// zero packs at price 0; a typed negative number such as "-3" is returned as is and
			// fails that same check.
			return Integer.parseInt(champ.getText().toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private boolean achatPossible(int nbr, int prixUnitaire) {
		// The product is taken as a long so a very large quantity cannot wrap around; for example,
		// 100000 packs at a unit price of 100000 give 10000000000, which exceeds any int balance
		// and is refused. A negative quantity is always refused.
		return nbr >= 0 && (long) nbr * prixUnitaire <= mDataSaver.getmRollMonnaie();
	}
	
	/**
     * Cette méthode permet de lier les objets graphiques de la classe Java
     * aux objet graphiques définis dans le fichier xml associé.
     */
    public void bindViews() {
		// Every lookup goes through mView, so this must run after the layout is inflated in
		// onCreateView.
		mTitreStandard = (TextView) 	mView.findViewById(R.id.textViewTitreJ_B_Standard);
        mStandard 	   = (TextView)	mView.findViewById(R.id.textViewJ_B_Standard);
        
        mTitreIndecis  = (TextView) 	mView.findViewById(R.id.textViewTitreJ_B_Indecis);
        mIndecis  	   = (TextView)	mView.findViewById(R.id.textViewJ_B_Indecis);
        
        mTitreLents    = (TextView) 	mView.findViewById(R.id.textViewTitreJ_B_Lents);
        mLents 	       = (TextView)	mView.findViewById(R.id.textViewJ_B_Lents);
        
        mtitreNuls     = (TextView) 	mView.findViewById(R.id.textViewTitreJ_B_Nuls);
        mNuls 	   	   = (TextView)	mView.findViewById(R.id.textViewJ_B_Nuls);
        
        mTitreRapide   = (TextView) 	mView.findViewById(R.id.textViewTitreJ_B_Rapide);
        mRapide        = (TextView)	mView.findViewById(R.id.textViewJ_B_Rapide);
        
        mImgButtonStandard    = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueJokerStandard);
        mImgButtonIndecis     = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueJokerIndecis);
        mImgButtonNuls        = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueJokerNuls);
        mImgButtonLents       = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueJokerLents);
        mImgButtonRapide      = (ImageButton) mView.findViewById(R.id.imageButtonBoutiqueJokerRapide);
        
        // Quantity fields that quantite parses for each pack.
        mTeStadard  = (EditText) mView.findViewById(R.id.launch_codesStandard);
        mTeIndecis  = (EditText) mView.findViewById(R.id.launch_codesIndecis);
        mTeLents	= (EditText) mView.findViewById(R.id.launch_codesLents);
        mTeNuls		= (EditText) mView.findViewById(R.id.launch_codesNuls);
        mTeRapide   = (EditText) mView.findViewById(R.id.launch_codesRapide);
    }
    
    /**
     * Cette méthode permet de définir la police d'écriture de chaque 
     * objet graphique de notre fenêtre.
     */
    public void setFonts() {
    	// Price labels use the Liberation typeface from the application class, while the pack
    	// titles use the system sans-serif face.
    	mStandard.setTypeface(RollCoquinApplication.LIBERATION_FONT);
        mIndecis.setTypeface(RollCoquinApplication.LIBERATION_FONT);
        mLents.setTypeface(RollCoquinApplication.LIBERATION_FONT);
        mNuls.setTypeface(RollCoquinApplication.LIBERATION_FONT);
        mRapide.setTypeface(RollCoquinApplication.LIBERATION_FONT);
        
        mTitreStandard.setTypeface(Typeface.SANS_SERIF);
        mTitreIndecis.setTypeface(Typeface.SANS_SERIF);
        mTitreLents.setTypeface(Typeface.SANS_SERIF);
        mtitreNuls.setTypeface(Typeface.SANS_SERIF);
        mTitreRapide.setTypeface(Typeface.SANS_SERIF);
    }
    
    /**
     * Cette méthode permet d'assigner une valeure pour chaque champ textuel
     */
    public void setTexts() {
		/*
		 * Assignement des données aux widgets textuels.
		 */
        mTitreStandard	.setText("\"Standard\"");
        // These displayed unit prices are the Constants that the click handlers and achatPossible
        // charge.
        mStandard		.setText(Integer.toString(Constants.PRIX_PACK_JOKER_STANDARD)+getString(R.string.titre_no_line_roll_monnaie));
        // Each price label is the pack's unit price followed by the currency suffix from the
        // string resources.
        mTitreIndecis	.setText("\"Pour les indecis\"");
        mIndecis		.setText(Integer.toString(Constants.PRIX_PACK_JOKER_INDECIS)+getString(R.string.titre_no_line_roll_monnaie));
        mTitreLents	    .setText("\"Pour les lents\"");
        mLents			.setText(Integer.toString(Constants.PRIX_PACK_JOKER_LENTS)+getString(R.string.titre_no_line_roll_monnaie));
        mtitreNuls		.setText("\"Pour les nuls\"");
        mNuls			.setText(Integer.toString(Constants.PRIX_PACK_JOKER_NULS)+getString(R.string.titre_no_line_roll_monnaie));
        mTitreRapide	.setText("\"Pour les rapides\"");
        mRapide			.setText(Integer.toString(Constants.PRIX_PACK_JOKER_RAPIDE)+getString(R.string.titre_no_line_roll_monnaie));
    }

}
