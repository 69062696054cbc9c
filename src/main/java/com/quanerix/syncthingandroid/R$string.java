/*
 * Integer resource identifiers for the app's string resources, one constant per string, which code
 * uses to look each one up by name.
 */
package com.quanerix.syncthingandroid;

public abstract class R$string {
    public static final int app_name = 2131886113;
    public static final int compression = 2131886144;
    public static final int default_folder_id = 2131886152;
    public static final int default_folder_label = 2131886153;
    public static final int folder_size_format = 2131886220;
}
