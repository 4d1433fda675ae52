/*
 * Shows the player's statistics using two records read once from the activity's database helper.
 * The Statistiques record supplies best score, average currency and average time, and the
 * Achievements record supplies the solo and multiplayer game counts. onCreateView inflates the
 * layout, loads both records, then binds views, sets typefaces and fills texts in that order,
 * since each step uses what the one before set. The values stay as they were at view creation,
 * because the shown code never refreshes them.
 */
package com.syviro.coquin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.Statistiques;

/*
 * Fragment qui met afficher les stats du joueur
 */
public class StatsFragment extends Fragment{
	
	/*
	 * Variables
	 */
	// Variables pour vue
	private View mView;
	
	private TextView mTvTitreStats;
	private TextView mTvMeilleurScore;
	private TextView mTvMeilleurScoreRm;
	private TextView mTvMeilleurScoreNbrBnnRep;
	private TextView mTvTitreRmAverage;
	private TextView mTvRmAverage;
	private TextView mTvTitreTimeAverage;
	private TextView mTvTimeAverage;
	private TextView mTvTitreNbrPartiesSolo;
	private TextView mTvNbrPartiesSolo;
	private TextView mTvTitreNbrPartiesMulti;
	private TextView mTvNbrPartiesMulti;
	
	// Variables pour métiers
	private Statistiques mStats;
	/**
	 * The screen shows its getmFiftyParties and getmThirtyMultiParties values as the solo and
	 * multiplayer game counts.
	 */
	private Achievements mAchievements;
			
	
	/*
	 * Méthodes
	 */
	/******************************************************************
	 * Méthodes de l'interface
	 ********************************************************************/
	// Surcharge pour notre Fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// on instancile notre layout
		mView = inflater.inflate(R.layout.tab_item_stats, container, false);
		
		// on récupère les stats du joueur
		mStats = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().queryStatistiquesTable();
		
		//on séléctionne les achievements du joueur
		mAchievements = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().queryFromAchievements();
		
		// on appeler des méthodes perso
		bindView();
		// Both calls rely on bindView, and setTexts also reads mStats and mAchievements directly,
		// so both records must be loaded before it.
		setFonts();
		setTexts();
		
		// on retourne notre vue
		return mView;
	}
	
	
	/**********************************
	 * Méthodes du fragment
	 **********************************/
	
	// Méthodes perso
	public void bindView(){
		
		// Each field is looked up by layout id; an id missing from the layout leaves its field
		// null, and the later typeface or text call on it throws.
		mTvTitreRmAverage = (TextView) mView.findViewById(R.id.textViewTitreRmAverage);
		mTvRmAverage = (TextView) mView.findViewById(R.id.textViewRmAverage);
		
		mTvTitreTimeAverage = (TextView) mView.findViewById(R.id.textViewTitreTimeAverage);
		mTvTimeAverage = (TextView) mView.findViewById(R.id.textViewTimeAverage);
		
		mTvTitreNbrPartiesSolo = (TextView) mView.findViewById(R.id.textViewTitreNbrPartiesSolo);
		mTvNbrPartiesSolo = (TextView) mView.findViewById(R.id.textViewNbrpartiesSolo);
		
		mTvTitreNbrPartiesMulti = (TextView) mView.findViewById(R.id.textViewTitreNbrPartiesMulti);
		mTvNbrPartiesMulti = (TextView) mView.findViewById(R.id.textViewNbrpartiesMulti);
		
		mTvTitreStats = (TextView) mView.findViewById(R.id.textViewTitreStats);
		mTvMeilleurScore = (TextView) mView.findViewById(R.id.textViewMeilleurScore);
		mTvMeilleurScoreNbrBnnRep = (TextView) mView.findViewById(R.id.textViewMeilleurScoreNbrBnnRep);
		mTvMeilleurScoreRm = (TextView) mView.findViewById(R.id.textViewMeilleurScoreRm);
		
	}
	
	/**
	 * Titles get the bold or script face and numeric values get Liberation, matching the split
	 * used in the shop fragment.
	 */
	public void setFonts(){
		
		mTvTitreStats.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvMeilleurScore.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		
		mTvTitreRmAverage.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvTitreTimeAverage.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvTitreNbrPartiesSolo.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvTitreNbrPartiesMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		
		mTvRmAverage.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvTimeAverage.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvNbrPartiesSolo.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvNbrPartiesMulti.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		
		mTvMeilleurScoreNbrBnnRep.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvMeilleurScoreRm.setTypeface(RollCoquinApplication.LIBERATION_FONT);
	}
	
	public void setTexts(){
		
		mTvTitreStats.setText("Statistiques");
		mTvMeilleurScore.setText("Meilleur Score");
		// The best score is shown as good answers over the fixed total: with 14 good answers and a
		// total of 20, the label reads "14/20".
		mTvMeilleurScoreNbrBnnRep.setText(Integer.toString(mStats.getmGoodAnswers()) + "/" + Constants.NBR_QUESTIONS_TOTAL);
		mTvMeilleurScoreRm.setText(Integer.toString(mStats.getmGoodAnswersRm()) + " Roll' Monnaie");
		
		mTvTitreRmAverage.setText("Roll' Monnaie moyenne");
		mTvRmAverage.setText(Integer.toString(mStats.getmRmAverage()) + " Roll' Monnaie");
		
		mTvTitreTimeAverage.setText("Temps moyen");
		// The int cast drops any fractional part, so an average of 42.8 is shown as "42 sec".
		mTvTimeAverage.setText(Integer.toString((int) mStats.getmTimeAverage()) + " sec");
		
		mTvTitreNbrPartiesSolo.setText("Parties jouées solo");
		
		// grammaire parfaite
		if(mAchievements.getmFiftyParties() >=2){
			mTvNbrPartiesSolo.setText(Integer.toString(mAchievements.getmFiftyParties()) + " Parties");
		}else{
			mTvNbrPartiesSolo.setText(Integer.toString(mAchievements.getmFiftyParties()) + " Partie");
		}
		
		// The multiplayer count follows the same rule: 2 or more gives "Parties", and 0 or 1 gives
		// "Partie".
		if(mAchievements.getmThirtyMultiParties() >=2){
			mTvNbrPartiesMulti.setText(Integer.toString(mAchievements.getmThirtyMultiParties()) + " Parties");
		}else{
			mTvNbrPartiesMulti.setText(Integer.toString(mAchievements.getmThirtyMultiParties()) + " Partie");
		}
		// The title is set after its value, which is harmless because the two labels are
		// independent views.
		mTvTitreNbrPartiesMulti.setText("Parties jouées multijoueur");
		
		
	}
}
