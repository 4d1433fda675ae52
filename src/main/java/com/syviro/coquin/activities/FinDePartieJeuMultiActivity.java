/*
 * Shows the result of a multiplayer challenge once a game ends, credits Roll'Monnaie locally and
 * updates the player's win, loss or draw counters on Parse. onCreate loads statistics,
 * achievements and a question list from the database helper, reads the score, correct answers,
 * saved data and opponent id from the intent, then compares them with the opponent's result held
 * in WaitingActivitySingleton. calculNewSolde applies the credit and setTextsToViews shows the
 * matching headline, in that order. The rematch button pushes a new challenge carrying question
 * ids to the opponent's devices and opens WaitingForResponseActivity.
 */
package com.syviro.coquin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractActivity;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.models.Statistiques;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FinDePartieJeuMultiActivity extends AbstractActivity {

	// Les views
	private TextView mTvMsgFinDePartie, mTvGagne, mTvPlusBonus;
	private TextView mTvRollMonnaie, mTvRM;
	private TextView mTvNewSolde, mTvRollMonnaieNewSolde, mTvRmNewSolde;
	private TextView mTvVosJoker,mTvNbrJoker50_50, mTvNbrJokerBonneRep, mTvNbrJokerRalenti, mTvNbrJokerReplace, mTvNbrJokerX2;
	private ImageView mImgBgCoeurFinDePartie;
	private Button mButtonRejouer, mButtonBoutique, mButtonRetourAccueil, mButtonPartage, mButtonChangerChallenger;
	
	/**
	 * Score and correct-answer count come from the intent; mNewSolde is only assigned in
	 * calculNewSolde and stays 0 when the player loses or loses a score tie on correct answers.
	 */
	private int mScoreTotal, mBonnesReponses, mNewSolde;
	private Achievements mAchievements;
	private ParseUser mCurrentUser;
	/**
	 * Holds the local balance and joker counts; it starts as the intent extra, is replaced by a
	 * fresh database read in the give-up case, and its balance is what setTextsToViews shows as
	 * the new total.
	 */
	private DataSaver mDataSaver;
	private Statistiques mStats;

	/**
	 * Fixed length; getTabIdOfRandomQuestions writes one slot per entry of mRandomQuestions, so
	 * that list must not be longer, and slots past its size stay 0 and still appear in mTab.
	 */
	private int[] mTabIdQuestions = new int[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * Loaded in onCreate; the ids of these questions are what a rematch sends to the opponent.
	 */
	private ArrayList<RollQuestion> mRandomQuestions;
	private JSONObject mMyData;
	/**
	 * Opponent's Facebook id from the intent, used both to target the challenge push and as an
	 * extra for WaitingForResponseActivity.
	 */
	private String mFbId;
	// La chaine qui contiendra les ids de questions envoyé au challengers pour
	// qu'il puisse être la même que celle du challenger qui a défié
	private String mTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fin_de_partie_jeu_multi);

		// These reads come first because calculNewSolde, the badge checks and sendChallenge all
		// use their results.
		mStats = getDataBaseHelper().queryStatistiquesTable();
		mAchievements = getDataBaseHelper().queryFromAchievements();
		mRandomQuestions = getDataBaseHelper().queryRandomQuestions();
		
		// bindViews must follow setContentView, since findViewById searches that layout, and
		// precede setFonts and setTextsToViews, which dereference the bound fields.
		bindViews();
		setFonts();

		
		Bundle bundle = getIntent().getExtras();
		// Outside the give-up case, a missing DataSaver leads to a null dereference in
		// calculNewSolde or setTextsToViews, so this screen expects to be started with these
		// extras.
		if (bundle != null) {
			
			mScoreTotal = bundle.getInt("score total à la fin d'une partie");
			mBonnesReponses = bundle.getInt("nbrBonnesReponses");
			mDataSaver = (DataSaver) getIntent().getExtras().get("send saved data");
			mFbId = bundle.getString("challengerFbId");
		}

		// Counted before the badge checks below, so the 30-game toast fires on the game that
		// brings the counter to exactly 30.
		mAchievements.setmThirtyMultiParties(mAchievements.getmThirtyMultiParties()+1);
		
		// Must run before setTextsToViews: it updates mDataSaver's balance, or replaces mDataSaver
		// on give-up, before that balance is displayed.
		calculNewSolde();
		
		setTextsToViews();
		mButtonRejouer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sendChallenge is what fills mTab, so it has to run before mTab is put in the
				// intent; otherwise the extra would be null.
				sendChallenge();
				final Intent intentRejouer = new Intent(
						FinDePartieJeuMultiActivity.this,
						WaitingForResponseActivity.class);
				intentRejouer.putExtra("questionsId", mTab);
				intentRejouer.putExtra("challengerFbId", mFbId);
				// WaitingActivitySingleton also supplies the opponent's final score, correct
				// answers and give-up flag used for the result.
				intentRejouer.putExtra("challengerName", WaitingActivitySingleton.getInstance().getmChallengerName());
				startActivity(intentRejouer);
				// Closes this result screen so it is not returned to from the waiting screen.
				finish();
			}
		});

		mButtonRetourAccueil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intentRetourAccueil = new Intent(
						FinDePartieJeuMultiActivity.this, MainActivity.class);
				startActivity(intentRetourAccueil);
				finish();
			}
		});
		
		mButtonBoutique.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(FinDePartieJeuMultiActivity.this,BoutiqueActivity.class);
				// Opened without finish, so leaving the shop comes back to this result screen.
				startActivity(intent);
			}
		});
		
		mButtonPartage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap opens the chooser and counts one share, and the achievement record is
				// saved right away; the share badge checks in onCreate only see these values on a
				// later visit.
				shareIt();
				mAchievements.setmSharedApp(true);
				mAchievements.setmSharedTimes(mAchievements.getmSharedTimes()+1);
				getDataBaseHelper().updateAchievements(mAchievements);
			}
		});
		
		mButtonChangerChallenger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intentChangeChallenger = new Intent(FinDePartieJeuMultiActivity.this, MultiHomeActivity.class);
				startActivity(intentChangeChallenger);
				finish();
			}
		});
		
		// Badge toasts test counters for exact equality, so each shows only while its counter sits
		// at the threshold; getmEpicFail is a flag and shows whenever it is set.
		if(mAchievements.getmOpened3days() == 3){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}
		
		if(mAchievements.getmOpened15days() == 15){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}
		
		if(mAchievements.getmThreePerfectParties()==3){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}
		
		if(mAchievements.getmEpicFail()){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}
		
		if(mAchievements.getmFiftyParties()==50){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}

		// Nested condition: this toast needs the shared flag set and a share count of exactly 1.
		if(mAchievements.getmSharedApp())
		if(mAchievements.getmSharedTimes() == 1){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}

		if(mAchievements.getmSharedTimes()==50){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}

		mAchievements.getmLikeSyviRo().booleanValue();
		
		if(mAchievements.getmThirtyMultiParties()==30){
			Toast.makeText(this, "Félicitations !\nVous venez de débloquer un nouveau badge !", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fin_de_partie, menu);
		return true;
	}

	Facebook facebook = new Facebook("App ID");
	/**
	 * Uses the opponent's final score and give-up flag from WaitingActivitySingleton to pick the
	 * outcome, credit Roll'Monnaie locally and bump one counter on the Parse user. The lose and
	 * win branches both require no give-up, so a give-up always reaches the third branch whatever
	 * the scores.
	 */
	private void calculNewSolde() {
		/**
		 * User Lose
		 * */
		if (mScoreTotal < WaitingActivitySingleton.getInstance().getmChallengerFinalScore()
				&& !WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			//verifier si la valeur de la clé gameOvers est déjà défini 
			//si c'est le cas alors il suffit de l'incrémenter
			ParseQuery<ParseUser> query = ParseUser.getQuery();
		    // Looks up the Parse user whose fbId equals the logged-in user's; the fetch runs in
		    // the background and its callback may arrive after onCreate has returned.
		    query.whereEqualTo("fbId", (String)ParseUser.getCurrentUser().get("fbId"));
		    query.getFirstInBackground(new GetCallback<ParseUser>() {
		      @Override
		      public void done(ParseUser user, ParseException e) {
		        // Incremented only when the fetch succeeds and gameOvers already exists on the
		        // user; otherwise nothing changes and no error is reported.
		        if (e == null && user.containsKey("gameOvers")) {
		        	user.put("gameOvers",user.getInt("gameOvers")+1);
		        	user.saveInBackground();
		        }
		        	  
		      }
		    });
		    
		        
		} else if (mScoreTotal > WaitingActivitySingleton.getInstance().getmChallengerFinalScore()
				&& !WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			/**
			 * Augmenter le solde du challengé d'un nombre égal à la somme de
			 * Rollmonnaie entre ses bonnes réponses et celles du challengé
			 * */
			
			mNewSolde = mDataSaver.getmRollMonnaie() + mScoreTotal + WaitingActivitySingleton.getInstance().getmChallengerFinalScore();
			//Rendre persistante cette nouvelle valeur de RollMonnaie
			mDataSaver.setmRollMonnaie(mNewSolde);
			// Win: the balance grows by both scores, e.g. a saved 500 with scores 120 against 80
			// gives 500 + 120 + 80 = 700, written back through updateDataToSave.
			getDataBaseHelper().updateDataToSave(mDataSaver);
			
			/*
			 * incrementer la clé victories
			*/
			ParseQuery<ParseUser> query = ParseUser.getQuery();
		    query.whereEqualTo("fbId", (String)ParseUser.getCurrentUser().get("fbId"));
		    query.getFirstInBackground(new GetCallback<ParseUser>() {
		      @Override
		      public void done(ParseUser user, ParseException e) {
		        // Same rule as gameOvers: victories is incremented only when it already exists.
		        if (e == null && user.containsKey("victories")) {
		        	user.put("victories",user.getInt("victories")+1);
		        	user.saveInBackground();
		        }		
		      }
		    });
		    
			
		} else if (WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			/**
			 * challenger has give up 
			 * 
			 * Augmenter le solde du challenger : (1000 roll monnaie + Score total)
			 * */
			
			mDataSaver = getDataBaseHelper().querySavedData();
			
			// Give-up: the balance is re-read from the database instead of taken from the intent,
			// then credited with the player's own score plus a flat 1000, e.g. 500 + 60 + 1000 =
			// 1560; the opponent's score is not added.
			mNewSolde = mDataSaver.getmRollMonnaie() + mScoreTotal+1000;
			//Rendre persistante cette nouvelle valeur de RollMonnaie
			mDataSaver.setmRollMonnaie(mNewSolde);
			getDataBaseHelper().updateDataToSave(mDataSaver);
			
			/*
			 * incrementer la clé victories
			*/
			ParseQuery<ParseUser> query = ParseUser.getQuery();
		    query.whereEqualTo("fbId", (String)ParseUser.getCurrentUser().get("fbId"));
		    query.getFirstInBackground(new GetCallback<ParseUser>() {
		      @Override
		      public void done(ParseUser user, ParseException e) {
		        if (e == null && user.containsKey("victories")) {
		        	user.put("victories",user.getInt("victories")+1);
		        	user.saveInBackground();
		        }
		        	  
		      }
		    });
		    
		        
		} else if ((mScoreTotal == WaitingActivitySingleton.getInstance().getmChallengerFinalScore())
				&& !WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			/**
			 * If scores are equal take in consider the number of correct
			 * answers of the opponents
			 * */
			
			if (mBonnesReponses == WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
				/**
				 * their RollMonnaie's solde increase with to incremented score
				 * */
				mNewSolde = mDataSaver.getmRollMonnaie() + mScoreTotal + WaitingActivitySingleton.getInstance().getmChallengerFinalScore();
				//Rendre persistante cette nouvelle valeur de RollMonnaie
				mDataSaver.setmRollMonnaie(mNewSolde);
				// Tie on score and on correct answers: credited like a win, e.g. 300 + 90 + 90 =
				// 480.
				getDataBaseHelper().updateDataToSave(mDataSaver);
				
				
			} else if (mBonnesReponses >= WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
				// Equality was handled above, so the outer >= only passes when there are strictly
				// more correct answers and this inner test always holds. With fewer correct
				// answers neither branch runs and the balance stays as saved.
				if (mBonnesReponses > WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
					/**
					 * If the second customer number of correct answers is
					 * greater than the opponent, then automatically its number
					 * of correct answers are considered
					 * */
					mNewSolde = mDataSaver.getmRollMonnaie() + mScoreTotal + WaitingActivitySingleton.getInstance().getmChallengerFinalScore();
					//Rendre persistante cette nouvelle valeur de RollMonnaie
					mDataSaver.setmRollMonnaie(mNewSolde);
					getDataBaseHelper().updateDataToSave(mDataSaver);
					
					
				}
			}
			
			/*
			 * incrementer la clé draws
			*/
			ParseQuery<ParseUser> query = ParseUser.getQuery();
		    query.whereEqualTo("fbId", (String)ParseUser.getCurrentUser().get("fbId"));
		    query.getFirstInBackground(new GetCallback<ParseUser>() {
		      @Override
		      public void done(ParseUser user, ParseException e) {
		        // Any score tie counts as a draw on the Parse user, whichever way correct answers
		        // compared, and only when draws already exists.
		        if (e == null && user.containsKey("draws")) {
		        	user.put("draws",user.getInt("draws")+1);
		        	user.saveInBackground();
		        }
		        	  
		      }
		    });
		    
		}

	}

	/**
	 * Sends the challenge to the opponent: installations whose Owner is the user with fbId mFbId
	 * receive a payload carrying the sender's fbId and the question-id string. The same string is
	 * stored in WaitingActivitySingleton for the waiting screen. mTab and mMyData are overwritten
	 * on every call.
	 */
	public void sendChallenge() {
		// Envoie du challenge au challengé
				mCurrentUser = ParseUser.getCurrentUser();

				// Peut on utiliser les mêmes questions ? oui
				// A chaque question est associé un Id
				getTabIdOfRandomQuestions();
				convertArrayToString();
		
				ParseQuery<ParseUser> query = ParseUser.getQuery();
				query.whereEqualTo("fbId", mFbId);
				WaitingActivitySingleton.getInstance().setmStringQuestions(mTab);
				ParseQuery<ParseInstallation> matchQuery = ParseInstallation
						.getQuery();

				// Installations are matched through their Owner pointer against the user query, so
				// every installation owned by that user is targeted.
				matchQuery.whereMatchesQuery("Owner", query);

				try {
					mMyData = new JSONObject();
					mMyData.put("alert", "Defi");
					mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
					mMyData.put("badge", 1);
					mMyData.put("content-available", 1);
					mMyData.put("t", 0);
					/*
					 * fbId: identifiant Facebook de l'utilisateur actuellement connecté,
					 * envoyé au challengé afin qu'il sache qui le défie
					 */
					mMyData.put("fbId", mCurrentUser.get("fbId"));
					/*
					 * q: string contenant les id des questions ex: "228, 152, 114, 389, 44"
					 */
					mMyData.put("q", mTab);
				} catch (JSONException e) {
					// A JSON failure is only logged; the push below is still sent with whatever
					// fields were added before it.
					e.printStackTrace();
				}

				ParsePush push = new ParsePush();
				push.setQuery(matchQuery);
				push.setData(mMyData);
				// Sent in the background with no callback, so delivery failures are not surfaced
				// here.
				push.sendInBackground();
		
	}

	/**
	 * Copies ids by position, e.g. questions with ids 7, 9, 4 into a 5-slot array give 7, 9, 4, 0,
	 * 0; a list longer than the array throws ArrayIndexOutOfBoundsException.
	 */
	public void getTabIdOfRandomQuestions() {

		for(int index = 0; index<mRandomQuestions.size(); index++){
			mTabIdQuestions[index] = mRandomQuestions.get(index).getmId();
		}
	}

	public void convertArrayToString() {

		// Arrays.toString yields "[7, 9, 4]"; removing both brackets leaves "7, 9, 4", the
		// comma-and-space form carried in the push.
		mTab = Arrays.toString(mTabIdQuestions);
		mTab = mTab.replaceAll("\\[", "").replaceAll("\\]", "");

	}

	private void shareIt() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Built from the correct-answer count and score, e.g. 12 and 340 give "Je viens d'obtenir
		// 12/18 ... et 340 Roll'Monnaie !".
		String shareBody = "Je viens d'obtenir " + Integer.toString(mBonnesReponses) + "/18" 
				+ " " + " au quiz \nRoll'Coquin et "+Integer.toString(mScoreTotal) 
				+ " Roll'Monnaie ! " 
				+ "\nDes thémes, des questions et des défis à relever ! \nOserez-vous me défier ?\n www.bit.ly/OUS2H9" ;
		
		
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Oseras-tu me défier à Roll'Coquin ?");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		// The chooser lets the user pick the receiving app on each share.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	public void bindViews() {
		mTvMsgFinDePartie = (TextView) findViewById(R.id.textViewMsgFinDePartie);
		mImgBgCoeurFinDePartie = (ImageView) findViewById(R.id.imageViewBgCoeurFinPArtieMulti);
		mTvPlusBonus = (TextView) findViewById(R.id.textViewVousAvezGgFinPartiePlusBonus);
		mTvGagne = (TextView) findViewById(R.id.textViewVousAvezGgFinPartie);
		mTvRollMonnaie = (TextView) findViewById(R.id.textViewRollMonnaieFinPartie);
		mTvRM = (TextView) findViewById(R.id.textViewRmTotalFinPartie);
		mButtonPartage = (Button) findViewById(R.id.buttonPartageScoreFinPartie);
		mButtonBoutique = (Button) findViewById(R.id.buttonAccederBoutique);
		mButtonRejouer = (Button) findViewById(R.id.buttonRejouer);
		mButtonRetourAccueil = (Button) findViewById(R.id.buttonRetourAccueil);
		mButtonChangerChallenger = (Button) findViewById(R.id.buttonChangerChallenger);
		mTvNewSolde = (TextView) findViewById(R.id.textViewNewSolde);
		mTvVosJoker = (TextView) findViewById(R.id.textViewVosJokers);
		mTvRollMonnaieNewSolde = (TextView) findViewById(R.id.textViewRollMonnaieFinPartieNewSolde);
		mTvRmNewSolde = (TextView) findViewById(R.id.textViewRmTotalFinPartieNewSolde);
		mTvNbrJoker50_50 = (TextView) findViewById(R.id.textViewJoker50);
		mTvNbrJokerReplace = (TextView) findViewById(R.id.textViewJokerReplace);
		mTvNbrJokerRalenti = (TextView) findViewById(R.id.textViewJokerRalenti);
		mTvNbrJokerBonneRep = (TextView) findViewById(R.id.textViewJokerBonrep);
		mTvNbrJokerX2 = (TextView) findViewById(R.id.textViewJokerX2);

	}
	
	
	
	
	/**
	 * Needs bindViews to have run; the typefaces are static fields of RollCoquinApplication.
	 */
	public void setFonts() {
		mTvMsgFinDePartie.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvPlusBonus.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvGagne.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvRollMonnaie.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRM.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mButtonPartage.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonBoutique.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonRetourAccueil.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonRejouer.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mButtonChangerChallenger.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvNewSolde.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvRollMonnaieNewSolde.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmNewSolde.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvVosJoker.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvNbrJoker50_50.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerBonneRep.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerRalenti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerReplace.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvNbrJokerX2.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
	}

	/**
	 * Follows the same branch order as calculNewSolde so the headline matches the credit applied.
	 * The "+ n" line shows the opponent's score, the part credited beyond the player's own score.
	 */
	public void setTextsToViews() {
		
		if (mScoreTotal < WaitingActivitySingleton.getInstance().getmChallengerFinalScore()
				&& !WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			/**
			 * User Lose
			 * */
			mTvMsgFinDePartie.setTextSize(80f);
			mTvMsgFinDePartie.setText("Dommage !\n");
			mTvGagne.setText("vous auriez pu gagner");
			mButtonRejouer.setText("DEMANDER\nMA REVANCHE");
			
		} else if (mScoreTotal > WaitingActivitySingleton.getInstance().getmChallengerFinalScore()
				&& !WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			
			/**
			 * User Win
			 * */
			mTvMsgFinDePartie.setTextSize(80f);
			mTvMsgFinDePartie.setText("Felicitations\n");
			mTvGagne.setText("vous remportez");
			mTvPlusBonus.setText("+ "+WaitingActivitySingleton.getInstance().getmChallengerFinalScore()+" Roll' Monnaie");
			mButtonRejouer.setText("RELANCER\nLE DEFI");
			
			
		} else if (WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			// On give-up the headline keeps the layout's text size, and the rematch button is
			// hidden below.
			mTvMsgFinDePartie.setText("Votre adversaire\nvient d'abandonner\nla partie\n");
			mTvGagne.setText("vous remportez");
			
			mButtonRejouer.setVisibility(View.GONE);
		} else if ((mScoreTotal == WaitingActivitySingleton.getInstance().getmChallengerFinalScore())
				&& !WaitingActivitySingleton.getInstance().ismChallengerGiveUp()) {
			
			if (mBonnesReponses == WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
				mTvMsgFinDePartie.setTextSize(80f);
				mTvMsgFinDePartie.setText("Felicitations\n");
				mTvGagne.setText("vous remportez");
				mTvPlusBonus.setText("+ "+WaitingActivitySingleton.getInstance().getmChallengerFinalScore()+" Roll' Monnaie");
				mButtonRejouer.setText("RELANCER\nLE DEFI");
			} else if (mBonnesReponses < WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
				mTvMsgFinDePartie.setTextSize(80f);
				mTvMsgFinDePartie.setText("Dommage !\n");
				mTvGagne.setText("vous auriez pu gagner");
				mButtonRejouer.setText("DEMANDER\nMA REVANCHE");
				
			} else if (mBonnesReponses >= WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
				if (mBonnesReponses > WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()) {
					mTvMsgFinDePartie.setTextSize(80f);
					mTvMsgFinDePartie.setText("Felicitations\n");
					mTvGagne.setText("vous remportez");
					mTvPlusBonus.setText("+ "+WaitingActivitySingleton.getInstance().getmChallengerFinalScore()+" Roll' Monnaie");
					mButtonRejouer.setText("RELANCER\nLE DEFI");
					
				}
			}
			
		}	
		mButtonPartage.setText(R.string.chare_score);
		mButtonBoutique.setText(R.string.goto_boutique);
		mButtonRetourAccueil.setText(R.string.retour_accueil);
		mButtonChangerChallenger.setText(R.string.changer_d_adversaire);
		mTvRollMonnaie.setText(R.string.roll_monnaie);
		// Earned amount: the player's score normally, the fixed text 1000 when the opponent gave
		// up.
		if(!WaitingActivitySingleton.getInstance().ismChallengerGiveUp())
		mTvRM.setText(Integer.toString(mScoreTotal));
		
		else if(WaitingActivitySingleton.getInstance().ismChallengerGiveUp())
			mTvRM.setText("1000");
		
		mTvNewSolde.setText(R.string.new_solde);
		mTvRollMonnaieNewSolde.setText(R.string.roll_monnaie);
		// Reads the balance after calculNewSolde has applied the credit; after a loss it is the
		// unchanged saved balance.
		mTvRmNewSolde.setText(Integer.toString(mDataSaver
				.getmRollMonnaie()));
		mTvVosJoker.setText(R.string.vos_jokers);
		// Joker counts come from the same DataSaver, shown as "X" followed by the count, e.g.
		// "X3".
		mTvNbrJoker50_50.setText("X" +Integer.toString(mDataSaver.getmNbrJoker50_50()));
		mTvNbrJokerBonneRep.setText("X" +Integer.toString(mDataSaver.getmNbrJokerAutoAnswer()));
		mTvNbrJokerRalenti.setText("X" +Integer.toString(mDataSaver.getmNbrJokerSlowTime()));
		mTvNbrJokerReplace.setText("X" +Integer.toString(mDataSaver.getmNbrJokerChangeQuestion()));
		mTvNbrJokerX2.setText("X" +Integer.toString(mDataSaver.getmNbrJokerScoreX2()));
	}
}
