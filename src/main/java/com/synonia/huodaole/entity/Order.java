/*
 * Serializable record of one express parcel, passed to ExpressDetailActivity under "order". Boxed
 * Integer fields and the Dates may be null, while expressCorpId is a primitive int that reads 0
 * when unset. ExpressDetailActivity unboxes state, so it needs state set, and it checks createTime
 * for null before formatting it.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;
import java.util.Date;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String barCode;
	private String orderNo;
	/**
	 * ExpressDetailActivity formats it as yyyy-MM-dd HH:mm:ss when it is set.
	 */
	private Date createTime;
	private Date endTime;
	/**
	 * Boxed, so it can be null, but ExpressDetailActivity calls intValue on it and Logic maps that
	 * value to the shown text.
	 */
	private Integer state;
	private String address;
	private String expressCorpName;
	private Integer orderCategory;
	private String witDeviceSn;
	private String courierMobile;
	private String userMobile;
	/**
	 * Shown on one line followed by the address.
	 */
	private String boxNo;
	/**
	 * Shown as the pickup verification code.
	 */
	private String verifyCode;
	/**
	 * A primitive, so an order without a company id reads 0.
	 */
	private int expressCorpId;
	private String receiveName;

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExpressCorpName() {
		return expressCorpName;
	}

	public void setExpressCorpName(String expressCorpName) {
		this.expressCorpName = expressCorpName;
	}

	public Integer getOrderCategory() {
		return orderCategory;
	}

	public void setOrderCategory(Integer orderCategory) {
		this.orderCategory = orderCategory;
	}

	public String getWitDeviceSn() {
		return witDeviceSn;
	}

	public void setWitDeviceSn(String witDeviceSn) {
		this.witDeviceSn = witDeviceSn;
	}

	public String getCourierMobile() {
		return courierMobile;
	}

	public void setCourierMobile(String courierMobile) {
		this.courierMobile = courierMobile;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getBoxNo() {
		return boxNo;
	}

	public void setBoxNo(String boxNo) {
		this.boxNo = boxNo;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public int getExpressCorpId() {
		return expressCorpId;
	}

	public void setExpressCorpId(int expressCorpId) {
		this.expressCorpId = expressCorpId;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

}
