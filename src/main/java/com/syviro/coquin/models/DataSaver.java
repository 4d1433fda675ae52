/*
 * Holds seven ints and implements Parcelable: an id, five counters whose names begin with
 * mNbrJoker, and mRollMonnaie. writeToParcel flattens them in constructor order, and the Parcel
 * constructor reads them back in that same order. The setters accept any int, including negative
 * values, so keeping the counters in a sensible range is left to the caller.
 */
package com.syviro.coquin.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DataSaver  implements Parcelable {

    private int mId;
    private int mNbrJoker50_50;
    private int mNbrJokerSlowTime;
    private int mNbrJokerAutoAnswer;
    private int mNbrJokerChangeQuestion;
    private int mNbrJokerScoreX2;
    private int mRollMonnaie;

    /**
     * Parameter order is mId, 50_50, SlowTime, AutoAnswer, ChangeQuestion, ScoreX2, then
     * mRollMonnaie. The parcel uses this same order, even though the getters below list AutoAnswer
     * before SlowTime.
     */
    public DataSaver(int mId, int mNbrJoker50_50, int mNbrJokerSlowTime, int mNbrJokerAutoAnswer, int mNbrJokerChangeQuestion, int mNbrJokerScoreX2, int mRollMonnaie) {
        this.mId = mId;
        this.mNbrJoker50_50 = mNbrJoker50_50;
        this.mNbrJokerSlowTime = mNbrJokerSlowTime;
        this.mNbrJokerAutoAnswer = mNbrJokerAutoAnswer;
        this.mNbrJokerChangeQuestion = mNbrJokerChangeQuestion;
        this.mNbrJokerScoreX2 = mNbrJokerScoreX2;
        this.mRollMonnaie = mRollMonnaie;
    }

    /**
     * The reads must mirror writeToParcel one for one. If the SlowTime and AutoAnswer reads were
     * swapped, an instance written with 3 and 1 would come back with 1 and 3.
     */
    public DataSaver(Parcel in) {
        mId = in.readInt();
        mNbrJoker50_50 = in.readInt();
        mNbrJokerSlowTime = in.readInt();
        mNbrJokerAutoAnswer = in.readInt();
        mNbrJokerChangeQuestion = in.readInt();
        mNbrJokerScoreX2 = in.readInt();
        mRollMonnaie = in.readInt();
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmNbrJoker50_50() {
        return mNbrJoker50_50;
    }

    public void setmNbrJoker50_50(int mNbrJoker50_50) {
        this.mNbrJoker50_50 = mNbrJoker50_50;
    }

    public int getmNbrJokerAutoAnswer() {
        return mNbrJokerAutoAnswer;
    }

    public void setmNbrJokerAutoAnswer(int mNbrJokerAutoAnswer) {
        this.mNbrJokerAutoAnswer = mNbrJokerAutoAnswer;
    }

    public int getmNbrJokerChangeQuestion() {
        return mNbrJokerChangeQuestion;
    }

    public void setmNbrJokerChangeQuestion(int mNbrJokerChangeQuestion) {
        this.mNbrJokerChangeQuestion = mNbrJokerChangeQuestion;
    }

    public int getmNbrJokerSlowTime() {
        return mNbrJokerSlowTime;
    }

    public void setmNbrJokerSlowTime(int mNbrJokerSlowTime) {
        this.mNbrJokerSlowTime = mNbrJokerSlowTime;
    }

    public int getmNbrJokerScoreX2() {
        return mNbrJokerScoreX2;
    }

    public void setmNbrJokerScoreX2(int mNbrJokerScoreX2) {
        this.mNbrJokerScoreX2 = mNbrJokerScoreX2;
    }

    public int getmRollMonnaie() {
        return mRollMonnaie;
    }

    public void setmRollMonnaie(int mRollMonnaie) {
        this.mRollMonnaie = mRollMonnaie;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written, since only ints are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mNbrJoker50_50);
        dest.writeInt(mNbrJokerSlowTime);
        dest.writeInt(mNbrJokerAutoAnswer);
        dest.writeInt(mNbrJokerChangeQuestion);
        dest.writeInt(mNbrJokerScoreX2);
        dest.writeInt(mRollMonnaie);
    }

    /**
     * Android locates this object by reflection, so it must remain public, static, final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<DataSaver> CREATOR = new Parcelable.Creator<DataSaver>() {

        @Override
        public DataSaver createFromParcel(Parcel source) {
            return new DataSaver(source);
        }

        @Override
        public DataSaver[] newArray(int size) {
            return new DataSaver[size];
        }
    };



}
