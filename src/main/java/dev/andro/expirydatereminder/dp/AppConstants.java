/*
 * Holds two public static folder-name strings with the same value; they are not final.
 */
package dev.andro.expirydatereminder.dp;

public class AppConstants {

    public static String store_folder_name = "expiry_date_reminder";
    public static String app_folder_name = "expiry_date_reminder";


}
