/*
 * Shows one order passed in under the send extra: sender, receiver, item, company, order number, a
 * relative time and a CODE_128 barcode of the order number. onCreate reads the order before
 * initView fills every view from it. The bottom bar opens LocationActivity, and the close button
 * finishes the screen.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.synonia.huodaole.entity.SendExpress;
import com.synonia.huodaole.util.DipAndPxChange;
import com.synonia.huodaole.util.TimeUtils;

public class SendDetailActivity extends Activity {

	/**
	 * Opaque black in ARGB. Pixels left unset stay 0, which is fully transparent.
	 */
	private static final int BLACK = 0xff000000;

	private Button buttonClose;
	private SendExpress sendExpress;
	private TextView textSendName, textSendPhone, textSendCity, textSendAddress;
	private TextView textReceiveName, textReceivePhone, textReceiveCity,
			textReceiveAddress;
	private TextView textBarCode, textTime;
	private ImageView imageBarcode;
	private LinearLayout layoutBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_senddetail);
		sendExpress = (SendExpress) getIntent().getSerializableExtra("send");
		initView();
	}

	private void initView() {
		textBarCode = (TextView) findViewById(R.id.text_barcode);
		textTime = (TextView) findViewById(R.id.text_time);
		imageBarcode = (ImageView) findViewById(R.id.image_barcode);

		textReceiveName = (TextView) findViewById(R.id.text_receivename);
		textReceivePhone = (TextView) findViewById(R.id.text_receivephone);
		textReceiveCity = (TextView) findViewById(R.id.text_receivecity);
		textReceiveAddress = (TextView) findViewById(R.id.text_receiveaddress);

		textSendName = (TextView) findViewById(R.id.text_sendname);
		textSendPhone = (TextView) findViewById(R.id.text_sendphone);
		textSendCity = (TextView) findViewById(R.id.text_sendcity);
		textSendAddress = (TextView) findViewById(R.id.text_sendaddress);
		
		TextView textItem = (TextView) findViewById(R.id.text_item);
		// With no item name, the view keeps its layout text.
		if(sendExpress.getName()!=null){
			textItem.setText("物品名称：" + sendExpress.getName());
		}
		TextView textCompany = (TextView) findViewById(R.id.text_company);
		textCompany.setText("快递公司："+sendExpress.getCompany());

		textBarCode.setText("订单号：" + sendExpress.getOrderNo());
		// 订单号中第 2 到 14 位为下单时间
		String time = sendExpress.getOrderNo();
		// Slices characters 2 to 13 into a date-time string. For an order number starting
		// XX140305102030, this gives 14-03-05 10:20:30. The order number needs at least 14
		// characters.
		String tm = time.substring(2, 4) + "-" + time.substring(4, 6) + "-"
				+ time.substring(6, 8) + " " + time.substring(8, 10) + ":"
				+ time.substring(10, 12) + ":" + time.substring(12, 14);
		String timeinfo = "";
		// If NowDiff throws, timeinfo stays empty and the time label is blank.
		try {
			timeinfo = TimeUtils.NowDiff(tm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		textTime.setText(timeinfo);

		textReceiveName.setText("收件人：" + sendExpress.getReceiver());
		textReceivePhone.setText("电话：" + sendExpress.getRphone());
		textReceiveCity.setText(sendExpress.getRcityName());
		textReceiveAddress.setText(sendExpress.getReceiveAddr());
		// A failed encode leaves the barcode image empty instead of ending the screen.
		try {
			imageBarcode.setImageBitmap(createBarcode(sendExpress.getOrderNo()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		textSendName.setText("寄件人：" + sendExpress.getSender());
		textSendPhone.setText("电话：" + sendExpress.getSphone());
		textSendCity.setText(sendExpress.getScityName());
		textSendAddress.setText(sendExpress.getSendAddr());

		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		// Opens LocationActivity with no extras.
		layoutBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SendDetailActivity.this, LocationActivity.class);
				startActivity(intent);
			}
		});

		buttonClose = (Button) findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}
	
	
	/**
	 * 条形码
	 */
	public Bitmap createBarcode(String str) throws Exception {  
		// The requested size is 400 by 45 dp converted to pixels. The bitmap is built from the
		// matrix's own width and height, whatever the writer returns.
		int wd = DipAndPxChange.dip2px(this, 400);
		int ht = DipAndPxChange.dip2px(this, 45);
		MultiFormatWriter writer = new MultiFormatWriter();  
	    BitMatrix m = writer.encode(str, BarcodeFormat.CODE_128, wd, ht);  
	    int w = m.getWidth();  
	    int h = m.getHeight();  
	    int[] pixels = new int[w*h];  
	    // Row-major fill: bit (x, y) goes to index y * w + x, so in a matrix 3 wide, (1, 2) lands
	    // at 7.
	    for (int y = 0; y < h; y++) {  
	        for (int x = 0; x < w; x++) {  
	            if (m.get(x, y))  
	                pixels[y * w + x] = BLACK;  
	        }  
	    }  
	    
	    Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);  
	    bm.setPixels(pixels, 0, w, 0, 0, w, h);  
	    return bm;  
	}
	
	
}
