// Stand-in for the Parse client library (com.parse): answer of ParseQuery.findInBackground.
package com.parse;

import java.util.List;

public abstract class FindCallback<T extends ParseObject> {

	public abstract void done(List<T> objects, ParseException e);
}
