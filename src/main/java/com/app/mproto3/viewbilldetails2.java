/*
 * Shows a past bill from bill history. Telephone, consumer and bill numbers come straight from
 * static fields of billhistory and viewbill2. The other three cells come from the XML in
 * viewbill2.vbd2xml. createdetails walks that XML with a pull parser and returns up to six text
 * nodes in order; onCreate uses entries 3 to 5 and picks a layout depending on whether entry 4 is
 * empty. Tapping the back image finishes the activity.
 */
package com.app.mproto3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class viewbilldetails2 extends Activity {

	
	TextView label11;
	TextView label12;
	TextView label10;
	TextView label33;
	TextView label55;
	TextView label77;
	TextView label99;
	TextView label111;
	TextView label3;
	TextView label2;
	TextView label1;
	TextView label8;
	TextView tcol1;
	TextView tcol2;
	TextView tcol3;
	TextView tcol4;
	TextView tcol5;
	TextView tcol6;
	TextView errorLabel;

	
	String billNumber;
	String telephoneNumber;
	String consumerNumber;
	

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.viewbilldetails2);
		final ImageView backButton = (ImageView) findViewById(R.id.imageView1);
		tcol1 = (TextView) findViewById(R.id.tcol1);
		tcol2 = (TextView) findViewById(R.id.tcol2);
		tcol3 = (TextView) findViewById(R.id.tcol3);
		tcol4 = (TextView) findViewById(R.id.tcol4);
		tcol5 = (TextView) findViewById(R.id.tcol5);
		tcol6 = (TextView) findViewById(R.id.tcol6);
		errorLabel = (TextView) findViewById(R.id.textView1);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// These cells are filled before parsing, so they still show if the XML cannot be read.
		billNumber = viewbill2.vbbno;
		telephoneNumber = billhistory.telno;
		consumerNumber = billhistory.cano;
		tcol1.setText(telephoneNumber);
		tcol2.setText(consumerNumber);
		tcol3.setText(billNumber);
		try {
			String det[]=createdetails(viewbill2.vbd2xml);
			// When det[4] is empty or null, the three entries are shown in order. For det[3]="450"
			// and det[4]="", tcol4 shows "450" and tcol5 stays blank. Otherwise det[4] moves to
			// tcol4 and det[3] goes to tcol5 as "Rs-450".
			if(("".equals(det[4]))||det[4]==null){
				tcol4.setText(det[3]);
				tcol5.setText(det[4]);
				tcol6.setText(det[5]);
				
			}
			else {
				tcol4.setText(det[4]);
				tcol5.setText("Rs-"+det[3]);
				tcol6.setText(det[5]);
			
			}
		} catch (Exception e) {
			// Also reached when viewbill2.vbd2xml is null, because the StringReader constructor
			// then throws NullPointerException.
			errorLabel.setText("Error in fetching bill details");
		}
	}

	// Collects the text nodes of the bill XML in document order.
	String[] createdetails(String xmlString) {
		// Six slots, one fewer than the cells that use them need beyond index 5; later text nodes
		// are ignored and unfilled slots stay null.
		String[] data=new String[6];
		XmlPullParserFactory parser_factory = null;
		try {
			parser_factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e2) {
			
		}

		parser_factory.setNamespaceAware(true);
		XmlPullParser xpp = null;
		try {
			xpp = parser_factory.newPullParser();
		} catch (XmlPullParserException e2) {

		}
		try {

			xpp.setInput(new StringReader(xmlString));
		} catch (XmlPullParserException e1) {
			
			}
		int i = 0;
		int eventType = 0;

		try {
			eventType = xpp.getEventType();
		} catch (XmlPullParserException e2) {

		}catch(Exception ex){
			label1.setVisibility(View.INVISIBLE);
			label2.setVisibility(View.INVISIBLE);
			label3.setVisibility(View.INVISIBLE);
			label8.setVisibility(View.INVISIBLE);
			label10.setVisibility(View.INVISIBLE);
			label12.setVisibility(View.INVISIBLE);
			label33.setVisibility(View.INVISIBLE);
			label55.setVisibility(View.INVISIBLE);
			label77.setVisibility(View.INVISIBLE);
			label99.setVisibility(View.INVISIBLE);
			label111.setVisibility(View.INVISIBLE);
			label11.setVisibility(View.INVISIBLE);
			errorLabel.setText("Error in fetching bill details");
		}
		// Stops at END_DOCUMENT or at the first parse or read error, returning the text gathered
		// so far.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.TEXT && i < data.length) {
				data[i++] = xpp.getText();
			}
			try {
				eventType = xpp.next();
			} catch (XmlPullParserException | IOException e) {
				break;

			}

		}
		return data;
	}

}
