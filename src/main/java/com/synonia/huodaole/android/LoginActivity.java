/*
 * Logs a user in. login checks the fields, shows a progress dialog and calls UserDao.userLogin on
 * a worker thread. The worker stores the BoResult and posts code 1 to myHandler, or code 10 on an
 * exception. On the main thread, showData closes the dialog and either finishes with RESULT_OK
 * when the code is 0 or toasts the server's message. The register and forgotten-password screens
 * are opened from here without waiting for a result.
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
import android.widget.TextView;
import android.widget.Toast;

import com.synonia.huodaole.bo.UserDao;
import com.synonia.huodaole.entity.BoResult;

/**
 * 登录：成功后返回 RESULT_OK，调用者从 MyApplication 取得用户
 */
public class LoginActivity extends Activity {

	private EditText editPhone;
	private EditText editPassword;
	/**
	 * Set before each worker starts, and dismissed by the handler on both outcomes.
	 */
	private ProgressDialog dlg;
	/**
	 * Written by the worker thread; showData reads it after the message arrives, so it holds the
	 * latest login's result.
	 */
	private BoResult result;

	private int msg_dateget = 1;
	private int msg_dateErr = 10;

	/**
	 * Created during field initialisation on the main thread, so its messages are handled there,
	 * where the dialog and toasts can be touched.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == msg_dateget) {
				showData();
			} else if (msg.what == msg_dateErr) {
				dlg.dismiss();
				Toast.makeText(LoginActivity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editPassword = (EditText) findViewById(R.id.edit_password);
		Button buttonLogin = (Button) findViewById(R.id.button_login);
		buttonLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		TextView textRegister = (TextView) findViewById(R.id.text_register);
		textRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, Register1Activity.class);
				startActivity(intent);
			}
		});
		TextView textForget = (TextView) findViewById(R.id.text_forgetpassword);
		textForget.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPassword1Activity.class);
				startActivity(intent);
			}
		});
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void login() {
		// Both fields are trimmed, so input made only of whitespace counts as empty.
		final String phone = editPhone.getText().toString().trim();
		final String password = editPassword.getText().toString().trim();
		// The phone is checked before the password, and only the first empty field gets the toast
		// and the focus.
		if ("".equals(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			editPhone.requestFocus();
		} else if ("".equals(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			editPassword.requestFocus();
		} else {
			// A new dialog is made for each attempt, and the field always points at the latest
			// one.
			dlg = new ProgressDialog(this);
			dlg.setMessage("请稍候，正在登录...");
			dlg.show();
			new Thread() {
				public void run() {
					Message ms = new Message();
					try {
						// The activity itself is passed to userLogin as its context.
						result = UserDao.userLogin(LoginActivity.this, phone, password);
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
		dlg.dismiss();
		// Code 0 means success, and any other code shows the message. The code must be set, since
		// it is unboxed here.
		if (result.getCode().intValue() == 0) {
			Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
			// No data intent is attached; the caller has only the result code to check.
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "很抱歉，" + result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
