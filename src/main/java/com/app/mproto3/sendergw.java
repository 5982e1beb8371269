package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends a POST with no form fields to the URL in arg0[0] and passes the reply, joined into one
 * string, to Asyncgw.processFinish1 on the UI thread. Only arg0[0] is read. The HTTP client is
 * created per call with 6 second limits and shut down in finally. An I/O failure yields null
 * silently, and delegate must be set before the task finishes.
 */
public class sendergw extends AsyncTask<String, Void, String> {
	Context context ;
	public Asyncgw delegate=null;

	sendergw(Context c){
		context = c;
		}    
	@Override
	protected String doInBackground(String... arg0) {
		HttpClient httpClient = new DefaultHttpClient();
		// No entity is attached to this request, so the POST carries an empty body.
		HttpPost postrequest = new HttpPost(arg0[0]);

		// 6000 ms covers both connecting and each wait for reply data.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		

		try {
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

			// readLine strips line endings, so "a\nb" becomes "ab".
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk);
			}

			return stringBuilder.toString();


		} catch (IOException ioe) {

		} finally {
			// Runs after the return value is built or after the catch, so the client is shut down
			// on both paths.
			httpClient.getConnectionManager().shutdown();
		}


		// Reached only after a caught IOException, including ClientProtocolException, a subclass
		// of IOException.
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinish1(result);
	}
}
