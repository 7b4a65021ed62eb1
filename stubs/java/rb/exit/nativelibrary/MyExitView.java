/*
 * Stand-in for MyExitView (the ad exit screen library), which is not available here. No exit ad
 * is shown: opening the exit screen closes the app as its exit button does.
 */
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void OpenExitScreen(boolean is_ad_removed, boolean is_google_user, String ad_id) {
        mActivity.finishAffinity();
    }
}
