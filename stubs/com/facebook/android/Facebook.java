// Stand-in for the old Facebook SDK entry point (com.facebook.android): the app only creates one.
package com.facebook.android;

public class Facebook {

	public Facebook(String appId) {
		// nothing to set up: sharing goes through the app's own Intent
	}
}
