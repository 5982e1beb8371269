/*
 * Runs on a background thread with one HTTP client created per call and 6 second connect and read
 * limits. It sends the three named form fields, and checks the status before touching storage. It
 * then copies the reply in 4 KB chunks into a file inside a folder it creates when absent. The
 * finally block closes the response stream, held in a field so it is reachable there, and shuts
 * the client down. onPostExecute forwards the result to AsyncResponseGetHtml.processFinish1, whose
 * declared IOException is caught and dropped.
 */
package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts telno, subsno and billno to arg0[0] and writes the response bytes to
 * mtnl/<billno>unpaid.pdf on external storage; the result is "success", or null on a failure.
 */
class senderbilldownload extends AsyncTask<String, Void, String> {


    /**
     * Kept as a field rather than a local so the finally block can close it after a return, an
     * exception or normal completion.
     */
    InputStream inputStream;
    StringBuilder stringBuilder = new StringBuilder();
    Context context ;
    public AsyncResponseGetHtml delegate = null;

    senderbilldownload(Context c)
    {
        context = c;
    }

    @Override
    protected String doInBackground(String... arg0) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postrequest = new HttpPost(arg0[0]);
        // the same 6 second connect and read limits as the other posting tasks
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 6000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);
        System.out.println("RESsenderdownloadbill do in background initiated");

        // The form fields are named telno, subsno and billno and are sent in that order. arg0 must
        // hold at least four strings.
        BasicNameValuePair telnobasicNameValuePair = new BasicNameValuePair("telno", arg0[1]);
        BasicNameValuePair subsnobasicNameValuePair = new BasicNameValuePair("subsno", arg0[2]);
        BasicNameValuePair billnobasicNameValuePair = new BasicNameValuePair("billno", arg0[3]);


        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

        nameValuePairList.add(telnobasicNameValuePair);
        nameValuePairList.add(subsnobasicNameValuePair);
        nameValuePairList.add(billnobasicNameValuePair);


        try
        {
            HttpEntity postentity = new UrlEncodedFormEntity(nameValuePairList);

            postrequest.setEntity(postentity);

            HttpResponse httpResponse = httpClient.execute(postrequest);
            // Any status other than 200, such as 404 or 500, returns null before any folder or
            // file is created; the finally block still runs.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }

            HttpEntity httpEntity = httpResponse.getEntity();

            inputStream = httpEntity.getContent();


            File folder = new File(Environment.getExternalStorageDirectory()+File.separator+ "mtnl");
            boolean success = true;
            if (!folder.exists()) {
                // The mkdirs result only picks which message is printed and writing goes ahead
                // regardless. If the folder still does not exist, the FileOutputStream constructor
                // throws FileNotFoundException, an IOException, and the result is null.
                success = folder.mkdirs();
                System.out.println("RES:folder created");
            }
            if (success) {
                System.out.println("RES:folder created");
            } else {
                System.out.println("RES:folder not created");
            }
            // The file name is arg0[3] followed by "unpaid.pdf", so billno "55" gives
            // "55unpaid.pdf". An existing file with that name is overwritten.
            FileOutputStream f = new FileOutputStream(Environment.getExternalStorageDirectory()+"/mtnl/"+ arg0[3] + "unpaid" + ".pdf");
            int c;
            byte[] buffer = new byte[4096];
            // read returns up to 4096 bytes, or -1 at the end, and only the c bytes read are
            // written. A 10000-byte body is therefore written as 4096, 4096 and 1808.
            while ((c = inputStream.read(buffer)) != -1) {
                f.write(buffer, 0, c);
            }
            f.flush();
            f.close();


        }

        catch(IOException ioe)
        {
            // The finally block runs before this null reaches onPostExecute.
            return null;
        }

        finally {
            try
            {
                // the stream stays null when the request itself failed
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {

            }
            httpClient.getConnectionManager().shutdown();
        }


        // "success" once the file is written; null when the request, the server or the write failed.
        return "success";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // processFinish1 on this delegate type declares IOException, so the call has to sit in a
        // try. A failure there is ignored. delegate must be set before the task completes.
        try {
            delegate.processFinish1(result);
        }
        catch (IOException e)
        {

        }
    }

}
