/*
 * Stand-in for Fast Android Networking's Priority (library not served here); see
 * com.androidnetworking.AndroidNetworking.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
