/*
 * Callback interface with three hooks, each handed one string result.
 */
package com.app.mproto3;

public interface AsyncResponseaddserv {
	void processFinish1(String output);
	void processFinish2(String output);
	void processFinish3(String output);
}
