// Stand-in for the Parse client library (com.parse): answer of ParseFacebookUtils.logIn
// (user null and no exception = the login was cancelled).
package com.parse;

public abstract class LogInCallback {

	public abstract void done(ParseUser user, ParseException e);
}
