// Stand-in for the Facebook SDK (com.facebook.model): a graph answer holding a "data" list.
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {

	GraphObjectList<GraphObject> getData();
}
