/*
 * Declares an empty class in the utils package, with no fields or methods.
 */
package com.syvitro.utils;

public class ShareActionUtils {

}
