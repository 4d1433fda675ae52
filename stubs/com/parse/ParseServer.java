// Stand-in for the Parse server behind the client library (com.parse): objects are kept in this
// process's memory, one table per class name. Pointers are stored as (class name, objectId) and
// come back as full objects only for the keys a query includes. Internal to the stand-in.
package com.parse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class ParseServer {

	/** A saved object as the server keeps it. */
	static class Record {
		final String mClassName;
		final String mObjectId;
		Date mCreatedAt;
		final Map<String, Object> mFields = new LinkedHashMap<String, Object>();

		Record(String className, String objectId, Date createdAt) {
			mClassName = className;
			mObjectId = objectId;
			mCreatedAt = createdAt;
		}

		Object value(String key) {
			if ("objectId".equals(key))
				return mObjectId;
			if ("createdAt".equals(key))
				return mCreatedAt;
			return mFields.get(key);
		}
	}

	/** A stored pointer to another object. */
	static class Pointer {
		final String mClassName;
		final String mObjectId;

		Pointer(String className, String objectId) {
			mClassName = className;
			mObjectId = objectId;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Pointer))
				return false;
			Pointer p = (Pointer) o;
			return mClassName.equals(p.mClassName) && mObjectId.equals(p.mObjectId);
		}

		@Override
		public int hashCode() {
			return mClassName.hashCode() * 31 + mObjectId.hashCode();
		}
	}

	private static final Map<String, LinkedHashMap<String, Record>> sTables = new HashMap<String, LinkedHashMap<String, Record>>();

	/** Facebook id -> objectId of the "_User" linked to it (the server's auth data). */
	private static final Map<String, String> sFacebookLinks = new HashMap<String, String>();

	private static final Random sRandom = new Random();

	static synchronized void reset() {
		sTables.clear();
		sFacebookLinks.clear();
	}

	private static LinkedHashMap<String, Record> table(String className) {
		LinkedHashMap<String, Record> table = sTables.get(className);
		if (table == null) {
			table = new LinkedHashMap<String, Record>();
			sTables.put(className, table);
		}
		return table;
	}

	static synchronized Record get(String className, String objectId) {
		return table(className).get(objectId);
	}

	static synchronized List<Record> all(String className) {
		return new ArrayList<Record>(table(className).values());
	}

	/** Writes the given keys; creates the object (new objectId, createdAt) when objectId is null. */
	static synchronized Record save(String className, String objectId, Date createdAt, Map<String, Object> changes) {
		LinkedHashMap<String, Record> table = table(className);
		Record record = objectId == null ? null : table.get(objectId);
		if (record == null) {
			String id = objectId;
			while (id == null || table.containsKey(id))
				id = newObjectId();
			record = new Record(className, id, createdAt != null ? createdAt : new Date());
			table.put(id, record);
		}
		for (Map.Entry<String, Object> change : changes.entrySet())
			record.mFields.put(change.getKey(), encode(change.getValue()));
		return record;
	}

	static synchronized void setCreatedAt(String className, String objectId, Date createdAt) {
		Record record = table(className).get(objectId);
		if (record != null)
			record.mCreatedAt = createdAt;
	}

	static synchronized String linkedUserId(String facebookId) {
		return sFacebookLinks.get(facebookId);
	}

	static synchronized void link(String facebookId, String userObjectId) {
		sFacebookLinks.put(facebookId, userObjectId);
	}

	private static String newObjectId() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++)
			sb.append(chars.charAt(sRandom.nextInt(chars.length())));
		return sb.toString();
	}

	/** Client value -> stored value (objects become pointers). */
	static Object encode(Object value) {
		if (value instanceof ParseObject) {
			ParseObject object = (ParseObject) value;
			return object.getObjectId() == null ? null : new Pointer(object.getClassName(), object.getObjectId());
		}
		return value;
	}

	/** Stored record -> a fresh client object; pointers under an included key are filled in. */
	static synchronized ParseObject decode(Record record, Set<String> includes) {
		ParseObject object = ParseObject.create(record.mClassName);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> field : record.mFields.entrySet()) {
			Object value = field.getValue();
			if (value instanceof Pointer) {
				Pointer pointer = (Pointer) value;
				Record target = includes.contains(field.getKey()) ? get(pointer.mClassName, pointer.mObjectId) : null;
				if (target != null) {
					value = decode(target, new java.util.HashSet<String>());
				} else {
					ParseObject empty = ParseObject.create(pointer.mClassName);
					empty.setFromServer(pointer.mObjectId, null, null);
					value = empty;
				}
			}
			data.put(field.getKey(), value);
		}
		object.setFromServer(record.mObjectId, record.mCreatedAt, data);
		return object;
	}

	static boolean valuesEqual(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
		return a.equals(b);
	}

	/** Order of two stored values; a missing value is the lowest. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass().isInstance(b))
			return ((Comparable) a).compareTo(b);
		return 0;
	}
}
