/*
 * Robolectric tests of the settings screen opened from the home card. The sound checkbox and the
 * chosen notify time are saved to Preferences and shown again when the screen is rebuilt from its
 * own intent. The delete-expired button asks in a dialog: cancel keeps everything, save removes
 * only the items dated before today and shows a toast. names reads the item names back from the
 * database sorted by name.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.add;
import static dev.andro.expirydatereminder.dp.Screens.day;
import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.home;
import static dev.andro.expirydatereminder.dp.Screens.open;
import static dev.andro.expirydatereminder.dp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen opened from the home "Settings" card. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void soundAndNotifyTimeAreSavedAndShownOnReopening() throws Exception {
        // home() grants the card permissions, so tapping Settings opens the screen directly.
        Activity home = home();
        home.findViewById(R.id.Settings).performClick();
        Activity s = follow(shadowOf(home).getNextStartedActivity(), SettingsActivity.class);
        CheckBox sound = s.findViewById(R.id.check_box_sound);
        // The defaults are sound on and a notify time of 10:10 shown as "10:10 am".
        assertTrue(sound.isChecked());
        assertEquals("10:10 am", text(s, R.id.time_to_notify));

        // Turns sound off; the reopened screen must show it unchecked.
        sound.performClick();
        // Each pair is an hour (0 to 23) and a minute, shown in 12-hour form: 0:07 reads "12:07
        // am", 12:30 reads "12:30 pm" and 21:05 reads "9:05 pm".
        int[][] picked = {{0, 7}, {12, 30}, {21, 5}};
        String[] shown = {"12:07 am", "12:30 pm", "9:05 pm"};
        for (int i = 0; i < picked.length; i++) {
            s.findViewById(R.id.time_to_notify).performClick();
            ShadowLooper.idleMainLooper();
            // Tapping the time shows the picker fragment under this tag; idling first lets the
            // fragment transaction complete.
            TimePickerDialog picker = (TimePickerDialog) ((AppCompatActivity) s).getSupportFragmentManager()
                    .findFragmentByTag("Timepickerdialog");
            // Calls the screen's listener as if the user had chosen that time; seconds are passed
            // as 0.
            picker.getOnTimeSetListener().onTimeSet(picker, picked[i][0], picked[i][1], 0);
            picker.dismiss();
            ShadowLooper.idleMainLooper();
            assertEquals(shown[i], text(s, R.id.time_to_notify));
        }
        // The stored value keeps the 24-hour hour and an unpadded minute, so 21:05 is saved as
        // "21:5".
        assertEquals("21:5", new Preferences(s).gettime());

        // Read back on reopening.
        s = follow(s.getIntent(), SettingsActivity.class);
        assertFalse(((CheckBox) s.findViewById(R.id.check_box_sound)).isChecked());
        assertEquals("9:05 pm", text(s, R.id.time_to_notify));
        s.findViewById(R.id.check_box_sound).performClick();
        // The click alone saves the setting, without any save button.
        assertTrue(new Preferences(s).get_sound());
    }

    @Test
    public void deleteExpiredAsksThenRemovesOnlyItemsBeforeToday() throws Exception {
        // Each item's reminder and expiry fall on the same date, in several groups; Old is 400
        // days back.
        add("Old", day(-400), "Fruits");
        add("Yesterday", day(-1), "Bakery");
        add("Today", day(0), "Fruits");
        add("Later", day(30), "Card");
        Activity s = open(R.id.Settings, SettingsActivity.class);

        s.findViewById(R.id.delete_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling closes the dialog and deletes nothing, so all four items remain.
        ask.findViewById(R.id.dialog_save_btn_cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(4, names().size());

        s.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn_save).performClick();
        // Today survives, so only dates strictly before today are removed; Old and Yesterday are
        // gone in any group.
        assertEquals(Arrays.asList("Later", "Today"), names());
        assertEquals("Expired item deleted successfully!", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Rows come back as objects and are cast to EventListClass; "NameASC" gives alphabetical
        // order.
        for (Object item : new DBHelper(RuntimeEnvironment.getApplication()).getAllEventsList("NameASC")) {
            names.add(((EventListClass) item).name);
        }
        return names;
    }
}
