/*
 * Shows a ranking of the player's Facebook friends who also use the app, built from Score records
 * created in the last seven days. On creation it turns the friend list kept by
 * WaitingActivitySingleton into an array of Facebook ids. If a Facebook session is already open,
 * it starts a /me request and loads the ranking at once; otherwise it shows the connect panel,
 * whose button logs in through Parse. The /me callback stores profile fields on the Parse user,
 * registers the installation and requests me/friends. That answer keeps only friends whose
 * "installed" flag is true, rewrites the id array and the shared list, and loads the ranking
 * again. LoadData queries Parse and fills the parallel name and score lists that feed the list
 * adapter.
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

public class ClassementSemaineFbFragment extends Fragment {
	private View mView; 
	private ParseUser mCurrentUser;
	/**
	 * Every friend from the last me/friends answer, before the installed filter; each answer
	 * replaces it rather than adding to it.
	 */
	private List<GraphUser> mFriends; 
	public RefreshViewsListener mListener; 
	private ImageButton mImgButtonFbConnectMulti;
	private TextView mMsgConnectFb, mMsgJokerMulti; 
	private ProgressBar mProgBar; 
	private TextView mTvNoClassement;
	private ListView mLvClassement;
	private View mConnexionOkView, mFbConnectView;
	String TAG = "Classement amis Facebook";
	/**
	 * mNames and mScores are parallel: entry i of one belongs with entry i of the other, so every
	 * clear and every append touches both together.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mScores = new ArrayList<Integer>();
	private View mViewProgressBar;
	/**
	 * Facebook ids of friends who have the app; the score query and its result loop both use it to
	 * decide whose scores appear.
	 */
	private String[] mFbIds;
	private ProgressDialog mProgressDialog;
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();
	private Date mCurrentDate;
	/**
	 * Lower bound on a score's createdAt, fixed once when the view is created, so a screen left
	 * open keeps the same seven-day window.
	 */
	private Date mOneWeekAgo;
	private JSONObject mUserProfile;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		/**********************************************************
		 * SETTING VIEW
		 **********************************************************/
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook, container, false);
		// The cast requires the host activity to implement RefreshViewsListener; any other
		// activity makes creation fail with a ClassCastException.
		mListener = (RefreshViewsListener) getActivity();
		bindViews();
		setFonts(); 
		setTexts();
		/********************************************************
		 * SETTING PARSE UTILS
		 ********************************************************/
		// Track the app opening with Parse analytics.
		ParseAnalytics.trackAppOpened(getActivity().getIntent());
		mCurrentDate = new Date();
        // Calculer la date courante moins 7 jours
        Calendar c = Calendar.getInstance();
        c.setTime(mCurrentDate);
        c.add(Calendar.DAY_OF_YEAR, -7);
        mOneWeekAgo = c.getTime();
		/********************************************************
		 * GET MY FACEBOOKS FRIENDS WHICH ALSO USE THIS APP
 		 ********************************************************/
		mAppFriends = WaitingActivitySingleton.getInstance().getmAppFriends();
		// Built before the first load from the singleton's list. An empty list gives an empty
		// array, and then no score passes the friend filter.
		mFbIds = new String[mAppFriends.size()];
		// Ids follow the order of the friend list; only their membership matters to the query and
		// filter below.
		for (int i = 0; i < mAppFriends.size(); ++i) {
			mFbIds[i] = mAppFriends.get(i).getId();
		}
		
		/********************************************************
		 * CHECK THE FACEBOOK SESSION OF THE USER
		 ********************************************************/
		Session session = ParseFacebookUtils.getSession();
		// With an open session the ranking loads right away from the ids already known, and loads
		// a second time if /me succeeds and the friends request returns.
		if (session != null && session.isOpened()) {
			makeMeRequest();
			mFbConnectView.setVisibility(View.GONE);
			mConnexionOkView.setVisibility(View.VISIBLE);
			new LoadData().execute();
		} else {
			// Without a session nothing loads; the ranking only appears after a login through the
			// button leads to the friends request.
			mFbConnectView.setVisibility(View.VISIBLE);
			mConnexionOkView.setVisibility(View.GONE);
		}
		
		// Only attaches the click listener; no login happens until the button is pressed.
		onButtonConnectClicked();
		
		return mView;
	}
	
	/**
	 * Registers the click handler: a press shows a blocking progress dialog, then runs the Parse
	 * Facebook login with the listed read permissions.
	 */
	public void onButtonConnectClicked() {
    	mImgButtonFbConnectMulti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                  mProgressDialog = ProgressDialog.show(
                            getActivity(), "", "Connexion en cours...", true);
              // Set permissions required from the facebook user account
              List<String> permissions = Arrays.asList("basic_info",
			            "user_about_me", "user_relationships", "user_birthday",
			            "user_location","read_friendlists", "email");

              // Login using the Facebook login dialog
              ParseFacebookUtils.logIn(permissions,
            		  							getActivity(),
      				  							 new LogInCallback() {
  					  // The dialog is dismissed on every outcome; a null user leaves the connect
  					  // panel visible and nothing else happens.
  					  public void done(ParseUser user, ParseException err) {
  						// Hide the progress dialog
  						mProgressDialog.dismiss();
  						if (user == null) {
  						      Log.d(TAG,
  						    	          "Uh oh. The user cancelled the Facebook login.");
  							  
  						} else if (user.isNew()) {
  						      // New and returning users take the same path: swap the panels and
  						      // fetch the profile, which goes on to load the ranking.
  						      Log.d(TAG, "User signed up and logged in through Facebook!");
  						      mFbConnectView.setVisibility(View.GONE);
						      mConnexionOkView.setVisibility(View.VISIBLE);
  						      // Making a Facebook Graph API /me request
  						      makeMeRequest();
  						 } else {
  						      Log.d(TAG, "User logged in through Facebook!");
  						      mFbConnectView.setVisibility(View.GONE);
  						      mConnexionOkView.setVisibility(View.VISIBLE);
  						      // Making a Facebook Graph API /me request
  						      makeMeRequest();
  						}
                }
            });
              
              
            }
          });
      }
	
	/**
	 * Asks the Graph API for the signed-in user. On success it copies the id and name to the
	 * current Parse user, saves it in the background, requests the friend list, and stores the
	 * user on this installation with a zero badge. On error it only logs whether the session needs
	 * reopening.
	 */
	private void makeMeRequest() { 
	    Request request = Request.newMeRequest(ParseFacebookUtils.getSession(), 
	                        new Request.GraphUserCallback() {
                           @Override
	                       public void onCompleted(GraphUser user, Response response) {
 
                              if (user != null) {
  
	                              // Create a JSON object to hold the profile info
	                             mUserProfile = new JSONObject();
  
	                             // Relies on the Parse login having left a current user; the puts
	                             // below use it without a null check.
	                             mCurrentUser = ParseUser.getCurrentUser();
	                             	                              
	                              // Store the Facebook profile in the Parse user
	                              mCurrentUser.put("fbId", user.getId());
	                              mCurrentUser.put("name", user.getName());
	                              // Written only when the profile carries an email property;
	                              // otherwise any value already stored under that key is left
	                              // unchanged.
	                              if (user.getProperty("email") != null) {
	                                mCurrentUser.put("location", (String) user.getProperty("email"));
	                              }
	                                  	                                  
	                              mCurrentUser.saveInBackground(); 
	                           
	                              // Request my friends; the ranking is loaded once they are known.
	                              requestMyAppFacebookFriends(ParseFacebookUtils.getSession());

	                              /*************************************************
	                              // Register the installation for Parse push notifications
	                              *************************************************/
	                              ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
	                              // The installation gets both the Parse user and the Facebook id,
	                              // and its badge is reset to 0.
	                              currentInstallation.put("Owner", mCurrentUser);
	                              currentInstallation.put("badge", 0);
	                              currentInstallation.put("User", user.getId());
	                              currentInstallation.saveInBackground();
	                          } else if (response.getError() != null) {
	                              if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
	                            		  || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
	                                Log.d(TAG,
	                                    "The facebook session was invalidated.");
	                            } else {
	                              Log.d(TAG,
	                          	    "Some other error: " + response.getError().getErrorMessage());
	                        }
	                    }
	                }
	            });
	    // Runs off the calling thread; its callback fires later, after onCreateView has returned.
	    request.executeAsync();
	}
	
	/**
	 * Fetches me/friends with the fields chosen in createRequest. On success it rebuilds the
	 * app-friend list and the id array, hands the list to the singleton and reloads the ranking.
	 */
	private void requestMyAppFacebookFriends(Session session) {
         Request request = createRequest( session);
         request.setCallback(new Request.Callback() {
         @Override
         public void onCompleted(Response response) {
                      // A failed request has no graph object: the ranking is loaded with the
                      // friends already known.
                      if (response.getError() != null) {
                    	  new LoadData().execute();
                    	  return;
                      }
                      // clear the stuff that will be replace by the new elements
                      mAppFriends.clear();
                      mFriends = getResults(response);
                      for (int i = 0; i< mFriends.size(); i++) {
                    	  GraphUser graphUser = mFriends.get(i); 
                          boolean installedApp = false;
                          // A missing "installed" property counts as false.
                          if (graphUser.getProperty("installed") != null) {
                        	  installedApp = (((Boolean)graphUser.getProperty("installed")).booleanValue());
                 		  }
                          
                          if (installedApp) mAppFriends.add(graphUser);
                      }
                      WaitingActivitySingleton.getInstance().setmAppFriends(mAppFriends);
                      // Rebuilt in step with mAppFriends; for example, three friends of whom two
                      // have the app give a two-entry array.
                      mFbIds = new String[mAppFriends.size()];
                      for (int i = 0; i < mAppFriends.size(); ++i)
                    	  mFbIds[i] = mAppFriends.get(i).getId();
                      // The reload reads the new mFbIds, because the query takes the array only
                      // when the task runs.
                      new LoadData().execute();
		           }
		       });
	
	       request.executeAsync();
	}
	
	/**
	 * Builds the me/friends request, limited to id, name, picture and installed and joined with
	 * commas in whatever order the HashSet iterates.
	 */
	private Request createRequest(Session session) {
        Request request = Request.newGraphPathRequest(session, "me/friends", null);
 
        Set<String> fields = new HashSet<String>();
        String[] requiredFields = new String[] { "id", "name", "picture", "installed"};
        fields.addAll(Arrays.asList(requiredFields));
 
        // Adds to the request's existing parameters rather than replacing them.
        Bundle parameters = request.getParameters();
        parameters.putString("fields", TextUtils.join(",", fields));
        request.setParameters(parameters);
 
        return request;
    }
	
	/**
	 * Reads the data array of the Graph response as GraphUser objects; it is called only after the
	 * error check has passed.
	 */
	private List<GraphUser> getResults(Response response) {
          GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
          GraphObjectList<GraphObject> data = multiResult.getData();
          return data.castToListOf(GraphUser.class);
 
    }
	
	/**
	 * Must run right after inflation and before setFonts, setTexts or any visibility change, since
	 * they all use these fields.
	 */
	public void bindViews() { 
		mImgButtonFbConnectMulti= (ImageButton) mView.findViewById(R.id.imgButtonConnectFacebookMulti);
		mMsgJokerMulti = (TextView)mView.findViewById(R.id.textViewMsgJokerMulti);
		mMsgConnectFb = (TextView)mView.findViewById(R.id.textViewMsgConnectFacebookMulti);
		mProgBar = (ProgressBar)mView.findViewById(R.id.progressBarClassement);
		mTvNoClassement = (TextView)mView.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView)mView.findViewById(R.id.listViewClassementAmisFb);
		mConnexionOkView = mView.findViewById(R.id.relativeLayoutConnecteOk);
		mFbConnectView = mView.findViewById(R.id.relativeLayoutFbConnectClassement);
	}	
	
	 public void setTexts() {
		 mMsgConnectFb.setText("Connectez-vous à Facebook pour\nconnaître votre classement");
		 mMsgJokerMulti.setText("Et recevez 5 jokers!");
	 }
	 
	 public void setFonts() {
		mMsgConnectFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mMsgJokerMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	 }

	/**
	 * Its background step only starts Parse's findInBackground and returns at once. The results
	 * arrive in the FindCallback, which updates the views, so onPostExecute has nothing to do.
	 */
	private class LoadData extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... arg0) {
			/**********************************************************************
			 * FETCH TOP SCORES FROM APP GAME
             **********************************************************************/
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Score");
			// Only the friends' scores are asked for, so the limit keeps the 100 best of them.
			query.whereMatchesQuery("relation", ParseUser.getQuery().whereContainedIn("fbId", Arrays.asList(mFbIds)));
			query.setLimit(100);
			// Best records first, then only those created within the last seven days.
			query.orderByDescending("bestRecord");
			query.whereGreaterThanOrEqualTo("createdAt", mOneWeekAgo);
			// include brings the related user with each score, so its name and fbId can be read in
			// the callback without further queries.
			query.include("relation");
			query.findInBackground(new FindCallback<ParseObject>()
			{
				@Override
	    		public void done(List<ParseObject> scoreList, ParseException e)
			    {
					// The player may have left the screen before the answer.
					if (getActivity() == null)
						return;
					
					// Clearing first means each load replaces the ranking instead of appending to
					// an earlier one.
					mScores.clear(); 
					mNames.clear(); 
					// On a null result (failed query) both lists stay empty and "Aucun classement"
					// is shown.
					if (scoreList != null)
					{
						for (int i = 0; i < scoreList.size(); i++)
						{
							ParseObject userDetail = scoreList.get(i).getParseObject("relation");
							// Scores without a related user or a bestRecord are skipped.
							if (userDetail != null && scoreList.get(i).containsKey("bestRecord")) {
								if (userDetail.containsKey("name") && userDetail.containsKey("fbId")) {
								  // Checked again against the current ids, so if mFbIds was
								  // rebuilt while the query ran, users no longer in it are
								  // dropped.
								  if (Arrays.asList(mFbIds).contains((String) userDetail.get("fbId"))) {
							    	// The cast needs bestRecord to be stored as an integer.
							    	mScores.add((Integer)scoreList.get(i).get("bestRecord"));
								    mNames.add((String) userDetail.get("name"));
								  } 
								} else if (!userDetail.containsKey("name") && userDetail.containsKey("fbId")) {
									if (Arrays.asList(mFbIds).contains((String) userDetail.get("fbId"))) {
										 mScores.add((Integer)scoreList.get(i).get("bestRecord"));
										 mNames.add("Anonyme");
									  }
									 
								}
							}
							    	Log.d("relation", "retrieved a related post");
				        }
					}
						// The adapter takes the activity cast to AbstractFragmentActivity, so the
						// host must extend it.
						ListClassementAmisFacebookAdapter myAdapter = new ListClassementAmisFacebookAdapter((AbstractFragmentActivity)getActivity(), mNames, mScores);

						mLvClassement.setAdapter(myAdapter);
						mProgBar.setVisibility(View.GONE); 
						// Example: five scores returned, none from a friend, leave both lists
						// empty and show the message.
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
