/*
 * Builds the trophies tab: it inflates the layout, binds and styles the labels, then reads the
 * saved player data and achievement counters through the host activity's database helper. Each of
 * the nine achievements is checked against its counter threshold or boolean flag. An unlocked one
 * gets its badge drawable, and its Roll monnaie reward is credited only if a per-badge flag in a
 * private SharedPreferences file shows it has not been paid yet. The updated saved data is written
 * back once, after all checks. bindView must run before setFonts and setTextes, because both use
 * the views it looks up.
 */
package com.syviro.coquin.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;

/**
 * Trophies tab. It shows a badge image for each unlocked achievement and adds that badge's Roll
 * monnaie reward to the saved data, the first time only. The host activity must be an
 * AbstractFragmentActivity, because every database access here casts getActivity() to it.
 */
public class TropheesFragment extends Fragment {
	/**
	 * Root of the inflated layout. It is set in onCreateView and read by bindView, so it is null
	 * until the first onCreateView.
	 */
	private View mView;

	/**
	 * Tab labels, in triples per trophy (caption, reward amount text, currency word), plus the
	 * section titles.
	 */
	private TextView mTvTitreUtilisationApp
		,mTvTitreUtilisationApp2
		,mTv50PartiesJouees ,mTv30PartiesMulti ,mTv18BadRep ,mTvNoError
		,mTvTitreJeu
		,mTvRmTrophees50PartiesJouees, mTvRmTropheesNoError, mTvRmTrophees30PartiesMulti, mTvRmTrophees18BadRep
		,mTvRollMonnaieTrophees50PartiesJouees, mTvRollMonnaieTropheesNoError, mTvRollMonnaieTrophees30PartiesMulti, mTvRollMonnaieTrophees18BadRep

		,mTvRmTrophees1erPartageFbTw, mTvRmTropheesNoterApp
		,mTv1erPartageFbTw ,mTvNoterApp
		,mTvRollMonnaieTrophees1erPartageFbTw, mTvRollMonnaieTropheesNoterApp

		,mTvLikePageFb , mTvRmTropheesLikePageFb, mTvRollMonnaieTropheesLikePageFb
		,mTvPartagePlus50FoisFbTw, mTvRmTropheesPartagePlus50FoisFbTw, mTvRollMonnaieTropheesPartagePlus50FoisFbTw


		,mTvTitreJeuActionsSociales, mTvOpen3JoursDeSuite, mTvOpen15FoisMois

		,mTvRmTropheesOpen3JoursDeSuite, mTvRollMonnaieTropheesOpen3JoursDeSuite

		,mTvRmTropheesOpen15FoisMois, mTvRollMonnaieTropheesOpen15FoisMois;

	/**
	 * One image per trophy. onCreateView replaces the drawable of each unlocked trophy with its
	 * badge; the others keep whatever image the layout gives them.
	 */
	private ImageView mImgTropheesNoterApp
		,mImgTrophees1erPartageFbTw
		,mImgTrophees50Partages
		,mImgTropheesLikeAppFb
		,mImgTrophees30PartiesMp
		,mImgTrophees50PartiesJouees
		,mImgTrophees18BadRep
		,mImgTrophees3PartiesNoError
		,mImgTrophees15FoisDansMois
		,mImgTrophees3JourDeSuite;

	/**
	 * Saved player data, including the Roll monnaie balance. It is loaded anew on every
	 * onCreateView, credited in place there, then written back to the database.
	 */
	private DataSaver mDataSaver;

	/**
	 * Achievement counters and flags. They are only read, to decide which badges are unlocked.
	 */
	private Achievements mAchievements;

	/**
	 * Public no-argument constructor, which the Android framework needs to re-create the fragment
	 * from saved state.
	 */
	public TropheesFragment() {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		mView  = inflater.inflate(R.layout.tab_item_trophees, container, false);
		// Fills the view fields from mView. It must come after inflation and before setFonts and
		// setTextes, which would otherwise call methods on null fields.
		bindView();
		setFonts();
		setTextes();

		// A fresh copy is read each time the view is created, so credits from earlier visits are
		// already in its balance before this pass adds any.
		mDataSaver = ((AbstractFragmentActivity)getActivity()).
				getDataBaseHelper().querySavedData();

		mAchievements = ((AbstractFragmentActivity) getActivity()).
				getDataBaseHelper().queryFromAchievements();

		// Show each unlocked badge and credit its Roll monnaie reward, once per badge
		if (mAchievements.getmOpened3days() >= 3) {
			// A count of 3 or more unlocks it; 2 leaves the layout's image. The badge is set on
			// every view creation, while the 300 credit depends only on the stored flag. On a
			// first visit with count 3, 300 is added and opened3days is stored as true. Later
			// visits show the badge but add nothing.
			mImgTrophees3JourDeSuite.setImageResource(R.drawable.badge_trois_jours);
			// The key string is what marks the reward as paid. Renaming it makes the old flag
			// unreadable, and the reward would be paid again under the new key.
			if (recompenseNonVersee("opened3days"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 300);
		}
		// Unlocks at 15 or more; pays 700 once under the key opened15days.
		if (mAchievements.getmOpened15days() >= 15) {
			mImgTrophees15FoisDansMois.setImageResource(R.drawable.badge_quinze_fois);
			if (recompenseNonVersee("opened15days"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 700);
		}
		// Unlocks at 3 or more; pays 800, the same amount the reward label shows via
		// Roll_monnaie_trophee_800.
		if (mAchievements.getmThreePerfectParties() >= 3) {
			mImgTrophees3PartiesNoError.setImageResource(R.drawable.trophee_3parties_sans_erreur);
			if (recompenseNonVersee("threePerfectParties"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 800);
		}
		// Boolean achievements, like this one, unlock as soon as the flag is true, with no
		// threshold; this one pays 500.
		if (mAchievements.getmEpicFail()) {
			mImgTrophees18BadRep.setImageResource(R.drawable.badge_mauvaise_reponse);
			if (recompenseNonVersee("epicFail"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 500);
		}
		// Unlocks at 50 or more; pays 1000 once under fiftyParties.
		if (mAchievements.getmFiftyParties() >= 50) {
			mImgTrophees50PartiesJouees.setImageResource(R.drawable.trophee_50parties_jouees);
			if (recompenseNonVersee("fiftyParties"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 1000);
		}
		// Flag-based; pays 500 once under sharedApp.
		if (mAchievements.getmSharedApp()) {
			mImgTrophees1erPartageFbTw.setImageResource(R.drawable.badge_1er_partage);
			if (recompenseNonVersee("sharedApp"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 500);
		}
		// Counter-based, 50 or more; pays 1000. It is independent of sharedApp, so a player
		// reaching both on one visit gets 1500.
		if (mAchievements.getmSharedTimes() >= 50) {
			mImgTrophees50Partages.setImageResource(R.drawable.badge_50_partages);
			if (recompenseNonVersee("sharedTimes"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 1000);
		}
		// Flag-based; pays 500 once under likeSyviRo.
		if (mAchievements.getmLikeSyviRo()) {
			mImgTropheesLikeAppFb.setImageResource(R.drawable.badge_like);
			if (recompenseNonVersee("likeSyviRo"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 500);
		}
		// Highest single reward: 30 or more gives 1200. All credits of this pass are saved by the
		// updateDataToSave call that follows.
		if (mAchievements.getmThirtyMultiParties() >= 30) {
			mImgTrophees30PartiesMp.setImageResource(R.drawable.trophee_30parties_multijoueur);
			if (recompenseNonVersee("thirtyMultiParties"))
				mDataSaver.setmRollMonnaie(mDataSaver.getmRollMonnaie() + 1200);
		}
		((AbstractFragmentActivity)getActivity()).getDataBaseHelper().updateDataToSave(mDataSaver);
		// If every badge unlocks on a first visit, the saved balance grows by
		// 300+700+800+500+1000+500+1000+500+1200 = 6500. On a revisit with all flags already set,
		// it grows by 0.
		return mView;
	}

	/**
	 * Looks up every image and label by id in mView. findViewById returns null for an id not in
	 * tab_item_trophees, and the later setTypeface or setText call on that field would then throw.
	 */
	public void bindView() {
		mImgTropheesNoterApp   = (ImageView) mView.findViewById(R.id.imageViewTropheeNoterApp);
		mImgTrophees1erPartageFbTw = (ImageView) mView.findViewById(R.id.imageViewTrophee1erPartageFbTw);
		mImgTrophees50Partages = (ImageView) mView.findViewById(R.id.imageViewTropheePartagePlus50FoisFbTw);
		mImgTropheesLikeAppFb   = (ImageView) mView.findViewById(R.id.imageViewTropheeLikePageFb);
		mImgTrophees3PartiesNoError = (ImageView) mView.findViewById(R.id.imageViewTropheeNoError);
		mImgTrophees18BadRep   = (ImageView) mView.findViewById(R.id.imageViewTrophee18BadRep);
		mImgTrophees50PartiesJouees = (ImageView) mView.findViewById(R.id.imageViewTrophee50PartiesJouees);
		mImgTrophees30PartiesMp 	= (ImageView) mView.findViewById(R.id.imageViewTrophee30PartiesMulti);
		mImgTrophees3JourDeSuite = (ImageView) mView.findViewById(R.id.imageViewTropheeOpen3JoursDeSuite);
		mImgTrophees15FoisDansMois = (ImageView) mView.findViewById(R.id.imageViewTropheeOpen15FoisMois);

		mTvTitreUtilisationApp = (TextView) mView.findViewById(R.id.textViewTitreUtilisation);
		mTvTitreUtilisationApp2  = (TextView) mView.findViewById(R.id.textViewTitreApplication);
		mTvOpen3JoursDeSuite  = (TextView) mView.findViewById(R.id.textViewOpen3JoursDeSuite);
		mTvRmTropheesOpen3JoursDeSuite = (TextView) mView.findViewById(R.id.textViewRmTotalTropheesOpen3JoursDeSuite);
		mTvRollMonnaieTropheesOpen3JoursDeSuite = (TextView) mView.findViewById(R.id.textViewRollMonnaieTropheesOpen3JoursDeSuite);
		mTvOpen15FoisMois  = (TextView) mView.findViewById(R.id.textViewOpen15FoisMois);
		mTvRmTropheesOpen15FoisMois  = (TextView) mView.findViewById(R.id.textViewRmTotalTropheesOpen15FoisMois);
		mTvRollMonnaieTropheesOpen15FoisMois  = (TextView) mView.findViewById(R.id.textViewRollMonnaieTropheesOpen15FoisMois);

		mTvTitreJeu  = (TextView) mView.findViewById(R.id.textViewTitreJeu);
		mTvNoError  = (TextView) mView.findViewById(R.id.textViewNoError);
		mTvRmTropheesNoError = (TextView) mView.findViewById(R.id.textViewRmTotalTropheesNoError);
		mTvRollMonnaieTropheesNoError = (TextView) mView.findViewById(R.id.textViewRollMonnaieTropheesNoError);
		mTv50PartiesJouees   = (TextView) mView.findViewById(R.id.textView50PartiesJouees);
		mTvRmTrophees50PartiesJouees = (TextView) mView.findViewById(R.id.textViewRmTotalTrophees50PartiesJouees);
		mTvRollMonnaieTrophees50PartiesJouees = (TextView) mView.findViewById(R.id.textViewRollMonnaieTrophees50PartiesJouees);
		mTv30PartiesMulti   = (TextView) mView.findViewById(R.id.textView30PartiesMulti);
		mTvRmTrophees30PartiesMulti = (TextView) mView.findViewById(R.id.textViewRmTotalTrophees30PartiesMulti);
		mTvRollMonnaieTrophees30PartiesMulti = (TextView) mView.findViewById(R.id.textViewRollMonnaieTrophees30PartiesMulti);
		mTv18BadRep   = (TextView) mView.findViewById(R.id.textView18BadRep);
		mTvRmTrophees18BadRep  = (TextView) mView.findViewById(R.id.textViewRmTotalTrophees18BadRep);
		mTvRollMonnaieTrophees18BadRep  = (TextView) mView.findViewById(R.id.textViewRollMonnaieTrophees18BadRep);

		mTvTitreJeuActionsSociales = (TextView) mView.findViewById(R.id.textViewTitreJeuActionsSociales);
		mTvNoterApp  = (TextView) mView.findViewById(R.id.textViewNoterApp);
		mTvRmTropheesNoterApp = (TextView) mView.findViewById(R.id.textViewRmTotalTropheesNoterApp);
		mTvRollMonnaieTropheesNoterApp = (TextView) mView.findViewById(R.id.textViewRollMonnaieTropheesNoterApp);
		mTv1erPartageFbTw   = (TextView) mView.findViewById(R.id.textView1erPartageFbTw);
		mTvRmTrophees1erPartageFbTw = (TextView) mView.findViewById(R.id.textViewRmTotalTrophees1erPartageFbTw);
		mTvRollMonnaieTrophees1erPartageFbTw = (TextView) mView.findViewById(R.id.textViewRollMonnaieTrophees1erPartageFbTw);
		mTvLikePageFb   = (TextView) mView.findViewById(R.id.textViewLikePageFb);
		mTvRmTropheesLikePageFb = (TextView) mView.findViewById(R.id.textViewRmTotalTropheesLikePageFb);
		mTvRollMonnaieTropheesLikePageFb = (TextView) mView.findViewById(R.id.textViewRollMonnaieTropheesLikePageFb);
		mTvPartagePlus50FoisFbTw   = (TextView) mView.findViewById(R.id.textViewPartagePlus50FoisFbTw);
		mTvRmTropheesPartagePlus50FoisFbTw = (TextView) mView.findViewById(R.id.textViewRmTotalTropheesPartagePlus50FoisFbTw);
		mTvRollMonnaieTropheesPartagePlus50FoisFbTw   = (TextView) mView.findViewById(R.id.textViewRollMonnaieTropheesPartagePlus50FoisFbTw);
	}
	
	/**
	 * Applies three shared typefaces: the script face for section titles, Arial bold for trophy
	 * captions, and the Liberation face for reward amounts and currency words. The Typeface
	 * objects are static fields of RollCoquinApplication, reused by every view.
	 */
	public void setFonts() {
		mTvTitreUtilisationApp.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvTitreUtilisationApp2.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvOpen3JoursDeSuite.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvOpen15FoisMois.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvRmTropheesOpen3JoursDeSuite.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTropheesOpen3JoursDeSuite.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTropheesOpen15FoisMois.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTropheesOpen15FoisMois.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mTvTitreJeu.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvNoError.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTv50PartiesJouees.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTv30PartiesMulti.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTv18BadRep.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvRmTropheesNoError.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTropheesNoError.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTrophees50PartiesJouees.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTrophees50PartiesJouees.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTrophees30PartiesMulti.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTrophees30PartiesMulti.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTrophees18BadRep.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTrophees18BadRep.setTypeface(RollCoquinApplication.LIBERATION_FONT);

		mTvTitreJeuActionsSociales.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvNoterApp.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTv1erPartageFbTw.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvLikePageFb.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvPartagePlus50FoisFbTw.setTypeface(RollCoquinApplication.ARIAL_BOLD_FONT);
		mTvRmTropheesNoterApp.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTropheesNoterApp.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTrophees1erPartageFbTw.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTrophees1erPartageFbTw.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTropheesLikePageFb.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTropheesLikePageFb.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRmTropheesPartagePlus50FoisFbTw.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		mTvRollMonnaieTropheesPartagePlus50FoisFbTw.setTypeface(RollCoquinApplication.LIBERATION_FONT);
	}
	
	/**
	 * The displayed reward amounts come from string resources and are separate from the numbers
	 * credited in onCreateView. Changing a reward therefore means changing both the amount added
	 * there and the string shown here.
	 */
	public void setTextes() {
		mTvTitreUtilisationApp.setText(R.string.utilisation_de_l_application);
		mTvTitreUtilisationApp2.setText(R.string.utilisation_de_l_application_2);

		mTvOpen3JoursDeSuite.setText(R.string.ouverture_de_l_application_3_jours_d_affile);
		mTvOpen15FoisMois.setText(R.string.ouverture_de_l_application_15_fois_dand_le_mois);

		mTvRmTropheesOpen3JoursDeSuite.setText(R.string.Roll_monnaie_trophee_noError_300);
		mTvRollMonnaieTropheesOpen3JoursDeSuite.setText(R.string.roll_monnaie);
		mTvRmTropheesOpen15FoisMois.setText(R.string.Roll_monnaie_trophee_700);
		mTvRollMonnaieTropheesOpen15FoisMois.setText(R.string.roll_monnaie);

		// Unlike the other labels, this title is a literal rather than a resource, and its two
		// leading spaces are part of the displayed text.
		mTvTitreJeu.setText("  Jeu");
		mTvNoError.setText(R.string._3_parties_sans_erreur);
		mTv50PartiesJouees.setText(R.string._50_parties_joues);
		mTv30PartiesMulti.setText(R.string._30_parties_multi_joueurs);
		mTv18BadRep.setText(R.string._18_mauvaises_r_ponses);

		mTvRmTropheesNoError.setText(R.string.Roll_monnaie_trophee_800);
		mTvRollMonnaieTropheesNoError.setText(R.string.roll_monnaie);
		mTvRmTrophees50PartiesJouees.setText(R.string.Roll_monnaie_trophee_1000);
		mTvRollMonnaieTrophees50PartiesJouees.setText(R.string.roll_monnaie);
		mTvRmTrophees30PartiesMulti.setText(R.string.Roll_monnaie_trophee_1200);
		mTvRollMonnaieTrophees30PartiesMulti.setText(R.string.roll_monnaie);
		mTvRmTrophees18BadRep.setText(R.string.Roll_monnaie_trophee_500);
		mTvRollMonnaieTrophees18BadRep.setText(R.string.roll_monnaie);

		mTvTitreJeuActionsSociales.setText(R.string.Titre_trophees_actions_sociales);
		mTvNoterApp.setText(R.string.j_ai_not_l_application);
		mTv1erPartageFbTw.setText(R.string.mon_premier_partage_facebook_ou_twitter);
		mTvLikePageFb.setText(R.string.j_ai_lik_la_page_facebook_du_club_roll_app);
		mTvPartagePlus50FoisFbTw.setText(R.string.j_ai_partag_mon_score_plus_de_50_fois_sur_facebook_ou_twitter);
		mTvRmTropheesNoterApp.setText(R.string.Roll_monnaie_trophee_500);
		mTvRollMonnaieTropheesNoterApp.setText(R.string.roll_monnaie);
		mTvRmTrophees1erPartageFbTw.setText(R.string.Roll_monnaie_trophee_500);
		mTvRollMonnaieTrophees1erPartageFbTw.setText(R.string.roll_monnaie);
		mTvRmTropheesLikePageFb.setText(R.string.Roll_monnaie_trophee_500);
		mTvRollMonnaieTropheesLikePageFb.setText(R.string.roll_monnaie);
		mTvRmTropheesPartagePlus50FoisFbTw.setText(R.string.Roll_monnaie_trophee_1000);
		mTvRollMonnaieTropheesPartagePlus50FoisFbTw.setText(R.string.roll_monnaie);
	}

	/**
	 * True the first time a badge's reward is asked for; the badge is then kept as paid.
	 */
	private boolean recompenseNonVersee(String badge) {
		// Flags live in their own private preferences file, one boolean per badge key, apart from
		// the database. A missing key reads as false, meaning not yet paid.
		SharedPreferences versees = getActivity().getSharedPreferences("recompenses_trophees", Context.MODE_PRIVATE);
		if (versees.getBoolean(badge, false))
			return false;
		// commit writes synchronously before returning, so any later check, in this pass or on
		// another visit, already sees true. The coins themselves reach the database only when
		// onCreateView saves mDataSaver after all checks.
		versees.edit().putBoolean(badge, true).commit();
		return true;
	}
}
