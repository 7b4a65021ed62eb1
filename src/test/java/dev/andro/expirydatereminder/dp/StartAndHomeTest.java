/*
 * Robolectric tests of the launch path and the home screen. The launcher intent starts the splash
 * screen, which starts StartActivity and finishes. The home counters show the total,
 * soon-to-expire and expired items and are recounted on resume. Each home card first requests the
 * calendar and notification permissions and opens its own screen only once they are granted. A
 * refusal without a rationale offers the app's settings page. answer delivers the system's
 * permission result to the activity.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.CARD_PERMISSIONS;
import static dev.andro.expirydatereminder.dp.Screens.add;
import static dev.andro.expirydatereminder.dp.Screens.day;
import static dev.andro.expirydatereminder.dp.Screens.grantCardPermissions;
import static dev.andro.expirydatereminder.dp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsAppAndOpensHome() {
        // The intent comes from the manifest's launcher entry, so the test also checks which
        // activity is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen finishes, so going back does not return to it.
        assertTrue(splash.isFinishing());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // With an empty database every counter reads "0".
        assertEquals("0", text(home, R.id.total_items));
        assertEquals("0", text(home, R.id.soon_expire_items));
        assertEquals("0", text(home, R.id.expired_items));

        // FireBaseInitializeApp: the installer check (no store installer here) and the purchase
        // check answered unpaid by billing.
        SharedPreferences saved = app.getSharedPreferences("fast_save", 0);
        // contains only shows that startup wrote the key; the getters below show that its value is
        // false.
        assertTrue(saved.contains("GOOGLE_PLAY_STORE_USER_ONLY"));
        assertFalse(FireBaseInitializeApp.IsGooglePlayUser());
        assertTrue(saved.contains("REMOVE_ADS"));
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void homeCountsTotalSoonAndExpiredAndRefreshOnResume() {
        // The four items count as 4 in total: the two dated today are "soon", Yesterday is
        // expired, and Next year is neither.
        add("Yesterday", day(-1), "Fruits");
        add("Today", day(0), "Fruits");
        add("Today too", day(0), "Fruits");
        add("Next year", day(365), "Fruits");
        grantCardPermissions();
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("4", text(home.get(), R.id.total_items));
        assertEquals("2", text(home.get(), R.id.soon_expire_items));
        assertEquals("1", text(home.get(), R.id.expired_items));

        // An item dated in 2001 is added behind the running screen; only the expired count should
        // change.
        add("Years back", "2001/01/01", "Fruits");
        // Pausing and resuming makes the screen recount: the total goes to 5, expired to 2, and
        // soon stays at 2.
        home.pause().resume();
        assertEquals("5", text(home.get(), R.id.total_items));
        assertEquals("2", text(home.get(), R.id.soon_expire_items));
        assertEquals("2", text(home.get(), R.id.expired_items));
    }

    @Test
    public void cardsAskForPermissionsAndOpenTheirOwnScreens() {
        // No permissions are granted here, so every card starts by asking.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // cards and screens are parallel arrays: the card at an index opens the screen at that
        // index.
        int[] cards = {R.id.all_items, R.id.Soon_to_expire, R.id.Expired, R.id.AddNew, R.id.Settings};
        Class<?>[] screens = {AllItemsActivity.class, ExpireSoonActivity.class, ExpiredActivity.class,
                AddItemActivity.class, SettingsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            // Denied again on each pass, because the previous pass granted them.
            shadowOf(app).denyPermissions(CARD_PERMISSIONS);
            home.findViewById(cards[i]).performClick();
            // Only the system's permission request starts.
            Intent asked = shadow.getNextStartedActivity();
            // Only the request is started; the card's own screen must wait for the answer.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
            assertNull(shadow.getNextStartedActivity());
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Every card uses request code 1 and asks for all three card permissions.
            assertEquals(1, request.requestCode);
            assertEquals(3, request.requestedPermissions.length);

            grantCardPermissions();
            // Once granted, the stored card choice opens its screen from the permission result.
            answer(home, asked, PackageManager.PERMISSION_GRANTED);
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // AddNew opens the add screen for a new item.
        home.findViewById(R.id.AddNew).performClick();
        // Permissions are still granted from the loop, so AddNew opens directly and marks the item
        // as new, not an edit.
        assertEquals("no", shadow.getNextStartedActivity().getStringExtra("key_edit"));

        // Refused, no rationale: the settings dialog, whose yes opens this app's settings page.
        shadowOf(app).denyPermissions(CARD_PERMISSIONS);
        // With permissions denied and no rationale, a denied answer must start nothing and show
        // the settings dialog instead.
        home.findViewById(R.id.Expired).performClick();
        answer(home, shadow.getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The "package:" Uri points the settings page at this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        // Refused with a rationale to show: no settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        home.findViewById(R.id.Expired).performClick();
        answer(home, shadow.getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadow.getNextStartedActivity());
    }

    // The system's answer to the permission request, delivered as the request's result.
    private static void answer(StartActivity home, Intent asked, int result) {
        // The answer is delivered as RESULT_OK with the permission names and a result for each;
        // all three get the same result.
        shadowOf(home).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, CARD_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result, result}));
    }
}
