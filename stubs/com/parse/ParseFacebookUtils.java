// Stand-in for the Parse client library's Facebook utilities (com.parse): logIn signs the
// device's Facebook account in (com.facebook.FacebookStandIn), opens its Session and links it to a
// Parse user - created ("_User", isNew) the first time for that Facebook id, the same one after -
// which becomes ParseUser.getCurrentUser(). With no account on the device the login answers as
// cancelled (user null, no exception). Answers are posted to the main thread.
package com.parse;

import android.app.Activity;

import com.facebook.FacebookStandIn;
import com.facebook.Session;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class ParseFacebookUtils {

	private static Session sSession;

	public static void initialize(String appId) {
		// the stand-in's Facebook needs no app id
	}

	/** The Facebook session of the Parse user logged in through Facebook, null before. */
	public static synchronized Session getSession() {
		return sSession;
	}

	static synchronized void forgetSession() {
		sSession = null;
	}

	public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
		Parse.postToMainThread(new Runnable() {
			@Override
			public void run() {
				String facebookId = FacebookStandIn.logInDeviceAccount();
				if (facebookId == null) {
					callback.done(null, null);
					return;
				}
				ParseUser user = null;
				String userId = ParseServer.linkedUserId(facebookId);
				ParseServer.Record record = userId == null ? null : ParseServer.get("_User", userId);
				if (record != null) {
					user = (ParseUser) ParseServer.decode(record, Collections.<String>emptySet());
					user.setNew(false);
				} else {
					user = new ParseUser();
					user.put("username", UUID.randomUUID().toString().replace("-", "").substring(0, 25));
					user.save();
					ParseServer.link(facebookId, user.getObjectId());
					user.setNew(true);
				}
				synchronized (ParseFacebookUtils.class) {
					sSession = Session.getActiveSession();
				}
				ParseUser.setCurrentUser(user);
				callback.done(user, null);
			}
		});
	}
}
