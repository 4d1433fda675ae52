package com.syviro.coquin.models;

import java.io.Serializable;

/**
 * One question row of the RollCoquin table. Serializable, since the list of questions travels
 * in an ArrayList extra. mAnswer3 is null for a two-answer question; mValidAnswer is 1 to 3.
 */
public class RollQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mId;
    private String mQuestion;
    private String mAnswer1;
    private String mAnswer2;
    private String mAnswer3;
    private int mValidAnswer;
    private String mInfosSupp;
    private int mPoints;

    public RollQuestion(int mId, String mQuestion, String mAnswer1, String mAnswer2, String mAnswer3, int mValidAnswer, String mInfosSupp, int mPoints) {
        this.mId = mId;
        this.mQuestion = mQuestion;
        this.mAnswer1 = mAnswer1;
        this.mAnswer2 = mAnswer2;
        this.mAnswer3 = mAnswer3;
        this.mValidAnswer = mValidAnswer;
        this.mInfosSupp = mInfosSupp;
        this.mPoints = mPoints;
    }

    public int getmId() {
        return mId;
    }

    public String getmQuestion() {
        return mQuestion;
    }

    public String getmAnswer1() {
        return mAnswer1;
    }

    public String getmAnswer2() {
        return mAnswer2;
    }

    public String getmAnswer3() {
        return mAnswer3;
    }

    public int getmValidAnswer() {
        return mValidAnswer;
    }

    public String getmInfosSupp() {
        return mInfosSupp;
    }

    public int getmPoints() {
        return mPoints;
    }
}
