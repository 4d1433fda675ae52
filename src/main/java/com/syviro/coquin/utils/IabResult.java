package com.syviro.coquin.utils;

/**
 * Résultat d'une opération de facturation in app : un code de réponse (ceux de l'API v3,
 * ou un code négatif propre à IabHelper) et un message.
 */
public class IabResult {

	private int mResponse;
	private String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
