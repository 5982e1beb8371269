/*
 * Shows a remote status page inside a WebView and covers each load with a modal progress dialog.
 * onCreate prepares the WebView and calls loadpage. loadpage either renders an inline offline
 * message, or opens the dialog and starts the load, and then installs a client whose callbacks
 * drive the dialog. onPageFinished closes it, shouldOverrideUrlLoading reopens it for each
 * followed link, and onReceivedError swaps in an error page. The alertDialog field is shared by
 * dialog(), those callbacks and the dialog's Cancel button, and always refers to the latest dialog
 * created.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class bbstatus extends Activity
{
	String pvtelno,pvbillno,pvcano,pvduedate,pvemail,pvbilldate,pvamt,pvamt1;
	private WebView webView;
	ImageView imageView;
	/**
	 * Latest dialog made by dialog(); it stays null until the first connected load, which is why
	 * onPageFinished wraps its use in a catch.
	 */
	AlertDialog alertDialog;
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			 super.onCreate(savedInstanceState);
			 setContentView(R.layout.llcomplaint);
			 webView = (WebView) findViewById(R.id.webView1);
			 webView.getSettings().setJavaScriptEnabled(true);
		     
			    loadpage();
			
		    
		    
		}
		void loadpage()
		{
			webView.setWebViewClient(new WebViewClient());
			 
		    // When offline no dialog is opened, so the inline page loads while alertDialog may
		    // still be null.
		    if (!isConnected()){
				webView.loadData("<html><body><center>Unable to reach server.</center></body></html>","text/html", "UTF-8");
			} else{
				dialog("Processing request...");
				webView.loadUrl("https://203.0.113.10/andrd/chkstatusbbnd.jsp");
			}
		    webView.setWebViewClient(new WebViewClient(){
		    	 @Override
		    	    public void onPageFinished(WebView view, String url) {
		    	        super.onPageFinished(webView, url);
		    	        try {
		    	        	
		    	          	  if(alertDialog.isShowing()){
		    	          		
		    	          		  alertDialog.dismiss();
		    	          	  }
		    	          	} catch (Exception e) {
		    	          		
		    	          	}
		    	        String title = view.getTitle();
		    	        if(title!=null && title.equals("Message"))
		    	        {
		    	        }
		    	       
		    	    	}
		    	 @Override
	    	     public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
	    	     {
	    	        
	    	           webView.loadData("<html><body>Unable to reach server.</body></html>", "text/html","UTF-8");
	    	           Toast.makeText(bbstatus.this, "Unable to reach server." + description, Toast.LENGTH_SHORT).show();
	    	        }
		    	 @Override
		    	 public boolean shouldOverrideUrlLoading(WebView view,String url)
	    	      {
		    		    // Returning false lets the WebView follow the link itself; the dialog
		    		    // opened here is closed by the next onPageFinished.
		    		    dialog("Processing request...");
	    	            return false;
	    	      }
		    });
			
		}
		public void reload(String url) {
			webView.loadUrl(url);
		}
		
		public boolean isConnected(){
		    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		    if (connMgr.getActiveNetworkInfo() != null)
		    	return (connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
		    else return false;
		}
		void dialog(String message)
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			View v= inflater.inflate(R.layout.promptviewbill, null);
			TextView t=(TextView)v.findViewById(R.id.textView5);
			t.setText(message);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setView(v);
		    builder1.setCancelable(false).setPositiveButton("Cancel",
		        new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialogInterface, int i) {
		        	  webView.stopLoading();
		        	  alertDialog.dismiss();
		          }

		    });

		    // Closing the previous dialog before the field is reassigned keeps an earlier one from
		    // staying on screen with no reference left to close it.
		    if(alertDialog!=null && alertDialog.isShowing()) alertDialog.dismiss();
		    alertDialog = builder1.create();
		    alertDialog .show();
		}

}
