// Stand-in for the Facebook SDK (com.facebook.model): a graph object seen as a user.
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
