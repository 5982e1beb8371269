/*
 * Shows a remote complaint form in a WebView and covers each page load with a modal progress
 * dialog. onCreate enables JavaScript and calls loadpage, which checks connectivity first: offline
 * it renders a local message, online it opens the dialog and starts loading. The client installed
 * at the end of loadpage closes the dialog when a page finishes, swaps in an error page when a
 * load fails, and reopens the dialog for each followed link. The dialog and the WebView are shared
 * through fields, so the dialog's Cancel button can stop the load it is waiting on.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class llcomplaint extends Activity {
	
	private WebView webView;
	String pvtelno,pvbillno,pvcano,pvbilldate,pvduedate,pvamt,pvamt1,pvemail;
	ImageView imageView;
	AlertDialog alertDialog;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llcomplaint);
        
        webView  = (WebView) findViewById(R.id.webView1);   
        webView.getSettings().setJavaScriptEnabled(true);

		loadpage();
	}
	
	void loadpage()
	{
		String url = "https://203.0.113.161/andrd/telephonecomplaints.jsp";
		// This plain client is replaced by the custom client set at the end of this method.
		webView.setWebViewClient(new WebViewClient());
		boolean connected = isConnected();
		if (!connected){
			String summary = "<html><body><center>Unable to reach server.</center></body></html>";
			webView.loadData(summary, "text/html", "UTF-8");
		}
		else
		{
			dialog("Processing request...");
		    webView.loadUrl(url);
		}
		
		webView.setWebViewClient(new WebViewClient(){
    	
    		  @Override
    		    public void onPageFinished(WebView view, String url) {
    		        super.onPageFinished(webView, url);
    		        try
    		        {
    		        	// alertDialog is still null if no dialog was ever created, as on the
    		        	// offline path; the empty catch absorbs the exception this check would
    		        	// then throw.
    		        	if(alertDialog.isShowing())
	    	    		{
	    	    			alertDialog.dismiss();
	    	    		}
    		        }
    		        catch(Exception e){}
    		        String pageTitle = view.getTitle();
    		        if(pageTitle!=null)
    		        {
    		        if(pageTitle.equals("Message"))
    		        {
    		        }
    		        }
    		    }

    		  @Override
    		  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			  webView.loadData("<html><body>Unable to reach server.</body></html>", "text/html", "UTF-8");
    		      Toast.makeText(llcomplaint.this, "Unable to reach server. "+description, Toast.LENGTH_SHORT).show();
    		  } 

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			dialog("Processing request...");
    			// Returning false lets the WebView follow the link itself; the dialog opened here
    			// is closed by onPageFinished for the new page.
    			return false;
    		}
    	});
	}
	
	public void reload(String message)
	{
		webView.loadUrl(message);
	}
	
	public boolean isConnected() {
	    ConnectivityManager cm = (ConnectivityManager) 
	            getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no active network, which gives false; a
	    // network that is still connecting already counts as connected.
	    if (cm.getActiveNetworkInfo() != null
	            && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	void dialog(String message)
    {
    	LayoutInflater inflater = LayoutInflater.from(llcomplaint.this);
		View view = inflater.inflate(R.layout.promptviewbill,null);
		TextView t1 = (TextView)view.findViewById(R.id.textView5);
		t1.setText(message);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(llcomplaint.this);
		builder.setView(view);
		builder.setCancelable(false)
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				webView.stopLoading();
					alertDialog.dismiss();
				}
			});		
				// The previous dialog is dismissed before the field is overwritten, so only one
				// progress dialog is on screen at a time.
				if(alertDialog!=null && alertDialog.isShowing()) alertDialog.dismiss();
				alertDialog = builder.create();
				alertDialog.show();
				
    }

}
