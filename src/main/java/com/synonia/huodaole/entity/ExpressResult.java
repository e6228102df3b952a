/*
 * Holds a response that adds to BoResult a count and a list of SendExpress entries, each read and
 * written through a plain getter and setter.
 */
package com.synonia.huodaole.entity;

import java.util.List;

public class ExpressResult extends BoResult {

	private int count;

	private List<SendExpress> expressList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SendExpress> getExpressList() {
		return expressList;
	}

	public void setExpressList(List<SendExpress> expressList) {
		this.expressList = expressList;
	}

}
