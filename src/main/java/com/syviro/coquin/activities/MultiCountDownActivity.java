/*
 * Shows a countdown of Constants.DURATION_5_SEC before a multiplayer game, with both players'
 * names and pictures and a reminder of the give-up penalty, then opens JeuMultiActivity. First it
 * resets the challenger fields in WaitingActivitySingleton to -1 or false, which the game screen
 * later checks to tell whether challenger data has arrived. The challenger fbId and the question
 * ids pass from this screen's extras straight into the game's extras.
 */
package com.syviro.coquin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.parse.ParseUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.helper.WaitingActivitySingleton;

public class MultiCountDownActivity extends Activity {

	private TextView mTvCountDown;
	private TextView mTvRappel;
	private TextView mTvUserName;
	private TextView mTvChallengerName;
	private ProfilePictureView mChallengerPicture;
	private ProfilePictureView mUserPicture;
	private ParseUser mCurrentUser;
	/**
	 * Built with the field and started once in onCreate, after the views it writes to are bound.
	 */
	private MultiCountDown mCountDown = new MultiCountDown(Constants.DURATION_5_SEC, Constants.DURATION_1_SEC);
	private String mTab;
	private String mFbId;
	private int[] mTabIdQuestions = new int[Constants.NBR_QUESTIONS_TOTAL];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_count_down);

		// Cleared before each game so values left from an earlier match are not read as this
		// match's challenger data.
		WaitingActivitySingleton.getInstance().setmChallengerFinalScore(-1);
		WaitingActivitySingleton.getInstance().setmChallengerScore(-1);
		WaitingActivitySingleton.getInstance().setmChallengerNbrBonnesReponses(
				-1);
		WaitingActivitySingleton.getInstance().setmChallengerGiveUp(false);

		mCurrentUser = ParseUser.getCurrentUser();

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mFbId = bundle.getString("challengerFbId");
			mTab = bundle.getString("questionsId");
		}

		bindViews();
		setFonts();
		setTexts();
		mUserPicture.setProfileId((String) mCurrentUser.get("fbId"));
		mChallengerPicture.setProfileId(mFbId);
		mCountDown.start();

	}

	@Override
	protected void onDestroy() {
		// Back or a destroyed screen stops the countdown, so the game screen is not launched.
		mCountDown.cancel();
		super.onDestroy();
	}

	public void bindViews() {
		mTvCountDown = (TextView) findViewById(R.id.textViewCountDownMultiDebut);
		mTvRappel = (TextView) findViewById(R.id.textViewRappelMulti);
		mTvUserName = (TextView) findViewById(R.id.textViewUserNameDecompte);
		mTvChallengerName = (TextView) findViewById(R.id.textViewChallegerNameDecompte);
		mUserPicture = (ProfilePictureView) findViewById(R.id.selection_profile_pic_UserDecompte);
		mChallengerPicture = (ProfilePictureView) findViewById(R.id.selection_profile_pic_challengerDecompte);
	}

	public void setFonts() {
		mTvCountDown.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRappel.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvUserName.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvChallengerName.setTypeface(RollCoquinApplication.LIBERATION_FONT);
	}

	public void setTexts() {
		mTvRappel
				.setText("Rappel pénalités : -1000 RM\nsi vous abandonnez le défi !");
		mTvUserName.setText((CharSequence) mCurrentUser.get("name"));
		// The challenger name is read from the singleton, not from this screen's extras.
		mTvChallengerName.setText(WaitingActivitySingleton.getInstance()
				.getmChallengerName());
	}

	public class MultiCountDown extends CountDownTimer {

		public MultiCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {

			// Forwards the challenger and question data, then finishes so that back from the game
			// does not return to this countdown.
			Intent intent = new Intent(MultiCountDownActivity.this,
					JeuMultiActivity.class);
			intent.putExtra("challengerName",
					WaitingActivitySingleton.getInstance().getmChallengerName());
			intent.putExtra("challengerFbId", mFbId);
			intent.putExtra("questionsId", mTab);

			
			startActivity(intent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Worked: with 3998 ms left, 3998 / 1000 is 3 by integer division, and minus 1 shows
			// "2". At or below DURATION_2_SEC, the number gives way to the good-luck text at size
			// 30.
			if (millisUntilFinished > Constants.DURATION_2_SEC) {
				mTvCountDown.setText(millisUntilFinished / 1000 - 1 + "");

			} else {
				mTvCountDown.setTextSize(30);
				mTvCountDown.setText(R.string.bonne_chance);
			}
		}
	}
}
