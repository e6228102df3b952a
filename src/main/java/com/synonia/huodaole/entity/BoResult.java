/*
 * Plain result of a server call: a numeric code, a message and an untyped payload. LoginActivity
 * treats code 0 as success and shows the message otherwise.
 */
package com.synonia.huodaole.entity;

public class BoResult {

	/**
	 * Boxed, so it can be null; callers that unbox it need it set.
	 */
	private Integer code;
	private String message;
	/**
	 * Untyped, so readers must cast it to whatever the call put there.
	 */
	private Object result;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

}
