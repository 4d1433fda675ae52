/*
 * Shows a ranking of the best scores any player has recorded in the last 7 days. onCreateView
 * inflates the shared ranking layout, binds three views, computes the start date and starts
 * LoadData, whose background step only sends an asynchronous Parse query on Score. The query
 * callback fills parallel name and score lists and hands them to a
 * ListClassementAutresJoueursAdapter. It then hides the progress bar and shows either the list or
 * "Aucun classement".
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClassementSemaineAjFragment extends Fragment {

	// UI
	private View mView;
	/**
	 * Filled and shown by the query callback only when some score passes the filters; otherwise it
	 * is hidden.
	 */
	private ListView mLvClassement;
	private ProgressBar mProgBar;
	private TextView mTvNoClassement;

	// data
	private Date mCurrentDate;
	/**
	 * Lower bound on createdAt for the query; it must be set before LoadData runs.
	 */
	private Date mOneWeekAgo;
	/**
	 * mNames and mScores stay parallel: each kept row adds one entry to both, so index i is the
	 * same rank in each.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mScores = new ArrayList<Integer>();

	public ClassementSemaineAjFragment() {
	}

	//============================================================================ ON CREATE METHODS ================//
	//===============================================================================================================//
	
	/*
	 * ===========================================================
	 * ON CREATE FRAGMENT
	 * ===========================================================
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same layout as the monthly and friends rankings, so the view ids used in bindViews are
		// shared with them.
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook,
				container, false);

		// Must follow the inflate, since the lookups search mView.
		bindViews(); // bindind the ui views

		// start of the ranking period: 7 days ago
		mCurrentDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(mCurrentDate);
		// Calendar.add carries back across month and year: from 3 January this gives 27 December
		// of the year before.
		c.add(Calendar.DAY_OF_YEAR, -7);
		mOneWeekAgo = c.getTime();

		// The view is returned immediately; the ranking appears when the query answers.
		new LoadData().execute();

		return mView;
	}

	/*
	 * ===========================================================
	 * BIND VIEWS
	 * ===========================================================
	 */
	public void bindViews() {
		mProgBar = (ProgressBar) mView
				.findViewById(R.id.progressBarClassement);
		mTvNoClassement = (TextView) mView
					.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView) mView
				.findViewById(R.id.listViewClassementAmisFb);
	}

	//===============================================================================================================//
	
	/*
	 * ============================================================================
	 * Load data
	 * ============================================================================
	 */
	private class LoadData extends AsyncTask<String, Void, Void> {

		/**
		 * Left empty: the task ends once the query is sent, so its results are handled only in the
		 * callback.
		 */
		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// ---------------------------------------------------
			// find the best records
			// ---------------------------------------------------
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Score");
			query.setLimit(100); // limit to 100 results
			// Ordering before the 100-row limit keeps the week's highest records, with list
			// position equal to rank.
			query.orderByDescending("bestRecord");
			query.whereGreaterThanOrEqualTo("createdAt", mOneWeekAgo);
			// Loads each score's linked user, so the callback can read its name and fbId directly.
			query.include("relation");
			query.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> list, ParseException e) {
					// The player may have left the screen before the answer.
					if (getActivity() == null)
						return;
					mScores.clear();
					mNames.clear();
					// On a failed query list is null: both lists stay empty and "Aucun classement"
					// is shown.
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// fetch the parseUser 
							ParseObject user = list.get(i).getParseObject("relation");
							// add the user to the list
							if (user != null
									&& list.get(i).containsKey("bestRecord")) {
								// A user with both name and fbId is listed by name, one without a
								// name as "Anonyme", and one with a name but no fbId is skipped.
								if (user.containsKey("name")
										&& user.containsKey("fbId")) {
									mScores.add((Integer) list.get(i)
											.get("bestRecord"));
									mNames.add((String) user.get("name"));
								} else if (!user.containsKey("name")) {
									mScores.add((Integer) list.get(i)
											.get("bestRecord"));
									mNames.add("Anonyme");
								}
							}
							Log.d("relation", "retrieved a related post");
						}
					}
						// Built over the refilled lists on each answer; the cast requires the host
						// activity to be an AbstractFragmentActivity.
						ListClassementAutresJoueursAdapter myAdapter = new ListClassementAutresJoueursAdapter(
								(AbstractFragmentActivity) getActivity(), mNames,
								mScores);
						mLvClassement.setAdapter(myAdapter);
						mProgBar.setVisibility(View.GONE);
						// Exactly one of the list and the message is left visible.
						if (mScores.isEmpty() == true) {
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
	}
}
