/*
 * Serializable holder for one outgoing shipment. It carries the names, phones, province and city
 * names and street addresses for both ends, plus an order number, state, type, company, name and
 * the owning user id. There is no logic: code that builds one fills it field by field through the
 * setters, and readers use the matching getters.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;

public class SendExpress implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a long, but getId returns it cast to int. An id within int range, such as 42L, comes
	 * back as 42.
	 */
	private long id;
	private String orderNo;
	private String sender;
	private String sphone;
	private String sprovinceName;
	private String scityName;
	private String sendAddr;
	private String receiver;
	private String rphone;
	private String rprovinceName;
	private String rcityName;
	private String receiveAddr;
	/**
	 * state and type are Integer, so they stay null until set. userId is an int and starts at 0.
	 */
	private Integer state;
	private Integer type;
	private String company;
	private String name;
	private int userId;

	public int getId() {
		return (int) id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSphone() {
		return sphone;
	}

	public void setSphone(String sphone) {
		this.sphone = sphone;
	}

	public String getSprovinceName() {
		return sprovinceName;
	}

	public void setSprovinceName(String sprovinceName) {
		this.sprovinceName = sprovinceName;
	}

	public String getScityName() {
		return scityName;
	}

	public void setScityName(String scityName) {
		this.scityName = scityName;
	}

	public String getSendAddr() {
		return sendAddr;
	}

	public void setSendAddr(String sendAddr) {
		this.sendAddr = sendAddr;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getRphone() {
		return rphone;
	}

	public void setRphone(String rphone) {
		this.rphone = rphone;
	}

	public String getRprovinceName() {
		return rprovinceName;
	}

	public void setRprovinceName(String rprovinceName) {
		this.rprovinceName = rprovinceName;
	}

	public String getRcityName() {
		return rcityName;
	}

	public void setRcityName(String rcityName) {
		this.rcityName = rcityName;
	}

	public String getReceiveAddr() {
		return receiveAddr;
	}

	public void setReceiveAddr(String receiveAddr) {
		this.receiveAddr = receiveAddr;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
