// Stand-in for the Parse client library (com.parse): a query run by the in-memory server
// (ParseServer). It really filters (whereEqualTo, whereContainedIn, whereGreaterThanOrEqualTo -
// also on createdAt -, whereMatchesQuery on a pointer), orders (orderByDescending, missing values
// lowest) and limits (setLimit, 100 by default as on the real server); include fills in the
// pointed objects. The server answers at once; the answer is posted to the main thread.
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queries the in-memory server's records: matchingRecords keeps those that pass every constraint,
 * and run sorts, limits and decodes them. Unlike the real Parse client, which sends the query to
 * the server off the calling thread, this stub evaluates it at once on the calling thread when
 * findInBackground or getFirstInBackground is called, and only the callback is posted to the main
 * thread; findInBackground never passes an exception.
 */
public class ParseQuery<T extends ParseObject> {

	private static final int EQUAL = 0, GREATER_OR_EQUAL = 1, MATCHES_QUERY = 2, CONTAINED_IN = 3;

	private static class Constraint {
		final int mOp;
		final String mKey;
		final Object mValue;

		Constraint(int op, String key, Object value) {
			mOp = op;
			mKey = key;
			mValue = value;
		}
	}

	private final String mClassName;
	private final List<Constraint> mConstraints = new ArrayList<Constraint>();
	private final Set<String> mIncludes = new HashSet<String>();
	private String mOrderDescendingKey;
	private int mLimit = 100;

	private ParseQuery(String className) {
		mClassName = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		mConstraints.add(new Constraint(EQUAL, key, value));
		return this;
	}

	/** The key holds one of the values. */
	public ParseQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
		mConstraints.add(new Constraint(CONTAINED_IN, key, new ArrayList<Object>(values)));
		return this;
	}

	public ParseQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
		mConstraints.add(new Constraint(GREATER_OR_EQUAL, key, value));
		return this;
	}

	/** The key holds a pointer to an object that the inner query matches. */
	public ParseQuery<T> whereMatchesQuery(String key, ParseQuery<?> query) {
		mConstraints.add(new Constraint(MATCHES_QUERY, key, query));
		return this;
	}

	public ParseQuery<T> orderByDescending(String key) {
		mOrderDescendingKey = key;
		return this;
	}

	public ParseQuery<T> setLimit(int newLimit) {
		mLimit = newLimit;
		return this;
	}

	public ParseQuery<T> include(String key) {
		mIncludes.add(key);
		return this;
	}

	public void findInBackground(final FindCallback<T> callback) {
		final List<T> result = run(mLimit);
		Parse.postToMainThread(new Runnable() {
			@Override
			public void run() {
				callback.done(result, null);
			}
		});
	}

	public void getFirstInBackground(final GetCallback<T> callback) {
		final List<T> result = run(1);
		Parse.postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (result.isEmpty())
					callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query"));
				else
					callback.done(result.get(0), null);
			}
		});
	}

	/** The matching stored objects, in storage order (no order, no limit). */
	List<ParseServer.Record> matchingRecords() {
		List<ParseServer.Record> matching = new ArrayList<ParseServer.Record>();
		for (ParseServer.Record record : ParseServer.all(mClassName)) {
			if (matches(record))
				matching.add(record);
		}
		return matching;
	}

	@SuppressWarnings("unchecked")
	private List<T> run(int limit) {
		List<ParseServer.Record> records = matchingRecords();
		if (mOrderDescendingKey != null) {
			final String key = mOrderDescendingKey;
			Collections.sort(records, new Comparator<ParseServer.Record>() {
				@Override
				public int compare(ParseServer.Record a, ParseServer.Record b) {
					return ParseServer.compare(b.value(key), a.value(key));
				}
			});
		}
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < records.size() && i < limit; i++)
			result.add((T) ParseServer.decode(records.get(i), mIncludes));
		return result;
	}

	private boolean matches(ParseServer.Record record) {
		for (Constraint constraint : mConstraints) {
			Object value = record.value(constraint.mKey);
			switch (constraint.mOp) {
			case EQUAL:
				Object wanted = ParseServer.encode(constraint.mValue);
				if (wanted == null || !ParseServer.valuesEqual(value, wanted))
					return false;
				break;
			case CONTAINED_IN:
				boolean found = false;
				for (Object one : (List<?>) constraint.mValue)
					found |= ParseServer.valuesEqual(value, ParseServer.encode(one));
				if (!found)
					return false;
				break;
			case GREATER_OR_EQUAL:
				if (value == null || constraint.mValue == null || ParseServer.compare(value, constraint.mValue) < 0)
					return false;
				break;
			case MATCHES_QUERY:
				ParseQuery<?> inner = (ParseQuery<?>) constraint.mValue;
				if (!(value instanceof ParseServer.Pointer))
					return false;
				ParseServer.Pointer pointer = (ParseServer.Pointer) value;
				ParseServer.Record target = ParseServer.get(pointer.mClassName, pointer.mObjectId);
				if (!pointer.mClassName.equals(inner.mClassName) || target == null || !inner.matches(target))
					return false;
				break;
			}
		}
		return true;
	}
}
