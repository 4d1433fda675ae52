/*
 * Keeps, in one shared object, the state of a two-player game round: a question string, the
 * challenger's name, scores, good-answer count, per-question answers and multipliers, give-up and
 * finished flags, a friends list and a listener. Callers get the object through getInstance and
 * read or replace each value with plain getters and setters. Nothing here resets the values, so
 * they stay until set again.
 */
package com.syviro.coquin.helper;

import com.facebook.model.GraphUser;
import com.syviro.coquin.Constants;
import com.syviro.coquin.interfaces.JeuListener;

import java.util.ArrayList;
import java.util.List;

public class WaitingActivitySingleton {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller sees the
	 * same object.
	 */
	private static WaitingActivitySingleton  INSTANCE = new WaitingActivitySingleton();
	
	/**
	 * Package-private, so classes in this package can also reach it without the accessors.
	 */
	JeuListener mListener;
	
	private String mStringQuestions,mChallengerName;
	
	/**
	 * All three start at -1 and keep it until their setter runs, which tells an unset value apart
	 * from a real zero.
	 */
	private int mChallengerScore = -1, mChallengerFinalScore = -1, mChallengerNbrBonnesReponses = -1; 
	
	/**
	 * Sized to Constants.NBR_QUESTIONS_TOTAL and zero-filled; the setter swaps in the given array
	 * reference, whatever its length.
	 */
	private int[] mTabMultiplicateur = new int[Constants.NBR_QUESTIONS_TOTAL];
	
	private int[] mTabChallengerAnswers = new int[Constants.NBR_QUESTIONS_TOTAL];
	
	private boolean mChallengerGiveUp = false;
	
	/**
	 * Starts as an empty list rather than null.
	 */
	private List<GraphUser> mAppFriends = new ArrayList<GraphUser>();
	
	private boolean mChallengerFinished = false;
	
	////Singleton////////////////////////////////////////////////////////////////////////////////
	private  WaitingActivitySingleton(){}
	
	public List<GraphUser> getmAppFriends() {return mAppFriends;}
	
	public void setmAppFriends(List<GraphUser> pAppFriends){this.mAppFriends = pAppFriends;}
	
	public String getmStringQuestions() {return mStringQuestions;}
	
	public void setmStringQuestions(String pStringQuestions){this.mStringQuestions = pStringQuestions;}

	public String getmChallengerName() {return mChallengerName;}

	public void setmChallengerName(String pChallengerName){this.mChallengerName = pChallengerName;}
	
	public boolean ismChallengerGiveUp() {return mChallengerGiveUp;}

	public void setmChallengerGiveUp(boolean pChallengerGiveUp){ this.mChallengerGiveUp = pChallengerGiveUp;}
	
	/**
	 * Returns the stored array itself, so writes by a caller change the shared state.
	 */
	public int[] getmTabChallengerAnswers() {return mTabChallengerAnswers;}
	
	public void setmTabChallengerAnswers(int[] pTabChallengerAnswers){this.mTabChallengerAnswers = pTabChallengerAnswers;}

	public int getmChallengerNbrBonnesReponses() {return mChallengerNbrBonnesReponses;}

	public void setmChallengerNbrBonnesReponses(int pChallengerNbrBonnesReponses) {this.mChallengerNbrBonnesReponses = pChallengerNbrBonnesReponses;}

	public int[] getmTabMultiplicateur() {return mTabMultiplicateur;}

	public void setmTabMultiplicateur(int[] pTabMultiplicateur){this.mTabMultiplicateur = pTabMultiplicateur;}

	public int getmChallengerFinalScore() {return mChallengerFinalScore;}

	public void setmChallengerFinalScore(int pChallengerFinalScore){this.mChallengerFinalScore = pChallengerFinalScore;}

	public int getmChallengerScore() {return mChallengerScore;}

	public void setmChallengerScore(int pChallengerScore){this.mChallengerScore = pChallengerScore;}	
	
	public boolean ismChallengerFinished() {return mChallengerFinished;}
	
	public void setmChallengerFinished(boolean pChallengerFinished){this.mChallengerFinished = pChallengerFinished;}
	
	public static WaitingActivitySingleton getInstance (){return INSTANCE;}
	////////////////////////////////////////////////////////////////////////////////////////////

	public JeuListener getmListener() {return mListener;}
	
	public void setmListener(JeuListener pListener){	this.mListener = pListener;}
}
