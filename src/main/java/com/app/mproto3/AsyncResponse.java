/*
 * Callback interface with three hooks, each handed one string result.
 */
package com.app.mproto3;

public interface AsyncResponse {
	void processFinish1(String output);
	void processFinish2(String output);
	void processFinish3(String output);
}
