package dev.andro.expirydatereminder.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.GridView;

import dev.andro.expirydatereminder.dp.alarm.BootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.POST_NOTIFICATIONS);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmOfAddedItemPostsTodaysSwitchedOnItems() {
        DBHelper db = new DBHelper(app);
        addRow(db, "Bread", day(0), day(30), "yes");
        addRow(db, "Cheese", day(-1), day(0), "no");
        addRow(db, "Eggs", day(365), day(365), "yes");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartActivity home = follow(splash, StartActivity.class);
        home.findViewById(R.id.AddNew).performClick();
        AddItemActivity add = follow(home, AddItemActivity.class);
        ((EditText) add.findViewById(R.id.name)).setText("milk");
        ((EditText) add.findViewById(R.id.Contact_txt)).setText("shop");
        add.findViewById(R.id.group_spinner).performClick();
        GridView groups = ShadowDialog.getLatestDialog().findViewById(R.id.group_grid_list);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.customerdetail).performClick();
        add.findViewById(R.id.add_btn).performClick();

        // Expiry today, default notify time 10:10; the reboot receiver is switched on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        // Milk (expiry and reminder today: one notification) and Bread (reminder today);
        // not Cheese (switch "no") nor Eggs (not today).
        assertEquals(Arrays.asList("Bread - Expire Soon", "Milk - Expired"), fireAlarmAndGetTitles());
    }

    @Test
    public void bootSetsAlarmForTodaysReminders() {
        DBHelper db = new DBHelper(app);
        addRow(db, "Eggs", day(365), day(365), "yes");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        addRow(db, "Bread", day(0), day(30), "yes");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Bread - Expire Soon"), fireAlarmAndGetTitles());
    }

    /** The one alarm set must go off today at the notify time; fires it, returns the titles posted. */
    private List<String> fireAlarmAndGetTitles() {
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(todayAt(10, 10), set.get(0).triggerAtTime);
        shadowOf(alarms).fireAlarm(set.get(0));
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        Collections.sort(titles);
        return titles;
    }

    private static void addRow(DBHelper db, String name, String remind, String expiry, String notify) {
        db.addDataItem(name, "Same Day", remind, expiry, "", "Fruits", notify, "no", "0",
                "file:///android_asset/Backgrounds/s1.png", "", "", "shop", "");
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    private static long todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }
}
