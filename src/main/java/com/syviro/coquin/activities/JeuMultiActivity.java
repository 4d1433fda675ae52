/*
 * Runs the multiplayer game screen: it hosts a JeuFragment, acts as its JeuListener, and relays
 * each phase of the game to the challenger by Parse push. At half-time it pushes this player's
 * good-answer count and shows a full-screen dialog that was built once in onCreate. The fragment's
 * timer is restarted only from that dialog's button. The challenger's half-time score comes
 * through onHalfTimeChallengerScore, either before or after the dialog opens. At the end it turns
 * the answers and x2 use into 0/1 strings, pushes them, counts the match in the achievements and
 * hands the results to CalculDuScoreJeuMultiActivity. Pressing back pushes a give-up and charges
 * the currency penalty, while a challenger give-up jumps to FinDePartieJeuMultiActivity.
 */
package com.syviro.coquin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JeuMultiActivity extends AbstractFragmentActivity implements
		JeuListener {
	private TextView mTvUserName;
	private TextView mTvChallengerName;
	private TextView mTvUserScore;
	private TextView mTvChallengerScore;
	private TextView mTvChallengerNameNr;
	private ImageView mLogoMulti;
	private ProfilePictureView mChallengerPicReady;
	private ProfilePictureView mUserPic;
	private View mViewReady;
	private View mViewNotReady;
	private String mChallengerName;
	private String mFbId;
	/**
	 * Replaced by ParseUser.getCurrentUser() in the constructor and again at the start of each
	 * push method, so each push carries the fbId of whoever is logged in when it is sent.
	 */
	private ParseUser mCurrentUser = new ParseUser();
	private ProgressBar mProgressBarChallenger;
	private DataSaver mDataSaver;
	private JSONObject mMyData;
	private Button mButtonContinuerMisTempsMulti;
	/**
	 * Built once in onCreate and reused; the half-time callbacks only update its views and show or
	 * dismiss it.
	 */
	Dialog mDialogHalfTimeMulti;

	private Achievements mAchievements;
	/**
	 * Last half-time score stored for the challenger; it stays 0 until onHalfTimeChallengerScore
	 * sets it, so a dialog opened first shows 0/9.
	 */
	private int mChallengerScore;

	/**
	 * One slot per question, 1 for a right answer and 0 otherwise, filled by convertScoreToTab and
	 * sent in the end-game push.
	 */
	private int[] mTabChallAnswers = new int[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * One slot per question, 1 where the x2 joker entry is anything but -1, else 0.
	 */
	private int[] mTabUseX2 = new int[Constants.NBR_QUESTIONS_TOTAL];

	private String mStringTabChallAnswers;
	private String mStringTabUseX2;
	private String mTab;

	public JeuMultiActivity() {
		mCurrentUser = ParseUser.getCurrentUser();
	}

	@Override
	public void onBackPressed() {
		// Abandon : pénalité de 1000 RM, sans descendre sous 0

		sendGiveUpPush();

		// Worked: 1500 RM becomes 500; with exactly 1000 the test 0 > 0 fails and the else branch
		// sets 0, the same result; 300 also ends at 0.
		if (mDataSaver.getmRollMonnaie() - 1000 > 0) {
			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() - 1000);
			getDataBaseHelper().updateDataToSave(mDataSaver);
		} else {
			mDataSaver.setmRollMonnaie(0);
			getDataBaseHelper().updateDataToSave(mDataSaver);
		}
		// Goes back to MainActivity and finishes this screen, so back from there does not return
		// to the abandoned game.
		Intent intentGiveUp = new Intent(JeuMultiActivity.this,
				MainActivity.class);

		startActivity(intentGiveUp);
		finish();

	}

	/**
	 * The dialog's views are bound here because both half-time callbacks write to them without
	 * null checks; saved data and achievements are loaded here for the back-press penalty and the
	 * end-game counter.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jeu_multi);

		// Registers this activity with the shared singleton, which also holds the challenger score
		// and the question ids that other methods read.
		WaitingActivitySingleton.getInstance().setmListener(this);

		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		JeuFragment myFragment = new JeuFragment();
		myFragment.setListener(this);
		fragmentTransaction.add(
				R.id.relativeLayoutFragmentJeuContainerMulti, myFragment);
		fragmentTransaction.commit();

		mDataSaver = getDataBaseHelper().querySavedData();

		mAchievements = getDataBaseHelper().queryFromAchievements();

		// Keys match those MultiCountDownActivity puts; without extras the challenger name, fbId
		// and question ids stay null.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			mChallengerName = bundle.getString("challengerName");
			mFbId = bundle.getString("challengerFbId");
			mTab = bundle.getString("questionsId");

		}

		mDialogHalfTimeMulti = new Dialog(JeuMultiActivity.this,
				R.style.CustomTheme2);
		// Must come before setContentView, since Android rejects window features once content has
		// been added.
		mDialogHalfTimeMulti.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogHalfTimeMulti.setContentView(R.layout.dialogbox_mis_temps_multi);

		// Stretches the dialog over the whole screen.
		mDialogHalfTimeMulti.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		bindDialogBoxHalfTimeView();

	}

	public void bindDialogBoxHalfTimeView() {

		mProgressBarChallenger = (ProgressBar) mDialogHalfTimeMulti
				.findViewById(R.id.progressBarChallengerMisTemps);
		mButtonContinuerMisTempsMulti = (Button) mDialogHalfTimeMulti
				.findViewById(R.id.buttonContinuerMisTempsMulti);
		mUserPic = (ProfilePictureView) mDialogHalfTimeMulti
				.findViewById(R.id.selection_profile_pic_user_mis_temps_multi_ready);
		mChallengerPicReady = (ProfilePictureView) mDialogHalfTimeMulti
				.findViewById(R.id.selection_profile_pic_challenger_mis_temps_multi_ready);

		mTvUserName = (TextView) mDialogHalfTimeMulti
				.findViewById(R.id.textViewUserName_mis_temps_multi_ready);
		mTvChallengerName = (TextView) mDialogHalfTimeMulti
				.findViewById(R.id.textViewChallegerName_mis_temps_multi_ready);
		mTvUserScore = (TextView) mDialogHalfTimeMulti
				.findViewById(R.id.textViewUserScore);
		mTvChallengerScore = (TextView) mDialogHalfTimeMulti
				.findViewById(R.id.textViewChallegerScore);

		mViewReady = mDialogHalfTimeMulti
				.findViewById(R.id.relativeLayoutContainerReady);

	}

	@Override
	public void onHalfTimeReached(final JeuFragment.MyTimer timer,
			int nbrBonnesReponses) {

		// The push goes out before the dialog is filled, so the challenger gets this score while
		// this player is still on the dialog.
		sendScorePush(nbrBonnesReponses);

		mUserPic.setProfileId((String) mCurrentUser.get("fbId"));
		mChallengerPicReady.setProfileId(mFbId);
		mTvChallengerName.setText(mChallengerName);
		mTvUserName.setText((CharSequence) mCurrentUser.get("name"));

		// For example, 6 good answers reads "6/9"; the challenger side shows mChallengerScore,
		// which is 0 until a score is stored.
		mTvUserScore.setText(Integer.toString(nbrBonnesReponses) + "/9");
		mTvChallengerScore.setText(Integer.toString(mChallengerScore) + "/9");

		mButtonContinuerMisTempsMulti
				.setText("RÉPONDRE AUX 9\nQUESTIONS SUIVANTES");
		mButtonContinuerMisTempsMulti
				.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvChallengerName.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvUserName.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvUserScore.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvChallengerScore.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		// A value other than -1 means the challenger's half-time score has arrived
		// (MultiCountDownActivity resets it to -1 before the game), so the player may continue;
		// otherwise the button keeps its current visibility until onHalfTimeChallengerScore
		// reveals it.
		if (WaitingActivitySingleton.getInstance().getmChallengerScore() != -1) {
			mButtonContinuerMisTempsMulti.setVisibility(View.VISIBLE);
		}

		mDialogHalfTimeMulti.show();

		// Play resumes only when this button dismisses the dialog and calls timer.start().
		mButtonContinuerMisTempsMulti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogHalfTimeMulti.dismiss();
				timer.start();
			}
		});

	}

	@Override
	public void onGameFinished(int[] tabUserAnswer, DataSaver ds, int nbrBonnesReponses,
			int[] scoreMultipliers, int actualScore,
			ArrayList<RollQuestion> mQuestions, int[] useOfSlowTime,
			int[] doubleMultiplier, Handler handler, Runnable r) {

		// Fills the two 0/1 tables from this game's answers before they are turned into strings.
		convertScoreToTab(tabUserAnswer, doubleMultiplier, mQuestions);

		/* Tableaux convertis en chaînes sans crochets pour le push */
		mStringTabChallAnswers = Arrays.toString(mTabChallAnswers);
		// Worked: {1, 0, 1} prints as "[1, 0, 1]" and becomes "1, 0, 1" once both brackets are
		// removed.
		mStringTabChallAnswers = mStringTabChallAnswers.replaceAll("\\[", "");
		mStringTabChallAnswers = mStringTabChallAnswers.replaceAll("\\]", "");

		mStringTabUseX2 = Arrays.toString(mTabUseX2);
		mStringTabUseX2 = mStringTabUseX2.replaceAll("\\[", "");
		mStringTabUseX2 = mStringTabUseX2.replaceAll("\\]", "");

		Intent intentCalculScore = new Intent(JeuMultiActivity.this,
				CalculDuScoreJeuMultiActivity.class);
		// Same keys as the solo screen's extras, plus challengerFbId; "saved data" and "send saved
		// data" both carry ds.
		intentCalculScore.putExtra("user answer", tabUserAnswer);
		intentCalculScore.putExtra("saved data", ds);
		intentCalculScore.putExtra("nbrBonnesReponses", nbrBonnesReponses);
		intentCalculScore.putExtra("tableau du multiplicateur de points",
				scoreMultipliers);
		intentCalculScore.putExtra("score total", actualScore);
		intentCalculScore.putExtra("rollquestions", mQuestions);
		intentCalculScore.putExtra("test if joker slow time is used",
				useOfSlowTime);
		intentCalculScore.putExtra("test if joker ScoreX2 is used",
				doubleMultiplier);
		intentCalculScore.putExtra("send saved data", ds);
		intentCalculScore.putExtra("challengerFbId", mFbId);

		// Sent before the match counter is saved and the next screen starts; like the other
		// pushes, it runs in the background and no result is checked here.
		sendScoreEndGamePush(mStringTabChallAnswers, mStringTabUseX2);

		// Adds one finished multiplayer game to the achievements counter and saves it right away.
		mAchievements.setmThirtyMultiParties(mAchievements
				.getmThirtyMultiParties() + 1);
		getDataBaseHelper().updateAchievements(mAchievements);

		startActivity(intentCalculScore);
		// Drops the fragment's pending runnable on the given handler so it cannot run after this
		// activity finishes.
		handler.removeCallbacks(r);
		finish();
	}

	/**
	 * mQuestions, userAnswer and useX2 must each hold at least Constants.NBR_QUESTIONS_TOTAL
	 * entries, or the lookups throw. Example: a valid answer of 2 with a user answer of 2 puts 1
	 * in the answer table; a useX2 entry of -1 puts 0, and any other value puts 1.
	 */
	public void convertScoreToTab(int[] userAnswer, int[] useX2,
			ArrayList<RollQuestion> mQuestions) {

		for (int i = 0; i < Constants.NBR_QUESTIONS_TOTAL; i++) {

			if (mQuestions.get(i).getmValidAnswer() == userAnswer[i]) {
				mTabChallAnswers[i] = 1;
			} else {
				mTabChallAnswers[i] = 0;
			}

			if (useX2[i] != -1) {
				mTabUseX2[i] = 1;
			} else {
				mTabUseX2[i] = 0;
			}
		}
	}

	@Override
	public void onGameStarted(ImageView img) {

		img.setBackgroundResource(R.drawable.titre_header_multi);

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
	public ArrayList<RollQuestion> getQuestionsFromDb() {
		// Questions are looked up by the id string kept in the singleton, not by the questionsId
		// extra read in onCreate.
		return getDataBaseHelper().queryQuestionsJeuMulti(
				WaitingActivitySingleton.getInstance().getmStringQuestions());
	}

	@Override
	public void onChallengerFinalScoreReception() {

	}

	/**
	 * The three push methods share one shape: find the user whose fbId is the challenger's, target
	 * installations whose Owner matches that user, and send a payload with the action,
	 * content-available 1, the sender's fbId and a type code t.
	 */
	public void sendGiveUpPush() {

		mCurrentUser = ParseUser.getCurrentUser();

		ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
		// Player's id
		userQuery.whereEqualTo("fbId", mFbId);

		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereMatchesQuery("Owner", userQuery);

		// If a put throws, the stack trace is printed and the push still goes out with the fields
		// added so far.
		try {
			mMyData = new JSONObject();
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("content-available", 1);
			mMyData.put("fbId", mCurrentUser.get("fbId"));
			// t=5, Give Up
			mMyData.put("t", 5);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Send push notification to query
		ParsePush push = new ParsePush();
		push.setQuery(pushQuery); // Set our Installation query
		push.setData(mMyData);

		// This send is asynchronous with no callback, so a failure is not seen here; the
		// back-press penalty applies either way.
		push.sendInBackground();
		
	
	}

	public void sendScorePush(int score) {

		mCurrentUser = ParseUser.getCurrentUser();

		ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
		// Player's id
		userQuery.whereEqualTo("fbId", mFbId);

		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereMatchesQuery("Owner", userQuery);

		try {
			mMyData = new JSONObject();
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("content-available", 1);
			mMyData.put("fbId", mCurrentUser.get("fbId"));
			// t=3, Half-time
			mMyData.put("t", 3);
			// score (g = good answers)
			mMyData.put("g", score);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Send push notification to query
		ParsePush push = new ParsePush();
		push.setQuery(pushQuery); // Set our Installation query
		push.setData(mMyData);

		push.sendInBackground();

	}

	/**
	 * userScore and x2 are the bracket-free strings built in onGameFinished, such as "1, 0, 1".
	 */
	public void sendScoreEndGamePush(String userScore, String x2) {

		mCurrentUser = ParseUser.getCurrentUser();

		ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
		// Player's id
		userQuery.whereEqualTo("fbId", mFbId);

		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereMatchesQuery("Owner", userQuery);

		try {
			mMyData = new JSONObject();
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("content-available", 1);
			mMyData.put("fbId", mCurrentUser.get("fbId"));
			// t=4, End-game
			mMyData.put("t", 4);
			// answers (r = 1 if right, 0 otherwise)
			mMyData.put("r", userScore);
			// x2 (b = bonus)
			mMyData.put("b", x2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Send push notification to query
		ParsePush push = new ParsePush();
		push.setQuery(pushQuery); // Set our Installation query
		push.setData(mMyData);

		push.sendInBackground();


	}

	/**
	 * Whether to reveal the score and the continue button depends on the singleton's stored score,
	 * not on the argument. The argument is always kept in mChallengerScore, so a dialog opened
	 * later still shows it.
	 */
	@Override
	public int onHalfTimeChallengerScore(int mChallengerScore) {
		if (WaitingActivitySingleton.getInstance().getmChallengerScore() != -1) {
			// Uses dialog views bound in onCreate, so this works whether or not the dialog is
			// showing.
			mProgressBarChallenger.setVisibility(View.GONE);
			mButtonContinuerMisTempsMulti.setVisibility(View.VISIBLE);

			mTvChallengerScore.setVisibility(View.VISIBLE);
			mTvChallengerScore.setText(mChallengerScore + "/9");
		}

		this.mChallengerScore = mChallengerScore;

		return this.mChallengerScore;

	}

	@Override
	public void onChallengerGiveUp() {
		// A challenger give-up closes the half-time dialog if it is open and moves to the end
		// screen; this player's currency is not changed here.
		Intent intentGiveUp = new Intent(JeuMultiActivity.this,
				FinDePartieJeuMultiActivity.class);
		
		mDialogHalfTimeMulti.dismiss();
		startActivity(intentGiveUp);
		finish();
	}

	@Override
	public void onChangeBoutiqueTabReached() {

	}
}
