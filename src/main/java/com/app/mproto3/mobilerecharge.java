/*
 * Lets the user pick one of two recharge screens; each button starts its activity with
 * FLAG_ACTIVITY_CLEAR_TOP, so if that screen is already in the task, the activities above it are
 * cleared rather than a second copy being stacked.
 */
package com.app.mproto3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class mobilerecharge extends Activity {

	Button billdeskpay,paytmpay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilerecharge);
		
		billdeskpay = (Button)findViewById(R.id.billdeskpay);
		paytmpay = (Button)findViewById(R.id.paytmpay);
		
		
		billdeskpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		Intent i = new Intent(mobilerecharge.this,billdeskrecharge.class);
	    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(i);
			}
		});
		
		paytmpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		Intent i = new Intent(mobilerecharge.this,paytmrecharge.class);
	    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(i);
			}
		});
		
	}

}
