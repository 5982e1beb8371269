package com.app.mproto3;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Posts param1 (telno), param2 (cano) and param3 (billno) to arg0[0] and passes the joined
 * response lines, or null, to delegate.processFinishVB.
 */
public class senderviewbill extends AsyncTask<String, Void, String> {
	Context context ;
	public AsyncResponseviewbill delegate=null;

	senderviewbill(Context c){
		context = c;
		}    
	@Override
	protected String doInBackground(String... arg0) {
		// Same request as senderreadserv: arg0[1..3] go out as param1..param3.
		return senderreadserv.post(arg0);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// delegate must be set before execute.
		delegate.processFinishVB(result);
	}
}
