/*
 * Keeps a local list of landline services, each a CANO and telephone number pair stored through
 * DBAdaptoraddserv, and shows it in a list with delete and info actions per row. getdata reads
 * every stored row, wraps the rows as XML, parses the two value columns back out with getcano and
 * gettelno, and binds them to the list. getdata also resets the list and confirm buttons, so the
 * delete and cancel paths call it to restore the screen. Adding a service runs through dialog and
 * a network check that sends the pair; processFinish1 then closes the check progress and, on a
 * non-empty reply, stores the pair. A row's info button sends a request, and processFinish2 shows
 * one text value of the XML reply; values waiting between these steps travel in static fields.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class addservice extends Activity  implements AsyncResponseaddserv,AsyncResponseaddserv2{
/**
 * Static, so these hand-off values outlive the instance: cano/telno carry the pair from dialog to
 * processFinish1, ttodelete/ctodelete the row chosen for deletion, and telnoinfo/canoinfo the row
 * sent for details.
 */
static String cano,telno,ttodelete,ctodelete,canoinfo,telnoinfo;
/**
 * title and detail, like rowButtonOne and rowButtonTwo, are overwritten by every getView call, so
 * they point at the most recently inflated row, not at a chosen one.
 */
TextView title,detail,statusText;
ListView serviceList;
ImageView imageView,infoImage;
Button addServiceButton,actionButtonOne,actionButtonTwo,rowButtonOne,rowButtonTwo,confirmNoButton,confirmYesButton;
EditText canoEdit, telnoEdit;
AlertDialog alertDialog,alertDialoginfo;
/**
 * One progress dialog per request stage: checkProgress while the pair is checked, attachProgress
 * while it is stored, and fetchProgress while a row's details load.
 */
ProgressDialog checkProgress,attachProgress,fetchProgress;
/**
 * dbRows holds the flattened cursor, three strings per row; it is the same array as asdata1, which
 * getrows fills and returns.
 */
String[] dbRows,asdata1;
String serviceXml,xmlDocument;
 int i = 0;
  @Override
  protected void onCreate(Bundle savedInstanceState){
  super.onCreate(savedInstanceState);
  setContentView(R.layout.addservice);
	statusText= (TextView)findViewById(R.id.textView1);
	serviceList= (ListView) findViewById(R.id.list);
    addServiceButton=(Button) findViewById(R.id.imageButton1);
    confirmYesButton=(Button) findViewById(R.id.button1);
    confirmNoButton=(Button) findViewById(R.id.button2);
    checkProgress=new ProgressDialog(this);
	attachProgress= new ProgressDialog(this);
	fetchProgress= new ProgressDialog(this);
	// Fills the list before any listener is attached; getdata needs only the views and dialogs
	// found above.
	getdata();	
	addServiceButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v){
	dialog();
				}
			});
	confirmYesButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getdata below also makes the list visible again after a row's delete button hid it.
			confirmYesButton.setVisibility(View.GONE);
			confirmNoButton.setVisibility(View.GONE);
			DBAdaptoraddserv entry = new DBAdaptoraddserv(addservice.this);
			entry.open();
			// Deletes by ctodelete, the detail text (the CANO) of the row picked by a row button
			// or a long press; the title only appears in the toast.
			entry.deleteTitle(ctodelete);
			entry.close();
			statusText.setText("Added Services");
			getdata();
			Toast.makeText(addservice.this,"Record deleted"+"-"+ttodelete+"-cano-"+ctodelete,Toast.LENGTH_SHORT).show();
		}
	});
	confirmNoButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is deleted; getdata just restores the list that the row's delete button hid.
			getdata();
			confirmYesButton.setVisibility(View.GONE);
			confirmNoButton.setVisibility(View.GONE);
			statusText.setText("Added Services");
		}
	});
}
	
/**
 * Adapter over two parallel arrays, Title shown as each row's title and Detail as its detail;
 * getdata passes telephone numbers as titles and CANOs as details. Detail must be at least as long
 * as Title, because getCount uses Title alone.
 */
class dataListAdapter extends BaseAdapter{
		String[] Title=null;
		String[] Detail=null;
		int[] imge=null;
		dataListAdapter(){
		}
		public dataListAdapter(String[] title, String[] detail){
		this.Title = title;
		this.Detail = detail;
		}
		@Override
		public int getCount(){
		return Title.length;
		}
		@Override
		public Object getItem(int arg0){
		return null;
		}
		@Override
		public long getItemId(int position){
		return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
		// Inflates a new row on every call without reusing convertView, so each row's listeners
		// are bound to that row's own views.
		final View row = getLayoutInflater().inflate(R.layout.custom3,parent, false); 
		rowButtonOne=(Button) row.findViewById(R.id.button1);
		rowButtonTwo=(Button) row.findViewById(R.id.button2);
		title=(TextView)row.findViewById(R.id.title);
		detail=(TextView)row.findViewById(R.id.detail);
		title.setText(Title[position]);
		detail.setText(Detail[position]);
		rowButtonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the values back from this row's views, not from the shared title/detail
				// fields, which later getView calls overwrite.
				TextView te=(TextView)row.findViewById(R.id.title); 
				TextView de=(TextView)row.findViewById(R.id.detail); 
				final String titleData=(String) te.getText();
				final String detailData=(String) de.getText();
				ttodelete=titleData;
				ctodelete=detailData;
				statusText.setText("Delete-"+ttodelete+" - "+ctodelete+" ?");
				confirmYesButton.setVisibility(View.VISIBLE);
				confirmNoButton.setVisibility(View.VISIBLE);
				// Hides the list until Yes or No runs getdata, so no other row can be picked while
				// the delete question shows.
				serviceList.setVisibility(View.GONE);
			}
		});
		rowButtonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView te=(TextView)row.findViewById(R.id.title); 
				TextView de=(TextView)row.findViewById(R.id.detail); 
				final String titleData=(String) te.getText();
				final String detailData=(String) de.getText();
				// The title is the telephone number and the detail the CANO, matching the order in
				// which getdata hands them to the adapter.
				telnoinfo=titleData;
				canoinfo=detailData;
				fetchProgress.setMessage("Fetching details..");
				fetchProgress.setCancelable(false); 
				fetchProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				fetchProgress.show();
				senderinfo sender = new senderinfo(addservice.this);
				sender.delegate = addservice.this;
				// Sends the URL, the telephone number and the CANO; fetchProgress stays up until
				// processFinish2 dismisses it, or until Cancel closes the dialog.
				sender.execute("https://service.example/mobapp/andprofile.asp",telnoinfo, canoinfo);
			}	
		});	
		return row;
	}
  }

void getdata(){
	serviceList.setVisibility(View.VISIBLE);
	confirmYesButton.setVisibility(View.GONE);
	confirmNoButton.setVisibility(View.GONE);
	DBAdaptoraddserv d= new DBAdaptoraddserv(this);
	d.open();
	Cursor c=d.getAllTitles();
	c.moveToFirst();
	dbRows=getrows(c);
	c.close();
	d.close();
	String finalstring="";
	for (int j =0;j<(dbRows.length)/3;j++){
	// Example: row {7, 1234, 5550100} becomes <serv
	// id="7"><cano>1234</cano><telno>5550100</telno></serv>. Values are HTML-encoded so that an &
	// or < in them cannot break the parse; the id is written as is. No whitespace goes between
	// tags, so the only text nodes are the values, in cano/telno order.
	finalstring+="<serv id="+"\""+dbRows[j*3]+"\""+"><cano>"+TextUtils.htmlEncode(dbRows[j*3+1])+"</cano>"+"<telno>"+TextUtils.htmlEncode(dbRows[j*3+2])+"</telno>"+"</serv>";		}
	for (int i=0;i<dbRows.length;i++){
	}
	serviceXml="<?xml version="+"\""+"1.0"+"\""+"?>"+"<servadd>"+finalstring+"</servadd>";
	String[] telnoList=gettelno(serviceXml);
	String[] canoList=getcano(serviceXml);
	try{
		// An empty table yields no text nodes, so both lists are empty and an empty adapter
		// replaces any earlier one.
		if (telnoList.length==0 || canoList.length==0){
		statusText.setText("Kindly add landline service by clicking \"Add Service\" button at bottom.(Multiple Services can be added in this list)");
		String[] arr1=new String[0];
		String[] arr2=new String[0];
		serviceList.setAdapter(new dataListAdapter(arr1,arr2));
		}
		else{
		statusText.setText("Added Services");
			final dataListAdapter adapter=new dataListAdapter(telnoList,canoList);
			serviceList.setAdapter(adapter);
			// A long press asks the same delete question as the row's delete button but leaves the
			// list visible; returning true consumes the press.
			serviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View row, int pos, long id) {
					TextView te=(TextView)row.findViewById(R.id.title);
					TextView de=(TextView)row.findViewById(R.id.detail); 
					String titleData=te.getText().toString();
					String detailData=de.getText().toString();
					ttodelete=titleData;
					ctodelete=detailData;
					statusText.setText("Delete-"+ttodelete+" - "+ctodelete+" ?");
					confirmYesButton.setVisibility(View.VISIBLE);
					confirmNoButton.setVisibility(View.VISIBLE);
					return true;
					}
				});
			}
		}
	catch (Exception e){
			// Any exception while building or binding the list ends here and is shown as a
			// connectivity message.
			statusText.setText("Connectivity Error");
			}
}  
 

/**
 * Builds a fresh prompt on each call and replaces canoEdit, telnoEdit and alertDialog, so these
 * fields refer to the newest prompt.
 */
void dialog(){
LayoutInflater li = LayoutInflater.from(this);
final View promptsView = li.inflate(R.layout.promptaddserv, null);
canoEdit = (EditText) promptsView.findViewById(R.id.editText1);
telnoEdit = (EditText) promptsView.findViewById(R.id.editText2);
AlertDialog.Builder builder=new AlertDialog.Builder(this);
 builder.setView(promptsView);
builder.setCancelable(false)
	.setPositiveButton("Add service", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog,int id) {
		String canoText=canoEdit.getText().toString();
		String telnoText=telnoEdit.getText().toString();
		cano=canoText;
		telno=telnoText;
		// On empty input the prompt closes with the button press, so dialog() opens a new blank
		// one and a custom toast names what is missing; with both fields empty the toast reads
		// "CANO  Telephone No are mandatory".
		if (canoText.equals("") || telnoText.equals("")){
			View toastView = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
			TextView text = (TextView) toastView.findViewById(R.id.text);
			String missing="";
				if(canoText.equals("")){
				missing+="CANO ";
				}
				if(telnoText.equals("")){
				missing+=" Telephone No ";
				}
				dialog(); 
				text.setText(missing+"are mandatory");
			Toast toast = new Toast(getApplicationContext());
			 toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(toastView);
			toast.show(); 
		}
	else{
		cano = canoEdit.getText().toString();
		telno = telnoEdit.getText().toString();
		if (!cano.equals(null) && !cano.equals("") && !telno.equals(null) && !telno.equals("")) { 
			checkProgress.setMessage("Checking CANO/TELNO..");
			checkProgress.setCancelable(false); 
			checkProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			checkProgress.show();
			// The sender is created even when offline, but it is executed only if isConnected is
			// true, with this activity as its delegate.
			senderaddserv sender = new senderaddserv(addservice.this);
			if(isConnected()){
			sender.delegate = addservice.this;
			sender.execute("https://service.example/mobapp/andprofile.asp",telno,cano);
			}	
			else{
			// Offline: the progress shown just above is closed again and nothing is sent.
			if(checkProgress.isShowing()){
			checkProgress.dismiss();
		}
			Toast.makeText(addservice.this,"Unable to reach server.",Toast.LENGTH_LONG).show();
			}
		}
	    }
	}
  })
  
	   .setNegativeButton("Cancel",
	     new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int id) {
		// Dismisses through the field, which holds the prompt this call created unless dialog()
		// has been called again since.
		alertDialog.dismiss();
	       }
	     });
	 
	  alertDialog = builder.create();
	  alertDialog.show();
}

private void showinfo(String message){
AlertDialog.Builder builder = new AlertDialog.Builder(this);
builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which){
	dialog.dismiss();
	}	
});
builder.setMessage(message);
builder.setTitle("Info");
builder.show();
}

/**
 * Flattens the cursor into three strings per row, taken from columns 0 to 2, so the cursor needs
 * at least three columns. Example: two rows give {id1, a1, b1, id2, a2, b2}, and no rows give an
 * empty array.
 */
public String[] getrows(Cursor c){
	asdata1 = new String[(c.getCount())*3];
	c.moveToFirst();
	int ab=0;
	while(!c.isAfterLast()){
	for (int j = 0; j < 3; j++) {
	asdata1[ab] = c.getString(j);
	ab++;
	}
	c.moveToNext();
	}
	return asdata1;
}

// Text nodes alternate cano/telno; the telephone numbers sit at the odd positions.
String[] gettelno(String responseline){
	XmlPullParserFactory pullparserfactory = null;
	String[] finalresult;
	try {
	pullparserfactory = XmlPullParserFactory.newInstance();
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}
	XmlPullParser parser=null;
	pullparserfactory.setNamespaceAware(true);
	try {
	parser = pullparserfactory.newPullParser();
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}
	try {
	parser.setInput(new StringReader ( responseline));
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}	
	int eventType = 0;
	try {
		eventType = parser.getEventType();
	} catch (XmlPullParserException e) {
		e.printStackTrace();
	}
	List<NameValuePair> textNodes = new ArrayList<NameValuePair>();
	int index=0;
	// Collects every text node in document order; the placeholder names are never read, only the
	// values.
	while (eventType != XmlPullParser.END_DOCUMENT) {
	if(eventType == XmlPullParser.TEXT) {
	String placeholder="n"+index;
	textNodes.add(new BasicNameValuePair(placeholder, parser.getText()));
	index++;
	}
	try {
		eventType = parser.next();
	} catch (XmlPullParserException e) {
       	
		e.printStackTrace();
		// A parse error stops the scan and keeps the nodes gathered so far.
		break;
	} catch (IOException e) {
         	
		e.printStackTrace();
		break;
	}
	}
	// Integer division pairs the nodes, so an odd count drops the last one; for example, four
	// nodes give two numbers, taken from indexes 1 and 3.
	finalresult=new String[(textNodes.size())/2];
	for (int i=0;i<((textNodes.size())/2);i++){
	finalresult[i]=textNodes.get(1+i*2).getValue();
	}
return finalresult;
}

// Text nodes alternate cano/telno; the canos sit at the even positions.
String[] getcano(String responseline){
	XmlPullParserFactory pullparserfactory = null;
	String[] finalresult;
	try {
	pullparserfactory = XmlPullParserFactory.newInstance();
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}
	XmlPullParser parser=null;
	pullparserfactory.setNamespaceAware(true);
	try {
	parser = pullparserfactory.newPullParser();
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}
	try {
	parser.setInput(new StringReader ( responseline));
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}	
	int eventType = 0;
	try {
		eventType = parser.getEventType();
	} catch (XmlPullParserException e) {
		e.printStackTrace();
	}
	List<NameValuePair> textNodes = new ArrayList<NameValuePair>();
	int index=0;
	// Same scan as gettelno; each method parses the whole string on its own.
	while (eventType != XmlPullParser.END_DOCUMENT) {
	if(eventType == XmlPullParser.TEXT) {
	String placeholder="n"+index;
	textNodes.add(new BasicNameValuePair(placeholder, parser.getText()));
	index++;
	}
	try {
		eventType = parser.next();
	} catch (XmlPullParserException e) {
       	
		e.printStackTrace();
		break;
	} catch (IOException e) {
         	
		e.printStackTrace();
		break;
	}
	}
	finalresult=new String[(textNodes.size())/2];
	for (int i=0;i<((textNodes.size())/2);i++){
	// Takes indexes 0, 2, 4 and so on; four nodes give the CANOs at indexes 0 and 2.
	finalresult[i]=textNodes.get(i*2).getValue();
	}
return finalresult;
}

@Override
public void processFinish1(String data){
	if(checkProgress.isShowing()){
	checkProgress.dismiss();
	}
	try{
		// A non-empty reply counts as a match, and the pair held in the static cano/telno is
		// stored; an empty reply reopens the prompt. A null reply throws on this check and ends in
		// the catch below.
		if(!data.equals(null) && !data.equals("")){
			attachProgress.setMessage("Attaching service to profile CANO-"+cano+"--Telno-"+telno);
			attachProgress.setCancelable(false); 
			attachProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
		});
		attachProgress.show();
		DBAdaptoraddserv entry = new DBAdaptoraddserv(this);
		entry.open();
		// Stored as (telno, cano); attachProgress is shown and dismissed around this synchronous
		// insert, and getdata then rebuilds the list with the new row.
		entry.insertTitle(telno,cano);
		entry.close();
		attachProgress.dismiss();
		getdata();
		}
		else{
		Toast.makeText(this,"CANA/TELNO match error",Toast.LENGTH_LONG).show();
		dialog();
		}
	}
	catch(Exception e){
	statusText.setText("Error while attaching service.Press \"Add Service\" button to try again");
	Toast.makeText(this,"Error while attaching service.",Toast.LENGTH_SHORT).show();
	canoEdit.setText(cano);
	telnoEdit.setText(cano);
	dialog();
	}
}

@Override
public void processFinish2(String data){
try{
// Rewrites characters that would break the XML parse: "O/O" becomes "OO" and each & becomes _, so
// both "A & B" and "A&B" become "A_B". A null reply throws here and ends in the catch.
String responseline=data.replace("O/O", "OO").replace(" & ", "_").replace("&", "_").replace(" &", "_").replace("& ", "_");
if(responseline.equals(null) || responseline.equals("")){
	if(fetchProgress.isShowing()){
	fetchProgress.dismiss();
	}
	statusText.setText("Data error");
}
else{
	
XmlPullParserFactory pullparserfactory = null;
	try {
	pullparserfactory = XmlPullParserFactory.newInstance();
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}
	XmlPullParser parser=null;
	pullparserfactory.setNamespaceAware(true);
	try {
	parser = pullparserfactory.newPullParser();
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}
	// Keeps the first four text nodes in order; a fifth would overrun the array and end in the
	// catch as a connectivity error.
	String[ ] s = new String[4];
	try {
	parser.setInput(new StringReader ( responseline));
	} catch (XmlPullParserException e) {
	e.printStackTrace();
	}	
	int eventType = 0;
	try {
		eventType = parser.getEventType();
	} catch (XmlPullParserException e) {
		e.printStackTrace();
	}
	int i=0;
	while (eventType != XmlPullParser.END_DOCUMENT) {
	String str=parser.getName();
	switch(eventType){

	case XmlPullParser.START_TAG:
	if((str.equals("nameadd"))){
	}
	break;
	case XmlPullParser.TEXT:
	s[i]=parser.getText();
	i++;	
	break;
	}
	try {
		eventType = parser.next();
	} catch (XmlPullParserException e) {
		e.printStackTrace();
		break;
	} catch (IOException e) {
		e.printStackTrace();
		break;
	}
}
if(fetchProgress.isShowing()){
	fetchProgress.dismiss();
	}
// Shows the reply's third text node in the Info dialog.
showinfo(s[2]);
     }
}

catch(Exception e){
if(fetchProgress.isShowing()){
	fetchProgress.dismiss();
	}
statusText.setText("Connnectivity error");
}
}

@Override
public void processFinishAS2(String result) {
}

public boolean isConnected(){
    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    // True when an active network exists and is connected or connecting.
    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) 
        return true;
    else 
        return false;    
}

@Override
public void processFinish3(String data) {}
}
