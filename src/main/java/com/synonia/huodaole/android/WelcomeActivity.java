/*
 * Splash screen that asks SystemDao for the latest version on a background thread and, through
 * myHandler, either offers an upgrade or moves on. The installed version code is read from the
 * package manager before the fetch starts and is then compared with the server's code. goNext
 * shows the introduction screen once per installed version code, using the stored showNum, and
 * otherwise opens the root screen, then closes this screen.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.synonia.huodaole.bo.SystemDao;
import com.synonia.huodaole.entity.Version;
import com.synonia.huodaole.util.DownloadAPK;
import com.synonia.huodaole.util.SelfSharedPreference;

public class WelcomeActivity extends Activity {
	/**
	 * Server result, set by the fetch thread and read by showData after the message arrives.
	 */
	Version version;
	private String versionName;
	private int versionCode;
	/**
	 * Message codes from getData: 1 means success and 10 means any exception.
	 */
	private int msg_dateget=1;
	private int msg_dateErr=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_welcome);
		readVersion();
		getData();
	}
	
	private void getData(){
		new Thread() {
			public void run() {
				Message ms = new Message();
				try {
					version = SystemDao.update(WelcomeActivity.this);
					ms.what = msg_dateget;
				} catch (Exception e) {
					ms.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(ms);
			}
		}.start();
	}
	
	// the installed version, which goNext needs on the error path too
	private void readVersion(){
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    "com.synonia.huodaole.android", PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	private void showData(){
        // An upgrade is offered only when the server code is higher: server 13 against installed
        // 12 opens the dialog, while 12 against 12 goes straight on.
        if (version.getVersionCode()<=versionCode){
        	goNext();
        }else{
            DialogInterface.OnClickListener lsn2 = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Confirming starts the APK download and does not call goNext, so this screen
                	// stays open.
                	DownloadAPK dla = new DownloadAPK("0", version.getApkUrl(), "货到啦", WelcomeActivity.this,
            				WelcomeActivity.class);
                	dla.downloadApk();
                }
            };
            DialogInterface.OnClickListener lsn1 = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	goNext();
                }
            };
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name).setMessage("你确定要升级吗？")
					.setPositiveButton("\t确定\t", lsn2).setNegativeButton("\t取消 \t", lsn1)
					.create().show();
        }
	}
	
	/**
	 * Ignores its argument and only moves on.
	 */
	protected void showToast(String value) {
		goNext();
	}
	
	private void goNext(){
		SelfSharedPreference show=new SelfSharedPreference(this);
		// showNum holds the last version code for which the introduction was shown.
		int showNum=show.getKeyInt("showNum");
		// For example, a stored 11 with installed 12 opens the introduction with tag 1 and stores
		// 12, so the next launch goes to RootActivity.
		if (showNum<versionCode){
			Intent intent=new Intent();
			intent.putExtra("tag", 1);
			intent.setClass(WelcomeActivity.this, IntroduceActivity.class);
			startActivity(intent);
			show.setKeyInt("showNum", versionCode);
		}else{
			Intent intent=new Intent();
			intent.setClass(WelcomeActivity.this, RootActivity.class);
			startActivity(intent);
		}
		// Finishing removes the splash from the back stack on both paths.
		finish();
	}
	// handler
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A failed check shows a warning and then continues as if no upgrade were available.
			if (msg.what == msg_dateget) {
				showData();
			} else if (msg.what == msg_dateErr) {
				Toast.makeText(WelcomeActivity.this, "版本更新检查失败", Toast.LENGTH_LONG).show();
				goNext();
			}
		}
	};
	
}
