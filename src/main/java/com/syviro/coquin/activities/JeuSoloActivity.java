/*
 * Runs the solo game screen: it hosts a JeuFragment and answers its JeuListener callbacks with
 * random questions from the database, a new half-time dialog each time, and a hand-off of the
 * final results to CalculDuScoreJeuSoloActivity. The challenger callbacks do nothing here, and
 * onHalfTimeChallengerScore returns 0 because there is no second player.
 */
package com.syviro.coquin.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

public class JeuSoloActivity extends AbstractFragmentActivity implements JeuListener {

	private ImageView mLogoSolo;
	private ImageButton mImgButContinuer;
	private TextView mTvMisTemps1;
	private TextView mTvMisTemps2;

	/**
	 * Adds the fragment with this activity as its listener, which is how every game event reaches
	 * the methods below.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jeu_solo);

		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		JeuFragment myFragment = new JeuFragment();
		myFragment.setListener(this);
		fragmentTransaction.add(
				R.id.relativeLayoutFragmentJeuContainer, myFragment);
		fragmentTransaction.commit();

		

	}// End of the onCreate method

	/**
	 * A new dialog is built at each half-time and only shows this player's good-answer count. The
	 * timer stays stopped until the continue button is clicked or the dialog is cancelled.
	 */
	@Override
	public void onHalfTimeReached(final JeuFragment.MyTimer timer,
			int nbrBonnesReponses) {
		// dialog mis-temps - jeu solo
		final Dialog mDialogHalfTime = new Dialog(JeuSoloActivity.this,
				R.style.CustomTheme2);
		// Must come before setContentView, since Android rejects window features once content has
		// been added.
		mDialogHalfTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogHalfTime.setContentView(R.layout.dialogbox_mis_temps_solo);

		// Sizes the dialog to fill the whole screen.
		mDialogHalfTime.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		mImgButContinuer = (ImageButton) mDialogHalfTime
				.findViewById(R.id.imageButtonMitempsContinuer);

		mTvMisTemps1 = (TextView) mDialogHalfTime
				.findViewById(R.id.textViewBonneReponses);
		mTvMisTemps2 = (TextView) mDialogHalfTime
				.findViewById(R.id.textViewScore);

		mTvMisTemps1.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvMisTemps2.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mTvMisTemps1.setText(R.string.good_answers);
		// Shows the count followed by a string resource suffix, for example "5" followed by that
		// suffix for 5 good answers.
		mTvMisTemps2.setText(Integer.toString(nbrBonnesReponses)
				+ getString(R.string.nbr_answers_half_time));

		mDialogHalfTime.show();

		// Clique sur le bouton pour continuer
		mImgButContinuer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogHalfTime.dismiss();
				JeuSoloActivity.this.onResume();
				timer.start();
			}
		});

		// Back on the dialog cancels it: the game goes on as with the button.
		mDialogHalfTime.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				timer.start();
			}
		});

	}

	/**
	 * Passes the results on under the same keys as the multiplayer screen, without challengerFbId;
	 * ds goes in twice, as "saved data" and as "send saved data".
	 */
	@Override
	public void onGameFinished(int[] tabUserAnswer, DataSaver ds, int nbrBonnesReponses,
			int[] scoreMultipliers, int actualScore,
			ArrayList<RollQuestion> mQuestions, int[] useOfSlowTime, int[] doubleMultiplier, Handler handler, Runnable r) {
		
		Intent intentCalculScore = new Intent(JeuSoloActivity.this,
				CalculDuScoreJeuSoloActivity.class);
		intentCalculScore.putExtra("user answer", tabUserAnswer);
		intentCalculScore.putExtra("saved data", ds);
		intentCalculScore.putExtra("nbrBonnesReponses", nbrBonnesReponses);
		intentCalculScore.putExtra("tableau du multiplicateur de points",
				scoreMultipliers);
		intentCalculScore.putExtra("score total", actualScore);
		intentCalculScore.putExtra("rollquestions", mQuestions);
		intentCalculScore.putExtra("test if joker slow time is used", useOfSlowTime);
		intentCalculScore.putExtra("test if joker ScoreX2 is used", doubleMultiplier);
		intentCalculScore.putExtra("send saved data", ds);
		startActivity(intentCalculScore);
		
		// Removes the fragment's pending runnable after the next screen is started, so it cannot
		// run on this finishing activity.
		handler.removeCallbacks(r);
		finish();

	}

	@Override
	public void onGameStarted(ImageView img) {
		
		// Sets the solo header image on the view the fragment passes in.
		img.setBackgroundResource(R.drawable.titre_jeusolo);
		
	}

	@Override
	public ArrayList<RollQuestion> getQuestionsFromDb() {
		// Solo games take a random set from the database instead of the id list the multiplayer
		// screen uses.
		return getDataBaseHelper().queryRandomQuestions();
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

	/**
	 * There is no challenger in solo, so the score is ignored and 0 is returned.
	 */
	@Override
	public int onHalfTimeChallengerScore(int challengerScore) {
		return 0;
	}

	@Override
	public void onChallengerFinalScoreReception() {
		
		
	}

	@Override
	public void onChallengerGiveUp() {
		
	}

	@Override
	public void onChangeBoutiqueTabReached() {
		
	}
}// End of the JeuSoloActivity class
