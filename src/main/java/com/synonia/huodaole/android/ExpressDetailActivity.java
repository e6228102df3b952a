/*
 * Shows one parcel's details from the serializable extra "order". It fills in the company, the
 * barcode, the state text and style from Logic, the pickup code, the box and address, and the
 * creation time. The back button closes the screen.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.logic.Logic;
import com.synonia.huodaole.util.TimeUtils;

/**
 * 快件详情：extra "order"
 */
public class ExpressDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_expressdetail);
		// The extra must be present, since every line below reads from it.
		Order order = (Order) getIntent().getSerializableExtra("order");

		((TextView) findViewById(R.id.text_company)).setText("快递公司：" + order.getExpressCorpName());
		((TextView) findViewById(R.id.text_info1)).setText("快递单号：" + order.getBarCode());
		TextView textState = (TextView) findViewById(R.id.text_info2);
		// The state must be set, because intValue unboxes it before Logic maps it to text.
		textState.setText("状态：" + Logic.getUserOrderState(order.getState().intValue()));
		// updateOrderView receives the same boxed state and the view just filled.
		Logic.updateOrderView(this, order.getState(), textState);
		((TextView) findViewById(R.id.text_info3)).setText("取件验证码：" + order.getVerifyCode());
		((TextView) findViewById(R.id.text_info4)).setText("箱号：" + order.getBoxNo() + "  " + order.getAddress());
		// The time line is filled only when there is a creation time; otherwise text_info5 keeps
		// its layout text.
		if (order.getCreateTime() != null) {
			((TextView) findViewById(R.id.text_info5)).setText("时间："
					+ TimeUtils.dateToString(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
