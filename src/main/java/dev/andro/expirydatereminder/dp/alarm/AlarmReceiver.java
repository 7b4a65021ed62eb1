/*
 * On each alarm broadcast, formats today's date and asks DBHelper for two sets of rows: those
 * expiring soon and those already expired. It posts one notification for each row whose Credit
 * field is "yes". set_noti builds the title from the row's name and status and the text from its
 * Amount and Remark. Tapping the notification opens SplashActivity. The row id serves as both the
 * notification id and the channel id. Whether sound plays follows the stored preference, and it is
 * treated as on if reading that preference throws.
 */
package dev.andro.expirydatereminder.dp.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import dev.andro.expirydatereminder.dp.DBHelper;
import dev.andro.expirydatereminder.dp.EventListClass;
import dev.andro.expirydatereminder.dp.Preferences;
import dev.andro.expirydatereminder.dp.R;
import dev.andro.expirydatereminder.dp.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    private DBHelper dba;
    private ArrayList<EventListClass> tag_list,tag_list_expired;
    boolean sound_b=false;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("AlarmRing", ".....");

       Date date=new Date();

        // Today's date as a four-digit year, two-digit month and two-digit day joined by slashes.
        // Both queries below receive this same text.
        String date_ = new SimpleDateFormat("yyyy/MM/dd").format(date);

        dba = new DBHelper(context);


        // The cast requires the helper to return an ArrayList; any other List type throws
        // ClassCastException here.
        tag_list = (ArrayList<EventListClass>) dba.getNotifyEventsList(date_);
        for(int x=0;x<tag_list.size();x++)
        {
            String name=tag_list.get(x).name;
            String expiry_date=tag_list.get(x).Date;
            String row_id=tag_list.get(x).row_id;
            // With Amount 3 and Remark "milk" this gives "(3)  milk", with two spaces before the
            // remark.
            String reminder="("+tag_list.get(x).Amount+")  "+tag_list.get(x).Remark;

            String msg="Expire Soon";

            // The comparison is case-sensitive, so only the exact text "yes" posts a notification.
            if(tag_list.get(x).Credit.equals("yes"))
            {
                set_noti(context,intent,name,expiry_date,row_id,msg,reminder);
            }

        }


        // This second pass uses the same row ids as notification ids. A row returned by both
        // queries therefore ends up showing only the later "Expired" notification.
        tag_list_expired = (ArrayList<EventListClass>) dba.getNotifyEventsListExpired(date_);

        for(int y=0;y<tag_list_expired.size();y++)
        {
            String name=tag_list_expired.get(y).name;
            String expiry_date=tag_list_expired.get(y).Date;
            String row_id=tag_list_expired.get(y).row_id;
            String reminder="("+tag_list_expired.get(y).Amount+")  "+tag_list_expired.get(y).Remark;

            String msg="Expired";

            if(tag_list_expired.get(y).Credit.equals("yes"))
            {
                set_noti(context,intent,name,expiry_date,row_id,msg,reminder);
            }
        }

    }




    /**
     * Builds and posts one notification. row_id must parse as an int, because it becomes the
     * notification id, the channel id and, doubled, the channel name.
     */
    public void set_noti(Context context,Intent intent,final String name,String expiry_date,String row_id,String msg,String reminder)
    {
        Integer.parseInt(intent.getStringExtra("Reminder_ID"));


        String title=name+" - "+msg;


        int sid=Integer.parseInt(row_id);



        // For row 7, sid is 7 and the channel is named "14".
        int iTwice = sid + sid;

        Uri sound_uri = Uri.parse("android.resource://"+context.getPackageName()+"/raw/sound_1");



        try
        {
            Preferences preferences = new Preferences(context);
            // sound_b is an instance field, so every call sets it again before the builders read
            // it.
            sound_b= preferences.get_sound();

        }catch (Exception ex)
        {
            sound_b = true;
        }






        Intent splashIntent = new Intent(context, SplashActivity.class);

        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // Every notification uses request code 0 with the same splash intent, so all of them share
        // one PendingIntent. From S on, an explicit mutability flag is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {

            pendingIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_MUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder;


        // With sound on, the builder (used before O) gets the raw sound; with sound off it gets
        // none.
        if(sound_b)
        {


           mBuilder = new NotificationCompat.Builder(context, "" + sid);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder
                    .setContentTitle(title)
                    .setContentText(reminder)
                    .setAutoCancel(true)
                    .setColor(context.getResources().getColor(R.color.blue))
                    .setSound(sound_uri)
                    .setContentIntent(pendingIntent);
        }
        else
        {
           mBuilder = new NotificationCompat.Builder(context, "" + sid);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder
                    .setContentTitle(title)
                    .setContentText(reminder)
                    .setAutoCancel(true)
                    .setSound(null)
                    .setColor(context.getResources().getColor(R.color.blue))
                    .setContentIntent(pendingIntent);
        }


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // From O on, sound, lights and vibration come from the channel, which has the raw sound
        // only while sound is on. Recreating an existing channel id does not change its sound or
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    // Setting the Content Type
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // Setting the AudioAttribute Usage
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            // IMPORTANCE_HIGH lets the notification appear as a heads-up.
            NotificationChannel notificationChannel = new NotificationChannel("" + sid, "" + iTwice, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);

            notificationChannel.setSound(sound_b ? sound_uri : null, audioAttributes);
            // The values alternate off and on durations in milliseconds, starting with a 100 ms
            // wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId("" + sid);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(sid, mBuilder.build());
    }





}
