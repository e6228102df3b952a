/*
 * Shows one tracking result passed in as the serializable extra "barCode". The header holds the
 * company icon and name, the barcode, the state and a time, and the trace entries fill a list
 * through BarcodeDetailAdapter. Logic maps the company spelling to an icon resource and the status
 * to display text.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synonia.huodaole.adapter.BarcodeDetailAdapter;
import com.synonia.huodaole.entity.SendPackage;
import com.synonia.huodaole.logic.Logic;

/**
 * 快递跟踪详情：extra "barCode" 为查询结果
 */
public class BarcodeDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_barcodedetail);
		// The caller must always put a SendPackage under "barCode"; every line below reads from it
		// without a null check.
		SendPackage pack = (SendPackage) getIntent().getSerializableExtra("barCode");

		ImageView imageCompany = (ImageView) findViewById(R.id.ic_company);
		imageCompany.setImageResource(Logic.getCompanyIconBySpell(pack.getCompanySpell()));
		TextView textCompany = (TextView) findViewById(R.id.text_companyname);
		textCompany.setText(pack.getCompanyName());
		TextView textOrderNo = (TextView) findViewById(R.id.text_orderNo);
		textOrderNo.setText(pack.getBarcode());
		TextView textState = (TextView) findViewById(R.id.text_state);
		// getBarCodeState receives the TextView itself as well as the status, and its returned
		// text is then set on that same view.
		textState.setText(Logic.getBarCodeState(this, textState, pack.getStatus()));
		TextView textTime = (TextView) findViewById(R.id.text_time);
		// The header time is the first entry's time; with a null or empty list the layout's text
		// stays.
		if (pack.getData() != null && pack.getData().size() > 0) {
			textTime.setText(pack.getData().get(0).getTime());
		}
		ListView listExpress = (ListView) findViewById(R.id.list_express);
		// The adapter gets the same list, which may be null or empty, together with the status.
		listExpress.setAdapter(new BarcodeDetailAdapter(this, pack.getData(), pack.getStatus()));

		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
