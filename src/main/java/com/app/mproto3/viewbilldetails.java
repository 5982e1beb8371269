/*
 * Shows one bill's details parsed from the XML string in viewbill.vbdxml, and on a pay tap copies
 * the shown values into static fields before opening payview. onCreate wires the pay button, then
 * calls createdetails, which walks the XML with a pull parser and returns up to nine text nodes in
 * document order. onCreate maps those positions onto eight table cells, wrapping amounts in "Rs "
 * and "/.". The click handler strips that wrapping back off before storing the amounts. If parsing
 * fails, the error label is shown instead of values.
 */
package com.app.mproto3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class viewbilldetails extends Activity {

	/**
	 * Static, so these outlive the activity and can be read from other classes; here they are
	 * written by the pay click handler from the table cells' current text.
	 */
	static String vbam2pg;
	static String vbamt1;
	static String vbbilldate;
	static String vbbillnoo;
	static String vbcanoo;
	static String vbduedate;
	static String vbtelnoo;
	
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
	TextView tcol7;
	TextView tcol8;
	TextView errorLabel;
	Button payButton;
	Button secondPayButton;
	Button paytmpaybtn;
	ImageView logoImage;
	

	/**
	 * Copied in onCreate from static fields of viewbill and readserv.
	 */
	String pendingBillNumber;
	String pendingTelephoneNumber;
	String pendingConsumerNumber;	
	TableLayout detailsTable;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.viewbilldetails);
		final ImageView backButton = (ImageView) findViewById(R.id.imageView1);
		payButton = (Button) findViewById(R.id.button1);
		detailsTable = (TableLayout) findViewById(R.id.tableLayout1);
		tcol1 = (TextView) findViewById(R.id.tcol1);
		tcol2 = (TextView) findViewById(R.id.tcol2);
		tcol3 = (TextView) findViewById(R.id.tcol3);
		tcol4 = (TextView) findViewById(R.id.tcol4);
		tcol5 = (TextView) findViewById(R.id.tcol5);
		tcol6 = (TextView) findViewById(R.id.tcol6);
		tcol7 = (TextView) findViewById(R.id.tcol7);
		tcol8 = (TextView) findViewById(R.id.tcol8);
		errorLabel = (TextView) findViewById(R.id.textView1);
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				vbtelnoo = tcol1.getText().toString();
				vbbillnoo = tcol3.getText().toString();
				vbcanoo = (tcol2.getText().toString());
				vbbilldate = tcol4.getText().toString();
				vbduedate = tcol6.getText().toString();
				// Strips the display wrapping added in onCreate, so "Rs 450/." becomes "450".
				vbamt1 = (tcol5.getText().toString().replace("Rs ", "")).replace("/.", "");
				vbam2pg = (tcol8.getText().toString().replace("Rs ", "")).replace("/.", "");
				// amount stays 0 when parsing fails, so a bad amount also falls through to the
				// "Invalid amount" branch after the first error toast.
				int amount=0;
				// Only the tcol8 amount decides whether payment can go on; a cell shown as "Rs
				// null/." becomes "null" and parseInt throws, which hides the table and pay
				// button.
				try{
					amount=Integer.parseInt(vbam2pg);
				}
				catch(Exception ex){
					payButton.setVisibility(View.GONE);
					detailsTable.setVisibility(View.GONE);
					Toast.makeText(viewbilldetails.this, "Error", Toast.LENGTH_SHORT).show();
				}
				// payview opens only for a positive whole amount, and finish() takes this screen
				// off the back stack. Zero or negative amounts hide the pay button and show
				// "Error-Invalid amount".
				if ((amount>0)&&!(vbam2pg.equals(""))&&!(vbam2pg.equals(null))) {

					Intent intent = new Intent(viewbilldetails.this,
							payview.class);
					startActivity(intent);
					finish();
				} else {
					payButton.setVisibility(View.GONE);
					Toast.makeText(viewbilldetails.this, "Error-Invalid amount", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pendingBillNumber = viewbill.vbbno;
		pendingTelephoneNumber = readserv.telno;
		pendingConsumerNumber = readserv.cano;
		try {
            // The indexes depend on the order of text nodes in the XML: det[1] is the telephone
            // number, det[0] the consumer number, det[2] the bill number. Whitespace between
            // elements also arrives as TEXT events and would shift every index.
            String det[]=createdetails(viewbill.vbdxml);
			tcol1.setText(det[1]);
			tcol2.setText(det[0]);
			tcol3.setText(det[2]);
			tcol4.setText(det[6]);
			// A slot that createdetails left null is shown as "Rs null/.".
			tcol5.setText("Rs " + det[3] + "/.");
			tcol6.setText(det[7]);
			tcol7.setText("Rs " + det[4] + "/.");
			tcol8.setText("Rs " + det[5] + "/.");
		} catch (Exception e) {
			// Reached, for example, when viewbill.vbdxml is null: new StringReader(null) throws
			// NullPointerException, which createdetails does not catch.
			errorLabel.setText("Error in fetching bill details");
		}
	}

	// Collects the text nodes of the bill XML in document order.
	String[] createdetails(String xmlString) {
		// Nine slots; text nodes past the ninth are dropped, and slots never filled stay null.
		String[] data=new String[9];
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
			label1.setVisibility(View.GONE);
			label2.setVisibility(View.GONE);
			label3.setVisibility(View.GONE);
			label8.setVisibility(View.GONE);
			label10.setVisibility(View.GONE);
			label12.setVisibility(View.GONE);
			label33.setVisibility(View.GONE);
			label55.setVisibility(View.GONE);
			label77.setVisibility(View.GONE);
			label99.setVisibility(View.GONE);
			label111.setVisibility(View.GONE);
			label11.setVisibility(View.GONE);
			errorLabel.setText("Error in fetching bill details");
		}
		// Stops at END_DOCUMENT or at the first parse or read error, so malformed XML returns
		// whatever text came before the error.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// The bound check keeps extra text nodes from overrunning the array.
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
