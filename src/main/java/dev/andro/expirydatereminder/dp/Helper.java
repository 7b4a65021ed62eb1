package dev.andro.expirydatereminder.dp;

import java.util.Calendar;

public class Helper {

    /**
     * A new Calendar set to the current date and time.
     */
    public static Calendar getToday() {
        return Calendar.getInstance();
    }
}
