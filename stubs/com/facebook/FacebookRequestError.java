// Stand-in for the Facebook SDK (com.facebook): the error of a graph request.
package com.facebook;

public class FacebookRequestError {

	public enum Category {
		AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, OTHER
	}

	private final Category mCategory;
	private final String mErrorMessage;

	FacebookRequestError(Category category, String errorMessage) {
		mCategory = category;
		mErrorMessage = errorMessage;
	}

	public Category getCategory() {
		return mCategory;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
