/*
 * Plays the solo quiz under Robolectric from the home screen to the end screen, and checks
 * timeouts, the half-time dialog and each joker. startGame must run first: it sets mGame and loads
 * every database question into mAll. shown() uses mAll to map the displayed text back to a
 * question and its valid answer. check and answer tick the right radio or a wrong one and press
 * OK. idleFor advances the clock, and 32 is enough for an unanswered question to time out.
 */
package com.syviro.coquin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.AppTestCase;
import com.syviro.coquin.R;
import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.utils.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6: the solo game, its jokers, the score screen and the end screen. */
public class SoloGameTest extends AppTestCase {

	private JeuSoloActivity mGame;
	private List<RollQuestion> mAll;

	private void startGame(Intent intent) {
		mGame = Robolectric.buildActivity(JeuSoloActivity.class, intent).setup().get();
		idle();
		mAll = mGame.getDataBaseHelper().queryQuestions();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The number of the question shown (" Question 3/18 "). */
	private int number() {
		// The regex drops everything around the first number: " Question 3/18 " keeps "3". A text
		// without "/18" is left whole, and parseInt then throws.
		return Integer.parseInt(text(mGame.getWindow().getDecorView(), R.id.textViewNumeroQuestion).replaceAll("\\D*(\\d+)/18\\s*", "$1"));
	}

	/** The question shown, found in the database by its text. */
	private RollQuestion shown() {
		String question = text(mGame.getWindow().getDecorView(), R.id.textViewQuestion);
		// Matches by exact text, so two database questions with the same text would resolve to the
		// first.
		for (RollQuestion q : mAll)
			if (q.getmQuestion().equals(question))
				return q;
		throw new AssertionError("not a database question: " + question);
	}

	/** Checks the right answer of the question shown, or a wrong one. */
	private void check(boolean right) {
		RollQuestion q = shown();
		// Radio ids are the answer numbers from 1, so valid % n + 1 always picks another id in
		// range. With three answers, 3 gives 1 and 1 gives 2; with two (no third answer), 2 gives
		// 1 and 1 gives 2.
		int wrong = q.getmValidAnswer() % (q.getmAnswer3() == null ? 2 : 3) + 1;
		((RadioGroup) mGame.findViewById(R.id.radioGroup1)).check(right ? q.getmValidAnswer() : wrong);
	}

	private void answer(boolean right) {
		check(right);
		mGame.findViewById(R.id.imageButtonQuizOk).performClick();
		idle();
	}

	/** The half-time dialog shown: its count, then its button. */
	private String passHalfTime() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's score text is the right answers over the first 9 questions, such as "6/9".
		String count = text(dialog.getWindow().getDecorView(), R.id.textViewScore);
		dialog.findViewById(R.id.imageButtonMitempsContinuer).performClick();
		idle();
		return count;
	}

	private static int streakScore(boolean[] right) {
		// Each right answer scores 100 times a multiplier that grows by one per answer in a row
		// and falls back to 1 after a wrong one: right, right, wrong, right gives 100 + 200 + 0 +
		// 100 = 400.
		int score = 0, multiplier = 1;
		for (boolean r : right) {
			score += r ? 100 * multiplier : 0;
			multiplier = r ? multiplier + 1 : 1;
		}
		return score;
	}

	private static void setJokerStock(int each) {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		DataBaseUtils.initDataBase(helper, true);
		// Gives each of the five jokers the same stock in the saved data before a game reads it.
		helper.updateDataToSave(new DataSaver(1, each, each, each, each, each, 1000));
		helper.close();
	}

	private ImageButton joker(int id) {
		return (ImageButton) mGame.findViewById(id);
	}

	private int art(int id) {
		// Joker art tells available from spent: "_on" drawables while stock remains, plain ones
		// after use.
		return shadowOf(joker(id).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void soloGameFromTheHomeScreenToTheEndScreen() {
		FacebookStandIn.addUser("10", "Léa", true);
		FacebookStandIn.setDeviceAccount("10");
		// The game saves the best score to Parse for the current user, so a user is logged in
		// first; the callback ignores the result, and idle() lets the login finish.
		ParseFacebookUtils.logIn(null, null, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
			}
		});
		idle();

		MainActivity home = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		home.findViewById(R.id.buttonJeuSolo).performClick();
		TutoJeuSoloActivity tuto = Robolectric.buildActivity(TutoJeuSoloActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		tuto.findViewById(R.id.imageButtonQuitterTutoJeuSolo).performClick();
		assertTrue(tuto.isFinishing());
		startGame(shadowOf(tuto).getNextStartedActivity());
		assertEquals(R.drawable.titre_jeusolo, shadowOf(mGame.findViewById(R.id.imageViewLogoJeu).getBackground()).getCreatedFromResId());
		boolean[] right = new boolean[18];
		for (int i = 0; i < 18; i++) {
			// Every third answer is wrong and question 10 times out, giving 7 wrong and 11 right;
			// 6 of the right ones fall in the first 9, hence "6/9" and "11/18".
			right[i] = i % 3 != 2 && i != 9;
			if (i != 9) {
				answer(right[i]);
				continue;
			}
			// question 10: the timer waits for the half-time dialog, then runs out
			idleFor(40);
			assertEquals(10, number());
			assertEquals("6/9", passHalfTime());
			idleFor(32);
			assertEquals(11, number());
		}
		// Streaks of two score 300 each: three streaks in the first half give 900, question 11
		// adds 100 and two more streaks add 600, so 1600 in all.
		int score = streakScore(right);

		Intent toScore = shadowOf(mGame).getNextStartedActivity();
		// Finishing the game hands its score and question list to the score screen through this
		// intent.
		assertTrue(mGame.isFinishing());
		// rotated: the score is counted once
		CalculDuScoreJeuSoloActivity scoreScreen = Robolectric.buildActivity(CalculDuScoreJeuSoloActivity.class, toScore).setup().recreate().get();
		View root = scoreScreen.getWindow().getDecorView();
		assertEquals("11/18", text(root, R.id.textViewScore));
		assertEquals(Integer.toString(score), text(root, R.id.textViewRmTotal));
		assertEquals(1000 + score, scoreScreen.getDataBaseHelper().querySavedData().getmRollMonnaie());
		assertEquals(1, scoreScreen.getDataBaseHelper().queryFromAchievements().getmFiftyParties());

		// the best score went to Parse for the logged-in user
		final List<ParseObject> scores = new ArrayList<ParseObject>();
		// Collects every Score row once the background query finishes on idle(); one row shows a
		// single upload despite the rotation, linked to the logged-in user.
		ParseQuery.getQuery("Score").findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> found, ParseException e) {
				scores.addAll(found);
			}
		});
		idle();
		assertEquals(1, scores.size());
		assertEquals(score, scores.get(0).getInt("bestRecord"));
		assertEquals(ParseUser.getCurrentUser().getObjectId(), scores.get(0).getParseObject("relation").getObjectId());

		// detail dialog: the answer of a right one, access denied for a wrong one
		@SuppressWarnings("unchecked")
		ArrayList<RollQuestion> questions = (ArrayList<RollQuestion>) toScore.getSerializableExtra("rollquestions");
		// Rows follow the intent's question list: row 0 was answered right and row 2 wrong, by the
		// pattern above.
		ListView list = (ListView) scoreScreen.findViewById(R.id.lvListeQuestion);
		list.performItemClick(null, 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		RollQuestion first = questions.get(0);
		String[] answers = { first.getmAnswer1(), first.getmAnswer2(), first.getmAnswer3() };
		assertEquals(View.VISIBLE, detail.findViewById(R.id.containerBonneRep).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.containerMauvaiseRep).getVisibility());
		// Valid answers are numbered from 1, hence the index minus one.
		assertEquals(answers[first.getmValidAnswer() - 1], text(detail.getWindow().getDecorView(), R.id.textViewReponse));
		// The same dialog is reused: its containers swap for a wrong answer.
		list.performItemClick(null, 2, 2);
		assertEquals(View.GONE, detail.findViewById(R.id.containerBonneRep).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.containerMauvaiseRep).getVisibility());
		assertEquals(questions.get(2).getmQuestion(), text(detail.getWindow().getDecorView(), R.id.textViewQuestionBadRep));
		assertEquals(scoreScreen.getString(R.string.acces_denied), text(detail.getWindow().getDecorView(), R.id.textViewAccesDenied));

		scoreScreen.findViewById(R.id.imageButtonSuivant).performClick();
		FinDePartieJeuSoloActivity end = Robolectric.buildActivity(FinDePartieJeuSoloActivity.class,
				shadowOf(scoreScreen).getNextStartedActivity()).setup().get();
		root = end.getWindow().getDecorView();
		assertEquals(Integer.toString(score), text(root, R.id.textViewRmTotalFinPartie));
		assertEquals(Integer.toString(1000 + score), text(root, R.id.textViewRmTotalFinPartieNewSolde));
		assertEquals("X2", text(root, R.id.textViewJoker50));

		end.findViewById(R.id.buttonPartageScoreFinPartie).performClick();
		// Sharing wraps an ACTION_SEND carrying the score text in a chooser, and counts one share
		// in the achievements.
		Intent chooser = shadowOf(end).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("11/18  au quiz \nRoll'Coquin et " + score + " Roll'Monnaie"));
		assertEquals(1, end.getDataBaseHelper().queryFromAchievements().getmSharedTimes());
		end.findViewById(R.id.buttonRejouer).performClick();
		// Replaying goes back through the tutorial, as it does from the home screen.
		assertEquals(TutoJeuSoloActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void okWithNothingCheckedWarnsAndTimeOutValidatesWhatIsChecked() {
		startGame(new Intent(RuntimeEnvironment.getApplication(), JeuSoloActivity.class));
		String question = shown().getmQuestion();
		// OK with nothing ticked only shows a toast and leaves question 1 up. Timeouts then
		// validate whatever is ticked, so question 2 counts right and the half-time dialog shows
		// "1/9".
		mGame.findViewById(R.id.imageButtonQuizOk).performClick();
		idle();
		assertEquals(mGame.getString(R.string.error_no_valid_answers), ShadowToast.getTextOfLatestToast());
		assertEquals(1, number());
		assertEquals(question, shown().getmQuestion());

		idleFor(32); // nothing checked: wrong
		assertEquals(2, number());
		check(true);
		idleFor(32); // the right answer checked: right
		assertEquals(3, number());
		for (int q = 3; q <= 9; q++)
			answer(false);
		assertEquals("1/9", passHalfTime());
	}

	@Test
	public void backOnTheHalfTimeDialogGoesOnWithTheGame() {
		startGame(new Intent(RuntimeEnvironment.getApplication(), JeuSoloActivity.class));
		for (int q = 1; q <= 9; q++)
			answer(false);
		// Back closes the half-time dialog as its button does: question 10 then runs and times out
		// into 11.
		ShadowDialog.getLatestDialog().onBackPressed();
		idleFor(32);
		assertEquals(11, number());
	}

	@Test
	public void aTwoAnswerQuestionChangedForAThreeAnswerOneTakesItsThirdAnswer() {
		setJokerStock(1);
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		DataBaseUtils.initDataBase(helper, true);
		String sql = "UPDATE RollCoquin SET ANSWER_3 = ?, VALID_ANSWER = ?";
		// Both updates touch every row. All questions have two answers when the game draws them,
		// and three answers with the third valid once it has started, so the replacement joker
		// brings in a three-answer question.
		helper.getWritableDatabase().execSQL(sql, new Object[] { null, 1 });
		startGame(new Intent(RuntimeEnvironment.getApplication(), JeuSoloActivity.class));
		helper.getWritableDatabase().execSQL(sql, new Object[] { "Troisième", 3 });
		helper.close();

		joker(R.id.imageButtonJokerReplace).performClick();
		((RadioGroup) mGame.findViewById(R.id.radioGroup1)).check(3);
		// Reaching question 2 shows that radio 3 exists and counts as ticked; an OK with nothing
		// ticked would stay on question 1.
		mGame.findViewById(R.id.imageButtonQuizOk).performClick();
		idle();
		assertEquals(2, number());
	}

	@Test
	public void eachJokerWorksOnceFromTheStockThenDoesNothing() {
		setJokerStock(1);
		startGame(new Intent(RuntimeEnvironment.getApplication(), JeuSoloActivity.class));
		int[] ids = { R.id.imageButtonJoker50, R.id.imageButtonJokerReplace, R.id.imageButtonJokerBonrep,
				R.id.imageButtonJokerRalenti, R.id.imageButtonJokerX2 };
		int[] spent = { R.drawable.ic_joker_50, R.drawable.ic_joker_replace, R.drawable.ic_joker_bonrep,
				R.drawable.ic_joker_ralenti, R.drawable.ic_joker_x2 };
		assertEquals(R.drawable.ic_joker_50_on, art(ids[0]));

		// slowed time: question 1 outlasts 32 s; with none left the next press changes nothing
		joker(R.id.imageButtonJokerRalenti).performClick();
		// The two waits together do end question 1, so the slowed timer runs under 64 and the
		// second press added nothing.
		idleFor(32);
		assertEquals(1, number());
		joker(R.id.imageButtonJokerRalenti).performClick();
		idleFor(32);
		assertEquals(2, number());

		// change question: another question from the database, once
		String before = shown().getmQuestion();
		joker(R.id.imageButtonJokerReplace).performClick();
		String replaced = shown().getmQuestion();
		assertNotEquals(before, replaced);
		joker(R.id.imageButtonJokerReplace).performClick();
		assertEquals(replaced, shown().getmQuestion());
		answer(true);

		// 50/50: takes a wrong answer away (a press that draws the right one spends nothing)
		RadioGroup group = (RadioGroup) mGame.findViewById(R.id.radioGroup1);
		int choices = group.getChildCount();
		// Presses up to 200 times, stopping as soon as one option goes; the right answer's radio,
		// whose id is its number, must remain.
		for (int i = 0; i < 200 && group.getChildCount() == choices; i++)
			joker(R.id.imageButtonJoker50).performClick();
		assertEquals(choices - 1, group.getChildCount());
		assertTrue(group.findViewById(shown().getmValidAnswer()) != null);
		joker(R.id.imageButtonJoker50).performClick();
		assertEquals(choices - 1, group.getChildCount());
		answer(true);

		// automatic right answer: question 4 answered, once
		joker(R.id.imageButtonJokerBonrep).performClick();
		idle();
		assertEquals(5, number());
		joker(R.id.imageButtonJokerBonrep).performClick();
		idle();
		assertEquals(5, number());

		// doubled points for question 5
		joker(R.id.imageButtonJokerX2).performClick();
		answer(true);
		for (int i = 0; i < 5; i++)
			assertEquals(spent[i], art(ids[i]));
		// The rest are answered wrong, passing the half-time dialog before question 10.
		for (int q = 6; q <= 18; q++) {
			if (q == 10)
				passHalfTime();
			answer(false);
		}

		Intent toScore = shadowOf(mGame).getNextStartedActivity();
		// questions 2 to 5 right, the fifth doubled
		assertEquals(100 + 200 + 300 + 400 * 2, toScore.getIntExtra("score total", -1));
		// Question 1 timed out, so the streak starts at question 2: 100, 200, 300, then 400
		// doubled to 800, giving 1400. Spending one of each joker leaves every stock at 0.
		DataSaver stock = toScore.getParcelableExtra("send saved data");
		assertEquals("0 0 0 0 0", stock.getmNbrJoker50_50() + " " + stock.getmNbrJokerChangeQuestion() + " "
				+ stock.getmNbrJokerAutoAnswer() + " " + stock.getmNbrJokerSlowTime() + " " + stock.getmNbrJokerScoreX2());
	}
}
