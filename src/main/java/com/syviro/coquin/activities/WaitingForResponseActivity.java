/*
 * Shows the waiting screen after a challenge is sent, until the challenged player answers.
 * onCreate registers this activity as the listener in WaitingActivitySingleton, reads the
 * opponent's name, fbId and question string from the intent extras, binds views, then loads the
 * profile picture and the name. When the answer arrives, onChallengeRefused or onChallengeAccepted
 * switches which of the four state layouts is visible. Accepting and game start both close the
 * screen. The other game callbacks of JeuListener do nothing here.
 */
package com.syviro.coquin.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WaitingForResponseActivity extends Activity implements JeuListener{
	
	private static final String TAG = "WaitingForResponseActivity";
	
	private TextView mTvChallengerName;
	private ImageView mImgChallengerPicture;
	private ImageView mImgCocheRougeAccept;
	private ImageView mImgCroisRougeDecline;
	private Button mButtonChangeChallenger;
	private Button mButtonRetourAccueil;
	private String mUserName;
	private String mFbId;
	private ProfilePictureView mProfilPictureView;
	private Bitmap mImgProfil;
	private ProgressBar mProgBar;
	private View mViewAttenteRep;
	private View mViewAccepteDefie;
	private View mViewRefuseDefie;
	private View mViewNoRep;
	private String mTab;
	private int [] mTabIdQuestions = new int [Constants.NBR_QUESTIONS_TOTAL];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_for_response);
		
		// Challenge answers reach this activity through the singleton, and those callbacks change
		// views that bindViews sets up.
		WaitingActivitySingleton.getInstance().setmListener(this);
		
		Bundle b = getIntent().getExtras();
		// With no extras, mUserName, mFbId and mTab stay null, so setProfileId below gets null.
		if(b != null){
			mUserName = b.getString("challengerName");
			mFbId = b.getString("challengerFbId");
			mTab = b.getString("questionsId");
		}
		
		bindViews();
		setFonts();
		
		mProfilPictureView.setDrawingCacheEnabled(true);
		mProfilPictureView.setProfileId(mFbId);
		
		// Needs bindViews first. The displayed name comes from the singleton, which the list
		// adapter fills before it starts this activity, not from the extras.
		setText();
		
		//BOUTON RETOUR ACCUEIL
		mButtonRetourAccueil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Starts the home screen without calling finish, so this screen stays in the back
				// stack, unlike the change-challenger button below.
				Intent i = new Intent(WaitingForResponseActivity.this, MainActivity.class);
				startActivity(i);
			}
		});
		
		//BOUTON CHANGER DE CHALLENGER
		mButtonChangeChallenger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WaitingForResponseActivity.this, MultiHomeActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
	
	/**
	 * Must run before setFonts, setText and any challenge callback, since they all use these
	 * fields.
	 */
	public void bindViews(){
		mProgBar = (ProgressBar)findViewById(R.id.progressBarWFRA);
		mImgCocheRougeAccept = (ImageView)findViewById(R.id.imageViewCocheRougeAccept);
		mImgCroisRougeDecline = (ImageView)findViewById(R.id.imageViewCroisRougeDecline);
		mButtonChangeChallenger = (Button)findViewById(R.id.buttonChangerChallengerWFRA);
		mButtonRetourAccueil = (Button)findViewById(R.id.buttonRetourAccueilAttenteRep);
		mProfilPictureView = (ProfilePictureView)findViewById(R.id.selection_profile_pic_challenger);
		mViewAttenteRep = findViewById(R.id.relativeLayoutAttenteReponse);
		mViewAccepteDefie = findViewById(R.id.relativeLayoutAccepteDefie);
		mViewRefuseDefie = findViewById(R.id.relativeLayoutRefuseDefie);
		mViewNoRep = findViewById(R.id.relativeLayoutNoResponse);
		mTvChallengerName = (TextView)findViewById(R.id.textViewChallegerName);
	}
	
	public void setFonts(){
		mTvChallengerName.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mButtonRetourAccueil.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonChangeChallenger.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
	}
	
	public void setText(){
		mTvChallengerName.setText(WaitingActivitySingleton.getInstance().getmChallengerName());
		mButtonRetourAccueil.setText(R.string.retour_accueil);
		mButtonChangeChallenger.setText(R.string.changer_d_adversaire);
	}
	
	/**
	 * Builds the Graph picture URL for the id with type=large, reads the response through a
	 * buffered stream and decodes it; the result is null if the data can't be decoded as an image.
	 * The finally block disconnects even if reading throws. This is blocking network I/O, so it
	 * can't run on the main thread.
	 */
	public Bitmap getUserPic(String userID)
		     throws IOException {
		     String imageURL;
		     Bitmap bitmap = null;
		     imageURL = "http://graph.facebook.com/" + userID + "/picture?type=large";
		     URL url = new URL(imageURL);
		     HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		     try {
		         InputStream in = new BufferedInputStream(urlConn.getInputStream());
		         bitmap = BitmapFactory.decodeStream(in);
		     }finally {
		         urlConn.disconnect();
		     }
		     return bitmap;
		}

	/**
	 * This screen plays no game, so the game callbacks return null or 0 or do nothing.
	 */
	@Override
	public ArrayList<RollQuestion> getQuestionsFromDb() {
		return null;
	}

	@Override
	public void onHalfTimeReached(JeuFragment.MyTimer timer, int nbrBonnesReponses) {
		
	}

	@Override
	public int onHalfTimeChallengerScore(int challengerScore) {
		return 0;
	}

	@Override
	public void onGameFinished(int[] tabUserAnswer, DataSaver ds,
			int nbrBnnRep, int[] tabMultiplicateur, int score,
			ArrayList<RollQuestion> askedQuestions, int[] useOfSlowTime,
			int[] useOfScoreX2, Handler mHandlerTimer, Runnable mRunnable) {
		
	}

	@Override
	public void onChallengerFinalScoreReception() {
		
	}

	/**
	 * Once the game starts, the waiting screen is no longer needed.
	 */
	@Override
	public void onGameStarted(ImageView imgProfil) {
		finish();
	}

	/**
	 * Swaps to the refused layout with the cross icon and hides the spinner. Both buttons stay
	 * visible so the user can go home or pick another opponent.
	 */
	@Override
	public void onChallengeRefused() {
		mViewAttenteRep.setVisibility(View.GONE);
		mViewRefuseDefie.setVisibility(View.VISIBLE);
		mViewAccepteDefie.setVisibility(View.GONE);
		mViewNoRep.setVisibility(View.GONE);
		mProgBar.setVisibility(View.GONE);
		mImgCroisRougeDecline.setVisibility(View.VISIBLE);
		mButtonRetourAccueil.setVisibility(View.VISIBLE);
		mButtonChangeChallenger.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps to the accepted layout with the check icon and hides the home button, then finishes at
	 * once, so this state is barely seen.
	 */
	@Override
	public void onChallengeAccepted() {
		mViewAttenteRep.setVisibility(View.GONE);
		mViewRefuseDefie.setVisibility(View.GONE);
		mViewAccepteDefie.setVisibility(View.VISIBLE);
		mViewNoRep.setVisibility(View.GONE);
		mProgBar.setVisibility(View.GONE);
		mButtonRetourAccueil.setVisibility(View.GONE);
		mImgCocheRougeAccept.setVisibility(View.VISIBLE);
		finish();
	}

	/**
	 * These callbacks have no effect on the waiting screen.
	 */
	@Override
	public void onChangeBoutiqueTabReached() {
	}

	@Override
	public void onChallengerNotReady() {
	}

	@Override
	public void onChallengerGiveUp() {
	}
	
}
