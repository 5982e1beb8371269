/*
 * Runs a form POST off the main thread and delivers the reply body on the main thread.
 * doInBackground delegates to the static post, which senderviewbill also calls. onPostExecute then
 * hands the result to delegate. The result is null when the request fails with an IOException.
 */
package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts param1 (telno) and param2 (cano) to arg0[0] and passes the joined response lines, or
 * null, to delegate.processFinishRS1.
 */
public class senderreadserv extends AsyncTask<String, Void, String> {
	Context context ;
	/**
	 * This must be set before execute, because onPostExecute calls it without a null check and
	 * would otherwise throw a NullPointerException.
	 */
	public AsyncResponsereadserv delegate=null;

	senderreadserv(Context c){
		context = c;
		}    
	@Override
	protected String doInBackground(String... arg0) {
		return post(arg0);
	}

	/** Posts arg0[1], arg0[2] ... as param1, param2 ... to arg0[0]; shared with senderviewbill. */
	static String post(String... arg0) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postrequest = new HttpPost(arg0[0]);
		// Connect and read timeouts are 6000 ms each. A server slower than that raises an
		// IOException, so the caller receives null.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// arg0[0] is the URL and is not sent as a field. For example, post(url, "a", "b") sends
		// param1=a&param2=b.
		for (int i = 1; i < arg0.length; i++) {
			nameValuePairList.add(new BasicNameValuePair("param" + i, arg0[i]));
		}

		try {
			postrequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
			HttpResponse httpResponse = httpClient
					.execute(postrequest);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			// readLine strips line breaks, so the lines are joined with no separator between them.
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}
			return stringBuilder.toString();
		} catch (IOException ioe) {
		} finally {
			// The finally block shuts the connection manager down on both success and failure. By
			// then a successful body has already been read in full.
			httpClient.getConnectionManager().shutdown();
		}
		// This line is reached only after an IOException was caught.
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinishRS1(result);
	}
}
