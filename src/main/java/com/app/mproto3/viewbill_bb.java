/*
 * Shows a usage page for the telephone number in readserv_bb.telno inside a JavaScript-enabled
 * WebView. loadpage checks connectivity, shows a blocking Processing dialog and starts loading,
 * then installs a WebViewClient that closes that dialog when a page finishes and swaps in an
 * inline message for error pages or load errors. The dialog is kept in the alertDialog field so
 * the client and the dialog's own Cancel button, which also stops loading, can close it.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class viewbill_bb extends Activity 
{
	private  WebView webView;
	AlertDialog alertDialog;
	Button firstButton,secondButton,thirdButton;
    String telNo,email,consumerNo,billNo,billDate,paidAmount,dueDate,paidAmount1;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payview);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		loadpage();
		
	}
	
	void loadpage()
	{
		telNo=readserv_bb.telno;
		String url=" https://register.example/app/adisplay.jsp?tel="+telNo;
		
		// Replaced by the custom client set at the end of this method.
		webView.setWebViewClient(new WebViewClient());
		
		// Offline, an inline page is shown and dialog() is not called, so alertDialog stays null.
		if (!isConnected()) 
		{
			webView.loadData("<html><body>No connectivity</body></html>",
					"text/html", "UTF-8");
		}
		else
		{
			dialog("Processing request...");
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new WebViewClient() 
	    {
			 public void onPageFinished(WebView view, String url) 
		        {
		            super.onPageFinished(webView, url);
		            
		               
		            try
		            {
		        
		            	 // If dialog() was never called, alertDialog is null, isShowing throws,
		            	 // and the catch shows the connection toast instead.
		            	 if(alertDialog.isShowing())
		 			    {
		 					alertDialog.dismiss();
		 			    }
		            }
		            catch(NullPointerException e)
		            {
		            	Toast.makeText(viewbill_bb.this,"Check Internet Connection ", Toast.LENGTH_SHORT).show();
		            }
		             
		            String pageTitle=view.getTitle();
	        	    
		            // Only two titles act: the usage page closes the dialog, and any title
		            // containing Error report is replaced with an inline error page; a null title
		            // or Message leaves the page as loaded.
		            if(pageTitle==null)
	        	    {
	        	    }
		            
	        	     else if(pageTitle.equals("Message"))
	        	     {
	        	     }
	        	     
	        	     else if(pageTitle.equals("USAGE DETAILS MTNL"))
	        	     {
	        	    	  if(alertDialog.isShowing())
		 			    	{
		 					alertDialog.dismiss();
		 			    	}
	        	     }
	        	     
	        	     else if(pageTitle.contains("Error report"))
	        	     {
	        	    	 String startHTML="<html><body>Error in displaying contents!";
	        	    	 webView.loadData(startHTML+"</body></html>", "text/html", "UTF-8");
	        	    	 Toast.makeText(viewbill_bb.this,"Error in displaying contents! ", Toast.LENGTH_SHORT).show();
	        	     }
	        	   
		        }   
	    		
	    		@Override
	    		public void onReceivedError(WebView view, int errorCode,
	    				String description, String failingUrl)
	    		{
	    			// Any load error replaces the page with an inline notice and toasts the error
	    			// description.
	    			String startHTML="<html><body>Connectivity Lost!";
	    			webView.loadData(startHTML+"</body></html>", "text/html", "UTF-8");
	    			
	    			Toast.makeText(viewbill_bb.this,"Connectivity lost "+description, Toast.LENGTH_SHORT).show();
	    		}
	    		
	    		@Override
	    		public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    		{
	    			// Returning false lets the WebView load each followed link itself instead of
	    			// handing it to another app.
	    			return false;
	    		}
	    	
	    	
	 });
	 
	 
	 }
	
	public void reload(String URL)
	{
	    	webView.loadUrl(URL);
  			 		   
	}
	 
	public  boolean isConnected()
	{
		ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected means an active network exists and is connected or connecting; with no active
		// network the check is false.
		boolean isConnected = (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
		    return isConnected;
	}
	
	void dialog(String infoText)
	{
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.promptviewbill, null);

  	    TextView messageText = (TextView)promptsView.findViewById(R.id.textView5);
		messageText.setText(infoText);

		// alert dialog builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set promptviewbill layout to alert dialog builder
		alertDialogBuilder.setView(promptsView);

		// set dialog message
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("Cancel",
			  new DialogInterface.OnClickListener()
			  {
			    public void onClick(DialogInterface dialog,int id) 
			    {
			    	 // Stops the current load before closing the dialog, leaving the user on this
			    	 // screen.
			    	 webView.stopLoading();
			    	alertDialog.dismiss();
			    	
			    }
			  });
		// create alert dialog
		alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
}
