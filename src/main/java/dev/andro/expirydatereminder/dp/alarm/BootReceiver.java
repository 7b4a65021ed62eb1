/*
 * After the device finishes booting, schedules alarms again for today's expiring-soon rows. For
 * each row it takes the reminder date from the row's Currency field and the daily time from
 * Preferences. setNotification then sets an RTC_WAKEUP broadcast to AlarmReceiver, carrying the
 * row id as the string extra "Reminder_ID" that AlarmReceiver parses. The date and time fields are
 * overwritten for each row before use.
 */
package dev.andro.expirydatereminder.dp.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dev.andro.expirydatereminder.dp.DBHelper;
import dev.andro.expirydatereminder.dp.EventListClass;
import dev.andro.expirydatereminder.dp.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {
    String EXTRA_REMINDER_ID = "Reminder_ID";
    int id;
    Context mContext = null;
    private AlarmReceiver mAlarmReceiver;
    private int mYear, mMonth, mDay, mHour, mMinute;

    private ArrayList<EventListClass> tag_list;
    private DBHelper dba;
    private String itemName,icn;


    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        mContext = context;

        // Only the boot-completed action schedules anything; other actions return without work.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {

            mAlarmReceiver =new AlarmReceiver();

           Date date=new Date();

            String date_ = new SimpleDateFormat("yyyy/MM/dd").format(date);

            dba = new DBHelper(context);

            // This is the same expiring-soon query AlarmReceiver uses, so only those rows get
            // alarms after boot.
            tag_list = (ArrayList<EventListClass>) dba.getNotifyEventsList(date_);

            for(int x=0;x<tag_list.size();x++)
            {
                // The row id must parse as an int; it becomes the alarm's request code.
                this.id=Integer.parseInt(tag_list.get(x).row_id);


                String reminderDate=tag_list.get(x).Currency;

                try
                {
                    // The reminder date is stored as year/month/day. Text starting with '/' takes
                    // the fallback branch: day, month and year follow, empty fields get fixed
                    // defaults, and missing ones the defaults of the catch below.
                    String[] parts = reminderDate.split("/");
                    // For example, "/5/6/" splits into "", "5", "6" because trailing empty strings
                    // are dropped. Day 5 and month 6 are parsed, then reading parts[3] throws, and
                    // the catch resets all three values.
                    if(parts[0].equals(""))
                    {
                        if(parts[1].equals(""))
                        {
                            mDay = 10;
                        }
                        else
                        {
                            mDay = Integer.parseInt(parts[1]);
                        }

                        if(parts[2].equals(""))
                        {
                            mMonth = 8 ;
                        }
                        else
                        {
                            mMonth = Integer.parseInt(parts[2]);
                        }

                        if(parts[3].equals(""))
                        {
                            mYear = 2024 ;
                        }
                        else
                        {
                            mYear = Integer.parseInt(parts[3]);
                        }
                    }
                    else
                    {
                        mYear = Integer.parseInt(parts[0]);
                        mMonth = Integer.parseInt(parts[1]);
                        mDay = Integer.parseInt(parts[2]);
                    }

                }
                catch (NumberFormatException | ArrayIndexOutOfBoundsException ex)
                {
                    ex.printStackTrace();
                    // These defaults overwrite any values parsed before the exception.
                    mDay = 10;
                    mMonth = 10;
                    mYear = 2024;
                }


                // The time is stored as hours and minutes separated by ':'; "9:30" gives hour 9
                // and minute 30. Text that does not parse throws here, and nothing in this method
                // catches it.
                String reminderTime= new Preferences(context).gettime();

                String[]t1=reminderTime.split(":");
                mHour = Integer.parseInt(t1[0]);
                mMinute = Integer.parseInt(t1[1]);


                this.itemName=tag_list.get(x).name;
                this.icn=tag_list.get(x).icon_no;



                // With time "9:30", the date text follows a leading space and is joined to the
                // time by " _ ".
                String date_noti=" "+reminderDate+" _ "+reminderTime;

                setNotification(this.id,itemName,icn,mDay,mMonth,mYear, mHour, mMinute, this.mContext,date_noti);
            }







        }
    }






    /**
     * Schedules one wall-clock alarm for the given row at the given local date and time.
     */
    public void setNotification(int id, String itemName,String icn, int mDay, int mMonth, final int mYear, int mHour, int mMinute, Context targetContext, String noti_date)
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // clear() resets every field, so seconds and milliseconds are zero.
        calendar.clear();
        // Calendar months start at zero, so the stored month 3 becomes index 2. AlarmManager fires
        // an alarm whose time has already passed right away.
        calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        Intent alarmIntent;
        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager) targetContext.getSystemService(Context.ALARM_SERVICE);

        alarmIntent = new Intent(targetContext, AlarmReceiver.class);

        // AlarmReceiver as shown reads only the Reminder_ID extra.
        alarmIntent.putExtra("ids", id);
        alarmIntent.putExtra("name",itemName);
        alarmIntent.putExtra(EXTRA_REMINDER_ID, Integer.toString(id));
        alarmIntent.putExtra("icn",icn);
        alarmIntent.putExtra("date",noti_date);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {

            // The row id is the request code, as in AddItemActivity, so each row keeps its own
            // PendingIntent; extras do not tell them apart.
            pendingIntent = PendingIntent.getBroadcast(targetContext, id, alarmIntent, PendingIntent.FLAG_MUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getBroadcast(targetContext, id, alarmIntent, 0);
        }

        // RTC_WAKEUP uses wall-clock time and wakes the device. set() on an equal PendingIntent
        // (the same row) replaces the alarm set before it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);



    }







}
