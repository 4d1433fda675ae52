/*
 * Holds ten mutable values: four Boolean flags and six int counters. The constructor sets all of
 * them at once, and each one is then read or replaced on its own through a getter and setter pair.
 * There is no validation, no derived value and no persistence logic, so any range or consistency
 * rule between the counters and flags must be enforced by the caller.
 */
package com.syviro.coquin.models;

public class Achievements {
    /**
     * The four flags use the boxed Boolean type, so they can hold null, and unboxing a null result
     * from a getter into a primitive boolean throws NullPointerException.
     */
    private Boolean mMarkedApp;
    private Boolean mSharedApp;
    private int mSharedTimes;
    private Boolean mLikeSyviRo;
    private int mThreePerfectParties;
    private int mFiftyParties;
    private int mThirtyMultiParties;
    private Boolean mEpicFail;
    private int mOpened3days;
    private int mOpened15days;


    /**
     * All ten arguments are positional, and several int parameters sit side by side. Swapping two
     * of them, for example mFiftyParties and mThirtyMultiParties, still compiles and silently
     * stores each value in the other field.
     */
    public Achievements(Boolean mMarkedApp, Boolean mSharedApp, int mSharedTimes, Boolean mLikeSyviRo, int mThreePerfectParties, int mFiftyParties, int mThirtyMultiParties, Boolean mEpicFail, int mOpened3days, int mOpened15days) {
        this.mMarkedApp = mMarkedApp;
        this.mSharedApp = mSharedApp;
        this.mSharedTimes = mSharedTimes;
        this.mLikeSyviRo = mLikeSyviRo;
        this.mThreePerfectParties = mThreePerfectParties;
        this.mFiftyParties = mFiftyParties;
        this.mThirtyMultiParties = mThirtyMultiParties;
        this.mEpicFail = mEpicFail;
        this.mOpened3days = mOpened3days;
        this.mOpened15days = mOpened15days;
    }

    public Boolean getmMarkedApp() {
        return mMarkedApp;
    }

    public void setmMarkedApp(Boolean mMarkedApp) {
        this.mMarkedApp = mMarkedApp;
    }

    public Boolean getmSharedApp() {
        return mSharedApp;
    }

    public void setmSharedApp(Boolean mSharedApp) {
        this.mSharedApp = mSharedApp;
    }

    public int getmSharedTimes() {
        return mSharedTimes;
    }

    public void setmSharedTimes(int mSharedTimes) {
        this.mSharedTimes = mSharedTimes;
    }

    public Boolean getmLikeSyviRo() {
        return mLikeSyviRo;
    }

    public void setmLikeSyviRo(Boolean mLikeSyviRo) {
        this.mLikeSyviRo = mLikeSyviRo;
    }

    public int getmThreePerfectParties() {
        return mThreePerfectParties;
    }

    public void setmThreePerfectParties(int mThreePerfectParties) {
        this.mThreePerfectParties = mThreePerfectParties;
    }

    public int getmFiftyParties() {
        return mFiftyParties;
    }

    public void setmFiftyParties(int mFiftyParties) {
        this.mFiftyParties = mFiftyParties;
    }

    public int getmThirtyMultiParties() {
        return mThirtyMultiParties;
    }

    public void setmThirtyMultiParties(int mThirtyMultiParties) {
        this.mThirtyMultiParties = mThirtyMultiParties;
    }

    /**
     * May return null, since the field is a Boolean and the constructor or setter accepts null.
     */
    public Boolean getmEpicFail() {
        return mEpicFail;
    }

    public void setmEpicFail(Boolean mEpicFail) {
        this.mEpicFail = mEpicFail;
    }

    public int getmOpened3days() {
        return mOpened3days;
    }

    public void setmOpened3days(int mOpened3days) {
        this.mOpened3days = mOpened3days;
    }

    public int getmOpened15days() {
        return mOpened15days;
    }

    public void setmOpened15days(int mOpened15days) {
        this.mOpened15days = mOpened15days;
    }
}
