/*
 * Holds the shared keys used to store or pass game values, the prices of jokers and joker packs,
 * the number of questions per game, and durations in milliseconds. The receiver uses
 * NBR_QUESTIONS_TOTAL to size and cap its score computation, and the application class passes the
 * Parse and Facebook ids to library initialization at startup. Every member is a static constant
 * except NUM_PAGES_TUTO, which is not final and can be reassigned at runtime.
 */
package com.syviro.coquin;

public class Constants {

	//Jeux
	public static final String KEY_NBR_JOKER_50_50 = "nbr joker 50_50";
	public static final String KEY_NBR_JOKER_CHANGE_QUESTION = "nbr joker ChangeQuestion";
	public static final String KEY_NBR_JOKER_AUTO_ANSWER = "nbr joker AutoAnswer";
	public static final String KEY_NBR_JOKER_SLOWTIME = "nbr joker slowtime";
	public static final String KEY_NBR_JOKER_X2 = "nbr joker X2";
	public static final int PRIX_PACK_JOKER_RAPIDE = 1000;
	public static final int PRIX_PACK_JOKER_STANDARD = 1900;
	public static final int PRIX_PACK_JOKER_LENTS = 1600;
	public static final int PRIX_PACK_JOKER_NULS = 1400;
	public static final int PRIX_PACK_JOKER_INDECIS = 1100;
	
	public static final int PRIX_JOKER_SCORE_X2 = 1000;
	public static final int PRIX_JOKER_AUTO_ANSWER = 700;
	public static final int PRIX_JOKER_5050 = 500;
	public static final int PRIX_JOKER_CHANGE_QUESTION = 300;
	public static final int PRIX_JOKER_SLOW_TIME = 500;
	public static final String KEY_TEST_IF_JOKER_SLOW_TIME_IS_USED = "test if joker slow time is used";
	public static final String KEY_TEST_IF_JOKER_SCORE_X2_IS_USED = "test if joker ScoreX2 is used";

	/**
	 * Not final, so any class can change it while the app runs and every later reader sees the new
	 * value.
	 */
	public static int NUM_PAGES_TUTO = 1;
	public static final String KEY_SAVED_DATA = "saved data";
	public static final String KEY_SEND_SAVED_DATA = "send saved data";

	public static final String KEY_TABLEAU_DU_MULTIPLICATEUR_DE_POINTS = "tableau du multiplicateur de points";
	public static final String KEY_VALID_ANSWERS = "nbrBonnesReponses";
	public static final String KEY_USER_ANSWERS = "user answer";

	public static final String PARSE_APPID = "YOUR_PARSE_APP_ID";

	public static final String PARSE_CLIENTKEY = "YOUR_PARSE_CLIENT_KEY";

	public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	public static final String KEY_ID = "id";

	public static final String KEY_SCORE_TOTAL_À_LA_FIN_D_UNE_PARTIE = "score total à la fin d'une partie";

	/**
	 * Caps how many answers calculChallengerScore scores and sizes its multiplier array, so
	 * answers past the eighteenth are ignored.
	 */
	public static final int NBR_QUESTIONS_TOTAL = 18;


	public static final String KEY_ARRAY_LIST_ROLLQUESTION = "rollquestions";

	public static final String KEY_SCORE_TOTAL = "score total";

	//Duree 
	public static final int DURATION_1_SEC = 1000;
	public static final int DURATION_2_SEC = 2000;
	/**
	 * Evaluates to 7000 ms, which is two seconds more than the name states.
	 */
	public static final int DURATION_5_SEC = 5000 + 2000;
	/**
	 * Evaluates to 32000 ms, which is two seconds more than the name states.
	 */
	public static final int DURATION_30_SEC = 30000 + 2000;
	public static final int DURATION_60_SEC = 60000;
}
