/*
 * Downloads the postpaid tariff PDF to a folder on external storage and hands it to another app
 * for viewing. onCreate wires a button that closes the screen, then starts a worker thread that
 * streams the file to disk, builds a FileProvider content URI for it and fires a view intent
 * before finishing. Failures in the thread are mapped to toasts through message, which moves them
 * onto the main thread.
 */
package com.app.mproto3;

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
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class posttariffpdf extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posttariffpdf);

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		String urlPdf = "https://billalert.telco.example/mobapp/pdfdoc/postpaid_mobile_tariff.pdf";
		URL url=null;
		try {
			// On a malformed URL the variable stays null and openConnection in the thread throws,
			// which the generic catch reports as "Error".
			url= new URL(urlPdf);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		
		
		
		// The anonymous Runnable can only capture final locals, and url is reassigned above, hence
		// this copy.
		final URL pdfUrl=url;
		// The download runs on its own thread, as network access on the main thread throws.
		new Thread(new Runnable() {
		@Override
		public void run() {
		try{
	        File rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "telco" );
	        if(!rootDir.exists()) {
	            // The result of mkdirs is unchecked; if the folder can't be made, the
	            // FileOutputStream below throws FileNotFoundException and the permission message
	            // is shown.
	            rootDir.mkdirs();
	        }

			HttpURLConnection c = (HttpURLConnection) pdfUrl.openConnection();
			c.connect();

			InputStream in = c.getInputStream();
			FileOutputStream f = new FileOutputStream(Environment.getExternalStorageDirectory() +"/telco/postpaid_mobile_tariff.pdf");
			int DOWNLOAD_CHUNK_SIZE=1048576;
			byte data[] = new byte[DOWNLOAD_CHUNK_SIZE];
			int count;
			// read returns -1 at end of stream, ending the loop; with the 1 MiB buffer, a 2.5 MiB
			// file takes at least three reads.
			while ((count = in.read(data)) > 0) {
				f.write(data, 0, count);
			}
			f.close();
			in.close();
			c.disconnect();

			File pdfFile = new File(Environment.getExternalStorageDirectory() +"/telco/postpaid_mobile_tariff.pdf");
			// The authority must match a FileProvider the app declares, and the file must lie
			// under a path it exposes; otherwise getUriForFile throws IllegalArgumentException,
			// reported as "Error".
			Uri path = FileProvider.getUriForFile(posttariffpdf.this,getPackageName()+".provider" ,pdfFile);
			// From API 17 the intent carries only the URI; below that it also sets the PDF type
			// and goes through a chooser started as a new task.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				  Intent intent = new Intent(Intent.ACTION_VIEW);
				  intent.setData(path);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				  startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent, "Open File");
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chooser);
				finish();
			}
		}
		catch(ActivityNotFoundException e)
		{
			// Thrown when no installed app handles the view intent.
			message("No Application available to view PDF",Toast.LENGTH_SHORT);
		}
		catch(FileNotFoundException e)
		{
			message("Unable to save PDF to device:Permission denied.",Toast.LENGTH_LONG);
		}
		catch(UnknownHostException e)
		{
			message("Unable to reach server.",Toast.LENGTH_LONG);
		}
		catch(Exception e)
		{
			message("Error",Toast.LENGTH_SHORT);
		}
		}
		}).start();

		
	}

	// Toasts are shown on the main thread; the download reports from its own thread.
	void message(final String text,final int duration)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(posttariffpdf.this,text,duration).show();
			}
		});
	}
	
}
