/*
 * Shows the menu list and, on each tap, copies the e-mail field into the static email. For the
 * three screens that read saved services, it also rebuilds the services XML from the database into
 * rsxml and bhxml. It then starts the activity found at the same position in screens. getdata
 * opens and closes its own DBAdaptoraddserv on every call, so the XML always reflects the table as
 * it is at tap time.
 */
package com.app.mproto3;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

/**
 * The home screen: an e-mail field and one entry for each screen. rsxml and bhxml carry the
 * added services to readserv, readserv_bb and billhistory; email carries the field to payview.
 */
public class initscreen extends Activity {
	/**
	 * These statics are read by other activities. They are assigned only inside the click
	 * listener, so rsxml and bhxml stay null until one of the three service screens is picked, and
	 * all three keep their last values between taps.
	 */
	static String rsxml,bhxml,email;
	static final String[] entries={"Manage Services","View & Pay Bill","Bill History","Broadband Usage",
			"Landline Complaint","Landline Complaint Status","Broadband Complaint","Broadband Complaint Status",
			"FTTH Complaint","E-Bill Registration","Mobile Bill Pay","Mobile Recharge","Prepaid Tariff","Postpaid Tariff"};
	/**
	 * This array is parallel to entries: list position i starts screens[i], so both arrays must
	 * keep the same length and order. For example, position 2 shows "Bill History" and starts
	 * billhistory.
	 */
	static final Class<?>[] screens={addservice.class,readserv.class,billhistory.class,readserv_bb.class,
			llcomplaint.class,llstatus.class,bbcomplaint.class,bbstatus.class,
			ftcomplaint.class,ebillregister.class,mobilepay.class,mobilerecharge.class,pretariffpdf.class,posttariffpdf.class};
	EditText emailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initscreen);
		emailEdit=(EditText)findViewById(R.id.editText1);
		ListView menuList=(ListView)findViewById(R.id.list);
		menuList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,entries));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				email=emailEdit.getText().toString();
				Class<?> screen=screens[position];
				// Only these three screens read the services XML, so the database is queried only
				// for them.
				if(screen==readserv.class||screen==readserv_bb.class||screen==billhistory.class){
					rsxml=getdata();
					bhxml=rsxml;
				}
				startActivity(new Intent(initscreen.this,screen));
			}
		});
	}

	// The same <servadd> document that addservice.getdata builds from the added services.
	String getdata(){
		DBAdaptoraddserv d=new DBAdaptoraddserv(this);
		d.open();
		Cursor c=d.getAllTitles();
		String finalstring="";
		while(c.moveToNext()){
			// The cano and telno values are escaped with htmlEncode so that characters such as <
			// or & cannot break the markup. The id column is an integer and is inserted as it is.
			finalstring+="<serv id=\""+c.getString(0)+"\"><cano>"+TextUtils.htmlEncode(c.getString(1))+"</cano><telno>"+TextUtils.htmlEncode(c.getString(2))+"</telno></serv>";
		}
		c.close();
		d.close();
		// When no service is saved, the loop adds nothing and the result is the header followed by
		// an empty servadd element.
		return "<?xml version=\"1.0\"?><servadd>"+finalstring+"</servadd>";
	}
}
