/*
 * Builds the rows of a two-player results list: each row shows the question number and, for the
 * user and the challenger, either a wrong-answer icon or a multiplier label. getView inflates or
 * reuses a row, caches its views in a ViewHolder, and reads four parallel arrays by row position.
 * Challenger marks are drawn only once WaitingActivitySingleton reports a challenger final score
 * other than -1. Of the JeuListener callbacks, only onChallengerFinalScoreReception acts, and it
 * works on whichever row getView bound last through the shared mHolder, so getView must have run
 * first.
 */
package com.syviro.coquin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

public class ListQuestionMultiAdapter extends BaseAdapter implements JeuListener{

	/**
	 * These default arrays are replaced by the constructor's. User entries hold the chosen answer,
	 * which is compared with getmValidAnswer. Challenger entries are read as 1 for right and 0 for
	 * wrong.
	 */
	private int[] mUserAnswers = new int [Constants.NBR_QUESTIONS_TOTAL];
	private int[] mChallengerAnswers = new int[Constants.NBR_QUESTIONS_TOTAL];
	
	/**
	 * Multiplier per question: 1 is drawn as a black "X1", any other value as a white "X" plus the
	 * value, for example white "X3" for 3.
	 */
	private int[] mTabUserMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];
	private int[] mTabChallengerMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];

	private LayoutInflater mInflater;
	private ArrayList<RollQuestion> mListQuestions;
	/**
	 * Shared across calls: it ends up holding the row bound most recently, which the final-score
	 * callback relies on.
	 */
	private ViewHolder mHolder;
	
	/**
	 * The arrays are kept by reference, not copied. Each must have at least getCount() entries,
	 * because getView indexes them by list position.
	 */
	public ListQuestionMultiAdapter(Context context, ArrayList<RollQuestion> listRollQuestions,
			int[] results, int[] resultsChallenger,
			int[] mTabUserMultiplicateur, int[] mTabChallengerMultiplicateur){
		this.mInflater =LayoutInflater.from(context);
		this.mListQuestions = listRollQuestions;
	   	this.mUserAnswers = results;
    	this.mChallengerAnswers = resultsChallenger ;
    	this.mTabUserMultiplicateur = mTabUserMultiplicateur;
    	this.mTabChallengerMultiplicateur = mTabChallengerMultiplicateur;
	}
	
	@Override
	public int getCount() {
		return mListQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return mListQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[]mResults = mUserAnswers;
		int[] mResultsChallenger = mChallengerAnswers; 
		int[] mMultiUser =this.mTabUserMultiplicateur;
		int[] mMultiChallenger = this.mTabChallengerMultiplicateur;
		
		// A new row is inflated and its views are looked up once; a recycled row gets its cached
		// holder back from the tag.
		if(convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_questions_score_multi,null);
			bindHolderViews(convertView, mHolder);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Typefaces are set on every bind, whether the row is new or recycled.
		setFonts(mHolder);
		
		
		// The body uses position, not j, so every pass writes the same values to the row.
		for(int j=0; j<Constants.NBR_QUESTIONS_TOTAL ; j++){
			mHolder.mTvNumQuestion.setText(convertView.getResources().getString(R.string.lv_question_number)+Integer.toString(position+1));
			// Wrong answer, for example a valid answer of 2 against a user answer of 3: the icon
			// is shown and the multiplier is hidden.
			if(mResults[position]!=mListQuestions.get(position).getmValidAnswer()){
				mHolder.mImgUserBadRep.setVisibility(View.VISIBLE);
				mHolder.mTvUserMultiplicateurScore.setVisibility(View.GONE);
			}
			else if(mResults[position]==mListQuestions.get(position).getmValidAnswer()){
				mHolder.mImgUserBadRep.setVisibility(View.GONE);
			}
			// Correct answer: the icon is hidden and the multiplier is shown, white when it is not
			// 1 and black "X1" when it is.
			if(mMultiUser[position]!= 1 && mResults[position]==mListQuestions.get(position).getmValidAnswer()){
				mHolder.mTvUserMultiplicateurScore.setVisibility(View.VISIBLE);
				mHolder.mImgUserBadRep.setVisibility(View.GONE);
				mHolder.mTvUserMultiplicateurScore.setText("X"+Integer.toString(mMultiUser[position]));
				mHolder.mTvUserMultiplicateurScore.setTextColor(Color.WHITE);
			}
			else if(mMultiUser[position]==1 && mResults[position]==mListQuestions.get(position).getmValidAnswer()){
				mHolder.mTvUserMultiplicateurScore.setVisibility(View.VISIBLE);
				mHolder.mImgUserBadRep.setVisibility(View.GONE);
				mHolder.mTvUserMultiplicateurScore.setText("X1");
				mHolder.mTvUserMultiplicateurScore.setTextColor(Color.BLACK);
			}
			// A final score of -1 means the challenger's result has not arrived, so the progress
			// bar and the challenger views keep their current state.
			if(WaitingActivitySingleton.getInstance().getmChallengerFinalScore()!=-1){
				//metre le visibility du processbar sur GONE
				mHolder.mProgressBarListView.setVisibility(View.GONE);
				//rajouter les icones de bonne et mauvaise reponse du challenger
				   if(mResultsChallenger[position]==1){
						// A challenger value other than 0 or 1 leaves the icon as the recycled row
						// had it.
						mHolder.mImgChallengerBadRep.setVisibility(View.GONE);
					}
					else if(mResultsChallenger[position]==0){
						mHolder.mImgChallengerBadRep.setVisibility(View.VISIBLE);
						mHolder.mTvChallengerMultiplicateurScore.setVisibility(View.GONE);
					}
				   
				// Same multiplier rule as for the user, applied only when the challenger's answer
				// was marked 1.
				if(mMultiChallenger[position]!= 1 && mResultsChallenger[position]==1){
					mHolder.mTvChallengerMultiplicateurScore.setVisibility(View.VISIBLE);
					mHolder.mImgChallengerBadRep.setVisibility(View.GONE);
					mHolder.mTvChallengerMultiplicateurScore.setText("X"+Integer.toString(mMultiChallenger[position]));
					mHolder.mTvChallengerMultiplicateurScore.setTextColor(Color.WHITE);
				}else if(mMultiChallenger[position]==1 && mResultsChallenger[position]==1){
					mHolder.mTvChallengerMultiplicateurScore.setVisibility(View.VISIBLE);
					mHolder.mImgChallengerBadRep.setVisibility(View.GONE);
					mHolder.mTvChallengerMultiplicateurScore.setText("X1");
					mHolder.mTvChallengerMultiplicateurScore.setTextColor(Color.BLACK);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Called only for freshly inflated rows; the view ids belong to the multi-player row layout.
	 */
	public void bindHolderViews(View convertView, ViewHolder holder) {
		
		holder.mProgressBarListView = (ProgressBar) convertView.findViewById(R.id.progressBarListView);
		holder.mTvNumQuestion =  (TextView) convertView.findViewById(R.id.textViewNbrQuestions);
		holder.mTvUserMultiplicateurScore =  (TextView) convertView.findViewById(R.id.textViewUserAnswers);
		holder.mTvChallengerMultiplicateurScore =  (TextView) convertView.findViewById(R.id.textViewChallengerAnswers);
		holder.mImgUserBadRep = (ImageView) convertView.findViewById(R.id.imageViewIconUserBadRep);
		holder.mImgChallengerBadRep = (ImageView) convertView.findViewById(R.id.imageViewIconChallengerBadRep);
	}
	
	/**
	 * Uses typefaces held as static fields on the application class.
	 */
	public void setFonts(ViewHolder holder) {
		holder.mTvNumQuestion.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		holder.mTvUserMultiplicateurScore.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		holder.mTvChallengerMultiplicateurScore.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
	}
	
	private class ViewHolder {
		TextView mTvNumQuestion;
		TextView mTvUserMultiplicateurScore;
		TextView mTvChallengerMultiplicateurScore;

		ImageView mImgUserBadRep;
		ImageView mImgChallengerBadRep;
		
		ProgressBar mProgressBarListView;
		
	}




	/**
	 * No-op: the adapter only reacts to the challenger's final score.
	 */
	@Override
	public void onGameFinished(int[] tabAnswers, DataSaver ds,
			int nbrBonnesReponse, int[] mTabMultiplicateurUser, int mOldScore,
			ArrayList<RollQuestion> mListQuestions, int[] mUseOfSlowTimer,
			int[] mUseOfScoreX2, Handler mHandler, Runnable mRunnable) {}

	@Override
	public void onHalfTimeReached(JeuFragment.MyTimer mTimer, int nbrBonnesReponses) {}

	@Override
	public void onGameStarted(ImageView imgJokerSlow) {}

	@Override
	public void onChallengerNotReady() {}

	@Override
	public void onChallengeRefused() {}

	@Override
	public void onChallengeAccepted() {}

	/**
	 * Hides only the progress bar in mHolder; other rows pick up the change the next time getView
	 * binds them with a final score present.
	 */
	@Override
	public void onChallengerFinalScoreReception() {
		//metre le visibility du processbar sur GONE
		mHolder.mProgressBarListView.setVisibility(View.GONE);
	}




	@Override
	public void onChangeBoutiqueTabReached() {}




	/**
	 * Ignores challScore and returns 0.
	 */
	@Override
	public int onHalfTimeChallengerScore(int challScore) {return 0;}




	/**
	 * Returns null and does not read from a database.
	 */
	@Override
	public ArrayList<RollQuestion> getQuestionsFromDb() {return null;}




	@Override
	public void onChallengerGiveUp() {}




	
}
