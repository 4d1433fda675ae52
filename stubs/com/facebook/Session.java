// Stand-in for the Facebook SDK (com.facebook): a session of the account signed in on this device
// (see FacebookStandIn). It is opened by the login and closed by FacebookStandIn.reset().
package com.facebook;

public class Session {

	private static Session sActiveSession;

	private final String mUserId;
	private boolean mOpened = true;

	Session(String userId) {
		mUserId = userId;
	}

	public static synchronized Session getActiveSession() {
		return sActiveSession;
	}

	static synchronized void setActiveSession(Session session) {
		if (sActiveSession != null && sActiveSession != session)
			sActiveSession.mOpened = false;
		sActiveSession = session;
	}

	public boolean isOpened() {
		return mOpened;
	}

	String getUserId() {
		return mUserId;
	}
}
