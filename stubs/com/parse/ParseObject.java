// Stand-in for the Parse client library (com.parse): an object of a class, kept by the in-memory
// server (ParseServer). saveInBackground stores the changed keys at once (objectId and createdAt
// given at the first save; unsaved objects it points to are saved first).
//
// Stand-in control (tests): setCreatedAt(Date) back-dates an object (before or after its save).
package com.parse;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ParseObject {

	private final String mClassName;
	private String mObjectId;
	private Date mCreatedAt;
	private final Map<String, Object> mData = new LinkedHashMap<String, Object>();
	private final Set<String> mDirtyKeys = new HashSet<String>();
	/** False for a pointer whose object the query did not include. */
	private boolean mDataAvailable = true;

	public ParseObject(String className) {
		mClassName = className;
	}

	static ParseObject create(String className) {
		if ("_User".equals(className))
			return new ParseUser();
		if ("_Installation".equals(className))
			return new ParseInstallation();
		return new ParseObject(className);
	}

	/** data null = a pointer without its data. */
	void setFromServer(String objectId, Date createdAt, Map<String, Object> data) {
		mObjectId = objectId;
		mCreatedAt = createdAt;
		mData.clear();
		mDirtyKeys.clear();
		mDataAvailable = data != null;
		if (data != null)
			mData.putAll(data);
	}

	String getClassName() {
		return mClassName;
	}

	public String getObjectId() {
		return mObjectId;
	}

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	/** Stand-in control: sets the creation date, also on the stored object if already saved. */
	public void setCreatedAt(Date createdAt) {
		mCreatedAt = createdAt;
		if (mObjectId != null)
			ParseServer.setCreatedAt(mClassName, mObjectId, createdAt);
	}

	public void put(String key, Object value) {
		if (value == null)
			throw new IllegalArgumentException("value may not be null.");
		mData.put(key, value);
		mDirtyKeys.add(key);
	}

	public Object get(String key) {
		checkDataAvailable();
		return mData.get(key);
	}

	public boolean containsKey(String key) {
		checkDataAvailable();
		return mData.containsKey(key);
	}

	public String getString(String key) {
		Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public ParseObject getParseObject(String key) {
		Object value = get(key);
		return value instanceof ParseObject ? (ParseObject) value : null;
	}

	public void saveInBackground() {
		save();
	}

	synchronized void save() {
		Map<String, Object> changes = new LinkedHashMap<String, Object>();
		for (String key : mDirtyKeys) {
			Object value = mData.get(key);
			if (value instanceof ParseObject && ((ParseObject) value).getObjectId() == null)
				((ParseObject) value).save();
			changes.put(key, value);
		}
		ParseServer.Record record = ParseServer.save(mClassName, mObjectId, mCreatedAt, changes);
		mObjectId = record.mObjectId;
		mCreatedAt = record.mCreatedAt;
		mDirtyKeys.clear();
	}

	private void checkDataAvailable() {
		if (!mDataAvailable)
			throw new IllegalStateException("ParseObject has no data for this key. Call fetchIfNeeded() to get the data.");
	}
}
