/*
 * Exercises the three item list screens against items added with dates relative to today, each
 * screen reached from its card on the home screen. The rows are read back by name from the grid's
 * child views. Those names drive the checks on day counts and status labels, date ranges, sorting,
 * group filtering, notification switches, deletes and the taps that open details. Two tests swap
 * the default time zone for a built one, to put today near a month end or next to a clock change,
 * and restore it in finally so later tests are unaffected.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.add;
import static dev.andro.expirydatereminder.dp.Screens.day;
import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.open;
import static dev.andro.expirydatereminder.dp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** All items, expiring soon and expired: each list screen opened from its home card. */
@RunWith(RobolectricTestRunner.class)
public class ItemListsTest {

    @Test
    public void allItemsListEveryItemWithItsStateAndRowActions() throws Exception {
        // The dates are yesterday, today and a month ahead, so the list holds one expired item,
        // one due today and one still fresh.
        add("Bread", day(-1), "Bakery");
        add("Cherry", day(0), "Fruits");
        add("Apple", day(30), "Fruits");
        Activity a = open(R.id.all_items, AllItemsActivity.class);

        // An expired row shows a minus sign and a space before the count and a plain Days label;
        // today's row has an empty status and 0 Days Left.
        assertEquals(Arrays.asList("Expired", "- 1", "Days"), state(a, "Bread"));
        assertEquals(Arrays.asList("", "0", "Days Left"), state(a, "Cherry"));
        assertEquals("Days Left", state(a, "Apple").get(2));
        // Only the sign is checked for the future item, not its exact count.
        assertFalse(state(a, "Apple").get(1).startsWith("-"));
        sharedPath(a, true);
    }

    @Test
    public void expireSoonListsOnlyTodayToThreeDaysAhead() throws Exception {
        // Old and Later fall outside today to three days ahead and must not appear; the three
        // shown items share today's date, so sharedPath skips the date sorts.
        add("Old", day(-1), "Fruits");
        add("Later", day(365), "Fruits");
        add("Bread", day(0), "Bakery");
        add("Cherry", day(0), "Fruits");
        add("Apple", day(0), "Fruits");
        Activity a = open(R.id.Soon_to_expire, ExpireSoonActivity.class);

        assertEquals(Arrays.asList("", "0", "Days Left"), state(a, "Apple"));
        // No item is in Medicine, so the grid empties and the empty-list message shows, then hides
        // again for All Items.
        group(a, "Medicine");
        assertTrue(names(a).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_item_found).getVisibility());
        group(a, "All Items");
        assertEquals(View.GONE, a.findViewById(R.id.no_item_found).getVisibility());
        sharedPath(a, false);
    }

    @Test
    public void expiredListsOnlyPastItemsAndGridClickOpensDetails() throws Exception {
        add("Today", day(0), "Fruits");
        add("Later", day(30), "Fruits");
        // Today and Later must be left out; Bread, over a year old, shows that the range has no
        // lower bound.
        add("Bread", day(-400), "Bakery");
        add("Cherry", day(-30), "Fruits");
        add("Apple", day(-1), "Fruits");
        Activity a = open(R.id.Expired, ExpiredActivity.class);

        assertEquals("Expired", state(a, "Apple").get(0));
        GridView grid = a.findViewById(R.id.grid);
        // names asserts that the grid built a child for every adapter item, so a name's index is
        // also its adapter position for the click.
        int pos = names(a).indexOf("Cherry");
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        Activity details = follow(shadowOf(a).getNextStartedActivity(), DetailsActivity.class);
        assertEquals("Cherry", text(details, R.id.name));
        assertEquals(day(-30), text(details, R.id.date));
        // The contact text and price checked here are the ones recorded for Cherry when it was
        // added.
        assertEquals("555 Cherry", text(details, R.id.contact_txt));
        assertEquals("2", text(details, R.id.Price_txt));
        sharedPath(a, true);
    }

    @Test
    public void soonRangeRunsIntoTheNextMonth() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // In this zone today is the last-but-one day of a month, so three days ahead lands in
            // the next month and four days ahead is just past the window.
            TimeZone.setDefault(zoneWhereTodayIsTheLastButOneOfAMonth());
            add("Apple", day(3), "Fruits");
            add("Later", day(4), "Fruits");
            StartActivity home = Screens.home();
            // The home card counts only Apple, the same one item the list and its Fruits filter
            // show.
            assertEquals("1", text(home, R.id.soon_expire_items));
            home.findViewById(R.id.Soon_to_expire).performClick();
            Activity a = follow(home, ExpireSoonActivity.class);
            assertEquals(Arrays.asList("Apple"), names(a));
            group(a, "Fruits");
            assertEquals(Arrays.asList("Apple"), names(a));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dayCountsStayWholeAcrossADaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Clocks go forward two days from now: three days ahead is still 3 days away.
            TimeZone.setDefault(summerTimeFromTo(2, -2));
            add("Apple", day(3), "Fruits");
            Activity all = open(R.id.all_items, AllItemsActivity.class);
            assertEquals("3", text(row(all, "Apple"), R.id.plus_mins));
            // The details screen must agree with the list row for the same item.
            assertEquals("3", detailsDays(all, "Apple"));
            Activity soon = open(R.id.Soon_to_expire, ExpireSoonActivity.class);
            assertEquals("3", text(row(soon, "Apple"), R.id.plus_mins));

            // Clocks went forward two days ago: three days back is still 3 days ago.
            TimeZone.setDefault(summerTimeFromTo(-2, 2));
            add("Bread", day(-3), "Bakery");
            all = open(R.id.all_items, AllItemsActivity.class);
            assertEquals("- 3", text(row(all, "Bread"), R.id.plus_mins));
            assertEquals("- 3", detailsDays(all, "Bread"));
            Activity expired = open(R.id.Expired, ExpiredActivity.class);
            assertEquals("- 3", text(row(expired, "Bread"), R.id.plus_mins));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The path the three list screens share. Apple, Bread, Cherry (all in the screen's own date
     * range; Bread oldest, Apple newest when datesDiffer) must be all the grid shows; checks the
     * sort entries, the group filter, the notification switch across a reload, the asked delete
     * and the row tap to details.
     */
    private static void sharedPath(Activity a, boolean datesDiffer) throws Exception {
        // Kept so the same screen can be opened again later, to show that the switch state
        // outlived the first instance.
        Intent intent = a.getIntent();
        Class<? extends Activity> screen = a.getClass();
        sort(a, R.id.SortByNameacd);
        assertEquals(Arrays.asList("Apple", "Bread", "Cherry"), names(a));
        group(a, "Fruits");
        assertEquals(Arrays.asList("Apple", "Cherry"), names(a));
        // Back on screen (say from a details screen), the list keeps the group the spinner shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertEquals(Arrays.asList("Apple", "Cherry"), names(a));
        sort(a, R.id.SortByNamedes);
        assertEquals(Arrays.asList("Cherry", "Apple"), names(a));
        group(a, "All Items");
        // With the filter cleared, the descending name sort still holds across all three items.
        assertEquals(Arrays.asList("Cherry", "Bread", "Apple"), names(a));
        if (datesDiffer) {
            sort(a, R.id.SortByDateacd);
            assertEquals(Arrays.asList("Bread", "Cherry", "Apple"), names(a));
            sort(a, R.id.SortByDatedes);
            assertEquals(Arrays.asList("Apple", "Cherry", "Bread"), names(a));
        }

        // Notification switch: stored "no", still off after the screen is opened again; back on.
        Checkable bell = row(a, "Bread").findViewById(R.id.silent_btn);
        assertTrue(bell.isChecked());
        ((View) bell).performClick();
        // From here on a is the reopened screen, so every later row lookup reads the new instance.
        a = follow(intent, screen);
        assertFalse(((Checkable) row(a, "Bread").findViewById(R.id.silent_btn)).isChecked());
        assertTrue(((Checkable) row(a, "Cherry").findViewById(R.id.silent_btn)).isChecked());
        row(a, "Bread").findViewById(R.id.silent_btn).performClick();
        assertTrue(((Checkable) row(a, "Bread").findViewById(R.id.silent_btn)).isChecked());

        // Delete asks first; cancel keeps the item, confirm removes it.
        row(a, "Bread").findViewById(R.id.closebtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling the delete prompt must leave Bread in the grid.
        ask.findViewById(R.id.dialog_save_btn_cancel).performClick();
        assertTrue(names(a).contains("Bread"));
        row(a, "Bread").findViewById(R.id.closebtn).performClick();
        // Confirming removes only Bread, leaving two rows and a success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn_save).performClick();
        assertFalse(names(a).contains("Bread"));
        assertEquals(2, names(a).size());
        assertEquals("Item deleted successfully!", ShadowToast.getTextOfLatestToast());

        // A row tap opens its details.
        row(a, "Apple").findViewById(R.id.customerdetail).performClick();
        Activity details = follow(shadowOf(a).getNextStartedActivity(), DetailsActivity.class);
        assertEquals("Apple", text(details, R.id.name));
        assertEquals("555 Apple", text(details, R.id.contact_txt));
    }

    /** A fixed zone in which today is the day before the last of a month (the shift stays within 17 days). */
    private static TimeZone zoneWhereTodayIsTheLastButOneOfAMonth() {
        // The target is noon on the last-but-one day of this month or, before the 15th, of the
        // previous month. That keeps the shift to about two weeks, so the offset in milliseconds
        // fits an int: 17 days is about 1.47 billion, under 2^31. The offset equals target minus
        // now, so local time now is that target noon, well away from a day boundary.
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (c.get(Calendar.DAY_OF_MONTH) < 15) {
            c.add(Calendar.MONTH, -1);
        }
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return new SimpleTimeZone((int) (c.getTimeInMillis() - now), "LastButOne");
    }

    /** A zone at UTC whose clocks go forward an hour start days from today and back end days from today. */
    private static TimeZone summerTimeFromTo(int start, int end) {
        // A start later in the year than the end makes SimpleTimeZone run summer time across the
        // year end, which is how (2, -2) is in standard time now and moves clocks forward in two
        // days.
        Calendar from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        from.add(Calendar.DATE, start);
        Calendar to = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        to.add(Calendar.DATE, end);
        // Day-of-week 0 selects the exact day of the month, and 7200000 ms puts each change at
        // 02:00 wall time; the saving defaults to one hour.
        return new SimpleTimeZone(0, "Summer", from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0,
                7200000, to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 0, 7200000);
    }

    /** The day count the details screen shows for the row. */
    private static String detailsDays(Activity a, String name) {
        row(a, name).findViewById(R.id.customerdetail).performClick();
        return text(follow(shadowOf(a).getNextStartedActivity(), DetailsActivity.class), R.id.remaining_days);
    }

    /**
     * The popup's listener is called directly with the chosen entry; idling the main looper then
     * lets the list refresh before the caller reads it.
     */
    private static void sort(Activity a, int itemId) {
        a.findViewById(R.id.filter_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A label not found in the spinner leaves the selection unchanged; idling runs the selection
     * callback that refilters the grid.
     */
    private static void group(Activity a, String name) {
        Spinner spinner = a.findViewById(R.id.group_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(Activity a) {
        // Idling first flushes pending list updates; the count check then ensures every adapter
        // item has a laid-out child, so child order is list order.
        ShadowLooper.idleMainLooper();
        GridView grid = a.findViewById(R.id.grid);
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.customerName)).getText().toString());
        }
        return names;
    }

    private static View row(Activity a, String name) {
        // An absent name gives index -1, and getChildAt then returns null.
        return ((GridView) a.findViewById(R.id.grid)).getChildAt(names(a).indexOf(name));
    }

    /** The row's status, day count and "Days Left"/"Days" label. */
    private static List<String> state(Activity a, String name) {
        View row = row(a, name);
        return Arrays.asList(text(row, R.id.expired), text(row, R.id.plus_mins), text(row, R.id.Address));
    }
}
