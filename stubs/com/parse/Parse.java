// Stand-in for the Parse client library (com.parse): the game's server is kept in this process's
// memory (see ParseServer). Parse.initialize keeps the application context, used to deliver pushes.
//
// Stand-in control (tests): Parse.resetStandIn() empties the server (objects, Facebook links, sent
// pushes) and forgets the current user, the current installation and the Facebook session link.
// Seeding: save objects with ParseObject.saveInBackground() (stored at once); back-date one with
// ParseObject.setCreatedAt(Date). Sent pushes: ParsePush.getSentPushes().
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Parse {

	private static Context sContext;

	public static void initialize(Context context, String applicationId, String clientKey) {
		sContext = context.getApplicationContext();
	}

	/** Stand-in control: clears everything the server and this client hold (keeps the context). */
	public static void resetStandIn() {
		ParseServer.reset();
		ParseUser.setCurrentUser(null);
		ParseInstallation.forgetCurrentInstallation();
		ParsePush.clearSentPushes();
		ParseFacebookUtils.forgetSession();
	}

	static Context getApplicationContext() {
		return sContext;
	}

	/** Answers reach the app on the main thread, as with the real client. */
	static void postToMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
