package com.syviro.coquin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec run, with its indicator and content factory. */
@Implements(TabHost.TabSpec.class)
public class PassThroughTabSpecShadow {
}
