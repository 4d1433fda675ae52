/*
 * Holds six int values and implements Parcelable so an instance can be flattened into an Android
 * Parcel and rebuilt from it. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the hook the framework uses to call
 * that constructor and to allocate typed arrays.
 */
package com.syviro.coquin.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AchievementsManager implements Parcelable {

    private int mId;
    private int mCurrentDate;
    private int mLastDateOpened;
    private int mFirstTimeOpened;
    private int mCurrentMonth;
    private int mLastMonthOpened;

    public AchievementsManager(int mId, int mCurrentDate, int mLastDateOpened, int mFirstTimeOpened, int mCurrentMonth, int mLastMonthOpened) {
        this.mId = mId;
        this.mCurrentDate = mCurrentDate;
        this.mLastDateOpened = mLastDateOpened;
        this.mFirstTimeOpened = mFirstTimeOpened;
        this.mCurrentMonth = mCurrentMonth;
        this.mLastMonthOpened = mLastMonthOpened;
    }

    /**
     * A Parcel stores values without field names, so this read order must match writeToParcel
     * exactly. If, for example, the two month reads were swapped with the two date reads, a round
     * trip would silently put the month values into the date fields.
     */
    public AchievementsManager(Parcel in) {
        mId = in.readInt();
        mCurrentDate = in.readInt();
        mLastDateOpened = in.readInt();
        mFirstTimeOpened = in.readInt();
        mCurrentMonth = in.readInt();
        mLastMonthOpened = in.readInt();
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmCurrentDate() {
        return mCurrentDate;
    }

    public void setmCurrentDate(int mCurrentDate) {
        this.mCurrentDate = mCurrentDate;
    }

    public int getmLastDateOpened() {
        return mLastDateOpened;
    }

    /**
     * The parameter spelling differs from the field, but the value is assigned to mLastDateOpened.
     */
    public void setmLastDateOpened(int mLasteDateOpened) {
        this.mLastDateOpened = mLasteDateOpened;
    }

    public int getmFirstTimeOpened() {
        return mFirstTimeOpened;
    }

    public void setmFirstTimeOpened(int mFirstTimeOpened) {
        this.mFirstTimeOpened = mFirstTimeOpened;
    }

    public int getmCurrentMonth() {
        return mCurrentMonth;
    }

    public void setmCurrentMonth(int mCurrentMonth) {
        this.mCurrentMonth = mCurrentMonth;
    }

    public int getmLastMonthOpened() {
        return mLastMonthOpened;
    }

    public void setmLastMonthOpened(int mLastMonthOpened) {
        this.mLastMonthOpened = mLastMonthOpened;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mCurrentDate);
        dest.writeInt(mLastDateOpened);
        dest.writeInt(mFirstTimeOpened);
        dest.writeInt(mCurrentMonth);
        dest.writeInt(mLastMonthOpened);
    }

    /**
     * Android finds this object by reflection, so it must stay public, static, final and named
     * CREATOR. Removing or renaming it makes unparcelling fail at runtime.
     */
    public static final Parcelable.Creator<AchievementsManager> CREATOR = new Parcelable.Creator<AchievementsManager>() {

        @Override
        public AchievementsManager createFromParcel(Parcel source) {
            return new AchievementsManager(source);
        }

        @Override
        public AchievementsManager[] newArray(int size) {
            return new AchievementsManager[size];
        }
    };




}
