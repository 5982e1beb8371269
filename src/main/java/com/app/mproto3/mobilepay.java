/*
 * Opens a remote quick-pay page in a WebView with cookies, JavaScript and zoom enabled, behind a
 * progress dialog raised once in onCreate. loadpage checks connectivity: offline it shows a local
 * message and closes the dialog; online it loads the page and installs a client that reads each
 * finished page's title. The payment page's title closes the dialog, while the error and sign-in
 * titles make loadpage run again, so the WebView keeps returning to the payment page until it
 * arrives. A load error swaps in a message, shows a toast and closes the dialog.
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
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class mobilepay extends Activity {
	
	private WebView webView;
	ImageView imageView;
	AlertDialog alertDialog;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilepay);
        
        webView = (WebView) findViewById(R.id.webView1);
		// Cookies are accepted through the process-wide CookieManager, so the server's session
		// cookies are kept between the loads below.
		CookieManager.getInstance().setAcceptCookie(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.setHorizontalScrollBarEnabled(true);
			}
		});
		// The dialog is raised before loadpage so that both of its branches have a dialog to
		// dismiss.
		dialog("Connecting to server..");
		for(int delay=0;delay<2;delay++)
		{
			
		}
		loadpage();
	}	
		
	void loadpage()
	{
		String url="https://203.0.113.173:6200/psc/CUSTOMER/CUSTOMER/CRM/c/MT_QUICKPAY_MN.MT_QUICKPAY_CMP.GBL?&";
        // Offline, this plain client stays in place, since the custom client is only set on the
        // online branch.
        webView.setWebViewClient(new WebViewClient());
		boolean connected = isConnected();
		if (!connected){
			String summary = "<html><body><center>Unable to reach server.</center></body></html>";
			webView.loadData(summary, "text/html", "UTF-8");
			try
			{
				if(alertDialog.isShowing())
  	    		{
  	    			alertDialog.dismiss();
  	    		}
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(),"Something went wrong-e1", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
		    webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient(){
    	
    		  @Override
    		    public void onPageFinished(WebView view, String url) {
    		        super.onPageFinished(webView, url);
    		        String pageTitle = view.getTitle();

    		        try
    		        {
		    		// A null title makes equals throw; the empty catch then skips all three checks
		    		// for that page.
		    		if(pageTitle.equals("Quick pay component"))
		    		{
		    			if(alertDialog.isShowing())
		    	    		{
		    	    			alertDialog.dismiss();
		    	    		}	
		    		}
		    		// error and sign-in pages: start over with the payment page
		    		if(pageTitle.equals("An error has occurred."))
		    		{
		    			// Each rerun re-checks connectivity, reloads the payment URL and installs
		    			// a fresh client; the dialog is not raised again, so the one from onCreate
		    			// stays up until the payment title, a load error or Cancel closes it.
		    			loadpage();
		    		}
		    		if(pageTitle.equals("Oracle | PeopleSoft Enterprise 8 Sign-in"))
		    		{
		    			loadpage();	
		    		}
    		    }
    		        catch(Exception e){}
		    }
    		  
    		  @Override
    		  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			  webView.loadData("<html><body>Unable to reach server.</body></html>", "text/html", "UTF-8");
    		      Toast.makeText(mobilepay.this, "Unable to reach server. "+description, Toast.LENGTH_SHORT).show();
    				try
    				{
    					if(alertDialog.isShowing())
    	  	    		{
    	  	    			alertDialog.dismiss();
    	  	    		}	
    				}
    				catch(Exception e){}
    		  }

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// No dialog is shown for followed links on this screen; returning false keeps them
    			// inside the WebView.
    			return false;
    		}
    	});		
		}
	}
  	void dialog(String message)
       {
       	LayoutInflater inflater = LayoutInflater.from(mobilepay.this);
   		View view = inflater.inflate(R.layout.promptviewbill,null);
   		TextView t1 = (TextView)view.findViewById(R.id.textView5);
   		t1.setText(message);
   		
   		AlertDialog.Builder builder = new AlertDialog.Builder(mobilepay.this);
   		builder.setView(view);
   		builder.setCancelable(false)
   		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
   			
   			public void onClick(DialogInterface dialog, int id) {
   				webView.stopLoading();
   				alertDialog.dismiss();
   				}
   			});		
   				alertDialog = builder.create();
   				alertDialog.show();
   				
       }
  	
  	public boolean isConnected() {
	    ConnectivityManager cm = (ConnectivityManager) 
	            getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm.getActiveNetworkInfo() != null
	            && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
	        return true;
	    } else {
	        return false;
	    }
	}

}
