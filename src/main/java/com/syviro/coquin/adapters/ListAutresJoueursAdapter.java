/*
 * Lists other players as rows showing name, profile picture and victory, loss and draw counts,
 * each row with a challenge button. The constructor draws one random question set from the hosting
 * activity's database helper and builds one Intent to WaitingForResponseActivity that every row
 * shares. A click runs sendChallenge, which joins the question ids into a comma-separated string
 * and pushes a challenge to the devices owned by the chosen player. It also stores the challenger
 * name and questions in WaitingActivitySingleton and writes extras on the shared Intent, so it
 * must finish before the click handler calls startActivity.
 */
package com.syviro.coquin.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.WaitingForResponseActivity;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAutresJoueursAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<ParseUser> mOtherPlayers = new ArrayList<ParseUser>();

	private ArrayList<RollQuestion> mRandomQuestions;

	/**
	 * Holds the ids of mRandomQuestions in list order; it has NBR_QUESTIONS_TOTAL slots, so the
	 * random list must not be longer, and slots past the end of a shorter list stay 0 and still
	 * appear in the joined string.
	 */
	private int mTabIdQuestions[] = new int[Constants.NBR_QUESTIONS_TOTAL];

	/**
	 * One Intent serves every row, so each challenge overwrites the extras written by the previous
	 * one.
	 */
	private Intent mIntent;

	private ParseUser mUser;

	private String mUserName;

	private String mTab;

	private String mFbId;

	/**
	 * Push payload, rebuilt from scratch on each sendChallenge call.
	 */
	private JSONObject mMyData;

	private JSONObject mUserProfile;

	public ListAutresJoueursAdapter(Context context,
			List<ParseUser> otherPlayersList, JSONObject userProfile) {
		mInflater = LayoutInflater.from(context);
		mOtherPlayers = otherPlayersList;
		mUserProfile = userProfile;
		// The context must be an AbstractFragmentActivity or this cast throws ClassCastException;
		// questions are drawn only here, so every challenge sent through this adapter carries the
		// same question set.
		mRandomQuestions = ((AbstractFragmentActivity) context)
				.getDataBaseHelper().queryRandomQuestions();
		mIntent = new Intent(context, WaitingForResponseActivity.class);
	}

	@Override
	public int getCount() {
		return mOtherPlayers.size();
	}

	@Override
	public Object getItem(int position) {
		return mOtherPlayers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches one row's child views; the three counters show the player's victories, gameOvers and
	 * draws fields in that order.
	 */
	private class ViewHolder {
		TextView mTvUserName;
		TextView mTvGG_Aj;
		TextView mTvLO_Aj;
		TextView mTvEG_Aj;

		ProfilePictureView mProfilPictureView;
		ImageButton mImgButtonDefier;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_autres_joueurs_jeu_multi, null);
			bindHolderViews(convertView, holder);
			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}
		// Set Fonction text
		setFonts(holder);

		// Binding
		holder.mTvUserName.setText((CharSequence) mOtherPlayers.get(position).get(
				"name"));

		holder.mProfilPictureView.setProfileId((String) mOtherPlayers.get(
				position).get("fbId"));

		// A player with no victories field shows 0; a present value must be stored as an Integer
		// or the cast throws. The two blocks below apply the same rule to gameOvers and draws.
		if (mOtherPlayers.get(position).get("victories") != null) {
			holder.mTvGG_Aj.setText(Integer.toString((Integer) mOtherPlayers
					.get(position).get("victories")));
		} else {
			holder.mTvGG_Aj.setText(Integer.toString(0));
		}
		if (mOtherPlayers.get(position).get("gameOvers") != null) {
			holder.mTvLO_Aj.setText(Integer.toString((Integer) mOtherPlayers
					.get(position).get("gameOvers")));
		} else {
			holder.mTvLO_Aj.setText(Integer.toString(0));
		}
		if (mOtherPlayers.get(position).get("draws") != null) {
			holder.mTvEG_Aj.setText(Integer.toString((Integer) mOtherPlayers
					.get(position).get("draws")));
		} else {
			holder.mTvEG_Aj.setText(Integer.toString(0));
		}

		holder.mImgButtonDefier.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sendChallenge fills the shared Intent's extras, so it has to run before the
				// activity starts.
				sendChallenge(position);
				v.getContext().startActivity(mIntent);

			}

		});

		return convertView;
	}

	public void getTabIdOfRandomQuestions() {

		for (int i = 0; i < mRandomQuestions.size(); i++) {

			mTabIdQuestions[i] = mRandomQuestions.get(i).getmId();
		}
	}

	/**
	 * Arrays.toString gives for example "[12, 5, 40]"; removing both brackets leaves "12, 5, 40",
	 * the form sent in the push and handed to the waiting screen.
	 */
	public void convertArrayToString() {
		mTab = Arrays.toString(mTabIdQuestions);
		mTab = mTab.replaceAll("\\[", "").replaceAll("\\]", "");
	}

	public void sendChallenge(int position) {

		mUser = ParseUser.getCurrentUser();

		// Ids are copied and joined first because mTab is read below by the singleton, the payload
		// and the Intent.
		getTabIdOfRandomQuestions();
		convertArrayToString();

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("fbId", mOtherPlayers.get(position).get("fbId"));

		// Targets installations whose Owner matches any user with the opponent's fbId; the
		// sender's own fbId goes into the payload so the receiving side can tell who challenged.
		ParseQuery<ParseInstallation> matchQuery = ParseInstallation.getQuery();
		matchQuery.whereMatchesQuery("Owner", query);

		WaitingActivitySingleton.getInstance().setmStringQuestions(mTab);

		// If a put fails the exception is only printed, and the push below still goes out with the
		// keys written so far.
		try {

			mMyData = new JSONObject();
			mMyData.put("alert", "Defi");
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("badge", 1);
			mMyData.put("content-available", 1);
			mMyData.put("t", 0);
			mMyData.put("fbId", mUser.get("fbId"));
			mMyData.put("q", mTab);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ParsePush push = new ParsePush();
		push.setQuery(matchQuery); // Set our Installation query
		push.setData(mMyData);
		// Sending runs in the background, so the lines below execute without waiting for the push
		// result.
		push.sendInBackground();

		mUserName = (String) mUser.get("name");
		mFbId = (String) mUser.get("fbId");

		WaitingActivitySingleton.getInstance().setmChallengerName(
				(String) mOtherPlayers.get(position).get("name"));

		mIntent.putExtra("challengerName",
				(CharSequence) mOtherPlayers.get(position).get("name"));
		mIntent.putExtra("challengerFbId",
				(CharSequence) mOtherPlayers.get(position).get("fbId"));

		mIntent.putExtra("questionsId", mTab);
	}

	public void bindHolderViews(View convertView, ViewHolder holder) {
		holder.mTvUserName = (TextView) convertView
				.findViewById(R.id.textViewUserNameAj);
		holder.mTvGG_Aj = (TextView) convertView
				.findViewById(R.id.textViewPartiesGagneesAj);
		holder.mTvLO_Aj = (TextView) convertView
				.findViewById(R.id.textViewPartiesPerduesAj);
		holder.mTvEG_Aj = (TextView) convertView
				.findViewById(R.id.textViewPartiesNullesAj);

		holder.mProfilPictureView = (ProfilePictureView) convertView
				.findViewById(R.id.selection_profile_pic);

		holder.mImgButtonDefier = (ImageButton) convertView
				.findViewById(R.id.imgButtonDefieAj);

		// Cropping is set once at inflation; a recycled row keeps it.
		holder.mProfilPictureView.setCropped(true);
	}

	/**
	 * Called from every getView, including for recycled rows.
	 */
	public void setFonts(ViewHolder holder) {

		holder.mTvGG_Aj.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		holder.mTvLO_Aj.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		holder.mTvEG_Aj.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		holder.mTvUserName
				.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
	}

}
