/*
 * Lists the user's services, parsed from initscreen.rsxml, as telno/cano rows in the same way as
 * readserv, but with a single row layout. Tapping a row stores its pair in this class's static
 * fields and moves straight to viewbill_bb without contacting the server. A list with no entries
 * sends the user to addservice, and a parse failure leaves an error text on screen.
 * processFinishRS1 is present only to satisfy AsyncResponsereadserv and does nothing.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class readserv_bb extends Activity implements AsyncResponsereadserv {

	ImageView headerImage, secondaryImage, tertiaryImage;
	TextView messageText, detailText, extraText;
	ListView serviceList;
	static int i;
	/**
	 * These statics belong to this class and are separate from readserv's fields of the same
	 * names. They are set on each tap, before viewbill_bb starts.
	 */
	static String telno, cano;
	/**
	 * Declared here, but nothing in this class assigns it.
	 */
	static String vbxml;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readserv);

		messageText = (TextView) findViewById(R.id.textView1);
		detailText = (TextView) findViewById(R.id.textView2);
		serviceList = (ListView) findViewById(R.id.list);

		// Created once and configured on each tap.
		progressDialog = new ProgressDialog(this);

		try {
			// The two parsers split one list of text nodes between them: odd positions become
			// telnos and even positions become canos.
			String[] telnos = gettelno(initscreen.rsxml);
			String[] canos = getcano(initscreen.rsxml);
			// The two lengths are always equal (both are size/2), so this is true only when at
			// least two text nodes were parsed.
			if (telnos.length != 0 && canos.length != 0) {
				serviceList.setAdapter(new dataListAdapter(telnos, canos));
			} else {
				messageText.setText("No service to display.\n"
						+ "If you have not attached any service to your profile yet,add one from \"Manage Services\" option in home screen.");
				detailText.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(this, addservice.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} catch (Exception e1) {
			messageText.setText("Conectivity Error");
			detailText.setVisibility(View.INVISIBLE);
		}

		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView detail = (TextView) view.findViewById(R.id.detail);
				// The tapped row's title and detail text become the static telno and cano.
				telno = title.getText().toString();
				cano = detail.getText().toString();

				senderreadserv sender = new senderreadserv(readserv_bb.this);
				progressDialog.setMessage("Fetching details..");
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sender.cancel(true);// cancel async task
						dialog.dismiss();
					}
				});
				
				// The screen moves straight to viewbill_bb. sender is never executed, and the
				// progress dialog is set up but never shown.
				Intent intent = new Intent(readserv_bb.this, viewbill_bb.class);
				// CLEAR_TOP reuses a viewbill_bb already in the task, removing everything above
				// it, and finish() takes this list off the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);		
				finish();
				
			}

		});

	}

	/**
	 * Returns the text nodes at odd positions 1, 3, 5, and so on. For example, text nodes [C1, T1,
	 * C2, T2, X] give {T1, T2}, because 5/2 = 2 drops the trailing node.
	 */
	String[] gettelno(String xml) {
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// factory is null here if newInstance threw, so this line throws NullPointerException and
		// the catch in onCreate handles it.
		factory.setNamespaceAware(true);

		XmlPullParser xpp = null;
		try {
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		try {
			xpp.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		int eventType = 0;
		try {
			eventType = xpp.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		List<NameValuePair> textNodes;
		textNodes = new ArrayList<NameValuePair>();
		int c = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
			} else if (eventType == XmlPullParser.END_TAG) {
			} else if (eventType == XmlPullParser.TEXT) {
				String name = "n" + c;
				textNodes.add(new BasicNameValuePair(name, xpp.getText()));

				c++;
			}
			try {
				eventType = xpp.next();
			} catch (XmlPullParserException e) {
				break;
			} catch (IOException e) {
				break;
			}
		}

		// The integer division rounds down, so a trailing unpaired text node is ignored.
		String[] telnos = new String[textNodes.size() / 2];
		int a = 1;
		for (int s = 0; s < textNodes.size() / 2; s++) {

			telnos[s] = textNodes.get(a).getValue();// store telno
			a = a + 2;

		}
		return telnos;
	}

	/**
	 * Parses the same way as gettelno, but keeps the even positions 0, 2, 4. Setup exceptions are
	 * dropped without printing, and a failed setup surfaces as a NullPointerException at the next
	 * call.
	 */
	String[] getcano(String xml) {
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			
		}
		factory.setNamespaceAware(true);

		XmlPullParser xpp = null;
		try {
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			
		}

		try {
			xpp.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			
		}

		int eventType = 0;
		try {
			eventType = xpp.getEventType();
		} catch (XmlPullParserException e) {
			
		}
		List<NameValuePair> textNodes;
		textNodes = new ArrayList<NameValuePair>();
		int c = 0;
		// A parse error stops reading; the text nodes gathered up to it are kept.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
			} else if (eventType == XmlPullParser.END_TAG) {
			} else if (eventType == XmlPullParser.TEXT) {
				String name = "n" + c;
				textNodes.add(new BasicNameValuePair(name, xpp.getText()));

				c++;
			}
			try {
				eventType = xpp.next();
			} catch (XmlPullParserException e) {
				break;
			} catch (IOException e) {
				break;
			}
		}

		// For text nodes [C1, T1, C2, T2], this yields {C1, C2}, which lines up index for index
		// with gettelno's {T1, T2}.
		String[] canos = new String[textNodes.size() / 2];
		int a = 0;
		for (int s = 0; s < textNodes.size() / 2; s++) {

			canos[s] = textNodes.get(a).getValue();// store cano
			a = a + 2;

		}
		return canos;
	}

	/**
	 * Maps the parallel Title and Detail arrays to rows. getCount uses Title's length, so Detail
	 * must be at least as long. getItem returns null, so callers read values from the row views.
	 */
	class dataListAdapter extends BaseAdapter {
		String[] Title = null;
		String[] Detail = null;
		int[] imge = null;

		/**
		 * Leaves Title null, in which case getCount would throw NullPointerException; only the
		 * two-array constructor is usable.
		 */
		dataListAdapter() {
		}

		public dataListAdapter(String[] Title, String[] Detail) {
			this.Title = Title;
			this.Detail = Detail;

		}

		@Override
		public int getCount() {
			return Title.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Every API level uses custom_bb, and a new row is inflated on each call. The layout
			// must provide the title and detail ids.
			convertView = inflater.inflate(R.layout.custom_bb, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView detail = (TextView) convertView.findViewById(R.id.detail);
			title.setText(Title[position]);
			detail.setText(Detail[position]);
			return convertView;
		}

	}

	/**
	 * Builds a non-cancelable dialog showing msg, whose Ok button finishes the activity.
	 */
	void dialog(String msg) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.promptviewbill, null);
		TextView text = (TextView) view.findViewById(R.id.textView5);
		text.setText(msg);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(view);

		alertDialogBuilder.setCancelable(false).setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Left empty; it exists because AsyncResponsereadserv requires it.
	 */
	@Override
	public void processFinishRS1(String XMLFromServer) {
	}

}
