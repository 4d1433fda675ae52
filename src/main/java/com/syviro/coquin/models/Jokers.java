/*
 * Holds one private TextView field and has no constructor, accessors or methods.
 */
package com.syviro.coquin.models;

import android.widget.TextView;

public class Jokers {

    private TextView mTv;
}
