/*
 * Shows one result row per question of a solo game: the question number, an icon when the answer
 * was wrong, an icon when the slow timer was used, and the score multiplier when the answer was
 * right. The constructor keeps the caller's arrays in place of the ones the field initializers
 * allocate. getView reads userAnswers, useOfSlowTime and tabMultiplicateur at the row's position,
 * so each needs at least as many entries as the question list. Rows are recycled, so each branch
 * sets visibility on both the bad-answer icon and the multiplier text rather than trusting the
 * inflated state.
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

public class ListQuestionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<RollQuestion> mListQuestions;

	/**
	 * Answer chosen for each question index, compared with that question's getmValidAnswer.
	 */
	private int mUserAnswers[] = new int[Constants.NBR_QUESTIONS_TOTAL];

	/**
	 * A nonzero entry means the slow timer was used on that question.
	 */
	private int mUseOfSlowTimer[] = new int[Constants.NBR_QUESTIONS_TOTAL];

	private int mUseOfScoreX2[] = new int[Constants.NBR_QUESTIONS_TOTAL];

	/**
	 * Multiplier per question; 1 is shown as a black "X1", any other value in white.
	 */
	private int mTabMultiplicateur[] = new int[Constants.NBR_QUESTIONS_TOTAL];

	public ListQuestionAdapter(Context context,
			ArrayList<RollQuestion> listQuestions, int[] userAnswers,
			int[] useOfSlowTime, int[] useOfScoreX2, int[] tabMultiplicateur) {
		mInflater = LayoutInflater.from(context);
		this.mListQuestions = listQuestions;
		this.mUserAnswers = userAnswers;
		this.mUseOfSlowTimer = useOfSlowTime;
		this.mUseOfScoreX2 = useOfScoreX2;
		this.mTabMultiplicateur = tabMultiplicateur;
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

	private class ViewHolder {
		TextView mTvNumQuestion;
		TextView mTvMultiplicateurScore;
		ImageView mIconBadRep;
		ImageView mIconBonusTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Optimisations
		int[] userAnswer = mUserAnswers;
		// Local copies of the arrays; the last two shadow the fields of the same name.
		int[] useOfSlowTime = mUseOfSlowTimer;
		int[] mUseOfScoreX2 = this.mUseOfScoreX2;
		int[] mTabMultiplicateur = this.mTabMultiplicateur;

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_questions_score_solo, null);
			bindHolderViews(convertView, holder);
			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Fonts are reapplied on every call, recycled rows included.
		setFonts(holder);

		for (int i = 0; i < Constants.NBR_QUESTIONS_TOTAL; i++) {

			// Appends the 1-based number to the resource prefix, so position 0 shows the prefix
			// followed by "1".
			holder.mTvNumQuestion.setText(convertView.getResources().getString(
					R.string.lv_question_number)
					+ Integer.toString(position + 1));
			// A right answer hides the bad-answer icon; a wrong one shows it and hides the
			// multiplier, so answer 2 against valid answer 3 gives the icon and no multiplier
			// text.
			if (userAnswer[position] == mListQuestions.get(position)
					.getmValidAnswer()) {
				holder.mIconBadRep.setVisibility(View.GONE);
			}

			else if (userAnswer[position] != mListQuestions.get(position)
					.getmValidAnswer()) {
				holder.mIconBadRep.setVisibility(View.VISIBLE);
				holder.mTvMultiplicateurScore.setVisibility(View.GONE);

			}

			// Any nonzero value shows the slow-timer icon; 0 hides it, clearing what a recycled
			// row showed.
			if (useOfSlowTime[position] != 0) {
				holder.mIconBonusTime.setVisibility(View.VISIBLE);
			} else if (useOfSlowTime[position] == 0) {
				holder.mIconBonusTime.setVisibility(View.GONE);
			}

			// A right answer with multiplier 3 shows "X3" in white; with multiplier 1 the next
			// branch shows "X1" in black. A wrong answer matches neither branch, so the multiplier
			// stays hidden from above.
			if (mTabMultiplicateur[position] != 1
					&& userAnswer[position] == mListQuestions.get(position)
							.getmValidAnswer()) {
				holder.mTvMultiplicateurScore.setVisibility(View.VISIBLE);
				holder.mIconBadRep.setVisibility(View.GONE);
				holder.mTvMultiplicateurScore.setText("X"+Integer.toString((mTabMultiplicateur[position])));
				holder.mTvMultiplicateurScore.setTextColor(Color.WHITE);

			} else if (mTabMultiplicateur[position] == 1
					&& userAnswer[position] == mListQuestions.get(position)
							.getmValidAnswer()) {
				holder.mTvMultiplicateurScore.setVisibility(View.VISIBLE);
				holder.mIconBadRep.setVisibility(View.GONE);
				holder.mTvMultiplicateurScore.setText("X1");
				holder.mTvMultiplicateurScore.setTextColor(Color.BLACK);
			}

		}
		return convertView;
	}

	public void bindHolderViews(View convertView, ViewHolder holder) {
		holder.mTvNumQuestion = (TextView) convertView
				.findViewById(R.id.tvNumQuestion);
		holder.mIconBadRep = (ImageView) convertView
				.findViewById(R.id.imageViewIconBadRep);
		holder.mIconBonusTime = (ImageView) convertView
				.findViewById(R.id.imageViewIconJokerSlowTimer);
		holder.mTvMultiplicateurScore = (TextView) convertView
				.findViewById(R.id.textViewMultiplicateurScore);
	}

	/**
	 * Sets the question number in BIKHAM_SCRIPT_PRO_FONT and the multiplier in
	 * FRANKLIN_MEDIUM_FONT.
	 */
	public void setFonts(ViewHolder holder) {

		holder.mTvNumQuestion
				.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		holder.mTvMultiplicateurScore
				.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
	}

}
