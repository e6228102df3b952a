/*
 * Shows the service agreement from its layout, with only a back button that closes the screen;
 * nothing is passed in or returned.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

/**
 * 服务协议
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No setResult is called, so a caller waiting for a result gets RESULT_CANCELED.
				finish();
			}
		});
	}
}
