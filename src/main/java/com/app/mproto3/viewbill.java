/*
 * Shows the unpaid bills of the current landline as a list, built by parsing the XML string in
 * readserv.vbxml when the activity is created. getxmlsize counts the relevant start tags, and
 * getbillno, getduedate and getamt each parse the same XML again into a flat slot array and pick
 * every third slot at a fixed offset, so their results line up by index. Tapping a row or its
 * details button starts a senderviewbill request for that bill; processFinishVB keeps the reply in
 * the static vbdxml and opens viewbilldetails. The download button stores the bill number in the
 * static billno and opens unpaidpdf, while processdownloadreciept opens a downloaded PDF through a
 * FileProvider URI.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class viewbill extends Activity implements AsyncResponseviewbill{

	ListView billList;
	int size;
	/**
	 * Copied from readserv once, when the instance is built, so requests sent from here use these
	 * copies even if readserv changes later; the shown messages read readserv.telno directly.
	 */
	String tno=readserv.telno;
	String cno=readserv.cano;
	
	/**
	 * Static, so the chosen bill number (vbbno, billno) and the detail reply (vbdxml) can be read
	 * without holding a reference to this activity.
	 */
	static String billno,setbillno,vbbno,vbtelno,vbcano,vbdxml;
	/**
	 * Recreated by every onCreate, so they always belong to the most recently created instance.
	 */
	static ProgressDialog fetchDialog,receiptDialog;
	static String[] billnoArray,duedateArray,telnoBuffer,canoBuffer;
	
	TextView statusText;
	ImageView logoImage,secondImage;
	int[] indexes=null;
	String[] arr=null;
	String[] 
			billnoList=null,duedateList=null,amountArray=null,amountList=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbill);
		fetchDialog=new ProgressDialog(this);
		receiptDialog=new ProgressDialog(this);
		
		billList=(ListView)findViewById(R.id.list1);
		statusText=(TextView)findViewById(R.id.textView1);
		logoImage=(ImageView)findViewById(R.id.imageView1);
		try {
			// size is the total of bill, billamount and duedate start tags; two bills that each
			// have both children give 6, and the parsers size their slot arrays at three times
			// this.
			size=getxmlsize(readserv.vbxml);
			} catch (XmlPullParserException e){
			e.printStackTrace();
			} catch (IOException e){
			e.printStackTrace();
			}
		
		
		
		try{
			
			// Each call parses the whole XML again; the three results stay aligned only while
			// every bill yields its bnum attribute followed by exactly two text events, the amount
			// and then the due date.
			billnoArray=getbillno(size,readserv.vbxml);
			duedateArray=getduedate(size,readserv.vbxml);
			amountArray=getamt(size,readserv.vbxml);
			
			String[] billnoSlice=new String[billnoArray.length/3];
			String[] duedateSlice=new String[duedateArray.length/3];
			int i;

			// keep only the first third of the parsed values
			for(i=0;i<billnoArray.length/3;i++)
			{
				billnoSlice[i]=billnoArray[i];
				duedateSlice[i]=duedateArray[i];
				
			}
			
			// Only the first third of each list is shown, so the adapter's row count is
			// billnoArray.length / 3 of the parsed values.
			billnoList=billnoSlice;
			duedateList=duedateSlice;
			// amountList keeps its full length; the adapter reads only indexes below the sliced
			// title count, so the extra entries are never shown.
			amountList=amountArray;
		
			
			} catch (XmlPullParserException e){
			e.printStackTrace();
			} catch (IOException e){
			e.printStackTrace();
			}
		
		try
		{
			
			// If parsing threw, billnoList is still null, this check throws, and the catch shows
			// the retry dialog, whose OK button closes this activity.
			if(billnoList.length==0&&duedateList.length==0)
				statusText.setText("Currently there is no unpaid bill for landline - "+readserv.telno+" to display");
			
			else
			{
				statusText.setText("Showing details for "+readserv.telno);
				billList.setAdapter(new dataListAdapter(billnoList,duedateList,amountList));
			}
		}
		catch(Exception e)
		{
			statusText.setText("Cannot fetch paid bill details.");
			dialog("Cannot fetch paid bill details,press OK to try again");
	 	}
		
		
		
		
		
		
		billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) 
			{
			
			
			
			TextView bno;
 			// The bill number is read back from the tapped row's title view, so it is whatever
 			// getView put there.
 			bno = (TextView) view.findViewById(R.id.title);
 			vbbno=bno.getText().toString();
			final senderviewbill sender = new senderviewbill(viewbill.this);
			fetchDialog.setMessage("Fetching details of bill no-"+vbbno+" of landline-"+readserv.telno);
			fetchDialog.setCancelable(false);
			// Cancel stops the request task and closes the dialog; since the dialog is not
			// cancelable, this button is the user's only way to close it early.
			fetchDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sender.cancel(true);
							dialog.dismiss();
						}
					});
			fetchDialog.show();
			// The delegate is set before execute, so it is already in place when the task starts.
			sender.delegate = viewbill.this;
			sender.execute("https://billing.example/mobapp/andbilldetail.asp", tno, cno, vbbno);
				
			
			
			
			}
			});
		
		
		
		}
	/**
	 * Shows a non-cancelable message box built from the promptviewbill layout; its only button,
	 * Ok, finishes this activity.
	 */
	void dialog(String message)
   	{
   		View dialogView= LayoutInflater.from(viewbill.this).inflate(R.layout.promptviewbill, null);
   		TextView msg=(TextView)dialogView.findViewById(R.id.textView5);
   		msg.setText(message);
   		AlertDialog.Builder builder=new AlertDialog.Builder(viewbill.this);
   		builder.setView(dialogView);
   		builder.setCancelable(false)
   		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
   			
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				finish();
   				
   			}
   		});
		AlertDialog alertDialog=builder.create();
		alertDialog.show();
		
   		
   	}
		

		
		
		
	
		/********************************gets due date from xml begins***************************************************************************************************************/
		String[] getduedate(int size,String xml)throws XmlPullParserException,IOException
		{

		// Each bill fills three consecutive slots: its bnum attribute from the start tag, then the
		// next two text events. With two bills, slots 0 and 3 hold numbers, 1 and 4 amounts, 2 and
		// 5 due dates; slots past the last bill stay null.
		String[] slots=new String[size*3];
		XmlPullParserFactory factory=null;
		try{//instantiate a parser factory
		factory=XmlPullParserFactory.newInstance();
		} catch(XmlPullParserException e){
		
		e.printStackTrace();
		} //set namespaceaware true to allow xml to understand namespaces
		factory.setNamespaceAware(true);
		
		
		XmlPullParser xpp=null;
		try{//make an xml parser
		xpp=factory.newPullParser();
		} catch(XmlPullParserException e){
		
		e.printStackTrace();
		}
		 
		try{//set the input data into xml parser
		xpp.setInput(new StringReader(xml));
		} catch(XmlPullParserException e){
		
		e.printStackTrace();
		} 
		int eventType=0;
		try{//eventtype=2-start tag, eventtype=1-end of document, eventtype=4-text
		eventType=xpp.getEventType();
		} catch(XmlPullParserException e){
		
		e.printStackTrace();
		} 
		int i=0,p=0;
		String s;//s-name
		s=" ";
		while (eventType!=XmlPullParser.END_DOCUMENT)//loop till EOF
		{
			
		// getName is null for text events, but it is only compared inside the START_TAG case,
		// where the parser supplies a name.
		s=xpp.getName();
		switch(eventType){
		case XmlPullParser.START_TAG: if(s.equals("bill")){
			
			
			slots[p]=xpp.getAttributeValue(null, "bnum");
			
			p++;

		};
		
		break;
		
		case XmlPullParser.TEXT:{
		// Every text event advances p, even past the end of slots, where its text is simply
		// dropped.
		if(p<slots.length) slots[p]=xpp.getText();
		
		p++;
		break;
		}
		
		
		case XmlPullParser.END_TAG:
		
		
		break;
		default:
		}
		eventType=xpp.next(); //grab next event from xml parser
		
		} i=0;
		for(i=0;i<slots.length;i++)
		{
			
		}
		// Picks slots 2, 5, 8 and so on; with size 6 there are 18 slots and 6 picks, of which
		// onCreate keeps the first 2.
		String duedates[]=new String[slots.length/3];
		int q=2;
		for(i=0;i<slots.length/3;i++)
		{
			duedates[i]=slots[q];
	    	q=q+3;
			
		}
		
			
		return duedates;
		}
		
		/********************************gets due date from xml ends***************************************************************************************************************/
	
		/********************************gets amt from xml starts***************************************************************************************************************/
		String[] getamt(int size,String xml)throws XmlPullParserException,IOException
		{

		// Same slot layout as getduedate. Only the starting offset of the final pick differs.
		String[] slots=new String[size*3];
		XmlPullParserFactory factory=null;
		try{//instantiate a parser factory
		factory=XmlPullParserFactory.newInstance();
		} catch(XmlPullParserException e){
		
		} //set namespaceaware true to allow xml to understand namespaces
		factory.setNamespaceAware(true);
		
		
		XmlPullParser xpp=null;
		try{//make an xml parser
		xpp=factory.newPullParser();
		} catch(XmlPullParserException e){
		
		}
		 
		try{//set the input data into xml parser
		xpp.setInput(new StringReader(xml));
		} catch(XmlPullParserException e){
		
		e.printStackTrace();
		} 
		int eventType=0;
		try{//eventtype=2-start tag, eventtype=1-end of document, eventtype=4-text
		eventType=xpp.getEventType();
		} catch(XmlPullParserException e){
		
		} 
		int i=0,p=0;
		String s;//s-name
		s=" ";
		while (eventType!=XmlPullParser.END_DOCUMENT)//loop till EOF
		{
			
		s=xpp.getName();
		switch(eventType){
		case XmlPullParser.START_TAG: if(s.equals("bill")){
			
			
			slots[p]=xpp.getAttributeValue(null, "bnum");
			
			p++;
		};
		
		
		break;
		
		case XmlPullParser.TEXT:{
		if(p<slots.length) slots[p]=xpp.getText();
		
		p++;
		break;
		}
		
		
		case XmlPullParser.END_TAG:
		
		
		break;
		default:
		}
		eventType=xpp.next(); //grab next event from xml parser
		
		} i=0;
		for(i=0;i<slots.length;i++)
		{
			
		}
		// Offset 1 takes the first text after each bill's bnum, read here as the amount: slots 1,
		// 4, 7 and so on.
		String amounts[]=new String[slots.length/3];
		int q=1;
		for(i=0;i<slots.length/3;i++)
		{
			amounts[i]=slots[q];
	    	q=q+3;
			
		}
		
			
		return amounts;
		}
		
		/********************************gets amt from xml ends***************************************************************************************************************/

		int getxmlsize(String xml)throws XmlPullParserException,IOException
		{
		// Adds one for each bill, billamount and duedate start tag anywhere in the document, so a
		// bill with both children adds 3.
		int varcount=0;
		XmlPullParserFactory factory=null;
		try{//instantiate a parser factory
		factory=XmlPullParserFactory.newInstance();
		} catch(XmlPullParserException e){
		
		} //set namespaceaware true to allow xml to understand namespaces
		factory.setNamespaceAware(true);
		
		
		XmlPullParser xpp=null;
		try{//make an xml parser
		xpp=factory.newPullParser();
		} catch(XmlPullParserException e){
		
		}
		 
		try{//set the input data into xml parser
		xpp.setInput(new StringReader(xml));
		} catch(NullPointerException e)
		{
			// A null xml makes the StringReader constructor throw here, and the status line then
			// reports that there is nothing to show.
			statusText.setText("No item to display");
			
		}
		catch(XmlPullParserException e){
		
		} 
		int eventType=0;
		try{//eventtype=2-start tag, eventtype=1-end of document, eventtype=4-text
		eventType=xpp.getEventType();
		} catch(XmlPullParserException e){
		
		e.printStackTrace();
		} 
		
		String s;
		s=" ";
		
		while (eventType!=XmlPullParser.END_DOCUMENT)//loop till end of document is reached
		{
			
		
		switch(eventType)
		{
		case XmlPullParser.START_TAG:
		s=xpp.getName();
		if (s.equals("bill")) varcount++;
		if (s.equals("billamount")) varcount++;
		if (s.equals("duedate")) varcount++;
		
		break;
		
		
		default:
		}
		eventType=xpp.next(); //grab next event from xml parser
		
		} 
		
		return varcount;
		}
		String[] getbillno(int size,String xml)throws XmlPullParserException,IOException
		{

		String[] slots=new String[size*3];
		XmlPullParserFactory factory=null;
		try{//instantiate a parser factory
		factory=XmlPullParserFactory.newInstance();
		} catch(XmlPullParserException e){
		e.printStackTrace();
		} //set namespaceaware true to allow xml to understand namespaces
		factory.setNamespaceAware(true);
		
		
		XmlPullParser xpp=null;
		try{//make an xml parser
		xpp=factory.newPullParser();
		} catch(XmlPullParserException e){
		e.printStackTrace();
		}
		 
		try{//set the input data into xml parser
		xpp.setInput(new StringReader(xml));
		} catch(NullPointerException npe)
		{
			statusText.setText("No item to display");
		}
		catch(XmlPullParserException e){
		} 
		int eventType=0;
		try{//eventtype=2-start tag, eventtype=1-end of document, eventtype=4-text
		eventType=xpp.getEventType();
		} catch(XmlPullParserException e){
		}
		int i=0,p=0;
		String s;//s-name
		s=" ";
		while (eventType!=XmlPullParser.END_DOCUMENT)//loop till EOF
		{
		s=xpp.getName();
		switch(eventType){
				case XmlPullParser.START_TAG: if(s.equals("bill")){
			
			
			// This write has no bound check, unlike the text case, so slots must have room for
			// every bill; size*3 covers that while size counts each bill tag.
			slots[p]=xpp.getAttributeValue(null, "bnum");
			
			p++;
			
		};
		
		
		break;
		
		
		case XmlPullParser.TEXT:{
		if(p<slots.length) slots[p]=xpp.getText();
		
		p++;
		break;
		}
		
		
		case XmlPullParser.END_TAG:
		
		
		break;
		default:
		}
		eventType=xpp.next(); //grab next event from xml parser
		
		} i=0;
		for(i=0;i<slots.length;i++)
		{
			
		}
		
		String amounts[]=new String[slots.length/3];
		int q=1;
		for(i=0;i<amounts.length;i++)
		{
			amounts[i]=slots[q];
	    	q=q+3;
			
		}
		// Offset 0 takes each bill's bnum attribute: slots 0, 3, 6 and so on.
		String billnos[]=new String[slots.length/3];
		q=0;
		for(i=0;i<billnos.length;i++)
		{
			billnos[i]=slots[q];
	    	q=q+3;
			
		}
		
			
		return billnos;
		}
	

	@Override
	public void processFinishVB(String output) {
	// The progress dialog is closed first, whatever the reply holds.
	if(fetchDialog.isShowing())
			
		{fetchDialog.dismiss();}
	
	try {
		// An empty reply shows a connectivity toast; a null reply makes equals throw, and the
		// catch below shows nearly the same message.
		if(output.equals("")||output.equals(null))
		{
			Toast.makeText(viewbill.this, "Connectivity error", Toast.LENGTH_SHORT).show();
			   
		}
		else
		{
			// Stored in the static field before the next activity starts, so the reply is already
			// in place when viewbilldetails opens.
			vbdxml=output;
			Intent myIntent = new Intent(viewbill.this,
					viewbilldetails.class);
			viewbill.this.startActivity(myIntent);
		}
	  }catch(Exception e)
	  {
		  Toast.makeText(viewbill.this, "Connectivity error.", Toast.LENGTH_SHORT).show();
	  }
		}

		
   

@Override
public void processdownloadreciept(String output) 
{
	
	if(receiptDialog.isShowing())
	{
		receiptDialog.dismiss();
	}
	try {
	//points at the downloaded file
	File file = new File(Environment.getExternalStorageDirectory()+ "/billapp/" + output  );
	//Intent to open a pdf
	Intent intent = new Intent(Intent.ACTION_VIEW);
	
	// output is taken as a file name inside the billapp folder on external storage. The authority
	// is the package name plus .provider and must match a FileProvider declared for the app; a
	// file outside its configured paths makes getUriForFile throw, which the last catch drops
	// without a message.
	Uri path = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
	// From Lollipop on, the view intent carries only the URI with a read grant and no explicit
	// type; older versions set the PDF type and go through a chooser started in a new task.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

		Intent in = new Intent(Intent.ACTION_VIEW);
		in.setData(path);
		in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(in);
	} 
	else
	{
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");		
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent,"Open File");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
	}
	
	} 
	catch(ActivityNotFoundException  e)
	{
		// Reached when no installed app handles the view intent.
		Toast.makeText(viewbill.this, 
				"No Application available to view PDF", Toast.LENGTH_SHORT).show();
	}
	catch(Exception exp)
	{
	}


	
 }

String[] createdetails(String xml)
{
    // Holds the text events of the reply in document order, with tags and attributes skipped;
    // since p is never checked against the array, the reply must have at most nine text events.
    String[] detailed=new String[9];
    
    XmlPullParserFactory factory=null;
    try{//instantiate a parser factory
    factory=XmlPullParserFactory.newInstance();
    } catch(XmlPullParserException e){
    
    } //set namespaceaware true to allow xml to understand namespaces
    factory.setNamespaceAware(true);
    
    
    XmlPullParser xpp=null;
    try{//make an xml parser
    xpp=factory.newPullParser();
    } catch(XmlPullParserException e){
    
    }
     
    try{//set the input data into xml parser
    xpp.setInput(new StringReader(xml));
    } catch(XmlPullParserException e){
     
    } 
    int eventType=0;
    try{//eventtype=2-start tag, eventtype=1-end of document, eventtype=4-text
    eventType=xpp.getEventType();
    }catch(XmlPullParserException e){
     
    } 
    catch(Exception e){
     e.printStackTrace();
    } 
    int p=0;
    String s;
    
    
    while (eventType!=XmlPullParser.END_DOCUMENT)//loop till EOF
    {
    s=xpp.getName();
    switch(eventType){
    case XmlPullParser.START_TAG:
    
                                
                                
    
    
    break;
    
    
    case XmlPullParser.TEXT:{
    detailed[p]=xpp.getText();
    
    p++;
    break;
    }
    
    
    case XmlPullParser.END_TAG:
    
    
    break;
    default:
    }
    try{
    eventType=xpp.next(); //grab next event from xml parser
    } catch(XmlPullParserException | IOException e){
    // A parse or read error ends the loop and returns what was filled so far; entries not reached
    // stay null.
    break;
    } 
    
    }
    return detailed;
}

/**
 * Inner class so rows can use the activity's inflater, dialogs and statics. Title decides the row
 * count; Detail and Amount must be at least that long.
 */
class dataListAdapter extends BaseAdapter {
	/**
	 * Bill numbers; their count sets the row count, so Detail and Amount are indexed by the same
	 * position.
	 */
	String Title[] = null;

	String Detail[] = null;
	
	String Amount[] = null;
	dataListAdapter() {
		this.Title = null;
		this.Detail = null;
		Amount=null;
	}

	public dataListAdapter(String[] titles, String[] details, String[] amounts) {
		
		this.Title = titles;
		this.Detail = details;
		Amount=amounts;
	}

	public int getCount() {
		return Title.length;
	}

	/**
	 * No item object is exposed; the click handlers read the row's views instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each listener below
		// captures the views of its own row.
		LayoutInflater inflater = getLayoutInflater();
		final View row;
		row = inflater.inflate(R.layout.customunpaidbill, parent, false);
		Button downloadpdfbtn,viewmoredetail;
		downloadpdfbtn=(Button)row.findViewById(R.id.button1);
		viewmoredetail=(Button)row.findViewById(R.id.button2);
		TextView title, description,amt;
		title = (TextView) row.findViewById(R.id.title);
		description = (TextView) row.findViewById(R.id.detail);
		amt=(TextView)row.findViewById(R.id.textView1);
		title.setText(Title[position]);
		description.setText(Detail[position]);
		// The Rs- prefix is added for display only; the stored amount stays unchanged.
		amt.setText("Rs-"+Amount[position]);
		downloadpdfbtn.setText("Download Bill as PDF");
		
		// Same request flow as the list's item click, but the bill number is read from this row's
		// title view.
		viewmoredetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TextView bno;
				bno = (TextView) row.findViewById(R.id.title);
	 			vbbno=bno.getText().toString();
				final senderviewbill sender = new senderviewbill(viewbill.this);
				fetchDialog.setMessage("Fetching details of bill no-"+vbbno+" of landline-"+readserv.telno);
				fetchDialog.setCancelable(false);
				fetchDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sender.cancel(true);
								dialog.dismiss();
							}
						});
				fetchDialog.show();
				sender.delegate = viewbill.this;
				sender.execute("https://billing.example/mobapp/andbilldetail.asp", tno, cno, vbbno);
					 
			}
		});
		
		downloadpdfbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bill number is handed over through the static billno rather than as an
				// intent extra.
				billno=title.getText().toString();
				Intent myIntent = new Intent(viewbill.this,
						unpaidpdf.class);
				// With CLEAR_TOP, if unpaidpdf is already running in this task, the activities
				// above it are closed and that instance is brought back instead of a new one being
				// stacked.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				viewbill.this.startActivity(myIntent);
				try
				{
					// The receipt dialog is closed if it is still showing; any failure in doing so
					// is ignored.
					if(receiptDialog.isShowing())
					{
						receiptDialog.dismiss();
					}
				}
				catch(Exception e1)
				{
					
				}
			}
		});
		
		return row;
	}
}


}
