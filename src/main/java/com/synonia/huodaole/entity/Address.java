/*
 * Serializable holder for one saved address: contact name, phone, city and street text, plus id,
 * type, state and owning user id as ints. It can be passed between screens as an intent extra.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;

public class Address implements Serializable {

	/**
	 * A fixed serialVersionUID, so serialized copies keep matching while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The int fields read 0 until they are set, so 0 cannot be told apart from an unset value.
	 */
	private int id;
	private String name;
	private String phone;
	private String city;
	private String address;
	private int type;
	private int state;
	private int userid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

}
