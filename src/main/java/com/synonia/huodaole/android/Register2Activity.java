/*
 * Second step of registration: it shows the masked phone number and runs a countdown on the resend
 * button. It asks the server for a new SMS code and checks the code the user types. If the check
 * passes, it sends the phone and trimmed code on to Register3Activity. Each network call runs on
 * its own thread, which stores its BoResult in a field and then sends a message to myHandler. On
 * the main thread the handler picks showData, showCheck or an error toast from the message's what.
 * The progress dialog dlg is created before the thread starts and is dismissed by whichever branch
 * handles the message.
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
import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.BoResult;

/*
 * 位于注册流程的第二步，验证验证码
 */
public class Register2Activity extends Activity {
	private EditText editCode;
	private Button buttonSubmitCode;
	private Button buttonVerifyCode;
	private ProgressDialog dlg;
	private String phone;
	BoResult result;
	BoResult resultCheck;
	
	/**
	 * Message codes read by myHandler: 1 means result is filled, 2 means resultCheck is filled,
	 * and 10 means either call threw an exception.
	 */
	private int msg_dateget=1;
	private int msg_checkcode=2;
	private int msg_dateErr=10;
	//负责网络方面的线程处理
	private Handler myHandler=new Handler(){
		// The no-argument Handler is bound to the looper of the thread that built the activity, so
		// these branches run on the UI thread and may touch views and dlg.
		public void handleMessage(Message msg){
			//成功获取信息后需要做的事情
			if(msg.what==msg_dateget){
				showData();
			//获取信息失败之后，需要做的事情
			}else if(msg.what==msg_dateErr){
				dlg.dismiss();
				Toast.makeText(Register2Activity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			}else if(msg.what==msg_checkcode){
				showCheck();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register2);
		// Taken from the intent as given; getData and checkCode treat a null or empty value as an
		// invalid entry and close the screen.
		phone=getIntent().getStringExtra("phone");
		initView();
	}
	
	private void initView() {
		//返回按钮
		Button buttonBack = (Button)this.findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//显示验证码发送到的手机号
		TextView textPhoneInfo=(TextView) findViewById(R.id.text_phoneinfo);
		// Keeps the first 3 and everything from index 7, e.g. "13812345678" becomes "138****5678";
		// phone must be non-null and at least 7 characters long here, or substring throws.
		textPhoneInfo.setText("验证码短信已经发送到"+phone.substring(0, 3)+"****"+phone.substring(7));
		
		//输入验证码
		editCode=(EditText) findViewById(R.id.edit_code);
		
		//验证按钮
		buttonSubmitCode=(Button) findViewById(R.id.button_submitcode);
		buttonSubmitCode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				checkCode();
			}
		});
		
		//获取验证码
		buttonVerifyCode=(Button) findViewById(R.id.button_verifycode);
		buttonVerifyCode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabling first restarts the countdown and blocks further taps before the
				// request is sent.
				updateButtonDisable();
				getData();
			}
		});
		
		// The button is disabled with a running countdown as soon as the screen opens; no code
		// request is made from here.
		updateButtonDisable();
	}
	
	//获取验证码
	private void getData(){
		if(phone==null||"".equals(phone)){
		    Toast.makeText(this, "非法操作", Toast.LENGTH_LONG).show();
		    finish();
		}else{
			//显示进度框
		    dlg=new ProgressDialog(this);
		    dlg.setMessage("请稍候，正在生成验证码...");
		    dlg.show();
		    //从网络获取数据
		    new Thread(){
		   	   public void run(){
		   		   Message ms=new Message();
	   			   try {
	   				   // The field is assigned before sendMessage, so showData reads the new
	   				   // result only after the handler receives the message.
	   				   result=UserDao.smsCode(phone,1);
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
	
	//数据显示
	private void showData(){
		dlg.dismiss();
		// Code 0 means the request went through; a result of the string "1" means the number is
		// already registered, and the string "null" shows no toast at all.
		if(result.getCode()==0){
			//成功了
			if(!"null".equals(result.getResult())){
				String rl=(String)result.getResult();
				if("1".equals(rl)){//该手机号被注册
					Toast.makeText(this, "很抱歉，该手机已被注册", Toast.LENGTH_LONG).show();
				}else{//没有被注册
					Toast.makeText(this, "验证码请求成功，请稍候", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			//失败了
			Toast.makeText(this, "很抱歉，"+result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	//检查验证码是否正确
	private void checkCode() {
		if(phone==null||"".equals(phone)){
		    Toast.makeText(this, "非法操作", Toast.LENGTH_LONG).show();
		    finish();
		}else{
			// Whitespace-only input counts as empty, because the text is trimmed before the
			// comparison.
			if("".equals(editCode.getText().toString().trim())){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				editCode.requestFocus();
			}else{
				//验证验证码
				//显示进度框
			    dlg=new ProgressDialog(this);
			    dlg.setMessage("请稍候，正在验证验证码...");
			    dlg.show();
			    //从网络获取数据
			    new Thread(){
			   	   public void run(){
			   		   Message ms=new Message();
			   			
			   			try {
				   				// The text is read and trimmed on the worker thread, the same way
				   				// goNext later trims it for the next step.
				   				resultCheck=UserDao.checkCode(phone,editCode.getText().toString().trim());
			   					ms.what=msg_checkcode;
			   			} catch (Exception e) {
			  				ms.what=msg_dateErr;
			  				e.printStackTrace();
			   			}
			   			myHandler.sendMessage(ms);
			   	    }			
			    }.start();				
			}
		}
		
	}
	
	//显示验证码验证结果
	private void showCheck(){
		dlg.dismiss();
		// Only code 0 moves on; any other code shows the server's message and leaves the user on
		// this screen.
		if(resultCheck.getCode()==0){
			//成功了
			goNext();
		}else{
			//失败了
			Toast.makeText(this, "很抱歉，"+resultCheck.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	//进入下一步
	private void goNext(){
		// goNext reads the field again rather than reusing the text that was checked, so whatever
		// the field holds now is what gets passed on.
		if("".equals(editCode.getText().toString().trim())){
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			editCode.requestFocus();
		}else{
			Intent intent=new Intent();
			intent.setClass(this, Register3Activity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("code", editCode.getText().toString().trim());
			startActivity(intent);
	        // Finishing removes this step, so backing out of step 3 does not return here.
	        finish();
		}		
	}
	
	//负责按钮的效果
	private void updateButtonDisable(){
		// The first tick runs one second later on the UI thread, which is after startCount has
		// been reset on the line below.
		buttonVerifyCode.setBackgroundResource(R.drawable.btn_code_disable);
		buttonVerifyCode.setClickable(false);
		myHandler.postDelayed(updateButtonInfo,1000);
		startCount=Constants.YDK_VERIFYCODE_DELAY;
	}

	private void updateButtonEnable(){
		buttonVerifyCode.setBackgroundResource(R.drawable.btn_code);
		buttonVerifyCode.setClickable(true);
		buttonVerifyCode.setText("重新获取");
		// Removes any pending tick so the countdown stops once the button is enabled again.
		myHandler.removeCallbacks(updateButtonInfo);
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		myHandler.removeCallbacks(updateButtonInfo);
		super.onDestroy();
	}

	private int startCount=Constants.YDK_VERIFYCODE_DELAY;
	Runnable updateButtonInfo=new Runnable(){
		public void run(){
			// With a delay of 3, ticks at 1, 2, 3 and 4 seconds show 3, 2, 1 and 0, and the tick
			// at 5 seconds finds -1 and enables the button.
			if(startCount<0){
				updateButtonEnable();
			}else{
				buttonVerifyCode.setText("("+startCount+")重新获取");
				startCount--;
				myHandler.postDelayed(updateButtonInfo,1000);
			}
		}		
	};
}
