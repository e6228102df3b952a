/*
 * Serializable holder for a parcel reply. status, errCode and message describe the outcome,
 * barcode, companyName and companySpell name the parcel and its carrier, and data holds the
 * PackageData entries. Fields are only set and read through plain accessors.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;
import java.util.List;

public class SendPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private int errCode;
	private String message;
	private String barcode;
	private String companyName;
	private String companySpell;
	/**
	 * Both setData and getData pass the list by reference, so the caller's list is the one stored,
	 * and later changes to it show here.
	 */
	private List<PackageData> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanySpell() {
		return companySpell;
	}

	public void setCompanySpell(String companySpell) {
		this.companySpell = companySpell;
	}

	public List<PackageData> getData() {
		return data;
	}

	public void setData(List<PackageData> data) {
		this.data = data;
	}

}
