/*
 * Opens the bill payment gateway in a WebView, passing the bill's details in the query string.
 * loadpage copies them from static fields of viewbilldetails and initscreen, so those must be set
 * before this screen starts, then checks connectivity and either renders a local message or raises
 * a progress dialog and loads the URL. A chrome client swallows page console messages, and the
 * WebView client closes the dialog when a page finishes and replaces a failed page with a message
 * and a toast. Followed links load in place without a new dialog.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class payview extends Activity {
	
	private WebView webView;
	String pvtelno,pvbillno,pvcano,pvbilldate,pvduedate,pvamt,pvamt1,pvemail;
	AlertDialog alertDialog;
	Button firstButton,secondButton,thirdButton;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payview);
        
        webView = (WebView) findViewById(R.id.webView1);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
        
		loadpage();

	}

	void loadpage()
	{
		
		pvtelno=viewbilldetails.vbtelnoo;
        pvbillno = viewbilldetails.vbbillnoo;
		pvcano = viewbilldetails.vbcanoo;
		pvbilldate = viewbilldetails.vbbilldate;
		pvduedate = viewbilldetails.vbduedate;
		pvamt = viewbilldetails.vbam2pg;
		pvamt1 = viewbilldetails.vbamt1;
		pvemail= initscreen.email;
		String url="https://billalert.telco.example/pgwbill/netb_Paymentcr_WAP.asp?telno="+Uri.encode(pvtelno)+"&billno="+Uri.encode(pvbillno)+"&subsno="+Uri.encode(pvcano)+"&billdate="+Uri.encode(pvbilldate)+"&duedate="+Uri.encode(pvduedate)+"&am2pgw="+Uri.encode(pvamt)+"&amount1="+Uri.encode(pvamt1)+"&email="+Uri.encode(pvemail,"@");
        webView.setWebViewClient(new WebViewClient());
		boolean connected = isConnected();
		if (!connected){
			String summary = "<html><body>Unable to reach server</body></html>";
			webView.loadData(summary, "text/html", "UTF-8");
		}
		else
		{
			dialog("Processing request...");
		    webView.loadUrl(url);
		}
		
		// Only console handling is overridden; other chrome events keep their default behaviour.
		webView.setWebChromeClient( new WebChromeClient() {
			 @Override
	            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	                // console messages are consumed here and not passed on
					System.out.println("RES:"+"Cmessage");
	                return true;
	            }

        });

		
		webView.setWebViewClient(new WebViewClient(){
    	

    		  @Override
    		    public void onPageFinished(WebView view, String url) {
    		        super.onPageFinished(webView, url);
    		        // The null check covers the offline path, where no dialog is ever created.
    		        if(alertDialog!=null && alertDialog.isShowing())
    		    	{
    		    		alertDialog.dismiss();
    		    	}
    		    }

    		  @Override
    		  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			  webView.loadData("<html><body>Unable to reach server</body></html>", "text/html", "UTF-8");
    		      Toast.makeText(payview.this, "Unable to reach server. "+description, Toast.LENGTH_SHORT).show();
    		  } 

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			return false;
    		}
    	});
	}
	
	public void reload(String message)
	{
		// Loads the string as a URL in this WebView, with the result handled by the client set in
		// loadpage.
		webView.loadUrl(message);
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

	void dialog(String message)
    {   	
    	LayoutInflater inflater = LayoutInflater.from(payview.this);
		View view = inflater.inflate(R.layout.promptviewbill,null);
		TextView t1 = (TextView)view.findViewById(R.id.textView5);
		t1.setText(message);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(payview.this);
		builder.setView(view);
		builder.setCancelable(false)
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				webView.stopLoading();
					alertDialog.dismiss();
				}
			});		
				alertDialog = builder.create();
				// A dialog fresh from create() has not been shown, so the else branch runs and the
				// new dialog appears.
				if(alertDialog.isShowing())
	    		{
	    			alertDialog.dismiss();
	    		}
				else
				{
					alertDialog.show();
				}
    }
}
