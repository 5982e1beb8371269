/*
 * Posts four form fields, param1 to param4, taken from arg0[1] through arg0[4], to the URL in
 * arg0[0]. The reply is passed, read line by line and joined, to
 * AsyncResponseaddserv2.processFinishAS2 on the UI thread. The client is created per call with 6
 * second connect and read limits and is shut down in the finally block. arg0 must hold at least
 * five strings, or an ArrayIndexOutOfBoundsException is thrown on the background thread before any
 * request is made. delegate must be assigned before the task finishes.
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class senderaddserv2 extends AsyncTask<String, Void, String> {

	Context context;
	public AsyncResponseaddserv2 delegate = null;

	senderaddserv2(Context context) {

		this.context = context;
	}


	@Override
	protected String doInBackground(String... arg0) {


		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postrequest = new HttpPost(arg0[0]);
		// With a 6000 ms connect timeout and a 6000 ms read timeout, a slow or unreachable server
		// becomes an IOException and a null result.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 6000);

		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		BasicNameValuePair nobasicNameValuePair = new BasicNameValuePair("param1", arg0[1]);
		BasicNameValuePair accountbasicNameValuePair = new BasicNameValuePair("param2", arg0[2]);

		BasicNameValuePair countbasicNameValuePair = new BasicNameValuePair("param3", arg0[3]);
		BasicNameValuePair slcountbasicNameValuePair = new BasicNameValuePair("param4", arg0[4]);


		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();


		nameValuePairList.add(nobasicNameValuePair);
		nameValuePairList.add(accountbasicNameValuePair);
		nameValuePairList.add(countbasicNameValuePair);
		nameValuePairList.add(slcountbasicNameValuePair);

		try {
			// The four pairs are encoded in list order, giving a body like
			// param1=a&param2=b&param3=c&param4=d.
			HttpEntity postentity = new UrlEncodedFormEntity(nameValuePairList);

			postrequest.setEntity(postentity);

			HttpResponse httpResponse = httpClient.execute(postrequest);

			HttpEntity httpEntity = httpResponse.getEntity();

			InputStream inputStream = httpEntity.getContent();

			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			StringBuilder stringBuilder = new StringBuilder();

			String bufferedStrChunk = null;

			// readLine strips line endings, so "A\nB" becomes "AB" in the returned string.
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {

				stringBuilder.append(bufferedStrChunk);

			}

			return stringBuilder.toString();

		} catch (UnsupportedEncodingException e) {
			// Only the encoding failure prints a trace; the protocol and I/O catches below are
			// empty and fall through to the null return.
			e.printStackTrace();
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} finally {
			// Runs whether the try returned a string or an exception was caught, so the client is
			// released either way.
			httpClient.getConnectionManager().shutdown();
		}

		// The delegate gets null here, so processFinishAS2 must accept null as the failure signal.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinishAS2(result);
	}

}
