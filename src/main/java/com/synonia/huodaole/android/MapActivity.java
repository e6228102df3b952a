/*
 * Shows one machine passed in as the serializable extra "machine": its code as the title, its
 * address with the distance in kilometres, and its latitude and longitude on two lines in the view
 * named bmapsView, which here is a TextView. The back button closes the screen.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.synonia.huodaole.entity.Machine;

/**
 * 网点位置：extra "machine"。地图的位置上显示网点的坐标
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		// The extra must be present, and LocationActivity puts it under this key. A distance of
		// 1.5 shows the address followed by "  1.5千米".
		Machine machine = (Machine) getIntent().getSerializableExtra("machine");
		((TextView) findViewById(R.id.text_title)).setText(machine.getMachineCode());
		((TextView) findViewById(R.id.text_info)).setText(machine.getAddress() + "  "
				+ machine.getDistance() + "千米");
		((TextView) findViewById(R.id.bmapsView)).setText("纬度 " + machine.getLatitude() + "\n经度 "
				+ machine.getLongitude());
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
