/*
 * Holds session state for the whole process: the current user, its id and four list-state flags.
 * The user is restored from Data2File storage at startup, and getCurrentUser reloads it lazily
 * whenever it is null. setUser writes or deletes the stored copy, so the session survives
 * restarts. The crash handler is registered once at startup.
 */
package com.synonia.huodaole.android;

import android.app.Application;

import com.synonia.huodaole.entity.User;
import com.synonia.huodaole.util.CrashHandler;
import com.synonia.huodaole.util.Data2File;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听程序全局错误
 */
public class MyApplication extends Application{
	
	private User user; // 用户
	private int userId;// 用户ID
	/**
	 * Created in onCreate with exactly four false entries; callers index it from 0 to 3.
	 */
	private List<Boolean> updateArray;// 列表状态
	
	@Override
	public void onCreate() {
		user = (User) Data2File.getUserFromFile();
		if(user!=null){
			userId = user.getUserId();
		}
		super.onCreate();
		//注册crashHandler,监听程序崩溃信息，不需要时可以注释掉
		CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext());  
        updateArray = new ArrayList<Boolean>();
        updateArray.add(false);
        updateArray.add(false);
        updateArray.add(false);
        updateArray.add(false);
	}

	public User getCurrentUser() {
		if(user == null){
			user = (User) Data2File.getUserFromFile();
			if(user!=null){
				userId = user.getUserId();
			}
		}
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
		// Clearing deletes the stored user but leaves userId at its last value.
		if(user==null){
			// 清除数据
			Data2File.deleteUserFromFile(user);
		}else{
			Data2File.saveUser2File(user);
			userId = user.getUserId();
		}
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	/**
	 * 获取列表更新状态
	 */
	public List<Boolean> getUpdateArray() {
		return updateArray;
	}

	/**
	 * 设置列表更新状态
	 */
	public void setUpdateArray(List<Boolean> updateArray) {
		this.updateArray = updateArray;
	}
	
}
