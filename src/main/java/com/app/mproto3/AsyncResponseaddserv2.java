/*
 * Callback interface with one hook that is handed a string result.
 */
package com.app.mproto3;

public interface AsyncResponseaddserv2 {
	void processFinishAS2(String output);
}
