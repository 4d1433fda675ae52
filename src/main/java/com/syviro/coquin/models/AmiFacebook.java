/*
 * Holds two strings and a Drawable icon for display through a list adapter. Once setAdapter has
 * been called, each change made through setmText1 or setmText2 calls notifyDataSetChanged so the
 * list can refresh. Before that, changes are only stored.
 */
package com.syviro.coquin.models;

import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

public class AmiFacebook {

    private String mText1;
    private String mText2;
    private Drawable mIcon;
    private int mRequestCode;
    private BaseAdapter adapter;

    /**
     * mText2 is not set here and stays null until setmText2 is called.
     */
    public AmiFacebook(Drawable mIcon, String mText1) {
        this.mIcon = mIcon;
        this.mText1 = mText1;
    }

    public String getmText1() {
        return mText1;
    }

    public void setmText1(String mText1) {
        this.mText1 = mText1;
        // The null check lets the setters be used before setAdapter; such changes notify no
        // adapter.
        if(adapter!=null)
        adapter.notifyDataSetChanged();
    }

    public String getmText2() {
        return mText2;
    }

    public void setmText2(String mText2) {
        this.mText2 = mText2;
        if(adapter!=null)
        adapter.notifyDataSetChanged();
    }

    public int getmRequestCode() {
        return mRequestCode;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
