/*
 * Posts four form fields, param1 to param4, to a URL on a background thread and returns the
 * response body as one string. arg0[0] is the URL and arg0[1] to arg0[4] are the field values, so
 * at least five arguments are required. Connect and read timeouts are 6000 ms each. The connection
 * manager is shut down after each attempt. A failed request yields null, and onPostExecute passes
 * the result, null or not, to delegate.processFinish1 on the main thread.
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class sender extends AsyncTask<String,Void,String> {

	Context context;
	/**
	 * Must be assigned before execute; onPostExecute calls it without a null check.
	 */
	public AsyncResponse delegate=null;
	sender(Context context){
		this.context=context;
	}	
	@Override
	protected String doInBackground(String... arg0) {
		String uri=arg0[0];
		HttpClient client = new DefaultHttpClient();
		HttpPost post=new HttpPost(uri);
	    HttpConnectionParams.setConnectionTimeout(client.getParams(), 6000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 6000);
        // Fewer than five arguments makes one of these reads throw ArrayIndexOutOfBoundsException
        // in the background.
        String params1=arg0[1];
        String params2=arg0[2];
        String params3=arg0[3];
        String params4=arg0[4];
        
        NameValuePair nameValuePair1=new BasicNameValuePair("param1",params1);
        NameValuePair nameValuePair2=new BasicNameValuePair("param2",params2);
        NameValuePair nameValuePair3=new BasicNameValuePair("param3",params3);
        NameValuePair nameValuePair4=new BasicNameValuePair("param4",params4);
        
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        nameValuePairs.add(nameValuePair1);
        nameValuePairs.add(nameValuePair2);
        nameValuePairs.add(nameValuePair3);
        nameValuePairs.add(nameValuePair4);
       
        try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try {
		            HttpResponse execute = client.execute(post);
		            InputStream content = execute.getEntity().getContent();
		           
		            BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
		            String s = "";
		            StringBuilder sb = new StringBuilder();
		            // readLine drops line terminators, so the lines are joined with no separator;
		            // a body of "a\nb" becomes "ab".
		            while ((s = buffer.readLine()) != null){
		                sb.append(s);
		                 
		            }
		            return sb.toString();
		        } catch (IOException e){
		        } finally {
		        	// Runs on both the success return and the IOException path, releasing the
		        	// client's connections.
		        	client.getConnectionManager().shutdown();
		        }
			
		} catch (UnsupportedEncodingException e) {
		}
		// Reached when encoding the form fails or the request throws IOException; the delegate
		// then receives null.
		return null;
        
        
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		 delegate.processFinish1(s);
	}
	
}
