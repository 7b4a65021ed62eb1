/*
 * Settings screen where the user toggles the notification sound, picks the daily reminder time and
 * deletes expired entries, with native and interstitial ads attached. onCreate reads the saved
 * sound flag and time from Preferences and fills the views, and the checkbox listener and
 * onTimeSet write changes straight back. Times are stored in 24-hour "H:M" form and shown in
 * 12-hour form. The native ad loads in onResume, pauses in onPause and is destroyed in onDestroy,
 * and leaving the screen goes through onBackPressed, which tries the interstitial first.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.appads.MyInterstitialAdsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    ImageView back,delete_btn;
    CheckBox check_box_sound;
    private int mHour;
    private int mMinute;
    private String mTime;
    MyInterstitialAdsManager interstitialAdManager;
    TextView time_to_notify;
    Preferences preferences;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Creates the interstitial manager before any listener can reach onBackPressed, so the
        // manager is non-null there once onCreate has run.
        LoadInterstitialAd();
        push_animation = AnimationUtils.loadAnimation(this,R.anim.button_push);

        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });


        preferences = new Preferences(this);
        boolean sound = preferences.get_sound();

        check_box_sound=(CheckBox)findViewById(R.id.check_box_sound);
        check_box_sound.setChecked(sound);

        time_to_notify=(TextView)findViewById(R.id.time_to_notify);
        delete_btn=(ImageView)findViewById(R.id.delete_btn);
        time_to_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                setTime(v);
            }
        });
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                Delete_Dialog();
            }
        });

        // Attached after setChecked above, so filling the box from the saved value triggers no
        // write; each later toggle saves its state at once.
        check_box_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Preferences preferences = new Preferences(SettingsActivity.this);
                if (isChecked) {
                    preferences.set_sound(true);
                } else {
                    preferences.set_sound(false);
                }
            }
        });
        // Parses the saved "H:M" string; for example, "9:5" gives 9 and 5 and is shown as "9:05
        // am". A value without a colon or with non-digits throws here and stops onCreate.
        String reminderTime = preferences.gettime();
        String[] arrOfStr = reminderTime.split(":");

        int h = Integer.parseInt(arrOfStr[0]);
        int m = Integer.parseInt(arrOfStr[1]);
        set_time(h,m);
    }

    /**
     * Opens the picker at the current clock time in 12-hour mode (the false argument); the chosen
     * time comes back through onTimeSet because this activity is the listener.
     */
    public void setTime(View v) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog tpd = TimePickerDialog.newInstance(SettingsActivity.this, hour, minute, false);
        tpd.setThemeDark(false);
        tpd.setAccentColor(getResources().getColor(R.color.purple));
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");

    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        mHour = hourOfDay;
        mMinute = minute;
        // Saves without zero padding, so 21:05 is stored as "21:5"; the parse in onCreate accepts
        // that form.
        new Preferences(this).settime(mHour + ":" + mMinute);
        // Same 12-hour conversion as set_time, applied to the freshly picked values.
        if (hourOfDay > 12) {
            time_to_notify.setText (String.valueOf(hourOfDay - 12)+":"+set_min(mMinute)+" pm");
        } else if (hourOfDay == 12) {
            time_to_notify.setText ("12"+":"+set_min(mMinute)+" pm");
        } else if (hourOfDay < 12) {
            if (hourOfDay != 0) {
                time_to_notify.setText (String.valueOf(hourOfDay)+":"+set_min(mMinute)+" am");
            } else {
                time_to_notify.setText ("12"+":"+set_min(mMinute)+" am");
            }
        }

    }

    /**
     * Converts a 24-hour time to a 12-hour label: 0 shows as 12 am, 12 as 12 pm and 13 as 1 pm,
     * with minutes padded by set_min.
     */
    public void set_time(int hourOfDay, int minute) {
        if (hourOfDay > 12) {
            time_to_notify.setText (String.valueOf(hourOfDay - 12)+":"+set_min(minute)+" pm");
        } else if (hourOfDay == 12) {
            time_to_notify.setText ("12"+":"+set_min(minute)+" pm");
        } else if (hourOfDay < 12) {
            if (hourOfDay != 0) {
                time_to_notify.setText (String.valueOf(hourOfDay)+":"+set_min(minute)+" am");
            } else {
                time_to_notify.setText ("12"+":"+set_min(minute)+" am");
            }
        }

    }
    /**
     * Pads to two digits, so 5 gives "05" and 30 gives "30", and also leaves the result in the
     * mTime field.
     */
    public String set_min(int minute) {
        if (minute < 10) {
            mTime = "0" + minute;
        } else {
            mTime = "" + minute;
        }
        return mTime;
    }
    public void Delete_Dialog() {

        final Dialog save_dialog = new Dialog(this, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_delete_expire);
        TextView saveBtn = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView cancelBtn = (TextView)save_dialog.findViewById(R.id.dialog_save_btn_cancel);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes today's date as a yyyy/MM/dd string in the device's default time zone to
                // DBHelper.DeleteExpired; the success toast shows once that call returns.
                Date currentTime = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                String today = df .format(currentTime);
                DBHelper dbHelper = new DBHelper(SettingsActivity.this);
                dbHelper.DeleteExpired(today);
                EUGeneralClass.ShowSuccessToast(SettingsActivity.this,"Expired item deleted successfully!");
                save_dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the native ad is requested again each time the screen returns
        // to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadNativeAd();
    }

    private void LoadNativeAd() {
        RelativeLayout banelAdParent = findViewById(R.id.ad_layout);
        FrameLayout adFrame = findViewById(R.id.native_ad_layout);
        // A fresh ad view is inflated on every call and handed to AdNetworkClass together with the
        // frame and parent it fills.
        View adView = getLayoutInflater().inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(this, adFrame, banelAdParent, (NativeAdView) adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
    }

    private void LoadInterstitialAd() {
        // Only a successful interstitial calls BackScreen from this callback; a failure does
        // nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Whichever branch runs, super.onBackPressed still follows, and the 0, 0 transition
        // removes the exit animation.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Raises the static EUGeneralHelper.is_show_open_ad flag, then finishes with no transition
        // animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
