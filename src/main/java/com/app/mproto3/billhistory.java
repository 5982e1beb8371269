/*
 * Lists the telephone and account numbers parsed from the XML in initscreen.bhxml and fetches bill
 * history for the row the user taps. onCreate extracts both columns with gettelno and getcano and
 * shows them through dataListAdapter, or sends the user to addservice when either is empty. A tap
 * starts a senderreadserv task with the history URL and the row's two values, behind a cancelable
 * progress dialog. processFinishRS1, the callback this activity registers as the task's delegate,
 * stores its argument in vb2xml and opens viewbill2. The static fields keep the selected number,
 * account and response beyond this instance.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class billhistory extends Activity implements
		AsyncResponsereadserv {
	ListView listView;
	TextView messageView;
	TextView statusView;
	TextView detailView;
	ImageView imageView;
	ImageView imageView2;
	ImageView imageView3;
	ProgressDialog progressDialog;
	static int pairIndex;
	static String telno,cano;
	static String vb2xml,vbxml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readserv);
		messageView=(TextView)findViewById(R.id.textView1);
		statusView=(TextView)findViewById(R.id.textView2);
		listView=(ListView) findViewById(R.id.list);
		progressDialog = new ProgressDialog(this);
	
		 imageView=(ImageView)findViewById(R.id.imageView1);
		// Any exception from parsing, including a null bhxml or a missing parser factory, lands in
		// the catch below and shows the retry dialog.
		try{
		String[] telnos = gettelno(initscreen.bhxml);  // returns value of telno
		String[] canos  = getcano(initscreen.bhxml);    // returns value of cano
			// Either list being empty means no service is attached; addservice is started with
			// CLEAR_TOP, but this activity itself is not finished.
			if(telnos.length==0 || canos.length==0){
				messageView.setText("No service to display."+'\n'+"If you have not attached any service to your profile yet,add one from \"Add Services\" option in Menu.");
				statusView.setVisibility(View.INVISIBLE);
				Intent inte=new Intent(this,addservice.class);
				inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(inte);
				
			}
			else{
				// Row i pairs telnos[i] with canos[i]; both arrays come from the same text-node
				// list, so their lengths match.
				billhistory.dataListAdapter adapter = new dataListAdapter(telnos, canos);
			    listView.setAdapter(adapter);
			}
		}catch(Exception e){
			messageView.setText("Connectivity Error");
			statusView.setVisibility(View.INVISIBLE);
			// The dialog's Ok button finishes this activity.
			dialog("Error in retrieving details from server pres Ok to retry.");
		}				
						
					
			
		
		  
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> adapter, View view, int position,
			      long id) {
				  // Values are read back from the row's views because the adapter's getItem
				  // returns null.
				  TextView title = (TextView)view.findViewById(R.id.title);
				  TextView detail=(TextView)view.findViewById(R.id.detail);
				  String telno=title.getText().toString();
				  String cano=detail.getText().toString();
				  senderreadserv runner = new senderreadserv(billhistory.this);
			      progressDialog.setMessage("Fetching details..");
			      progressDialog.setCancelable(false);
			      // The negative button is set again on every tap, replacing the earlier handler
			      // so that Cancel targets this tap's runner.
			      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener()
					 {      
				         @Override      
				         public void onClick(DialogInterface dialog, int which) 
			    	        {      
			   	                runner.cancel(true);
				                dialog.dismiss();             
					        }     
						    }
						    );
				            progressDialog.show();
			      // delegate and the static fields are assigned before execute so they are in
			      // place before the task can finish.
			      runner.delegate=billhistory.this;
			      billhistory.telno=telno;
			      billhistory.cano=cano;
			      // Arguments go in the order URL, telephone number, account number.
			      runner.execute("https://portal.example/mobapp/andbillhist.asp",telno,cano);
			  }
			});
	
		
		
		
		
		
	}


	
	void dialog(String message)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View v= inflater.inflate(R.layout.promptviewbill, null);
		TextView t=(TextView)v.findViewById(R.id.textView5);
		t.setText(message);
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setView(v);
	    builder1.setCancelable(false).setPositiveButton("Ok",
	        new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialogInterface, int i) {
	        	  billhistory.this.finish();
	          }

	    });

	    AlertDialog alertDialog = builder1.create();
	    alertDialog .show();
	}
	
	
	
	  String[] gettelno(String xml) {    // READ TELEPHONE
	    XmlPullParser parser = null;
	    XmlPullParserFactory parserFactory = null;
	    try {
	      parserFactory = XmlPullParserFactory.newInstance();
	    } catch (XmlPullParserException e) {
	      e.printStackTrace();
	    }
	    parserFactory.setNamespaceAware(true);
	    try {
	      parser = parserFactory.newPullParser();
	    } catch (XmlPullParserException e) {
	      e.printStackTrace();
	    }
	    try {
	      parser.setInput(new StringReader(xml));
	    } catch (XmlPullParserException e) {
	      e.printStackTrace();
	    }
	    int event = 0;
	    try {
	      event = parser.getEventType();
	    } catch (XmlPullParserException e) {
	      e.printStackTrace();
	    }
	    List<NameValuePair> fetched = new ArrayList<NameValuePair>();
	    int i = 0;
	    // Every TEXT event is collected in document order, so whitespace between elements would
	    // count as an entry and shift the pairing used below.
	    while (event != XmlPullParser.END_DOCUMENT) {
	      switch (event) {
	      case XmlPullParser.START_DOCUMENT:
	        break;
	      case XmlPullParser.START_TAG:
	        break;

	      case XmlPullParser.END_TAG:
	        break;

	      case XmlPullParser.TEXT:
	    	  String n="n"+i;
	        fetched.add(new BasicNameValuePair(n, parser.getText()));
	        i++;
	        break;
	      }
	      try {
	        event = parser.next();
	      } catch (XmlPullParserException e) {
	        e.printStackTrace();
	        // A parse error ends the loop, and the method returns the pairs collected so far
	        // instead of throwing.
	        break;
	      } catch (IOException e) {
	        e.printStackTrace();
	        break;
	      }
	    }
	    // Entries alternate account, then telephone: with texts [A0,T0,A1,T1] the size is 4, the
	    // array holds 2, and indices 1 and 3 give [T0,T1]. An odd trailing entry is dropped by the
	    // integer division.
	    String retArr []=new String[fetched.size()/2];
	    // telephone numbers are the odd text entries
	    int pairIndex = 1;
	    for (i = 0; i < fetched.size() / 2; i++) {
	    	retArr[i]=fetched.get(pairIndex).getValue();
	    	pairIndex=pairIndex+2;
	    
	    }
	    return retArr;
	   
	  }
	
	  String[] getcano(String xml) {    // READ CANO
		    XmlPullParser parser = null;
		    XmlPullParserFactory parserFactory = null;
		    try {
		      parserFactory = XmlPullParserFactory.newInstance();
		    } catch (XmlPullParserException e) {
		      e.printStackTrace();
		    }
		    parserFactory.setNamespaceAware(true);
		    try {
		      parser = parserFactory.newPullParser();
		    } catch (XmlPullParserException e) {
		      e.printStackTrace();
		    }
		    try {
		      parser.setInput(new StringReader(xml));
		    } catch (XmlPullParserException e) {
		      e.printStackTrace();
		    }
		    int event = 0;
		    try {
		      event = parser.getEventType();
		    } catch (XmlPullParserException e) {
		      e.printStackTrace();
		    }
		    List<NameValuePair> fetched = new ArrayList<NameValuePair>();
		    int i = 0;
		    while (event != XmlPullParser.END_DOCUMENT) {
		      switch (event) {
		      case XmlPullParser.START_DOCUMENT:
		        break;
		      case XmlPullParser.START_TAG:
		        break;

		      case XmlPullParser.END_TAG:
		        break;

		      case XmlPullParser.TEXT:
		    	  	  String n="n"+i;
			        fetched.add(new BasicNameValuePair(n, parser.getText()));
			        i++;
		        break;
		      }
		      try {
		        event = parser.next();
		      } catch (XmlPullParserException e) {
		        e.printStackTrace();
		        break;
		      } catch (IOException e) {
		        e.printStackTrace();
		        break;
		      }
		    }
		    // With the same [A0,T0,A1,T1] input, indices 0 and 2 give [A0,A1]; five entries still
		    // yield two values.
		    String retArr []=new String[fetched.size()/2];
		    // account numbers are the even text entries
		    int pairIndex = 0;
		    for (i = 0; i < fetched.size() / 2; i++) {
		    	retArr[i]=fetched.get(pairIndex).getValue();
		    	pairIndex=pairIndex+2;
		    }
		   return retArr;
		  }
	  
	class dataListAdapter extends BaseAdapter
	{
		String Title[];
		String Detail[];
		int[] imge=null;
		dataListAdapter()
		{
			// This constructor leaves Title null, so getCount would throw; only the two-array
			// constructor yields a usable adapter.
			Title = null;
			Detail = null;
			imge=null;
		}
		public dataListAdapter(String title[], String detail[])
		{
			Title = title;
			Detail = detail;
		}
		
		@Override
		public int getCount() 
		{
			// The row count comes from Title alone, so Detail must be at least as long.
			return Title.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = getLayoutInflater();
			View vi = null;
			// API levels above 17 use custombh and older ones custombh_lower; convertView is
			// ignored, and a new row is inflated on every call.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			     vi = inflater.inflate(R.layout.custombh, parent, false);
			}else{
			    vi = inflater.inflate(R.layout.custombh_lower, parent, false);
			}
			TextView title = (TextView)vi.findViewById(R.id.title);
			TextView detail = (TextView)vi.findViewById(R.id.detail);
			title.setText(Title[position]);
			detail.setText(Detail[position]);
			return vi;
		}
		
	}
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
	}
	@Override
	public void processFinishRS1(String output1) {
			 // The progress dialog is closed before the next screen opens.
			 if(progressDialog.isShowing()){
				
		         progressDialog.dismiss();
		     }
			 try {
		     // vb2xml is set before viewbill2 is started; if starting it throws, a toast is shown
		     // instead.
		     vb2xml=output1;
			 startActivity(new Intent(this,viewbill2.class));
			} catch (Exception e) {
				Toast.makeText(this, "Connectivity error", Toast.LENGTH_SHORT).show();
			}
		}
	
}
