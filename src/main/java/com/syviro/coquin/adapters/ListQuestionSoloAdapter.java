/*
 * Builds the rows of a single-player results list: the question number, a wrong-answer icon or
 * multiplier label, and an icon when the slow-timer joker was used on that question. getView
 * inflates or reuses a row, caches its views in a local ViewHolder kept as the row's tag, and
 * reads parallel arrays passed to the constructor, indexed by row position.
 */
package com.syviro.coquin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

public class ListQuestionSoloAdapter extends BaseAdapter {
	
	/**
	 * These default arrays are replaced by the constructor's; user answers are compared with each
	 * question's getmValidAnswer.
	 */
	private int mUserAnswers[]= new int [Constants.NBR_QUESTIONS_TOTAL];
	private int mUseOfSlowTimer[]= new int[Constants.NBR_QUESTIONS_TOTAL];
	private int mUseOfScoreX2[]= new int[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * Multiplier per question: 1 shows a black "X1", any other value a white "X" plus the value.
	 */
	private int mTabMultiplicateur[]= new int[Constants.NBR_QUESTIONS_TOTAL];
	
	private LayoutInflater mInflater;
	private ArrayList<RollQuestion> mListQuestions;
	
	/**
	 * The arrays are stored by reference and need at least getCount() entries, because getView
	 * indexes them by position.
	 */
	public ListQuestionSoloAdapter(Context context ,ArrayList<RollQuestion> listRollQuestions,
			int[] results, int[] useOfSlowTimer, 
			int[] useOfScoreX2, int [] multiplicateur){
		this.mInflater =LayoutInflater.from(context);
		this.mListQuestions = listRollQuestions;
	   	this.mUserAnswers = results;
    	this.mUseOfSlowTimer = useOfSlowTimer ;
    	this.mUseOfScoreX2 = useOfScoreX2;
    	this.mTabMultiplicateur = multiplicateur;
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
		
		// recuperation des donnees passees en parametre au constructeur
		int[]mResults = mUserAnswers;
		int[] mJoker = mUseOfSlowTimer;
		int[] mJokerX2= this. mUseOfScoreX2;
		int[] mMulti =this.mTabMultiplicateur;
		ViewHolder holder;
		
		// A new row is inflated and bound once; a recycled row reuses the holder stored in its
		// tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_questions_score_solo, null);
			bindHolderViews(convertView, holder);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setFonts(holder);
		
		// The body depends only on position, so every pass writes the same values.
		for(int j=0; j<Constants.NBR_QUESTIONS_TOTAL ; j++){
			holder.mTvNumQuestion.setText(convertView.getResources().getString(R.string.lv_question_number)+Integer.toString(position+1));
			// Wrong answer: the icon is shown and the multiplier hidden. A correct answer hides
			// the icon, and the multiplier block below shows the label.
			if(mResults[position]!=mListQuestions.get(position).getmValidAnswer()){
				holder.mIconBadRep.setVisibility(View.VISIBLE);
				holder.mTvMultiplicateurScore.setVisibility(View.GONE);
			}
			else if(mResults[position]==mListQuestions.get(position).getmValidAnswer()){
				holder.mIconBadRep.setVisibility(View.GONE);
			}
			// Any non-zero slow-timer entry shows the bonus-time icon; 0 hides it.
			if(mJoker[position]!=0){
				holder.mIconBonusTime.setVisibility(View.VISIBLE);
			}
			else if(mJoker[position]==0){
				holder.mIconBonusTime.setVisibility(View.GONE);
			}
			// Only a correct answer shows the multiplier; for example 2 gives white "X2".
			if(mMulti[position]!= 1 && mResults[position] == mListQuestions.get(position).getmValidAnswer()){
				holder.mTvMultiplicateurScore.setVisibility(View.VISIBLE);
				holder.mIconBadRep.setVisibility(View.GONE);
				holder.mTvMultiplicateurScore.setText("X"+Integer.toString(mMulti[position]));
				holder.mTvMultiplicateurScore.setTextColor(Color.WHITE);
			}
			else if(mMulti[position]==1 && mResults[position]==mListQuestions.get(position).getmValidAnswer()){
				holder.mTvMultiplicateurScore.setVisibility(View.VISIBLE);
				holder.mIconBadRep.setVisibility(View.GONE);
				holder.mTvMultiplicateurScore.setText("X1");
				holder.mTvMultiplicateurScore.setTextColor(Color.BLACK);
			}
		}
		return convertView;
	}
	
	
	/**
	 * View ids come from the solo row layout.
	 */
	public void bindHolderViews(View convertView, ViewHolder holder) {
		holder.mTvNumQuestion = (TextView) convertView.findViewById(R.id.tvNumQuestion);
		holder.mIconBadRep = (ImageView) convertView.findViewById(R.id.imageViewIconBadRep);
		holder.mIconBonusTime = (ImageView) convertView.findViewById(R.id.imageViewIconJokerSlowTimer);
		holder.mTvMultiplicateurScore = (TextView) convertView.findViewById(R.id.textViewMultiplicateurScore);
	}
	
	public void setFonts(ViewHolder holder) {
		holder.mTvNumQuestion.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		holder.mTvMultiplicateurScore.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);

	}
	
	/**
	 * Holds the four row views looked up once per inflated row.
	 */
	private class ViewHolder {
		
		TextView mTvNumQuestion;
		TextView mTvMultiplicateurScore;
		ImageView mIconBadRep;
		ImageView mIconBonusTime;

	}

	
	
}
