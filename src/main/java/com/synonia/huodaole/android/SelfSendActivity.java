/*
 * Shows the address and the list of machines passed in the Intent. Tapping a machine opens
 * MapActivity for it. The self-send and home-pickup controls each open their screen and finish
 * this one, and the back text only finishes it.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synonia.huodaole.adapter.MapAdapter;
import com.synonia.huodaole.entity.Machine;

import java.util.ArrayList;
import java.util.List;

public class SelfSendActivity extends Activity {
	//上门取件文字按钮及地址文本
	private TextView textHome,textAddress;
	//就近寄件按钮
	private Button buttonSelfSend;

	//定义ListView及其适配器和数据源
	private ListView listMachine;
	private MapAdapter machineAdapter;
	/**
	 * Replaced in onCreate by the "machineList" extra before initView runs, so the adapter and the
	 * click handler both use the passed list.
	 */
	private List<Machine> machineList=new ArrayList<Machine>();
	
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selfsend);
		// Unchecked cast: the extra must be a serialized List of Machine.
		machineList=(List<Machine>)getIntent().getSerializableExtra("machineList");
		address=getIntent().getStringExtra("address");
		initView();
	}
	
	private void initView(){
		textAddress=(TextView)findViewById(R.id.text_location);
		textAddress.setText(address);
		//提交就近寄件
		buttonSelfSend=(Button)findViewById(R.id.button_selfsend);
		buttonSelfSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SelfSendActivity.this, SendAddActivity.class);
				startActivity(intent);
				// Finishing here means Back from the next screen skips this one.
				finish();
			}
		});
		//上门取件
		textHome=(TextView)findViewById(R.id.text_homesend);
		textHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SelfSendActivity.this, HomeSendActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//选择机器
		initList();
		TextView textBack=(TextView)findViewById(R.id.button_back);
		textBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initList(){
		listMachine=(ListView)findViewById(R.id.list_machine);
		machineAdapter=new MapAdapter(this, machineList);
		listMachine.setAdapter(machineAdapter);
		listMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same list the adapter displays, so the tapped row and this
				// Machine match.
				Machine machine=machineList.get(position);
				Intent intent=new Intent();
				intent.setClass(SelfSendActivity.this, MapActivity.class);
				intent.putExtra("machine", machine);
				startActivity(intent);
			}
		});
	}
}
