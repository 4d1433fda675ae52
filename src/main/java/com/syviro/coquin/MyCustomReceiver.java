/*
 * Handles game push broadcasts with the UPDATE_STATUS action by parsing the JSON in the
 * "com.parse.Data" extra and branching on its integer "t" field. Type 0 looks up the challenger by
 * fbId and opens a pop-up, and type 2 starts the countdown screen. Types 1, 3, 4 and 5 store
 * challenger data and notify the listener. WaitingActivitySingleton is the shared state: it
 * carries the challenger's name, questions, scores and answers between pushes, and cases 1 to 5
 * call its listener, so one must be registered before those pushes arrive. Type 4 turns the
 * challenger's answer flags into a final score.
 */
package com.syviro.coquin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.activities.MultiCountDownActivity;
import com.syviro.coquin.activities.ShowPushPopUpActivity;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.JeuListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCustomReceiver extends BroadcastReceiver {

	private static final String TAG = "MyCustomReceiver";

	/**
	 * Kept as a field because the asynchronous query callbacks read it after onReceive has
	 * returned.
	 */
	private JSONObject mJson;

	private Context mContext;

	private boolean mChallengeAccepted = false;

	private JeuListener mListener;

	private int mAlertType;

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Stored so the query callbacks can start activities after onReceive has returned.
		mContext = context;

		if (intent == null)
			Log.d(TAG, "Receiver intent null");
		else {
			final String action = intent.getAction();

			Log.d(TAG, "got action " + action);

			if (action.equals("com.syviro.coquin.UPDATE_STATUS")) {
				String channel = intent.getExtras().getString("com.parse.Channel");
				try {
					mJson = new JSONObject(intent.getExtras().getString("com.parse.Data"));
					Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
					mAlertType = Integer.parseInt(mJson.get("t").toString());

					switch (mAlertType) {

					case 0: // si t:0 push pour envoyer un défi normal		
						Log.d(TAG, " PUSH 0 REÇU (reception de defi)");
						// reception d'un défi
						ParseQuery<ParseUser> query = ParseUser.getQuery();
						try {

							Log.d(" Dans le doInBackground try", mJson.get("fbId").toString());
							query.whereEqualTo("fbId", mJson.get("fbId").toString());
							// Returns at once; the callback runs only when the query completes,
							// and it opens the pop-up only if a matching user was found.
							query.getFirstInBackground(new GetCallback<ParseUser>() {
								@Override
								public void done(ParseUser object, ParseException e) {
									if (e == null) {
										Log.d(" Dans le doInBackground", object.getString("name"));
										WaitingActivitySingleton.getInstance().setmChallengerName(object.getString("name"));
										Intent pupInt = new Intent(mContext,ShowPushPopUpActivity.class);

										try {
											WaitingActivitySingleton.getInstance().setmStringQuestions(mJson.get("q").toString());
											pupInt.putExtra("challengerFbId", mJson.get("fbId").toString());
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										pupInt.putExtra("questionsId", WaitingActivitySingleton.getInstance().getmStringQuestions());
										// Needed because the context here is not an Activity, and
										// Android requires this flag to start an activity from
										// such a context.
										pupInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(pupInt);

									} else {
										Log.d("User name", "Error: " + e.getMessage());
									}
								}
							});

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						break;

					case 1: // si t:1 push pour indiquer refus de jouer
						Log.d(TAG, " PUSH 1 REÇU (refuser defi)");

						WaitingActivitySingleton.getInstance().getmListener().onChallengeRefused();
						break;

					case 2: // si t:2 push pour indiquer l'acceptation d'un défi
						Log.d(TAG, " PUSH 2 REÇU (defi accepte)");

						WaitingActivitySingleton.getInstance().getmListener().onChallengeAccepted();
						
						// reception du fbId sans le nom (il faut faire une query)
						Intent challAccepted = new Intent(context, MultiCountDownActivity.class);
						challAccepted.putExtra("challengerFbId", mJson.get("fbId").toString());
						challAccepted.putExtra("challengerName", WaitingActivitySingleton.getInstance().getmChallengerName());
						challAccepted.putExtra("questionsId", WaitingActivitySingleton.getInstance().getmStringQuestions());
						challAccepted.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						context.startActivity(challAccepted);
						break;

					case 3: // si t:3 push pour recevoir score à la mi temps
						
						Log.d(TAG, " PUSH 3 REÇU (score mis temps)");
						
						// g = score à mi-temps
						int challengerScore = mJson.getInt("g");
						
						WaitingActivitySingleton.getInstance().setmChallengerScore(challengerScore);

						WaitingActivitySingleton.getInstance().getmListener().onHalfTimeChallengerScore(challengerScore);
						
						break;

					case 4: // si t:4 push pour la saisie finale
						Log.d(TAG, " PUSH 4 REÇU (score fin de partie)");
						
						// reception des réponses et des utilisations du joker X2
						String challengerUserAnswer = mJson.get("r").toString();
						String challengerUseScoreX2 = mJson.get("b").toString();

						// Rajoute des crochets au debut et a la fin du string
						challengerUserAnswer = "[" + challengerUserAnswer + "]";
						challengerUseScoreX2 = "[" + challengerUseScoreX2 + "]";

						// Convertit le String en tableau d'entiers
						int[] mTabChallAnswers = convertStringToArrayInt(challengerUserAnswer);
						int[] mTabUseX2 = convertStringToArrayInt(challengerUseScoreX2);

						// Met en memoire le tableau de réponses du challenger
						WaitingActivitySingleton.getInstance().setmTabChallengerAnswers(mTabChallAnswers);
						
						// Calcule le score du challenger et le met en memoire
						WaitingActivitySingleton.getInstance().setmChallengerFinalScore(calculChallengerScore(mTabChallAnswers, mTabUseX2));
						
						WaitingActivitySingleton.getInstance().getmListener().onChallengerFinalScoreReception();
			            
						break;
					
					case 5: // cas d'abandon
						Log.d(TAG, " PUSH 5 REÇU (abandon)");

						// indique l'abandon du challenger
						WaitingActivitySingleton.getInstance().setmChallengerGiveUp(true);
						
						WaitingActivitySingleton.getInstance().getmListener().onChallengerGiveUp();
						
						break;
						
					default:
						System.out.println("Il faut davantage travailler.");
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.d(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Scores a streak: multiplier i starts at 1, and each answer equal to 1 adds i*100, doubled
	 * when its X2 flag is 1, then raises i. An answer of 0 resets i to 1. Example: answers
	 * [1,1,0,1] with X2 [0,1,0,0] add 100, then 2*100*2=400, then reset, then 100, for a total of
	 * 600, a multiplier table of [1,2,1,1] and 3 correct answers. An answer of 1 whose flag is
	 * neither 0 nor 1, or any answer value other than 0 or 1, adds nothing, leaves i unchanged and
	 * leaves that slot at 0.
	 */
	public int calculChallengerScore(int[] answer, int[] scoreX2) {
		int score = 0;
		int i = 1;
		int[] tabMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];
		int nbrBonneRep = 0;
		// Only the shortest of the two arrays and the question total is scored, so entries past it
		// stay 0 in the multiplier table.
		int nbrQuestions = Math.min(Constants.NBR_QUESTIONS_TOTAL, Math.min(answer.length, scoreX2.length));

		for (int index = 0; index < nbrQuestions; index++) {

			if (answer[index] == 1){
				if (scoreX2[index] == 1) {
					score += i * 100 * 2;
					tabMultiplicateur[index] = i;
					i++;
					nbrBonneRep++;
				} else if (scoreX2[index] == 0) {
					score += i * 100 * 1;
					tabMultiplicateur[index] = i;
					i++;
					nbrBonneRep++;
				}

			} else if (answer[index] == 0)	{
				i = 1;
				tabMultiplicateur[index] = i;
			}

		}

		// Besides returning the score, the method stores the correct-answer count and the
		// multiplier table in the singleton as side effects.
		WaitingActivitySingleton.getInstance().setmChallengerNbrBonnesReponses(nbrBonneRep);
		WaitingActivitySingleton.getInstance().setmTabMultiplicateur(tabMultiplicateur);

		return score;
	}

	/**
	 * Converts a string of the form "[0,1,0,0]" into an array of integers.
	 */
	public int[] convertStringToArrayInt(String myString) throws JSONException  {

		// Wraps the text as the value of a "data" key so it can be parsed as an object; org.json's
		// tokenizer accepts the unquoted key. A non-integer element makes getInt throw
		// JSONException to the caller.
		JSONArray jsonArray = (JSONArray) new JSONObject(new JSONTokener("{data:" + myString + "}")).get("data");
		int[] outArr = new int[jsonArray.length()];

		for (int i=0; i < jsonArray.length(); i++) {
			outArr[i] = jsonArray.getInt(i);
		}  
		return outArr;
	}

	/**
	 * Does the same challenger lookup as push type 0, but through an AsyncTask that queries the
	 * "User" class and reads the first match.
	 */
	private class LoadName extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			// load userName
			ParseQuery<ParseObject> query = ParseQuery.getQuery("User");

			try {

				Log.d(" Dans le doInBackground try", mJson.get("fbId").toString());
				query.whereEqualTo("fbId", mJson.get("fbId").toString());
				// findInBackground also returns at once, so doInBackground ends without waiting
				// for the name; the callback sets it whenever the query completes.
				query.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> objectList, ParseException e) {
						if (e == null) {
							Log.d(" Dans le doInBackground", objectList.get(0).getString("name"));
							WaitingActivitySingleton.getInstance().setmChallengerName(objectList.get(0).getString("name"));
						} else {
							Log.d("User name", "Error: " + e.getMessage());
						}
					}
				});

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// on lance la activité ShowPush
			Intent pupInt = new Intent(mContext,ShowPushPopUpActivity.class);

			try {
				WaitingActivitySingleton.getInstance().setmStringQuestions(mJson.get("q").toString());
				pupInt.putExtra("challengerFbId", mJson.get("fbId").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			pupInt.putExtra("questionsId", WaitingActivitySingleton.getInstance().getmStringQuestions());
			pupInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(pupInt);
		}
	}
}
