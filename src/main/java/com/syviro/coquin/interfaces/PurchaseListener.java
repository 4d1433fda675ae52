/*
 * Declares one callback, onUpdateMoney, which takes no arguments and returns nothing.
 */
package com.syviro.coquin.interfaces;

public interface  PurchaseListener {

    public void onUpdateMoney();
}
