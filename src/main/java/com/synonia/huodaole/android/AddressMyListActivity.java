/*
 * Lists the current user's saved addresses of one type and returns a tapped address to the caller.
 * The "type" extra picks the title and the add screen: 1 opens AddressSendAddActivity, 2 opens
 * AddressReceiveAddActivity. The list is reloaded from AddressDB in every onResume, so it
 * refreshes after returning from an add screen. With no current user in MyApplication, user id 0
 * is used.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synonia.huodaole.adapter.AddressAdapter;
import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.entity.Address;
import com.synonia.huodaole.entity.User;

import java.util.ArrayList;
import java.util.List;

public class AddressMyListActivity extends Activity{
	private User user;
	private List<Address> addressList;
	private ListView listAddress;
	private int type, selectId;
	private AddressAdapter addressAdapter;
	private TextView textNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addrmylist);
		// Both extras default to -1; selectId goes to the adapter and type selects both the query
		// and the add screen.
		selectId = getIntent().getIntExtra("selectId", -1);
		type = getIntent().getIntExtra("type", -1);
		MyApplication app = (MyApplication) getApplicationContext();
		user = app.getCurrentUser();
		initView();
	}

	private void initView() {
		textNull = (TextView) findViewById(R.id.text_null);
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		// Any type other than 1 gets the receiver title, but only types 1 and 2 make the add
		// button open a screen.
		if (type == 1)
			textTitle.setText("我的地址");
		else
			textTitle.setText("收件人地址");

		Button buttonBack = (Button) findViewById(R.id.button_close);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button buttonAdd = (Button) findViewById(R.id.button_add);
		buttonAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					Intent intent = new Intent();
					intent.setClass(AddressMyListActivity.this, AddressSendAddActivity.class);
					intent.putExtra("type", type);
					// No onActivityResult is defined here; the new address appears because
					// onResume reloads the list.
					startActivityForResult(intent,0);
				} else if (type == 2) {
					Intent intent = new Intent();
					intent.setClass(AddressMyListActivity.this, AddressReceiveAddActivity.class);
					intent.putExtra("type", type);
					startActivityForResult(intent,0);
				}
			}
		});

		listAddress = (ListView) findViewById(R.id.list_address);
		// The adapter keeps this same list instance; updateData refills it in place, so
		// reassigning the field would detach the adapter.
		addressList = new ArrayList<Address>();
		int uid = 0;
		if(user!=null)
			uid = user.getUserId();
		// The user id is fixed here from the user read in onCreate.
		addressAdapter = new AddressAdapter(AddressMyListActivity.this, addressList, selectId,uid);
		listAddress.setAdapter(addressAdapter);
		listAddress.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AddressMyListActivity.this, MainActivity.class);
				// setResult delivers to whichever activity started this one; the component named
				// in the intent does not route it.
				intent.putExtra("address", addressList.get(position));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Loading before super.onResume fills the list on first display and on each return from an
		// add screen.
		updateData();
		super.onResume();
	}

	/**
	 * 更新
	 */
	private void updateData() {
		int uid = 0;
		if(user!=null)
			uid = user.getUserId();
		List<Address> addr = AddressDB.selectList(type, uid, this);
		// Only a non-empty query result replaces the list contents; otherwise the list is hidden
		// and the empty-state text shown.
		if (addr != null && addr.size() > 0) {
			addressList.clear();
			addressList.addAll(addr);
			addressAdapter.notifyDataSetChanged();
			listAddress.setVisibility(View.VISIBLE);
			textNull.setVisibility(View.GONE);
		} else {
			listAddress.setVisibility(View.GONE);
			textNull.setVisibility(View.VISIBLE);
		}
	}
}
