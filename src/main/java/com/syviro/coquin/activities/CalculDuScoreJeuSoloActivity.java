/*
 * Shows the end-of-game summary for a solo quiz. It reads the good-answer count, score,
 * per-question answers, joker usage and multipliers from the launching intent, records
 * achievements and credits the score to the saved Roll'Monnaie balance on first creation only,
 * then lists every question. Tapping a row opens one shared full-screen dialog showing either the
 * correct answer with extra information or a refusal message. The dialog's views are stored in
 * fields by showDialogMoreInformation, so that method must run before any item click. The next
 * button forwards the count, score and saved data to FinDePartieJeuSoloActivity and closes this
 * screen.
 */
package com.syviro.coquin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractActivity;
import com.syviro.coquin.adapters.ListQuestionSoloAdapter;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

public class CalculDuScoreJeuSoloActivity extends AbstractActivity {
	
	private TextView mTvScore,mTvVotreScore,mTvRmTotal,mTvRollMonnaie;
	/**
	 * These views belong to the question dialog, not the activity layout, and stay null until
	 * showDialogMoreInformation binds them.
	 */
	private TextView mTvQuestionNumber,mTvQuestionBonneRep,mTvQuestionBadRep,mTvReponse,mTvAccesReffuse,mTvInfo;
	private ImageButton mImgButtonSuivant,mImgButtonQuitter;
	private ArrayList<RollQuestion> mQuizQestions;
	/**
	 * Each array has one slot per question, indexed like mQuizQestions; when extras are present
	 * the preallocated arrays are replaced by the intent's arrays, so their length then follows
	 * the sender.
	 */
	private int mBonnesReponses,mScoreTotal,
	mTabAnswersUser[]=new int[Constants.NBR_QUESTIONS_TOTAL],mUseOfSlowTimer[]=new int[Constants.NBR_QUESTIONS_TOTAL],mUseOfScoreX2[]=new int[Constants.NBR_QUESTIONS_TOTAL],mTabMultiplicateur[]=new int[Constants.NBR_QUESTIONS_TOTAL];
	private ListView mLvQuestions;
	private Achievements mAchievements;
	private DataSaver mDataSaver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calcul_du_score);
		bindViews();
		setFonts();
		
		
		
		// With no extras the counts stay zero and mQuizQestions and mDataSaver stay null, so this
		// screen must be started with all of these extras, above all the saved data used for the
		// balance update.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			mBonnesReponses=bundle.getInt("nbrBonnesReponses");
			mScoreTotal=bundle.getInt("score total");
			mTabAnswersUser=bundle.getIntArray("user answer");
			mUseOfSlowTimer=bundle.getIntArray("test if joker slow time is used");
			mUseOfScoreX2=bundle.getIntArray("test if joker ScoreX2 is used");
			mTabMultiplicateur=bundle.getIntArray("tableau du multiplicateur de points");
			
			//recuperation des question du jeu de cet instance
			mQuizQestions=(ArrayList<RollQuestion>)getIntent().getExtras().get("rollquestions");
			//recuperation des donnees sauvegardees
			mDataSaver=(DataSaver)getIntent().getExtras().get("send saved data");	
		}
		
		//gestion des achievements
		mAchievements=getDataBaseHelper().queryFromAchievements();
		// A screen recreated (e.g. rotated) keeps what its first creation counted and credited.
		if(savedInstanceState==null){
		// A perfect game raises the perfect-game counter, capped at 3, so a fourth perfect game
		// leaves it at 3; a game with zero good answers sets the epic-fail flag, written only
		// while it is still false.
		if(mBonnesReponses==Constants.NBR_QUESTIONS_TOTAL && mAchievements.getmThreePerfectParties()<3){
			mAchievements.setmThreePerfectParties(mAchievements.getmThreePerfectParties()+1);
		}else if(mBonnesReponses==0 && mAchievements.getmEpicFail()!=true){
			mAchievements.setmEpicFail(true);
		}
		//mise a jour de cet achivement dans la DB
		
		mAchievements.setmFiftyParties(mAchievements.getmFiftyParties()+1);
		// The games-played counter is incremented once per game, whatever the result, and saved
		// together with the other achievement changes.
		getDataBaseHelper().updateAchievements(mAchievements);
	//fin de la gestion des achievements
		
		//mise a jour du solde Roll'monnaie dans la base de donnee 
		mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie()+mScoreTotal);
		// The balance grows by the full score, e.g. a saved 200 plus a score of 45 gives 245, and
		// this same object is then handed to the next screen.
		getDataBaseHelper().updateDataToSave(mDataSaver);
		}
				
		//setting the text views
		mTvScore.setText(mBonnesReponses+ getString(R.string.nbr_total_answers));
		mTvRmTotal.setText(Integer.toString(mScoreTotal));
		
		// The adapter gets the same per-question arrays, so row i pairs question i with answer i,
		// joker flags i and multiplier i.
		ListQuestionSoloAdapter myAdapter=new ListQuestionSoloAdapter(this,mQuizQestions,mTabAnswersUser,mUseOfSlowTimer,mUseOfScoreX2,mTabMultiplicateur);
		mLvQuestions.setAdapter(myAdapter);		
		
		
		
		// Built once and reused for every tap; building it here also binds the dialog's views into
		// the fields the click listener below reads.
		final Dialog dialogInfo=showDialogMoreInformation();
			
		mLvQuestions.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// Exactly one of these two containers is made visible on each tap, which picks the
				// good-answer or bad-answer layout.
				View vGoodAnswer=dialogInfo.findViewById(R.id.containerBonneRep);
				View vBadAnswer=dialogInfo.findViewById(R.id.containerMauvaiseRep);
				
				//Illustration de la question
				mTvQuestionNumber.setText(getString(R.string.question)+Integer.toString(position+1));
				
				
				// An answer counts as correct when the stored choice equals the question's
				// valid-answer number.
				if(mTabAnswersUser[position]==mQuizQestions.get(position).getmValidAnswer()){/*bonne reponse*/
					
					mTvQuestionBonneRep.setText(mQuizQestions.get(position).getmQuestion());
					mTvInfo.setText(mQuizQestions.get(position).getmInfosSupp());
					// Valid answers 1 to 3 map to the three answer texts; any other value leaves
					// mTvReponse showing whatever it held before.
					if(mQuizQestions.get(position).getmValidAnswer()==1){
						mTvReponse.setText(mQuizQestions.get(position).getmAnswer1());
					}else if(mQuizQestions.get(position).getmValidAnswer()==2){
						mTvReponse.setText(mQuizQestions.get(position).getmAnswer2());
					}else if(mQuizQestions.get(position).getmValidAnswer()==3){
						mTvReponse.setText(mQuizQestions.get(position).getmAnswer3());
					}
					
					vGoodAnswer.setVisibility(View.VISIBLE);
					vBadAnswer.setVisibility(View.GONE);
					dialogInfo.show();
				}else{
					/*mauvaise reponse*/
					
					mTvQuestionBadRep.setText(mQuizQestions.get(position).getmQuestion());
					mTvAccesReffuse.setText(getString(R.string.acces_denied));
					
					vGoodAnswer.setVisibility(View.GONE);
					vBadAnswer.setVisibility(View.VISIBLE);
					dialogInfo.show();
				}
				

				// The close listener is set again on each tap, replacing the previous one with the
				// same dismiss action.
				mImgButtonQuitter.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogInfo.dismiss();
						
					}
				});
			}
		});
		
		
		
		mImgButtonSuivant.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On first creation mDataSaver already carries the credited balance when it is
				// passed on.
				Intent intentFinPartie= new Intent(CalculDuScoreJeuSoloActivity.this,FinDePartieJeuSoloActivity.class);
				intentFinPartie.putExtra("nbrBonnesReponses", mBonnesReponses);
				intentFinPartie.putExtra("score total à la fin d'une partie", mScoreTotal);
				intentFinPartie.putExtra("send saved data", mDataSaver);
				
				CalculDuScoreJeuSoloActivity.this.startActivity(intentFinPartie);
				// Calling finish after startActivity removes this summary from the back stack, so
				// Back does not return to it.
				CalculDuScoreJeuSoloActivity.this.finish();
				
			}
		});
		
		
	}

	private Dialog showDialogMoreInformation() {
		
		
		final Dialog dialogInfo= new Dialog(this,R.style.CustomTheme2);		
		dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogInfo.setContentView(R.layout.dialobbox_question_more_informations);
		// Stretching the window to match its parent makes the dialog cover the whole screen.
		dialogInfo.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		mImgButtonQuitter = (ImageButton) dialogInfo.findViewById(R.id.imageButtonQuitterInfoSupp);
		mTvQuestionNumber = (TextView) dialogInfo.findViewById(R.id.textViewNumeroQuestion);
		mTvQuestionBonneRep = (TextView) dialogInfo.findViewById(R.id.textViewQuestionBonneRep);
		mTvQuestionBadRep = (TextView) dialogInfo.findViewById(R.id.textViewQuestionBadRep);
		mTvReponse = (TextView) dialogInfo.findViewById(R.id.textViewReponse);
		mTvAccesReffuse = (TextView) dialogInfo.findViewById(R.id.textViewAccesDenied);
		mTvInfo = (TextView) dialogInfo.findViewById(R.id.textViewInfoSupplementaires);
		// ScrollingMovementMethod lets long extra information scroll inside its TextView.
		mTvInfo.setMovementMethod(new ScrollingMovementMethod());

		
		mTvQuestionNumber.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvQuestionBonneRep.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvQuestionBadRep.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvReponse.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvAccesReffuse.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvInfo.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);

		
		return dialogInfo;
	}

	/**
	 * Must run after setContentView, because findViewById searches the current layout; setFonts
	 * relies on these fields.
	 */
	public  void bindViews(){
		mImgButtonSuivant=(ImageButton) findViewById(R.id.imageButtonSuivant);
		
		
		mTvVotreScore=(TextView) findViewById(R.id.textViewVotreScore);
		mTvScore=(TextView) findViewById(R.id.textViewScore);
		mTvRmTotal=(TextView) findViewById(R.id.textViewRmTotal);
		mTvRollMonnaie=(TextView) findViewById(R.id.textViewRollMonnaie);
		
		mLvQuestions=(ListView) findViewById(R.id.lvListeQuestion);
	}

	public  void setFonts(){
		mTvVotreScore.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvScore.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvRmTotal.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaie.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		
		// Sizes are in scaled pixels, the unit setTextSize(float) uses.
		mTvVotreScore.setTextSize(65);
		mTvScore.setTextSize(30);
		mTvRmTotal.setTextSize(47);
		mTvRollMonnaie.setTextSize(18);
	}
	
	
}
