// Stand-in for the Facebook service behind the Facebook SDK (com.facebook): not rebuilt, a small
// in-memory graph of users (id, name, friends, whether they have the app installed) and the
// account signed in on this device. Request answers "me" and "me/friends" from it.
//
// Stand-in control (tests, README start), all static:
//   reset()                            empties the graph, forgets the device account, closes the session
//   addUser(id, name, appInstalled)    adds (or updates) a user
//   addFriends(id, otherId)            makes two users friends (both ways)
//   setDeviceAccount(id)               the account signed in on this device (null = none)
// logInDeviceAccount() is the Facebook login screen, used by com.parse.ParseFacebookUtils.logIn.
package com.facebook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FacebookStandIn {

	static class User {
		final String mId;
		String mName;
		boolean mAppInstalled;
		final Set<String> mFriends = new LinkedHashSet<String>();

		User(String id) {
			mId = id;
		}
	}

	private static final Map<String, User> sUsers = new LinkedHashMap<String, User>();

	private static String sDeviceAccount;

	public static synchronized void reset() {
		sUsers.clear();
		sDeviceAccount = null;
		Session.setActiveSession(null);
	}

	public static synchronized void addUser(String id, String name, boolean appInstalled) {
		User user = sUsers.get(id);
		if (user == null) {
			user = new User(id);
			sUsers.put(id, user);
		}
		user.mName = name;
		user.mAppInstalled = appInstalled;
	}

	public static synchronized void addFriends(String id, String otherId) {
		User user = sUsers.get(id), other = sUsers.get(otherId);
		if (user == null || other == null)
			throw new IllegalArgumentException("unknown Facebook user: " + (user == null ? id : otherId));
		user.mFriends.add(otherId);
		other.mFriends.add(id);
	}

	public static synchronized void setDeviceAccount(String id) {
		if (id != null && !sUsers.containsKey(id))
			throw new IllegalArgumentException("unknown Facebook user: " + id);
		sDeviceAccount = id;
	}

	/** Signs the device's account in: opens the active Session for it and gives its id (null: no account). */
	public static synchronized String logInDeviceAccount() {
		if (sDeviceAccount == null)
			return null;
		Session.setActiveSession(new Session(sDeviceAccount));
		return sDeviceAccount;
	}

	static synchronized User getUser(String id) {
		return id == null ? null : sUsers.get(id);
	}

	static synchronized List<User> getFriends(String id) {
		List<User> friends = new ArrayList<User>();
		User user = sUsers.get(id);
		if (user != null) {
			for (String friendId : user.mFriends)
				friends.add(sUsers.get(friendId));
		}
		return friends;
	}
}
