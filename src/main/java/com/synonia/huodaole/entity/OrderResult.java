/*
 * A BoResult that also carries a count and the list of orders. The count is its own field and is
 * not derived from the list's size.
 */
package com.synonia.huodaole.entity;

import java.util.List;

public class OrderResult extends BoResult {

	private int count;
	private List<Order> expressList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Order> getExpressList() {
		return expressList;
	}

	public void setExpressList(List<Order> expressList) {
		this.expressList = expressList;
	}

}
