/*
 * Robolectric tests that drive AddItemActivity and the screens around it through their views, then
 * check the database rows, scheduled alarms, toasts and dialogs they leave. They cover refusal of
 * incomplete items, the expiry and manufacture date pickers, the reminder offset and notify time
 * of each alarm, and adding, picking and deleting item groups. They also open an item from All
 * Items into DetailsActivity and then into the edit screen. day() builds dates as midnight a
 * number of days from today; these are compared in the yyyy/MM/dd form stored for expiry and
 * reminder dates or in the dd/MM/yyyy form used for manufacture dates. Each test expects an empty
 * database at its start.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.grantCardPermissions;
import static dev.andro.expirydatereminder.dp.Screens.newGroup;
import static dev.andro.expirydatereminder.dp.Screens.openAdd;
import static dev.andro.expirydatereminder.dp.Screens.pickGroup;
import static dev.andro.expirydatereminder.dp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import dev.andro.expirydatereminder.dp.alarm.AlarmReceiver;
import dev.andro.expirydatereminder.dp.alarm.BootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AddItemTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addItemSavesEveryFieldKeepsPickedExpirySetsAlarmAndCloses() {
        // Sets the notify time that the alarm below must fall at; tests that skip this expect
        // alarms at 10:10.
        new Preferences(app).settime("9:30");
        // With is_asset set, the saved icon is expected as the asset path ending in s1.png.
        AppHelper.is_asset = true;
        AddItemActivity add = openAdd().get();
        // Expiry is ten days ahead and manufacture twenty days back, both at midnight.
        Calendar expiry = day(10);
        Calendar made = day(-20);

        // Required fields: name, contact and group. Each missing one is refused with the toast.
        type(add, R.id.name, "milk");
        type(add, R.id.Contact_txt, "Corner shop");
        // The group is not picked yet, so this first save is refused.
        saveRefused(add);
        pickGroup(add, "Vegetables");
        type(add, R.id.Contact_txt, "");
        saveRefused(add);
        type(add, R.id.Contact_txt, "Corner shop");
        type(add, R.id.name, "");
        saveRefused(add);

        // The manufacture date is picked after the expiry date and must not replace it. The date
        // field itself picks the expiry date again; a manufacture date may lie in the past.
        type(add, R.id.name, "milk");
        // The first expiry pick is five days ahead; the manufacture pick that follows must leave
        // it as shown.
        pickDate(add, R.id.calenderImage, day(5));
        pickDate(add, R.id.Manufacture_calenderImage, day(20));
        assertEquals(dmy(day(5)), text(add, R.id.date));
        pickDate(add, R.id.date, expiry);
        // pickDate returns the dialog, so its picker's minimum can be checked to lie before the
        // past manufacture date.
        assertTrue(pickDate(add, R.id.Manufacture_calenderImage, made).getDatePicker().getMinDate()
                < made.getTimeInMillis());
        assertEquals(dmy(expiry), text(add, R.id.date));
        assertEquals(dmy(made), text(add, R.id.Manufacture_date));
        ((Spinner) add.findViewById(R.id.reminder_spinner)).setSelection(1);
        type(add, R.id.Price_txt, "2.50");
        type(add, R.id.Quantity_txt, "3");
        type(add, R.id.Remark_txt, "Keep cold");
        add.findViewById(R.id.add_btn).performClick();

        // NameASC orders rows by name; with one item the order does not matter here.
        List<EventListClass> rows = new DBHelper(app).getAllEventsList("NameASC");
        assertEquals(1, rows.size());
        EventListClass row = rows.get(0);
        Calendar dayBefore = (Calendar) expiry.clone();
        dayBefore.add(Calendar.DATE, -1);
        // Spinner position 1 is "1 day before", so Address holds that label and Currency the day
        // before expiry. The name is stored capitalised and the expiry goes in Date as yyyy/MM/dd.
        // Amount holds the group, and the untouched colour is the gray colour's int in text. The
        // manufacture date keeps the dd/MM/yyyy form shown on screen.
        assertEquals(Arrays.asList("Milk", "1 day before", ymd(dayBefore), ymd(expiry), "Keep cold",
                        "Vegetables", "yes", "no", "" + app.getResources().getColor(R.color.gray_color),
                        "file:///android_asset/Backgrounds/s1.png", "2.50", "3", "Corner shop", dmy(made)),
                Arrays.asList(row.name, row.Address, row.Currency, row.Date, row.Remark, row.Amount, row.Credit,
                        row.Debit, row.bg_color, row.icon_no, row.price, row.quantity, row.contact, row.manufacturedate));

        // One alarm at the notify time from Settings on the reminder day, for AlarmReceiver.
        ShadowAlarmManager alarms = alarms();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm falls at the 9:30 set above on the reminder day, not on the expiry day.
        assertEquals(at(dayBefore, 9, 30), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The id in the alarm's intent equals the row_id read back from the database, which ties
        // the alarm to the saved row.
        assertEquals(row.row_id, fired.getStringExtra(AddItemActivity.EXTRA_REMINDER_ID));
        // Saving also turns BootReceiver on in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        assertTrue(add.isFinishing());
    }

    @Test
    public void eachSavedItemKeepsItsOwnAlarmOnItsReminderDay() {
        // Position 1 (1 day before) puts the first alarm on day 1. Position 5 (2 weeks before)
        // moves the second from day 60 to day 46. Both fall at 10:10, since no notify time is set.
        addThroughScreen("yoghurt", day(2), 1);
        addThroughScreen("basmati rice", day(60), 5);
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            times.add(alarm.triggerAtTime);
        }
        // The times are sorted because the order of scheduled alarms is not assumed. Two entries
        // show that the second save did not replace the first alarm.
        times.sort(null);
        assertEquals(Arrays.asList(at(day(1), 10, 10), at(day(46), 10, 10)), times);
    }

    @Test
    public void groupDialogListsPicksAddsAndDeletesGroups() {
        // Marks Fruits as the selected group, which the group grid shows with its check icon.
        AppHelper.group_nm = "Fruits";
        AddItemActivity add = openAdd().get();
        DBHelper db = new DBHelper(app);

        add.findViewById(R.id.add_group_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with no name is refused and leaves the dialog open.
        dialog.findViewById(R.id.dialog_save_btn_save).performClick();
        assertEquals("Please Enter Group Name!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        newGroup(dialog, "Dairy");
        // A new group becomes the picked one straight away.
        assertEquals("Dairy", text(add, R.id.group_spinner));
        add.findViewById(R.id.add_group_icon).performClick();
        newGroup(ShadowDialog.getLatestDialog(), "Snacks");
        add.findViewById(R.id.add_group_icon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Dairy again is refused as a duplicate and the dialog stays, so the table still holds
        // only Dairy and Snacks.
        newGroup(dialog, "Dairy");
        assertEquals("Group name already added!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(2, db.CDgetAllEventsList().size());

        // Newest custom group first, then the seven fixed ones; only custom ones can be deleted.
        add.findViewById(R.id.group_spinner).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.group_grid_list);
        assertEquals(Arrays.asList("Snacks", "Dairy", "Fruits", "Vegetables", "Meet", "Card", "Medicine",
                "Bakery", "Beauty Products"), names(grid.getAdapter()));
        for (int i = 0; i < 9; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            // Only the two custom groups at the top show a delete button, and only Fruits, the
            // selected one, shows the check.
            assertEquals(i < 2, row.findViewById(R.id.closebtn).getVisibility() == View.VISIBLE);
            assertEquals(i == 2, row.findViewById(R.id.select_group_icon).getVisibility() == View.VISIBLE);
        }
        pickGroup(add, "Dairy");
        assertEquals("Dairy", text(add, R.id.group_spinner));

        add.findViewById(R.id.group_spinner).performClick();
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.group_grid_list);
        // Dairy is now selected, so its delete button is hidden even though it is a custom group.
        assertEquals(View.GONE, row(grid, "Dairy").findViewById(R.id.closebtn).getVisibility());
        row(grid, "Snacks").findViewById(R.id.closebtn).performClick();
        // The confirm dialog's save button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn_save).performClick();
        assertEquals("Item deleted successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.CDgetAllEventsList().size());
        assertFalse(db.CheckFavouriteWordExist("Snacks"));
        // The grid in the dialog that is still open loses Snacks too, so deleting refreshes the
        // list this adapter reads.
        assertEquals(Arrays.asList("Dairy", "Fruits", "Vegetables", "Meet", "Card", "Medicine", "Bakery",
                "Beauty Products"), names(grid.getAdapter()));
    }

    @Test
    public void rowOpensDetailsAndEditUpdatesThatRow() {
        TimeZone zone = TimeZone.getDefault();
        // The details and edit checks run with the default zone set to UTC. finally puts the old
        // zone back even when an assertion fails, so later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            detailsAndEdit();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void detailsAndEdit() {
        DBHelper db = new DBHelper(app);
        // Dairy is added as a custom group so that Cheese's group exists among the groups.
        db.CDaddDataItem("Dairy");
        // This is a file path rather than an asset path, and the screens below show it through
        // store_icon.
        String image = app.getExternalFilesDir("") + "/expiry_date_reminder/Image_1.jpg";
        // The arguments follow the row fields checked in the first test: name, reminder label,
        // reminder date, expiry, remark, group, two flags, colour, icon, price, quantity, contact
        // and manufacture date. Cheese's reminder date is day 23, a week before its day-30 expiry.
        db.addDataItem("Cheese", "1 week before", ymd(day(23)), ymd(day(30)), "Hard", "Dairy", "yes", "no",
                "-16776961", image, "4", "2", "Deli", "01/01/2026");
        // Bread expired five days ago and Eggs expire today, which gives the expired case and the
        // zero-day case.
        db.addDataItem("Bread", "Same day", ymd(day(-5)), ymd(day(-5)), "", "Bakery", "yes", "no",
                "-65536", "file:///android_asset/Backgrounds/s37.png", "", "", "Baker", "");
        db.addDataItem("Eggs", "Same day", ymd(day(0)), ymd(day(0)), "", "Meet", "no", "no",
                "-16711936", "file:///android_asset/Backgrounds/s71.png", "", "", "Farm", "");
        grantCardPermissions();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.all_items).performClick();
        AllItemsActivity all = follow(home, AllItemsActivity.class);
        GridView grid = all.findViewById(R.id.grid);

        // Each entry holds name, expiry label, remaining days, days label and card colour. An
        // expired item shows "Expired", a negative count written "- 5" and "Days" in place of
        // "Days Left".
        String[][] expected = {{"Bread", "Expired", "- 5", "Days", "-65536"}, {"Eggs", "", "0", "Days Left", "-16711936"},
                {"Cheese", "", "30", "Days Left", "-16776961"}};
        DetailsActivity details = null;
        for (String[] item : expected) {
            // Rows are found by name, since the grid's order is not assumed; the details screen is
            // built from the intent that the tap started.
            grid.getAdapter().getView(position(grid.getAdapter(), item[0]), null, grid)
                    .findViewById(R.id.customerdetail).performClick();
            details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(all).getNextStartedActivity())
                    .setup().get();
            assertEquals(item[0], text(details, R.id.name));
            assertEquals(item[1], text(details, R.id.expire_tv));
            assertEquals(item[2], text(details, R.id.remaining_days));
            assertEquals(item[3], text(details, R.id.days_tx));
            assertEquals(Integer.parseInt(item[4]),
                    ((CardView) details.findViewById(R.id.icon_bg)).getCardBackgroundColor().getDefaultColor());
        }
        // These are Cheese's fields, left from the last pass of the loop; the expiry is shown in
        // the stored yyyy/MM/dd form.
        assertEquals(Arrays.asList(ymd(day(30)), "1 week before", "Dairy", "Hard", "4", "01/01/2026", "2", "Deli"),
                texts(details, R.id.date, R.id.reminder_date, R.id.group_nm, R.id.Remark_txt, R.id.Price_txt,
                        R.id.Manufacture_Date, R.id.Quantity_txt, R.id.contact_txt));
        assertEquals(View.VISIBLE, details.findViewById(R.id.store_icon).getVisibility());

        // Edit: the add screen comes filled in (in a fresh process, no group dialog opened yet).
        AddItemActivity.groupResources.clear();
        details.findViewById(R.id.Edit_btn).performClick();
        assertTrue(details.isFinishing());
        Intent editIntent = shadowOf(details).getNextStartedActivity();
        // Edit finishes the details screen and marks the intent with key_edit set to "yes".
        assertEquals("yes", editIntent.getStringExtra("key_edit"));
        AddItemActivity edit = Robolectric.buildActivity(AddItemActivity.class, editIntent).setup().get();
        assertEquals(Arrays.asList("Cheese", ymd(day(30)), "Dairy", "4", "2", "Deli", "01/01/2026", "Hard"),
                texts(edit, R.id.name, R.id.date, R.id.group_spinner, R.id.Price_txt, R.id.Quantity_txt,
                        R.id.Contact_txt, R.id.Manufacture_date, R.id.Remark_txt));
        // Position 4 is "1 week before", the label stored for Cheese.
        assertEquals(4, ((Spinner) edit.findViewById(R.id.reminder_spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.store_icon).getVisibility());

        type(edit, R.id.name, "cheddar");
        type(edit, R.id.Price_txt, "5");
        edit.findViewById(R.id.add_btn).performClick();
        assertTrue(edit.isFinishing());
        List<EventListClass> rows = db.getAllEventsList("NameASC");
        assertEquals(3, rows.size());
        // Under name order, index 1 is Cheddar, between Bread and Eggs; row_id "1" shows the
        // existing row was updated rather than a new one added.
        EventListClass row = rows.get(1);
        assertEquals("1", row.row_id);
        // The reminder date, group, colour and image path come through the edit unchanged.
        assertEquals(Arrays.asList("Cheddar", "5", ymd(day(30)), ymd(day(23)), "Dairy", "-16776961", image),
                Arrays.asList(row.name, row.price, row.Date, row.Currency, row.Amount, row.bg_color, row.icon_no));
        // The edited row's alarm stays on its reminder day, a week before expiry.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The rows written straight to the database left no alarms, so this one alarm belongs to
        // the edited row, at 10:10 on its reminder day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(at(day(23), 10, 10), alarm.triggerAtTime);
        assertEquals("1", shadowOf(alarm.operation).getSavedIntent().getStringExtra(AddItemActivity.EXTRA_REMINDER_ID));

        // Saved again, the row's one alarm carries the new name, not the extras of the last save.
        edit = Robolectric.buildActivity(AddItemActivity.class, editIntent).setup().get();
        // The same intent reopens the edit screen for row 1, this time with the name changed
        // again.
        type(edit, R.id.name, "gouda");
        edit.findViewById(R.id.add_btn).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The extra is the capitalised name with a leading space and " - Expired Soon" after it.
        assertEquals(" Gouda - Expired Soon",
                shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("name"));
    }

    @Test
    public void reminderLabelsMapToTheirOffsets() {
        // There are eight labels, and each is followed in expected by its reminder date for an
        // expiry on a month's 31st. Going back one month clamps to the shorter month's last day,
        // while going back two months keeps the 31st.
        List<String> labels = new Reminder(app).getSpinnerValues();
        String[] expected = {"Same day", "2025/03/31", "1 day before", "2025/03/30", "2 days before", "2025/03/29",
                "3 days before", "2025/03/28", "1 week before", "2025/03/24", "2 weeks before", "2025/03/17",
                "1 month before", "2025/02/28", "2 months before", "2025/01/31"};
        assertEquals(8, labels.size());
        Calendar expiry = Calendar.getInstance();
        expiry.set(2025, Calendar.MARCH, 31);
        for (int i = 0; i < 8; i++) {
            assertEquals(expected[2 * i], labels.get(i));
            assertEquals(expected[2 * i + 1], ymd(Reminder.getReminderDate(expiry, i)));
        }
    }

    /**
     * Checks that a save attempt gives the refusal toast, leaves the table empty and keeps the
     * screen open.
     */
    private void saveRefused(AddItemActivity add) {
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("Please Fill the Remaining Fields!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DBHelper(app).getAllEventsList("NameASC").size());
        assertFalse(add.isFinishing());
    }

    /** Saves an item through the add screen with that expiry and reminder position. */
    private void addThroughScreen(String name, Calendar expiry, int reminder) {
        AddItemActivity add = openAdd().get();
        type(add, R.id.name, name);
        type(add, R.id.Contact_txt, "Shop");
        pickGroup(add, "Fruits");
        pickDate(add, R.id.calenderImage, expiry);
        ((Spinner) add.findViewById(R.id.reminder_spinner)).setSelection(reminder);
        add.findViewById(R.id.add_btn).performClick();
        assertTrue(add.isFinishing());
    }

    private ShadowAlarmManager alarms() {
        // This is the shadow of the app's AlarmManager, which records each alarm scheduled during
        // the test.
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    private static long at(Calendar day, int hour, int minute) {
        // Works on a clone so the passed day is not changed; seconds and milliseconds stay zero,
        // as day() set them.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at.getTimeInMillis();
    }

    private static DatePickerDialog pickDate(AddItemActivity add, int button, Calendar date) {
        add.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's callback posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    private static View row(GridView grid, String name) {
        return grid.getAdapter().getView(position(grid.getAdapter(), name), null, grid);
    }

    private static int position(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Grid items are EventListClass rows in All Items and plain names in the group grid.
            // Both are matched by name, and a name that is not found fails the test.
            if (name.equals(item instanceof EventListClass ? ((EventListClass) item).name : item)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Casts each item to String, so this fits only grids of group names.
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(activity, id));
        }
        return texts;
    }

    private static Calendar day(int offset) {
        // Gives midnight, in the default zone, of the day that is offset days from today; day(0)
        // is today and day(-5) is five days ago.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String ymd(Calendar c) {
        // yyyy/MM/dd is the form stored for expiry and reminder dates.
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    private static String dmy(Calendar c) {
        // dd/MM/yyyy is the form the add screen shows for picked dates and stores for the
        // manufacture date.
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }
}
