package com.syviro.coquin.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syviro.coquin.models.Achievements;
import com.syviro.coquin.models.AchievementsManager;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;
import com.syviro.coquin.models.Statistiques;
import com.syviro.coquin.utils.DataBaseUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	// The Android's default system path of your application database.
	@SuppressLint("SdCardPath")
	private static String DB_PATH = "/data/data/com.syviro.coquin/databases/";
 
	private static String DB_NAME = "RollCoquin.sqlite";
 
	private SQLiteDatabase mDataBase; 
 
	private final Context mContext;
 
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {
 
		// Version 1. Raising it makes SQLiteOpenHelper call onUpgrade, which does nothing, so a
		// schema change needs code there.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}	
 
  /**
   * Creates a empty database on the system and rewrites it with your own database.
   * */
	public void createDataBase() throws IOException{
		boolean dbExist = checkDataBase();
		if(!dbExist){
			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			// Closed before the copy, so no connection or journal of the empty database is kept.
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException becomes an Error, so a failed copy never reaches callers as the
				// declared IOException, and handlers that catch Exception will not catch it.
				throw new Error("Error copying database");
			}
		}
	}
 
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){

		SQLiteDatabase checkDB = null;

		try{
			String myPath = DB_PATH + DB_NAME;
			// A file that cannot be opened for any reason, not only a missing one, throws
			// SQLiteException here and counts as absent, which makes createDataBase copy the asset
			// again.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
		}catch(SQLiteException e){
			//database does't exist yet.
			e.printStackTrace();
		}
 
		if(checkDB != null){
 
			checkDB.close();
 
		}
 
		return checkDB != null ? true : false;
	}
 
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException{
 
		//Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(DB_NAME);
 
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
 
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
 
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
 
	}
 
	/**
	 * Must run before query and every query method below, since they all read mDataBase and no
	 * other method sets it.
	 */
	public void openDataBase(boolean isWritable) throws SQLException{
 
		//Open the database
		String myPath = DB_PATH + DB_NAME;
		
		if(isWritable)
			mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		else
			mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
	}
 
	/**
	 * run a query on the opened database and set the cursor to the first element
	 * @return Cursor
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
 
		// Callers get the cursor already on its first row. On an empty result moveToFirst returns
		// false and the cursor holds no row, so callers must check the count before reading.
		Cursor c = mDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		c.moveToFirst();
		return c;
	}
 
	/**
	 * Closes both mDataBase and the connection the helper opened for the update methods.
	 */
	@Override
	public synchronized void close() {
 
    	    if(mDataBase != null)
    		    mDataBase.close();
 
    	    super.close();
 
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String CREATE_SAVE_DATA_TABLE = "CREATE TABLE IF NOT EXISTS SaveData ( ID INTEGER PRIMARY KEY AUTOINCREMENT, Nbr_Joker50_50 INTEGER, Nbr_Joker_SlowTime INTEGER, Nbr_Joker_AutoAnswer INTEGER, Nbr_Joker_ChangeQuestion INTEGER, Nbr_Joker_ScoreX2 INTEGER, RollMonnaie INTEGER )";
		String CREATE_ACHIEVEMENTS_MANAGMENT_TABLE = "CREATE TABLE IF NOT EXISTS AchievementsManagment ( ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				                                     "LAST_OPENED_DATE INTEGER, CURRENT_DATE_OPEN INTEGER DEFAULT CURRENT_TIMESTAMP, "        +
				                                     "FIRST_TIME_OPENED INTEGER,LAST_MONTH_OPENED INTEGER DEFAULT (0) ,CURRENT_MONTH INTEGER DEFAULT (0) ) ";
		String CREATE_ACHIEVEMENTS_TABLE = "CREATE TABLE IF NOT EXISTS Achievements (markedApp BOOL NOT NULL  DEFAULT 0, sharedApp BOOL NOT NULL  DEFAULT 0, "+
				                           "sharedTimes INTEGER NOT NULL  DEFAULT 0, likeSyviRo BOOL NOT NULL  DEFAULT 0, threePerfectParties INTEGER NOT NULL  DEFAULT 0,"+
				                           " fiftyParties INTEGER NOT NULL  DEFAULT 0, thirtyMultiParties INTEGER NOT NULL  DEFAULT 0, "+
				                           "epicFail BOOL NOT NULL  DEFAULT 0, opened3days INTEGER NOT NULL  DEFAULT 0, opened15days INTEGER NOT NULL  DEFAULT 0 ) ";
		// ID defaults to 1, the row that updateTableStatistiques writes to.
		String CREATE_TABLE_STATISTIQUES = "CREATE TABLE IF NOT EXISTS Statistiques (ID INTEGER PRIMARY KEY  NOT NULL  DEFAULT 1, "
				                                        + "GOOD_ANSWERS INTEGER DEFAULT 0, GOOD_ANSWERS_RM INTEGER DEFAULT 0, "
				                                        + "RM_AVERAGE INTEGER DEFAULT 0, TIME_AVERAGE INTEGER DEFAULT 0 )";
		
		db.execSQL(CREATE_SAVE_DATA_TABLE);
		db.execSQL(CREATE_ACHIEVEMENTS_MANAGMENT_TABLE);
		db.execSQL(CREATE_ACHIEVEMENTS_TABLE);
		db.execSQL(CREATE_TABLE_STATISTIQUES);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
	/**
	 * get all the Questions saved in the Data base 
	 * @return ArrayList of all the Questions
	 */
	public ArrayList<RollQuestion> queryQuestions(){
		
		// SQL query String
		String query = String.format("SELECT * FROM RollCoquin");
		
		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();

		return DataBaseUtils.getQuestionsFromCursor(cursor);
	}
	
	/**
	 * get 18 random questions from database
	 * no same questions twice
	 */
	public ArrayList<RollQuestion> queryRandomQuestions(){
		
		// SQL query String
		String query = String.format("SELECT DISTINCT * FROM RollCoquin ORDER BY random() LIMIT 18");
		
		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();
	
		return DataBaseUtils.getRandomQuestionsFromCursor(cursor);
	}
	
	/**
	 * get the questions with the given IDs for the multiplayer mode
	 * so that the 2 players can have the same questions
	 */
	public ArrayList<RollQuestion> queryQuestionsJeuMulti(String pString){
		
		// one bound parameter per ID of the comma separated list
		String[] ids = pString == null ? new String[0] : pString.split(",");
		StringBuilder placeholders = new StringBuilder();
		for(int i = 0; i < ids.length; i++){
			ids[i] = ids[i].trim();
			placeholders.append(i == 0 ? "?" : ",?");
		}
		
		// SQL query String
		String query = String.format("SELECT DISTINCT * FROM RollCoquin WHERE ID IN ("+placeholders+")");
		
		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, ids);
		cursor.moveToFirst();
	
		return DataBaseUtils.getQuestionsJeuMultiFromCursor(cursor);
	}
	
	/**
	 * change the actual question if the player used the joker change question
	 * @param ArrayList of RollQuestion, int
	 * @return ArrayList of RollQuestion
	 */
	public ArrayList<RollQuestion> replaceQuestionByAnother(ArrayList<RollQuestion> pRandomQuestions,int pCurrentQuestion){
		
		// SQL query String
		String query = "";
		
		// String that will contain the ID from each questions 
		String finalString ="";
		
		// list of integers that will contain the IDs from each questions
		List<Integer>  intList = new ArrayList<Integer>();
		
		// loop to get all the questions 
		for(int i = 0;  i < pRandomQuestions.size() ;i++)
			// adding in the intList, the ID from each question
			intList.add(pRandomQuestions.get(i).getmId());
		
		// convert the intList to String
		finalString = intList.toString();
		
		// Remove the brackets from the string because it will be used in SQL query
		finalString = finalString.replace("[", "");
		finalString = finalString.replace("]", "");
		
		// SQL query, getting a question that is not in the list 
		query = String.format("SELECT DISTINCT * FROM RollCoquin WHERE ID NOT IN (%s) ORDER BY random() LIMIT 1",finalString);
		
		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		
		return DataBaseUtils.getAnotherQuestionFromCursor(cursor, pRandomQuestions, pCurrentQuestion);
	}

	/**
	 * Set the statistics in the STATISTIQUES table
	 * @param pStatistiques
	 */
	public void updateTableStatistiques(Statistiques pStatistiques){
		// open the database
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("GOOD_ANSWERS", pStatistiques.getmGoodAnswers());
		cv.put("GOOD_ANSWERS_RM", pStatistiques.getmGoodAnswersRm());
		cv.put("RM_AVERAGE", pStatistiques.getmRmAverage());
		cv.put("TIME_AVERAGE", pStatistiques.getmTimeAverage());

		// Only the row with ID 1 is changed. update inserts nothing, so if that row is absent the
		// statistics are silently not saved.
		db.update("Statistiques", cv, "ID = '" + "1" + "'", null);
	}

	/**
	 * get data from Statistiques DataBase
	 * @return Statistiques
	 */
	public Statistiques queryStatistiquesTable(){

		// SQL query String
		String query = String.format("SELECT * FROM Statistiques");

		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		
		return DataBaseUtils.getStatistiquesFromCrusor(cursor);
	}

	/**
	 * update the numbers of the jokers indicated
	 * also set the total amount of RollMonnaie
	 * @param DataSaver
	 */
	public void updateDataToSave(DataSaver pDataSaver){
		// open the database
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("Nbr_Joker50_50", pDataSaver.getmNbrJoker50_50());
		cv.put("Nbr_Joker_SlowTime", pDataSaver.getmNbrJokerSlowTime());
		cv.put("Nbr_Joker_AutoAnswer", pDataSaver.getmNbrJokerAutoAnswer());
		cv.put("Nbr_Joker_ChangeQuestion", pDataSaver.getmNbrJokerChangeQuestion());
		cv.put("Nbr_Joker_ScoreX2", pDataSaver.getmNbrJokerScoreX2());
		cv.put("RollMonnaie", pDataSaver.getmRollMonnaie());

		// Targets the row whose ID came from the DataSaver read earlier. If no row matches,
		// nothing is written.
		db.update("SaveData", cv, "ID = '" + pDataSaver.getmId() + "'", null);
	}

	/**
	 * get data from SaveData DataBase
	 * @return DataSaver
	 */
	public DataSaver querySavedData(){

		// SQL query String
		String query = String.format("SELECT * FROM SaveData");

		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		
		return DataBaseUtils.getDataSavedFromCursor(cursor);
	}

	public void updateAchievementsManagment(AchievementsManager pAchievementsM){
		//open the database
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("LAST_OPENED_DATE", pAchievementsM.getmLastDateOpened());
		cv.put("CURRENT_DATE_OPEN", pAchievementsM.getmCurrentDate());
		cv.put("FIRST_TIME_OPENED", pAchievementsM.getmFirstTimeOpened());
		cv.put("LAST_MONTH_OPENED", pAchievementsM.getmLastMonthOpened());
		cv.put("CURRENT_MONTH", pAchievementsM.getmCurrentMonth());

		// As with SaveData, this writes only to an existing row whose ID matches.
		db.update("AchievementsManagment", cv, "ID = '" + pAchievementsM.getmId() + "'", null);
	}

	public AchievementsManager queryFromAchievementsManagment(){

		// SQL query String
		String query = String.format("SELECT * FROM AchievementsManagment");

		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		
		return DataBaseUtils.getDataAchievementsManagmentFromCursor(cursor);
	}

	public void updateAchievements(Achievements pAchievements){

		//open the database
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("markedApp",pAchievements.getmMarkedApp());
		cv.put("sharedApp",pAchievements.getmSharedApp());
		cv.put("sharedTimes",pAchievements.getmSharedTimes());
		cv.put("likeSyviRo",pAchievements.getmLikeSyviRo());
		cv.put("threePerfectParties",pAchievements.getmThreePerfectParties());
		cv.put("fiftyParties", pAchievements.getmFiftyParties());
		cv.put("thirtyMultiParties",pAchievements.getmThirtyMultiParties());
		cv.put("epicFail",pAchievements.getmEpicFail());
		cv.put("opened3days",pAchievements.getmOpened3days());
		cv.put("opened15days",pAchievements.getmOpened15days());

		// Achievements declares no ID column, so its single row is addressed by SQLite's implicit
		// rowid.
		db.update("Achievements", cv, "rowid = '" + 1 + "'", null);
	}

	public Achievements queryFromAchievements(){

		// SQL query String
		String query = String.format("SELECT * FROM Achievements");

		// set a cursor from database query and set his position to first element
		Cursor cursor = mDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		
		return DataBaseUtils.getDataAchievementsFromCursor(cursor);
	}

}
