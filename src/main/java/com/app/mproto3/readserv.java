/*
 * Lists the user's services, parsed from the XML held in initscreen.rsxml, with each row showing a
 * telephone number as its title and a cano value as its detail. Tapping a row stores that pair in
 * static fields and posts both values to the billing server through senderreadserv, with this
 * activity as the delegate. A cancelable progress dialog stays up while the request runs.
 * processFinishRS1 receives the server's reply, keeps it in the static vbxml, and replaces this
 * screen with viewbill. When the list is empty, the screen opens addservice instead, and a parse
 * failure shows an error dialog.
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

public class readserv extends Activity implements AsyncResponsereadserv {

	ImageView headerImage, secondaryImage, tertiaryImage;
	TextView messageText, detailText, extraText;
	ListView serviceList;
	static int i;
	/**
	 * Set from the tapped row just before the request starts, so they hold the most recently
	 * selected service. Being static, they outlive this activity instance.
	 */
	static String telno, cano;
	/**
	 * Holds the raw server reply for the bill screen. It is assigned just before viewbill is
	 * started, and a null reply is stored as is.
	 */
	static String vbxml;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readserv);

		headerImage = (ImageView) findViewById(R.id.imageView1);
		messageText = (TextView) findViewById(R.id.textView1);
		detailText = (TextView) findViewById(R.id.textView2);
		serviceList = (ListView) findViewById(R.id.list);

		// Created once and reused on every tap; each tap overwrites its message and Cancel button.
		progressDialog = new ProgressDialog(this);

		try {
			// Both methods parse the same XML separately. gettelno keeps the text nodes at odd
			// positions and getcano keeps those at even positions, so row s pairs telnos[s] with
			// canos[s].
			String[] telnos = gettelno(initscreen.rsxml);
			String[] canos = getcano(initscreen.rsxml);
			// Both arrays have length textNodes.size()/2, so they are empty together. That happens
			// whenever fewer than two text nodes were found.
			if (telnos.length != 0 && canos.length != 0) {
				serviceList.setAdapter(new dataListAdapter(telnos, canos));
			} else {
				messageText.setText("No service to display.\n"
						+ "If you have not attached any service to your profile yet,add one from \"Add Service\" option in Menu.");
				detailText.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(this,addservice.class);
				// With CLEAR_TOP, an addservice instance already in the task is brought forward
				// and the activities above it are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		} catch (Exception e1) {
			messageText.setText("Conectivity Error");
			detailText.setVisibility(View.INVISIBLE);
			dialog("Error in retrieving details from servr,press Ok to retry");
		}

		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The values are read back from the tapped row's views rather than from the
				// arrays; the title holds the telno and the detail holds the cano.
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView detail = (TextView) view.findViewById(R.id.detail);
				String selectedTelno = title.getText().toString();
				String selectedCano = detail.getText().toString();

				senderreadserv sender = new senderreadserv(readserv.this);
				progressDialog.setMessage("Fetching details..");
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sender.cancel(true);// cancel async task
						dialog.dismiss();
					}
				});
				progressDialog.show();
				// The delegate is set before execute so that the reply can come back to
				// processFinishRS1.
				sender.delegate = readserv.this;
				telno = selectedTelno;
				cano = selectedCano;
				// The arguments are passed in the order URL, telno, cano.
				sender.execute("https://billing.example/mobapp/andbill.asp",
						selectedTelno, selectedCano);

			}
		});

	}

	/**
	 * Collects the text of every TEXT event in document order, naming them n0, n1, and so on, and
	 * returns the values at odd positions 1, 3, 5. For example, text nodes [C1, T1, C2, T2] give
	 * {T1, T2}. With five nodes, 5/2 = 2, so the fifth node is dropped.
	 */
	String[] gettelno(String xml) {
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// If newInstance threw, factory is still null here and this line throws
		// NullPointerException, which reaches the catch in onCreate.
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
		// Only TEXT events are recorded, and the other event types are passed over. A parser or
		// I/O error ends the loop early and keeps what was gathered so far.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
			} else if (eventType == XmlPullParser.END_TAG) {
			} else if (eventType == XmlPullParser.TEXT) {
				// The n-index names are only labels; the result is built from the values alone.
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

		String[] telnos = new String[textNodes.size() / 2];
		int a = 1;
		for (int s = 0; s < textNodes.size() / 2; s++) {

			telnos[s] = textNodes.get(a).getValue();// store telno
			a = a + 2;

		}
		return telnos;
	}

	/**
	 * Parses the XML exactly as gettelno does, except that setup exceptions are dropped without
	 * printing. A failed setup then surfaces as a NullPointerException on the next parser call.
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

		// The even positions (0, 2, 4, ...) are kept as cano, so both arrays have the same length
		// and telnos[s] lines up with canos[s]. Any whitespace-only text between tags is counted too
		// and shifts every pair.
		String[] canos = new String[textNodes.size() / 2];
		int a = 0;
		for (int s = 0; s < textNodes.size() / 2; s++) {

			canos[s] = textNodes.get(a).getValue();// store cano
			a = a + 2;

		}
		return canos;
	}

	/**
	 * Adapts the two parallel arrays into list rows. Title sets the row count, so Detail must be
	 * at least as long. getItem returns null, which is why the click handler reads the row's views
	 * instead.
	 */
	class dataListAdapter extends BaseAdapter {
		String[] Title = null;
		String[] Detail = null;
		int[] imge = null;

		/**
		 * This constructor leaves Title null, so getCount would throw NullPointerException; only
		 * the two-array constructor makes the adapter usable.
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
			// A fresh row is inflated on every call rather than reusing convertView. The custom
			// layout is used above API 17, and custom_lower on API 17 and below; both must contain
			// the title and detail ids.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
				convertView = inflater.inflate(R.layout.custom, parent, false);
			else
				convertView = inflater.inflate(R.layout.custom_lower, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView detail = (TextView) convertView.findViewById(R.id.detail);
			title.setText(Title[position]);
			detail.setText(Detail[position]);
			return convertView;
		}

	}

	/**
	 * Shows msg in a dialog the user cannot dismiss; its only button, Ok, finishes the activity.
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
	 * Called with the server's reply. The progress dialog is closed first so it does not outlive
	 * the activity that finish() ends. If starting viewbill throws, a toast is shown and this
	 * screen stays open.
	 */
	@Override
	public void processFinishRS1(String XMLFromServer) {
		if (progressDialog.isShowing()) progressDialog.dismiss();
		
		try {
			vbxml = XMLFromServer;
			Intent intent = new Intent(this, viewbill.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);		
			finish();

		} catch (Exception e) {
			Toast.makeText(readserv.this, "Connectivity error.",
					Toast.LENGTH_SHORT).show();
		}

	}

}
