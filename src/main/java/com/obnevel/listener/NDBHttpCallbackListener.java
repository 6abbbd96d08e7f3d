/*
 * Receives the outcome of an HTTP request: the response string, or the exception that ended it.
 */
package com.obnevel.listener;

public interface NDBHttpCallbackListener {
	void onFinish(String response);
	void onError(Exception e);
}
