// Stand-in for the Parse client library (com.parse): answer of ParseQuery.getFirstInBackground.
package com.parse;

public abstract class GetCallback<T extends ParseObject> {

	public abstract void done(T object, ParseException e);
}
