/*
 * Opens the URL in arg0[0] through a URLConnection with 5 second connect and read limits, then
 * reads the reply line by line into a StringBuilder and closes the stream. onPostExecute passes
 * the task's result to Asyncgethtml.processFinish1 on the UI thread, so delegate must be set
 * before execute. Errors in building the URL, opening the connection or connecting are swallowed
 * at each step.
 */
package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class sendergethtml extends AsyncTask<String, Void, String> {
    Context context ;
    public Asyncgethtml delegate=null;

    sendergethtml(Context c){
        context = c;
    }


    @Override
    protected String doInBackground(String... arg0) {

        URL myUrl = null;
        URLConnection con = null;
        try
        {
        myUrl = new URL(arg0[0]);
        }
        catch (IOException e)
        {
        }

        try
        {
            con = myUrl.openConnection();
        }
        catch (IOException e)
        {
        }

        // 5000 ms for establishing the connection and 5000 ms between reads.
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        try
        {
            // A connect failure is not reported here. It shows up at getInputStream below, which
            // is where the task gives up.
            con.connect();
        }
        catch (IOException e)
        {
        }

        InputStream in = null;
        try {
            in = con.getInputStream();
        }
        catch (IOException e)
        {
            // the server could not be reached
            return null;
        }

        // No charset is given, so the bytes are decoded with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder page = new StringBuilder();
        String line;
        try {
            // Line breaks are dropped, so "<p>\nhi" is accumulated as "<p>hi".
            while ((line = br.readLine()) != null)
            {
                page.append(line);
            }
        }
        catch (IOException e)
        {
        }

        try {
            // Closing the stream after reading releases the connection's input.
            in.close();
        }
        catch (IOException e)
        {
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        delegate.processFinish1(result);
    }

}
