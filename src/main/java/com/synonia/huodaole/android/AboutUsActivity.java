/*
 * Shows the about screen. The version text comes from the package manager's record for this app's
 * own package, and the back button closes the screen.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 关于我们：显示当前版本
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		TextView textVersion = (TextView) findViewById(R.id.about_version_code);
		try {
			// If the lookup fails, the trace is printed and the text keeps whatever the layout
			// gave it.
			textVersion.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Finishing without setResult leaves any caller with RESULT_CANCELED.
				finish();
			}
		});
	}
}
