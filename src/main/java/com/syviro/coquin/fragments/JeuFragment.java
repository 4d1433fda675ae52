/*
 * Runs one quiz game screen. When its view is created it loads the question list from the
 * listener, and the saved jokers, statistics and achievements from the activity's database helper.
 * It then posts myRunable to draw the first question and starts the question countdown. Each
 * answer comes from the OK button, from timer expiry or from the right-answer joker; it is
 * recorded at mIndex, the position advances, the countdown restarts and myRunable redraws. After
 * the last question, myRunable scores the game, saves statistics and hands the results to the
 * listener. setListener must be called before the view is created.
 */
package com.syviro.coquin.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.interfaces.JeuListener;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.AchievementsManager;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.models.Statistiques;

import java.util.ArrayList;
import java.util.Random;

public class JeuFragment extends Fragment {
	private TextView mTvQuestion, mTvChrono, mTvNumQuestion;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButChoix1, mRadioButChoix2, mRadioButChoix3;
	private ImageButton mImgButOK, mImgButJoker50, mImgButJokerReplace,
			mImgButJokerBonRep, mImgButJokerRalenti, mImgButJokerX2;
	private ArrayList<RollQuestion> mRandomQuestions;

	private Handler mHandler;
	private long mTimeAv;
	/**
	 * Response time per question in whole seconds. stockTimeAverage fills it at mIndex and
	 * calculTimeAverage sums it.
	 */
	private long[] mTabTempsReponse = new long[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * mIndex is the 0-based position in mRandomQuestions, and mCurrentQuestion is the displayed
	 * number, kept at mIndex + 1. mTimerState is the milliseconds left at the last unslowed tick.
	 * mMultiplicateur is the streak factor used when scoring.
	 */
	private int mCurrentQuestion = 1, mIndex = 0, mRefreshOnce = 0,
			mNbrBonnesReponses = 0, mTimerState = 0, mMultiplicateur = 1;
	/**
	 * mTestSlowTimer is switched through MyTimer.setSlowed. mTestJokerBonnRep makes validateAnswer
	 * keep an answer written by the right-answer joker. mTestScoreX2 stays true while TimerScoreX2
	 * runs.
	 */
	private boolean mTestSlowTimer = false, mTestJokerBonnRep = false,
			mTestScoreX2 = false;
	private long mTempsReponse;
	/**
	 * Holds the checked radio button id per question. Buttons get ids 1 to 3, so the id is the
	 * answer number; it is -1 when nothing was checked and 0 for an unanswered slot.
	 */
	private int[] mTabUserAnswers = new int[Constants.NBR_QUESTIONS_TOTAL];
	private int[] mTabMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * Holds the 1-based question number where the slow joker was pressed while slowed, or 0.
	 */
	private int[] mUseOfSlowTimer = new int[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * -1 marks a correct answer scored without doubling. Any other value, including the default 0,
	 * makes bonusMultiplicateurAndScore double that question.
	 */
	private int[] mUseOfScoreX2 = new int[Constants.NBR_QUESTIONS_TOTAL];
	/**
	 * Replaced rather than reused in several places, because the slow joker builds a timer with a
	 * different length and tick interval.
	 */
	MyTimer mTimer = new MyTimer(Constants.DURATION_30_SEC, Constants.DURATION_1_SEC);
	/**
	 * One instance for the whole game. Its onFinish clears mTestScoreX2.
	 */
	TimerScoreX2 mTimerScoreX2 = new TimerScoreX2(Constants.DURATION_60_SEC, Constants.DURATION_1_SEC);
	private ImageView mLogo;
	private DataSaver mDataSaver;
	private Statistiques mStats;
	private Achievements mAchievements;
	private AchievementsManager mAchievementsManager;
	/**
	 * Summed once, at game end, by bonusMultiplicateurAndScore.
	 */
	private int mScore;

    private View mView;

	JeuListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jeu, container, false);

        // The list size sets the game length. The arrays are sized by NBR_QUESTIONS_TOTAL, so the
        // list must not be longer than that.
        mRandomQuestions = mListener.getQuestionsFromDb();

        mDataSaver =  ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().querySavedData();
        mStats = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().queryStatistiquesTable();
        mAchievements = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().queryFromAchievements();
        mAchievementsManager = ((AbstractFragmentActivity) getActivity()).getDataBaseHelper().queryFromAchievementsManagment();

        bindViews();
        // Reads both mDataSaver and the bound buttons, so it must follow the database reads and
        // bindViews.
        refreshJokersButtons();
        setFonts();

        mListener.onGameStarted(mLogo);

        initJokerListeners();

        mHandler = new Handler();

        // The guard is a field, so a recreated view on the same fragment instance neither restarts
        // the game nor starts a second timer.
        if (mRefreshOnce < 1) {
            // Posting rather than calling draws the first question after onCreateView has
            // returned.
            mHandler.post(myRunable);
            mTimer.start();
            mRefreshOnce++;
        }
        return mView;
    }

    private void initJokerListeners(){
        mImgButJokerRalenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jokerSlowTime();
                // The flag is true after a successful slow joker or when the timer is already
                // slowed. For the question at index 4 it stores 5.
                if (mTestSlowTimer) {
                    mUseOfSlowTimer[mIndex] = mIndex + 1;
                } else {
                    mUseOfSlowTimer[mIndex] = 0;
                }
            }
        });

        mImgButJokerBonRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before the call; jokerAutoAnswer lowers it again once it has moved to the
                // next question or has no joker to spend.
                mTestJokerBonnRep = true;
                jokerAutoAnswer();
            }
        });

        mImgButJokerReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jokerChangeQuestion();
            }
        });

        mImgButJoker50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joker50_50();
            }
        });

        mImgButJokerX2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jokerScoreX2();
            }
        });
    }
	
	/**
	 *  Lie les composants de l'activity
	 */
	public void bindViews() {
		// Looks views up in mView, so it must run after inflation. Radio buttons are not bound
		// here because each question builds its own.
		mLogo = (ImageView) mView.findViewById(R.id.imageViewLogoJeu);
		mTvChrono = (TextView) mView.findViewById(R.id.textViewChrono);
		mTvNumQuestion = (TextView) mView.findViewById(R.id.textViewNumeroQuestion);
		mTvQuestion = (TextView) mView.findViewById(R.id.textViewQuestion);
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup1);
		mImgButOK = (ImageButton) mView.findViewById(R.id.imageButtonQuizOk);
		mImgButJoker50 = (ImageButton) mView.findViewById(R.id.imageButtonJoker50);
		mImgButJokerReplace = (ImageButton) mView.findViewById(R.id.imageButtonJokerReplace);
		mImgButJokerRalenti = (ImageButton) mView.findViewById(R.id.imageButtonJokerRalenti);
		mImgButJokerBonRep = (ImageButton) mView.findViewById(R.id.imageButtonJokerBonrep);
		mImgButJokerX2 = (ImageButton) mView.findViewById(R.id.imageButtonJokerX2);
	}
	
	/**
	 * Defini les fontes des composants de l'activity.
	 */
	public void setFonts() {
		mTvChrono.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvChrono.setTextSize(55);
		mTvNumQuestion.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvNumQuestion.setTextSize(60);
		mTvQuestion.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mTvQuestion.setTextSize(16);
	}

	/**
	 *  Cette classe cree un compte rebours de 32 secondes, ou le temps s'ecoulant est comptabilise chaque seconde
	 *  Quand le temps est ecoule, la reponse en cours est validee.
	 */
	public class MyTimer extends CountDownTimer {
		public MyTimer(long millisFuture, long countDownInterval) {
			super(millisFuture, countDownInterval);
		}

		private void setSlowed(boolean bool) {
			mTestSlowTimer = bool;
		}

		@Override
		/**
		 * Quand le temps est ecoule l'utilisateur passe a la question suivante.
		 */
		public void onFinish() {
			// Expiry validates whatever is checked; with no choice the stored answer is -1.
			validateAnswer();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Unslowed display shows the seconds left minus one. For example, 15400 ms gives 15 -
			// 1 = 14, shown as "0:14", and 9000 ms shows "0:08".
			if (!mTestSlowTimer) {
				// Only updated while unslowed, so during a slowed timer it keeps the value from
				// before the joker.
				mTimerState = (int) millisUntilFinished;		
				if(millisUntilFinished / 1000 - 1 >= 10)
		        mTvChrono.setText("0:" + (millisUntilFinished / 1000 - 1));
				else if (millisUntilFinished / 1000 - 1 < 10) {
					mTvChrono.setText("0:0" + (millisUntilFinished / 1000 - 1));
				}
			} else {
				// A slowed timer was built with twice the remaining time, so dividing by 2000
				// shows seconds at half speed. For example, 20000 ms gives 10 - 1 = 9, shown as
				// "0:09".
				if(millisUntilFinished / 2000 - 1 >= 10)
		        mTvChrono.setText("0:" + (millisUntilFinished / 2000 - 1));
				else if (millisUntilFinished / 2000 - 1 < 10) {
					mTvChrono.setText("0:0" + (millisUntilFinished / 2000 - 1));
				}
			}
			// Whole seconds elapsed, measured from a 32 s start: 20000 ms left gives 12. A slowed
			// timer counts at half speed, as the display does.
			mTempsReponse = (Constants.DURATION_30_SEC - (mTestSlowTimer ? millisUntilFinished / 2 : millisUntilFinished)) / 1000;
		}
	}

	/**
	 * Joker temps ralenti, coupe le timer en deux mais double le temps de reponse pour la question en cours.
	 */
	public void jokerSlowTime() {
		// On success the slow joker count drops by one.
		if (mDataSaver.getmNbrJokerSlowTime() >= 1) {

			int temp = mDataSaver.getmNbrJokerSlowTime();

			// The old timer must be cancelled first; otherwise its onFinish would still validate
			// the answer.
			mTimer.cancel();
			// The new length is twice the remaining time at the last unslowed tick, ticking every
			// 2 s. For example, 12000 ms left becomes 24000 ms.
			mTimer = new MyTimer(mTimerState * 2, Constants.DURATION_2_SEC);
			// Sets the shared flag that switches onTick to the 2000 divisor. validateAnswer and
			// jokerAutoAnswer clear it for the next question.
			mTimer.setSlowed(true);
			mTimer.start();
			temp -= 1;

			mDataSaver.setmNbrJokerSlowTime(temp);

			if (mDataSaver.getmNbrJokerSlowTime() < 1) {
				// When the count reaches 0 the button takes the same image refreshJokersButtons
				// uses for a spent joker.
				mImgButJokerRalenti.setImageResource(R.drawable.ic_joker_ralenti);
			}
		} 
		else {
			mImgButJokerRalenti.setImageResource(R.drawable.ic_joker_ralenti);
		}
	}

	/**
	 * Classe creant un timer de 1 minute, pendant lequel, si le joueur a le joker score x2 actif,
	 * les reponses doublent leurs points.
	 */
	public class TimerScoreX2 extends CountDownTimer {

		public TimerScoreX2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Writes the fragment's flag; callers ignore the returned value.
		 */
		private boolean setFlagScoreX2(boolean bool) {
			mTestScoreX2 = bool;
			return mTestScoreX2;
		}

		@Override
		public void onFinish() {
			// Ends doubling for answers validated from now on; answers already marked keep their
			// mUseOfScoreX2 value.
			mTimerScoreX2.setFlagScoreX2(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Joker "point multiplier", permet d'activer le multiplicateur de points
	 * par deux durant 1 minute.
	 */
	public void jokerScoreX2() {
		if (mDataSaver.getmNbrJokerScoreX2() >= 1) {
			int temp = mDataSaver.getmNbrJokerScoreX2();
			// While doubling is active, a second press spends nothing and does not restart the
			// timer.
			if (!mTestScoreX2) {
				// The same CountDownTimer instance is started again on each activation.
				mTimerScoreX2.start();
				mTimerScoreX2.setFlagScoreX2(true);
				temp -= 1;
				mDataSaver.setmNbrJokerScoreX2(temp);
			}
			if (mDataSaver.getmNbrJokerScoreX2() < 1) {
				mImgButJokerX2.setImageResource(R.drawable.ic_joker_x2);
			}
		} else {
			mImgButJokerX2.setImageResource(R.drawable.ic_joker_x2);
		}
	}

	/**
	 * Joker 50/50, supprime une mauvaise reponse parmis les trois disponibles.
	 * Le joueur a plus de change de repondre correctement. 
	 */
	public void joker50_50() {
		if (mDataSaver.getmNbrJoker50_50() >= 1) {
			int temp = mDataSaver.getmNbrJoker50_50();

			Random r = new Random();
			int randomAnswer;

			// Draws 1, 2 or 3.
			randomAnswer =  r.nextInt(3) + 1;

			// A button is removed and a joker spent only when the draw is not the valid answer.
			// With valid answer 2, a draw of 2 removes nothing and spends nothing, so the player
			// can press again.
			if (mRandomQuestions.get(mIndex).getmAnswer3() != null) {
				if (randomAnswer == 1 && randomAnswer != mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mRadioGroup.removeView(mRadioButChoix1);
					temp -= 1;
					mDataSaver.setmNbrJoker50_50(temp);
				}
				if (randomAnswer == 2 && randomAnswer != mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mRadioGroup.removeView(mRadioButChoix2);
					temp -= 1;
					mDataSaver.setmNbrJoker50_50(temp);
				}
				if (randomAnswer == 3 && randomAnswer != mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mRadioGroup.removeView(mRadioButChoix3);
					temp -= 1;
					mDataSaver.setmNbrJoker50_50(temp);
				}
			} 
			else if (mRandomQuestions.get(mIndex).getmAnswer3() == null) {
				if (randomAnswer == 1 && randomAnswer != mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mRadioGroup.removeView(mRadioButChoix1);
					temp -= 1;
					mDataSaver.setmNbrJoker50_50(temp);
				}
				if (randomAnswer == 2 && randomAnswer != mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mRadioGroup.removeView(mRadioButChoix2);
					temp -= 1;
					mDataSaver.setmNbrJoker50_50(temp);
				}	
			}

			if (mDataSaver.getmNbrJoker50_50() < 1) {
				mImgButJoker50.setImageResource(R.drawable.ic_joker_50);
			}
		} 
		else {
			mImgButJoker50.setImageResource(R.drawable.ic_joker_50);
		}
	}

	/**
	 * Joker "Sauter question", change la question en cours.
	 */
	public void jokerChangeQuestion() {
		if (mDataSaver.getmNbrJokerChangeQuestion() >= 1) {
			int temp = mDataSaver.getmNbrJokerChangeQuestion();

			((AbstractFragmentActivity) getActivity()).getDataBaseHelper().replaceQuestionByAnother(mRandomQuestions, mIndex);

			// The old buttons and check are dropped before the new question's buttons are built.
			// The countdown is not reset, so the new question gets the time that remains.
			mRadioGroup.removeAllViews();
			mRadioGroup.clearCheck();

			if (mRandomQuestions.get(mIndex).getmAnswer3() != null) {
				mTvQuestion.setText((mRandomQuestions.get(mIndex).getmQuestion()));
				threeAnswersCase();
			} 
			else if (mRandomQuestions.get(mIndex).getmAnswer3() == null) {
				mTvQuestion.setText((mRandomQuestions.get(mIndex).getmQuestion()));
				twoAnswersCase();
			}

			temp -= 1;
			mDataSaver.setmNbrJokerChangeQuestion(temp);

			if (mDataSaver.getmNbrJokerChangeQuestion() < 1) {
				mImgButJokerReplace.setImageResource(R.drawable.ic_joker_replace);
			}
		} else {
			mImgButJokerReplace.setImageResource(R.drawable.ic_joker_replace);
		}
	}

	/**
	 *  Joker "Reponse juste", repond juste a la question en cours
	 */
	public void jokerAutoAnswer() {
		if (mDataSaver.getmNbrJokerAutoAnswer() >= 1) {
			int temp = mDataSaver.getmNbrJokerAutoAnswer();

			// Writing the valid answer makes this question count as correct.
			mTabUserAnswers[mIndex] = mRandomQuestions.get(mIndex)
					.getmValidAnswer();

			if (mTestScoreX2) {
				if (mTabUserAnswers[mIndex] == mRandomQuestions.get(mIndex).getmValidAnswer()) {
					// Any value but -1 doubles this question's points.
					mUseOfScoreX2[mIndex] = mIndex;
				}
			} 
			else if (!mTestScoreX2) {
				mUseOfScoreX2[mIndex] = -1;
			}

			mTimer.cancel();

			if (mIndex < mRandomQuestions.size()) {

				// Affiche la prochaine question
				mHandler.post(myRunable);
				// stockTimeAverage is not called here, so this question's slot in mTabTempsReponse
				// stays 0.
				mIndex++;
				mCurrentQuestion++;
				// timer remis a zero, a fresh 32 s one in place of a slowed one
				mTimer = new MyTimer(Constants.DURATION_30_SEC, Constants.DURATION_1_SEC);
				mTimer.start();
				mTestJokerBonnRep = false;
				mTimer.setSlowed(false);
			}

			temp -= 1;
			mDataSaver.setmNbrJokerAutoAnswer(temp);

			if (mDataSaver.getmNbrJokerAutoAnswer() < 1) {
				mImgButJokerBonRep.setImageResource(R.drawable.ic_joker_bonrep);
			}
		} else {
			// Aucun joker disponible : la reponse du joueur doit rester prise en compte
			mTestJokerBonnRep = false;
			mImgButJokerBonRep.setImageResource(R.drawable.ic_joker_bonrep);
		}
	}

	/**
	 * Valide la reponse en cours et passe a la question suivante
	 */
	private void validateAnswer() {

		// The replacement timer is not started until the answer is recorded and the position
		// advanced.
		mTimer.cancel();
		mTimer = new MyTimer(Constants.DURATION_30_SEC, Constants.DURATION_1_SEC);

		if (mIndex < mRandomQuestions.size()) {

			if (!mTestJokerBonnRep) {
				// With no choice checked, for example on timer expiry, this stores -1.
				mTabUserAnswers[mIndex] = mRadioGroup.getCheckedRadioButtonId();
			}

			// Only correct answers are marked; a wrong answer leaves its slot unchanged, and
			// scoring reads the slot only for correct answers.
			if (mTestScoreX2) {
				if (mTabUserAnswers[mIndex] == mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mUseOfScoreX2[mIndex] = mIndex;
				}
			} 
			else if (!mTestScoreX2) {
				if (mTabUserAnswers[mIndex] == mRandomQuestions.get(mIndex).getmValidAnswer()) {
					mUseOfScoreX2[mIndex] = -1;
				}
			}

			// Affiche la prochaine question
			mHandler.post(myRunable);
			// Must run before mIndex++ because it writes at mIndex, using the last tick's
			// mTempsReponse.
			stockTimeAverage();
			mIndex++;
			mCurrentQuestion++;
			// timer remis a zero
			mTimer.start();

			mTestJokerBonnRep = false;
			mTimer.setSlowed(false);
		}
	}

	/**
	 * Permet de refresh automatiquement a chaque question validee un nouvelle layout.
	 */
	public Runnable myRunable = new Runnable() {
		@Override
		public void run() {
			// A post arriving after the fragment is detached does nothing.
			if (JeuFragment.this.isAdded()) {
				if (mIndex < mRandomQuestions.size()) {
					// On drawing question 10, the countdown stops and the listener gets the
					// correct count so far, together with the timer. Question 10 is still drawn
					// afterwards.
					if (mCurrentQuestion == 10) {
						mTimer.cancel();
						calculNbrBonnesReponses();
						mListener.onHalfTimeReached(mTimer, mNbrBonnesReponses);
					}
					// Removes the previous question's buttons before building new ones.
					mRadioGroup.removeAllViews();
					mRadioGroup.clearCheck();

					mTvNumQuestion.setText(" " + getString(R.string.question)
							+ Integer.toString(mCurrentQuestion)
							+ getString(R.string.nbr_total_answers) + " ");
					mTvQuestion.setText((mRandomQuestions.get(mIndex)
							.getmQuestion()));

					// A null third answer selects the two-button layout.
					if (mRandomQuestions.get(mIndex).getmAnswer3() != null) {
						threeAnswersCase();
						// The OK listener is replaced on every draw, so it matches the button
						// count of the drawn question.
						mImgButOK
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (!mRadioButChoix1.isChecked()
												&& !mRadioButChoix2.isChecked()
												&& !mRadioButChoix3.isChecked()) {

											Toast.makeText(
													getActivity()
															.getApplicationContext(),
                                                    R.string.error_no_valid_answers,
													Toast.LENGTH_SHORT).show();
										} else {
											validateAnswer();
										}
									}
								});

					} 
					else if (mRandomQuestions.get(mIndex).getmAnswer3() == null) {
						twoAnswersCase();
						mImgButOK
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// The change-question joker may put a three-answer question here.
										if (mRadioGroup.getCheckedRadioButtonId() == -1) {

											Toast.makeText(
													getActivity()
															.getApplicationContext(),
                                                    R.string.error_no_valid_answers,
													Toast.LENGTH_SHORT).show();
										} else {
											validateAnswer();
										}
									}
								});
					}
				} 
				else {
					// calculNbrBonnesReponses adds to the field, so it is reset here to keep the
					// half-time count from doubling up.
					mNbrBonnesReponses = 0;
					calculNbrBonnesReponses();
					// meilleurScore and rollMonnaieMoyenne read mScore, so scoring must come
					// first.
					bonusMultiplicateurAndScore();
					mTimer.cancel();
					meilleurScore();
					rollMonnaieMoyenne();

					// At this point mIndex equals the list size, so every answered slot is summed.
					calculTimeAverage();

					((AbstractFragmentActivity) getActivity()).getDataBaseHelper().updateTableStatistiques(mStats);

				    mListener.onGameFinished(mTabUserAnswers, mDataSaver, mNbrBonnesReponses, mTabMultiplicateur, mScore, mRandomQuestions, mUseOfSlowTimer, mUseOfScoreX2, mHandler, myRunable);
				}
			}
		}
	};

	/**
	 * Met a jour les images des boutons jokers epuises.
	 */
	public void refreshJokersButtons() {
		// Each joker whose saved count is below 1 shows its spent image from the start.
		if (mDataSaver.getmNbrJoker50_50() < 1) {
			mImgButJoker50.setImageResource(R.drawable.ic_joker_50);
		}
		if (mDataSaver.getmNbrJokerChangeQuestion() < 1) {
			mImgButJokerReplace.setImageResource(R.drawable.ic_joker_replace);
		}
		if (mDataSaver.getmNbrJokerAutoAnswer() < 1) {
			mImgButJokerBonRep.setImageResource(R.drawable.ic_joker_bonrep);
		}
		if (mDataSaver.getmNbrJokerSlowTime() < 1) {
			mImgButJokerRalenti.setImageResource(R.drawable.ic_joker_ralenti);
		}
		if (mDataSaver.getmNbrJokerScoreX2() < 1) {
			mImgButJokerX2.setImageResource(R.drawable.ic_joker_x2);
		}
	}

	/**
	 * Calcule le nombre de bonnes reponses.
	 * 
	 * @return le nombre de bonnes reponses
	 */
	public int calculNbrBonnesReponses() {
		// Adds to mNbrBonnesReponses rather than a local. For example, answers {2,1,3} against
		// valid {2,3,3} add 2.
		for (int resultIndex = 0; resultIndex < mRandomQuestions.size(); resultIndex++) {
			if (mTabUserAnswers[resultIndex] == mRandomQuestions.get(resultIndex).getmValidAnswer()) {
				mNbrBonnesReponses += 1;
			}
		}
		return mNbrBonnesReponses;
	}

	/**
	 * Calcul les bonus du multiplicateur et du score.
	 */
	public void bonusMultiplicateurAndScore() {
		// A correct answer scores points × multiplier, doubled unless its x2 slot is -1, and the
		// multiplier then rises by one; a wrong answer resets it to 1. With 10-point questions
		// answered correct, correct, wrong, correct, none doubled, the score is 10 + 20 + 0 + 10 =
		// 40 and mTabMultiplicateur is {1,2,1,1}. Doubling the second gives 60.
		for (int index = 0; index < mRandomQuestions.size(); index++) {
			if (mTabUserAnswers[index] == mRandomQuestions.get(index).getmValidAnswer()) {
				if (mUseOfScoreX2[index] != -1) {
					mScore += (mRandomQuestions.get(index).getmPoints() * mMultiplicateur) * 2;
					mTabMultiplicateur[index] = mMultiplicateur;
					mMultiplicateur += 1;
				} else if (mUseOfScoreX2[index] == -1) {
					mScore += (mRandomQuestions.get(index).getmPoints() * mMultiplicateur);
					mTabMultiplicateur[index] = mMultiplicateur;
					mMultiplicateur += 1;
				}
			} else if (mTabUserAnswers[index] != mRandomQuestions.get(index)
					.getmValidAnswer()) {
				mMultiplicateur = 1;
				mTabMultiplicateur[index] = mMultiplicateur;
			}
		}
	}

	/**
	 * Definis la presence de 3 reponses a la question en cours.
	 */
	public void threeAnswersCase() {

		// Weight 1 shares the group's height among the buttons. The fields are reassigned, so the
		// 50/50 joker and the OK listener act on the latest buttons.
		final LinearLayout.LayoutParams rprms = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1f);
		mRadioButChoix1 = new RadioButton(getActivity());
		mRadioButChoix2 = new RadioButton(getActivity());
		mRadioButChoix3 = new RadioButton(getActivity());

		// These ids let getCheckedRadioButtonId return the answer number compared with
		// getmValidAnswer.
		mRadioButChoix1.setId(1);
		mRadioButChoix2.setId(2);
		mRadioButChoix3.setId(3);

        mRadioGroup.addView(mRadioButChoix1, rprms);
        mRadioGroup.addView(mRadioButChoix2, rprms);
        mRadioGroup.addView(mRadioButChoix3, rprms);

		mRadioButChoix1.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mRadioButChoix2.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mRadioButChoix3.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);

		mRadioButChoix1.setText((mRandomQuestions.get(mIndex).getmAnswer1()));
		mRadioButChoix2.setText((mRandomQuestions.get(mIndex).getmAnswer2()));
		mRadioButChoix3.setText((mRandomQuestions.get(mIndex).getmAnswer3()));

		mRadioButChoix1.setPadding(25, 10, 30, 10);
		mRadioButChoix2.setPadding(25, 10, 30, 10);
		mRadioButChoix3.setPadding(25, 10, 30, 10);
	}

	/**
	 * Definis la presence de seulement 2 reponses a la question en cours.
	 */
	public void twoAnswersCase() {

		final LinearLayout.LayoutParams rprms = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1f);
		mRadioButChoix1 = new RadioButton(getActivity());
		mRadioButChoix2 = new RadioButton(getActivity());

		// The same ids 1 and 2 as the three-answer layout, so answer numbers mean the same thing.
		mRadioButChoix1.setId(1);
		mRadioButChoix2.setId(2);

		mRadioGroup.addView(mRadioButChoix1, rprms);
		mRadioGroup.addView(mRadioButChoix2, rprms);

		mRadioButChoix1.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
		mRadioButChoix2.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);

		mRadioButChoix1.setText((mRandomQuestions.get(mIndex).getmAnswer1()));
		mRadioButChoix2.setText((mRandomQuestions.get(mIndex).getmAnswer2()));

		mRadioButChoix1.setPadding(25, 10, 30, 10);
		mRadioButChoix2.setPadding(25, 10, 30, 10);
	}

	/**
	 * Met a jour le nombre de bonnes reponses si leur nombre pour la partie en cours
	 * est superieur a celui du record 
	 */
	public void meilleurScore() {
		// Keeps the highest correct count and the highest score seen so far.
		if (mNbrBonnesReponses > mStats.getmGoodAnswers()) {
			mStats.setmGoodAnswers(mNbrBonnesReponses);
		}
		if (mScore > mStats.getmGoodAnswersRm()) {
			mStats.setmGoodAnswersRm(mScore);

			// PARSE
			if (ParseUser.getCurrentUser() != null) {
				ParseObject scoreObject = new ParseObject("Score");
				scoreObject.put("bestRecord", mScore);
				scoreObject.put("relation", ParseUser.getCurrentUser());
				scoreObject.saveInBackground();
			}
		}
	}

	/**
	 * Met a jour mRmAverage, soit le score moyen RollMonnaie realise par le joueur.
	 */
	public void rollMonnaieMoyenne() {
		if (mAchievements.getmFiftyParties() != 0) {
			// Halves the sum of the stored average and this score. For example, 300 and 500 give
			// 400.
			mStats.setmRmAverage((mStats.getmRmAverage() + mScore) / 2);
		} 
		else if (mAchievements.getmFiftyParties() == 0) {
			// With a zero count, the stored value becomes the old value plus this score.
			mStats.setmRmAverage((mStats.getmRmAverage() + mScore) / 1);
		}
	}

	/**
	 * Permet de stocker le temps de reponse du joueur
	 */
	public void stockTimeAverage() {
		// Called by validateAnswer before mIndex advances.
		mTabTempsReponse[mIndex] = mTempsReponse;
	}

	/**
	 * Calcul le temps moyen de reponse du joueur.
	 */
	public void calculTimeAverage() {
		// Sums slots 0 to mIndex - 1, then divides by NBR_QUESTIONS_TOTAL rather than by the
		// number summed. For example, times 10, 20 and 30 with a total of 3 give 20. mTimeAv is
		// not reset, so this runs once per game.
		for (int i = 1; i <= mIndex; i++) {
			mTimeAv += mTabTempsReponse[i - 1];
		}
		mTimeAv /= Constants.NBR_QUESTIONS_TOTAL;
		mStats.setmTimeAverage(mTimeAv);
	}

	/**
	 * The question and x2 timers stop with the game screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		mTimerScoreX2.cancel();
	}

	/**
	 * Initialise le listener
	 * @param listener listener a initialiser
	 */
	public void setListener(JeuListener listener) {
		// onCreateView uses mListener at once, so this must be set before the view is created.
		mListener = listener;
	}
}
