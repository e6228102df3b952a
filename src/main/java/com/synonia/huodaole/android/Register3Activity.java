/*
 * Final step of registration. It takes the phone and code from the intent and checks the two
 * password fields locally. It then sends the registration on a worker thread. On the main thread,
 * the handler either shows the server's error or, on success, sets the application's four update
 * flags to true and closes the screen. RootActivity reads those flags to rebuild its tab pages the
 * next time they are shown.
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

public class Register3Activity extends Activity {
	private String phone;
	private String code;
	private Boolean agree=false;
	//输入密码区域
	private EditText editPassword;
	private EditText editPasswordConfirm;
	//注册按钮
	private Button buttonRegister;
	//请求的响应结果
	BoResult result;
	//用于显示进度信息
	private ProgressDialog dlg;
	//请求成功
	private int msg_dateget=1;
	//请求失败
	private int msg_dateErr=10;
	//负责网络方面的线程处理
	private Handler myHandler=new Handler(){
		// Runs on the UI thread; msg_dateget means result has been set, and msg_dateErr means
		// userRegister threw.
		public void handleMessage(Message msg){
			if(msg.what==msg_dateget){
				//成功获取信息后,进行下一步的注册了
				registerSuccess();				
			}else if(msg.what==msg_dateErr){
				//获取信息失败之后，需要做的事情
				dlg.dismiss();
				Toast.makeText(Register3Activity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register3);
		phone=getIntent().getStringExtra("phone");
		// This is the code as entered in step 2, trimmed as step 2 checked it.
		code=getIntent().getStringExtra("code");
		initView();
	}
	//用于初始化界面
	private void initView() {
		editPassword=(EditText) findViewById(R.id.edit_password);
		editPasswordConfirm=(EditText) findViewById(R.id.edit_confirmpassword);		
		//注册按钮
		buttonRegister=(Button) findViewById(R.id.button_register);
		buttonRegister.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				register();
			}
		});
		//返回按钮
		Button buttonBack = (Button)this.findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});		
	}
	
	//进入注册
	private void register(){
		// Checks run in order (empty, mismatch, shorter than 6, longer than 12), so only 6 to 12
		// trimmed characters pass; e.g. "abc12" fails as too short.
		if("".equals(editPassword.getText().toString().trim())){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			editPassword.requestFocus();
		}else if(!editPasswordConfirm.getText().toString().trim().equals(editPassword.getText().toString().trim())){
			Toast.makeText(this, "密码输入不一致", Toast.LENGTH_LONG).show();
			editPassword.requestFocus();
		}else if(editPassword.getText().toString().trim().length()<6){
			Toast.makeText(this, "密码长度必须大于5位", Toast.LENGTH_LONG).show();
			editPassword.requestFocus();
		}else if(editPassword.getText().toString().trim().length()>12){
			Toast.makeText(this, "密码长度必须小于13位", Toast.LENGTH_LONG).show();
			editPassword.requestFocus();
		}else{
			//显示进度框
		    dlg=new ProgressDialog(this);
		    dlg.setMessage("请稍候，正在注册...");
		    dlg.show();
		    //从网络获取数据
		    new Thread(){
		   	   public void run(){
		   		   Message ms=new Message();
	   			   try {
	   				   // The password sent is the trimmed text, the same value that passed the
	   				   // checks above.
	   				   result=UserDao.userRegister(Register3Activity.this,phone,code,editPassword.getText().toString().trim());
	   				   ms.what=msg_dateget;
	   			   } catch (Exception e) {
			  		   ms.what=msg_dateErr;
			  		   e.printStackTrace();
	   			   }
	   			   myHandler.sendMessage(ms);
		   	    }			
		    }.start();
		}		
	}
	//处理注册请求的结果
	private void registerSuccess(){
		dlg.dismiss();
		// Code 0 is success; any other code keeps the screen open so the user can retry.
		if(result.getCode()==0){
			//注册成功
			//进入下一步
			goNext();
		}else{
			//注册失败
			Toast.makeText(this, "很抱歉，"+result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	private void goNext(){
		//显示注册成功
		Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
		//更新数据，更新整个应用所保存的数据
		MyApplication app=(MyApplication)getApplicationContext();
		// Indices 0 to 3 are the four tabs of RootActivity; a true flag makes its getPageView
		// restart that tab's activity on the next visit.
		app.getUpdateArray().set(0, true);
		app.getUpdateArray().set(1, true);
		app.getUpdateArray().set(2, true);
		app.getUpdateArray().set(3, true);
		//退出
		finish();
	}
}
