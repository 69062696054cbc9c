/*
 * Integer resource identifiers for the app's string-array resources, one constant per array, which
 * code uses to look each array up by name.
 */
package com.quanerix.syncthingandroid;

public abstract class R$array {
    public static final int compress_entries = 2130903040;
    public static final int compress_values = 2130903041;
    public static final int file_size_units = 2130903042;
    public static final int notification_type_entries = 2130903046;
    public static final int notification_type_entry_values = 2130903047;
    public static final int transfer_rate_units = 2130903049;
}
