/*
 * Callback with two hooks; senderviewbill calls processFinishVB with the reply or null.
 */
package com.app.mproto3;

public interface AsyncResponseviewbill {
	void processFinishVB(String output);
	void processdownloadreciept(String output);
}
