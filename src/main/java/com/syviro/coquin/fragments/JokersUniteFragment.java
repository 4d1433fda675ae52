/*
 * Runs the shop tab that sells single jokers of five kinds for Roll'Monnaie. onCreateView inflates
 * the tab, loads the player's saved data once into mDataSaver, and wires each kind's image button
 * to one shared full-screen dialog that holds a not-enough-money panel and a confirmation panel. A
 * tap reads the quantity typed beside that joker and picks the panel by comparing the balance with
 * quantity times unit price. It then stores the lot name and total in mNomAchat and mPrixAchat and
 * installs fresh confirm and cancel listeners for that kind. Confirming adds the jokers, subtracts
 * the total, refreshes the activity's balance label and hands mDataSaver to the activity's
 * database helper.
 */
package com.syviro.coquin.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syviro.coquin.Constants;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.models.DataSaver;

/**
 * Must be hosted by an AbstractFragmentActivity, because onCreateView and every confirm handler
 * cast getActivity() to it to reach the database helper.
 */
public class JokersUniteFragment extends Fragment {

	private TextView mTitre5050, m5050, mTitreChangeQuestion, mChangeQuestion,
			mTitreSlowTime, mSlowTime, mtitreAutoAnswer, mAutoAnswer,
			mTitreScoreX2, mScoreX2;
	/**
	 * mView is the inflated tab root that bindViews searches; the other two are the dialog's
	 * panels, and each valid tap makes exactly one of them visible.
	 */
	private View mView, mViewNotMuchRm, mViewConfirmation;
	/**
	 * Lot name of the joker tapped last; all five tap handlers overwrite this shared field before
	 * showing the dialog.
	 */
	private String mNomAchat;
	/**
	 * Total of the pending purchase, quantity times unit price in int arithmetic; the confirm
	 * handler debits this stored value rather than recomputing it.
	 */
	private int mPrixAchat;
	private ImageButton mImgButton5050, mImgButtonChangeQuestion,
			mImgButtonSlowTime, mImgButtonAutoAnswer, mImgButtonScoreX2;
	private EditText mTe5050, mTeChangeQuestion, mTeSlowTime, mTeAutoAnswer,
			mTeScoreX2;
	private Button mButtonOK, mButtonAnnuler, mButtonConfirmationOK,
			mButtonConfirmationAnnuler;
	private TextView mTvTitreDialBoxConfirmation, mTvTitreDialBoxNotMuchRm,
			mTvTitreDialBoxAchat, mTvMsgNotMuchRm, mTvMsgConfirmation;
	/**
	 * Player state loaded once per onCreateView; the confirm handlers mutate this same object, so
	 * a second purchase in the same view is checked against the already reduced balance without
	 * reloading.
	 */
	private DataSaver mDataSaver;

	/**
	 * Builds the tab and its purchase dialog and returns the root unattached (third inflate
	 * argument false), leaving the attachment to the fragment framework.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.tab_item_jokers_unite_boutique,
				container, false);

		// Loaded before any listener exists, since every tap handler reads this instance's balance
		// and every confirm handler updates it.
		mDataSaver = ((AbstractFragmentActivity) getActivity())
				.getDataBaseHelper().querySavedData();

		// bindViews must run first: it fills the fields that setFonts and setTexts dereference,
		// and it needs mView assigned just above.
		bindViews();
		setFonts();
		setTexts();

		// Purchase dialog, shared by all the jokers of this tab
		final Dialog dialogBoutique = new Dialog(getActivity(),
				R.style.CustomTheme2);

		// Android requires window features to be requested before setContentView; the window is
		// stretched to full screen only after the content is set.
		dialogBoutique.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogBoutique.setContentView(R.layout.dialogbox_boutique);
		dialogBoutique.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Both panels live in the same dialog layout, so the tap handlers choose what the player
		// sees purely by toggling their visibility.
		mViewNotMuchRm = dialogBoutique
				.findViewById(R.id.relativeLayoutNotMuchRm);
		mViewConfirmation = dialogBoutique
				.findViewById(R.id.relativeLayoutConfirmation);
		mButtonOK = (Button) dialogBoutique.findViewById(R.id.buttonOk);
		mButtonAnnuler = (Button) dialogBoutique
				.findViewById(R.id.buttonAnnuler);
		mButtonConfirmationOK = (Button) dialogBoutique
				.findViewById(R.id.buttonConfirmationOk);
		mButtonConfirmationAnnuler = (Button) dialogBoutique
				.findViewById(R.id.buttonConfirmationAnnuler);

		mTvTitreDialBoxConfirmation = (TextView) dialogBoutique
				.findViewById(R.id.textViewTitreBoutiqueDialBoxConfirmation);
		mTvTitreDialBoxAchat = (TextView) dialogBoutique
				.findViewById(R.id.textViewTitreBoutiqueDialBoxAchat);
		mTvTitreDialBoxNotMuchRm = (TextView) dialogBoutique
				.findViewById(R.id.textViewTitreBoutiqueDialBoxNotMuchRm);
		mTvMsgConfirmation = (TextView) dialogBoutique
				.findViewById(R.id.textViewMsgBoutiqueDialBoxConfirmation);
		mTvMsgNotMuchRm = (TextView) dialogBoutique
				.findViewById(R.id.textViewMsgBoutiqueDialBoxNotMuchRm);

		mTvTitreDialBoxConfirmation
				.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvTitreDialBoxAchat
				.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvTitreDialBoxNotMuchRm
				.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);

		mTvMsgConfirmation
				.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvMsgNotMuchRm
				.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);

		mButtonOK.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mButtonAnnuler.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);

		mButtonConfirmationOK
				.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mButtonConfirmationAnnuler
				.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);

		mTvTitreDialBoxConfirmation.setText("Confirmation");
		mTvTitreDialBoxAchat.setText("  d'achat");
		mTvTitreDialBoxNotMuchRm.setText("Roll'monnaie");
		mTvMsgNotMuchRm
				.setText("Vous n'avez pas assez de Roll'Monnaie.\n"
						+ "Souhaitez-vous en acheter ?");
		mButtonOK.setText("OK");
		mButtonConfirmationOK.setText("J'ACHÈTE");
		mButtonAnnuler.setText("ANNULER");
		mButtonConfirmationAnnuler.setText("ANNULER");

		// These two listeners are set once for the dialog, unlike the confirmation buttons; OK
		// notifies the listener held by WaitingActivitySingleton through
		// onChangeBoutiqueTabReached and then closes the dialog.
		mButtonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WaitingActivitySingleton
						.getInstance()
						.getmListener()
						.onChangeBoutiqueTabReached();
				dialogBoutique.dismiss();
			}
		});
		mButtonAnnuler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBoutique.dismiss();
			}
		});

		// Tap handler for the 50/50 joker; the four handlers below repeat its steps with their own
		// quantity field, unit price, lot name and counter.
		mImgButton5050.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A field holding no number (blank, or too long for an int) only shows a toast and
				// opens no dialog. The balance test is strictly less than, so a balance equal to
				// the total is enough. With 1200 Roll'Monnaie and 3 jokers at 500, 1500 is needed
				// and the not-enough panel appears.
				if (JokersPackFragment.quantite(mTe5050) >= 0) {
					// DialogBox to display when the user has not enough RM
					if (mDataSaver.getmRollMonnaie() < JokersPackFragment.quantite(mTe5050) * Constants.PRIX_JOKER_5050) {

						// Both visibilities are set on every tap because the dialog is reused, so
						// a panel left visible by an earlier tap must be hidden again.
						mViewNotMuchRm.setVisibility(View.VISIBLE);
						mViewConfirmation.setVisibility(View.GONE);
					}
					// DialogBox to display when the user wants to buy a joker
					else {

						mViewConfirmation.setVisibility(View.VISIBLE);
						mViewNotMuchRm.setVisibility(View.GONE);
					}

					int nbr = JokersPackFragment.quantite(mTe5050);

					mNomAchat = " \"50/50\" ";
					// With 2 in the field and a unit price of 100, mPrixAchat becomes 200; a
					// quantity of 0 gives 0, which passes the balance test for any non-negative
					// balance and opens the confirmation panel for a zero-cost lot.
					mPrixAchat = nbr * Constants.PRIX_JOKER_5050;

					// For this joker and the change-question one the message omits the quantity,
					// reading for example le lot "50/50" d'une valeur de 200 Roll'Monnaie.
					mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter le lot "
							+ mNomAchat
							+ "d'une valeur de "
							+ Integer.toString(mPrixAchat)
							+ " Roll'Monnaie. Confirmez votre achat :");

					// Shown in both balance branches, so the player sees whichever panel was made
					// visible above.
					dialogBoutique.show();
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Vous n'avez pas saisi de quantité",
							Toast.LENGTH_SHORT).show();
				}

				// setOnClickListener replaces the previous listener, and this runs on every tap,
				// including the toast-only path, so the confirm button acts for the joker tapped
				// most recently.
				mButtonConfirmationOK
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"Achat effectué", Toast.LENGTH_SHORT)
										.show();
								// The count is read from the field again at confirm time, while
								// the debit below uses mPrixAchat as stored when the dialog
								// opened.
								int nbr = JokersPackFragment.quantite(mTe5050);
								mDataSaver
										.setmNbrJoker50_50(mDataSaver
												.getmNbrJoker50_50() + nbr);
								// Counter and balance change only in memory until the whole
								// DataSaver is passed to updateDataToSave a few lines down.
								mDataSaver.setmRollMonnaie(mDataSaver
										.getmRollMonnaie() - mPrixAchat);
								// The balance label belongs to the hosting activity's layout, not
								// this tab, so it is found through getActivity(); its text gets a
								// leading space, for example " 800".
								TextView mTv = (TextView) getActivity()
										.findViewById(
												R.id.textViewRollMonnaieUserBoutique);
								mTv.setText(" "
										+ Integer.toString(mDataSaver
												.getmRollMonnaie()));
								((AbstractFragmentActivity) getActivity())
										.getDataBaseHelper().updateDataToSave(
												mDataSaver);

								// Closed only after the updated data has been handed to the
								// database helper.
								dialogBoutique.dismiss();

							}
						});
				// Cancel only closes the dialog; mDataSaver has not been touched at this point.
				mButtonConfirmationAnnuler
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialogBoutique.dismiss();
							}
						});
			}
		});

		// Same flow as the 50/50 handler, for the change-question joker.
		mImgButtonChangeQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JokersPackFragment.quantite(mTeChangeQuestion) >= 0) {
					// DialogBox to display when the user has not enough RM
					if (mDataSaver.getmRollMonnaie() < JokersPackFragment.quantite(mTeChangeQuestion)
							* Constants.PRIX_JOKER_CHANGE_QUESTION) {
						mViewNotMuchRm.setVisibility(View.VISIBLE);
						mViewConfirmation.setVisibility(View.GONE);
					}
					// DialogBox to display when the user wants to buy a joker
					else {

						mViewConfirmation.setVisibility(View.VISIBLE);
						mViewNotMuchRm.setVisibility(View.GONE);
					}
					int nbr = JokersPackFragment.quantite(mTeChangeQuestion);
					mNomAchat = " \"Changement de question\" ";
					mPrixAchat = nbr * Constants.PRIX_JOKER_CHANGE_QUESTION;
					mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter le lot "
							+ mNomAchat
							+ "d'une valeur de "
							+ Integer.toString(mPrixAchat)
							+ " Roll'Monnaie. Confirmez votre achat :");

					dialogBoutique.show();
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Vous n'avez pas saisi de quantité",
							Toast.LENGTH_SHORT).show();
				}

				mButtonConfirmationOK
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Toast.makeText(
										getActivity().getApplicationContext(),
										"Achat effectué", Toast.LENGTH_SHORT)
										.show();

								// Re-read at confirm time, as in the 50/50 handler, and added to
								// the change-question counter.
								int nbr = JokersPackFragment.quantite(mTeChangeQuestion);
								mDataSaver.setmNbrJokerChangeQuestion(mDataSaver
										.getmNbrJokerChangeQuestion() + nbr);
								mDataSaver.setmRollMonnaie(mDataSaver
										.getmRollMonnaie() - mPrixAchat);
								TextView mTv = (TextView) getActivity()
										.findViewById(
												R.id.textViewRollMonnaieUserBoutique);
								mTv.setText(" "
										+ Integer.toString(mDataSaver
												.getmRollMonnaie()));
								((AbstractFragmentActivity) getActivity())
										.getDataBaseHelper().updateDataToSave(
												mDataSaver);

								dialogBoutique.dismiss();

							}
						});
				mButtonConfirmationAnnuler
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialogBoutique.dismiss();
							}
						});

			}
		});

		// Same flow as the 50/50 handler, for the slow-time joker.
		mImgButtonSlowTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JokersPackFragment.quantite(mTeSlowTime) >= 0) {
					// DialogBox to display when the user has not enough RM
					if (mDataSaver.getmRollMonnaie() < JokersPackFragment.quantite(mTeSlowTime) * Constants.PRIX_JOKER_SLOW_TIME) {
						mViewNotMuchRm.setVisibility(View.VISIBLE);
						mViewConfirmation.setVisibility(View.GONE);
					}
					// DialogBox to display when the user wants to buy a joker
					else {

						mViewConfirmation.setVisibility(View.VISIBLE);
						mViewNotMuchRm.setVisibility(View.GONE);
					}
					int nbr = JokersPackFragment.quantite(mTeSlowTime);
					mNomAchat = " \"Temps ralenti\" ";
					mPrixAchat = nbr * Constants.PRIX_JOKER_SLOW_TIME;
					// Unlike the first two handlers, the quantity precedes the lot name: with 3 in
					// the field and a unit price of 50 it reads le lot 3 "Temps ralenti" d'une
					// valeur de 150 Roll'Monnaie.
					mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter le lot "
							+ nbr
							+ mNomAchat
							+ "d'une valeur de "
							+ Integer.toString(mPrixAchat) + " Roll'Monnaie. Confirmez votre achat :");

					dialogBoutique.show();
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Vous n'avez pas saisi de quantité",
							Toast.LENGTH_SHORT).show();
				}

				// Installed whatever the field held, so even a tap that only produced the toast
				// rebinds confirm and cancel to this joker.
				mButtonConfirmationOK
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Toast.makeText(
										getActivity().getApplicationContext(),
										"Achat effectué", Toast.LENGTH_SHORT)
										.show();

								int nbr = JokersPackFragment.quantite(mTeSlowTime);
								// Credits the slow-time counter with the quantity read again from
								// its field.
								mDataSaver.setmNbrJokerSlowTime(mDataSaver
										.getmNbrJokerSlowTime() + nbr);
								mDataSaver.setmRollMonnaie(mDataSaver
										.getmRollMonnaie() - mPrixAchat);
								TextView mTv = (TextView) getActivity()
										.findViewById(
												R.id.textViewRollMonnaieUserBoutique);
								mTv.setText(" "
										+ Integer.toString(mDataSaver
												.getmRollMonnaie()));
								((AbstractFragmentActivity) getActivity())
										.getDataBaseHelper().updateDataToSave(
												mDataSaver);
								dialogBoutique.dismiss();
							}
						});
				mButtonConfirmationAnnuler
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialogBoutique.dismiss();
							}
						});

			}
		});

		// Same flow for the automatic-answer joker; its message also starts with the quantity.
		mImgButtonAutoAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JokersPackFragment.quantite(mTeAutoAnswer) >= 0) {
					// DialogBox to display when the user has not enough RM
					if (mDataSaver.getmRollMonnaie() < JokersPackFragment.quantite(mTeAutoAnswer) * Constants.PRIX_JOKER_AUTO_ANSWER) {
						mViewNotMuchRm.setVisibility(View.VISIBLE);
						mViewConfirmation.setVisibility(View.GONE);
					}
					// DialogBox to display when the user wants to buy a joker
					else {

						mViewConfirmation.setVisibility(View.VISIBLE);
						mViewNotMuchRm.setVisibility(View.GONE);
					}
					int nbr = JokersPackFragment.quantite(mTeAutoAnswer);
					mNomAchat = " \"Bonne reponse automatique\" ";
					mPrixAchat = nbr * Constants.PRIX_JOKER_AUTO_ANSWER;
					mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter le lot "
							+ nbr
							+ mNomAchat
							+ "d'une valeur de "
							+ Integer.toString(mPrixAchat)
							+ " Roll'Monnaie. Confirmez votre achat :");

					dialogBoutique.show();
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Vous n'avez pas saisi de quantité",
							Toast.LENGTH_SHORT).show();
				}

				mButtonConfirmationOK
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Toast.makeText(
										getActivity().getApplicationContext(),
										"Achat effectué", Toast.LENGTH_SHORT)
										.show();

								int nbr = JokersPackFragment.quantite(mTeAutoAnswer);
								// Credits the automatic-answer counter with the quantity read
								// again from its field.
								mDataSaver.setmNbrJokerAutoAnswer(mDataSaver
										.getmNbrJokerAutoAnswer() + nbr);
								mDataSaver.setmRollMonnaie(mDataSaver
										.getmRollMonnaie() - mPrixAchat);
								TextView mTv = (TextView) getActivity()
										.findViewById(
												R.id.textViewRollMonnaieUserBoutique);
								mTv.setText(" "
										+ Integer.toString(mDataSaver
												.getmRollMonnaie()));
								((AbstractFragmentActivity) getActivity())
										.getDataBaseHelper().updateDataToSave(
												mDataSaver);
								dialogBoutique.dismiss();
							}
						});
				mButtonConfirmationAnnuler
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialogBoutique.dismiss();
							}
						});

			}
		});

		// Same flow for the double-score joker, with the quantity shown in the message.
		mImgButtonScoreX2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JokersPackFragment.quantite(mTeScoreX2) >= 0) {
					// DialogBox to display when the user has not enough RM
					if (mDataSaver.getmRollMonnaie() < JokersPackFragment.quantite(mTeScoreX2) * Constants.PRIX_JOKER_SCORE_X2) {
						mViewNotMuchRm.setVisibility(View.VISIBLE);
						mViewConfirmation.setVisibility(View.GONE);
					}
					// DialogBox to display when the user wants to buy a joker
					else {

						mViewConfirmation.setVisibility(View.VISIBLE);
						mViewNotMuchRm.setVisibility(View.GONE);
					}

					int nbr = JokersPackFragment.quantite(mTeScoreX2);
					mNomAchat = " \"Points doublés\" ";
					mPrixAchat = nbr * Constants.PRIX_JOKER_SCORE_X2;
					mTvMsgConfirmation.setText("Vous êtes sur le point d'acheter le lot "
							+ nbr
							+ mNomAchat
							+ "d'une valeur de "
							+ Integer.toString(mPrixAchat)
							+ " Roll'Monnaie. Confirmez votre achat :");

					dialogBoutique.show();
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Vous n'avez pas saisi de quantité",
							Toast.LENGTH_SHORT).show();
				}

				mButtonConfirmationOK
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Toast.makeText(
										getActivity().getApplicationContext(),
										"Achat effectué", Toast.LENGTH_SHORT)
										.show();

								int nbr = JokersPackFragment.quantite(mTeScoreX2);
								// Credits the double-score counter with the quantity read again
								// from its field.
								mDataSaver.setmNbrJokerScoreX2(mDataSaver
										.getmNbrJokerScoreX2() + nbr);
								mDataSaver.setmRollMonnaie(mDataSaver
										.getmRollMonnaie() - mPrixAchat);
								TextView mTv = (TextView) getActivity()
										.findViewById(
												R.id.textViewRollMonnaieUserBoutique);
								mTv.setText(" "
										+ Integer.toString(mDataSaver
												.getmRollMonnaie()));
								((AbstractFragmentActivity) getActivity())
										.getDataBaseHelper().updateDataToSave(
												mDataSaver);
								dialogBoutique.dismiss();
								Toast.makeText(
										getActivity().getApplicationContext(),
										"Achat effectué", Toast.LENGTH_SHORT)
										.show();
							}
						});
				mButtonConfirmationAnnuler
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialogBoutique.dismiss();
							}
						});

			}
		});

		return mView;
	}

	/**
	 * Looks up every widget in the inflated tab root, so it can only run after mView is assigned
	 * in onCreateView.
	 */
	public void bindViews() {
		mTitre5050 = (TextView) mView.findViewById(R.id.textViewTitreJ_B_5050);
		m5050 = (TextView) mView.findViewById(R.id.textViewJ_B_5050);

		mTitreChangeQuestion = (TextView) mView
				.findViewById(R.id.textViewTitreJ_B_ChangeQuestion);
		mChangeQuestion = (TextView) mView
				.findViewById(R.id.textViewJ_B_ChangeQuestion);

		mTitreSlowTime = (TextView) mView
				.findViewById(R.id.textViewTitreJ_B_SlowTime);
		mSlowTime = (TextView) mView.findViewById(R.id.textViewJ_B_SlowTime);

		mtitreAutoAnswer = (TextView) mView
				.findViewById(R.id.textViewTitreJ_B_AutoAnswer);
		mAutoAnswer = (TextView) mView.findViewById(R.id.textViewJ_B_AutoAnswer);

		mTitreScoreX2 = (TextView) mView
				.findViewById(R.id.textViewTitreJ_B_ScoreX2);
		mScoreX2 = (TextView) mView.findViewById(R.id.textViewJ_B_ScoreX2);

		mImgButton5050 = (ImageButton) mView
				.findViewById(R.id.imageButtonBoutiqueJoker5050);
		mImgButtonChangeQuestion = (ImageButton) mView
				.findViewById(R.id.imageButtonBoutiqueJokerChangeQuestion);
		mImgButtonAutoAnswer = (ImageButton) mView
				.findViewById(R.id.imageButtonBoutiqueJokerAutoAnswer);
		mImgButtonSlowTime = (ImageButton) mView
				.findViewById(R.id.imageButtonBoutiqueJokerSlowTime);
		mImgButtonScoreX2 = (ImageButton) mView
				.findViewById(R.id.imageButtonBoutiqueJokerScoreX2);
		// One quantity field per joker; JokersPackFragment.quantite reads each of them both when
		// the image button is tapped and when the purchase is confirmed.
		mTe5050 = (EditText) mView.findViewById(R.id.launch_codes5050);
		mTeChangeQuestion = (EditText) mView
				.findViewById(R.id.launch_codesChangeQuestion);
		mTeSlowTime = (EditText) mView.findViewById(R.id.launch_codesSlowTime);
		mTeAutoAnswer = (EditText) mView.findViewById(R.id.launch_codesAutoAnswer);
		mTeScoreX2 = (EditText) mView.findViewById(R.id.launch_codesScoreX2);
	}

	/**
	 * Price labels get the application's Liberation typeface and titles the platform sans-serif;
	 * every field used here comes from bindViews.
	 */
	public void setFonts() {

		m5050.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mChangeQuestion.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mSlowTime.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mAutoAnswer.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mScoreX2.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mTitre5050.setTypeface(Typeface.SANS_SERIF);

		mTitreChangeQuestion.setTypeface(Typeface.SANS_SERIF);

		mTitreSlowTime.setTypeface(Typeface.SANS_SERIF);

		mtitreAutoAnswer.setTypeface(Typeface.SANS_SERIF);

		mTitreScoreX2.setTypeface(Typeface.SANS_SERIF);
	}

	/**
	 * The price labels show the same Constants unit prices that the tap handlers charge.
	 */
	public void setTexts() {
		mTitre5050.setText("50/50");
		// int plus String concatenation puts the unit price first and the resource suffix after
		// it, for example 100 followed by the Roll'Monnaie text.
		m5050.setText(Constants.PRIX_JOKER_5050 + getString(R.string.titre_no_line_roll_monnaie));

		mTitreChangeQuestion.setText("Changement de question");
		mChangeQuestion.setText(Constants.PRIX_JOKER_CHANGE_QUESTION + getString(R.string.titre_no_line_roll_monnaie));

		mTitreSlowTime.setText("Temps ralenti");
		mSlowTime.setText(Constants.PRIX_JOKER_SLOW_TIME + getString(R.string.titre_no_line_roll_monnaie));

		mtitreAutoAnswer.setText("Bonne reponse\nautomatique");
		mAutoAnswer
				.setText(Constants.PRIX_JOKER_AUTO_ANSWER + getString(R.string.titre_no_line_roll_monnaie));

		// The 60-second duration exists only as label text; nothing in this class reads or applies
		// it.
		mTitreScoreX2.setText("Point doublés pendant\n60 secondes");
		mScoreX2.setText(Constants.PRIX_JOKER_SCORE_X2 + getString(R.string.titre_no_line_roll_monnaie));

	}

}
