// Stand-in for the Parse client library (com.parse): analytics. Nothing is tracked here.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
		// no analytics server behind the stand-in
	}
}
