package dev.andro.expirydatereminder.dp;

/**
 * Shared values for the purchase, store link and ads. The ad unit ids are filled from the native
 * library when the app starts.
 */
public class EUGeneralHelper {

    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    // The package name is appended to this to make the store page link.
    public static String rate_url = "https://play.google.com/store/apps/details?id=";

    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_banner_rectangle_ad_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_app_open_ad_id = "";

    public static boolean is_ad_closed = false;
    public static boolean is_from_start = false;
    public static boolean is_show_open_ad = false;
}
