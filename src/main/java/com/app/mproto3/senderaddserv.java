/*
 * Sends param1 and param2, taken from arg0[1] and arg0[2], as a form POST to the URL in arg0[0]
 * and passes the joined response lines to AsyncResponseaddserv.processFinish1. Each run creates
 * and shuts down its own HTTP client with 6 second limits. Failures are swallowed and become a
 * null result, which the delegate must handle. The caller must set delegate before execute, and
 * must pass at least three strings, or indexing arg0 throws on the background thread.
 */
package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class senderaddserv extends AsyncTask<String, Void, String> {
	Context context ;
	public AsyncResponseaddserv delegate=null;

	senderaddserv(Context c){
		context = c;
		}    
	@Override
	protected String doInBackground(String... arg0) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postrequest = new HttpPost(arg0[0]);

		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6000);
		// 6000 ms applies to opening the connection and to each wait for data while reading.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		BasicNameValuePair telnobasicNameValuePair = new BasicNameValuePair(
				"param1", arg0[1]);
		BasicNameValuePair accountbasicNameValuePair = new BasicNameValuePair(
				"param2", arg0[2]);

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		// List order is body order, so the request body is param1=<arg0[1]>&param2=<arg0[2]>.
		nameValuePairList.add(telnobasicNameValuePair);
		nameValuePairList.add(accountbasicNameValuePair);


		try {
			HttpEntity postentity = new UrlEncodedFormEntity(nameValuePairList);
			postrequest.setEntity(postentity);

			HttpResponse httpResponse = httpClient
					.execute(postrequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);

			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);

			StringBuilder stringBuilder = new StringBuilder();

			String bufferedStrChunk = null;

			// Lines are appended without separators, so a multi-line reply arrives as one run of
			// text.
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}

			return stringBuilder.toString();


		} catch (UnsupportedEncodingException cpe) {
		} catch (IOException ioe) {

		} finally {
			// Shutting down the connection manager frees the socket, both after a normal return
			// and after an exception.
			httpClient.getConnectionManager().shutdown();
		}


		// Only the failure paths get here; no stack trace is printed, so the delegate sees null
		// with no further detail.
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinish1(result);
	}
}
