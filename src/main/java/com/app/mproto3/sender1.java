/*
 * Posts two form fields, param1 and param2, to a URL on a background thread and returns the
 * response body as one string. arg0[0] is the URL and arg0[1] and arg0[2] are the field values.
 * Connect and read timeouts are 6000 ms each. Any I/O or encoding failure yields null. The result
 * is passed to delegate.processFinish2 on the main thread.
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

public class sender1 extends AsyncTask<String,Void,String> {

	Context context;
	/**
	 * Must be set before execute, since onPostExecute calls it directly.
	 */
	public AsyncResponse delegate=null;
	sender1(Context context){
		this.context=context;
	}	
	@Override
	protected String doInBackground(String... arg0) {

		String uri=arg0[0];
		HttpClient client = new DefaultHttpClient();
		HttpPost post=new HttpPost(uri);
	    HttpConnectionParams.setConnectionTimeout(client.getParams(), 6000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 6000);
        // Needs at least three arguments, or these reads throw ArrayIndexOutOfBoundsException.
        String params1=arg0[1];
        String params2=arg0[2];
        
        NameValuePair nameValuePair1=new BasicNameValuePair("param1",params1);
        NameValuePair nameValuePair2=new BasicNameValuePair("param2",params2);
        
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        nameValuePairs.add(nameValuePair1);
        nameValuePairs.add(nameValuePair2);
       
        try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try {
		            HttpResponse execute = client.execute(post);
		            InputStream content = execute.getEntity().getContent();
		           
		            BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
		            String s = "";
		            StringBuilder sb = new StringBuilder();
		            // Line breaks are lost because readLine strips them before each append.
		            while ((s = buffer.readLine()) != null){
		                sb.append(s);
		                 
		            }
		            return sb.toString();
		        } 
			catch (IOException e){
		        }
		        finally
		        {
		        	// Shuts the connection manager down whether the body was read or an
		        	// IOException occurred.
		        	client.getConnectionManager().shutdown();
		        }
			
		} catch (UnsupportedEncodingException e) {
		}
		// Returned after an encoding or I/O failure, and passed on to processFinish2 as null.
		return null;
		
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		 // Runs on the main thread after doInBackground returns.
		 delegate.processFinish2(s);
	}
	
}
