/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits it, and only a successful check moves on to ForgetPassword2Activity with the phone
 * and code. Both server calls run on worker threads that store their BoResult in a field and post
 * a message code to myHandler, which handles it on the main thread. A countdown runnable keeps the
 * request button disabled and re-enables it when the count runs out. flag records that the server
 * accepted a code request, and goNext refuses to go on without it.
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
import android.widget.Toast;

import com.synonia.huodaole.bo.UserDao;
import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.BoResult;

/**
 * 忘记密码界面
 */
public class ForgetPassword1Activity extends Activity {

	private EditText editPhone; 			//输入的手机号
	private Button buttonVerifyCode;		//获取验证码按钮
	private Button buttonNext;				//下一步按钮
	private EditText editVerifyCode;		//验证码编辑框
	private ProgressDialog dlg;				//进度条
	/**
	 * Seconds left on the countdown; reset each time a code is requested.
	 */
	private int startCount = Constants.YDK_VERIFYCODE_DELAY;			//倒计时60s
	private int msg_dateget = 1;
	private int msg_checkcode = 2;
	private int msg_dateErr = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpwd1);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editVerifyCode = (EditText) findViewById(R.id.edit_code);
		buttonVerifyCode = (Button) findViewById(R.id.button_verifycode);
		buttonVerifyCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getData()) {
					updateButtonDisable();
				}

			}
		});
		buttonNext = (Button) findViewById(R.id.button_submitcode);
		
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkCode();
			}
		});
		
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Ticks once a second on myHandler: it labels the button with the count and decrements it, and
	 * re-enables the button on the tick after the label shows 0. With a delay of 3 the labels read
	 * (3), (2), (1), (0) at seconds 1 to 4 and the button comes back at second 5.
	 */
	Runnable updateButtonInfo = new Runnable() {

		@Override
		public void run() {
			if (startCount < 0) {
				updateButtonEnable();
			} else {
				buttonVerifyCode.setText("(" + startCount + ")重新发送");
				startCount--;
				myHandler.postDelayed(updateButtonInfo, 1000);
			}

		}
	};

	/**
	 * startCount can be reset after posting because the first tick runs a second later on this
	 * same thread.
	 */
	private void updateButtonDisable() {
		buttonVerifyCode.setBackgroundResource(R.drawable.btn_findpwd_disable);
		buttonVerifyCode.setClickable(false);
		myHandler.postDelayed(updateButtonInfo, 1000);
		startCount = Constants.YDK_VERIFYCODE_DELAY;
	}

	private void updateButtonEnable() {
		buttonVerifyCode.setBackgroundResource(R.drawable.btn_findpwd);
		buttonVerifyCode.setClickable(true);
		buttonVerifyCode.setText("获取验证码");
		// Drops any pending tick so a re-enabled button isn't relabelled.
		myHandler.removeCallbacks(updateButtonInfo);
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		myHandler.removeCallbacks(updateButtonInfo);
		super.onDestroy();
	}

	/**
	 * msg_dateErr is shared by both requests, so either failure shows the same toast.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_dateget) {
				showData();
			} else if (msg.what == msg_dateErr) {
				dlg.dismiss();
				Toast.makeText(ForgetPassword1Activity.this, "很抱歉，数据获取异常，请检查网络",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == msg_checkcode) {
				showCheck();
			}
		}
	};

	/**
	 * Returns true as soon as the request thread starts, before any reply, so the countdown begins
	 * even if the request later fails; an empty phone returns false and no countdown starts.
	 */
	private Boolean getData() {
		if ("".equals(editPhone.getText().toString().trim())) {
			Toast.makeText(this, "寄件人不能为空", Toast.LENGTH_LONG).show();
			editPhone.requestFocus();
			return false;
		} else {
			dlg = new ProgressDialog(this);
			dlg.setMessage("请稍候，正在提交验证手机...");
			dlg.show();
			new Thread() {
				public void run() {
					Message ms = new Message();
					try {

						// The reply is kept in result for showData to read once msg_dateget
						// arrives.
						result = UserDao.smsCode(editPhone.getText().toString(), 2);
						ms.what = msg_dateget;
					} catch (Exception e) {
						ms.what = msg_dateErr;
						e.printStackTrace();
					}
					myHandler.sendMessage(ms);
				}
			}.start();
		}
		return true;
	}
	
	private void showData(){
		dlg.dismiss();
		// Code 0 with the result "1" sets flag; any other result except the string "null" is
		// reported as an unregistered phone, and "null" shows nothing.
		if (result.getCode().intValue() == 0) {
			if (!"null".equals(result.getResult())) {
				String rl = (String) result.getResult();
				if ("1".equals(rl)) {
					Toast.makeText(this, "短信正在发送中..请稍候", Toast.LENGTH_LONG).show();
					flag = 1;
				}
				else Toast.makeText(this, "很抱歉，该手机尚未注册，不能找回密码", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "很抱歉，" + result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void checkCode() {
		if ("".equals(editVerifyCode.getText().toString().trim())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			editVerifyCode.requestFocus();

		} else if ("".equals(editPhone.getText().toString().trim())) {
			Toast.makeText(this, "请先输入电话号码", Toast.LENGTH_LONG).show();
			editPhone.requestFocus();

		} else {
			dlg = new ProgressDialog(ForgetPassword1Activity.this);
			dlg.setMessage("请稍候，正在验证验证码...");
			dlg.show();
			new Thread() {
				public void run() {
					Message ms = new Message();
					try {

						// Both fields are trimmed here, while the code request sends the phone
						// untrimmed.
						resultCheck = UserDao.checkCode(editPhone.getText().toString().trim(),
								editVerifyCode.getText().toString().trim());
						ms.what = msg_checkcode;
					} catch (Exception e) {
						ms.what = msg_dateErr;
						e.printStackTrace();
					}
					myHandler.sendMessage(ms);
				}
			}.start();
		}
	}

	/**
	 * Written by the worker threads and read by showData and showCheck after the matching message
	 * arrives.
	 */
	BoResult result;
	BoResult resultCheck;
	/**
	 * Set to 1 once the server reports the SMS is being sent; goNext requires it.
	 */
	private int flag = 0;
	private void showCheck() {
		dlg.dismiss();
		if (resultCheck.getCode().intValue() == 0) {
			goNext();
		} else {
			Toast.makeText(this, "很抱歉，" + resultCheck.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the fields again instead of the values sent for checking, then finishes so that back
	 * skips this screen.
	 */
	private void goNext() {
		if ("".equals(editVerifyCode.getText().toString().trim())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			editVerifyCode.requestFocus();
		} else if (flag == 0) {
			Toast.makeText(this, "请先获取短信验证码", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ForgetPassword2Activity.class);
			intent.putExtra("phone", editPhone.getText().toString().trim());
			intent.putExtra("code", editVerifyCode.getText().toString().trim());
			startActivity(intent);
			finish();
		}
	}

}
