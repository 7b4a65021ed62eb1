/*
 * Shows the expired items in a grid, filtered by a spinner that picks either all items or one
 * group, and ordered by a sort key chosen from a popup menu. Static fields hold the database
 * helper, the shown rows, the grid and the empty-state label, so the static refresh methods can
 * rebuild the grid from the database using today's date. onResume, the spinner and the sort menu
 * each rerun whichever refresh matches the current filter. Tapping a cell copies that row's fields
 * into extras and opens DetailsActivity. Back navigation goes through an interstitial ad manager,
 * whose success callback finishes the screen.
 */
package dev.andro.expirydatereminder.dp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.appads.MyInterstitialAdsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ExpiredActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Shared by both refresh methods; onCreate creates it, and refresh replaces it with one built
     * from the context it is given.
     */
    static DBHelper db;
    /**
     * Handed unchanged, together with listcd, to every ExpiredAdapter the refresh methods build;
     * nothing in this class adds to either list.
     */
    static List<String> list = new ArrayList<String>();
    static List<String> listcd = new ArrayList<String>();
    private static ExpiredAdapter adapter;
    public static TextView no_item_found;
    public static ExpiredActivity expiredActivity;
    Spinner groupSpinner;
    /**
     * True while the spinner shows "All Items"; onResume and every sort change read it to choose
     * between refresh and refresh_items.
     */
    public static boolean all_items = true;
    ArrayList<CDEventListClass> CDTarray_all_events = new ArrayList<>();
    /**
     * Sort key passed to the database queries; the menu sets NameASC, NameDES, DateASC or DateDES.
     * Each refresh reverses the query result, so the grid shows the reverse of the order the query
     * returns.
     */
    public static String ASCOrder = "NameASC";
    /**
     * Rows behind the grid cells. The click listener looks rows up by grid position, so each
     * refresh reassigns this list before building the adapter from it, keeping positions aligned.
     */
    static ArrayList<EventListClass> array_all_events = new ArrayList<>();
    Animation push_animation;
    static GridView grid;
    /**
     * Group queried by refresh_items; onCreate sets it to "Fruits", and choosing a spinner entry
     * other than "All Items" replaces it with that label.
     */
    public static String group_nm;
    ImageView back, filter_btn;
    SimpleDateFormat dateFormat, dateFormat2;

    String desplaydate;
    Calendar mCalendar;
    DatePickerDialog mDatePickerDialog;
    TextView timeTxt;
    private String mTime;
    private int mHour, mMinute, mYear, mMonth, mDay;
    /**
     * Year-first, zero-padded form of today's date sent to the expired-items queries and used for
     * desplaydate.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private DatePickerDialog.OnDateSetListener mDateSetListener = new mDatePicker();

    MyInterstitialAdsManager interstitialAdManager;

    /**
     * The listener keeps the picked year, month and day in fields and in mCalendar, then reformats
     * desplaydate. The month arrives zero-based, as Calendar.MONTH expects, so it is stored
     * without adjustment.
     */
    class mDatePicker implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mYear = year;
            mMonth = month;
            mDay = dayOfMonth;
            mCalendar.set(Calendar.YEAR, mYear);
            mCalendar.set(Calendar.MONTH, mMonth);
            mCalendar.set(Calendar.DAY_OF_MONTH, mDay);

            updateDisplay();
        }
    }

    /**
     * Day-first pattern used to build dateFormat2.
     */
    private static final String DATE_FORMAT2 = "dd/MM/yyyy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        expiredActivity = this;

        LoadInterstitialAd();

        db = new DBHelper(ExpiredActivity.this);
        dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat2 = new SimpleDateFormat(DATE_FORMAT2);
        back = (ImageView) findViewById(R.id.back);
        filter_btn = (ImageView) findViewById(R.id.filter_btn);
        grid = (GridView) findViewById(R.id.grid);
        no_item_found = (TextView) findViewById(R.id.no_item_found);
        groupSpinner = (Spinner) findViewById(R.id.group_spinner);

        // Spinner labels: "All Items" comes first, then the custom group names from the database,
        // then the built-in groups.
        ArrayList<String> array_all_cd = new ArrayList<String>();

        array_all_cd.clear();
        array_all_cd.add("All Items");
        CDTarray_all_events.clear();
        CDTarray_all_events = (ArrayList<CDEventListClass>) db.CDgetAllEventsList();
        // Reverses the database order before the names are appended, so custom groups appear in
        // reverse order of the query result.
        Collections.reverse(CDTarray_all_events);
        if (CDTarray_all_events.size() != 0) {
            for (int i = 0; i < CDTarray_all_events.size(); i++) {
                array_all_cd.add("" + CDTarray_all_events.get(i).name);
            }
        }

        group_nm = "Fruits";
        array_all_cd.add("Fruits");
        array_all_cd.add("Vegetables");
        array_all_cd.add("Meet");
        array_all_cd.add("Card");
        array_all_cd.add("Medicine");
        array_all_cd.add("Bakery");
        array_all_cd.add("Beauty Products");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list, array_all_cd);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        groupSpinner.setAdapter(arrayAdapter);
        // The filter is chosen by comparing label text, so any entry whose text is exactly "All
        // Items" takes the all-items branch.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position).toString().equals("All Items")) {
                    refresh(ExpiredActivity.this);
                    all_items = true;
                } else {
                    group_nm = parent.getItemAtPosition(position).toString();
                    refresh_items(ExpiredActivity.this);
                    all_items = false;
                }
            }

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
            public void onClick(final View view) {
                PopupMenu popupMenu = new PopupMenu(ExpiredActivity.this, view);

                popupMenu.getMenuInflater().inflate(R.menu.bal_menu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each case stores a sort key and then reruns the refresh for the current
                        // filter. Returning false reports the click as not consumed.
                        switch (menuItem.getItemId()) {
                            case R.id.SortByNameacd:
                                ASCOrder = "NameDES";

                                if (all_items) {
                                    refresh(ExpiredActivity.this);
                                } else {
                                    refresh_items(ExpiredActivity.this);
                                }
                                break;
                            case R.id.SortByNamedes:
                                ASCOrder = "NameASC";

                                if (all_items) {
                                    refresh(ExpiredActivity.this);
                                } else {
                                    refresh_items(ExpiredActivity.this);
                                }
                                break;
                            case R.id.SortByDateacd:
                                ASCOrder = "DateDES";

                                if (all_items) {
                                    refresh(ExpiredActivity.this);
                                } else {
                                    refresh_items(ExpiredActivity.this);
                                }
                                break;
                            case R.id.SortByDatedes:
                                ASCOrder = "DateASC";

                                if (all_items) {
                                    refresh(ExpiredActivity.this);
                                } else {
                                    refresh_items(ExpiredActivity.this);
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every field is trimmed before it is sent. The extra keys do not match the field
                // names: Amount goes out as key_group_nm and Address as key_remind_date.
                String cRawId = array_all_events.get(position).row_id.trim();
                String c_name = array_all_events.get(position).name.trim();
                String c_date = array_all_events.get(position).Date.trim();
                String cAmount = array_all_events.get(position).Amount.trim();
                String cIcon_no = array_all_events.get(position).icon_no.trim();
                String cBg_color = array_all_events.get(position).bg_color.trim();
                String cRemark = array_all_events.get(position).Remark.trim();
                String cAddress = array_all_events.get(position).Address.trim();


                Intent intent = new Intent(ExpiredActivity.this, DetailsActivity.class);
                intent.putExtra("key_raw_id", cRawId);
                intent.putExtra("key_name", c_name);
                intent.putExtra("key_last_date", c_date);
                intent.putExtra("key_group_nm", cAmount);
                intent.putExtra("key_icon", cIcon_no);
                intent.putExtra("key_icon_bg", cBg_color);
                intent.putExtra("key_remark", cRemark);
                intent.putExtra("key_remind_date", cAddress);
                intent.putExtra("key_price", array_all_events.get(position).price.trim());
                intent.putExtra("key_manufacture", array_all_events.get(position).manufacturedate.trim());
                intent.putExtra("key_quantity", array_all_events.get(position).quantity.trim());
                intent.putExtra("key_contact", array_all_events.get(position).contact.trim());
                startActivity(intent);

            }
        });

    }

    /**
     * Opens the time picker at the current hour and minute. The false argument turns 24-hour mode
     * off, so the picker shows a 12-hour clock.
     */
    public void setTime(View view) {
        Calendar now1 = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                ExpiredActivity.this,
                now1.get(Calendar.HOUR_OF_DAY),
                now1.get(Calendar.MINUTE),
                false
        );
        tpd.setThemeDark(false);
        tpd.setAccentColor(getResources().getColor(R.color.blue));
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        mHour = hourOfDay;
        mMinute = minute;
        // Pads the minute only. For example, 7 and 5 become "7:05" rather than "7:5", while 14 and
        // 30 give "14:30"; the hour is never padded.
        if (minute < 10) {
            mTime = hourOfDay + ":0" + minute;
        } else {
            mTime = hourOfDay + ":" + minute;
        }
        timeTxt.setText(mTime);

    }

    /**
     * Loads the expired rows of group_nm, using ASCOrder and today's date, then reverses them and
     * binds a new adapter. The label shows only when no rows come back. onCreate must have set
     * grid, no_item_found and db before this runs.
     */
    public static void refresh_items(Context context) {

        Date currentDate = new Date();
        DateFormat df2 = new SimpleDateFormat(DATE_FORMAT);
        String date2s = df2.format(currentDate);

        // Clearing empties the list object the previous adapter still holds before the field is
        // pointed at the new query result.
        array_all_events.clear();
        array_all_events = (ArrayList<EventListClass>) db.getExpiredEventsList(group_nm, ASCOrder, date2s);
        Collections.reverse(array_all_events);

        adapter = new ExpiredAdapter(context, array_all_events, list, listcd);
        grid.setAdapter(adapter);
        if (array_all_events.size() == 0) {
            no_item_found.setVisibility(View.VISIBLE);
        } else {
            no_item_found.setVisibility(View.GONE);
        }
    }


    /**
     * Same steps as refresh_items, but it queries expired rows across all groups and first
     * rebuilds db from the given context.
     */
    public static void refresh(Context context) {

        Date currentDate = new Date();
        DateFormat df2 = new SimpleDateFormat(DATE_FORMAT);
        String date2s = df2.format(currentDate);

        db = new DBHelper(context);
        array_all_events.clear();
        array_all_events = (ArrayList<EventListClass>) db.getExpiredAllEventsList(ASCOrder, date2s);
        Collections.reverse(array_all_events);

        adapter = new ExpiredAdapter(context, array_all_events, list, listcd);
        grid.setAdapter(adapter);
        if (array_all_events.size() == 0) {
            no_item_found.setVisibility(View.VISIBLE);
        } else {
            no_item_found.setVisibility(View.GONE);
        }
    }


    /**
     * Formats the calendar with the year-first pattern into desplaydate.
     */
    private void updateDisplay() {
        desplaydate = dateFormat.format(mCalendar.getTime());
    }

    /**
     * Opens at the stored year, month and day. Its maximum date is the current time, so future
     * days cannot be picked.
     */
    private void showDatePicker(View view) {
        mDatePickerDialog = new DatePickerDialog(view.getContext(), R.style.datepicker, mDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.setCancelable(true);
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePickerDialog.show();
    }

    /**
     * Reloads the grid with the current filter and sort each time the screen returns to the
     * foreground, then loads the banner ad.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (all_items) {
            refresh(ExpiredActivity.this);
        } else {
            refresh_items(ExpiredActivity.this);
        }

        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout relativeLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(ExpiredActivity.this, relativeLayout);
    }

    /**
     * Only a successful interstitial finishes the screen through BackScreen; the failure callback
     * does nothing.
     */
    private void LoadInterstitialAd() {

        interstitialAdManager = new MyInterstitialAdsManager(ExpiredActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {

            }
        };

    }

    /**
     * The back arrow also comes here. The screen shows the interstitial when a manager exists and
     * otherwise calls BackScreen. Either way, super.onBackPressed runs afterwards, with the exit
     * animation turned off.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(ExpiredActivity.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad to true, then finishes with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
