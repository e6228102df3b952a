/*
 * Serializable single trace entry holding a time string and a text. It sits in a SendPackage's
 * data list, and BarcodeDetailActivity shows the first entry's time in its header.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;

public class PackageData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

}
