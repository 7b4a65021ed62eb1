/*
 * Maps the reminder choices shown in a spinner, from the same day up to two months before expiry,
 * to reminder times derived from an expiry date. The constructor builds the localized labels in a
 * fixed order, and both calculation methods rely on that order. The instance method matches a
 * label, while the static one takes the position directly.
 */
package dev.andro.expirydatereminder.dp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class Reminder {
    /**
     * Order is fixed at construction: 0 is the same day, 1–3 are days, 4–5 are weeks and 6–7 are
     * months. The switch in getReminderDate depends on these positions.
     */
    private ArrayList<String> spinnerValues = new ArrayList<>();
    private Context context;

    public Reminder(Context context) {
        this.context = context;
        this.spinnerValues.add(context.getResources().getText(R.string.same_day).toString());
        spinnerValues.add(context.getResources().getText(R.string.one_day).toString());
        spinnerValues.add(context.getResources().getText(R.string.two_days).toString());
        spinnerValues.add(context.getResources().getText(R.string.three_days).toString());
        spinnerValues.add(context.getResources().getText(R.string.one_week).toString());
        spinnerValues.add(context.getResources().getText(R.string.two_weeks).toString());
        spinnerValues.add(context.getResources().getText(R.string.one_month).toString());
        spinnerValues.add(context.getResources().getText(R.string.two_months).toString());

    }

    /**
     * Moves the caller's exp_date back in place by the chosen offset and returns its new epoch
     * milliseconds. For example, 10 March with the two-day label gives 8 March at the same time of
     * day. value must be one of the label objects held by this instance, compared with ==; any
     * other string throws.
     */
    public long getReminderDateMilliseconds(Calendar exp_date, String value) throws IllegalArgumentException {
        long milliseonds = 0;
        // The same-day label returns 0 and leaves exp_date untouched, so callers get 0 here rather
        // than a timestamp.
        if (value == spinnerValues.get(0)) {
            return milliseonds;
        } else if (value == spinnerValues.get(1)) {
            exp_date.add(Calendar.DATE, -1);
        } else if (value == spinnerValues.get(2)) {
            exp_date.add(Calendar.DATE, -2);
        } else if (value == spinnerValues.get(3)) {
            exp_date.add(Calendar.DATE, -3);
        } else if (value == spinnerValues.get(4)){
            exp_date.add(Calendar.WEEK_OF_MONTH, -1);
        } else if (value == spinnerValues.get(5)) {
            exp_date.add(Calendar.WEEK_OF_MONTH, -2);
        } else if (value == spinnerValues.get(6)) {
            // Month steps clamp to the shorter month, so 31 March minus one month gives 28 or 29
            // February.
            exp_date.add(Calendar.MONTH, -1);
        } else if (value == spinnerValues.get(7)) {
            exp_date.add(Calendar.MONTH, -2);
        } else {
            throw new IllegalArgumentException();
        }

        milliseonds = exp_date.getTimeInMillis();
        return milliseonds;
    }

    /**
     * Reminder date at 00:00:00 on the expiry day, shifted back by the chosen offset. The index is
     * the spinner label's, so index 0 leaves it on the expiry day. Week steps move back 7 or 14
     * days. Month steps clamp to the shorter month, so the 31st minus one month gives the 30th
     * when the earlier month has 30 days. Any index outside 0 to 7 throws.
     */
    public static Calendar getReminderDate(Calendar exp_date, int valueIndex) {
        Calendar remindDate = Helper.getToday();
        // Copies only the date fields, so the expiry's time of day is dropped and exp_date itself
        // stays unchanged.
        remindDate.set(exp_date.get(Calendar.YEAR), exp_date.get(Calendar.MONTH), exp_date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        switch (valueIndex) {
            case 0:
                break;
            case 1:
                remindDate.add(Calendar.DATE, -1);
                break;
            case 2:
                remindDate.add(Calendar.DATE, -2);
                break;
            case 3:
                remindDate.add(Calendar.DATE, -3);
                break;
            case 4:
                remindDate.add(Calendar.WEEK_OF_MONTH, -1);
                break;
            case 5:
                remindDate.add(Calendar.WEEK_OF_MONTH, -2);
                break;
            case 6:
                remindDate.add(Calendar.MONTH, -1);
                break;
            case 7:
                remindDate.add(Calendar.MONTH, -2);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return remindDate;
    }

    /**
     * Returns the live list rather than a copy, so changing it also changes the labels the
     * matching above compares against.
     */
    public ArrayList<String> getSpinnerValues() {
        return this.spinnerValues;
    }
}
