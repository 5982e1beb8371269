/*
 * Posts two form fields to a URL on a background thread and hands the response text, or null on
 * failure, to the delegate's processFinish2 on the UI thread. doInBackground reads arg0[0] as the
 * URL and arg0[1] and arg0[2] as the values of param1 and param2. It builds a new
 * DefaultHttpClient for this one request and reads the body line by line. The delegate field
 * starts as null and must be set before the task completes, because onPostExecute calls it without
 * a check.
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

public class sender2 extends AsyncTask<String, Void, String> {
	Context context ;
	public AsyncResponseaddserv delegate=null;

	sender2(Context c){
		context = c;
	}    
	@Override
	protected String doInBackground(String... arg0) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postrequest = new HttpPost(arg0[0]);

		// Both the connect timeout and the socket read timeout are 6000 ms, so a server that
		// stalls ends in an IOException and a null result.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		BasicNameValuePair accnobasicNameValuePair = new BasicNameValuePair(
				"param1", arg0[1]);
		BasicNameValuePair countbasicNameValuePair = new BasicNameValuePair(
				"param2", arg0[2]);

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		nameValuePairList.add(accnobasicNameValuePair);
		nameValuePairList.add(countbasicNameValuePair);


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

			// readLine drops line terminators, so a body of "ok\n12\n" reaches the delegate as
			// "ok12".
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}

			return stringBuilder.toString();


		} catch (UnsupportedEncodingException cpe) {
		} catch (IOException ioe) {

		} finally {
			// Runs after the return above has built its string and also after either catch, so the
			// client's connections are released on each way out of the try.
			httpClient.getConnectionManager().shutdown();
		}


		// Reached only when building the form entity or the request failed.
		// ClientProtocolException is an IOException, so protocol errors also end here, silently.
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinish2(result);
	}
}
