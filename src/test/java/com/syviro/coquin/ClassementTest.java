/*
 * Tests of the ranking tab on the home screen: other players' scores by period, and Facebook
 * friends' scores after a login. score() saves a Parse "Score" linked to a ParseUser that has an
 * fbId and an optional name, then backdates its createdAt. FacebookStandIn.addUser, addFriends and
 * setDeviceAccount set the accounts and friendships that a login finds. openRanking() builds the
 * home screen, keeps its controller in mHome and the "classement" fragment in mRanking. tab() and
 * firstRanking() click nested TabHosts and look up child fragments by tag, and rows() reads each
 * list row as "position name score".
 */
package com.syviro.coquin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syviro.coquin.activities.JeuSoloActivity;
import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.activities.TutoJeuSoloActivity;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 and 13: the rankings of Facebook friends and of other players. */
public class ClassementTest extends AppTestCase {

	/**
	 * Milliseconds in a day, used for backdating.
	 */
	private static final long DAY = 86400000L;

	private Fragment mRanking;

	private ActivityController<MainActivity> mHome;

	private static void score(String name, String fbId, int best, int daysAgo) {
		ParseUser user = new ParseUser();
		if (name != null)
			user.put("name", name);
		user.put("fbId", fbId);
		ParseObject score = new ParseObject("Score");
		score.put("bestRecord", best);
		score.put("relation", user);
		score.saveInBackground();
		// The product is a long because DAY is long, so 400 days does not overflow. The period
		// tabs filter on this date: 10 days ago falls in the month but not in the week.
		score.setCreatedAt(new Date(System.currentTimeMillis() - daysAgo * DAY));
	}

	/** The home screen, then its ranking tab. */
	private MainActivity openRanking() {
		// The controller is kept so facebookRankingLeftBeforeItsAnswer can destroy the activity
		// later.
		mHome = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity home = mHome.get();
		idle();
		((TabHost) home.findViewById(R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
		idle();
		mRanking = home.getSupportFragmentManager().findFragmentByTag("classement");
		return home;
	}

	/** Clicks tab i of the TabHost in f's view and gives the child fragment shown. */
	private static Fragment tab(Fragment f, int i, String tag) {
		((TabHost) f.getView().findViewById(R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		idle();
		return f.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** Clicks tab i of f and runs the main thread's tasks one at a time until the tab shows its first ranking. */
	private static List<String> firstRanking(Fragment f, int i, String tag) {
		((TabHost) f.getView().findViewById(R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		Fragment period = null;
		// Runs one task at a time while tasks remain and the tab's fragment is missing, has no
		// view yet, or still shows its progress bar. It stops at the first ranking shown, before
		// later tasks can replace it.
		while (!shadowOf(Looper.getMainLooper()).isIdle() && ((period = f.getChildFragmentManager().findFragmentByTag(tag)) == null
				|| period.getView() == null || period.getView().findViewById(R.id.progressBarClassement).getVisibility() == View.VISIBLE))
			shadowOf(Looper.getMainLooper()).runOneTask();
		return rows(period);
	}

	private static List<String> rows(Fragment period) {
		ListView list = (ListView) period.getView().findViewById(R.id.listViewClassementAmisFb);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built from the adapter, so the result does not depend on which rows the
			// ListView has laid out.
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.textViewClassementPosition) + " " + text(row, R.id.textViewClassementName) + " "
					+ text(row, R.id.textViewClassementScore));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void otherPlayersByPeriod() {
		// Expected: total lists all five by best score, and the user with no name shows as
		// "Anonyme". The week keeps 0 and 1 days ago, the month adds Bob at 10 days, and the year
		// adds Carl at 60 but not Dan at 400.
		score("Bob", "2", 900, 10);
		score("Carl", "3", 700, 60);
		score("Alice", "1", 500, 0);
		score("Dan", "4", 300, 400);
		score(null, "5", 100, 1);
		openRanking();
		Fragment others = tab(mRanking, 1, "AutresJoueurs");
		assertEquals(List.of("1 Bob 900", "2 Carl 700", "3 Alice 500", "4 Dan 300", "5 Anonyme 100"),
				rows(others.getChildFragmentManager().findFragmentByTag("total")));
		assertEquals(List.of("1 Alice 500", "2 Anonyme 100"), rows(tab(others, 1, "semaine")));
		assertEquals(List.of("1 Bob 900", "2 Alice 500", "3 Anonyme 100"), rows(tab(others, 2, "mois")));
		assertEquals(List.of("1 Bob 900", "2 Carl 700", "3 Alice 500", "4 Anonyme 100"), rows(tab(others, 3, "annee")));
	}

	@Test
	public void facebookFriendsAfterLogin() {
		// Account 1 is the device account and is friends with 2 and 3. Account 4 is no friend, so
		// its 900 is left out.
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.addUser("2", "Ami", true);
		FacebookStandIn.addUser("3", "Autre ami", true);
		FacebookStandIn.addUser("4", "Inconnu", true);
		FacebookStandIn.addFriends("1", "2");
		FacebookStandIn.addFriends("1", "3");
		FacebookStandIn.setDeviceAccount("1");
		score("Ami", "2", 400, 0);
		score("Autre ami", "3", 800, 60);
		score("Inconnu", "4", 900, 0);
		openRanking();
		Fragment friends = tab(mRanking, 0, "amisFb");
		Fragment total = friends.getChildFragmentManager().findFragmentByTag("total");
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(View.VISIBLE, total.getView().findViewById(R.id.relativeLayoutConnecteOk).getVisibility());
		// Friends are sorted by best score.
		assertEquals(List.of("1 Autre ami 800", "2 Ami 400"), rows(total));
		ParseUser me = ParseUser.getCurrentUser();
		// The login saves fbId and name on the current ParseUser and links the installation to it
		// through "Owner" and "User".
		assertEquals("1 Moi", me.get("fbId") + " " + me.get("name"));
		assertEquals(me, ParseInstallation.getCurrentInstallation().get("Owner"));
		assertEquals("1", ParseInstallation.getCurrentInstallation().get("User"));
		assertEquals(2, WaitingActivitySingleton.getInstance().getmAppFriends().size());
		// In the month tab, the friend's score from 60 days ago drops out.
		assertEquals(List.of("1 Ami 400"), rows(tab(friends, 2, "mois")));
	}

	@Test
	public void facebookFriendBelowTheHundredBestScores() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.addUser("2", "Ami", true);
		FacebookStandIn.addFriends("1", "2");
		FacebookStandIn.setDeviceAccount("1");
		// A hundred non-friend scores of 900 rank above the friend's 400. The friend still shows
		// in every period, so the friends ranking is not taken from the overall top hundred.
		for (int i = 0; i < 100; i++)
			score("Joueur", "x" + i, 900, 0);
		score("Ami", "2", 400, 0);
		openRanking();
		Fragment friends = tab(mRanking, 0, "amisFb");
		Fragment total = friends.getChildFragmentManager().findFragmentByTag("total");
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(List.of("1 Ami 400"), rows(total));
		assertEquals(List.of("1 Ami 400"), rows(tab(friends, 1, "semaine")));
		assertEquals(List.of("1 Ami 400"), rows(tab(friends, 2, "mois")));
		assertEquals(List.of("1 Ami 400"), rows(tab(friends, 3, "annee")));
	}

	@Test
	public void facebookSessionOpenFirstRankingIsTheFriends() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.addUser("2", "Ami", true);
		FacebookStandIn.addFriends("1", "2");
		FacebookStandIn.setDeviceAccount("1");
		score("Ami", "2", 400, 0);
		openRanking();
		Fragment friends = tab(mRanking, 0, "amisFb");
		friends.getChildFragmentManager().findFragmentByTag("total").getView()
				.findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		// created with the session open: the ranking loaded at once already has its period and friends
		assertEquals(List.of("1 Ami 400"), firstRanking(friends, 2, "mois"));
		assertEquals(List.of("1 Ami 400"), firstRanking(friends, 3, "annee"));
	}

	@Test
	public void facebookLoginCancelledThenNoFriendScore() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.addUser("2", "Ami", true);
		FacebookStandIn.addFriends("1", "2");
		// No device account is set yet, so the first login fails: the connect layout stays visible
		// and there is no ParseUser.
		score("Inconnu", "4", 900, 0);
		openRanking();
		Fragment total = tab(mRanking, 0, "amisFb").getChildFragmentManager().findFragmentByTag("total");
		View connect = total.getView().findViewById(R.id.relativeLayoutFbConnectClassement);
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(View.VISIBLE, connect.getVisibility());
		assertEquals(null, ParseUser.getCurrentUser());

		// The second login succeeds, but no friend has a score, so the empty-ranking text shows.
		FacebookStandIn.setDeviceAccount("1");
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(View.GONE, connect.getVisibility());
		TextView none = (TextView) total.getView().findViewById(R.id.textViewClassementNoContent);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("Aucun classement", none.getText().toString());
	}

	@Test
	public void facebookSessionEndsDuringLogin() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.setDeviceAccount("1");
		openRanking();
		View total = tab(mRanking, 0, "amisFb").getChildFragmentManager().findFragmentByTag("total").getView();
		total.findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		// Runs tasks until the profile step has created the ParseUser, which leaves the friends
		// request still pending.
		while (ParseUser.getCurrentUser() == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		FacebookStandIn.reset(); // the session ends: the friends request that follows the profile fails
		idle();
		assertEquals("Aucun classement", text(total, R.id.textViewClassementNoContent));
	}

	@Test
	public void facebookRankingLeftBeforeItsAnswer() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.setDeviceAccount("1");
		openRanking();
		tab(mRanking, 0, "amisFb").getChildFragmentManager().findFragmentByTag("total").getView()
				.findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		// Stops as soon as the ParseUser exists, before the remaining answers are handled.
		while (ParseUser.getCurrentUser() == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		mHome.pause().stop().destroy(); // the player leaves before the profile and ranking answers
		idle();
		// Draining the looper after the activity is destroyed must throw nothing, and the saved
		// user keeps fbId 1.
		assertEquals("1", ParseUser.getCurrentUser().get("fbId"));
	}

	@Test
	public void soloBestScoreReachesTheRanking() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.setDeviceAccount("1");
		MainActivity home = openRanking();
		tab(mRanking, 0, "amisFb").getChildFragmentManager().findFragmentByTag("total").getView()
				.findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();

		// a solo game: every answer right but question 10, left to the timer after the half-time dialog
		home.findViewById(R.id.buttonJeuSolo).performClick();
		TutoJeuSoloActivity tuto = Robolectric.buildActivity(TutoJeuSoloActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		tuto.findViewById(R.id.imageButtonQuitterTutoJeuSolo).performClick();
		JeuSoloActivity game = Robolectric.buildActivity(JeuSoloActivity.class,
				shadowOf(tuto).getNextStartedActivity()).setup().get();
		idle();
		List<RollQuestion> all = game.getDataBaseHelper().queryQuestions();
		// 18 questions. At index 9 the 40 seconds let the half-time dialog appear, and after
		// "continue" 32 more seconds let that question's timer run out.
		for (int i = 0; i < 18; i++) {
			if (i == 9) {
				idleFor(40);
				ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonMitempsContinuer).performClick();
				idleFor(32);
				continue;
			}
			String question = text(game.getWindow().getDecorView(), R.id.textViewQuestion);
			// The right answer is found by matching the shown text against the questions in the
			// database, and its radio id is checked.
			for (RollQuestion q : all)
				if (q.getmQuestion().equals(question))
					((RadioGroup) game.findViewById(R.id.radioGroup1)).check(q.getmValidAnswer());
			game.findViewById(R.id.imageButtonQuizOk).performClick();
			idle();
		}

		openRanking();
		// After the solo game, the player's best score of 8100 appears in the others' total
		// ranking.
		assertEquals(List.of("1 Moi 8100"), rows(tab(mRanking, 1, "AutresJoueurs").getChildFragmentManager().findFragmentByTag("total")));
	}
}
