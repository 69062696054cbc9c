/*
 * Pairs the inherited error code with the token string; check isResultOk before calling getToken,
 * since the token stays null until it is set.
 */
package com.syvitro.beatx.hanetads.object;

/**
 * Reply of ad/gentoken: the token the other ad requests send.
 */
public class TokenObject extends ResultAdObject {
    private String token;

    public TokenObject(String errorCode) {
        super(errorCode);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
