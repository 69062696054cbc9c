/*
 * Declares an empty interface that adds no methods to an implementing type.
 */
package com.syvitro.beatx.listener;

public interface IObjectResultToken {
}
