package com.syviro.coquin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractActivity;
import com.syviro.coquin.adapters.ListQuestionMultiAdapter;
import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results screen of a multiplayer game. The user's results come from intent extras and the
 * challenger's from WaitingActivitySingleton. A challenger final score of -1 means the challenger
 * has not finished yet. The screen waits behind the progress bar until
 * onChallengerFinalScoreReception arrives.
 */
public class CalculDuScoreJeuMultiActivity extends AbstractActivity 
											implements JeuListener{
	
	private ListView mLvQuestions;
	private TextView mTvQuestionNumber;
	private TextView mTvQuestionBonneRep, mTvQuestionBadRep;
	private TextView mTvInfo;
	private TextView mTvReponse, mTvAccesReffuse;
	private TextView mTvUserScore, mTvChallengerScore;
	private TextView mTvRM, mTvTextRollMonnaie;
	private ImageButton mImgButtonQuitter;
	private ImageButton mButtonSuivant;
	private ProgressBar mProgressBarScore;
	
	private Achievements mAchievements;

	private int mUserGoodAnswers;
	private int mUserScore;
	
	private ArrayList<RollQuestion> mQuizQestions;
	
	private DataSaver mDataSaver;
	/**
	 * Sized for the 18 questions shown as "/18". When extras are present, these arrays are
	 * replaced by the ones in the bundle.
	 */
	private int[] mTabUserAnswers = new int[Constants.NBR_QUESTIONS_TOTAL];
	private int[] mUserUseOfSlowTimer = new int[Constants.NBR_QUESTIONS_TOTAL];
	private int[] mUserUseOfScoreX2 = new int[Constants.NBR_QUESTIONS_TOTAL];
	private int[] mTabUserMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];
	
	private int mChallengerFinalScore;
	private int mChallengerGoodAnswers;
	private int[] mTabChallengerAnswers = new int[Constants.NBR_QUESTIONS_TOTAL];//utilise seulement dans l'adapter de la listview
	private int[] mTabChallengerMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];//utilise seulement dans l'adapter de la listview
	
	private ParseUser mCurrentUser = ParseUser.getCurrentUser();
	private String mFbId;
	
	private JSONObject mMyData;

	/**
	 * Leaving with Back counts as giving up: the challenger is notified, and 1000 Roll'Monnaie is
	 * removed with a floor of 0. For example, 2500 becomes 1500, while 1000 or 600 becomes 0.
	 */
	@Override
	public void onBackPressed() {
		// push destine au challenger
		sendGiveUpPush();
		
		// on retire les points de son score
		if(mDataSaver.getmRollMonnaie()-1000 > 0){
			mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()-1000);
			getDataBaseHelper().updateDataToSave(mDataSaver);
		}else{
			// si on a moins de mille roll monnaie, on les passe à 0
			mDataSaver.setmRollMonnaie(0);
			getDataBaseHelper().updateDataToSave(mDataSaver);
		}
		
		// aller dans l'activity printipale
		Intent intentGiveUp = new Intent(this, MainActivity.class);
		startActivity(intentGiveUp);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calcul_du_score_jeu_multi);
		
		// Registered so that onChallengerFinalScoreReception and onChallengerGiveUp reach this
		// screen.
		WaitingActivitySingleton.getInstance().setmListener(this);
		
		/**
		 * definition des variables de cette activite
		 */
		bindViews();
		
		// set des fonts
		setFonts();
		
		/**
		 * recuperation des infos envoyees par l'activite du jeu,
		 * les resultats du challenger sont recuperes depuis WaitingActivitySingleton
		 */
		Bundle bundle = getIntent().getExtras();
		// The keys must match the ones the game screen puts in the intent. Without extras, the
		// fields keep their defaults: arrays of 18 zeros, a null question list and a null
		// DataSaver.
		if(bundle != null) {
			mUserGoodAnswers = bundle.getInt("nbrBonnesReponses");
			mUserScore = bundle.getInt("score total");
			mTabUserAnswers = bundle.getIntArray("user answer");
			mUserUseOfSlowTimer = bundle.getIntArray("test if joker slow time is used");
			mUserUseOfScoreX2 = bundle.getIntArray("test if joker ScoreX2 is used");
			mTabUserMultiplicateur = bundle.getIntArray("tableau du multiplicateur de points");
			mQuizQestions = (ArrayList<RollQuestion>) getIntent().getExtras().get("rollquestions");
			mDataSaver = (DataSaver) getIntent().getExtras().get("send saved data");
			mFbId = bundle.getString("challengerFbId");
		}
		
		// Read once here; a later score arrives through onChallengerFinalScoreReception.
		mChallengerFinalScore = WaitingActivitySingleton.getInstance().getmChallengerFinalScore();
		mChallengerGoodAnswers = WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses();
		mTabChallengerAnswers = WaitingActivitySingleton.getInstance().getmTabChallengerAnswers();
		mTabChallengerMultiplicateur = WaitingActivitySingleton.getInstance().getmTabMultiplicateur();
		
		ListQuestionMultiAdapter myAdapter = new ListQuestionMultiAdapter(CalculDuScoreJeuMultiActivity.this, 
																		  mQuizQestions,
																		  mTabUserAnswers,
																		  mTabChallengerAnswers,
																		  mTabUserMultiplicateur,
																		  mTabChallengerMultiplicateur);
		
		mLvQuestions.setAdapter(myAdapter);
		
		// set du texte de ce layout
		setTexts();
	
		// dialog box pour les infos supp
    	final Dialog dialogInfo = showDialogMoreInformation();
    	
    	// position indexes both mTabUserAnswers and mQuizQestions. The single dialog is reused for
    	// every click, so only the shown container is refreshed. A valid answer outside 1 to 3
    	// leaves mTvReponse with the previous text.
    	mLvQuestions.setOnItemClickListener(
    			new AdapterView.OnItemClickListener() {
    				
    				@Override
					public void onItemClick(AdapterView<?> parent, View vue,
											final int position, long id) {
						
    					View vGoodAnswer = dialogInfo.findViewById(R.id.containerBonneRep);
    					View vBadAnswer = dialogInfo.findViewById(R.id.containerMauvaiseRep);
    					
    					// position starts at 0 and is shown plus one, so the first row is numbered
    					// 1.
    					mTvQuestionNumber.setText(new StringBuilder().append(getString(R.string.question))
    																 .append(Integer.toString(position+1)).toString());
    					
    					// si ce que l'user a repondu correspond a getmValidAnswer()
    					if(mTabUserAnswers[position] == mQuizQestions.get(position).getmValidAnswer()){
    						
    						mTvQuestionBonneRep.setText(mQuizQestions.get(position).getmQuestion());
    						
    						mTvInfo.setText(mQuizQestions.get(position).getmInfosSupp());
    						
    						// recherche de la valeur de getMvalidAnswer
    						if(mQuizQestions.get(position).getmValidAnswer() == 1){
    							mTvReponse.setText(mQuizQestions.get(position).getmAnswer1());
    							
    						}else if(mQuizQestions.get(position).getmValidAnswer() == 2){
    							mTvReponse.setText(mQuizQestions.get(position).getmAnswer2());
    							
    						}else if(mQuizQestions.get(position).getmValidAnswer() == 3){
    							mTvReponse.setText(mQuizQestions.get(position).getmAnswer3());
    						}
    						
    						// dont forget to show vbonne rep
							vGoodAnswer.setVisibility(View.VISIBLE);
    						vBadAnswer.setVisibility(View.GONE);
    						
    						dialogInfo.show();
    					}else {						
    						
    						mTvQuestionBadRep.setText(mQuizQestions.get(position).getmQuestion());
    						
    						mTvAccesReffuse.setText(getString(R.string.acces_denied));
    						
    						// dont forget to show vbad rep
    						vGoodAnswer.setVisibility(View.GONE);
    						vBadAnswer.setVisibility(View.VISIBLE);
    						
    						dialogInfo.show();
						}

						//bouton quitter de la custom dialogbox
						mImgButtonQuitter.setOnClickListener(new View.OnClickListener() {
			                public void onClick(View v) {
			                	dialogInfo.dismiss();
			                }
			            });
					}

				}
			);
    	
    	// This button is made visible only once the challenger's score is known, in setTexts or
    	// onChallengerFinalScoreReception.
    	mButtonSuivant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            	Intent intentFinPartieMulti = new Intent(CalculDuScoreJeuMultiActivity.this, FinDePartieJeuMultiActivity.class);
				
            	// on envoie vers la page de fin de parti le nombre de bonnes reponses et le score dernier niveau compris
            	intentFinPartieMulti.putExtra("nbrBonnesReponses", mUserGoodAnswers);
            	// This key differs from the "score total" key read in onCreate; it must match what
            	// FinDePartieJeuMultiActivity reads.
            	intentFinPartieMulti.putExtra("score total à la fin d'une partie", mUserScore);
            	intentFinPartieMulti.putExtra("send saved data", mDataSaver);
            	intentFinPartieMulti.putExtra("challengerFbId", mFbId);
            	
				startActivity(intentFinPartieMulti);
				finish();

            }
          });
		
	}
	
	/**
	 * la dialogBox pour les informations supplementaires
	 */
	private Dialog showDialogMoreInformation() {
		// dialog box pour les infos supp
    	final Dialog dialogInfo = new Dialog(this, R.style.CustomTheme2);
    	// pas de barre de titre
    	dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// requestWindowFeature must come before setContentView, otherwise Android throws.
    	dialogInfo.setContentView(R.layout.dialobbox_question_more_informations);
    	
    	// on remplit l'ecran
    	dialogInfo.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		/**
		 * definition des composants graphiques du custom layou de la dialog box
		 */
    	// le boutonquitter
    	mImgButtonQuitter = (ImageButton)dialogInfo.findViewById(R.id.imageButtonQuitterInfoSupp);
    	//textview
    	mTvQuestionNumber = (TextView)dialogInfo.findViewById(R.id.textViewNumeroQuestion);
    	mTvQuestionBonneRep = (TextView)dialogInfo.findViewById(R.id.textViewQuestionBonneRep);
    	mTvQuestionBadRep = (TextView)dialogInfo.findViewById(R.id.textViewQuestionBadRep);
    	mTvReponse = (TextView)dialogInfo.findViewById(R.id.textViewReponse);
    	mTvAccesReffuse = (TextView)dialogInfo.findViewById(R.id.textViewAccesDenied);
    	mTvInfo = (TextView)dialogInfo.findViewById(R.id.textViewInfoSupplementaires);
    	mTvInfo.setMovementMethod(new ScrollingMovementMethod());
		
		mTvQuestionNumber.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvQuestionBonneRep.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvQuestionBadRep.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvReponse.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvAccesReffuse.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvInfo.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		
		// Built once in onCreate. The m* view fields then point into this one dialog, which each
		// list click fills and shows.
		return dialogInfo;
	}
	
	public void bindViews() {		
		mProgressBarScore = (ProgressBar) findViewById(R.id.progressBarScore);
		mLvQuestions = (ListView) findViewById(R.id.lvListeQuestion);
		mButtonSuivant = (ImageButton) findViewById(R.id.imageButtonSuivantMulti);
		mTvChallengerScore = (TextView) findViewById(R.id.textViewChallengerScore);
		mTvUserScore = (TextView) findViewById(R.id.textViewUserScore);
		mTvRM = (TextView) findViewById(R.id.textViewRmTotalMulti);
		mTvTextRollMonnaie = (TextView) findViewById(R.id.textViewRollMonnaieMulti);
	}

	public void setFonts() {
		
		mTvUserScore.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvChallengerScore.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvRM.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvTextRollMonnaie.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		
	}
	
	/**
	 * affichage des scores de l'user et, s'il est connu, du challenger
	 */
	public void setTexts() {
		
		// -1 from the singleton keeps the challenger score hidden and the progress bar shown.
		mTvUserScore.setText("vous : "+mUserGoodAnswers+"/18");
		mTvRM.setText(Integer.toString(mUserScore));
		
		// dans le cas ou le challenger a deja termine sa partie
		if(mChallengerFinalScore != -1){
			// on le rend visible
			mProgressBarScore.setVisibility(View.GONE);
			mTvChallengerScore.setVisibility(View.VISIBLE);			
			mButtonSuivant.setVisibility(View.VISIBLE);
			
			mTvChallengerScore.setText("votre adversaire : "+mChallengerGoodAnswers+"/18");
		}

	}
	
	/**
	 * on envoie un push au challenger qui l'avertit que l'user abandonne la partie
	 */
	public void sendGiveUpPush(){
		// constructeur de la requette
		mCurrentUser = ParseUser.getCurrentUser();
	    // Targets the installations whose Owner is a user with fbId equal to mFbId. The payload
	    // carries the sender's own fbId and "t" set to 5. If a JSONException occurs, the push is
	    // still sent with the fields put before it.
	    ParseQuery<ParseUser> query = ParseUser.getQuery();
	    
	    // veritfie dans la table des utilisateurs qui a le meme fbid que l'id du challenger
	    query.whereEqualTo("fbId", mFbId);
	    
	    // pour chaque ligne de la table des installations
	    ParseQuery<ParseInstallation> matchQuery = ParseInstallation.getQuery();
	    
	    // ou on match l'owner de l'installation avec la query
	    matchQuery.whereMatchesQuery("Owner", query);

	    try {
	    	
	    	mMyData = new JSONObject();
			mMyData.put("action", "com.syviro.coquin.UPDATE_STATUS");
			mMyData.put("badge", 1);
			mMyData.put("content-available", 1);
			mMyData.put("fbId", mCurrentUser.get("fbId"));
			mMyData.put("t", 5);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ParsePush push = new ParsePush();
		push.setQuery(matchQuery);
		push.setData(mMyData);
		// Sent in the background with no result checked, so onBackPressed continues at once.
		push.sendInBackground();
	}

	@Override
	public void onGameFinished(int[] tabUserAnswer, DataSaver ds, int nbrBnnRep,
			int[] tabMultiplicateur, int scoreFinal,
			ArrayList<RollQuestion> questions, int[] useOfSlowTime,
			int[] useOfScoreX2, Handler slowTimeBonusTimeReceiverHandler,
			Runnable slowTimeBonusTimeReceiverRunnable) {
		
	}

	@Override
	public void onHalfTimeReached(JeuFragment.MyTimer timer, int nbrBonnesReponses) {
		
	}

	@Override
	public void onGameStarted(ImageView img) {
		
	}

	@Override
	public int onHalfTimeChallengerScore(int nbrBnnRep) {
		return 0;
	}

	/**
	 * bindViews only fetches the same views again. The adapter is rebuilt with the challenger
	 * arrays read fresh from the singleton, since those in onCreate may predate the final score.
	 */
	@Override
	public void onChallengerFinalScoreReception() {
				
		bindViews();
		
		// on affiche le score de l'autre user et on cache la progress bar
		mProgressBarScore.setVisibility(View.GONE);
		mButtonSuivant.setVisibility(View.VISIBLE);
		mTvChallengerScore.setVisibility(View.VISIBLE);
		// on change le texte de son score
		mTvChallengerScore.setText("votre adversaire : "+WaitingActivitySingleton.getInstance().getmChallengerNbrBonnesReponses()+"/18");
		
		// le resultat de la questions suivant dans la listview
		
		ListQuestionMultiAdapter myAdapter = new ListQuestionMultiAdapter(this, 
				  														  mQuizQestions,
				  														  mTabUserAnswers,
				  														  WaitingActivitySingleton.getInstance().getmTabChallengerAnswers(),
				  														  mTabUserMultiplicateur,
				  														  WaitingActivitySingleton.getInstance().getmTabMultiplicateur());

		mLvQuestions.setAdapter(myAdapter);
		
	}

	@Override
	public ArrayList<RollQuestion> getQuestionsFromDb() {
		return null;
	}

	@Override
	public void onChallengeAccepted() {
		
	}

	@Override
	public void onChallengeRefused() {
		
	}

	@Override
	public void onChallengerNotReady() {
		
	}

	/**
	 * Goes to the end screen without extras, unlike the Suivant button, and without removing
	 * Roll'Monnaie.
	 */
	@Override
	public void onChallengerGiveUp() {
		
		// on passe a la page de fin de partie
		Intent intentGiveUp = new Intent(this, FinDePartieJeuMultiActivity.class);
		startActivity(intentGiveUp);
		finish();
		
	}

	@Override
	public void onChangeBoutiqueTabReached() {
		
	}
	
}
