/*
 * Shows a non-cancellable progress dialog and starts senderbilldownload, passing the URL, telno,
 * cano and billno. When the result arrives, it dismisses the dialog and either reports a
 * connectivity error or opens the saved PDF in a viewer. Every path through processFinish1 ends in
 * finish.
 */
package com.app.mproto3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Started by viewbill's "Download Bill as PDF" with viewbill.billno set: downloads that bill of
 * readserv's service to mtnl/<billno>unpaid.pdf and opens it through the FileProvider.
 */
public class unpaidpdf extends Activity implements AsyncResponseGetHtml {
	ProgressDialog downloadProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadProgress=new ProgressDialog(this);
		// The static fields readserv.telno, readserv.cano and viewbill.billno are read as they
		// stand when this screen is created.
		downloadProgress.setMessage("Downloading bill no-"+viewbill.billno+" of landline-"+readserv.telno);
		downloadProgress.setCancelable(false);
		downloadProgress.show();
		senderbilldownload sender=new senderbilldownload(this);
		sender.delegate=this;
		sender.execute("https://billing.example/mobapp/viewbillmob.asp",readserv.telno,readserv.cano,viewbill.billno);
	}

	@Override
	public void processFinish1(String result) {
		// The isShowing check keeps the dismiss from running on a dialog that is no longer shown.
		if(downloadProgress.isShowing())
		{
			downloadProgress.dismiss();
		}
		// A null result means the download failed, so no file is opened.
		if(result==null)
		{
			Toast.makeText(this,"Connectivity error.",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try
		{
			// For example, billno 7002 gives the file 7002unpaid.pdf in the folder under external
			// storage.
			File file=new File(Environment.getExternalStorageDirectory()+"/mtnl/"+viewbill.billno+"unpaid.pdf");
			// FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
			// provider's configured paths. That exception reaches the generic catch below, which
			// shows "Error".
			Uri path=FileProvider.getUriForFile(this,"com.app.mproto3.provider",file);
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(path);
			// This flag grants read access on the content URI, so the viewer app can open the
			// file.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(this,"No Application available to view PDF",Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			Toast.makeText(this,"Error",Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
