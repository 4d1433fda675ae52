/*
 * Declares one callback, updateViews, which takes no arguments and returns nothing.
 */
package com.syviro.coquin.interfaces;

public interface RefreshViewsListener {

    public void updateViews();
}
