// Stand-in for the Parse client library (com.parse): a user (class "_User"). The current user is
// the one ParseFacebookUtils.logIn signed in; none before that.
package com.parse;

public class ParseUser extends ParseObject {

	private static ParseUser sCurrentUser;

	private boolean mIsNew;

	public ParseUser() {
		super("_User");
	}

	public static synchronized ParseUser getCurrentUser() {
		return sCurrentUser;
	}

	static synchronized void setCurrentUser(ParseUser user) {
		sCurrentUser = user;
	}

	public static ParseQuery<ParseUser> getQuery() {
		return ParseQuery.getQuery("_User");
	}

	/** True when the login that gave this user also created it. */
	public boolean isNew() {
		return mIsNew;
	}

	void setNew(boolean isNew) {
		mIsNew = isNew;
	}
}
