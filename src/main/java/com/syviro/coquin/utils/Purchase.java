package com.syviro.coquin.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Un achat in app, lu dans le JSON INAPP_PURCHASE_DATA renvoyé par le service de facturation.
 */
public class Purchase {

	private String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}
}
