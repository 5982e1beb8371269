/*
 * Downloads a tariff PDF over HTTPS into a "telco" folder on external storage, then hands the
 * saved file to another app for viewing. The copy runs on a background thread started from
 * onCreate, and that thread also starts the viewer and closes the screen once it succeeds. Each
 * failure type caught in the thread is reported through message, which moves the toast onto the
 * main thread. The button on the screen closes it at any point without touching the download.
 */
package com.app.mproto3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class pretariffpdf extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pretariffpdf);
		Button but=(Button)findViewById(R.id.button7);
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// JavaScript is enabled on this WebView, but no page is loaded into it in the code shown.
		WebView web=(WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
         
        URL url=null;
		try {
			url = new URL("https://billing.example/mobapp/pdfdoc/prepaid_mobile_tariff.pdf");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// url is assigned inside the try block, so it is not final; this final copy lets the
		// anonymous Runnable capture it.
		final URL tariffUrl=url;
		// The download runs on its own thread, as network access on the main thread throws.
		new Thread(new Runnable() {
		@Override
		public void run() {
        int count;
        try
        {
        	File direct = new File(Environment.getExternalStorageDirectory() + File.separator + "telco");
        	boolean success = true;
        	// success stays true when the folder already exists. Its value is only printed, and
        	// the download goes ahead either way.
        	if(!direct.exists()) {
             success = direct.mkdirs();
             System.out.println ("RES:folder created");
        	}
            if(success){
            	System.out.println ("RES:folder created");
            }else{
            	System.out.println ("RES:folder not created");
            }
            // This throws NullPointerException if the URL could not be parsed. The generic catch
            // below then shows "Error".
            HttpURLConnection c = (HttpURLConnection) tariffUrl.openConnection();
            c.connect();
            

            InputStream input = c.getInputStream();

            // If the folder is missing or cannot be written, opening the file throws
            // FileNotFoundException, which lands in the permission-denied catch below.
            OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/telco/prepaid_mobile_tariff.pdf");

            // Reads are done in chunks of up to 1 MiB. A read returning 0 or -1 ends the copy.
            byte data[] = new byte[1024*1024];

            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }

            // The output is closed before the viewer is started, so the whole file is on disk when
            // another app opens it.
            output.close();
            input.close();
            c.disconnect();
            File file = new File(Environment.getExternalStorageDirectory() + "/telco/prepaid_mobile_tariff.pdf");
		    // The authority must match a FileProvider declared as package name + ".provider".
		    // getUriForFile throws IllegalArgumentException when the file lies outside that
		    // provider's configured paths, and that exception reaches the generic "Error" catch.
		    Uri pdfUri = FileProvider.getUriForFile(pretariffpdf.this, getPackageName()+ ".provider", file);
		
		    // On API 17 and above the intent carries only the content URI, and the viewer works
		    // out the type from it. Below that, the PDF MIME type is set explicitly and the intent
		    // is wrapped in a chooser that needs FLAG_ACTIVITY_NEW_TASK.
		    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
						    Intent intent = new Intent(Intent.ACTION_VIEW);
						    intent.setData(pdfUri);
						    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// Flag so other application can read the newly made file
						    startActivity(intent);
						    finish();
			        		
		       } else {
		    		Intent intent = new Intent(Intent.ACTION_VIEW);
		         	intent.setDataAndType(pdfUri, "application/pdf");
		         	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		Intent chooser = Intent.createChooser(intent, "Open File");
		   		     chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		startActivity(chooser);
		    		finish();
		       }
			 
		    
        }
        catch(final ActivityNotFoundException e)
        {
            // Thrown by startActivity when no installed app handles the intent.
            message("No Application available to view PDF",Toast.LENGTH_SHORT);
        }
        catch(final FileNotFoundException e)
        {
            // HttpURLConnection.getInputStream also throws FileNotFoundException for a 404
            // response, so that case shows this message too.
            message("Unable to save PDF to device:Permission denied.",Toast.LENGTH_LONG);

        }
        catch(final UnknownHostException e)
        {
            // Raised when the host name cannot be resolved, for example when there is no network.
            message("Unable to reach server.",Toast.LENGTH_LONG);
        }catch(Exception e)
        {
            message("Error",Toast.LENGTH_SHORT);
        }
		}
		}).start();
		
	}

	// Toasts are shown on the main thread; the download reports from its own thread.
	void message(final String text,final int duration)
	{
		// text and duration are final so that the posted Runnable can capture them.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(pretariffpdf.this,text,duration).show();
			}
		});
	}

}
