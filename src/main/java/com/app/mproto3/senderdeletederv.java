/*
 * Posts four form fields, param1 to param4, filled from arg0[1] to arg0[4], to the URL in arg0[0].
 * The reply, read line by line, is delivered to AsyncResponseaddserv.processFinish3 on the UI
 * thread. A new DefaultHttpClient with 6 second connect and read limits is created per call and
 * shut down in finally. Encoding, protocol and I/O failures print a stack trace and produce null.
 * arg0 must contain at least five strings and delegate must be set beforehand.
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

public class senderdeletederv extends AsyncTask<String, Void, String> {

	Context context ;
	public AsyncResponseaddserv delegate=null;

	senderdeletederv(Context c){
		context = c;
		}
	
	@Override
	protected String doInBackground(String... arg0) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postrequest = new HttpPost(arg0[0]);

		// 6000 ms for the connect and 6000 ms between reads, so a stalled server ends in an
		// IOException here rather than blocking indefinitely.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);

		BasicNameValuePair nobasicNameValuePair = new BasicNameValuePair(
				"param1", arg0[1]);
		BasicNameValuePair telbasicNameValuePair = new BasicNameValuePair(
				"param2", arg0[2]);
		BasicNameValuePair servicebasicNameValuePair = new BasicNameValuePair(
				"param3", arg0[3]);
		BasicNameValuePair remarkbasicNameValuePair = new BasicNameValuePair(
				"param4", arg0[4]);

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		// The list order fixes the body order: param1, param2, param3, then param4.
		nameValuePairList.add(nobasicNameValuePair);
		nameValuePairList.add(telbasicNameValuePair);
		nameValuePairList.add(servicebasicNameValuePair);
		nameValuePairList.add(remarkbasicNameValuePair);
		
		
		try
		{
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

			// readLine omits the line break, so the lines are concatenated directly, for example
			// "done\n1" becomes "done1".
			while ((bufferedStrChunk = bufferedReader.readLine()) != null)
			{
				stringBuilder.append(bufferedStrChunk);
			}

			return stringBuilder.toString();

		}
		catch (UnsupportedEncodingException cpe)
		{
			cpe.printStackTrace();
		}
		catch (ClientProtocolException cpe)
		{
			cpe.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			// Releases the client's connections after a normal return as well as after any caught
			// exception.
			httpClient.getConnectionManager().shutdown();
		}

		// Only failure paths reach this line, so the delegate receives null after a printed stack
		// trace.
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.processFinish3(result);
	}
}
