/*
 * Shows the overall ranking of all players: the hundred best Score records of any date, each with
 * the name of its related user. onCreateView inflates the same layout used by the friends ranking,
 * binds its progress bar, list and empty-message view, and starts LoadData. The Parse callback
 * fills parallel name and score lists and shows either the list or "Aucun classement".
 */
package com.syviro.coquin.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.adapters.ListClassementAutresJoueursAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassementTotalAjFragment extends Fragment {
	private View mView; 
	private ProgressBar mProgBar; 
	private TextView mTvNoClassement;
	private ListView mLvClassement;
	/**
	 * Parallel lists: entry i of the names goes with entry i of the scores, so both are cleared
	 * and appended together.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mScores = new ArrayList<Integer>();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		/**********************************************************
		 * SETTING VIEW
		 **********************************************************/
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook, container, false);
		bindViews();

		// Loads on every view creation, with no login or friend requirement.
		new LoadData().execute();
		return mView;
	}



	public void bindViews() { 
		mProgBar = (ProgressBar)mView.findViewById(R.id.progressBarClassement);
		mTvNoClassement = (TextView)mView.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView)mView.findViewById(R.id.listViewClassementAmisFb);
	}	


	private class LoadData extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... arg0) {
			/**********************************************************************
			 * FETCH TOP SCORES FROM APP GAME
			 **********************************************************************/
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Score");
			// No date or friend filter: the top 100 best records across all users.
			query.setLimit(100);
			query.orderByDescending("bestRecord");

			// include brings each score's related user, so the callback can read its name and fbId
			// directly.
			query.include("relation");
			query.findInBackground(new FindCallback<ParseObject>()
			{
				@Override
				public void done(List<ParseObject> scoreList, ParseException e)
				{
					// The player may have left the screen before the answer.
					if (getActivity() == null)
						return;

					mScores.clear(); 
					mNames.clear(); 
					// On a null result (failed query) "Aucun classement" is shown.
					if (scoreList != null)
					{
						for (int i = 0; i < scoreList.size(); i++) {
							ParseObject userDetail = scoreList.get(i).getParseObject("relation");
							// Scores without a related user or a bestRecord are skipped.
							if (userDetail != null && scoreList.get(i).containsKey("bestRecord")) {
								// A named user needs an fbId to be listed; a user with no name
								// becomes "Anonyme" whether or not it has one.
								if (userDetail.containsKey("name") && userDetail.containsKey("fbId")) {
									mScores.add((Integer)scoreList.get(i).get("bestRecord"));
									mNames.add((String) userDetail.get("name"));
								} 	else if (!userDetail.containsKey("name")) {
									mScores.add((Integer)scoreList.get(i).get("bestRecord"));
									mNames.add("Anonyme");
								}
							}
							Log.d("relation", "retrieved a related post");
						}
					}
						// The cast requires the host activity to extend AbstractFragmentActivity.
						ListClassementAutresJoueursAdapter myAdapter = new ListClassementAutresJoueursAdapter((AbstractFragmentActivity)getActivity(), mNames, mScores);
						mLvClassement.setAdapter(myAdapter);

						mProgBar.setVisibility(View.GONE); 
						if (mScores.isEmpty()) {
							mLvClassement.setVisibility(View.GONE); 
							mTvNoClassement.setVisibility(View.VISIBLE);
							mTvNoClassement.setText("Aucun classement"); 
							mTvNoClassement.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
						} else {
							mLvClassement.setVisibility(View.VISIBLE);
							mTvNoClassement.setVisibility(View.GONE);
						}
				}
			});
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		}
	}


}
