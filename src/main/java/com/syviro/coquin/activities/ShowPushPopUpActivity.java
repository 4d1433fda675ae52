package com.syviro.coquin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.helper.WaitingActivitySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pop-up of a received challenge, started by MyCustomReceiver on a t:0 push. Accepting answers
 * t:2 (with this user's fbId, which the challenger's receiver reads) and opens the countdown;
 * refusing answers t:1. The challenger's name and question ids are in WaitingActivitySingleton.
 */
public class ShowPushPopUpActivity extends Activity {

	private TextView mTvChallengerName;
	private ProfilePictureView mProfilPictureView;
	private Button mButtonOk;
	private Button mButtonCancel;
	private String mFbId;
	private String mTab;
	private ParseUser mCurrentUser;
	private JSONObject mMyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pop_up);

		// Extras put by MyCustomReceiver: the challenger's fbId and the question ids.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mFbId = b.getString("challengerFbId");
			mTab = b.getString("questionsId");
		}

		mTvChallengerName = (TextView) findViewById(R.id.textViewChallegerName);
		mProfilPictureView = (ProfilePictureView) findViewById(R.id.selection_profile_pic_challenger);
		mButtonOk = (Button) findViewById(R.id.popOkB);
		mButtonCancel = (Button) findViewById(R.id.popCancelB);

		mTvChallengerName.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvChallengerName.setText(WaitingActivitySingleton.getInstance().getmChallengerName() + "\nvous défie !");
		mProfilPictureView.setProfileId(mFbId);

		//BOUTON ACCEPTER
		mButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendResponsePush(2);
				Intent intent = new Intent(ShowPushPopUpActivity.this, MultiCountDownActivity.class);
				intent.putExtra("challengerFbId", mFbId);
				intent.putExtra("challengerName", WaitingActivitySingleton.getInstance().getmChallengerName());
				intent.putExtra("questionsId", mTab);
				startActivity(intent);
				finish();
			}
		});

		//BOUTON REFUSER
		mButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendResponsePush(1);
				finish();
			}
		});
	}

	/**
	 * Sends t:1 (refused) or t:2 (accepted) to the installations whose Owner has the challenger's
	 * fbId.
	 */
	public void sendResponsePush(int type) {

		mCurrentUser = ParseUser.getCurrentUser();

		ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
		userQuery.whereEqualTo("fbId", mFbId);

		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereMatchesQuery("Owner", userQuery);

		try {
			mMyData = new JSONObject();
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("content-available", 1);
			mMyData.put("fbId", mCurrentUser.get("fbId"));
			mMyData.put("t", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ParsePush push = new ParsePush();
		push.setQuery(pushQuery);
		push.setData(mMyData);
		push.sendInBackground();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.show_pop_up, menu);
		return true;
	}
}
