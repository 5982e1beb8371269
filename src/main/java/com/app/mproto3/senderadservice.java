/*
 * Posts four form fields, param1 to param4, from arg0[1] to arg0[4], to the URL in arg0[0] and
 * returns the reply body joined into one string. onPostExecute passes it to
 * AsyncResponse.processFinish1 on the UI thread. Every caught failure prints its stack trace and
 * yields null. The HTTP client lives only for this one call. arg0 needs at least five entries, and
 * delegate must be set before the task finishes.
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

public class senderadservice extends AsyncTask<String, Void, String> {
	Context context ;
	public AsyncResponse delegate=null;

	senderadservice(Context c){
		context = c;
		}
	@Override
	protected String doInBackground(String... arg0) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postrequest = new HttpPost(arg0[0]);

		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6000);
		// The same 6000 ms limit covers both establishing the connection and waiting between reads
		// of the reply.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		BasicNameValuePair accnobasicNameValuePair = new BasicNameValuePair(
				"param1", arg0[1]);
		BasicNameValuePair telbasicNameValuePair = new BasicNameValuePair(
				"param2", arg0[2]);
		BasicNameValuePair countbasicNameValuePair = new BasicNameValuePair(
				"param3", arg0[3]);
		BasicNameValuePair slcountbasicNameValuePair = new BasicNameValuePair(
				"param4", arg0[4]);

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		// The pairs are encoded in the order added, so param1 precedes param2, param3 and param4
		// in the body.
		nameValuePairList.add(accnobasicNameValuePair);
		nameValuePairList.add(telbasicNameValuePair);
		nameValuePairList.add(countbasicNameValuePair);
		nameValuePairList.add(slcountbasicNameValuePair);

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

			// Line terminators are discarded while appending, so a reply "1\n2" is returned as
			// "12".
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}

			return stringBuilder.toString();

		} catch (UnsupportedEncodingException cpe) {
			cpe.printStackTrace();
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Runs after the returned string is built or after a catch, shutting the client down
			// on both paths.
			httpClient.getConnectionManager().shutdown();
		}

		// Reached after any of the three caught failures, each already printed, so the delegate
		// gets null.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinish1(result);
	}
}
