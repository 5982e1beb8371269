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
	static String telno, cano;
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

		progressDialog = new ProgressDialog(this);

		String xmlfromreader = initscreen.rsxml;
		String xml = initscreen.rsxml;

		try {
			String[] data = gettelno(xmlfromreader);
			String[] data2 = getcano(xml);
			// Either array being empty means no service is listed, which leads to the add-service
			// screen. A null rsxml or a missing parser ends up in the catch below.
			if (data.length != 0 && data2.length != 0) {
				serviceList.setAdapter(new dataListAdapter(data, data2));
			} else {
				messageText.setText("No service to display.\n"
						+ "If you have not attached any service to your profile yet,add one from \"Add Service\" option in Menu.");
				detailText.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(this,addservice.class);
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView title = (TextView) arg1.findViewById(R.id.title);
				TextView dis = (TextView) arg1.findViewById(R.id.detail);
				String t = title.getText().toString();
				String b = dis.getText().toString();

				senderreadserv obj = new senderreadserv(readserv.this);
				progressDialog.setMessage("Fetching details..");
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling the task means no result comes back through the delegate, so
						// the dialog has to be closed here.
						obj.cancel(true);// cancel async task
						dialog.dismiss();
					}
				});
				progressDialog.show();
				obj.delegate = readserv.this;
				// These statics hold the tapped row so other screens can read them once the
				// request returns. They are overwritten on every tap.
				telno = t;
				cano = b;
				// The URL, telno and cano go in as varargs in this order. The result comes back
				// through processFinishRS1 on this activity.
				obj.execute("https://billing.example/mobapp/andbill.asp",
						t, b);

			}
		});

	}

	String[] gettelno(String xml) {
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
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
		List<NameValuePair> p1;
		p1 = new ArrayList<NameValuePair>();
		int c = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
			} else if (eventType == XmlPullParser.END_TAG) {
			} else if (eventType == XmlPullParser.TEXT) {
				String p = "n" + c;
				p1.add(new BasicNameValuePair(p, xpp.getText()));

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

		// Text nodes are read as pairs: the odd positions (1, 3, 5, ...) are kept as telno. With 5
		// text nodes, 5/2 = 2 entries come from indexes 1 and 3, and the last node is dropped.
		String[] data = new String[p1.size() / 2];
		int a = 1;
		for (int s = 0; s < p1.size() / 2; s++) {

			data[s] = p1.get(a).getValue();// store telno
			a = a + 2;

		}
		return data;
	}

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
		List<NameValuePair> p1;
		p1 = new ArrayList<NameValuePair>();
		int c = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
			} else if (eventType == XmlPullParser.END_TAG) {
			} else if (eventType == XmlPullParser.TEXT) {
				String p = "n" + c;
				p1.add(new BasicNameValuePair(p, xpp.getText()));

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
		// and data[s] lines up with data2[s]. Any whitespace-only text between tags is counted too
		// and shifts every pair.
		String[] data2 = new String[p1.size() / 2];
		int a = 0;
		for (int s = 0; s < p1.size() / 2; s++) {

			data2[s] = p1.get(a).getValue();// store cano
			a = a + 2;

		}
		return data2;
	}

	class dataListAdapter extends BaseAdapter {
		String[] Title = null;
		String[] Detail = null;
		int[] imge = null;

		dataListAdapter() {
		}

		public dataListAdapter(String[] Title, String[] Detail) {
			this.Title = Title;
			this.Detail = Detail;

		}

		@Override
		public int getCount() {
			// Title and Detail come from the pair split, so they have the same length. Only Title
			// sets the count.
			return Title.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup parent) {
			// The recycled view is discarded, so a new row is inflated every time. Layouts differ
			// above and below SDK 17.
			arg1 = null;
			LayoutInflater inflater = getLayoutInflater();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
				arg1 = inflater.inflate(R.layout.custom, parent, false);
			else
				arg1 = inflater.inflate(R.layout.custom_lower, parent, false);
			TextView title = (TextView) arg1.findViewById(R.id.title);
			TextView d = (TextView) arg1.findViewById(R.id.detail);
			title.setText(Title[arg0]);
			d.setText(Detail[arg0]);
			return arg1;
		}

	}

	/**
	 * The only button closes the activity, so retrying means opening this screen again.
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

	@Override
	public void processFinishRS1(String XMLFromServer) {
		if (progressDialog.isShowing()) progressDialog.dismiss();
		
		try {
			// The reply is kept in a static for viewbill to read after this activity finishes. It
			// is stored even when the request failed and the reply is null.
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
