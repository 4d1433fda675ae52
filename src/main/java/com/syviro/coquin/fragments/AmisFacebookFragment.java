/*
 * Shows, in the multiplayer tab, the Facebook friends who also play, once a Facebook session is
 * open. The path starts from an open session or a successful login. From there makeMeRequest saves
 * the profile on the Parse user and links the installation, then requestMyAppFacebookFriends keeps
 * the friends who have the app. Last, getFriendsPlayers pairs them with their Parse users and
 * fills the list. mAppFriends and mCurrentUser are filled along that path and read at its end.
 */
package com.syviro.coquin.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphUser;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.adapters.ListAmisFacebookAdapter;
import com.syviro.coquin.helper.WaitingActivitySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the Facebook friends who have the app, each with its Parse user, once a Facebook session
 * is open. Otherwise it shows the connect panel, and the friends list stays hidden until a login
 * succeeds.
 */
public class AmisFacebookFragment extends Fragment {

	private View mView;
	String TAG = "MultiHomeActivity";
	private TextView mMsgConnectFb;
	private TextView mMsgJokerMulti;
	private ImageButton mImgButtonFbConnectMulti;
	private View mFbConnectView;
	private View mChoixAmisFbMulti;
	private ProgressDialog mProgressDialog;
	private ParseUser mCurrentUser;
	private ListView mLvAmisFacebook;
	private View mViewProgressBar;
	/**
	 * Friends with the app from the last friends request; cleared and refilled on each one, and
	 * handed to WaitingActivitySingleton.
	 */
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.tab_amis_facebook, container, false);

		bindViews();
		setFonts();
		setTexts();

		Session session = ParseFacebookUtils.getSession();

		// With a session already open, the connect panel is skipped.
		if (session != null && session.isOpened()) {
			makeMeRequest();
			mFbConnectView.setVisibility(View.GONE);
			mChoixAmisFbMulti.setVisibility(View.VISIBLE);
		} else {
			mFbConnectView.setVisibility(View.VISIBLE);
			mChoixAmisFbMulti.setVisibility(View.GONE);
		}

		// The connect button's listener is set in both cases; when a session is open its panel is
		// only hidden.
		onButtonConnectClicked();

		return mView;
	}

	public void bindViews() {
		mMsgConnectFb = (TextView) mView.findViewById(R.id.textViewMsgConnectFacebookMulti);
		mMsgJokerMulti = (TextView) mView.findViewById(R.id.textViewMsgJokerMulti);
		mImgButtonFbConnectMulti = (ImageButton) mView.findViewById(R.id.imgButtonConnectFacebookMulti);
		mFbConnectView = mView.findViewById(R.id.relativeLayoutFbConnectJeuMulti);
		mChoixAmisFbMulti = mView.findViewById(R.id.relativeLayoutChoixAmisFbMulti);
		mLvAmisFacebook = (ListView) mView.findViewById(R.id.lvAmisFacebook);
		mViewProgressBar = mView.findViewById(R.id.progessBarLoadingList);
	}

	public void setFonts() {
		mMsgConnectFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mMsgJokerMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	}

	public void setTexts() {
		mMsgConnectFb.setText("Connectez-vous à Facebook pour\ndéfier vos amis");
		mMsgJokerMulti.setText("Et recevez 5 jokers!");
	}

	public void onButtonConnectClicked() {
		mImgButtonFbConnectMulti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays until the login callback, which dismisses it whatever the
				// outcome.
				mProgressDialog = ProgressDialog.show(getActivity(), "", "Connexion en cours...", true);
				List<String> permissions = Arrays.asList("basic_info", "user_about_me",
						"user_relationships", "user_birthday", "user_location", "read_friendlists");
				ParseFacebookUtils.logIn(permissions, getActivity(), new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException err) {
						mProgressDialog.dismiss();
						// A null user is a cancelled login: the connect panel stays.
						if (user == null) {
							Log.d(TAG, "Uh oh. The user cancelled the Facebook login.");
						} else {
							Log.d(TAG, "User logged in through Facebook!");
							mFbConnectView.setVisibility(View.GONE);
							mChoixAmisFbMulti.setVisibility(View.VISIBLE);
							makeMeRequest();
						}
					}
				});
			}
		});
	}

	/**
	 * Writes the Facebook profile onto the current Parse user, links this installation to that
	 * user (so the friends' pushes reach this device), then asks for the friends.
	 */
	private void makeMeRequest() {
		// The fbId saved from this profile is the value that ShowPushPopUpActivity's push query
		// and getFriendsPlayers match on.
		Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							mCurrentUser = ParseUser.getCurrentUser();
							mCurrentUser.put("fbId", user.getId());
							mCurrentUser.put("name", user.getName());
							// Counters start at 0 the first time only; the end screen adds to them.
							if (!mCurrentUser.containsKey("victories"))
								mCurrentUser.put("victories", 0);
							if (!mCurrentUser.containsKey("gameOvers"))
								mCurrentUser.put("gameOvers", 0);
							if (!mCurrentUser.containsKey("draws"))
								mCurrentUser.put("draws", 0);
							// Saved in the background with no callback, so the friends request
							// below can start before the save ends.
							mCurrentUser.saveInBackground();

							ParseInstallation installation = ParseInstallation.getCurrentInstallation();
							// Owner is the field that ShowPushPopUpActivity's push query matches
							// through the user's fbId; User stores the Facebook id itself.
							installation.put("Owner", mCurrentUser);
							installation.put("User", user.getId());
							installation.saveInBackground();

							requestMyAppFacebookFriends(ParseFacebookUtils.getSession());

						} else if (response.getError() != null) {
							// Errors are only logged: the friends request is not made, so the list
							// keeps whatever it showed before.
							if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
									|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
								Log.d(TAG, "The facebook session was invalidated.");
							} else {
								Log.d(TAG, "Some other error: " + response.getError().getErrorMessage());
							}
						}
					}
				});
		request.executeAsync();
	}

	/**
	 * Keeps the friends whose "installed" property is true (absent for a friend without the app).
	 */
	private void requestMyAppFacebookFriends(Session session) {
		Request friendsRequest = Request.newGraphPathRequest(session, "me/friends", null);
		Bundle parameters = friendsRequest.getParameters();
		// Asks only for the three fields, sent as "id,name,installed".
		parameters.putString("fields", TextUtils.join(",", Arrays.asList("id", "name", "installed")));
		friendsRequest.setParameters(parameters);
		friendsRequest.setCallback(new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					Log.d(TAG, "Some other error: " + response.getError().getErrorMessage());
					return;
				}
				// Cleared first so a second response replaces the list rather than adding to it.
				mAppFriends.clear();
				GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
				for (GraphUser friend : multiResult.getData().castToListOf(GraphUser.class)) {
					// The null test comes first because casting and unboxing a missing property
					// would throw.
					if (friend.getProperty("installed") != null && (Boolean) friend.getProperty("installed")) {
						mAppFriends.add(friend);
					}
				}
				// The rankings read the same list from the singleton.
				WaitingActivitySingleton.getInstance().setmAppFriends(mAppFriends);
				getFriendsPlayers();
			}
		});
		friendsRequest.executeAsync();
	}

	/**
	 * Pairs each friend with the Parse user of the same fbId. The adapter reads both lists at the
	 * same position, so a friend without a Parse user is left out of both.
	 */
	public void getFriendsPlayers() {
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// At most 1000 users come back in this one query, all users and not only friends; a
		// friend's user beyond them finds no match and that friend is left out.
		query.setLimit(1000);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> playersList, ParseException err) {
				// getActivity is null once the fragment is detached (another tab chosen), so no
				// list is built for a gone view; a failed query gives a null list and nothing
				// changes.
				if (getActivity() == null || playersList == null)
					return;
				// Keyed by fbId so each friend is a single lookup instead of a scan of all users;
				// with two users of the same fbId the later one in the list wins.
				Map<Object, ParseUser> playersByFbId = new HashMap<Object, ParseUser>();
				for (ParseUser player : playersList) {
					if (player.get("fbId") != null)
						playersByFbId.put(player.get("fbId"), player);
				}
				List<GraphUser> friends = new ArrayList<GraphUser>();
				List<ParseUser> friendsPlayers = new ArrayList<ParseUser>();
				// Example: friends A, B, C with users only for A and C give friends [A, C] and
				// players [pA, pC], so position 1 pairs C with pC.
				for (GraphUser friend : mAppFriends) {
					// friend.getId() is a String, and makeMeRequest saved fbId from the same
					// getId(), so the equals lookup matches.
					ParseUser player = playersByFbId.get(friend.getId());
					if (player != null) {
						friends.add(friend);
						friendsPlayers.add(player);
					}
				}
				ListAmisFacebookAdapter myAdapter = new ListAmisFacebookAdapter(getActivity(), friends,
						mCurrentUser, friendsPlayers);
				mLvAmisFacebook.setAdapter(myAdapter);
				// The progress bar is hidden only here, once the adapter is set.
				mViewProgressBar.setVisibility(View.GONE);
			}
		});
	}
}
