/*
 * Shows one stored item passed as intent string extras, and counts the days to its expiry.
 * onCreate reads twelve extras, fills the text views, and chooses the asset or stored-image view
 * for the icon. get_remind_days then classifies last_date with compareDate and measures the gap
 * with Number_of_Days. Edit forwards the same extras, plus key_edit "yes", to AddItemActivity and
 * closes this screen. Back finishes through BackScreen, and onResume reloads a banner ad.
 */
package dev.andro.expirydatereminder.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailsActivity extends AppCompatActivity {
    CardView Edit_btn;
    CardView icon_bg;
    ImageView task_icon;
    ImageView store_icon,back;
    TextView days_tx,expire_tv,remaining_days;
    TextView nameInput;
    TextView date,group_nm,reminder_date;
    TextView Remark_txt,Price_txt,Manufacture_Date,Quantity_txt,contact_txt;
    Animation push_animation;
    /**
     * compareDate sets this to "-" for an expired item and to "" otherwise.
     */
    String plus_min = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        Edit_btn=(CardView)findViewById(R.id.Edit_btn);

        icon_bg=(CardView)findViewById(R.id.icon_bg);
        task_icon = (ImageView) findViewById(R.id.task_icon);
        store_icon = (ImageView) findViewById(R.id.store_icon);

        expire_tv=(TextView)findViewById(R.id.expire_tv);
        days_tx=(TextView)findViewById(R.id.days_tx);
        remaining_days=(TextView)findViewById(R.id.remaining_days);
        nameInput = (TextView) findViewById(R.id.name);

        date = (TextView) findViewById(R.id.date);
        reminder_date = (TextView) findViewById(R.id.reminder_date);
        group_nm = (TextView) findViewById(R.id.group_nm);

        Remark_txt = (TextView) findViewById(R.id.Remark_txt);

        Price_txt = (TextView) findViewById(R.id.Price_txt);
        Manufacture_Date = (TextView) findViewById(R.id.Manufacture_Date);
        Quantity_txt = (TextView) findViewById(R.id.Quantity_txt);
        contact_txt = (TextView) findViewById(R.id.contact_txt);

        back=(ImageView)findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        // Every extra is read as a String and kept final, so the anonymous Edit listener below can
        // capture it.
        final String raw_id = getIntent().getStringExtra("key_raw_id");
        final String name = getIntent().getStringExtra("key_name");
        final String last_date = getIntent().getStringExtra("key_last_date");
        final String group_nm_title = getIntent().getStringExtra("key_group_nm");
        final String icon = getIntent().getStringExtra("key_icon");
        final String icon_bg_clr = getIntent().getStringExtra("key_icon_bg");
        final String remark_txt = getIntent().getStringExtra("key_remark");
        final String remind_date = getIntent().getStringExtra("key_remind_date");
        final String Price = getIntent().getStringExtra("key_price");
        final String Manufacture = getIntent().getStringExtra("key_manufacture");
        final String Quantity = getIntent().getStringExtra("key_quantity");
        final String Contact = getIntent().getStringExtra("key_contact");


        // The ""+ prefix turns a missing extra into the text "null" instead of throwing.
        Price_txt.setText(""+Price);
        Manufacture_Date.setText(""+Manufacture);
        Quantity_txt.setText(""+Quantity);
        contact_txt.setText(""+Contact);


        // Throws on a null or non-numeric extra.
        icon_bg.setCardBackgroundColor(Integer.parseInt(icon_bg_clr));

        // A path containing "android_asset" is a bundled image and goes into task_icon; anything
        // else goes into store_icon. A null key_icon throws here.
        if(icon.contains("android_asset")) {
            task_icon.setVisibility(View.VISIBLE);
            store_icon.setVisibility(View.GONE);

            Glide.with(this).load(icon).into(task_icon);

        }else{
            task_icon.setVisibility(View.GONE);
            store_icon.setVisibility(View.VISIBLE);

            Glide.with(this).load(icon).into(store_icon);
        }

        nameInput.setText(name);
        date.setText(last_date);
        reminder_date.setText(remind_date);
        group_nm.setText(group_nm_title);

        Remark_txt.setText(remark_txt);

        // last_date must be in yyyy/MM/dd form for the day count.
        get_remind_days(last_date);


        Edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                EUGeneralHelper.is_from_start = false;
                // is_asset repeats the same "android_asset" test for the editor.
                if(icon.contains("android_asset")) {
                    AppHelper.is_asset = true;
                }else{
                    AppHelper.is_asset = false;
                }
                // Sends back every extra it received, unchanged, plus key_edit "yes". finish
                // removes this screen, so pressing back in the editor does not return here.
                Intent intent = new Intent(DetailsActivity.this, AddItemActivity.class);
                intent.putExtra("key_edit", "yes");
                intent.putExtra("key_raw_id", raw_id);
                intent.putExtra("key_name", name);
                intent.putExtra("key_last_date", last_date);
                intent.putExtra("key_group_nm", group_nm_title);
                intent.putExtra("key_icon", icon);
                intent.putExtra("key_icon_bg", icon_bg_clr);
                intent.putExtra("key_remark", remark_txt);
                intent.putExtra("key_remind_date", remind_date);
                intent.putExtra("key_price", Price);
                intent.putExtra("key_manufacture", Manufacture);
                intent.putExtra("key_quantity", Quantity);
                intent.putExtra("key_contact", Contact);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Formats today as yyyy-MM-dd and converts last_date from yyyy/MM/dd into the same form, by
     * splitting on "/" and joining with "-". It then sets the label, count and colours from
     * compareDate's verdict.
     */
    public void get_remind_days(String last_date){
        Date date_init = new Date();

        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        String nowString = df.format(date_init);

        String delims = "/";
        // A value with fewer than three parts throws ArrayIndexOutOfBoundsException; parts after
        // the third are ignored.
        String[] tokens = last_date.split(delims);
        String last_date_update = tokens[0] + "-" + tokens[1] + "-" + tokens[2];


        // check the date
        String result = compareDate(nowString,last_date_update);

        // "Good" means the expiry is still ahead: the count shows in blue with "Days Left".
        if(result.equals("Good")){

            expire_tv.setText("");
            expire_tv.setTextColor(getResources().getColor(R.color.green));
            remaining_days.setText(""+Number_of_Days(last_date));
            remaining_days.setTextColor(getResources().getColor(R.color.blue));
            days_tx.setText("Days Left");

        }else if(result.equals("Expired")){

            // "Expired" shows the count in red, prefixed with "- " because Number_of_Days returns
            // an unsigned value.
            expire_tv.setText("Expired");
            expire_tv.setTextColor(getResources().getColor(R.color.red));
            remaining_days.setTextColor(getResources().getColor(R.color.red));
            remaining_days.setText("- " +Number_of_Days(last_date));
            days_tx.setText("Days");

        }else if(result.equals("Last Day")){

            // "Last Day" means both dates are the same day, so the orange count is 0.
            expire_tv.setText("");
            expire_tv.setTextColor(getResources().getColor(R.color.orange));
            remaining_days.setTextColor(getResources().getColor(R.color.orange));
            remaining_days.setText(""+Number_of_Days(last_date));
            days_tx.setText("Days Left");

        }

    }

    /**
     * Parses both strings as yyyy-MM-dd and compares them. Today after the expiry gives "Expired",
     * before gives "Good", and equal gives "Last Day". The pattern has no time part, so only whole
     * days are compared.
     */
    public  String compareDate(String currentDate,String  expDate_from_db) {

        String DATE_FORMAT = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date d1 = null;
        Date d2 = null;

        // A parse failure only prints the stack trace and leaves that Date null, so the compareTo
        // below then throws NullPointerException.
        try {
            d1 = sdf.parse("" + currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d2 = sdf.parse("" + expDate_from_db);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d1.compareTo(d2) > 0) {

            plus_min = "-";

            return "Expired";
        } else if (d1.compareTo(d2) < 0) {

            plus_min = "";

            return "Good";
        } else if (d1.compareTo(d2) == 0) {
            plus_min = "";

            return "Last Day";
        } else {


            return "Good";
        }




    }
    /**
     * Returns the unsigned whole-day distance between today and last_date, as text. Both dates are
     * formatted to MM/dd/yyyy and parsed back, which puts each at local midnight and drops the
     * current time of day.
     */
    public String Number_of_Days(String last_date) {

        String DATE_FORMAT = "yyyy/MM/dd";

        SimpleDateFormat userInput = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat customFormat = new SimpleDateFormat("MM/dd/yyyy");

        String vall = "0";

        try {

            Date expiryDate = userInput.parse(last_date);
            String printStr = customFormat.format(expiryDate);

            Date now = new Date();
            SimpleDateFormat customFormat4 = new SimpleDateFormat("MM/dd/yyyy");
            String todayStr = customFormat4.format(now);

            SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date1 = myFormat.parse(todayStr);
            Date date2 = myFormat.parse(printStr);

            // abs drops the direction. The caller chooses the sign from compareDate. Rounding keeps
            // whole days across a daylight-saving change, where the span is an hour off.
            long diff = Math.abs(date1.getTime() - date2.getTime());
            // For example, an expiry three days ahead gives 259,200,000 ms, and 259,200,000 /
            // 86,400,000 = 3.
            long daysbet = Math.round(diff / (24 * 60 * 60 * 1000.0));

            vall = Long.toString(daysbet);



        } catch (Exception e) {
            // unparsable date: report 0 days
            vall = "0";
        }
        return vall;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This loads a banner into ad_layout each time the screen resumes.
        AdMobConsent();
    }


    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(DetailsActivity.this, adContainer);
    }

    @Override
    public void onBackPressed() {

        // super finishes the activity first. BackScreen then sets the open-ad flag and removes the
        // exit animation.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad to true, finishes, and turns off the transition with
     * overridePendingTransition(0, 0).
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
