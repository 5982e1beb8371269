/*
 * Shows a list of paid bills parsed from the XML string in billhistory.vb2xml, and lets the user
 * open a bill's details or download its receipt. onCreate counts tags with getxmlsize, then
 * getbillno, getamt and getduedate each parse the same XML again into a flat buffer of three slots
 * per bill and pick one offset from each group, and the trimmed arrays feed dataListAdapter.
 * Tapping a row starts a senderviewbill task whose reply is handled in processFinishVB, which
 * stores the XML in vbd2xml and opens viewbilldetails2. A row's button starts a
 * senderdownloadreciept task whose file name is handled in processdownloadreciept and opened
 * through a FileProvider URI. Each task's delegate is set to this activity before execute, and
 * both flows share the static progress dialogs.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class viewbill2 extends Activity implements  AsyncResponseviewbill
{
	TextView messageView;
	ListView listView;
	/**
	 * Copied from billhistory's static fields when this activity object is built, so later changes
	 * there are not seen by the row-click handler, which sends these two values.
	 */
	String telNumber=billhistory.telno;
	String consumerNo=billhistory.cano;
	int[] indexes = null;  
	int itemCount;
	
	String[] billnoItems=null,duedateItems=null,amountItems=null;
	/**
	 * Static fields outlive this instance and are overwritten on every row click or reply; vbd2xml
	 * holds the last detail reply, stored before viewbilldetails2 starts.
	 */
	static String vbd2xml,vbdtelno,vbdcano,vbbno,vbcano;
	
	static WebView webView;
	/**
	 * Created in onCreate and reused for every fetch and download; the handlers call setButton
	 * again each time, so Cancel acts on the newest task.
	 */
	static ProgressDialog receiptProgress, fetchProgress;
	static String vbdbillno,vbtelno;
	ImageView firstImage, secondImage;
	static String[] billnoList,duedateList,amountList,telnoAlt,canoAlt ;
	static Dialog alertDialog;
	static String setbillno;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billhist);
		
		fetchProgress = new ProgressDialog(this);
		receiptProgress = new ProgressDialog(this);
		
		listView=(ListView)findViewById(R.id.list1);
		messageView=(TextView)findViewById(R.id.textView1);
		
		try {
			// getxmlsize counts bill, billamount and duedate start tags together, so a bill with
			// both children adds 3. If it throws, itemCount keeps its default of 0.
			itemCount=getxmlsize(billhistory.vb2xml);
		} catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			billnoList=getbillno(itemCount,billhistory.vb2xml);
			duedateList=getduedate(itemCount,billhistory.vb2xml);
			amountList=getamt(itemCount,billhistory.vb2xml);
			
			// Each parse returns an array of (3 × item count) / 3 entries, and only the first
			// third is copied here. With 4 items, billnoList has 4 entries and only indexes 0 to 0
			// are kept (4/3 = 1). Changing the /3 changes how many rows the list shows.
			String[] billnoPart=new String[((billnoList.length)/3)];
			String[] duedatePart=new String[((duedateList.length)/3)];
			String[] amountPart=new String[((amountList.length)/3)];
			int i=0,p;
			// With two bills that each hold a billamount and a duedate, itemCount is 6 and each
			// list has 6 entries, of which only the first 2 are filled; this loop copies those 2
			// into the row arrays.
			for(p=0;p<((billnoList.length)/3);p++)
			{
				billnoPart[p]=billnoList[i];
				duedatePart[p]=duedateList[i];
				amountPart[p]=amountList[i];
				i++;
			}
			billnoItems=billnoPart;
			duedateItems=duedatePart;
			amountItems=amountPart;
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			// If parsing threw above, billnoItems is still null, so this line throws and the catch
			// below shows the retry dialog.
			if(billnoItems.length==0 && duedateItems.length==0)
			{
				messageView.setText("No item to display");
			}
			else
			{
				messageView.setText("Details of paid bills for no  "+billhistory.telno);
				// Rows are set only when bills or due dates were found; empty arrays show the
				// no-item text instead.
				listView.setAdapter(new dataListAdapter(billnoItems,duedateItems,amountItems));
				
			}
			
		}
		catch(Exception e)
		{
			messageView.setText("Cannot fetch paid bill details.");
			dialog("Cannot fetch paid bill details,press OK to try again");	
		}
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	        @Override
	        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) 
	        {   
		            // The bill number is read back from the tapped row's title view rather than
		            // from the adapter, whose getItem returns null.
		            TextView title = (TextView) view.findViewById(R.id.title);
		            
	
		            
		            vbdbillno = title.getText().toString();
		          
		            vbbno=vbdbillno;
		           
		            vbdtelno=telNumber;
		            vbdcano=consumerNo;
		         
		            
		           //sending for detail bill/payment status
		            final senderviewbill sender = new senderviewbill(viewbill2.this);
		      	    fetchProgress.setMessage("Fetching details of bill no-"+vbdbillno+" of landline-"+billhistory.telno);     
				    fetchProgress.setCancelable(false);
		      	    // Registered again on each tap so Cancel asks this tap's sender to cancel and
		      	    // closes the dialog without waiting for processFinishVB.
		      	    fetchProgress.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
		      	    {
				       public void onClick(DialogInterface dialog, int which) 
				       {
				        	   sender.cancel(true);
				        	   dialog.dismiss();
				       }
		      	    });
		      	    fetchProgress.show();
	
		      	    // The delegate is assigned before execute, so it is in place before the task
		      	    // can report back to processFinishVB.
		      	    sender.delegate = viewbill2.this; 
		  			// The task gets the detail URL followed by telephone number, consumer number
		  			// and bill number, in that order.
		  			sender.execute("https://billalert.example/mobapp/andbillhistdetail.asp", vbdtelno, vbdcano, vbdbillno);			    
		        }
	    });
	
	}
	
	/**
	 * Rows come from three parallel arrays. getCount uses titles only, so details and amounts
	 * must be at least as long, or getView throws on the shorter one.
	 */
	class dataListAdapter extends BaseAdapter 
	{
		
	    String[] titles,details,amounts;
	    
	    dataListAdapter()
	    {
	      titles = null;details=null;amounts=null;
	    }
	
	    public dataListAdapter(String[] titles,String[] details,String[] amounts)
	    {
	      this.titles = titles;this.details=details;this.amounts=amounts;
	    }
	
	    @Override
	    public int getCount() 
	    {
	      return titles.length;
	    }
	      @Override
	    public Object getItem(int position) 
	    {
	     
	      return null;
	    }
	
	    @Override
	    public long getItemId(int position) 
	    {
	      return position;
	    }
	
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	      // A fresh row is inflated on every call and convertView is ignored, so each row gets its
	      // own button listener bound to its own title view.
	      View row = getLayoutInflater().inflate(R.layout.custom1,parent,false);
	      final Button downloadButton = (Button)row.findViewById(R.id.button1);
	      final TextView title = (TextView) row.findViewById(R.id.title);
	      final TextView detail = (TextView) row.findViewById(R.id.detail);
	      final TextView amount = (TextView) row.findViewById(R.id.textView1);
	      final TextView amountLabel = (TextView) row.findViewById(R.id.textView3);
	      final TextView dueDateLabel = (TextView) row.findViewById(R.id.textView4);
	      //setting click listener for pdf download button
	      downloadButton.setOnClickListener(new View.OnClickListener() 
	      {
		   @Override
		   public void onClick(View view) 
		   {   
		    final senderdownloadreciept sender = new senderdownloadreciept(viewbill2.this);
			// Reads the bill number from this row's title, which getView fills below before the
			// row is shown.
			String billno = title.getText().toString();
			String telno= billhistory.telno;
			String cano = billhistory.cano;
			
			receiptProgress.setMessage("Downloading E-Reciept of bill-"+billno+"/"+telno);     
			receiptProgress.setCancelable(false);
	      	receiptProgress.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
	      	{
			   public void onClick(DialogInterface dialog, int which) 
			   {
			        	   sender.cancel(true);
			        	   dialog.dismiss();
			   }
	      	});
	      	receiptProgress.show();
	      	
	      	// The receipt address carries telephone number, consumer number and bill number as
	      	// query parameters; setbillno keeps the bill number in a static field.
	      	String pdfAddr="https://billalert.example/pgwBill/genreceipt.asp?telno="+telno+"&subsno="+cano+"&billno="+billno;
	      	setbillno=billno;
	      	if (receiptProgress.isShowing()) 
	      	{
				receiptProgress.dismiss();
			}
	          URL downloadpdf=null;
			 try 
			 {
				downloadpdf=new URL(pdfAddr);
			} 
			 catch (MalformedURLException e1) 
			 {
				
				e1.printStackTrace();
			}
	          sender.delegate = viewbill2.this; 
	          // The URL goes in as a string followed by the same three values; the downloaded file
	          // name comes back through processdownloadreciept.
	          sender.execute(""+downloadpdf,telno,cano,billno);   
		    }
	      }); 
	      
	     amountLabel.setText("Amount");dueDateLabel.setText("Due Date");
	     title.setText(titles[position]);
	     detail.setText(details[position]);
	     // Amounts get an Rs- prefix; the detail text is this row's due date.
	     amount.setText("Rs-"+amounts[position]);
	     return row;
	    }
	}

	@SuppressWarnings("null")
	String[] getamt(int xmlsize,String xmldata) throws XmlPullParserException, IOException
	{
		// The buffer holds three slots per counted item. Text events beyond that are not kept, so a
		// reply with text but no bill leaves it empty.
		String slots[]=new String[xmlsize*3];
		int l,k,m;
		XmlPullParserFactory factory = null;

		try 
		{
		      factory = XmlPullParserFactory.newInstance();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		
		factory.setNamespaceAware(true);
		XmlPullParser xpp= null;
		try 
		{
			xpp = factory.newPullParser();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		
		try 
		{
			xpp.setInput( new StringReader (xmldata));
			
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		int eventType = 0;
		
		try 
		{
			eventType = xpp.getEventType();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		k=0;
		// Slots fill in event order: a bill start tag stores its bnum attribute, and every text
		// event, including whitespace between tags, takes the next slot. The three-per-bill
		// grouping holds only when each bill yields its bnum followed by exactly two text events,
		// amount then due date.
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
		   String tagname=xpp.getName();
		   switch(eventType)
		   {
		   
		      case XmlPullParser.START_TAG:
		        		  if(tagname.equals("bill"))
		        		  {
		        			  slots[k]=xpp.getAttributeValue(null,"bnum");
		        			  k++;
		        		  }
		        		
				          break;
		      case XmlPullParser.END_TAG:
			          	break;
		      case XmlPullParser.TEXT:  
			          if(k<slots.length) slots[k]=xpp.getText();
		        	  k++;
		        	  break;
		    }      
		   eventType = xpp.next();
		  
		 }
		
		for(m=0;m<slots.length;m++)
		{
			
		}
		
		// One entry per group of three slots; groups past the last bill give nulls.
		String amounts[]=new String[(slots.length)/3];
		
		m=0;
	    for(l=0;l<((slots.length)/3);l++)
	    {
	    	// For slots = [b1, a1, d1, b2, a2, d2] this returns [a1, a2].
	    	amounts[l]=slots[m+1];
	    	m=m+3;
	    }
		return amounts;
	}
	
	String[] getduedate(int xmlsize,String xmldata) throws XmlPullParserException, IOException
	{
		String slots[]=new String[xmlsize*3];
		int l,k,m;
		XmlPullParserFactory factory = null;
		     
		try 
		{
		      factory = XmlPullParserFactory.newInstance();
		} 
		catch (XmlPullParserException e) 
		{

		}
		factory.setNamespaceAware(true);
		XmlPullParser xpp= null;
		try 
		{
			xpp = factory.newPullParser();
		} 
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			xpp.setInput( new StringReader (xmldata));
		} 
		catch (XmlPullParserException e) 
		{

		}
		int eventType = 0;
		
		try 
		{
			eventType = xpp.getEventType();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		
		k=0;
		// Same slot layout as getamt; this copy keeps offset 2 of each group.
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
		   String tagname=xpp.getName();
		   switch(eventType)
		   {
		      case XmlPullParser.START_TAG:
		        		   if(tagname.equals("bill"))
		        		   {
		        			   slots[k]=xpp.getAttributeValue(null,"bnum");
		        			   k++;
		        		   }
		        		
				           break;
		      case XmlPullParser.END_TAG:
			          	break;
		      case XmlPullParser.TEXT:  
			          if(k<slots.length) slots[k]=xpp.getText();
		        	  k++;
		        	  break;
		    }      
		   eventType = xpp.next();
		  
		 }
		
		for(m=0;m<slots.length;m++)
		{
			
		}
		
		String duedates[]=new String[(slots.length)/3];
		
		// Offset 2 is the second text event after a bill, the due date; for slots [b1, a1, d1, b2,
		// a2, d2] this returns [d1, d2].
		int index=2;
	    for(l=0;l<((slots.length)/3);l++)
	    {
	    	duedates[l]=slots[index];
	    	index=index+3;
	    }
		return duedates;
	}
	
	
	/**
	 * Returns the number of bill, billamount and duedate start tags; onCreate sizes every parse
	 * buffer from it and divides by 3 again to get the row count.
	 */
	int getxmlsize(String xmldata) throws XmlPullParserException, IOException
	{
		int t;
		XmlPullParser xpp = null;
		XmlPullParserFactory factory = null;
		  
		try 
		{
		      factory = XmlPullParserFactory.newInstance();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		factory.setNamespaceAware(true);
	
		try 
		{
			xpp = factory.newPullParser();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		try 
		{
			xpp.setInput( new StringReader (xmldata));
		} 
		catch(NullPointerException e)
		{
			messageView.setText("No item to display");
		}
		catch (XmlPullParserException e) 
		{
			
		}
		int eventType=0;
		
		try 
		{
			eventType = xpp.getEventType();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		t=0;
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
		   String tagname=xpp.getName();
		   switch(eventType)
		   {
		      case XmlPullParser.START_TAG:
		          		
		        		  if(tagname.equals("bill"))
		        		  {
		        			  t++;
		        		  }
		        		   // Child tags are counted as well, so a bill with both children adds 3;
		        		   // tags with other names add nothing.
		        		   if(tagname.equals("billamount"))
		        		  {
		        			  t++;
		        		  }
		        		   if(tagname.equals("duedate"))
		        		  {
		        			  t++;
		        		  }
		        		   
				 		  break;
				  
		      case XmlPullParser.END_TAG:
	    	
			          	break;
			  
		      case XmlPullParser.TEXT:  
	    		  		
		        	  break;
		    }     
		   eventType = xpp.next();
		  
		 }

		return t;
	}
	
	/**
	 * This returns offset 0 of each group, which is the bnum attribute of each bill. The amounts array
	 * is filled and then discarded.
	 */
	String[] getbillno(int xmlsize,String xmldata) throws XmlPullParserException, IOException
	{
		String slots[]=new String[xmlsize*3];
		int l,k,m;
		XmlPullParserFactory factory = null;
		
		try 
		{
		      factory = XmlPullParserFactory.newInstance();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		factory.setNamespaceAware(true);
		XmlPullParser xpp= null;
		try 
		{
			xpp = factory.newPullParser();
		} 
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			xpp.setInput( new StringReader (xmldata));
		} catch(NullPointerException e)
		{
			messageView.setText("No item to display");
		}
		catch (XmlPullParserException e)
		{
			
		}
		
		int eventType = 0;
		
		try 
		{
			eventType = xpp.getEventType();
		} 
		catch (XmlPullParserException e) 
		{
			
		}
		
		k=0;
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
		   String tagname=xpp.getName();
		   switch(eventType)
		   {
		      case XmlPullParser.START_TAG:
		        	
		        	 if(tagname.equals("bill"))
		        	  {
		        		  slots[k]=xpp.getAttributeValue(null,"bnum");
		        		  k++;
		        	  }
				 	break;
		      case XmlPullParser.END_TAG:
			
			        	break;
		      case XmlPullParser.TEXT:  
			          if(k<slots.length) slots[k]=xpp.getText();
		        	  k++;
		        	  break;
		    }    
		   eventType = xpp.next();
		  
		 }
		
		for(m=0;m<slots.length;m++)
		{
			
		}
		
		String billnos[]=new String[(slots.length)/3];
		String amounts[]=new String[(slots.length)/3];
		int index=1;
	    for(l=0;l<((slots.length)/3);l++)
	    {
	    	amounts[l]=slots[index];
	    	index=index+3;
	    }
	    int j=0;
	    for(l=0;l<((slots.length)/3);l++)
	    {
	    	// For slots [b1, a1, d1, b2, a2, d2], j steps 0 then 3 and the result is [b1, b2].
	    	billnos[l]=slots[j];
	    	j=j+3;
	    }
		return billnos;
	}
	
	
	/**
	 * Shows a non-cancelable message built from the promptviewbill layout; its Ok button finishes
	 * this activity, which returns the user to the previous screen.
	 */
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
			.setPositiveButton("Ok",
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) 
			    {
			    	finish();
			    }
			  });
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	    
	    
	@Override
	public void processFinishVB(String result) 
	{
		if (fetchProgress.isShowing()) 
		{
		   fetchProgress.dismiss();
		}
		try
		{
		  // A null result makes the first equals call throw, so it lands in the catch and shows
		  // the F: toast; an empty string shows the plain connectivity toast.
		  if(!result.equals("") && !result.equals(null))
		  {      	   
		      // Stored in a static field before viewbilldetails2 starts, as the Intent carries no
		      // extras.
		      vbd2xml=result;
		      Intent myIntent1 = new Intent(this,viewbilldetails2.class);
		      startActivity(myIntent1);
		  }
		  else
		  {
		     Toast.makeText(this, "Connectivity error.", Toast.LENGTH_SHORT).show();
		  }
		  
	  }
	  catch(Exception e)
	  {
		Toast.makeText(this, "F:Connectivity error.", Toast.LENGTH_SHORT).show();
	  }
	}

	@Override
	public void processdownloadreciept(String fileName) 
	{
		if (receiptProgress.isShowing()) 
		{
			receiptProgress.dismiss();
		}
		// A null file name means the download produced nothing to open.
		if (fileName == null)
		{
			Toast.makeText(this, "Connectivity error.", Toast.LENGTH_SHORT).show();
			return;
		}
		//opening the downloaded receipt
		try 
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file is looked up in the mtnl folder of external storage.
            String filePath=""+Environment.getExternalStorageDirectory() + "/mtnl/"+fileName;
            // The authority must match a FileProvider declared for the app; getUriForFile throws
            // IllegalArgumentException when the file lies outside that provider's configured
            // paths, which the generic catch below turns into the Error toast.
            Uri path = FileProvider.getUriForFile(viewbill2.this,"com.app.mproto3.provider", new File(filePath));
            // On API 17 and above the view intent is sent without a MIME type and with read
            // permission. Older versions use a PDF-typed chooser, with the same grant flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
            {
            	Intent localIntent = new Intent(Intent.ACTION_VIEW);
            	        localIntent.setData(path);
            	        localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	startActivity(localIntent);
            } 
            else 
            {
            	Intent localIntent = new Intent(Intent.ACTION_VIEW);
            	        localIntent.setDataAndType(path, "application/pdf");
            	        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	        Intent chooserIntent = Intent.createChooser(localIntent, "Open File");
            	        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(chooserIntent);
            }
     
        } 
        catch (ActivityNotFoundException e) 
            {
               // startActivity throws this when no installed app handles the view intent.
               Toast.makeText(this,"No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
		catch(Exception e)
		{
			   Toast.makeText(this,"Error", Toast.LENGTH_SHORT).show();
		}
	}

}
