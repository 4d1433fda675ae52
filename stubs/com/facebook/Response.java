// Stand-in for the Facebook SDK (com.facebook): the answer of a graph request, the JSON it got
// (seen as graph objects) or its error.
package com.facebook;

import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {

	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(JSONObject json, FacebookRequestError error) {
		mGraphObject = json == null ? null : new JsonGraphObject(json);
		mError = error;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		return mGraphObject == null ? null : mGraphObject.cast(graphObjectClass);
	}

	public FacebookRequestError getError() {
		return mError;
	}

	/** One view over a JSON object for every graph object interface. */
	private static class JsonGraphObject implements GraphUser, GraphMultiResult {

		private final JSONObject mJson;

		JsonGraphObject(JSONObject json) {
			mJson = json;
		}

		@Override
		public Object getProperty(String propertyName) {
			return wrap(mJson.opt(propertyName));
		}

		@Override
		public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
			// Only GraphUser and GraphMultiResult can be cast to in this stub; any other graph
			// interface throws ClassCastException, unlike the Facebook SDK, which builds a proxy
			// for any GraphObject interface.
			return graphObjectClass.cast(this);
		}

		@Override
		public String getId() {
			return (String) getProperty("id");
		}

		@Override
		public String getName() {
			return (String) getProperty("name");
		}

		@SuppressWarnings("unchecked")
		@Override
		public GraphObjectList<GraphObject> getData() {
			return (GraphObjectList<GraphObject>) getProperty("data");
		}

		@Override
		public String toString() {
			return mJson.toString();
		}
	}

	private static class JsonGraphObjectList<T> extends ArrayList<T> implements GraphObjectList<T> {

		@Override
		public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
			JsonGraphObjectList<U> list = new JsonGraphObjectList<U>();
			for (T item : this)
				list.add(((GraphObject) item).cast(graphObjectClass));
			return list;
		}
	}

	private static Object wrap(Object value) {
		if (value == null || value == JSONObject.NULL)
			return null;
		if (value instanceof JSONObject)
			return new JsonGraphObject((JSONObject) value);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JsonGraphObjectList<Object> list = new JsonGraphObjectList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(wrap(array.opt(i)));
			return list;
		}
		return value;
	}
}
