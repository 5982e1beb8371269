/*
 * Callback whose single hook gets a string result and may throw IOException.
 */
package com.app.mproto3;

import java.io.IOException;

public interface AsyncResponseGetHtml {
	void processFinish1(String output) throws IOException;
}
