// Stand-in for the Parse client library (com.parse): a device installation (class
// "_Installation"). This device's one is created and stored on first use, so installation queries
// (push targets) can find it.
package com.parse;

import java.util.UUID;

public class ParseInstallation extends ParseObject {

	private static ParseInstallation sCurrentInstallation;

	public ParseInstallation() {
		super("_Installation");
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (sCurrentInstallation == null) {
			sCurrentInstallation = new ParseInstallation();
			sCurrentInstallation.put("installationId", UUID.randomUUID().toString());
			sCurrentInstallation.put("deviceType", "android");
			sCurrentInstallation.save();
		}
		return sCurrentInstallation;
	}

	static synchronized String getCurrentInstallationId() {
		return sCurrentInstallation == null ? null : sCurrentInstallation.getObjectId();
	}

	static synchronized void forgetCurrentInstallation() {
		sCurrentInstallation = null;
	}

	public static ParseQuery<ParseInstallation> getQuery() {
		return ParseQuery.getQuery("_Installation");
	}
}
