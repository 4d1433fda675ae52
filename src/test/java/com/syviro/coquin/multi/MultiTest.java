/*
 * Drives the multiplayer flow under Robolectric, with Alice signed in on this device and Bob
 * replying through pushes sent to it. Each test signs Alice in from the home screen, then checks
 * which activity starts next, what each push to Bob carries, and how the coin balance and Alice's
 * stored victories change. Pushes carry a type in t; the tests use 0 for a challenge, 1 for a
 * refusal, 2 for an acceptance, 3 for half-time, 4 for the end and 5 for giving up. players() runs
 * before each test and seeds the Facebook friend graph and Bob's saved user and installation. Each
 * action that saves, queries or sends is followed by idle() before its effect is checked.
 */
package com.syviro.coquin.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.AppTestCase;
import com.syviro.coquin.R;
import com.syviro.coquin.activities.CalculDuScoreJeuMultiActivity;
import com.syviro.coquin.activities.FinDePartieJeuMultiActivity;
import com.syviro.coquin.activities.JeuMultiActivity;
import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.activities.MultiCountDownActivity;
import com.syviro.coquin.activities.MultiHomeActivity;
import com.syviro.coquin.activities.ShowPushPopUpActivity;
import com.syviro.coquin.activities.WaitingForResponseActivity;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Multiplayer: this device is Alice (fbId 100); Bob (fbId 200) plays on another device. */
public class MultiTest extends AppTestCase {

	/**
	 * Eighteen question ids joined with ", ", the form a challenge's q field takes; the tests
	 * split on ", " and count 18.
	 */
	private static final String QUESTIONS = "1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18";

	/**
	 * Bob's installation; lastPushToBob requires every push from the app to target exactly this
	 * object id.
	 */
	private ParseInstallation mBobDevice;

	@Before
	public void players() {
		// Alice is the device account, so the connect button logs her in; Bob, her only friend,
		// appears as the one row of the friends list.
		FacebookStandIn.addUser("100", "Alice", true);
		FacebookStandIn.addUser("200", "Bob", true);
		FacebookStandIn.addFriends("100", "200");
		FacebookStandIn.setDeviceAccount("100");
		ParseUser bob = new ParseUser();
		bob.put("fbId", "200");
		bob.put("name", "Bob");
		// The challenge test reads this count back as "4" in Bob's row of the friends list.
		bob.put("victories", 4);
		bob.saveInBackground();
		mBobDevice = new ParseInstallation();
		// Bob's installation points to his user through Owner, the field push queries match on
		// (pushFromBob does the same for Alice).
		mBobDevice.put("Owner", bob);
		mBobDevice.saveInBackground();
	}

	/** From the home screen to the multiplayer home, signed in through the friends tab's connect button. */
	private MultiHomeActivity signIn() {
		// MainActivity is built from an explicit intent; the click below only records the next
		// intent, which start() then turns into the multiplayer home.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.imageButtonJeuMulti).performClick();
		MultiHomeActivity home = start(MultiHomeActivity.class, main);
		idle();
		// The Facebook connect panel must show before the click, so no one is signed in yet.
		assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutFbConnectJeuMulti).getVisibility());
		home.findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		return home;
	}

	/** Alice's Parse user as stored. */
	private static ParseUser storedAlice() {
		// The callback cannot assign a local, so results go into a final list; get(0) throws if no
		// user with fbId 100 is stored.
		final List<ParseUser> alice = new ArrayList<ParseUser>();
		ParseUser.getQuery().whereEqualTo("fbId", "100").findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> users, ParseException e) {
				alice.addAll(users);
			}
		});
		idle();
		return alice.get(0);
	}

	@Test
	public void otherPlayersTabListsBobAndKeepsAliceStats() {
		MultiHomeActivity home = signIn();
		// Alice's victories are set to 3 and saved first, so the last assertion proves that
		// opening the other-players tab leaves her stored stats as they were.
		ParseUser.getCurrentUser().put("victories", 3);
		ParseUser.getCurrentUser().saveInBackground();
		idle();
		((TabHost) home.findViewById(R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		idle();
		ListView others = (ListView) home.findViewById(R.id.lvAutresJoueurs);
		assertEquals(1, others.getAdapter().getCount());
		assertEquals(3, storedAlice().getInt("victories"));
	}

	/** A push from Bob's device to this one, delivered to MyCustomReceiver. */
	private static void pushFromBob(String json) throws Exception {
		// org.json parses the lenient literals the tests pass ("{t:1}", single-quoted strings);
		// action routes the push to the receiver and fbId names Bob as its sender.
		JSONObject data = new JSONObject(json).put("action", "com.syviro.coquin.UPDATE_STATUS").put("fbId", "200");
		ParseQuery<ParseUser> alice = ParseUser.getQuery().whereEqualTo("fbId", "100");
		ParsePush push = new ParsePush();
		// Targets the installations owned by the user whose fbId is 100, so only this device
		// receives it.
		push.setQuery(ParseInstallation.getQuery().whereMatchesQuery("Owner", alice));
		push.setData(data);
		push.sendInBackground();
		idle();
	}

	private JSONObject lastPushToBob() {
		// Takes the most recent sent push, checks it has Bob's installation as its only target and
		// returns its payload.
		ParsePush.SentPush sent = ParsePush.getSentPushes().get(ParsePush.getSentPushes().size() - 1);
		assertEquals(1, sent.getTargets().size());
		assertEquals(mBobDevice.getObjectId(), sent.getTargets().get(0).getObjectId());
		return sent.getData();
	}

	private static <T extends Activity> T start(Class<T> type, Activity from) {
		// With from null, the intent is read from the application, which is where activities
		// started outside an activity land, such as the pop-up opened by a push. Each intent is
		// read once, so start() calls must follow the order in which the activities were started.
		Intent next = shadowOf(from != null ? from : RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void challengeFriendThenRefused() throws Exception {
		MultiHomeActivity home = signIn();
		ListView friends = (ListView) home.findViewById(R.id.lvAmisFacebook);
		assertEquals(1, friends.getAdapter().getCount());
		View row = friends.getAdapter().getView(0, null, friends);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.textViewUserName)).getText().toString());
		// Bob's 4 victories, as saved in players().
		assertEquals("4", ((TextView) row.findViewById(R.id.textViewPartiesGagnees)).getText().toString());
		row.findViewById(R.id.imgButtonDefieAmieFb).performClick();

		JSONObject challenge = lastPushToBob();
		assertEquals(0, challenge.getInt("t"));
		assertEquals("100", challenge.getString("fbId"));
		// The challenge carries 18 question ids and t 0, with Alice's fbId as the sender.
		assertEquals(18, challenge.getString("q").split(", ").length);
		WaitingForResponseActivity waiting = start(WaitingForResponseActivity.class, home);
		assertEquals("Bob", ((TextView) waiting.findViewById(R.id.textViewChallegerName)).getText().toString());
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.relativeLayoutAttenteReponse).getVisibility());

		// Bob's refusal (t 1) swaps the waiting panel for the refusal panel on the same screen.
		pushFromBob("{t:1}");
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.relativeLayoutRefuseDefie).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.relativeLayoutAttenteReponse).getVisibility());
	}

	@Test
	public void challengeReceivedAcceptedOrRefused() throws Exception {
		signIn();
		pushFromBob("{t:0, q:'" + QUESTIONS + "'}");
		ShowPushPopUpActivity popUp = start(ShowPushPopUpActivity.class, null);
		assertTrue(((TextView) popUp.findViewById(R.id.textViewChallegerName)).getText().toString().contains("Bob"));

		popUp.findViewById(R.id.popOkB).performClick();
		JSONObject accepted = lastPushToBob();
		assertEquals(2, accepted.getInt("t"));
		assertEquals("100", accepted.getString("fbId"));
		Intent countDown = shadowOf(popUp).getNextStartedActivity();
		assertEquals(MultiCountDownActivity.class.getName(), countDown.getComponent().getClassName());
		// The countdown gets the challenger's id and the exact question string from the challenge.
		assertEquals("200", countDown.getStringExtra("challengerFbId"));
		assertEquals(QUESTIONS, countDown.getStringExtra("questionsId"));
		// Back during the countdown: no game
		ActivityController<MultiCountDownActivity> counting = Robolectric.buildActivity(MultiCountDownActivity.class, countDown).setup();
		// Backing out and destroying the countdown, then running the clock past its end, must not
		// start a game.
		counting.get().onBackPressed();
		counting.pause().stop().destroy();
		idleFor(7);
		assertEquals(null, shadowOf(counting.get()).getNextStartedActivity());

		pushFromBob("{t:0, q:'" + QUESTIONS + "'}");
		popUp = start(ShowPushPopUpActivity.class, null);
		// A second challenge is refused: t 1 goes to Bob and the pop-up closes.
		popUp.findViewById(R.id.popCancelB).performClick();
		assertEquals(1, lastPushToBob().getInt("t"));
		assertTrue(popUp.isFinishing());
	}

	/** Answers the shown question (right or wrong) and lets the next one show. */
	private static void answer(JeuMultiActivity jeu, RollQuestion question, boolean right) {
		((RadioGroup) jeu.findViewById(R.id.radioGroup1)).check(right ? question.getmValidAnswer() : question.getmValidAnswer() % 2 + 1);
		jeu.findViewById(R.id.imageButtonQuizOk).performClick();
		idle();
	}

	/**
	 * A negative set only reads the balance; otherwise it writes set and returns it. Any
	 * activity's database helper reads the same saved data, so home is still used after it has
	 * left the screen.
	 */
	private static int rollMonnaie(AbstractFragmentActivity activity, int set) {
		DataSaver saved = activity.getDataBaseHelper().querySavedData();
		if (set >= 0) {
			saved.setmRollMonnaie(set);
			activity.getDataBaseHelper().updateDataToSave(saved);
		}
		return saved.getmRollMonnaie();
	}

	@Test
	public void matchAfterAcceptance() throws Exception {
		MultiHomeActivity home = signIn();
		// The balance before the match, so the final check holds whatever earlier saved state
		// left.
		int balance = rollMonnaie(home, -1);
		ListView friends = (ListView) home.findViewById(R.id.lvAmisFacebook);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.imgButtonDefieAmieFb).performClick();
		String questions = lastPushToBob().getString("q");
		WaitingForResponseActivity waiting = start(WaitingForResponseActivity.class, home);

		pushFromBob("{t:2}");
		assertTrue(waiting.isFinishing());
		MultiCountDownActivity countDown = start(MultiCountDownActivity.class, null);
		assertEquals("200", countDown.getIntent().getStringExtra("challengerFbId"));
		idleFor(7);
		JeuMultiActivity jeu = start(JeuMultiActivity.class, countDown);
		List<RollQuestion> asked = jeu.getQuestionsFromDb();
		Set<String> ids = new HashSet<String>();
		for (RollQuestion question : asked)
			ids.add(Integer.toString(question.getmId()));
		// The game asks exactly the challenged questions, compared as sets so their order does not
		// matter.
		assertEquals(new HashSet<String>(Arrays.asList(questions.split(", "))), ids);

		// 9 right answers, then half-time: t:3 with 9 good answers, Bob's t:3 shows 5/9
		for (int i = 0; i < 9; i++)
			answer(jeu, asked.get(i), true);
		// After 9 right answers, Alice's half-time push reports g 9 and a dialog opens; Bob's t 3
		// with g 5 fills his score in as 5/9.
		JSONObject halfTime = lastPushToBob();
		assertEquals(3, halfTime.getInt("t"));
		assertEquals(9, halfTime.getInt("g"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		pushFromBob("{t:3, g:5}");
		TextView bobScore = (TextView) dialog.findViewById(R.id.textViewChallegerScore);
		assertEquals(View.VISIBLE, bobScore.getVisibility());
		assertEquals("5/9", bobScore.getText().toString());
		dialog.findViewById(R.id.buttonContinuerMisTempsMulti).performClick();

		// points doubled from question 12 on, the last answer wrong
		for (int i = 9; i < 18; i++) {
			// The joker at i 11 doubles points from question 12 on; the last answer, i 17, is
			// wrong.
			if (i == 11)
				jeu.findViewById(R.id.imageButtonJokerX2).performClick();
			answer(jeu, asked.get(i), i < 17);
		}
		JSONObject end = lastPushToBob();
		assertEquals(4, end.getInt("t"));
		assertEquals("1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0", end.getString("r"));
		// Each entry plus its ", " takes 3 characters, so 49 = 17 × 3 − 2 covers the first 17
		// joker flags and leaves the 18th unchecked.
		assertEquals("0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1", end.getString("b").substring(0, 49));
		CalculDuScoreJeuMultiActivity score = start(CalculDuScoreJeuMultiActivity.class, jeu);
		// The next button stays hidden until Bob's result arrives.
		assertEquals(View.GONE, score.findViewById(R.id.imageButtonSuivantMulti).getVisibility());

		// Bob: 10 right answers, the first doubled: 100 x (2 + 2 + 3 + ... + 10) = 5600
		pushFromBob("{t:4, r:'1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0', b:'1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0'}");
		assertEquals("votre adversaire : 10/18", ((TextView) score.findViewById(R.id.textViewChallengerScore)).getText().toString());
		score.findViewById(R.id.imageButtonSuivantMulti).performClick();

		// Alice: 100 x (1 + ... + 11) + 200 x (12 + ... + 17) = 24000; a win pays both scores
		FinDePartieJeuMultiActivity fin = start(FinDePartieJeuMultiActivity.class, score);
		idle();
		// Alice: 100 × (1 + … + 11) = 6600, plus 200 × (12 + … + 17) = 17400, gives 24000. The win
		// adds Bob's 5600, for 29600 in all.
		assertEquals(balance + 24000 + 5600, rollMonnaie(home, -1));
		assertEquals("+ 5600 Roll' Monnaie", ((TextView) fin.findViewById(R.id.textViewVousAvezGgFinPartiePlusBonus)).getText().toString());
		assertEquals(1, storedAlice().getInt("victories"));
	}

	/** Bob challenges, Alice accepts, and the match starts after the countdown. */
	private JeuMultiActivity acceptedMatch() throws Exception {
		pushFromBob("{t:0, q:'" + QUESTIONS + "'}");
		ShowPushPopUpActivity popUp = start(ShowPushPopUpActivity.class, null);
		popUp.findViewById(R.id.popOkB).performClick();
		// The pop-up started the countdown, so its intent is read from popUp rather than from the
		// application.
		MultiCountDownActivity countDown = start(MultiCountDownActivity.class, popUp);
		idleFor(7);
		return start(JeuMultiActivity.class, countDown);
	}

	@Test
	public void giveUps() throws Exception {
		MultiHomeActivity home = signIn();
		// Starting from 1500 makes each gain or loss of 1000 visible.
		rollMonnaie(home, 1500);

		// Bob gives up: the end screen pays 1000
		JeuMultiActivity jeu = acceptedMatch();
		pushFromBob("{t:5}");
		FinDePartieJeuMultiActivity fin = start(FinDePartieJeuMultiActivity.class, jeu);
		assertEquals("1000", ((TextView) fin.findViewById(R.id.textViewRmTotalFinPartie)).getText().toString());
		assertEquals(View.GONE, fin.findViewById(R.id.buttonRejouer).getVisibility());
		// Bob's give-up pays 1000, so 1500 becomes 2500 and Alice gets one victory and no game
		// over.
		assertEquals(2500, rollMonnaie(home, -1));
		assertEquals("1 0", storedAlice().getInt("victories") + " " + storedAlice().getInt("gameOvers"));

		// Alice gives up: t:5 to Bob, 1000 taken, then home
		jeu = acceptedMatch();
		jeu.onBackPressed();
		assertEquals(5, lastPushToBob().getInt("t"));
		// Alice's own give-up sends t 5 to Bob and takes 1000, so 2500 becomes 1500.
		assertEquals(1500, rollMonnaie(home, -1));
		assertEquals(MainActivity.class.getName(), shadowOf(jeu).getNextStartedActivity().getComponent().getClassName());

		// not below 0
		rollMonnaie(home, 600);
		acceptedMatch().onBackPressed();
		// From 600, losing 1000 stops at 0.
		assertEquals(0, rollMonnaie(home, -1));

		// the server does not find Alice (her new id not saved yet): nothing counted, no crash
		ParseUser.getCurrentUser().put("fbId", "101");
		jeu = acceptedMatch();
		pushFromBob("{t:5}");
		start(FinDePartieJeuMultiActivity.class, jeu);
		idle();
		assertEquals(1, storedAlice().getInt("victories"));
	}
}
