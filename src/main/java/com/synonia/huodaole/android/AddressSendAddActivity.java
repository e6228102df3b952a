/*
 * Form for creating or editing a sender address, always stored as type 1. When an "address" extra
 * is passed, its fields prefill the form and saving updates that row by id; otherwise saving
 * inserts a new row. The city text is filled from CityActivity under request code 4. A click on
 * finish runs checkValid and then saveSend. saveSend writes to AddressDB, marks slot 3 of the
 * application's update array, returns the saved Address with RESULT_OK and finishes.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.entity.Address;
import com.synonia.huodaole.entity.User;

public class AddressSendAddActivity extends Activity{
	private TextView textFinish;
	private Button buttonBack;
	private Address address;
	private int type;
	private EditText editName,editPhone,editAddress;
	private TextView textCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addrsendadd);
        // A null extra puts the form in add mode; a non-null one edits that address.
        address = (Address)getIntent().getSerializableExtra("address");
        // Fixed at 1 (sender); used both for the state lookup and for the insert.
        type = 1;
        initView();
	}
	
	private void initView(){
		editName = (EditText)findViewById(R.id.edit_name);
		editPhone = (EditText)findViewById(R.id.edit_phone);
		editAddress = (EditText)findViewById(R.id.edit_address);
		textCity = (TextView)findViewById(R.id.text_city);
		if(address!=null){
			editName.setText(address.getName());
			editPhone.setText(address.getPhone());
			editAddress.setText(address.getAddress());
			textCity.setText(address.getCity());
		}
		
		buttonBack = (Button)findViewById(R.id.button_close);
		textFinish = (TextView)findViewById(R.id.text_finish);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textFinish.setClickable(true);
		textFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkValid()){
					saveSend();
				}
			}
		});
		textCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddressSendAddActivity.this, CityActivity.class);
				// Request code 4 pairs with the case in onActivityResult.
				startActivityForResult(intent, 4);
			}
		});
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only request 4 with RESULT_OK sets the city; on success the data intent is expected to
        // hold a "cityName" extra.
        switch (requestCode) {  
        case 4:  
		    if (resultCode == RESULT_OK) {		        
		        // 选择城市的结果
		        String cityName = data.getExtras().getString("cityName");
		        textCity.setText(cityName);
		    }
		    break;  
        default:
        	break;
        }  
    }  
	
	
	private void saveSend(){
		MyApplication app = (MyApplication)getApplicationContext();
		int uid = 0;
		User user = app.getCurrentUser();
		if(user!=null)
			uid = user.getUserId();
		// Add mode looks for this user's type-1 address with state 1. If there is none the new row
		// gets state 1, else 0. So the user's first sender address is stored with state 1.
		if(address == null){
			int curState = 0;
			Address addr = AddressDB.select(type, 1,uid, AddressSendAddActivity.this);
			if(addr == null)
				curState = 1;
			AddressDB.insert(editName.getText().toString().trim(), editPhone.getText().toString().trim(), textCity.getText().toString().trim(), editAddress.getText().toString().trim(), type,curState, uid, this);
			// Mirrors the inserted values for the caller; no id is set, as insert's return value
			// is not read.
			address = new Address();
			address.setName(editName.getText().toString().trim());
			address.setPhone(editPhone.getText().toString().trim());
			address.setCity(textCity.getText().toString().trim());
			address.setAddress(editAddress.getText().toString().trim());
			address.setState(curState);
			address.setType(type);
			address.setUserid(uid);
		}
		else{
			// Edit mode rewrites only name, phone, city and address; state, type and user id stay
			// as they were.
			AddressDB.update(address.getId(),editName.getText().toString().trim(), editPhone.getText().toString().trim(), textCity.getText().toString().trim(), editAddress.getText().toString().trim(), this);
			address.setName(editName.getText().toString().trim());
			address.setPhone(editPhone.getText().toString().trim());
			address.setCity(textCity.getText().toString().trim());
			address.setAddress(editAddress.getText().toString().trim());
		}
		
		Toast.makeText(AddressSendAddActivity.this, "信息保存成功", Toast.LENGTH_LONG).show();
		// Needs the application's update array to have at least four entries, or List.set throws.
		app.getUpdateArray().set(3,true);
		Intent intent = new Intent(AddressSendAddActivity.this, MainActivity.class);
		// The caller reads the saved Address from the "address" extra of the result.
		intent.putExtra("address", address);	
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Checks name, phone, city, then address. The first blank field, counting whitespace-only as
	 * blank, gets a toast and focus, and the method returns false.
	 */
	private boolean checkValid(){
		if("".equals(editName.getText().toString().trim())){
			Toast.makeText(AddressSendAddActivity.this, "寄件人不能为空", Toast.LENGTH_LONG).show();	
			editName.requestFocus();
		}
		else if("".equals(editPhone.getText().toString().trim())){
			Toast.makeText(AddressSendAddActivity.this, "寄件人电话不能为空", Toast.LENGTH_LONG).show();	
			editPhone.requestFocus();
		}
		else if("".equals(textCity.getText().toString().trim())){
			Toast.makeText(AddressSendAddActivity.this, "寄件人所在城市不能为空", Toast.LENGTH_LONG).show();	
			textCity.requestFocus();
		}
		else if("".equals(editAddress.getText().toString().trim())){
			Toast.makeText(AddressSendAddActivity.this, "寄件人地址不能为空", Toast.LENGTH_LONG).show();	
			editAddress.requestFocus();
		}
		else
			return true;
		return false;
	}
}
