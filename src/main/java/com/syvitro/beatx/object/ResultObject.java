/*
 * Models a status reply whose "data" member is a boolean. isResultOk merges the status text and
 * that boolean into one success check.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultObject {

	@Expose
	@SerializedName("status")
	private String status;
	
	/**
	 * As a primitive, data falls back to false when the reply lacks the key, so isResultOk then
	 * reports failure.
	 */
	@SerializedName("data")
	@Expose
	private boolean data;
	
	@SerializedName("message")
	@Expose
	private String msg;
	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ResultObject(String status) {
		super();
		this.status = status;
	}

	/**
	 * The check ignores case, so "ok" or "Ok" also pass, and a null status returns false without
	 * throwing. For example, status "OK" with data false still returns false.
	 */
	public boolean isResultOk() {
		if(status != null && status.equalsIgnoreCase("OK") && data){
			return true;
		}
		return false;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}
}
