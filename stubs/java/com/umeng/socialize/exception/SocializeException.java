/*
 * Stand-in for the Umeng social SDK's error, which cannot be had here.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
