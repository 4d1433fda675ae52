/*
 * Shows the end-of-game screen of a solo quiz round. onCreate loads the achievement record through
 * the database helper and takes the round's score, correct-answer count and a DataSaver from the
 * launching intent's extras, then fills the labels with the score, the new balance and the joker
 * counts. Four buttons lead to replaying through the tutorial screen, to the home screen, to the
 * shop, or to a text share chooser; the share button also records the share in the achievement
 * record and writes it back. onCreate then compares several achievement counters with fixed values
 * and shows a congratulation toast for each match. bindViews must run before setFonts and
 * setTextsToViews, because both use the fields it assigns.
 */
package com.syviro.coquin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractActivity;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.Statistiques;

public class FinDePartieJeuSoloActivity extends AbstractActivity {
	Facebook facebook = new Facebook("App ID");
	// Déclaration des Vues
	private TextView mTvFelicitations;
	private TextView mTvGagne;
	private TextView mTvRollMonnaie;
	private TextView mTvRM;
	private Button mButtonPartage;
	private Button mButtonBoutique;
	private Button mButtonRetourAccueil;
	private Button mButtonRejouer;
	private TextView mTvNewSolde;
	private TextView mTvVosJoker;
	private TextView mTvRollMonnaieNewSolde;
	private TextView mTvRmNewSolde;
	private TextView mTvNbrJoker50_50;
	private TextView mTvNbrJokerReplace;
	private TextView mTvNbrJokerRalenti;
	private TextView mTvNbrJokerBonneRep;
	private TextView mTvNbrJokerX2;
	// Déclaration des variables
	private int mBonnesReponses;
	private int mScoreTotal;
	private int mNewSolde;
	/**
	 * Carries the balance and the five joker counts shown on this screen; it is only assigned from
	 * the intent extras.
	 */
	private DataSaver mDataSaver;
	private Statistiques mStats;
	private Achievements mAchievements;

	/**
	 * Initialise tout
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fin_de_partie);
		// On récupere l'objet stats de la BDD
		mStats = getDataBaseHelper().queryStatistiquesTable();
		// Loaded before the listeners and the badge checks below, because both read and change
		// this same object.
		mAchievements = getDataBaseHelper().queryFromAchievements();

		// Initialisation des Vues
		bindViews();

		// Set des Fonts
		setFonts();
		// Récupération de mes Extras
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The keys must match the caller's exactly, including spaces and accents; a missing
			// key makes getInt return 0.
			mScoreTotal = bundle.getInt("score total à la fin d'une partie");
			mBonnesReponses = bundle.getInt("nbrBonnesReponses");
			// The launching intent must supply extras; without them mDataSaver stays null when
			// setTextsToViews reads it.
			mDataSaver = (DataSaver) getIntent().getExtras().get("send saved data");
		}

		// Set des Textes des vues
		setTextsToViews();

		mButtonRejouer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On affiche le tuto avant de jouer
				Intent intentRejouer = new Intent(FinDePartieJeuSoloActivity.this, TutoJeuSoloActivity.class);
				startActivity(intentRejouer);
				// Finishing removes the end screen, so pressing back from the tutorial does not
				// return to these results.
				FinDePartieJeuSoloActivity.this.finish();

			}
		});

		mButtonRetourAccueil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentRetourAccueil = new Intent(FinDePartieJeuSoloActivity.this, MainActivity.class);
				startActivity(intentRetourAccueil);
				FinDePartieJeuSoloActivity.this.finish();
			}
		});

		mButtonBoutique.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FinDePartieJeuSoloActivity.this, BoutiqueActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mButtonPartage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// shareIt runs before the flag and counter change, so its badge check sees the
				// state from before the click: on a first share (flag false, count 0) it shows the
				// toast, then the flag becomes true and the count 1.
				shareIt();
				mAchievements.setmSharedApp(true);
				mAchievements.setmSharedTimes(mAchievements.getmSharedTimes() + 1);
				// Written back at once, so the new share count survives leaving this screen.
				getDataBaseHelper().updateAchievements(mAchievements);
			}
		});

		/** VERIFICATION DU DEBLOCAGE DE NOUVEAU ACHIEVEMENT **/
		if (mAchievements.getmOpened3days() == 3) {
			// Fires only while the counter equals exactly 3, not once it goes past it; every check
			// here is independent, so several toasts can queue up on a single screen.
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		if (mAchievements.getmOpened15days() == 15) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		if (mAchievements.getmThreePerfectParties() == 3) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		if (mAchievements.getmEpicFail() == true) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		if (mAchievements.getmFiftyParties() == 50) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		// Needs the shared flag to be set while the stored share count is still below 1.
		if (mAchievements.getmSharedApp() == true && mAchievements.getmSharedTimes() < 1) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		// Reads the share count as stored when the screen opens; clicks on this screen do not
		// trigger this check again.
		if (mAchievements.getmSharedTimes() == 50) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * J'inflate le menu fin_de_partie
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fin_de_partie, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	/**
	 * PARTAGE DU SCORE
	 */
	private void shareIt() {
		// Matches a first share, when neither the flag nor the counter has been set yet.
		if (mAchievements.getmSharedApp() == false && mAchievements.getmSharedTimes() < 1) {
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !",
					Toast.LENGTH_SHORT).show();
		}
		// Create the text message with a string
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The correct answers are shown out of a fixed 18; for example, 15 correct answers and a
		// score of 120 give "15/18" and "120 Roll'Monnaie".
		String shareBody = "Je viens d'obtenir " + Integer.toString(mBonnesReponses) + "/18  au quiz \nRoll'Coquin et "
				+ Integer.toString(mScoreTotal) + " Roll'Monnaie ! \nDes thèmes, des questions et des défis à relever ! \nOserez-vous me défier ?\n www.lien-partage.example";

		// Add data to the intent, the receiving app will decide what to do with
		// it.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Oseras-tu me défier à Roll'Coquin ?");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

		// The chooser lets the user pick the receiving app for each share instead of relying on a
		// default.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/** Attachement des vues par leur Id */
	public void bindViews() {
		// Each cast assumes the view with this id in activity_fin_de_partie has the matching type;
		// findViewById returns null for an id that is absent from the layout.
		mTvFelicitations = (TextView) findViewById(R.id.textViewFelicitationFinPartie);
		mTvGagne = (TextView) findViewById(R.id.textViewVousAvezGgFinPartie);
		mTvRollMonnaie = (TextView) findViewById(R.id.textViewRollMonnaieFinPartie);
		mTvRM = (TextView) findViewById(R.id.textViewRmTotalFinPartie);
		mButtonPartage = (Button) findViewById(R.id.buttonPartageScoreFinPartie);
		mButtonBoutique = (Button) findViewById(R.id.buttonAccederBoutique);
		mButtonRejouer = (Button) findViewById(R.id.buttonRejouer);
		mButtonRetourAccueil = (Button) findViewById(R.id.buttonRetourAccueil);
		mTvNewSolde = (TextView) findViewById(R.id.textViewNewSolde);
		mTvVosJoker = (TextView) findViewById(R.id.textViewVosJokers);
		mTvRollMonnaieNewSolde = (TextView) findViewById(R.id.textViewRollMonnaieFinPartieNewSolde);
		mTvRmNewSolde = (TextView) findViewById(R.id.textViewRmTotalFinPartieNewSolde);
		mTvNbrJoker50_50 = (TextView) findViewById(R.id.textViewJoker50);
		mTvNbrJokerReplace = (TextView) findViewById(R.id.textViewJokerReplace);
		mTvNbrJokerRalenti = (TextView) findViewById(R.id.textViewJokerRalenti);
		mTvNbrJokerBonneRep = (TextView) findViewById(R.id.textViewJokerBonrep);
		mTvNbrJokerX2 = (TextView) findViewById(R.id.textViewJokerX2);
	}

	/** Je set les polices de l'application sur toutes mes vues */
	public void setFonts() {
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

	/** Set les textes des vues à partir des strings.xml */
	public void setTextsToViews() {
		mButtonPartage.setText(R.string.chare_score);
		mButtonBoutique.setText(R.string.goto_boutique);
		mButtonRejouer.setText(R.string.rejouer);
		mButtonRetourAccueil.setText(R.string.retour_accueil);
		mTvFelicitations.setText(R.string.felicitations);
		mTvGagne.setText(R.string.vous_avez_gagne);
		mTvRollMonnaie.setText(R.string.roll_monnaie);
		// Shows the raw score earned this round as a number rather than a string resource.
		mTvRM.setText(Integer.toString(mScoreTotal));
		mTvNewSolde.setText(R.string.new_solde);
		mTvRollMonnaieNewSolde.setText(R.string.roll_monnaie);
		// The new balance is taken from mDataSaver as it was received; it is not computed here
		// from mScoreTotal.
		mTvRmNewSolde.setText(Integer.toString(mDataSaver.getmRollMonnaie()));
		mTvVosJoker.setText(R.string.vos_jokers);
		// Each count gets an "X" prefix; for example, 2 jokers are shown as "X2".
		mTvNbrJoker50_50.setText("X" + Integer.toString(mDataSaver.getmNbrJoker50_50()));
		mTvNbrJokerBonneRep.setText("X" + Integer.toString(mDataSaver.getmNbrJokerAutoAnswer()));
		mTvNbrJokerRalenti.setText("X" + Integer.toString(mDataSaver.getmNbrJokerSlowTime()));
		mTvNbrJokerReplace.setText("X" + Integer.toString(mDataSaver.getmNbrJokerChangeQuestion()));
		mTvNbrJokerX2.setText("X" + Integer.toString(mDataSaver.getmNbrJokerScoreX2()));
	}
}
