/*
 * Robolectric tests check that reminder alarms are set for today's items at the notify time, and
 * that firing one posts a notification for each item that is due today and switched on. Items go
 * straight into the database through Screens.add. An alarm is set either by saving a new item on
 * the add screen or by a boot-completed broadcast. fireAlarmAndGetTitles checks every alarm's
 * trigger time, fires the first one, and collects the sorted titles. channelSounds reads the sound
 * of each posted notification's channel.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.add;
import static dev.andro.expirydatereminder.dp.Screens.day;
import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.grantCardPermissions;
import static dev.andro.expirydatereminder.dp.Screens.openHome;
import static dev.andro.expirydatereminder.dp.Screens.pickGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import dev.andro.expirydatereminder.dp.alarm.BootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    /**
     * Obtained once per test in setUp; each test runs against a fresh Robolectric application.
     */
    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the home cards start their screens directly instead
        // of asking for permissions first.
        grantCardPermissions();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmOfAddedItemPostsTodaysSwitchedOnItems() throws Exception {
        // The arguments are name, reminder date, expiry date, group and notify switch; Bread
        // reminds today and expires in 30 days.
        add("Bread", day(0), day(30), "Fruits", "yes");
        // Cheese's reminder was yesterday, its expiry is today, and its switch is "no", so it must
        // not be notified.
        add("Cheese", day(-1), day(0), "Fruits", "no");
        add("Eggs", day(365), day(365), "Fruits", "yes");

        // The item is saved through the real add screen, so saving it is what should set the alarm
        // and enable the receiver.
        StartActivity home = openHome();
        home.findViewById(R.id.AddNew).performClick();
        AddItemActivity add = follow(home, AddItemActivity.class);
        ((EditText) add.findViewById(R.id.name)).setText("milk");
        ((EditText) add.findViewById(R.id.Contact_txt)).setText("shop");
        // Only the name, contact and group are filled in; the dates stay at the screen's defaults.
        pickGroup(add, "Fruits");
        add.findViewById(R.id.add_btn).performClick();

        // Expiry today, default notify time 10:10; the reboot receiver is switched on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        // Milk (expiry and reminder today: one notification) and Bread (reminder today);
        // not Cheese (switch "no") nor Eggs (not today).
        assertEquals(Arrays.asList("Bread - Expire Soon", "Milk - Expired"), fireAlarmAndGetTitles(1));
        // Sound is on by default: each channel plays the app's own raw sound.
        for (Uri sound : channelSounds()) {
            // A non-null stream shows that the channel's sound Uri resolves to a readable
            // resource.
            assertNotNull(app.getContentResolver().openInputStream(sound));
        }
    }

    @Test
    public void bootSetsAlarmForTodaysReminders() {
        add("Eggs", day(365), day(365), "Fruits", "yes");
        // Only Eggs exists at this point and it is not due today, so the boot pass must set no
        // alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Each of today's reminders gets its own alarm. With sound off, the channels are silent.
        add("Bread", day(0), day(30), "Fruits", "yes");
        // Milk reminds today and expires in two days, so its title reads "Expire Soon" rather than
        // "Expired".
        add("Milk", day(0), day(2), "Fruits", "yes");
        // Sound is switched off before the broadcast, so the channels created while notifying are
        // silent.
        new Preferences(app).set_sound(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Bread - Expire Soon", "Milk - Expire Soon"), fireAlarmAndGetTitles(2));
        // A null channel sound means no sound plays; one entry is expected per posted
        // notification.
        assertEquals(Arrays.asList(null, null), channelSounds());
    }

    /**
     * The alarms set (as many as given) must go off today at the notify time; fires the first,
     * returns the titles posted.
     */
    private List<String> fireAlarmAndGetTitles(int alarmsSet) {
        // The trigger time and the count are checked before firing, since firing may change what
        // the shadow reports.
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        assertEquals(alarmsSet, set.size());
        for (ScheduledAlarm alarm : set) {
            // The match is exact to the millisecond, so the alarm must land at 10:10:00.000 today.
            assertEquals(todayAt(10, 10), alarm.triggerAtTime);
        }
        // Only the first alarm is fired; both tests still expect every due item's title, so a
        // single firing posts all of them.
        shadowOf(alarms).fireAlarm(set.get(0));
        // Idling delivers the alarm's broadcast and runs the posting on the main looper.
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
            // Each notification's tap intent must open the splash screen, which then leads into
            // the app.
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Sorting makes the result independent of the order in which notifications were posted.
        Collections.sort(titles);
        return titles;
    }

    /** The sound of each posted notification's channel. */
    private List<Uri> channelSounds() {
        List<Uri> sounds = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            sounds.add(notifications.getNotificationChannel(n.getChannelId()).getSound());
        }
        return sounds;
    }

    /**
     * Uses the default time zone, as Calendar.getInstance does; seconds and milliseconds are
     * zeroed so that, for example, todayAt(10, 10) gives 10:10:00.000 today.
     */
    private static long todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
