/*
 * Background task that makes sure a folder named arg[0] exists under external storage and returns
 * a one-entry profile XML built from arg[1] to arg[3].
 */
package com.app.mproto3;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

public class createprofile extends AsyncTask<String,Void,String>{

	@Override
	protected String doInBackground(String... arg) {
		File folder = new File(Environment.getExternalStorageDirectory(),arg[0]);
		if (!folder.exists()) {
		    folder.mkdirs();
		}
		String prof="<?xml version=\"1.0\"?><profile><prof id=\""+arg[1]+"\"><param1>"+arg[2]+"</param1>"+
				"<param2>"+arg[3]+"</param2></prof></profile>";
		return prof;
	}

}
