// Stand-in for the Parse client library (com.parse): the error handed to callbacks.
package com.parse;

public class ParseException extends Exception {

	public static final int OBJECT_NOT_FOUND = 101;

	private final int mCode;

	public ParseException(int code, String message) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
