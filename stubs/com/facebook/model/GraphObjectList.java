// Stand-in for the Facebook SDK (com.facebook.model): a list of graph objects.
package com.facebook.model;

import java.util.List;

public interface GraphObjectList<T> extends List<T> {

	<U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass);
}
