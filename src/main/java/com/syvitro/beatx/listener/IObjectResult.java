/*
 * One-method callback; compare the result with "link_error" before using it as a link.
 */
package com.syvitro.beatx.listener;

/**
 * Receives one string result; "link_error" signals failure.
 */
public interface IObjectResult {
    void onAction(String result);
}
