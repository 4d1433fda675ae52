/*
 * Shows the player's ranking among Facebook friends who also have the app. On view creation it
 * reads the friends-with-app list held by WaitingActivitySingleton into mFbIds. If a Facebook
 * session is open, it swaps the connect panel for the ranking panel, fetches the Facebook profile
 * and starts a ranking load; if not, the connect button starts a Parse Facebook login. The profile
 * callback saves fbId and name on the Parse user and installation, then asks Facebook for the
 * friend list, keeps friends flagged as installed, stores them back in the singleton and reloads.
 * LoadData queries the Score class for those friends and fills mNames and mScores, which the list
 * adapter shows side by side.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ClassementTotalFbFragment extends Fragment {

	String TAG = "Classement amis Facebook";
	public RefreshViewsListener mListener;
	private View mView;
	private ImageButton mImgButtonFbConnectMulti;
	private TextView mMsgJokerMulti;
	private TextView mMsgConnectFb;
	private View mFbConnectView;
	private View mConnexionOkView;
	private ListView mLvClassement;
	private ParseUser mCurrentUser;
	private JSONObject mUserProfile;
	/**
	 * Parallel lists: the name at index i goes with the score at index i, and LoadData clears and
	 * refills both together.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mScores = new ArrayList<Integer>();
	private ProgressDialog mProgressDialog;
	private ProgressBar mProgBar;
	private TextView mTvNoClassement;
	/**
	 * Full friend list from the last successful friends request, whether or not each friend has
	 * the app.
	 */
	private List<GraphUser> mFriends;
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();	// liste des amis ayant l'appli
	/**
	 * Facebook ids of mAppFriends in the same order; it serves as the query filter and to re-check
	 * each returned user.
	 */
	private String mFbIds[];
	private View mViewProgressBar;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook,
				container, false);

		// The hosting activity must implement RefreshViewsListener, or this cast throws
		// ClassCastException.
		mListener=(RefreshViewsListener) getActivity();
		// bindViews must run before setFonts and setTexts, which use the views it finds.
		bindViews();
		setFonts();
		setTexts();
		ParseAnalytics.trackAppOpened(getActivity().getIntent());
		
		// The friend list comes from the singleton that requestMyAppFacebookFriends fills. The
		// ranking query asks only for scores whose fbId is in mFbIds, so an empty friend list
		// gives an empty ranking.
		mAppFriends = WaitingActivitySingleton.getInstance().getmAppFriends();
		
		// With two friends having the app, mFbIds holds their two ids; with none it is an empty
		// array.
		mFbIds = new String[mAppFriends.size()];
		for (int i = 0 ; i < mAppFriends.size() ; i++)
		{
			mFbIds[i] = mAppFriends.get(i).getId();
		}
		
		// Check if there is a currently logged in user
		// and they are linked to a Facebook account.
		Session session = ParseFacebookUtils.getSession();
		// The load started here uses the singleton's list; makeMeRequest later refreshes the
		// friends and starts a second load, so the ranking can be drawn twice.
		if ((session != null) && session.isOpened()) {
			makeMeRequest();
			mFbConnectView.setVisibility(View.GONE);
			mConnexionOkView.setVisibility(View.VISIBLE);
			new LoadData().execute();
		} else {
			mFbConnectView.setVisibility(View.VISIBLE);
			mConnexionOkView.setVisibility(View.GONE);
		}
		
		// Only sets the click listener; the login itself starts when the button is tapped.
		onButtonConnectClicked();
		return mView;
	}

	
	

	public void onButtonConnectClicked() {
		mImgButtonFbConnectMulti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed in the login callback whatever the outcome.
				mProgressDialog = ProgressDialog.show(getActivity(), "",
						"Connexion en cours...", true);

				// Set permissions required from the facebook user account
				List<String> permissions = Arrays.asList("basic_info",
						"user_about_me", "user_relationships",
						"user_birthday", "user_location",
						"read_friendlists", "email");

				ParseFacebookUtils.logIn(permissions,
						getActivity(), new LogInCallback() {

							@Override
							public void done(ParseUser user, ParseException err) {
								mProgressDialog.dismiss();
								// A cancelled login leaves the connect panel showing; new and
								// returning users take the same path to the ranking panel and
								// makeMeRequest.
								if (user == null) {
									Log.d(TAG,
											"Uh oh. The user cancelled the Facebook login.");
								} else if (user.isNew()) {
									Log.d(TAG,
											"User signed up and logged in through Facebook!");
									mFbConnectView.setVisibility(View.GONE);
									mConnexionOkView.setVisibility(View.VISIBLE);
									makeMeRequest();
								} else {
									Log.d(TAG,
											"User logged in through Facebook!");
									mFbConnectView.setVisibility(View.GONE);
									mConnexionOkView.setVisibility(View.VISIBLE);
									makeMeRequest();
									
								}
							}

						});
			}
		});
	}
	
	private void makeMeRequest() {
		Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserCallback() {
					
					@Override
					public void onCompleted(GraphUser user, Response response) {
						
						if (user != null) {
							mUserProfile = new JSONObject();

							// Enregistre/Synchronise les infos dans la base de données online
							mCurrentUser = ParseUser.getCurrentUser();
							// fbId is the field the ranking query matches friends on, so this
							// player appears in friends' rankings only once it is saved.
							mCurrentUser.put("fbId",
									user.getId());
							mCurrentUser.put("name",
									user.getName());
							if (!(user.getProperty("email") == null)) {
								String email = (String) user
										.getProperty("email");
								mCurrentUser.put("location",
										email);
							}
							mCurrentUser.saveInBackground();
							
							// Refreshes the friends-with-app list and the singleton copy of it; the
							// ranking is loaded once that list is known.
							requestMyAppFacebookFriends(ParseFacebookUtils.getSession());
							// Ties the push installation to this Parse user and Facebook id and
							// resets its badge count to zero.
							ParseInstallation installation = ParseInstallation
									.getCurrentInstallation();
							installation.put("Owner", mCurrentUser);
							installation.put("badge", 0);
							installation.put("User", user.getId());
							installation.saveInBackground();
						} else if (response.getError() != null) {
							// Session errors only write a log line; the panels stay as they are
							// and no ranking load starts from here.
							if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
									|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
								Log.d(TAG,
										"The facebook session was invalidated.");
							} else {
								Log.d(TAG,
										"Some other error: "
												+ response
														.getError()
														.getErrorMessage());
							}
						}
					}
				});
		request.executeAsync();

	}
	
	private void requestMyAppFacebookFriends(Session session) {

		Request friendsRequest = createRequest(session);
		friendsRequest.setCallback(new Request.Callback() {

			@Override
			public void onCompleted(Response response) {

				// A failed request has no graph object: the ranking is loaded with the friends
				// already known.
				if (response.getError() != null) {
					new LoadData().execute();
					return;
				}
				// Cleared before refilling so friends no longer flagged as installed drop out.
				mAppFriends.clear();
				mFriends = getResults(response);

				for (int i = 0; i < mFriends.size(); i++) {
					GraphUser user = mFriends.get(i);					
					boolean installed = false;
					// A missing installed value counts as false.
					if (user.getProperty("installed") != null) {
					    installed = (Boolean) user.getProperty("installed");
					}

					if (installed) {
						mAppFriends.add(user);
					}
				}
				WaitingActivitySingleton.getInstance().setmAppFriends(mAppFriends);
				// Rebuilt before the load so the query filters on the fresh friend list.
				mFbIds = new String[mAppFriends.size()];
				for (int i = 0 ; i < mAppFriends.size() ; i++)
					mFbIds[i] = mAppFriends.get(i).getId();
				new LoadData().execute();
			}
		});
		friendsRequest.executeAsync();
	}
	
	private Request createRequest(Session session) {
		// Asks the Graph API for me/friends restricted to the fields below; installed is requested
		// so the callback can filter.
		Request request = Request.newGraphPathRequest(session, "me/friends",
				null);

		// Joined into a comma-separated value such as id,name,picture,installed, in whatever order
		// the set yields.
		Set<String> fields = new HashSet<String>();
		String[] requiredFields = new String[] { "id", "name", "picture", "installed" };
		fields.addAll(Arrays.asList(requiredFields));

		Bundle parameters = request.getParameters();
		parameters.putString("fields", TextUtils.join(",", fields));
		request.setParameters(parameters);

		return request;
	}

	private List<GraphUser> getResults(Response response) {
		// Reads the data array of the response and views each entry as a GraphUser; it is called
		// only once the response has no error.
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		GraphObjectList<GraphObject> data = multiResult.getData();
		return data.castToListOf(GraphUser.class);
	}
	
	
	

	/**
	 * Must run after mView is inflated, since every later view access goes through these fields.
	 */
	public void bindViews() {
		mImgButtonFbConnectMulti = (ImageButton) mView
				.findViewById(R.id.imgButtonConnectFacebookMulti);
		mMsgJokerMulti = (TextView) mView
				.findViewById(R.id.textViewMsgJokerMulti);
		mMsgConnectFb = (TextView) mView
				.findViewById(R.id.textViewMsgConnectFacebookMulti);
		mProgBar=(ProgressBar) mView.findViewById(R.id.progressBarClassement);
		mTvNoClassement=(TextView) mView.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView) mView.findViewById(R.id.listViewClassementAmisFb);
		mConnexionOkView = mView.findViewById(R.id.relativeLayoutConnecteOk);
		mFbConnectView = mView.findViewById(R.id.relativeLayoutFbConnectClassement);
	}

	public void setTexts() {
		mMsgConnectFb
				.setText("Connectez-vous à Facebook pour\nconnaître votre classement");
		mMsgJokerMulti.setText("Et recevez 5 jokers!");
	}

	public void setFonts() {
		mMsgConnectFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mMsgJokerMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	}
	

	// =============================
	// #### Chargement des données
	// =============================
	private class LoadData extends AsyncTask<String, Void, Void> {

		protected void onPostExecute(Void result) {

		}

		/**
		 * Only builds the query and hands it to findInBackground, so the task returns at once and
		 * done runs later with the results.
		 */
		protected Void doInBackground(String... params) {
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Score");
  	    	// Only the friends' scores are asked for, so the 100 highest bestRecord rows are theirs.
  	    	query.whereMatchesQuery("relation", ParseUser.getQuery().whereContainedIn("fbId", Arrays.asList(mFbIds)));
  	    	// At most 100 rows, highest bestRecord first, so the list arrives already ranked.
  	    	query.setLimit(100);
  	    	query.orderByDescending("bestRecord");
  	    	// Fetches the related user with each score so name and fbId can be read in done
  	    	// without another query.
  	    	query.include("relation");
  	    	query.findInBackground(new FindCallback<ParseObject>() {
  	    	  public void done(List<ParseObject> scoreList, ParseException e) {
  	    		 // The player may have left the screen before the answer.
  	    		 if (getActivity() == null)
  	    		 	return;
  	    		 // Cleared on every answer so repeated loads do not stack rows.
  	    		 mScores.clear();
  	    		 mNames.clear();
  	    	    // A null list (query error) leaves both lists empty, so "Aucun classement" is
  	    	    // shown.
  	    	    if (scoreList != null) {
  	    	        for (int i = 0 ; i < scoreList.size() ; i++)
  	    	        {
	  	    	    	 ParseObject user = scoreList.get(i).getParseObject( "relation" );
	  	    	    	 // Rows with no related user or no bestRecord are skipped.
	  	    	    	 if ((user != null) && (scoreList.get(i).containsKey("bestRecord")))
	  	    	    	 {
	  	    	    		// A user with both fbId and name is listed under that name, one with
	  	    	    		// fbId but no name as Anonyme, and one without fbId is skipped; in
	  	    	    		// each kept case the fbId must also be in mFbIds.
	  	    	    		if ((user.containsKey("name")) && (user.containsKey("fbId")))
	  	    	    		{
	  	    	    			if (Arrays.asList(mFbIds).contains(user.get("fbId")))
		  	    	    		{
		  	    	    		 	// The cast expects bestRecord to come back as an Integer.
		  	    	    		 	mScores.add((Integer) scoreList.get(i).get("bestRecord"));
		  	   	    	    		mNames.add((String) user.get("name"));
		  	    	    		}
	  	    	    		}
	  	    	    		else if ( !(user.containsKey("name")) && (user.containsKey("fbId")) ) {
	  	    	    			if (Arrays.asList(mFbIds).contains(user.get("fbId")))
		  	    	    		{
		  	    	    		 	mScores.add((Integer) scoreList.get(i).get("bestRecord"));
	  	    	    				mNames.add("Anonyme");
		  	    	    		}        	    		 	   	    	    		
	  	    	    		}
	  	    	    	 }
	  	    	    	 Log.d("relation", "retrieved a related post");
	  	    	    	 
  	    	        }
  	    	    }
  	    	        
    	    	    // Pass the result data to the adapter
    	    	    ListClassementAmisFacebookAdapter myAdapter = new ListClassementAmisFacebookAdapter(
    						(AbstractFragmentActivity)getActivity(), mNames, mScores);
    	    	    // A new adapter is set on each load with the refreshed lists.
    	    	    mLvClassement.setAdapter(myAdapter); 
    	    	    mProgBar.setVisibility(View.GONE);
    	    	    // No friends, a failed query or only skipped rows all leave mScores empty and
    	    	    // show the no-ranking text instead of the list.
    	    	    if (mScores.isEmpty())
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
	}
}
