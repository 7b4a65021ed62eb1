/*
 * Shows, in a grid, the stored items whose expiry falls between today and three days from now,
 * either across all groups or for one chosen group. The spinner choice, the static all_items flag
 * and the sort key ASCOrder together decide whether refresh or refresh_items runs. That choice is
 * made on each spinner pick, on each sort-menu pick and on every onResume. Both loaders are static
 * and read db, grid and no_item_found, which onCreate assigns, so they must not run before this
 * activity is created. On back navigation the screen first tries an interstitial ad, and that ad's
 * success callback closes the screen.
 */
package dev.andro.expirydatereminder.dp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.appads.MyInterstitialAdsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ExpireSoonActivity extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener{

    MyInterstitialAdsManager interstitialAdManager;
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private static final String DATE_FORMAT2 = "dd/MM/yyyy";
    public static ExpireSoonActivity expiresoonActivity;
    /**
     * Sort key passed to the DB queries. Because it is static, the last chosen order carries over
     * to later visits while the process lives.
     */
    public static String ASCOrder = "NameASC";
    /**
     * The list, the adapter and the grid are static so the static loaders can share them; each
     * load replaces the list with a new one from the DB.
     */
    static ArrayList<EventListClass> array_all_events = new ArrayList<EventListClass>();
    private static ExpireSoonAdapter adapter;
    ArrayList<CDEventListClass> CDTarray_all_events = new ArrayList<>();
    /**
     * True while the spinner shows "All Items"; the sort menu and onResume use it to pick the
     * loader.
     */
    public static boolean all_items = true;
    /**
     * Group name passed to refresh_items; onCreate presets it to "Fruits" until a spinner pick
     * changes it.
     */
    public static String group_nm ;
    static GridView grid;
    static List<String> list = new ArrayList<String>();
    static List<String> listcd = new ArrayList<String>();
    Spinner groupSpinner;
    SimpleDateFormat dateFormat;
    SimpleDateFormat dateFormat2;
    Calendar mCalendar;
    DatePickerDialog mDatePickerDialog;
    String desplaydate;
    static DBHelper db;
    public static TextView no_item_found;
    private int mMinute;
    private int mHour;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mTime;

    ImageView back;
    ImageView filter_btn;
    TextView timeTxt;

    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire_soon);
        push_animation= AnimationUtils.loadAnimation(this, R.anim.button_push);
        expiresoonActivity=this;
        LoadInterstitialAd();
        db = new DBHelper(this);
        dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat2 = new SimpleDateFormat(DATE_FORMAT2);
        back=findViewById(R.id.back);
        filter_btn=findViewById(R.id.filter_btn);
        grid = findViewById(R.id.grid);

        no_item_found =findViewById(R.id.no_item_found);
        groupSpinner = (Spinner) findViewById(R.id.group_spinner);
        List<String> array_all_cd = new ArrayList<>();
        array_all_cd.clear();
        array_all_cd.add("All Items");

        CDTarray_all_events.clear();
        // Custom groups come from the DB and are reversed, so the spinner lists them in the
        // opposite of the query order, between "All Items" and the fixed groups.
        CDTarray_all_events = (ArrayList<CDEventListClass>) db.CDgetAllEventsList();
        Collections.reverse(CDTarray_all_events);

        if (CDTarray_all_events.size() != 0) {
            for (int i = 0; i < CDTarray_all_events.size(); i++) {

                array_all_cd.add("" +CDTarray_all_events.get(i).name);
            }
        }
        group_nm="Fruits";
        array_all_cd.add("Fruits");
        array_all_cd.add("Vegetables");
        array_all_cd.add("Meet");
        array_all_cd.add("Card");
        array_all_cd.add("Medicine");
        array_all_cd.add("Bakery");
        array_all_cd.add("Beauty Products");


        // Spinner order is "All Items" at index 0, then the custom groups, then seven fixed
        // groups. A custom group with the same name as a fixed one appears twice, and both entries
        // select the same group_nm.
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.spinner_list, array_all_cd);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        groupSpinner.setAdapter(dataAdapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The match is by label text, so a custom group literally named "All Items" also
                // loads everything. all_items is updated after the load, so neither loader reads
                // the new value.
                if (parent.getItemAtPosition(position).toString().equals("All Items")) {
                    refresh(ExpireSoonActivity.this);
                    all_items = true;

                } else {
                    group_nm=parent.getItemAtPosition(position).toString();
                    refresh_items(ExpireSoonActivity.this);
                    all_items = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExpireSoonActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.bal_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each sort item only changes ASCOrder and reloads whichever list is
                        // showing, keeping the current group.
                        switch (item.getItemId()) {


                            case R.id.SortByNamedes:
                                ASCOrder = "NameASC";
                                if (all_items) {
                                    refresh(ExpireSoonActivity.this);
                                } else {
                                    refresh_items(ExpireSoonActivity.this);
                                }
                                break;


                            case R.id.SortByNameacd:
                                ASCOrder = "NameDES";
                                if (all_items) {
                                    refresh(ExpireSoonActivity.this);
                                } else {
                                    refresh_items(ExpireSoonActivity.this);
                                }
                                break;



                            case R.id.SortByDatedes:
                                ASCOrder = "DateASC";
                                if (all_items) {
                                    refresh(ExpireSoonActivity.this);
                                } else {
                                    refresh_items(ExpireSoonActivity.this);
                                }
                                break;


                            case R.id.SortByDateacd:
                                ASCOrder = "DateDES";
                                if (all_items) {
                                    refresh(ExpireSoonActivity.this);
                                } else {
                                    refresh_items(ExpireSoonActivity.this);
                                }
                                break;

                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }


    public void setTime(View v) {
        // The picker opens at the current hour and minute, in 12-hour mode because the last
        // argument is false; the choice arrives in onTimeSet.
        Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog tpd = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );

        tpd.setThemeDark(false);
        tpd.setAccentColor(getResources().getColor(R.color.blue));
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");

    }

    @Override
    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {
        mHour = hourOfDay;
        mMinute = minute;

        // Only single-digit minutes are padded, and the hour stays unpadded in 24-hour form: 9 and
        // 5 give "9:05", and 21 and 30 give "21:30".
        if (minute < 10) {
            mTime = hourOfDay + ":" + "0" + minute;
        } else {
            mTime = hourOfDay + ":" + minute;
        }

        timeTxt.setText(mTime);

    }

    /**
     * Loads the items of group_nm that expire from today through three days ahead. Both bounds use
     * yyyy/MM/dd, which is zero-padded and year-first.
     */
    public static void refresh_items(Context context)
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        String formatDate = sdf.format(date); // Date formatting
        // End of range: three days after today, in the stored format, so the 30th of a
        // 31-day month ends on the 2nd of the next.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 3);
        String endDate = sdf.format(end.getTime());
        array_all_events.clear();
        // The query result replaces the cleared list. Reversing it shows the items in the opposite
        // of the order the query returns for ASCOrder.
        array_all_events= (ArrayList<EventListClass>) db.getSoonExpiredEventsList(group_nm, ASCOrder, formatDate, endDate);
        Collections.reverse(array_all_events);
        // A new adapter is built on every load instead of updating the old one, so the grid always
        // shows the list just fetched.
        adapter = new ExpireSoonAdapter(context, array_all_events, list,listcd);
        grid.setAdapter(adapter);
        // The empty-state text is toggled by the result size, so it is visible exactly when the
        // grid is empty.
        if(array_all_events.size()==0)
        {
            no_item_found.setVisibility(View.VISIBLE);
        }
        else {
            no_item_found.setVisibility(View.GONE);
        }

    }


    /**
     * Works the same way as refresh_items, but across every group, so group_nm plays no part.
     */
    public static void refresh(Context context)
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        String formatDate = sdf.format(date); // Date formatting
        // End of range: three days after today, in the stored format
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 3);
        String endDate = sdf.format(end.getTime());
        array_all_events.clear();
        array_all_events= (ArrayList<EventListClass>) db.getSoonExpiredAllEventsList(ASCOrder, formatDate, endDate);
        Collections.reverse(array_all_events);
        adapter = new ExpireSoonAdapter(context, array_all_events, list,listcd);
        grid.setAdapter(adapter);
        if(array_all_events.size()==0)
        {
            no_item_found.setVisibility(View.VISIBLE);
        }
        else {
            no_item_found.setVisibility(View.GONE);
        }

    }

    /**
     * Formats mCalendar as yyyy/MM/dd into desplaydate; the date listener calls it after each
     * pick.
     */
    private void updateDisplay() {


        desplaydate = dateFormat.format(mCalendar.getTime());


    }

    class mDatePicker implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored and
            // applied without adjustment.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            mCalendar.set(Calendar.YEAR, mYear);
            mCalendar.set(Calendar.MONTH, mMonth);
            mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
            updateDisplay();
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new mDatePicker();

    private void showDatePicker(View view) {

        // The picker opens at the last stored mYear, mMonth and mDay.
        mDatePickerDialog = new DatePickerDialog(view.getContext(), R.style.datepicker, mDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.setCancelable(true);
        // The maximum is the current moment, so only today or earlier dates can be chosen.
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePickerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to this screen, so changes made elsewhere show up; the branch
        // follows the current spinner choice.
        if (all_items) {
            refresh(ExpireSoonActivity.this);
        } else {
            refresh_items(ExpireSoonActivity.this);
        }
        AdMobConsent();
    }

    /** Controller for admob consent */
    private void AdMobConsent()
    {
        // This method only loads the banner; it runs no consent step of its own.
        LoadBannerAd();
    }
    /** Load banner ad */
    private void LoadBannerAd()
    {
        AdNetworkClass.ShowBannerAd(ExpireSoonActivity.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    /** Load interstitial ad */
    private void LoadInterstitialAd()
    {
        // In this anonymous subclass a successful ad callback closes the screen through
        // BackScreen, and a failed one does nothing.
        interstitialAdManager = new MyInterstitialAdsManager(ExpireSoonActivity.this)
        {
            @Override
            public void onSuccessInterstitialAd()
            {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd()
            {
            }
        };
    }

    /** OnBack pressed */
    @Override
    public void onBackPressed() {

        // When the manager exists, the ad is shown and BackScreen is left to its success callback;
        // otherwise BackScreen runs at once. super.onBackPressed runs in both cases.
        if(interstitialAdManager != null)
        {
            interstitialAdManager.ShowInterstitialAd(ExpireSoonActivity.this);
        }
        else
        {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0,0);
    }
    private void BackScreen()
    {
        // Sets to true the flag that RateApp and ShareApp clear, then finishes the screen with no
        // transition animation.
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        overridePendingTransition(0,0);
    }

}
