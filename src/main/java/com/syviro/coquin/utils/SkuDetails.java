package com.syviro.coquin.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Détails d'un produit en vente (un élément de DETAILS_LIST).
 */
public class SkuDetails {

	String mSku;
	private String mPrice;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getPrice() {
		return mPrice;
	}
}
