/*
 * Collects a sender address, a receiver address, an item name and a courier company, then submits
 * them as one order on a worker thread. onCreate loads the current user and the default addresses,
 * binds the views, then renders both address panels. Each panel shows either the address or an
 * empty placeholder that opens an add screen. Results from the picker screens come back through
 * onActivityResult, keyed by request code, and replace send, receive, the company label or the
 * user. The worker thread hands its result to myHandler, so UI updates run on the main thread.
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
import android.widget.EditText;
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

/**
 * 寄件添加
 */
public class SendAddActivity extends Activity {

	private Button buttonSubmit;
	private LinearLayout layoutSend, layoutReceive, layoutSendNull,
			layoutReceiveNull;
	private TextView textSendName, textSendPhone, textSendCity,
			textSendAddress;
	private TextView textReceiveName, textReceivePhone, textReceiveCity,
			textReceiveAddress;
	private TextView textCompany;

	private EditText editItem;
	private RelativeLayout layoutCompany;
	/**
	 * The currently chosen addresses. Null means none is set, which shows the empty placeholder
	 * and blocks submission.
	 */
	private Address send, receive;

	private User user;

	private ProgressDialog dlg;
	private SendExpress sendExpress;
	/**
	 * Written by the submit thread and read by showData on the main thread only after myHandler
	 * receives the success message.
	 */
	private BoResult boResult;
	/**
	 * Message codes sent from the submit thread to myHandler: msg_dateget for a call that
	 * returned, msg_dateErr for one that threw.
	 */
	private int msg_dateget = 1;
	private int msg_dateErr = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendadd);
		MyApplication app = (MyApplication) getApplicationContext();
		user = app.getCurrentUser();
		// Addresses must be loaded, and initView must bind the views, before updateView writes
		// into them.
		getDefaultAddress();
		initView();
		updateView();
	}

	private void initView() {
		Button buttonClose = (Button) findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layoutSend = (LinearLayout) findViewById(R.id.layout_send);
		layoutReceive = (LinearLayout) findViewById(R.id.layout_receive);
		layoutSendNull = (LinearLayout) findViewById(R.id.layout_sendnull);
		layoutReceiveNull = (LinearLayout) findViewById(R.id.layout_receivenull);
		textSendName = (TextView) findViewById(R.id.text_sendname);
		textSendPhone = (TextView) findViewById(R.id.text_sendphone);
		textSendCity = (TextView) findViewById(R.id.text_sendcity);
		textSendAddress = (TextView) findViewById(R.id.text_sendaddress);
		textReceiveName = (TextView) findViewById(R.id.text_receivename);
		textReceivePhone = (TextView) findViewById(R.id.text_receivephone);
		textReceiveCity = (TextView) findViewById(R.id.text_receivecity);
		textReceiveAddress = (TextView) findViewById(R.id.text_receiveaddress);

		editItem = (EditText) findViewById(R.id.edit_item);
		buttonSubmit = (Button) findViewById(R.id.button_submit);
		// Checks run in order, so only the first missing piece is reported: sender, then receiver,
		// then company. The company check compares the label against the prompt text, and any
		// other label counts as a chosen company.
		buttonSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (send == null) {
					Toast.makeText(SendAddActivity.this, "请选择寄件人信息",
							Toast.LENGTH_LONG).show();
				} else if (receive == null) {
					Toast.makeText(SendAddActivity.this, "请选择收件人信息",
							Toast.LENGTH_LONG).show();
				}else if("请选择快递公司".equals(textCompany.getText().toString().trim())){
					Toast.makeText(SendAddActivity.this, "请选择快递公司",
							Toast.LENGTH_LONG).show();
				} else {
					getData();
				}

			}
		});

		layoutCompany = (RelativeLayout) findViewById(R.id.layout_company);
		layoutCompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SendAddActivity.this, CompanyActivity.class);
				// Request code 4. onActivityResult copies the returned companyName into
				// textCompany.
				startActivityForResult(intent, 4);
			}
		});
		textCompany = (TextView) findViewById(R.id.text_company);

	}

	private void getDefaultAddress() {
		// Without a logged-in user, the lookups run with user id 0.
		int userId = 0;
		if (user != null) {
			userId = user.getUserId();
		}
		// The first argument is 1 for the sender lookup and 2 for the receiver lookup. Either
		// result may be null, which leaves that panel in its empty state.
		send = AddressDB.select(1,1, userId, this);
		receive = AddressDB.select(2,1,userId, this);
	}

	private void updateView() {
		updateSend();
		updateReceive();
	}

	/**
	 * Called again after each change to send. The placeholder opens AddressSendAddActivity with
	 * request 0. The filled panel opens AddressMyListActivity with type 1 and the current id as
	 * selectId, using request 1. Each call sets the listeners again, replacing the earlier ones.
	 */
	private void updateSend() {
		if (send == null) {
			layoutSend.setVisibility(View.GONE);
			layoutSendNull.setVisibility(View.VISIBLE);
			layoutSendNull.setClickable(true);
			layoutSendNull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SendAddActivity.this,
							AddressSendAddActivity.class);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			layoutSend.setVisibility(View.VISIBLE);
			layoutSendNull.setVisibility(View.GONE);
			textSendName.setText(send.getName());
			textSendPhone.setText(send.getPhone());
			textSendCity.setText(send.getCity());
			textSendAddress.setText(send.getAddress());
			layoutSend.setClickable(true);
			layoutSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SendAddActivity.this,
							AddressMyListActivity.class);
					intent.putExtra("type", 1);
					// send is read when the panel is tapped, so selectId is the id of whichever
					// sender is current at that moment.
					intent.putExtra("selectId", send.getId());
					startActivityForResult(intent, 1);
				}
			});
		}
	}

	/**
	 * Mirrors updateSend for the receiver. Request 2 adds a new address, and request 3 picks one
	 * from the list with type 2.
	 */
	private void updateReceive() {
		if (receive == null) {
			layoutReceive.setVisibility(View.GONE);
			layoutReceiveNull.setVisibility(View.VISIBLE);
			layoutReceiveNull.setClickable(true);
			layoutReceiveNull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SendAddActivity.this,
							AddressReceiveAddActivity.class);
					startActivityForResult(intent, 2);
				}
			});
		} else {
			layoutReceive.setVisibility(View.VISIBLE);
			layoutReceiveNull.setVisibility(View.GONE);
			textReceiveName.setText(receive.getName());
			textReceivePhone.setText(receive.getPhone());
			textReceiveCity.setText(receive.getCity());
			textReceiveAddress.setText(receive.getAddress());
			layoutReceive.setClickable(true);
			layoutReceive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SendAddActivity.this,
							AddressMyListActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("selectId", receive.getId());
					startActivityForResult(intent, 3);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Requests 0 and 1 return a sender and requests 2 and 3 a receiver, each as a Serializable
		// under address. Request 4 returns a company name, and request 5 follows login. A result
		// other than RESULT_OK leaves the current state unchanged.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				send = (Address) data.getExtras().getSerializable(
						"address");
				updateSend();
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				send = (Address) data.getExtras().getSerializable(
						"address");
				updateSend();
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				receive = (Address) data.getExtras().getSerializable(
						"address");
				updateReceive();
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				receive = (Address) data.getExtras().getSerializable(
						"address");
				updateReceive();
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				textCompany.setText(b.getString("companyName"));
			}
			break;
		case 5:
			// Only the user is refreshed. The order is not resubmitted, so the user must tap
			// submit again after logging in.
			if (resultCode == Activity.RESULT_OK) {
				MyApplication app = (MyApplication) getApplicationContext();
				user = app.getCurrentUser();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交寄件
	 */

	private void getData() {
		// Submission needs a logged-in user; without one, the login screen opens with request code
		// 5.
		if (user == null) {
			Toast.makeText(SendAddActivity.this, "为了保障您的权益，请先登录",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(SendAddActivity.this, LoginActivity.class);
			startActivityForResult(intent, 5);
		} else {
			// Fields are copied from the visible text views, so the order carries exactly what the
			// panels show.
			sendExpress = new SendExpress();
			// 寄件人
			sendExpress.setSender(textSendName.getText().toString());
			sendExpress.setSphone(textSendPhone.getText().toString());
			sendExpress.setScityName(textSendCity.getText().toString());
			sendExpress.setSendAddr(textSendAddress.getText().toString());

			// 物品
			sendExpress.setName(editItem.getText().toString());

			// 收件人
			sendExpress.setReceiver(textReceiveName.getText().toString());
			sendExpress.setRphone(textReceivePhone.getText().toString());
			sendExpress.setRcityName(textReceiveCity.getText().toString());
			sendExpress.setReceiveAddr(textReceiveAddress.getText().toString());
			sendExpress.setUserId(user.getUserId());
			sendExpress.setCompany(textCompany.getText().toString());
			// Every order built here has type 1.
			sendExpress.setType(1);
			// The dialog stays up until myHandler handles either outcome.
			dlg = new ProgressDialog(this);
			dlg.setMessage("请稍候，正在提交订单...");
			dlg.show();
			// The DAO call runs off the main thread. Its result comes back through boResult and a
			// message to myHandler.
			new Thread() {
				public void run() {
					Message ms = new Message();
					try {
						boResult = SendExpressDao.insertSendExpress(sendExpress);
						ms.what = msg_dateget;
					} catch (Exception e) {
						ms.what = msg_dateErr;
						e.printStackTrace();
					}
					myHandler.sendMessage(ms);
				};
			}.start();
		}
	}

	/**
	 * Created during field initialization while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == msg_dateget) {
				showData();
			}else if(msg.what == msg_dateErr){
				dlg.dismiss();
				Toast.makeText(SendAddActivity.this, "很抱歉，订单提交失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * A code of 0 means the order was accepted: index 2 of the application's update array is set
	 * to true and the screen closes. Any other code shows the returned message and keeps the form
	 * open for another try.
	 */
	private void showData() {
		if (boResult.getCode() == 0) {
			Toast.makeText(SendAddActivity.this, "订单提交成功", Toast.LENGTH_LONG)
					.show();
			MyApplication app = (MyApplication) getApplicationContext();
			app.getUpdateArray().set(2, true);
			finish();
		}else{
			Toast.makeText(SendAddActivity.this, "订单提交失败，"+boResult.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		// Reached on both branches, including after finish on success.
		dlg.dismiss();
	}

}
