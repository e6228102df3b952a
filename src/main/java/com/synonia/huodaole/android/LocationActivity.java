/*
 * Lists nearby pickup machines. The location client reports a position, the address or coordinates
 * go into the map area, and a worker thread asks MachineDao for machines near those coordinates.
 * The worker stores its list in listTemp and posts a message to myHandler, which copies the list
 * into machineList on the main thread and refreshes the adapter. The list the adapter sees
 * therefore changes only on that thread. Tapping a row opens MapActivity with that machine.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.synonia.huodaole.adapter.MapAdapter;
import com.synonia.huodaole.bo.MachineDao;
import com.synonia.huodaole.entity.Machine;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近网点：按当前位置列出网点，点击查看位置
 */
public class LocationActivity extends Activity {

	private LocationClient mLocClient;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled rather than replaced.
	 */
	private List<Machine> machineList = new ArrayList<Machine>();
	/**
	 * Written by the worker thread and read by the handler only after its message arrives.
	 */
	private List<Machine> listTemp;
	private MapAdapter machineAdapter;
	private TextView textMap;

	/**
	 * Message codes shared by the worker and the handler: 1 for data, 10 for a failure.
	 */
	private int msg_dateget = 1;
	private int msg_dateErr = 10;

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler delivers
	 * to that thread's looper.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == msg_dateget) {
				machineList.clear();
				// Refills the adapter's own list; a result with no machines leaves the list empty.
				machineList.addAll(listTemp);
				machineAdapter.notifyDataSetChanged();
			} else if (msg.what == msg_dateErr) {
				Toast.makeText(LocationActivity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location);
		textMap = (TextView) findViewById(R.id.bmapsView);
		ListView listMachine = (ListView) findViewById(R.id.list_machine);
		machineAdapter = new MapAdapter(this, machineList);
		listMachine.setAdapter(machineAdapter);
		listMachine.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(LocationActivity.this, MapActivity.class);
				// Machine is Serializable, so it travels as an extra and MapActivity reads it back
				// under "machine".
				intent.putExtra("machine", machineList.get(position));
				startActivity(intent);
			}
		});
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// A null location shows the failure text and starts no lookup.
				if (location == null) {
					textMap.setText("定位失败");
					return;
				}
				// Shows the address string when the location has one, else the raw coordinates.
				textMap.setText(location.hasAddr() ? location.getAddrStr() : "纬度 "
						+ location.getLatitude() + "  经度 " + location.getLongitude());
				// Each report with a location starts a new worker thread, so several reports give
				// several lookups. Each result replaces the list when its message arrives.
				getData(location.getLatitude(), location.getLongitude());
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		mLocClient.requestLocation();
	}

	private void getData(final double latitude, final double longitude) {
		new Thread() {
			public void run() {
				Message ms = new Message();
				try {
					// Runs off the main thread. Any exception becomes code 10 and leaves listTemp
					// as it was.
					listTemp = MachineDao.getCityMachineByKey(latitude, longitude);
					ms.what = msg_dateget;
				} catch (Exception e) {
					ms.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(ms);
			}
		}.start();
	}
}
