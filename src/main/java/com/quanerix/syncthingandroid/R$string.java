package com.quanerix.syncthingandroid;

/**
 * String resource IDs. Each value must stay in step with the built resources.
 */
public abstract class R$string {
    public static final int app_name = 2131951650;
    public static final int compression = 2131951695;
    public static final int default_folder_id = 2131951703;
    public static final int default_folder_label = 2131951704;
    public static final int folder_size_format = 2131951774;
}
