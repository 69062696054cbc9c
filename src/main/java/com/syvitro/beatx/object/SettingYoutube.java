/*
 * Declares an empty settings type with no fields or methods of its own.
 */
package com.syvitro.beatx.object;

public class SettingYoutube {
}
