/*
 * One untyped callback, so each receiver casts the result to what its job produces.
 */
package com.syvitro.beatx.hanetnas.interfacenas;

/**
 * Result of a background job: a Boolean for success, or the object the job produced.
 */
public interface ICallbackResult {
    void onAction(Object result);
}
