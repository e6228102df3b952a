/*
 * Builds the account and settings screen. When someone is signed in it shows their masked phone
 * number, their address-book counts and their balance. Otherwise it shows a logged-out layout.
 * Taps lead to the address lists, login, the introduction, about-us and the update check. The user
 * is read from MyApplication at creation and again after LoginActivity returns RESULT_OK. Balance
 * fetches and version checks run on short-lived threads that store their result in cash or version
 * and then post a message code to myHandler, which applies the result on the UI thread. Logging
 * out clears the shared user, sets the application's list flags and redraws the logged-out layout.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synonia.huodaole.bo.SystemDao;
import com.synonia.huodaole.bo.UserDao;
import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.entity.User;
import com.synonia.huodaole.entity.Version;
import com.synonia.huodaole.util.DownloadAPK;

public class MoreActivity extends Activity {

	private RelativeLayout layoutAddress;// 发货地址簿
	private RelativeLayout layoutReceive;// 收货地址簿
	private RelativeLayout layoutIntroduce;// 使用介绍
	private RelativeLayout layoutAboutus;// 关于我们
	private RelativeLayout layoutUpdate;// 检查更新
	
	/**
	 * Balance returned by UserDao.getUserCash. It is written by the getData worker thread and read
	 * by showData once msg_dateget arrives, then shown divided by 100.
	 */
	private int cash; // 余额
	
	private User user;
	
	private TextView textAccount;// 可用余额

	private TextView textPhone;// 手机号码
	private TextView textAddress;// 发货地址簿
	private TextView textReceive;// 收货地址簿
	
	private static final int REQUEST_LOGIN = 1;// 请求码
	
	private LinearLayout layoutLogin;// 登录
	private Button buttonLogin;
	
	private LinearLayout layoutPhone;// 手机号
	private Button buttonLogout;// 退出
	
	// 线程变量声明
	private ProgressDialog dlg;
	/**
	 * Message codes passed from the worker threads to myHandler. The data pair goes with getData
	 * and the update pair with getUpdate, and each thread sends exactly one code of its pair.
	 */
	private int msg_dateget = 1;
	private int msg_update = 2;
	private int msg_dateErr = 10;
	private int msg_updateErr = 11;
	
	/**
	 * Filled from the installed package in showUpdate. If the package lookup fails it stays 0, so
	 * any server version above 0 then counts as newer.
	 */
	private int versionCode;// A 客户端的版本号
	private String versionName;// A客户端的版本名称
	/**
	 * Result of SystemDao.update, set by the getUpdate thread before it posts msg_update.
	 */
	Version version;
	
	// 异步出来结果信息
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// The handler is built in a field initializer while the activity is constructed on the
			// main thread, so these branches run on the UI thread where views may be touched. A
			// balance failure leaves the shown balance unchanged.
			if (msg.what == msg_dateget) {
				showData();
			} else if(msg.what==msg_dateErr){
				// 余额获取失败，不做处理
			} else if(msg.what==msg_update){
				showUpdate();
			} else if(msg.what==msg_updateErr){
				// On failure the progress dialog from getUpdate must be closed here, because
				// showUpdate, which normally closes it, is not reached.
				dlg.dismiss();
				Toast.makeText(MoreActivity.this, "很抱歉，版本检测失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除title,必须在setContentView之前加
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		MyApplication app = (MyApplication) getApplicationContext();
		// May be null when nobody is signed in; initView picks the layout from this value.
		user = app.getCurrentUser();
		initView();
	}

	private void initView() {

		// 发货地址簿
		layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
		layoutAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Address books need an account, so a logged-out tap starts login instead, and the
				// list opens only once user is set.
				if(user==null){
					Toast.makeText(MoreActivity.this, "很抱歉，您尚未登录，不能保存的地址", Toast.LENGTH_LONG).show();
					login();
				}else{
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, AddressMyListActivity.class);
					// Type 1 selects the sender address book and type 2 below selects the receiver
					// one. initLogin passes the same codes to AddressDB.selectListCount for the
					// counts.
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});

		// 收货地址簿
		layoutReceive = (RelativeLayout) findViewById(R.id.layout_receive);
		layoutReceive.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(user==null){
					Toast.makeText(MoreActivity.this, "很抱歉，您尚未登录，不能保存的地址", Toast.LENGTH_LONG).show();
					login();
				}else{
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, AddressMyListActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}				
			}
		});
		
		// 登录
		layoutLogin = (LinearLayout) findViewById(R.id.layout_login);
		buttonLogin = (Button) findViewById(R.id.button_login);
		layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
		textPhone = (TextView) findViewById(R.id.text_phone);
		buttonLogout = (Button) findViewById(R.id.button_logout);
		
		textAddress = (TextView) findViewById(R.id.text_address);
		textReceive = (TextView) findViewById(R.id.text_receive);
		textAccount = (TextView) findViewById(R.id.text_account);
		
		// The views looked up above must exist before this branch, since both init methods write
		// to them.
		if (user == null) {
			initNoLogin();
		} else {
			initLogin();
		}
		
		// 使用介绍
		layoutIntroduce = (RelativeLayout) findViewById(R.id.layout_introduce);
		layoutIntroduce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, IntroduceActivity.class);
				startActivity(intent);
			}
		});
		
		// 关于我们
		layoutAboutus = (RelativeLayout) findViewById(R.id.layout_aboutus);
		layoutAboutus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
		});
		// 检查更新
		layoutUpdate = (RelativeLayout) findViewById(R.id.layout_update);
		layoutUpdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getUpdate();
			}
		});

	}
	
	private void initLogin(){
		layoutPhone.setVisibility(View.VISIBLE);
		layoutLogin.setVisibility(View.GONE);
		buttonLogout.setVisibility(View.VISIBLE);
		// Keeps the first 3 characters and everything from index 7 onward, so an 11-character
		// number shows its first 3 and last 4 characters with four stars between. The phone must
		// have at least 7 characters.
		textPhone.setText(user.getPhone().substring(0, 3) + "****" + user.getPhone().substring(7));
		layoutPhone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, ForgetPassword1Activity.class);
				startActivity(intent);
			}
		});
		buttonLogout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog();
				buttonLogin.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						logout();
					}
				});
			}
		});
		// Counts come from the local AddressDB for this user, using the same type codes 1 and 2
		// that the address-list launches pass.
		int addressCount = AddressDB.selectListCount(1, user.getUserId(), this);
		textAddress.setText(addressCount + "个");
		
		int receiveCount = AddressDB.selectListCount(2, user.getUserId(), this);
		textReceive.setText(receiveCount + "个");
		// 获取帐户可用余额等信息
		getData();
	}
	
	private void initNoLogin(){
		layoutPhone.setVisibility(View.GONE);
		layoutLogin.setVisibility(View.VISIBLE);
		buttonLogout.setVisibility(View.GONE);
		
		textAccount.setText("0.0");// 帐户可用余额
		textAddress.setText("0个");
		textReceive.setText("0个");
		
		buttonLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login(){
		Intent intent = new Intent();
		intent.setClass(MoreActivity.this, LoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);
	}
	
	private void logout(){
		MyApplication app = (MyApplication) getApplicationContext();
		app.setUser(null);
		user = null;
		// Sets all four list-state flags that MyApplication creates, so indices 0 to 3 must stay
		// within that list.
		app.getUpdateArray().set(0, true);
		app.getUpdateArray().set(1, true);
		app.getUpdateArray().set(2, true);
		app.getUpdateArray().set(3, true);
		initNoLogin();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_LOGIN:
            // Only a successful login result with a stored user switches the layout; a cancelled
            // login leaves the logged-out view.
            if (resultCode == RESULT_OK) {
            	MyApplication app = (MyApplication) getApplicationContext();
        		user = app.getCurrentUser();
        		if(user!=null){
        			initLogin();
        			getData();// 获取用户余额
        		}
            }
            break;
        default:
            break;
        }
    }
	
	// 确认退出对话框
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Logout runs only from the positive button; cancel just dismisses the
						// dialog.
						logout();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 获取用户余额等信息
	 */
	private void getData() {
		new Thread() {
			public void run() {
				Message ms = new Message();
				try {
					// Runs off the UI thread. The value lands in the shared field and showData
					// reads it after the message is handled. Any exception is reported as
					// msg_dateErr instead.
					cash = UserDao.getUserCash(MoreActivity.this, user.getUserId());
					ms.what = msg_dateget;
				} catch (Exception e) {
					ms.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(ms);
			}
		}.start();
	}

	/**
	 * 显示页面
	 */
	private void showData() {
		// Divides by 100.0, so a stored 12345 shows as 123.45 and 0 shows as 0.0.
		textAccount.setText(cash / 100.0 + "");// 余额
	}
	
	private void getUpdate() {
		// The new dialog is kept in dlg so the handler can close it on either outcome.
		dlg = new ProgressDialog(MoreActivity.this);
		dlg.setMessage("请稍候，正在获取最新版本...");
		dlg.show();
		new Thread() {
			public void run() {
				Message ms = new Message();
				try {
					version = SystemDao.update(MoreActivity.this);
					ms.what = msg_update;
				} catch (Exception e) {
					ms.what = msg_updateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(ms);
			}
		}.start();
	}
	private void showUpdate(){
		dlg.dismiss();
		// 客户端的版本信息
		PackageInfo pinfo;
		try {
			pinfo = getPackageManager().getPackageInfo("com.synonia.huodaole.android",
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;//A客户端的版本名称
			versionCode = pinfo.versionCode;//A 客户端的版本号
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 升级提示就可以了
		if (version.getVersionCode().intValue() <= versionCode) {// 无需更新
			// Reached when the server's version code is not above the installed one. For example,
			// server 5 against installed 5 ends here, while server 6 against installed 5 goes on
			// to the upgrade dialog.
			showToast("当前已是最新版本，无需升级！");
			return;
		}
		// One listener serves both buttons, and which tells them apart. Only the positive button
		// starts the download, using the server's APK URL.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 不升级
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					return;
				}
				DownloadAPK dla = new DownloadAPK(
						"0",
						version.getApkUrl(),
						"货到啦",
						MoreActivity.this,
						MoreActivity.class);
				dla.downloadApk();
			}
		};
		new Builder(MoreActivity.this)
				.setTitle(R.string.app_name).setMessage("你确定要升级吗？")
				.setPositiveButton("\t确定\t", listener)// 一般
				.setNegativeButton("\t取消 \t", listener).create().show();
	}
	
	protected void showToast(String value) {
		Toast.makeText(getBaseContext(), value, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 点击物理返回键后弹出对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rese = false;
		// Back is consumed (the method returns true) and replaced by a confirm dialog. Confirming
		// finishes the activity and kills the whole process, while other keys keep the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(MoreActivity.this)
					.setTitle("退出程序")
					.setMessage("确定退出"+getString(R.string.app_name)+"么？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									MoreActivity.this.finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			rese = true;
		} else {
			rese = super.onKeyDown(keyCode, event);
		}
		return rese;
	}

}
