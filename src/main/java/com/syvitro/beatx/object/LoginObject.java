/*
 * Counts a login as successful when the status is "OK" in any case and a non-empty token is set;
 * otherwise it defers to ResultObject's own check.
 */
package com.syvitro.beatx.object;

import com.syvitro.utils.StringUtils;

public class LoginObject extends ResultObject {
	private String token;

	public LoginObject(String result) {
		super(result);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean isResultOk() {
		if (!StringUtils.isEmptyString(getStatus()) && getStatus().equalsIgnoreCase("OK") && !StringUtils.isEmptyString(token)) {
			return true;
		}
		return super.isResultOk();
	}
}
