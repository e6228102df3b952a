/*
 * Collects what a send-express order needs: a sender address, a receiver city and a courier
 * company. Each is chosen on another screen opened with startActivityForResult, and
 * onActivityResult writes the pick into send or a TextView. On submit, the order is built from the
 * displayed texts and sent by SendExpressDao.insertSendExpress on a worker thread. The reply is
 * stored in boResult and handed to the main thread through myHandler. If no user is logged in,
 * submit opens LoginActivity and only refreshes user when it returns. The user must then tap
 * submit again.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synonia.huodaole.bo.SendExpressDao;
import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.entity.Address;
import com.synonia.huodaole.entity.BoResult;
import com.synonia.huodaole.entity.SendExpress;
import com.synonia.huodaole.entity.User;

public class HomeSendActivity extends Activity {
	private Button buttonSubmit;
	private TextView textCompany;
	private RelativeLayout layoutReceive;
	private RelativeLayout layoutCompany;
	private LinearLayout layoutSend;
	private LinearLayout layoutSendNull;
	
	private TextView textSendPhone;
	private TextView textSendName;
	private TextView textSendCity;
	private TextView textSendAddress;
	private TextView textReceiveCity;
	
	private ProgressDialog dlg;
	/**
	 * sendExpress is filled on the main thread before the worker starts, and boResult is written
	 * by the worker before it posts msg_dateget.
	 */
	private SendExpress sendExpress;
	private User user;
	private BoResult boResult;
	private Address send;//选中的发件人地址
	
	// 首先定义一个int 值作为消息的区分标记.  
	private int msg_dateget = 1;  
	/**
	 * Handler codes: msg_dateget means the insert call returned (success or not), and msg_dateErr
	 * means it threw.
	 */
	private int msg_dateErr = 10;
	// 然后定义一个Handler对象   
	private Handler myHandler = new Handler() {   
	           // The Handler is built on the main thread, so showData and the toasts run where
	           // views may be touched.
	           public void handleMessage(Message msg) {  
	            // 此处可以根据msg的what区分是哪个线程返回的消息.   
	            if(msg.what==msg_dateget){   
	            	showData();
	            }else if(msg.what == msg_dateErr){
	            	dlg.dismiss();
	            	Toast.makeText(HomeSendActivity.this, "很抱歉，订单提交失败，请检查网络", Toast.LENGTH_LONG).show();
	            }
	     
	        }   
	};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_homesend);
		
		// With no current user, send stays null and updateSend shows the empty-sender layout.
		MyApplication app = (MyApplication)getApplicationContext();
    	user = app.getCurrentUser();
		if(user != null){
			// A null return from this lookup has the same effect as having no user.
			send = AddressDB.select(1, 1, user.getUserId(), this);
		}
    	
		initView();
	}
	/**
	 * MainThread 
	 * */
	private void initView(){
		Button buttonClose = (Button)findViewById(R.id.button_back);
		buttonClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		layoutSend = (LinearLayout)findViewById(R.id.layout_sendout);
		layoutSendNull = (LinearLayout)findViewById(R.id.layout_sendnull); 
		
		layoutReceive = (RelativeLayout)findViewById(R.id.layout_receive);
		layoutReceive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeSendActivity.this, CityActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		textSendName = (TextView)findViewById(R.id.text_sendname);
		textSendPhone = (TextView)findViewById(R.id.text_sendphone);
		textSendCity = (TextView)findViewById(R.id.text_sendcity);
		textSendAddress = (TextView)findViewById(R.id.text_sendaddress);
		textReceiveCity = (TextView)findViewById(R.id.text_receivecity);
		
		buttonSubmit = (Button)findViewById(R.id.button_submit);
		// Validation order is sender, then receiver city, then company. textCompany is assigned
		// further down in initView, and is read only when this listener fires, by which time it is
		// set.
		buttonSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(send == null){
					Toast.makeText(HomeSendActivity.this, "请选择寄件人信息", Toast.LENGTH_LONG).show();
				}else if("".equals(textReceiveCity.getText().toString())){
					Toast.makeText(HomeSendActivity.this, "请选择收件人城市", Toast.LENGTH_LONG).show();
				}else if("".equals(textCompany.getText().toString().trim())){
					Toast.makeText(HomeSendActivity.this, "请选择快递公司", Toast.LENGTH_LONG).show();
				}else{
					getData();
				}
				
			}
		});
		
		layoutCompany = (RelativeLayout)findViewById(R.id.layout_company);
		layoutCompany.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeSendActivity.this, CompanyActivity.class);
				startActivityForResult(intent, 4);
			}
		});
		textCompany = (TextView)findViewById(R.id.text_company);
		
		TextView textSelfSend = (TextView)findViewById(R.id.text_selfsend);
		textSelfSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Self-send replaces this screen: the new activity is started and this one
				 // finished, so no result comes back here.
				 Intent intent = new Intent();
				 intent.setClass(HomeSendActivity.this, SendAddActivity.class);
				 startActivity(intent);
				 finish();
			}
		});
		// Runs last because it writes into the sender TextViews found above.
		updateSend();
	}

	/**
	 * Switches between the sender block and the empty placeholder. Each call installs a fresh
	 * click listener, and the listener reads send when clicked, so it always refers to the latest
	 * address.
	 */
	private void updateSend() {
		if(send == null){//无寄件人地址
			layoutSend.setVisibility(View.GONE);
			layoutSendNull.setVisibility(View.VISIBLE);
			layoutSendNull.setClickable(true);
			layoutSendNull.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(HomeSendActivity.this, AddressSendAddActivity.class);
					startActivityForResult(intent, 0);
				}
			});
		}else{//有寄件人地址
			layoutSend.setVisibility(View.VISIBLE);
			layoutSendNull.setVisibility(View.GONE);
			textSendName.setText(send.getName());
			textSendPhone.setText(send.getPhone());
			textSendCity.setText(send.getCity());
			textSendAddress.setText(send.getAddress());
			layoutSend.setClickable(true);
			layoutSend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(HomeSendActivity.this, AddressMyListActivity.class);
					intent.putExtra("type", 1);
					// The current address id goes to the list screen, and the chosen address
					// returns under request code 1.
					intent.putExtra("selectId", send.getId());
					startActivityForResult(intent, 1);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases 0 and 1 both expect a Serializable "address" extra. A result other than RESULT_OK
		// leaves every field as it was.
		switch(requestCode){
		case 0://由新增寄件人地址页面返回
			if(resultCode==RESULT_OK){
				send = (Address) data.getExtras().getSerializable("address");
				updateSend();
			}
			break;
		case 1://由地址列表页面返回
			if(resultCode==RESULT_OK){
				send =(Address) data.getExtras().getSerializable("address");
				updateSend();
			}
			break;
		case 2://离开选择城市界面 ，2
			if(resultCode==RESULT_OK){
				String cityName = data.getExtras().getString("cityName");
				textReceiveCity.setText(cityName);//设置收货人城市
			}
			break;
		case 4://离开选择快递公司界面 ，4
			if(resultCode==RESULT_OK){
				Bundle bundle = data.getExtras();
				textCompany.setText( bundle.getString("companyName") );
			}
			break;
		case 5://登陆，返回
			// Only user is refreshed here; the order is not resubmitted automatically.
			if(resultCode==RESULT_OK){
				MyApplication app = (MyApplication)getApplicationContext();
		    	user = app.getCurrentUser();
			}
			break;
		}
	}
	private void getData(){
		if(user == null){
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
		    intent.setClass(HomeSendActivity.this, LoginActivity.class);
		    startActivityForResult(intent, 5);
		}else{
			// Built from the TextView contents, not from the send object, so the order carries
			// exactly what is on screen.
			sendExpress = new SendExpress();
			sendExpress.setSender(textSendName.getText().toString());
			sendExpress.setSphone(textSendPhone.getText().toString());
			sendExpress.setScityName(textSendCity.getText().toString());
			sendExpress.setSendAddr(textSendAddress.getText().toString());
			sendExpress.setRcityName(textReceiveCity.getText().toString());
			sendExpress.setUserId(user.getUserId());
			sendExpress.setCompany(textCompany.getText().toString());
			sendExpress.setType(2);
			
			dlg = new ProgressDialog(this);
	    	dlg.setMessage("请稍候，正在提交订单...");
	    	dlg.show();
			// The dialog is shown before the thread starts, so either handler branch can dismiss
			// it.
			new Thread(){
				@Override
				public void run(){
					Message ms = new Message();  
					try {
						boResult = SendExpressDao.insertSendExpress(sendExpress);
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

	private void showData() {
		if(boResult.getCode() == 0){
			Toast.makeText(HomeSendActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
			MyApplication app = (MyApplication)getApplicationContext();
	        // Sets the flag at index 2 of the application-wide update array, which outlives this
	        // activity.
	        app.getUpdateArray().set(2, true);
			finish();
		}else{
			Toast.makeText(HomeSendActivity.this, "订单提交失败，"+ boResult.getMessage(), Toast.LENGTH_LONG).show();
		}
		// finish() only schedules teardown, so the dialog can still be dismissed after it in both
		// branches.
		dlg.dismiss();
	}
}
