/*
 * Tests DataBaseHelper on the database that initDataBase(helper, true) sets up before each test.
 * It covers a game's random draw of 18 distinct questions, replacing one question in place, the
 * multiplayer query by an id list, and saved data, statistics and achievements written then read
 * back.
 */
package com.syviro.coquin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syviro.coquin.AppTestCase;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.models.Statistiques;
import com.syviro.coquin.utils.DataBaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The database layer on the shipped asset. */
public class DataBaseHelperTest extends AppTestCase {

	private DataBaseHelper mHelper;

	@Before
	public void openShippedDatabase() {
		mHelper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		DataBaseUtils.initDataBase(mHelper, true);
	}

	/**
	 * Duplicates collapse in the set, so a set as large as the list proves every id distinct.
	 */
	private static Set<Integer> ids(ArrayList<RollQuestion> questions) {
		Set<Integer> ids = new HashSet<Integer>();
		for (RollQuestion q : questions)
			ids.add(q.getmId());
		return ids;
	}

	@Test
	public void gamesGetEighteenDistinctQuestionsAndTheJokerReplacesOneInPlace() {
		ArrayList<RollQuestion> questions = mHelper.queryRandomQuestions();
		assertEquals(18, questions.size());
		assertEquals(18, ids(questions).size());
		Set<Integer> before = ids(questions);

		// The replacement works on the given list and returns it. Its new question must not be
		// among the 18 drawn before, and the other 17 ids must stay; the set of 17 left after
		// removing index 4 proves both.
		ArrayList<RollQuestion> replaced = mHelper.replaceQuestionByAnother(questions, 4);
		assertSame(questions, replaced);
		assertEquals(18, questions.size());
		assertFalse(before.contains(questions.get(4).getmId()));
		Set<Integer> after = ids(questions);
		after.remove(questions.get(4).getmId());
		assertEquals(17, after.size());
		assertTrue(before.containsAll(after));
	}

	@Test
	public void multiplayerQueryReturnsExactlyTheGivenIds() {
		// The id list is passed with uneven spacing; the set comparison ignores order.
		ArrayList<RollQuestion> questions = mHelper.queryQuestionsJeuMulti("3, 7,12");
		assertEquals(new HashSet<Integer>(Arrays.asList(3, 7, 12)), ids(questions));
	}

	@Test
	public void savedDataStatisticsAndAchievementsAreWrittenThenReadBack() {
		DataSaver saved = mHelper.querySavedData();
		saved.setmRollMonnaie(4321);
		mHelper.updateDataToSave(saved);
		// Values are read back by position: the first as good answers and the fourth as average
		// time.
		mHelper.updateTableStatistiques(new Statistiques(5, 6, 7, 8));
		Achievements achievements = mHelper.queryFromAchievements();
		achievements.setmEpicFail(true);
		achievements.setmSharedTimes(12);
		mHelper.updateAchievements(achievements);

		assertEquals(4321, mHelper.querySavedData().getmRollMonnaie());
		Statistiques stats = mHelper.queryStatistiquesTable();
		assertEquals(5, stats.getmGoodAnswers());
		assertEquals(8, stats.getmTimeAverage());
		Achievements read = mHelper.queryFromAchievements();
		assertTrue(read.getmEpicFail());
		assertEquals(12, read.getmSharedTimes());
	}
}
