/*
 * Serializable account record with a numeric id, phone, password and numeric userType, read and
 * written only through getters and setters.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String phone;
	private String password;
	/**
	 * An int, so it reads 0 until set.
	 */
	private int userType;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

}
