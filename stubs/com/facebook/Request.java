// Stand-in for the Facebook SDK (com.facebook): a graph request, answered from the in-memory graph
// of FacebookStandIn. "me" gives the session's user (id, name); "me/friends" gives {"data": [...]}
// of its friends with the asked "fields" (id always; name; installed, present and true only for a
// friend who has the app; other fields such as picture are not given). A request without an open
// session answers an authentication error. executeAsync posts the answer to the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private Bundle mParameters = new Bundle();
	private Callback mCallback;

	private Request(Session session, String graphPath, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null)
					callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
			}
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, callback);
	}

	public Bundle getParameters() {
		return mParameters;
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void executeAsync() {
		final Response response = answer();
		final Callback callback = mCallback;
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		});
	}

	private Response answer() {
		FacebookStandIn.User me = mSession != null && mSession.isOpened() ? FacebookStandIn.getUser(mSession.getUserId()) : null;
		if (me == null)
			return new Response(null, new FacebookRequestError(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION,
					"An active access token must be used to query information about the current user."));
		try {
			if ("me".equals(mGraphPath))
				return new Response(toJson(me, new HashSet<String>(Arrays.asList("id", "name"))), null);
			if ("me/friends".equals(mGraphPath)) {
				String fields = mParameters.getString("fields");
				Set<String> wanted = new HashSet<String>(Arrays.asList((fields == null ? "id,name" : fields).split(",")));
				JSONArray data = new JSONArray();
				for (FacebookStandIn.User friend : FacebookStandIn.getFriends(me.mId))
					data.put(toJson(friend, wanted));
				return new Response(new JSONObject().put("data", data), null);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Response(null, new FacebookRequestError(FacebookRequestError.Category.OTHER,
				"Unknown path components: /" + mGraphPath));
	}

	private static JSONObject toJson(FacebookStandIn.User user, Set<String> fields) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", user.mId);
		if (fields.contains("name"))
			json.put("name", user.mName);
		if (fields.contains("installed") && user.mAppInstalled)
			json.put("installed", true);
		return json;
	}
}
