/*
 * Fills a list with one row per player, showing name, profile picture and win, loss and draw
 * counts, each with a challenge button. The constructor pulls one random question set from the
 * hosting activity's database. Tapping a row's button calls sendChallenge, which turns the
 * question ids into a comma-separated string and pushes a challenge through Parse to that player's
 * devices. It also stores the opponent's name and the string in WaitingActivitySingleton and puts
 * them in the shared intent, which the click then uses to open WaitingForResponseActivity.
 */
package com.syviro.coquin.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.model.GraphUser;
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

public class ListAmisFacebookAdapter extends BaseAdapter{
	
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();
	private List<ParseUser> mListFriends = new ArrayList<ParseUser>();
	private List<ParseUser> mOtherPlayers = new ArrayList<ParseUser>();
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	private GraphUser mUser;
	private Intent mIntent;
	private ArrayList<RollQuestion> mRandomQuestions;
	private ParseUser mCurrentUser;
	private JSONObject mMyData;
	private String mFbId;
	private String [] mFbIds;
	private String mUserName;
	private int [] mTabIdQuestions = new int [Constants.NBR_QUESTIONS_TOTAL];
	private String mTab;
	
	public ListAmisFacebookAdapter(Context context, List<GraphUser> appFriends, ParseUser currentUser, List<ParseUser> otherPlayersList){
		mInflater = LayoutInflater.from(context);
		mAppFriends = appFriends;
		mCurrentUser = currentUser;
		mOtherPlayers = otherPlayersList;
		// The cast means the context must be an AbstractFragmentActivity, and the first call
		// initializes the database. The questions are drawn once, so every challenge sent from
		// this list carries the same ids.
		mRandomQuestions = ((AbstractFragmentActivity)context).getDataBaseHelper().queryRandomQuestions();
		// One intent is shared by all rows; sendChallenge overwrites its extras before each start.
		mIntent = new Intent(context, WaitingForResponseActivity.class);	
	}

	@Override
	public int getCount() {
		return mAppFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are inflated and bound only when no recycled view is given. The mHolder field
		// always points at the holder of the row bound last.
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_amis_facebook_jeu_multi, null);
			bindHolderViews(convertView, mHolder);
			convertView.setTag(mHolder);
		
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		setFonts(mHolder);
		
		// Each position indexes both lists. getCount follows appFriends, so otherPlayersList needs
		// at least that many entries.
		mUser = mAppFriends.get(position);
		mListFriends = mOtherPlayers;
		
		mHolder.mTvUserName.setText((CharSequence)mListFriends.get(position).get("name"));
		mHolder.mProfilPictureView.setProfileId((String)mListFriends.get(position).get("fbId"));
		
		// A missing counter shows as 0. Present values are cast to Integer, so they must be stored
		// as integers.
		if(mListFriends.get(position).get("victories") != null){
			mHolder.mTvGG.setText(Integer.toString((Integer)mListFriends.get(position).get("victories")));
		}else{
			mHolder.mTvGG.setText(Integer.toString(0));
		}
		if(mListFriends.get(position).get("gameOvers") != null){
			mHolder.mTvLO.setText(Integer.toString((Integer)mListFriends.get(position).get("gameOvers")));
		}else{
			mHolder.mTvLO.setText(Integer.toString(0));
		}
		if(mListFriends.get(position).get("draws") != null){
			mHolder.mTvEG.setText(Integer.toString((Integer)mListFriends.get(position).get("draws")));
		}else{
			mHolder.mTvEG.setText(Integer.toString(0));
		}
		
		Log.d("relation", "retrieved a related post");
		
		// The listener is replaced on every bind and captures this position. sendChallenge runs
		// first so the intent extras are set before the activity starts.
		mHolder.mImgButtonDefier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendChallenge(position);
				v.getContext().startActivity(mIntent);
			}
		});	
		
		return convertView;
	}
	
	/**
	 * Copies the ids into an array of NBR_QUESTIONS_TOTAL slots. Fewer questions leave the extra
	 * slots at their old values (0 at first), and more throw ArrayIndexOutOfBoundsException.
	 */
	public void getTabIdOfRandomQuestions(){
		for(int i = 0; i < mRandomQuestions.size(); i++){
			mTabIdQuestions[i] = mRandomQuestions.get(i).getmId();
		}
	}
	
	/**
	 * Arrays.toString gives "[12, 5, 40]", and removing the brackets leaves "12, 5, 40", with
	 * comma-space separators.
	 */
	public void convertArrayToString(){
		mTab = Arrays.toString(mTabIdQuestions);
		mTab = mTab.replaceAll("\\[", "").replaceAll("\\]", "");
	}
	
	public void sendChallenge(int position){
		
		mCurrentUser = ParseUser.getCurrentUser();		
		
		getTabIdOfRandomQuestions();
		
		convertArrayToString();
				
		// Find the users that have the challenged friend's fbId
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("fbId", mListFriends.get(position).get("fbId"));

		// Find devices associated with these users
		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereMatchesQuery("Owner", query);
		
		//Save string of questions
		WaitingActivitySingleton.getInstance().setmStringQuestions(mTab);
		
		// Send push notification to query
		try {
			// The payload carries the action string, the sender's fbId and the question string
			// under "q". If a put throws, only the trace is printed and the push goes out with
			// whatever was already added.
			mMyData = new JSONObject();
			mMyData.put("alert", "Defi");
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("badge", 1);
			mMyData.put("content-available", 1);
			mMyData.put("t", 0);
			mMyData.put("fbId", mCurrentUser.get("fbId"));
			mMyData.put("q", mTab);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ParsePush push = new ParsePush();
		push.setQuery(pushQuery);
		push.setData(mMyData);
		// The push is sent in the background; nothing waits for it or checks the result.
		push.sendInBackground();
		
		mUserName = (String)mCurrentUser.get("name");
		mFbId = (String)mCurrentUser.get("fbId");
		
		// WaitingForResponseActivity reads the name from the singleton; the extras carry the same
		// name along with the fbId and the question string.
		WaitingActivitySingleton.getInstance().setmChallengerName((String)mListFriends.get(position).get("name"));
		mIntent.putExtra("challengerName", (CharSequence)mListFriends.get(position).get("name"));
		mIntent.putExtra("challengerFbId", (CharSequence)mListFriends.get(position).get("fbId"));
		mIntent.putExtra("questionsId", mTab);
		
	}
	
	public void bindHolderViews(View convertView, ViewHolder vHolder){
		vHolder.mTvUserName = (TextView)convertView.findViewById(R.id.textViewUserName);
		vHolder.mTvGG = (TextView)convertView.findViewById(R.id.textViewPartiesGagnees);
		vHolder.mTvLO = (TextView)convertView.findViewById(R.id.textViewPartiesPerdues);
		vHolder.mTvEG = (TextView)convertView.findViewById(R.id.textViewPartiesNulles);
		vHolder.mProfilPictureView = (ProfilePictureView)convertView.findViewById(R.id.selection_profile_pic);
		vHolder.mImgButtonDefier = (ImageButton)convertView.findViewById(R.id.imgButtonDefieAmieFb);
		
		vHolder.mProfilPictureView.setCropped(true);
	}
	
	public void setFonts(ViewHolder vHolder){
		vHolder.mTvGG.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		vHolder.mTvLO.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		vHolder.mTvEG.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		
		
		vHolder.mTvUserName.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
	}
	
	/**
	 * Holds a row's views so a recycled row avoids repeated findViewById lookups.
	 */
	private class ViewHolder{
		
		TextView mTvUserName;
		TextView mTvGG;
		TextView mTvEG;
		TextView mTvLO;
		ProfilePictureView mProfilPictureView;
		ImageButton mImgButtonDefier;
		
	}
	
	/**
	 * Keeps a row position. doInBackground takes the Graph user at that position and writes its
	 * "name" property and id into whichever holder mHolder points at when it runs. onPostExecute
	 * does nothing.
	 */
	private class LoadProfilePicture extends AsyncTask<Void, Void, Void>{
		
		private int mPosition;
		
		public LoadProfilePicture(int position){
			mPosition = position;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			mUser = mAppFriends.get(mPosition);
			mHolder.mTvUserName.setText((CharSequence) mUser.getProperty("name"));
			mHolder.mProfilPictureView.setProfileId(mUser.getId());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}
}
