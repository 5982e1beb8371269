/*
 * Fetches the URL in arg0[0] with an HttpURLConnection GET and saves the bytes in a folder on
 * external storage, creating the folder if it is absent. Of the remaining arguments, only arg0[3]
 * is read, to name the file. Two nested try blocks turn every failure into null. The inner one
 * catches any Exception from storage, connecting or copying. The outer one catches I/O failures
 * from parsing the URL or opening the connection. onPostExecute passes the outcome to
 * AsyncResponseviewbill.processdownloadreciept, so delegate must be set first.
 */
package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads arg0[0] with GET and writes it to mtnl/<arg0[3]>paid.pdf on external storage; the
 * result is that file name, or null when the download failed.
 */
public class senderdownloadreciept extends AsyncTask<String, Void, String> {

    Context context ;
    public AsyncResponseviewbill delegate=null;

    senderdownloadreciept(Context c){
        context = c;
    }

    @Override
    protected String doInBackground(String... arg0) {
        try{
            URL url=new URL(arg0[0]);
            // openConnection on an http or https URL returns an HttpURLConnection. A URL of
            // another scheme would make this cast throw ClassCastException, which neither catch
            // handles.
            HttpURLConnection c=(HttpURLConnection)url.openConnection();
            c.setRequestMethod("GET");
            try {
            File folder = new File(Environment.getExternalStorageDirectory()+File.separator+ "mtnl");
            boolean success = true;
            if (!folder.exists()) {
                // The mkdirs result only selects the printed message. A missing folder later makes
                // the FileOutputStream constructor throw, and the inner catch returns null.
                success = folder.mkdirs();
                System.out.println("RES:folder created");
            }
            if (success) {
                System.out.println("RES:folder created");
            } else {
                System.out.println("RES:folder not created");
            }

                c.setDoInput(true);
                c.connect();
                // For an error status, getInputStream throws an IOException, so a 404 leads to the
                // inner catch and null before any file is opened.
                InputStream in=c.getInputStream();
                FileOutputStream f = new FileOutputStream(Environment.getExternalStorageDirectory()+"/mtnl/"+ arg0[3] + "paid" + ".pdf");
                // The buffer is 1024 * 1024 = 1,048,576 bytes, so each read can move up to 1 MiB.
                byte[] b = new byte[1024 * 1024];
                int len;
                // read returns -1 at end of stream, which ends the loop, and only the len bytes
                // read are written.
                while ((len = in.read(b)) > 0) {
                    f.write(b, 0, len);
                }

                f.close();
                in.close();
                c.disconnect();


            }
            catch (Exception ee)
            {
                // Catches every Exception from folder creation through copying, including
                // unchecked ones, and turns it into null.
                return null;
            }

        }
        catch (IOException e)
        {
            // Covers a malformed URL and a failure in openConnection or setRequestMethod, each
            // before any file work.
            return null;
        }

        // The file name is returned once the download succeeded, e.g. "55paid.pdf" for
        // arg0[3] = "55"; a failed download gives null.
        return arg0[3]+"paid"+".pdf";
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        delegate.processdownloadreciept(result);
    }
}
