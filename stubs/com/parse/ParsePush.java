// Stand-in for the Parse client library (com.parse): a push. Sending resolves its target
// installations from its query (every installation when it has none) and keeps the push in memory.
// When the targets include this device's installation and the data has an "action", the push is
// delivered here as the real client does: a broadcast of that action, with the extras
// "com.parse.Data" (the data JSON text) and "com.parse.Channel", sent on the main thread.
//
// Stand-in control (tests): ParsePush.getSentPushes() lists what was sent, oldest first.
package com.parse;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePush {

	/** Stand-in control: one sent push, its data and its targets as they were at send time. */
	public static class SentPush {
		private final JSONObject mData;
		private final List<ParseInstallation> mTargets;

		SentPush(JSONObject data, List<ParseInstallation> targets) {
			mData = data;
			mTargets = targets;
		}

		public JSONObject getData() {
			return mData;
		}

		public List<ParseInstallation> getTargets() {
			return mTargets;
		}
	}

	private static final List<SentPush> sSentPushes = new ArrayList<SentPush>();

	private ParseQuery<ParseInstallation> mQuery;
	private JSONObject mData = new JSONObject();

	public void setQuery(ParseQuery<ParseInstallation> query) {
		mQuery = query;
	}

	public void setData(JSONObject data) {
		mData = data;
	}

	public void sendInBackground() {
		final JSONObject data;
		try {
			data = new JSONObject(mData.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		ParseQuery<ParseInstallation> query = mQuery != null ? mQuery : ParseInstallation.getQuery();
		List<ParseInstallation> targets = new ArrayList<ParseInstallation>();
		boolean toThisDevice = false;
		String thisInstallationId = ParseInstallation.getCurrentInstallationId();
		for (ParseServer.Record record : query.matchingRecords()) {
			targets.add((ParseInstallation) ParseServer.decode(record, Collections.<String>emptySet()));
			if (record.mObjectId.equals(thisInstallationId))
				toThisDevice = true;
		}
		synchronized (sSentPushes) {
			sSentPushes.add(new SentPush(data, Collections.unmodifiableList(targets)));
		}

		final Context context = Parse.getApplicationContext();
		final String action = data.optString("action", null);
		if (toThisDevice && action != null && context != null) {
			Parse.postToMainThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(action);
					intent.setPackage(context.getPackageName());
					intent.putExtra("com.parse.Data", data.toString());
					// sent by query, not to a channel
					intent.putExtra("com.parse.Channel", (String) null);
					context.sendBroadcast(intent);
				}
			});
		}
	}

	/** Stand-in control: the pushes sent since the last Parse.resetStandIn(). */
	public static List<SentPush> getSentPushes() {
		synchronized (sSentPushes) {
			return new ArrayList<SentPush>(sSentPushes);
		}
	}

	static void clearSentPushes() {
		synchronized (sSentPushes) {
			sSentPushes.clear();
		}
	}
}
