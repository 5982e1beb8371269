/*
 * Shows a complaint page in a WebView with JavaScript enabled. loadpage shows an inline notice
 * when there is no network; otherwise it opens a blocking "Processing request..." dialog and loads
 * the page. The WebViewClient set at the end of loadpage closes that dialog when a page finishes
 * loading and replaces the page with an error notice when loading fails. It also reopens the
 * dialog for each link the user follows, and the dialog's Cancel button stops loading.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class bbcomplaint extends Activity {
	ImageView iconView;
	String paymentCano, paymentTelno, paymentAmount, formattedAmount, billNumber, pvbilldate, pvduedate, pvemail;
	 AlertDialog alertDialog;
	 private WebView webView;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.llcomplaint);
			webView =(WebView)findViewById(R.id.webView1);
			webView.getSettings().setJavaScriptEnabled(true);	
			loadpage();
}	
		
	void loadpage(){
	webView.setWebViewClient(new WebViewClient());
	if(!isConnected()){
         	webView.loadData("<html><body><center>Unable to reach server.</center></body></html>", "text/html", "UTF-8");
	}
	else{
		dialog("Processing request...");
		webView.loadUrl("https://203.0.113.10/andrd/broadbandcomplaints.jsp");
	}
			// Replaces the plain client set above. Returning false from shouldOverrideUrlLoading
			// lets the WebView load the link itself while the dialog shows.
			webView.setWebViewClient(new WebViewClient(){
@Override
public void onPageFinished(WebView view, String url){
			super.onPageFinished(webView, url);
		try {
	                  // When offline, no dialog has been created, so alertDialog is null and the
	                  // empty catch absorbs the exception.
	                  if (alertDialog.isShowing()) {
		          alertDialog.dismiss();
			}
                } catch (Exception exception) {
                }
	String pageTitle = view.getTitle(); 
		if (pageTitle != null && pageTitle.equals("Message")) {
	
			}
		 
				}
		 
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadData("<html><body>Unable to reach server.</body></html>", "text/html", "UTF-8");
				Toast.makeText(bbcomplaint.this,"Unable to reach server. " + description, Toast.LENGTH_SHORT).show();
							}
			
		@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			dialog("Processing request...");
		return false;	
			}
	                });
				}
		
		public void reload(String link) {
			webView.loadUrl(link);
		}
	
		public boolean isConnected(){
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) 
			return true;
			else 
			return false;    
		}
		
		
		void dialog(String message){
		LayoutInflater li = LayoutInflater.from(this);
		final View promptsView = li.inflate(R.layout.promptviewbill, null);
		TextView messageText=(TextView)promptsView.findViewById(R.id.textView5);
		messageText.setText(message);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		 builder.setView(promptsView);
		builder.setCancelable(false)
			.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {	       
			 	webView.stopLoading();
				alertDialog.dismiss();
			       }
		  });
		 
		  // Closes any dialog still showing before building the next, so links followed in quick
		  // succession leave only one dialog open.
		  if(alertDialog!=null && alertDialog.isShowing()) alertDialog.dismiss();
		  alertDialog = builder.create();
		  alertDialog.show();  
		}	
}
