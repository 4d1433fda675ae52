/*
 * Plain holder of three int values and one long value, each with a getter and setter. There is no
 * computation, validation or persistence logic.
 */
package com.syviro.coquin.models;

public class Statistiques {

    private int mGoodAnswers;
    private int mGoodAnswersRm;
    private int mRmAverage;
    /**
     * Stored as long, but the constructor takes an int that is widened on assignment. So only
     * setmTimeAverage can store a value beyond the int range.
     */
    private long mTimeAverage;

    public Statistiques(int mGoodAnswers, int mGoodAnswersRm, int mRmAverage, int mTimeAverage) {
        this.mGoodAnswers = mGoodAnswers;
        this.mGoodAnswersRm = mGoodAnswersRm;
        this.mRmAverage = mRmAverage;
        this.mTimeAverage = mTimeAverage;
    }

    public int getmGoodAnswers() {
        return mGoodAnswers;
    }

    public void setmGoodAnswers(int mGoodAnswers) {
        this.mGoodAnswers = mGoodAnswers;
    }

    public int getmGoodAnswersRm() {
        return mGoodAnswersRm;
    }

    public void setmGoodAnswersRm(int mGoodAnswersRm) {
        this.mGoodAnswersRm = mGoodAnswersRm;
    }

    public int getmRmAverage() {
        return mRmAverage;
    }

    public void setmRmAverage(int mRmAverage) {
        this.mRmAverage = mRmAverage;
    }

    public long getmTimeAverage() {
        return mTimeAverage;
    }

    public void setmTimeAverage(long timeAverage) {
        this.mTimeAverage = timeAverage;
    }
}
