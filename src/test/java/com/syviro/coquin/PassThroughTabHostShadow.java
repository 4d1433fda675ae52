package com.syviro.coquin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run: Robolectric's own shadow selects no first tab and ignores content factories. */
@Implements(TabHost.class)
public class PassThroughTabHostShadow extends ShadowViewGroup {
}
