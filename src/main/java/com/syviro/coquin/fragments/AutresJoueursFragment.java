/*
 * Lists the other registered Parse players, but only after a Facebook login through Parse. When
 * the view is created it checks the Parse Facebook session. An open session goes straight to the
 * profile request; otherwise the connect panel is shown, and its button starts a login that ends
 * in the same request. The profile answer copies the Facebook id and name onto the Parse user,
 * seeds the game counters and links the installation. It then queries all Parse users, drops
 * nameless entries and the current player, and hands the rest to the list adapter. A static helper
 * masks a bitmap with a rounded rectangle.
 */
package com.syviro.coquin.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.facebook.model.GraphUser;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.adapters.ListAutresJoueursAdapter;
import com.syviro.coquin.models.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AutresJoueursFragment extends Fragment {
	
	private View mView;
	String TAG = "MultiHomeActivity";
	private Achievements mAchievements;
	private TextView mMsgConnectFb;
	private TextView mMsgJokerMulti;
	private ImageButton mImgButtonFbConnectMulti;
	private View mFbConnectView;
	private View mChoixAmisFbMulti;
	private ProgressDialog mProgressDialog;
	/**
	 * Set by the profile callback before getOtherPlayer runs. That query compares every name
	 * against this user's name, so this field must be filled first.
	 */
	private ParseUser mCurrentUser;
	/**
	 * Always an empty object when the adapter receives it, because it is created fresh on each
	 * profile answer.
	 */
	private JSONObject mUserProfile;
	private ListView mLvAutresJoueurs;
	private View mViewProgressBar;
	private List<GraphUser> mFriends;
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mView = inflater.inflate(R.layout.tab_autres_joueurs, container, false);
    	
    	bindViews();
    	setFonts();
    	setTexts();
    	
    	ParseAnalytics.trackAppOpened(getActivity().getIntent());
    		    		
		Session session = ParseFacebookUtils.getSession();
		
		// Either branch leaves exactly one of the connect panel and the player panel visible.
		if(session != null && session.isOpened()){
			makeMeRequest();
			mFbConnectView.setVisibility(View.GONE);
			mChoixAmisFbMulti.setVisibility(View.VISIBLE);
		}else{
			mFbConnectView.setVisibility(View.VISIBLE);
			mChoixAmisFbMulti.setVisibility(View.GONE);
		}
		    
		// Only attaches the click listener; nothing logs in until the button is tapped.
		onButtonConnectClicked();
		
    	return mView;
    }
    
    public void bindViews(){
    	
    	mMsgConnectFb = (TextView) mView.findViewById(R.id.textViewMsgConnectFacebookMultiAutresJoueurs);
       	mMsgJokerMulti = (TextView) mView.findViewById(R.id.textViewMsgJokerMultiAutresJoueurs);
    	mImgButtonFbConnectMulti = (ImageButton) mView.findViewById(R.id.imgButtonConnectFacebookMultiAutresJoueurs);
    	mFbConnectView = mView.findViewById(R.id.relativeLayoutFbConnectJeuMultiAutresJoueurs);
    	mChoixAmisFbMulti = mView.findViewById(R.id.relativeLayoutAutresJoueursMulti);
    	mLvAutresJoueurs = (ListView) mView.findViewById(R.id.lvAutresJoueurs);
    	mViewProgressBar = mView.findViewById(R.id.progessBarLoadingList);
    }
    
    public void setFonts(){
    	mMsgConnectFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
    	mMsgJokerMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
    }
    
    public void setTexts(){
    	mMsgConnectFb.setText("Connectez-vous à Facebook pour\nlancer une partie multijoueurs");
    	mMsgJokerMulti.setText("Et recevez 5 jokers!");
    }
    
    public void onButtonConnectClicked(){
    	mImgButtonFbConnectMulti.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog is modal and indeterminate. The login callback dismisses it before
				// checking the result, so it closes on cancel as well as on success.
				mProgressDialog = ProgressDialog.show(getActivity(), "", "Connexion en cours...", true);
		        List<String> permissions = Arrays.asList("basic_info", "user_about_me",
		                "user_relationships", "user_birthday", "user_location", "read_friendlists");
		        ParseFacebookUtils.logIn(permissions, getActivity(), new LogInCallback() {
		          @Override
		          public void done(ParseUser user, ParseException err) {
		        	mProgressDialog.dismiss(); 
		        	// A null user means the login produced no account, and the view stays on the
		        	// connect panel. New and returning users take the same path and differ only in
		        	// the log line.
		        	if (user == null) {
		              Log.d(TAG, "Uh oh. The user cancelled the Facebook login.");
		            } else if (user.isNew()) {
		              Log.d(TAG, "User signed up and logged in through Facebook!");
		              mFbConnectView.setVisibility(View.GONE);
					  mChoixAmisFbMulti.setVisibility(View.VISIBLE);
					  makeMeRequest();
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
    
    private void makeMeRequest() {
    	Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
    		new Request.GraphUserCallback() {
    			@Override
    			public void onCompleted(GraphUser user, Response response) {
    				// A null user with no error does nothing, and an error only writes a log line,
    				// so in both cases the list keeps its loading indicator.
    				if (user != null) {
    					mUserProfile = new JSONObject();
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
    				    if(user.getProperty("email") != null){
    					   mCurrentUser.put("location", (String)user.getProperty("email"));
    				    }
    				    // The save is not awaited. The installation update and the player query
    				    // start at once, and the query's filter uses the local name rather than
    				    // the saved record.
    				    mCurrentUser.saveInBackground();
    				    
    				    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
    					// Ties this device's installation record to the Parse user object and to
    					// the Facebook id.
    					installation.put("Owner", mCurrentUser);
    					installation.put("User", user.getId());
    					installation.saveInBackground();
    				    
    					getOtherPlayer();
    					
    				} else if (response.getError() != null) {
    					if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
    							|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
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
    
    public void getOtherPlayer(){
	    ParseQuery<ParseUser> query = ParseUser.getQuery();
	    query.findInBackground(new FindCallback<ParseUser>() {
	      public void done(List<ParseUser> otherPlayersList, ParseException err) {
	        // On a failed query the list is null, and the method returns with the progress bar
	        // still showing.
	        if (otherPlayersList == null)
	        	return;
	    	int size = otherPlayersList.size();
	    	
	    	// Drop players without a name and the current user
	    	for(int i = size-1; i >= 0; i--){
	    		// Walking from the end means a removal only shifts entries already checked. For
	    		// [A, me, B], i=2 keeps B, i=1 removes me and i=0 keeps A. The match is by name,
	    		// so any other player sharing the current user's name is dropped too.
	    		if(otherPlayersList.get(i).get("name") == null || otherPlayersList.get(i).get("name").equals(mCurrentUser.get("name"))){
	    			otherPlayersList.remove(i);
	    		}
	    	}
	    	ListAutresJoueursAdapter myAdapter = new ListAutresJoueursAdapter(getActivity(), otherPlayersList, mUserProfile);
	    	mLvAutresJoueurs.setAdapter(myAdapter);
	    	mViewProgressBar.setVisibility(View.GONE);
	      }
	    });
    }
    
    /**
     * Returns a new ARGB_8888 bitmap of the same size; the input bitmap is only read.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	            .getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = 300;
	
	    paint.setAntiAlias(true);
	    // Clears the output to fully transparent, so pixels outside the rounded shape stay
	    // see-through.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    // Draws the mask shape. Only its opaque alpha matters, because the grey colour is replaced
	    // by the source in the next draw.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	
	    // SRC_IN keeps each source pixel only where the mask was drawn, so the photo takes the
	    // rounded outline and the rest stays transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	
	    return output;
    }
}
