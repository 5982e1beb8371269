/*
 * Callback interface with one hook that is handed a string result.
 */
package com.app.mproto3;

public interface Asyncgethtml {
	void processFinish1(String output);
}
