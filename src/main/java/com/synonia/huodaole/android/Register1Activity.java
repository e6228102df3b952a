/*
 * First registration step: the user accepts the service agreement, enters a phone number and
 * requests an SMS code. The agree flag gates the get-code button. A worker thread calls
 * UserDao.smsCode, stores the BoResult in result and posts a code to myHandler. The handler then
 * decides on the UI thread whether to report an error or move on to Register2Activity with the
 * phone number.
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

// 注册-填写手机号码
public class Register1Activity extends Activity{
	
	private Button buttonAgree;// 是否同意协议
	private EditText editPhone;// 手机号码
	private Button buttonGetCode;// 免费获取验证码
	private TextView textAgreement;// 服务协议
	
	/**
	 * Flipped by every stateUpdate call. onCreate resets it to false and calls stateUpdate once,
	 * so the screen opens with the agreement accepted.
	 */
	private Boolean agree = false;// 默认不同意服务协议
	
	private ProgressDialog dlg;
	private int msg_dateget = 1;
	private int msg_dateErr = 10;
	
	BoResult result;
	
	//异步出来结果信息
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == msg_dateget) {
				showData();
			} else if(msg.what==msg_dateErr){
				dlg.dismiss();
				Toast.makeText(Register1Activity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除title,必须在setContentView之前加
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register1);
		initView();
		agree = false;
		stateUpdate();
	}

	private void initView(){
		
		editPhone = (EditText) this.findViewById(R.id.edit_phone);
				
		buttonGetCode = (Button) this.findViewById(R.id.button_getCode);
		
		buttonAgree = (Button) this.findViewById(R.id.button_agree);
		buttonAgree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stateUpdate();
			}
		});
		
		// 返回
		Button buttonBack = (Button) this.findViewById(R.id.btn_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register1Activity.this, LoginActivity.class);// 返回登录页面
				startActivity(intent);
				finish();
			}
		});
		
		textAgreement = (TextView) this.findViewById(R.id.text_agreement);
		textAgreement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register1Activity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void stateUpdate(){
		if(agree){
			agree = false;
			buttonGetCode.setClickable(false);
			buttonGetCode.setBackgroundResource(R.drawable.btn_disable);
			buttonAgree.setBackgroundResource(R.drawable.btn_selectnull);
			// Removing the listener as well as clearing clickable stops a disabled button from
			// sending a request.
			buttonGetCode.setOnClickListener(null);
		}else{
			agree =  true;
			buttonGetCode.setClickable(true);
			buttonGetCode.setBackgroundResource(R.drawable.btn_login);
			buttonAgree.setBackgroundResource(R.drawable.btn_select);
			buttonGetCode.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					getData();
				}
			});
		}
	}

	/**
	 * 获取验证码
	 */
	private void getData(){
		// Only a blank or whitespace-only number is rejected here. The untrimmed text is what
		// smsCode and Register2Activity receive.
		if("".equals(editPhone.getText().toString().trim())){
			Toast.makeText(Register1Activity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			editPhone.requestFocus();
		}else{
			// 开始加载数据
			dlg = new ProgressDialog(Register1Activity.this);
			dlg.setMessage("请稍候，正在生成验证码...");
			dlg.show();
			new Thread() {
				public void run() {
					Message ms = new Message();
					try {
						
						result = UserDao.smsCode(editPhone.getText().toString(),1);// 注册
						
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
	
	/**
	 * 显示状态，并改变状态
	 */
	private void showData() {
		dlg.dismiss();
		// Code 0 means the request succeeded. A result equal to the string "null" then does
		// nothing, "1" means the phone is already registered, and any other value continues to the
		// next step. Non-zero codes show the server's message.
		if (result.getCode().intValue() == 0) {
			if("null".equals(result.getResult())){
				
			}else{
				String rl = (String) result.getResult();
				if("1".equals(rl)){
					Toast.makeText(Register1Activity.this, "很抱歉，该手机已被注册", Toast.LENGTH_LONG).show();
				}else{
					goNext();
				}
			}
		} else {// 获取失败
			Toast.makeText(Register1Activity.this, "很抱歉，" +result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 跳下一步，完善信息
	 */
	private void goNext(){
		Toast.makeText(Register1Activity.this, result.getMessage(), Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setClass(Register1Activity.this, Register2Activity.class);
		intent.putExtra("phone", editPhone.getText().toString());
		startActivity(intent);
		// Finishing removes this step from the back stack, so pressing back on the next step does
		// not return here.
		finish();
	}
	
}
