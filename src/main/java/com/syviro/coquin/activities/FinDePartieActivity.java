/*
 * Closes a game. It loads statistics and achievements, reads the score, good-answer count and
 * saved data from the launching intent, adds the score to the saved Roll'Monnaie balance and
 * writes that balance to the database, then shows the gain, the new balance and the joker counts.
 * Replay, home and shop each start their screen and finish this one. Share opens a plain-text
 * chooser and records the share in the achievements. The saved data must come with the intent,
 * because the balance update reads it at once.
 */
package com.syviro.coquin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractActivity;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.Statistiques;

public class FinDePartieActivity extends AbstractActivity {
	
	private TextView mTvFelicitations,mTvGagne,mTvRollMonnaie,mTvRM,mTvNewSolde,mTvRmNewSolde,mTvRollMonnaieNewSolde;
	private TextView mTvVosJoker,mTvNbrJoker50_50 ,mTvNbrJokerReplace ,mTvNbrJokerRalenti ,mTvNbrJokerBonneRep ,mTvNbrJokerX2;
	private Button mButtonPartage,mButtonBoutique,mButtonRejouer,mButtonRetourAccueil;
	private int mScoreTotal,mBonnesReponses;
	private DataSaver mDataSaver;
	private int mNewSolde;
	private Statistiques mStats;
	private Achievements mAchievements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fin_de_partie);
		
		//recuperation des statistiques et des achievements
		mStats=getDataBaseHelper().queryStatistiquesTable();
		mAchievements=getDataBaseHelper().queryFromAchievements();
		
		bindViews();
		setFonts();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			mScoreTotal = bundle.getInt("score total à la fin d'une partie");
			mBonnesReponses=bundle.getInt("nbrBonnesReponses");
			
			mDataSaver=(DataSaver)getIntent().getExtras().get("send saved data");
		}
		// The new balance is the saved one plus this game's score, e.g. 300 + 40 = 340; it is
		// stored before setTextsToViews, so the new-balance view shows it.
		mNewSolde=mDataSaver.getmRollMonnaie()+mScoreTotal;
		mDataSaver.setmRollMonnaie(mNewSolde);
		getDataBaseHelper().updateDataToSave(mDataSaver);
		
		setTextsToViews();
		
		mButtonRejouer.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//redirection a l'activité TutoJeuSoloActivity 
				Intent intentRejouer= new Intent(FinDePartieActivity.this,TutoJeuSoloActivity.class);
			
				// Each navigation button finishes this screen after starting the next one, keeping
				// it out of the back stack.
				FinDePartieActivity.this.startActivity(intentRejouer);
				FinDePartieActivity.this.finish();
			}
		});
		
		mButtonRetourAccueil.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//redirection a l'activité MainActivity
				Intent intentRetourAccueil= new Intent(FinDePartieActivity.this,MainActivity.class);				
				FinDePartieActivity.this.startActivity(intentRetourAccueil);
				FinDePartieActivity.this.finish();
			}
		});
		
		mButtonBoutique.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//redirection a l'activité BoutiqueActivity
				Intent intent= new Intent(FinDePartieActivity.this,BoutiqueActivity.class);				
				FinDePartieActivity.this.startActivity(intent);
				FinDePartieActivity.this.finish();
			}
		});
		
		mButtonPartage.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share counts as soon as the chooser opens, even if the user then cancels;
				// every tap sets mSharedApp and adds one to the share count.
				shareIt();
				mAchievements.setmSharedApp(true);
				mAchievements.setmSharedTimes(mAchievements.getmSharedTimes()+1);
				getDataBaseHelper().updateAchievements(mAchievements); 
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fin_de_partie, menu);
		return true;
	}
	
	Facebook facebook = new Facebook("App ID");
	private void shareIt() {
		 // ACTION_SEND with text/plain offers the message to any app that accepts plain text, and
		 // createChooser asks the user which one each time.
		 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		 sharingIntent.setType("text/plain");
		 // The message carries the good-answer count and the score earned in this game, not the
		 // new balance.
		 String shareBody = "Je viens d'obtenir "+Integer.toString(mBonnesReponses)+"/18  au quiz \nRoll'Coquin et "+ Integer.toString(mScoreTotal)+ " Roll'Monnaie ! \nDes thèmes, des questions et des défis à relever ! \nOserez-vous me défier ?\n www.bit.ly/OUS2H9";
		 sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Roll'App score");
		 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		 startActivity(Intent.createChooser(sharingIntent, "Share via"));
		 }

	/**
	 * Must run after setContentView; setFonts and setTextsToViews use every field bound here.
	 */
	public  void bindViews(){
		mTvFelicitations=(TextView) findViewById(R.id.textViewFelicitationFinPartie);
		mTvGagne=(TextView) findViewById(R.id.textViewVousAvezGgFinPartie);
		mTvRollMonnaie=(TextView) findViewById(R.id.textViewRollMonnaieFinPartie);
		mTvRM=(TextView) findViewById(R.id.textViewRmTotalFinPartie);
		mButtonPartage=(Button) findViewById(R.id.buttonPartageScoreFinPartie);
		mButtonBoutique=(Button) findViewById(R.id.buttonAccederBoutique);
		mButtonRejouer=(Button) findViewById(R.id.buttonRejouer);
		mButtonRetourAccueil=(Button) findViewById(R.id.buttonRetourAccueil);
		
		mTvNewSolde=(TextView) findViewById(R.id.textViewNewSolde);
		mTvVosJoker=(TextView) findViewById(R.id.textViewVosJokers);
		mTvRollMonnaieNewSolde=(TextView) findViewById(R.id.textViewRollMonnaieFinPartieNewSolde);
		mTvRmNewSolde=(TextView) findViewById(R.id.textViewRmTotalFinPartieNewSolde);
		mTvNbrJoker50_50=(TextView) findViewById(R.id.textViewJoker50);
		mTvNbrJokerReplace=(TextView) findViewById(R.id.textViewJokerReplace);
		mTvNbrJokerRalenti=(TextView) findViewById(R.id.textViewJokerRalenti);
		mTvNbrJokerBonneRep=(TextView) findViewById(R.id.textViewJokerBonrep);
		mTvNbrJokerX2=(TextView) findViewById(R.id.textViewJokerX2);
		
	}

	public  void setFonts(){
		mTvFelicitations.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvGagne.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvRollMonnaie.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRM.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mButtonPartage.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonBoutique.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonRetourAccueil.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonRejouer.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		
		
		mTvNewSolde.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvRollMonnaieNewSolde.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmNewSolde.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvVosJoker.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvNbrJoker50_50.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerBonneRep.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerRalenti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerReplace.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerX2.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	}

	/**
	 * Joker counts get an X prefix, e.g. 3 fifty-fifty jokers read X3, and the new-balance view
	 * shows the balance already raised in onCreate.
	 */
	public void setTextsToViews(){
		mButtonPartage.setText(R.string.chare_score);
		mButtonBoutique.setText(R.string.goto_boutique);
		mButtonRejouer.setText(R.string.rejouer);
		mButtonRetourAccueil.setText(R.string.retour_accueil);
		
		mTvFelicitations.setText(R.string.felicitations);
		mTvGagne.setText(R.string.vous_avez_gagne);
		mTvRollMonnaie.setText(R.string.roll_monnaie);
		mTvRM.setText(Integer.toString(mScoreTotal));
		
		mTvNewSolde.setText(R.string.new_solde);
		mTvRollMonnaieNewSolde.setText(R.string.roll_monnaie);
		mTvRmNewSolde.setText(Integer.toString(mDataSaver.getmRollMonnaie()));
		
		mTvVosJoker.setText(R.string.vos_jokers);
		mTvNbrJoker50_50.setText("X"+Integer.toString(mDataSaver.getmNbrJoker50_50()));
		mTvNbrJokerBonneRep.setText("X"+Integer.toString(mDataSaver.getmNbrJokerAutoAnswer()));
		mTvNbrJokerRalenti.setText("X"+Integer.toString(mDataSaver.getmNbrJokerSlowTime()));
		mTvNbrJokerReplace.setText("X"+Integer.toString(mDataSaver.getmNbrJokerChangeQuestion()));
		mTvNbrJokerX2.setText("X"+Integer.toString(mDataSaver.getmNbrJokerScoreX2()));
	}
}
