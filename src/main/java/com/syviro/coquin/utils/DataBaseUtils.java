package com.syviro.coquin.utils;

import android.database.Cursor;

import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.AchievementsManager;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.models.Statistiques;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Opens the database and turns the cursors of DataBaseHelper into models.
 * Every reader expects the cursor on its first row (DataBaseHelper moves it there) and closes it.
 */
public class DataBaseUtils {

	/**
	 * Copies the asset database if it is not there yet, then opens it.
	 * Callers do not catch anything: a failed creation becomes an Error, as in DataBaseHelper.
	 */
	public static void initDataBase(DataBaseHelper pHelper, boolean pWritable) {
		try {
			pHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		pHelper.openDataBase(pWritable);
	}

	/**
	 * reads the question of the cursor's current row (table RollCoquin)
	 * ANSWER_3 is NULL for a two-answer question, getString then gives null
	 */
	private static RollQuestion getQuestion(Cursor pCursor) {
		return new RollQuestion(pCursor.getInt(pCursor.getColumnIndex("ID")),
				pCursor.getString(pCursor.getColumnIndex("QUESTION")),
				pCursor.getString(pCursor.getColumnIndex("ANSWER_1")),
				pCursor.getString(pCursor.getColumnIndex("ANSWER_2")),
				pCursor.getString(pCursor.getColumnIndex("ANSWER_3")),
				pCursor.getInt(pCursor.getColumnIndex("VALID_ANSWER")),
				pCursor.getString(pCursor.getColumnIndex("INFOS_SUPP")),
				pCursor.getInt(pCursor.getColumnIndex("POINTS")));
	}

	/**
	 * reads every row left in the cursor, then closes it
	 */
	private static ArrayList<RollQuestion> getQuestionsList(Cursor pCursor) {
		ArrayList<RollQuestion> questions = new ArrayList<RollQuestion>();
		while (!pCursor.isAfterLast()) {
			questions.add(getQuestion(pCursor));
			pCursor.moveToNext();
		}
		pCursor.close();
		return questions;
	}

	public static ArrayList<RollQuestion> getQuestionsFromCursor(Cursor pCursor) {
		return getQuestionsList(pCursor);
	}

	public static ArrayList<RollQuestion> getRandomQuestionsFromCursor(Cursor pCursor) {
		return getQuestionsList(pCursor);
	}

	public static ArrayList<RollQuestion> getQuestionsJeuMultiFromCursor(Cursor pCursor) {
		return getQuestionsList(pCursor);
	}

	/**
	 * puts the question of the cursor in the list at the given index, in place (the game reads
	 * the same list again); with no question left the list stays as it is
	 */
	public static ArrayList<RollQuestion> getAnotherQuestionFromCursor(Cursor pCursor, ArrayList<RollQuestion> pQuestions, int pIndex) {
		if (pCursor.getCount() > 0) {
			pQuestions.set(pIndex, getQuestion(pCursor));
		}
		pCursor.close();
		return pQuestions;
	}

	public static Statistiques getStatistiquesFromCrusor(Cursor pCursor) {
		Statistiques statistiques = new Statistiques(pCursor.getInt(pCursor.getColumnIndex("GOOD_ANSWERS")),
				pCursor.getInt(pCursor.getColumnIndex("GOOD_ANSWERS_RM")),
				pCursor.getInt(pCursor.getColumnIndex("RM_AVERAGE")),
				pCursor.getInt(pCursor.getColumnIndex("TIME_AVERAGE")));
		pCursor.close();
		return statistiques;
	}

	public static DataSaver getDataSavedFromCursor(Cursor pCursor) {
		DataSaver dataSaver = new DataSaver(pCursor.getInt(pCursor.getColumnIndex("ID")),
				pCursor.getInt(pCursor.getColumnIndex("Nbr_Joker50_50")),
				pCursor.getInt(pCursor.getColumnIndex("Nbr_Joker_SlowTime")),
				pCursor.getInt(pCursor.getColumnIndex("Nbr_Joker_AutoAnswer")),
				pCursor.getInt(pCursor.getColumnIndex("Nbr_Joker_ChangeQuestion")),
				pCursor.getInt(pCursor.getColumnIndex("Nbr_Joker_ScoreX2")),
				pCursor.getInt(pCursor.getColumnIndex("RollMonnaie")));
		pCursor.close();
		return dataSaver;
	}

	public static AchievementsManager getDataAchievementsManagmentFromCursor(Cursor pCursor) {
		AchievementsManager achievementsManager = new AchievementsManager(pCursor.getInt(pCursor.getColumnIndex("ID")),
				pCursor.getInt(pCursor.getColumnIndex("CURRENT_DATE_OPEN")),
				pCursor.getInt(pCursor.getColumnIndex("LAST_OPENED_DATE")),
				pCursor.getInt(pCursor.getColumnIndex("FIRST_TIME_OPENED")),
				pCursor.getInt(pCursor.getColumnIndex("CURRENT_MONTH")),
				pCursor.getInt(pCursor.getColumnIndex("LAST_MONTH_OPENED")));
		pCursor.close();
		return achievementsManager;
	}

	/**
	 * the BOOL columns hold 0 or 1
	 */
	public static Achievements getDataAchievementsFromCursor(Cursor pCursor) {
		Achievements achievements = new Achievements(pCursor.getInt(pCursor.getColumnIndex("markedApp")) == 1,
				pCursor.getInt(pCursor.getColumnIndex("sharedApp")) == 1,
				pCursor.getInt(pCursor.getColumnIndex("sharedTimes")),
				pCursor.getInt(pCursor.getColumnIndex("likeSyviRo")) == 1,
				pCursor.getInt(pCursor.getColumnIndex("threePerfectParties")),
				pCursor.getInt(pCursor.getColumnIndex("fiftyParties")),
				pCursor.getInt(pCursor.getColumnIndex("thirtyMultiParties")),
				pCursor.getInt(pCursor.getColumnIndex("epicFail")) == 1,
				pCursor.getInt(pCursor.getColumnIndex("opened3days")),
				pCursor.getInt(pCursor.getColumnIndex("opened15days")));
		pCursor.close();
		return achievements;
	}
}
