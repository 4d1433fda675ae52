/*
 * Shows a one-year ranking of the player's Facebook friends who also have the app. onCreateView
 * copies the cached app friends from WaitingActivitySingleton into mFbIds. With an open Facebook
 * session it shows the ranking panel, starts LoadData at once and sends a "me" request; without
 * one it shows the connect panel, whose button logs in through ParseFacebookUtils and then sends
 * the same request. The "me" callback saves the Facebook id and name on the Parse user and
 * installation, then fetches me/friends, keeps those flagged installed, stores them in the
 * singleton, rebuilds mFbIds and runs LoadData again, which fills the parallel lists mNames and
 * mScores behind the list adapter.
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

public class ClassementAnneeFbFragment extends Fragment{

	String TAG = "Classement amis Facebook";
	public RefreshViewsListener mListener;
	private View mView;
	private ProgressDialog mProgressDialog;
	private JSONObject mUserProfile;
	private ParseUser mCurrentUser;
	private ImageButton mImgButtonFbConnectMulti;
	private TextView mMsgJokerMulti;
	private TextView mMsgConnectFb;
	private View mFbConnectView;
	private View mConnexionOkView;
	private ProgressBar mProgBar;
	private TextView mTvNoClassement;
	private ListView mLvClassement;
	private Date mCurrentDate;
	private Date mOneYearAgo;
	private View mViewProgressBar;
	/**
	 * Facebook ids of the friends who have the app; LoadData uses it both in the server query and
	 * in its own check of each row. It is replaced by a new array each time, never resized.
	 */
	private String[] mFbIds;
	private List<GraphUser> mFriends;
	/**
	 * mNames and mScores are parallel: entry i of each makes one ranking row, so they are cleared
	 * together and appended together.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mScores = new ArrayList<Integer>();
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook, container, false);
		
		// The host activity must implement RefreshViewsListener, or this cast throws
		// ClassCastException while the view is being built.
		mListener = (RefreshViewsListener) getActivity();
		
		bindViews();
		setFonts();
		setTexts();

		// Track app opens
		ParseAnalytics.trackAppOpened(getActivity().getIntent());

		// mFbIds is a snapshot taken here and is the friend filter LoadData applies. With no app
		// friends it is empty, no score matches, and "Aucun classement" is shown.
		mAppFriends = WaitingActivitySingleton.getInstance().getmAppFriends();
		
		mFbIds = new String[mAppFriends.size()];
		
		for(int i = 0; i < mAppFriends.size(); i++)
		{
			mFbIds[i] = mAppFriends.get(i).getId();
		}
		
		mCurrentDate = new Date();
		// The cutoff is 365 days before now, not one calendar year: when a 29 February lies in
		// between, it lands one day after the same date a year earlier. It is fixed when the view
		// is built, so every later LoadData run uses the same cutoff.
		Calendar calendrier = Calendar.getInstance();
		calendrier.setTime(mCurrentDate);
		calendrier.add(Calendar.DAY_OF_YEAR, -365);
		mOneYearAgo = calendrier.getTime();
		
		Session session = ParseFacebookUtils.getSession();

		// With an open session LoadData runs twice: here with the cached ids, and again from
		// requestMyAppFacebookFriends once the friend list has been fetched.
		if (session != null && session.isOpened()) 
		{
			makeMeRequest();
			mFbConnectView.setVisibility(View.GONE);
			mConnexionOkView.setVisibility(View.VISIBLE);
			new LoadData().execute();
		} 
		
		else 
		{
			mFbConnectView.setVisibility(View.VISIBLE);
			mConnexionOkView.setVisibility(View.GONE);
		}

		onButtonConnectClicked();
		
		return mView;
	}

	public void onButtonConnectClicked()
	{	
		mImgButtonFbConnectMulti.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// The login callback dismisses this dialog before anything else, so it is cleared
				// on every outcome.
				mProgressDialog = ProgressDialog.show( getActivity(), "", 
						"Connexion en cours...", true);
				// The permissions to request from the user
				List<String> permissions = Arrays.asList("basic_info", "user_about_me",
						"user_relationships", "user_birthday", "user_location", "read_friendlists", "email");

				ParseFacebookUtils.logIn(permissions, getActivity(), new LogInCallback() 
				{
					@Override
					public void done(ParseUser user, ParseException err) 
					{
						mProgressDialog.dismiss();
						// A null user leaves the connect panel visible; err is not read, so a
						// failed login and a cancelled one take the same path.
						if (user == null) 
						{
							Log.d(TAG,"Uh oh. The user cancelled the Facebook login.");
						} 

						else if (user.isNew()) 
						{
							Log.d(TAG,"User signed up and logged in through Facebook!");
							mFbConnectView.setVisibility(View.GONE);
							mConnexionOkView.setVisibility(View.VISIBLE);
							makeMeRequest();

						} 

						else 
						{
							Log.d(TAG,"User logged in through Facebook!");
							mFbConnectView.setVisibility(View.GONE);
							mConnexionOkView.setVisibility(View.VISIBLE);
							makeMeRequest();
						}
					}
				});	
			}

		});
	}


	/**
	 * Asks Facebook for the logged-in user and, when one comes back, links it to the Parse user
	 * and installation and starts the friend-list fetch; all of this happens in the callback,
	 * after this method has returned.
	 */
	private void makeMeRequest() 
	{
		Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserCallback() 
		{
			@Override
			public void onCompleted(GraphUser user, Response response) 
			{
				if (user != null) 
				{
					mUserProfile = new JSONObject();
					// Set the new Parse user's name, email, facebook id
					mCurrentUser = ParseUser.getCurrentUser();

					// fbId and name are what LoadData reads through a score's relation, so a user
					// without fbId is never listed in a friend's ranking.
					mCurrentUser.put("fbId", user.getId());
					mCurrentUser.put("name",user.getName());
					if(user.getProperty("email") != null)
					{
						mCurrentUser.put("location", (String) user.getProperty("email"));
					}
					// The save runs in the background and is not awaited; the friends request
					// below is sent without waiting for it.
					mCurrentUser.saveInBackground();
					// The ranking is loaded once the friend list fetched here is known.
					requestMyAppFacebookFriends(ParseFacebookUtils.getSession());

					ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();

					// Ties this device's installation to the Parse user and the Facebook id, and
					// resets its badge count to 0.
					currentInstallation.put("Owner", mCurrentUser);
					currentInstallation.put("badge", 0);
					currentInstallation.put("User",user.getId());
					currentInstallation.saveInBackground();
				}

				else if (response.getError() != null) 
				{
					// Both session-related error categories are only logged, and the panels stay
					// as they are. A null user with no error does nothing at all.
					if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
							|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) 
					{
						Log.d(TAG,"The facebook session was invalidated.");
					} 

					else 
					{
						Log.d(TAG,
								"Some other error: "
										+ response.getError().getErrorMessage());
					}
				}
			}
		});
		request.executeAsync();
	} 

	/**
	 * Fetches the friend list, keeps the friends who have the app, publishes them to the singleton
	 * and mFbIds, then reloads the ranking; on error it reloads with the ids it already has.
	 */
	private void requestMyAppFacebookFriends(Session aSession)
	{
		Request request = createRequest(aSession);

		request.setCallback(new Request.Callback() 
		{
			@Override
			public void onCompleted(Response response) 
			{
				// A failed request has no graph object: the ranking is loaded with the friends
				// already known.
				if (response.getError() != null)
				{
					new LoadData().execute();
					return;
				}
				// Emptied before refilling, so repeated calls do not pile up duplicate friends.
				mAppFriends.clear();
				mFriends = getResults(response);
				
				for(int i = 0; i < mFriends.size(); i++)
				{
					GraphUser user = mFriends.get(i);
					boolean installed = false;
					
					// A friend with no installed property counts as not having the app.
					if(user.getProperty("installed") != null)
					{
						installed = (Boolean)user.getProperty("installed");
					}
					
					if(installed == true)
					{
						mAppFriends.add(user);
					}
				}
				
				// Stored in the singleton so the next onCreateView starts from this list.
				WaitingActivitySingleton.getInstance().setmAppFriends(mAppFriends);
				// Rebuilt before LoadData starts, because the query reads mFbIds when it runs.
				mFbIds = new String[mAppFriends.size()];
				for(int i = 0; i < mAppFriends.size(); i++)
					mFbIds[i] = mAppFriends.get(i).getId();
				new LoadData().execute();
			}
		});
		
		request.executeAsync();

	}

	/**
	 * Builds a me/friends graph request, without sending it, that asks only for id, name, picture
	 * and installed. The names pass through a HashSet, so their order in the comma-joined fields
	 * parameter is not fixed, e.g. "installed,id,name,picture".
	 */
	private Request createRequest(Session session) 
	{
		Request request = Request.newGraphPathRequest(session, "me/friends", null);

		Set<String> fields = new HashSet<String>();
		String[] requiredFields = new String[] { "id", "name", "picture", "installed" };
		fields.addAll(Arrays.asList(requiredFields));

		Bundle parameters = request.getParameters();
		parameters.putString("fields", TextUtils.join(",", fields));
		request.setParameters(parameters);

		return request;
	}

	/**
	 * Reads the data array of the paged Graph result and views each entry as a GraphUser.
	 */
	private List<GraphUser> getResults(Response response) 
	{
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		GraphObjectList<GraphObject> data = multiResult.getData();
		return data.castToListOf(GraphUser.class);
	}

	/**
	 * doInBackground only builds the query and starts it with findInBackground. The rows are
	 * handled in the FindCallback when the answer arrives, so the task itself ends at once and
	 * returns nothing.
	 */
	private class LoadData extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params) 
		{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Score");
			// Only the friends' scores are asked for, so the limit keeps the 100 best of them.
			query.whereMatchesQuery("relation", ParseUser.getQuery().whereContainedIn("fbId", Arrays.asList(mFbIds)));
			// At most 100 rows come back, highest bestRecord first, all created on or after the
			// cutoff; e.g. friends with 250 and 120 are listed in that order.
			query.setLimit(100);
			query.orderByDescending("bestRecord");
			query.whereGreaterThanOrEqualTo("createdAt", mOneYearAgo);
			// Loads the related user in the same query, so its name and fbId can be read without
			// another request.
			query.include("relation");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> scoreList, ParseException e) {
					// The player may have left the screen before the answer.
					if (getActivity() == null)
						return;
					// scoreList objects with score and related user name
					mScores.clear();
					mNames.clear();
					// On a failed query scoreList is null: both lists stay empty and "Aucun
					// classement" is shown.
					if (scoreList != null) 
					{
						for(int i = 0; i < scoreList.size(); i++)
						{
							// The user this score belongs to; a score with no relation is skipped.
							ParseObject userObject = scoreList.get(i).getParseObject("relation");
							
							if(userObject != null)
							{
								if(scoreList.get(i).containsKey("bestRecord"))
								{
									// A user with both name and fbId is listed under that name,
									// one with only fbId is listed as "Anonyme", and one without
									// fbId is never listed. In each case fbId is checked against
									// mFbIds again.
									if(userObject.containsKey("name") && userObject.containsKey("fbId"))
									{
										if(Arrays.asList(mFbIds).contains(userObject.get("fbId")))
										{
											// bestRecord is read as an Integer and added in the
											// same step as its name, so both lists stay aligned.
											mScores.add((Integer) scoreList.get(i).get("bestRecord"));
											mNames.add((String) userObject.get("name"));
										}
									}
									
									else if(!userObject.containsKey("name") && userObject.containsKey("fbId"))
									{
										if(Arrays.asList(mFbIds).contains(userObject.get("fbId")))
										{
											mScores.add((Integer) scoreList.get(i).get("bestRecord"));
											mNames.add("Anonyme");
										}
									}
								}
							}
							
							Log.d("relation", "retrieved a related post");
						}
					}
						
						// A new adapter replaces the old one on every answer, so the list shows
						// only this query's rows. The host activity must be an
						// AbstractFragmentActivity for this cast.
						ListClassementAmisFacebookAdapter myAdapter = new ListClassementAmisFacebookAdapter((AbstractFragmentActivity)getActivity(), mNames, mScores);
						mLvClassement.setAdapter(myAdapter);
						
						mProgBar.setVisibility(View.GONE);
						
						// No scores replaces the list with the "Aucun classement" message;
						// otherwise the list is shown and the message hidden.
						if(mScores.isEmpty())
						{
							mLvClassement.setVisibility(View.GONE);
							mTvNoClassement.setVisibility(View.VISIBLE);
							mTvNoClassement.setText("Aucun classement");
							mTvNoClassement.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
						}
						
						else
						{
							mLvClassement.setVisibility(View.VISIBLE);
							mTvNoClassement.setVisibility(View.GONE);
						}
						
						
						
				}
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
		}
		
	}
	
	public void bindViews()
	{
		mImgButtonFbConnectMulti = (ImageButton)mView.findViewById(R.id.imgButtonConnectFacebookMulti);
		mMsgJokerMulti = (TextView)mView.findViewById(R.id.textViewMsgJokerMulti);
		mMsgConnectFb = (TextView)mView.findViewById(R.id.textViewMsgConnectFacebookMulti);
		mProgBar = (ProgressBar)mView.findViewById(R.id.progressBarClassement);
		mTvNoClassement = (TextView)mView.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView)mView.findViewById(R.id.listViewClassementAmisFb);
		mConnexionOkView = mView.findViewById(R.id.relativeLayoutConnecteOk);
		mFbConnectView = mView.findViewById(R.id.relativeLayoutFbConnectClassement);
	}

	public void setTexts()
	{
		mMsgConnectFb.setText("Connectez-vous à Facebook pour\nconnaître votre classement");
		mMsgJokerMulti.setText("Et recevez 5 jokers!");
	}

	public void setFonts()
	{
		mMsgConnectFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mMsgJokerMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	}
}
