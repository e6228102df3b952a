/*
 * Shows a read-only summary of an order passed in under the send extra: its company, the receiver
 * city, the sender city with address, and the sender name with phone. The close button finishes
 * the screen.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.synonia.huodaole.entity.SendExpress;

public class SendHomeDetailActivity extends Activity {

	private Button buttonClose;
	private SendExpress sendExpress;
	private TextView textSend, textCompany, textReceiveCity, textSendAddr;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendhomedetail);
		// initView reads this order directly, so the extra must be present before it runs.
		sendExpress = (SendExpress) getIntent().getSerializableExtra("send");
		initView();
	}

	private void initView() {
		textCompany = (TextView) findViewById(R.id.text_company);
		textCompany.setText("快递公司："+sendExpress.getCompany());

		textReceiveCity = (TextView) findViewById(R.id.text_receivecity);
		textSendAddr = (TextView) findViewById(R.id.text_sendaddr);
		textReceiveCity.setText(sendExpress.getRcityName());
		// City and address are joined with two spaces into one label, as are name and phone below.
		textSendAddr.setText(sendExpress.getScityName()+"  "+ sendExpress.getSendAddr());

		textSend = (TextView) findViewById(R.id.text_send);
		textSend.setText(sendExpress.getSender()+"  "+sendExpress.getSphone());

		buttonClose = (Button) findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

}
