/*
 * Shows a 30-day ranking limited to the player's Facebook friends who have installed the app, and
 * offers a Facebook login when no session is open. On creation it takes the cached list of such
 * friends from WaitingActivitySingleton and turns it into the id array mFbIds. With an open
 * session it loads the ranking at once; makeMeRequest then saves the player's Facebook identity to
 * Parse and calls requestMyAppFacebookFriends, which refreshes the friends, rewrites the cache and
 * mFbIds, and loads the ranking again. A login through the button follows the same makeMeRequest
 * path. LoadData queries Score rows whose linked user's fbId is in mFbIds and fills the parallel
 * name and score lists shown in the list.
 */
package com.syviro.coquin.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.adapters.ListClassementAmisFacebookAdapter;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.RefreshViewsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ClassementMoisFbFragment extends Fragment {

	/**
	 * Log tag used by the login and profile callbacks.
	 */
	String TAG = "Classement amis Facebook";
	
	// UI
	private View mView;
	/**
	 * mFbConnectView and mConnexionOkView are switched together: each place that changes them
	 * makes one visible and the other gone.
	 */
	private View mFbConnectView;
	private View mConnexionOkView;
	private ImageButton mImgButtonFbConnectMulti;
	private TextView mMsgConnectFb;
	private TextView mMsgJokerMulti;
	private ListView mLvClassement;
	private ProgressBar mProgBar;
	/**
	 * Created on each tap of the connect button and dismissed in the login callback.
	 */
	private ProgressDialog mProgressDialog;
	private TextView mTvNoClassement;
	private View mViewProgressBar;

	// interface
	public RefreshViewsListener mListener;
	
	// data
	private ParseUser mCurrentUser;
	/**
	 * Recreated empty on each successful profile request.
	 */
	private JSONObject mUserProfile;
	/**
	 * Friends whose Facebook data marks the app as installed. The list is first taken from the
	 * singleton cache, then rebuilt by requestMyAppFacebookFriends.
	 */
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();
	/**
	 * Every friend from the last successful friends request, whether or not the app is installed.
	 */
	private List<GraphUser> mFriends;
	private Date mCurrentDate;
	private Date mOneMonthAgo;
	/**
	 * Facebook ids of mAppFriends, in the same order. The array is rebuilt each time mAppFriends
	 * changes, and LoadData reads it both in the query and in the callback's filter.
	 */
	private String[] mFbIds;
	/**
	 * mNames and mScores stay parallel: each kept row adds one entry to both, so index i is the
	 * same rank in each.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mScores = new ArrayList<Integer>();

	public ClassementMoisFbFragment() {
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
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook,
				container, false);
		// The cast throws ClassCastException if the host activity does not implement
		// RefreshViewsListener.
		mListener = (RefreshViewsListener) getActivity();
		// bindViews must run first, because setFonts and setTexts use the views it finds.
		bindViews(); // bindind the ui views
		setFonts(); // set fonts
		setTexts(); // set texts

		// enable Parse analytics
		ParseAnalytics.trackAppOpened(getActivity().getIntent());

		mAppFriends = WaitingActivitySingleton.getInstance().getmAppFriends();
		// With an empty cache mFbIds is empty and the callback's filter keeps no row, so the first
		// load shows "Aucun classement" until the friends are refreshed.
		mFbIds = new String[mAppFriends.size()];
		for(int i = 0 ; i < mAppFriends.size(); i++){
			mFbIds[i] = (mAppFriends.get(i).getId());
		}
		
		mCurrentDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(mCurrentDate);
		c.add(Calendar.DAY_OF_YEAR, -30);
		// Lower bound for LoadData's createdAt filter; Calendar.add carries across month and year
		// ends.
		mOneMonthAgo = c.getTime();
		
		// if the user got connected automatically
		// creat request to provide userId, name, picture and installed friends
		Session session = ParseFacebookUtils.getSession();

		// if the user is connected
		if ((session != null) && (session.isOpened())) {
			// Runs asynchronously and leads to a second LoadData once fresh friends are known. So
			// with an open session the ranking can load twice: first from the cached ids, then
			// from the refreshed ones.
			makeMeRequest();
			mFbConnectView.setVisibility(View.GONE);
			mConnexionOkView.setVisibility(View.VISIBLE);

			// This first load uses the cached friend ids.
			new LoadData().execute();
		}
		// if the user is not connected
		else {
			// Without a session nothing is loaded here; the ranking only follows a successful
			// login.
			mFbConnectView.setVisibility(View.VISIBLE);
			mConnexionOkView.setVisibility(View.GONE);
		}

		// Only installs the click listener. It is called in both branches, so the button works
		// whenever its view is shown.
		onButtonConnectClicked(); // connect a user with
									// particular fb
									// rights

		return mView;
	}

	/*
	 * ===========================================================
	 * ON BUTTON CLICKED (IF CONNECT LOGINVIEW)
	 * ===========================================================
	 */
	@SuppressWarnings("deprecation")
	public void onButtonConnectClicked() {

		mImgButtonFbConnectMulti
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap shows an untitled, indeterminate dialog, then starts a Parse
						// Facebook login that asks for the listed permissions.
						mProgressDialog = ProgressDialog.show(
								getActivity(), // Context ,
								"", // title
								"Connexion en cours...", // message
								true);

						// Connexion to FaceBook with Session
						List<String> permissions = Arrays.asList("basic_info",
								"user_about_me", "user_relationships",
								"user_birthday", "user_location",
								"read_friendlists", "email");
						ParseFacebookUtils.logIn(permissions, //login permissions
								getActivity(), // enclosing activity
								new LogInCallback() { //login callback
									@Override
									public void done(ParseUser user,
											ParseException err) {

										// Dismissed first, so the dialog closes whatever the
										// outcome, including a cancelled login.
										mProgressDialog.dismiss();

										// A null user leads only to a log line; err is not read,
										// and the connect view stays visible.
										if (user == null) {
											Log.d(TAG,
													"Uh oh. The user cancelled the Facebook login.");
										} else if (user.isNew()) {
											// New and returning users are handled the same way
											// apart from the log line. Both switch to the
											// connected view and fetch the profile, which in turn
											// refreshes the friends and loads the ranking.
											Log.d(
													TAG,
													"User signed up and logged in through Facebook!");
											mFbConnectView
													.setVisibility(View.GONE);
											mConnexionOkView
													.setVisibility(View.VISIBLE);
											makeMeRequest();
										} else {
											Log.d(TAG,
													"User logged in through Facebook!");
											mFbConnectView
													.setVisibility(View.GONE);
											mConnexionOkView
													.setVisibility(View.VISIBLE);
											
											makeMeRequest();
										}
									}
								});
					}
				});
	}

	/*
	 * ===========================================================
	 * MAKE REQUEST IF THE USER IS CONNECTED
	 * ===========================================================
	 */
	private void makeMeRequest() {
		// Asks Facebook for the player's own profile using the session held by ParseFacebookUtils;
		// the callback runs when the answer arrives.
		Request request = Request.newMeRequest(ParseFacebookUtils
				.getSession(), new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				// On success the Facebook id and name are copied onto the current Parse user. The
				// rankings match users by fbId and show them by name.
				if (user != null) {
					// Create a JSON object to hold the profile info
					mUserProfile = new JSONObject();

					// Store the current user's info
					// get the current user
					mCurrentUser = ParseUser
							.getCurrentUser();
					// add fbId
					mCurrentUser
							.put("fbId", user
									.getId());

					// add name
					mCurrentUser.put("name",
							user.getName());

					// The email property may be absent from the answer, so it is written only when
					// present.
					if (user.getProperty("email") != null) {
						// add email
						mCurrentUser.put(
								"location",
								(String) user.getProperty("email"));
					}
					// Saved without a callback, so a failed save is not reported here.
					mCurrentUser.saveInBackground();

					// the ranking is loaded once the friends are known
					requestMyAppFacebookFriends(ParseFacebookUtils.getSession());

					// Save the user's info in a ParseInstallation object
					ParseInstallation installation = ParseInstallation
							.getCurrentInstallation();
					// The installation records the Parse user as Owner, the Facebook id as User
					// and a badge count of 0, and is then saved the same way.
					installation
							.put("Owner", mCurrentUser);
					installation
							.put("badge", 0);
					installation
							.put("User", user
									.getId());
					installation
							.saveInBackground();

				} else if (response.getError() != null) {
					// Both authentication categories mean the session can no longer be used; any
					// other error is only logged with its message. In either case nothing loads
					// the ranking from here.
					if ((response.getError()
							.getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
							|| (response.getError()
									.getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
						Log.d(TAG,
								"The facebook session was invalidated.");
					} else {
						Log.d(TAG,
								"Some other error: "
										+ response.getError()
												.getErrorMessage());
					}
				}
			}
		});
		request.executeAsync();
	}

	/*
	 * ===========================================================
	 * REQUEST FACEBOOK APP FRIENDS
	 * ===========================================================
	 */
	private void requestMyAppFacebookFriends(Session session) {
		// Requests me/friends with the fields that createRequest sets. The callback ends by
		// starting LoadData both on failure and on success.
		Request request = createRequest(session);
		request.setCallback(new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// A failed request has no graph object: the ranking is loaded with the friends
				// already known.
				if (response.getError() != null) {
					new LoadData().execute();
					return;
				}
				// Emptied before refilling, so friends who no longer have the app drop out.
				mAppFriends.clear();
				mFriends = getResults(response);
				for (int i = 0; i < mFriends.size(); i++) {
					GraphUser friend = mFriends.get(i);
					boolean isAppUser = false;
					// A missing installed property counts as false. For example, friends A with
					// installed true, B without it and C with false leave only A in mAppFriends
					// and only A's id in mFbIds.
					if (friend.getProperty("installed") != null) {
						isAppUser = (Boolean) friend
								.getProperty("installed");
					}
					if (isAppUser == true) {
						// the friend has installed the app
						mAppFriends.add(friend);
						
					}
				}
				// Stores the refreshed list, so the next time this fragment is created it starts
				// from it.
				WaitingActivitySingleton.getInstance().setmAppFriends(mAppFriends);
				// Rebuilt before LoadData starts, since the query reads mFbIds.
				mFbIds = new String[mAppFriends.size()];
				for(int i = 0 ; i < mAppFriends.size(); i++)
					mFbIds[i] = (mAppFriends.get(i).getId());
				new LoadData().execute();
			}
		});
		request.executeAsync();
	}

	/*
	 * ===========================================================
	 * CREATE REQUEST (ID, NAME, PICTURE, INSTALLED)
	 * ===========================================================
	 */
	private Request createRequest(Session session) {
		// The callback is left null here and set afterwards by requestMyAppFacebookFriends.
		Request request = Request.newGraphPathRequest(session,
				"me/friends", null);
		// The HashSet keeps the names unique, but its iteration order is unspecified, so the
		// joined string may list them in any order, such as "name,id,installed,picture".
		Set<String> fields = new HashSet<String>();

		String[] requiredFields = new String[] { "id", "name", "picture",
				"installed" };

		fields.addAll(Arrays.asList(requiredFields));

		// The request's existing parameters are extended rather than replaced, then set back on
		// the request.
		Bundle parameters = request.getParameters();
		parameters.putString("fields",
				TextUtils.join(",", fields));
		request.setParameters(parameters);

		return request;
	}

	/*
	 * ===========================================================
	 * GET REQUEST RESULTS IN GRAPHUSER LIST
	 * ===========================================================
	 */
	private List<GraphUser> getResults(Response response) {
		// Reads only the data array of this one response; no further pages are requested. A failed
		// response has no graph object, so callers must check the error first, as
		// requestMyAppFacebookFriends does.
		GraphMultiResult multiResult = response
				.getGraphObjectAs(GraphMultiResult.class);
		GraphObjectList<GraphObject> data = multiResult
				.getData();
		return data.castToListOf(GraphUser.class);
	}


	/*
	 * ===========================================================
	 * BIND VIEWS
	 * ===========================================================
	 */
	public void bindViews() {
		// Every lookup searches mView, so this must run after the inflate in onCreateView.
		mImgButtonFbConnectMulti = (ImageButton) mView
				.findViewById(R.id.imgButtonConnectFacebookMulti);
		mMsgJokerMulti = (TextView) mView
				.findViewById(R.id.textViewMsgJokerMulti);
		mMsgConnectFb = (TextView) mView
				.findViewById(R.id.textViewMsgConnectFacebookMulti);
		mProgBar = (ProgressBar) mView
				.findViewById(R.id.progressBarClassement);
		mTvNoClassement = (TextView) mView
				.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView) mView
				.findViewById(R.id.listViewClassementAmisFb);
		mConnexionOkView = mView
				.findViewById(R.id.relativeLayoutConnecteOk);
		mFbConnectView = mView
				.findViewById(R.id.relativeLayoutFbConnectClassement);
	}

	/*
	 * ===========================================================
	 * SET TEXTS
	 * ===========================================================
	 */
	public void setTexts() {
		// Needs bindViews first; the \n splits the message over two lines.
		mMsgConnectFb
				.setText("Connectez-vous à Facebook pour\nconnaître votre classement");
		mMsgJokerMulti.setText("Et recevez 5 jokers!");
	}

	/*
	 * ===========================================================
	 * SET FONTS
	 * ===========================================================
	 */
	public void setFonts() {
		// Uses the shared typeface held by RollCoquinApplication.
		mMsgConnectFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mMsgJokerMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	}

	//===============================================================================================================//
	
	/*
	 * ============================================================================
	 * Load data
	 * ============================================================================
	 */
	private class LoadData extends AsyncTask<String, Void, Void> {

		/**
		 * Empty: the task finishes once the query is sent, and the results are handled in the
		 * query callback.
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
			// Only the friends' scores are asked for, so the cap keeps the 100 best of them.
			query.whereMatchesQuery("relation", ParseUser.getQuery().whereContainedIn("fbId", Arrays.asList(mFbIds)));
			query.setLimit(100); // limit to 100 results
			query.orderByDescending("bestRecord");
			// Together with the friends filter, only rows created by those friends in the last 30
			// days are returned.
			query.whereGreaterThanOrEqualTo("createdAt", mOneMonthAgo);
			// Loads the linked user with each score, so name and fbId are available in the
			// callback.
			query.include("relation");
			query.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> list, ParseException e) {
					// The player may have left the screen before the answer.
					if (getActivity() == null)
						return;
					mScores.clear();
					mNames.clear();
					// A failed query gives a null list, which leaves both lists empty and shows
					// "Aucun classement".
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// fetch the parseUser 
							ParseObject user = list.get(i).getParseObject("relation");
							// add the user to the list if he is an app friend
							if (user != null
									&& list.get(i).containsKey("bestRecord")) {
								// A row passes only when its user has an fbId found in mFbIds as
								// it stands when the answer arrives. Such users show their name,
								// or "Anonyme" when they have none. A user with no fbId, or with
								// an fbId not in the array, is dropped, so an empty mFbIds drops
								// every row.
								if (user.containsKey("name")
										&& user.containsKey("fbId")) {
									if(Arrays.asList(mFbIds).contains(user.get("fbId"))){
										mScores.add((Integer) list.get(i)
												.get("bestRecord"));
										mNames.add((String) user.get("name"));
									}
								} else if (!user.containsKey("name") && user.containsKey("fbId")) {
									if(Arrays.asList(mFbIds).contains(user.get("fbId"))){
										mScores.add((Integer) list.get(i)
												.get("bestRecord"));
										mNames.add("Anonyme");
									}
								}
							}
							Log.d("relation", "retrieved a related post");
						}
					}
						// A fresh adapter is set on each answer. When two loads overlap, the last
						// answer to arrive decides what stays on screen.
						ListClassementAmisFacebookAdapter myAdapter = new ListClassementAmisFacebookAdapter(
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
