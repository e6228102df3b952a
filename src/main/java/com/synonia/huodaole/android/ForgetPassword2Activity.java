/*
 * Lets the user set a new password after an earlier screen has supplied the phone and code as
 * intent extras. register() checks both password fields on the main thread, then calls
 * UserDao.updatePassword on a worker thread. The worker stores the reply in the shared field
 * result before posting a message to myHandler, and the handler then reads it. On a message
 * meaning the call returned, registerSuccess either finishes the screen or shows the server's
 * message. On failure, the handler only dismisses the dialog and shows a network-error toast.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.synonia.huodaole.entity.BoResult;

public class ForgetPassword2Activity extends Activity {
	private Button buttonRegister;
	private EditText editPassword;
	private EditText editPasswordConfirm;
	private Button buttonVerifyCode;
    private String phone;
    private String code;
    private ProgressDialog dlg;
    
	/**
	 * Codes the worker thread puts in Message.what so the handler can tell a finished call from an
	 * exception.
	 */
	private int msg_dateget = 1;
	private int msg_dateregister =2;
	private int msg_dateErr = 10;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and the dialog.
	 * Only msg_dateregister and msg_dateErr are acted on; any other what value is ignored.
	 */
	private Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
        	if(msg.what == msg_dateregister){
        		registerSuccess();
        	}else if(msg.what == msg_dateErr){
        		dlg.dismiss();
        		Toast.makeText(ForgetPassword2Activity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
        	}
        }   
	};
	/**
	 * Written by the worker thread just before it sends msg_dateregister, and read in
	 * registerSuccess only after that message arrives.
	 */
	BoResult result;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_forgetpwd2);
		
		// Both extras go to updatePassword unchanged; getStringExtra yields null for a missing
		// key.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");

		initView();
	}

	private void initView() {
		editPassword = (EditText)findViewById(R.id.edit_password);
		editPasswordConfirm = (EditText)findViewById(R.id.edit_confirmpassword);

		buttonRegister = (Button)findViewById(R.id.button_register);
		buttonRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
		
		Button buttonBack = (Button)findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * MainThread 
	 * */
	private void register(){
		// The checks run in order and stop at the first failure: empty, then mismatch, then
		// length. All of them compare trimmed text, so "  abc  " and "abc" count as equal.
		if("".equals(editPassword.getText().toString().trim())){ 
    		Toast.makeText(ForgetPassword2Activity.this, "密码不能为空", Toast.LENGTH_LONG).show();
    		editPassword.requestFocus();
    	}else if(!editPasswordConfirm.getText().toString().trim().equals(editPassword.getText().toString().trim())){//必须与密码输入一致
    		Toast.makeText(ForgetPassword2Activity.this, "密码输入不一致", Toast.LENGTH_LONG).show();
    		editPassword.requestFocus();
    	}else if(editPassword.getText().toString().trim().length()<6){
    		Toast.makeText(ForgetPassword2Activity.this, "密码长度必须大于5位", Toast.LENGTH_LONG).show();
    		editPassword.requestFocus();
    	}else if(editPassword.getText().toString().trim().length()>12){
    		Toast.makeText(ForgetPassword2Activity.this, "密码长度必须小于13位", Toast.LENGTH_LONG).show();
    		editPassword.requestFocus();
    	}else{
    		// The dialog is shown before the thread starts, so the handler always has a dialog to
    		// dismiss on either message.
    		dlg = new ProgressDialog(this);
        	dlg.setMessage("请稍候，正在修改密码...");
        	dlg.show();
    		new Thread(){
    			@Override
    			public void run(){
    				Message ms = new Message();  
    				try {
    					// The same trimmed password that passed validation is sent, together with
    					// the phone and code from the intent.
    					result = UserDao.updatePassword(ForgetPassword2Activity.this, phone, code, editPassword.getText().toString().trim());
    					ms.what = msg_dateregister;  
    				} catch (Exception e) { 
    					// Any exception is reported only as msg_dateErr, and result keeps whatever
    					// value it had before.
    					ms.what = msg_dateErr;
    					e.printStackTrace(); 
    				}
    	        	myHandler.sendMessage(ms); 
    			}
    		}.start();
    	} 
	}
	
	private void registerSuccess() {
		dlg.dismiss();
		// A non-zero code leaves the screen open so the user can try again, with the server's
		// message after the prefix.
		if (result.getCode() == 0) {//修改成功
			goNext();
		} else {
			Toast.makeText(ForgetPassword2Activity.this, "很抱歉，"+result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	private void goNext(){
		// On success the server's own message is shown before the activity closes.
		Toast.makeText(ForgetPassword2Activity.this, result.getMessage(), Toast.LENGTH_LONG).show();
		finish();
	}
}
