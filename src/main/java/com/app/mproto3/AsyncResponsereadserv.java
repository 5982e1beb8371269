/*
 * Callback that senderreadserv's onPostExecute calls with the reply text, or null.
 */
package com.app.mproto3;

public interface AsyncResponsereadserv {
	void processFinishRS1(String output);
}
