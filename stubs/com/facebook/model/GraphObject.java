// Stand-in for the Facebook SDK (com.facebook.model): a graph object, a view of the JSON the graph
// answered.
package com.facebook.model;

public interface GraphObject {

	/** The JSON value of a property (objects and arrays as graph objects and lists), null if absent. */
	Object getProperty(String propertyName);

	<T extends GraphObject> T cast(Class<T> graphObjectClass);
}
