package dev.andro.expirydatereminder.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Steps through the app and test data shared by the test classes. */
final class Screens {

    private Screens() {
    }

    /** The calendar and notification permissions the home cards ask for. */
    static final String[] CARD_PERMISSIONS = {Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.POST_NOTIFICATIONS};

    /** Grants the card permissions. */
    static void grantCardPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CARD_PERMISSIONS);
    }

    /** Starts the app from the manifest's launcher and follows the splash screen to the home screen. */
    static StartActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(follow(launch, SplashActivity.class), StartActivity.class);
    }

    /** The home screen as the launcher opens it, with the card permissions granted. */
    static StartActivity home() {
        grantCardPermissions();
        return openHome();
    }

    /** Starts the app from the manifest's launcher and taps the home card. */
    static <T extends Activity> T open(int card, Class<T> screen) {
        Activity home = home();
        home.findViewById(card).performClick();
        return follow(home, screen);
    }

    /** Sets up the activity the intent starts, which must be next; then idles the main looper. */
    static <T extends Activity> T follow(Intent intent, Class<T> next) {
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Follows the next activity started from the given one, which must be next. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        return follow(shadowOf(from).getNextStartedActivity(), next);
    }

    /** The add screen opened from the home "AddNew" card, card permissions granted. */
    static ActivityController<AddItemActivity> openAdd() {
        grantCardPermissions();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.AddNew).performClick();
        return Robolectric.buildActivity(AddItemActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Today plus offset days as yyyy/MM/dd, the app's stored date format. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /** The text of the TextView with that id in an activity or view. */
    static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Adds an item whose reminder and expiry are on date, notification on. */
    static void add(String name, String date, String group) {
        add(name, date, date, group, "yes");
    }

    /** Adds an item row through DBHelper.addDataItem: contact "555 " + name, price 2, quantity 1. */
    static void add(String name, String remind, String expiry, String group, String notify) {
        new DBHelper(RuntimeEnvironment.getApplication()).addDataItem(name, "Same Day", remind, expiry,
                "", group, notify, "no", "-7829368", "file:///android_asset/Backgrounds/s1.png", "2", "1",
                "555 " + name, "01/01/2020");
    }

    /** Opens the group dialog from the screen's group spinner, taps the named group; the dialog closes. */
    static void pickGroup(Activity screen, String name) {
        screen.findViewById(R.id.group_spinner).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView list = dialog.findViewById(R.id.group_grid_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.customerdetail).performClick();
            }
        }
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper();
    }

    /** Types the name into the new-group dialog and saves. */
    static void newGroup(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.Folder_nm_ed)).setText(name);
        dialog.findViewById(R.id.dialog_save_btn_save).performClick();
    }

    /** Turns the default network off. */
    static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
    }
}
