/*
 * Shows stored items in a grid, filtered by a group spinner and re-sorted from a popup menu.
 * onCreate fills the spinner with "All Items", then the names from CDgetAllEventsList in reversed
 * order, then seven built-in groups. Choosing "All Items" reloads through refresh; choosing a
 * group stores it in group_nm and reloads through refresh_items. Both reloads are static and share
 * the database, grid, adapter, sort key (ASCOrder) and filter flag (all_items) through static
 * fields, so they need onCreate to have assigned those first. onResume rebuilds the per-item lists
 * and shows a filtered set, and back presses go through an interstitial ad manager before the
 * screen closes.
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

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.appads.MyInterstitialAdsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements the material time picker's listener so that setTime can pass this activity as the
 * callback and onTimeSet receives the chosen time.
 */
public class AllItemsActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    private static final String DATE_FORMAT2 = "dd/MM/yyyy";
    /**
     * updateDisplay formats with this pattern through dateFormat; DATE_FORMAT2 backs dateFormat2.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private int mHour;
    private int mMinute;
    TextView timeTxt;
    private String mTime;
    /**
     * Receives the date picked in the dialog that showDatePicker opens. It stores year, month and
     * day, copies them into mCalendar, and then updateDisplay formats the result.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new mDatePicker();
    class mDatePicker implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without adjustment.
            mCalendar.set(Calendar.YEAR, mYear);
            mCalendar.set(Calendar.MONTH, mMonth);
            mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
            updateDisplay();
        }
    }
    SimpleDateFormat dateFormat,dateFormat2;

    private int mYear, mMonth, mDay;
    Calendar mCalendar;
    DatePickerDialog mDatePickerDialog;
    String desplaydate;

    /**
     * Static so that the static refresh methods can reach the database without an instance. It is
     * assigned in onCreate, so those methods need onCreate to have run first.
     */
    static DBHelper db;
    public static String group_nm;
    // define a ArrayList of EventListClass variable
    static ArrayList<EventListClass> array_all_events = new ArrayList<EventListClass>();
    /**
     * array_all_events_without, list_without and listcd_without are the lists onResume gives to
     * the grid. They hold the same entries as the unsuffixed lists, minus items whose Address
     * matches the amount text. Entries are added to all three together, so they stay aligned by
     * index.
     */
    static ArrayList<EventListClass> array_all_events_without = new ArrayList<EventListClass>();
    private static ItemlistAdapter adapter;
    static GridView grid;
    public  static TextView no_item_found;
    /**
     * list and listcd run parallel to array_all_events by index. list holds each item's amount as
     * text; listcd holds "yes" when that amount is above zero and "no" otherwise.
     */
    static List<String> list = new ArrayList<String>();
    static List<String> list_without = new ArrayList<String>();
    static List<String> listcd = new ArrayList<String>();
    static List<String> listcd_without = new ArrayList<String>();
    Spinner groupSpinner;
    int totalamt;
    ImageView back,filter_btn;
    Animation push_animation;


    /**
     * Tells the sort menu which refresh to rerun: refresh() when true, refresh_items() for the
     * group in group_nm when false.
     */
    public static boolean all_items = true;
    public static String ASCOrder = "NameASC";// DateASC,DateDES,NameASC,NameDES



    /**
     * Rows from the CD table. Only their name fields are used, and they become extra spinner
     * entries.
     */
    ArrayList<CDEventListClass> CDTarray_all_events = new ArrayList<CDEventListClass>();

    /**
     * Set to the newest instance in onCreate, replacing any earlier one, so other code can reach
     * the running screen through this static field.
     */
    public static AllItemsActivity allItemsActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_items);

        allItemsActivity = this;

        // Creating the manager here means onBackPressed finds it set.
        LoadInterstitialAd();

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        db = new DBHelper(this);

        dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat2 = new SimpleDateFormat(DATE_FORMAT2);

        back = (ImageView) findViewById(R.id.back);
        filter_btn = (ImageView) findViewById(R.id.filter_btn);
        grid = (GridView) findViewById(R.id.grid);

        no_item_found =(TextView)findViewById(R.id.no_item_found);

        groupSpinner = (Spinner) findViewById(R.id.group_spinner);


        // Spinner order: "All Items" at position 0, then the saved groups, then the seven built-in
        // groups.
        ArrayList<String> array_all_cd = new ArrayList<String>();
        array_all_cd.clear();
        array_all_cd.add("All Items");

        CDTarray_all_events.clear();
        // get all events from sql database
        CDTarray_all_events = (ArrayList<CDEventListClass>) db.CDgetAllEventsList();
        // The reversal means the saved groups appear in the spinner in the opposite order to the
        // one CDgetAllEventsList returns.
        Collections.reverse(CDTarray_all_events);


        if(CDTarray_all_events.size() != 0){
            for (int i = 0; i < CDTarray_all_events.size(); i++) {
                array_all_cd.add("" + CDTarray_all_events.get(i).name);
            }
        }

        // refresh_items uses this group until the spinner selects a named one.
        group_nm = "Fruits";
        array_all_cd.add("Fruits");
        array_all_cd.add("Vegetables");
        array_all_cd.add("Meet");
        array_all_cd.add("Card");
        array_all_cd.add("Medicine");
        array_all_cd.add("Bakery");
        array_all_cd.add("Beauty Products");

        // Selection of the spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_list, array_all_cd);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource
                (R.layout.spinner_dropdown_list);
        groupSpinner.setAdapter(dataAdapter);

        // A Spinner also reports its initial selection, so "All Items" at position 0 triggers
        // refresh once the view is laid out.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The choice is made by label text, not position. all_items can be set after the
                // reload because only the sort menu reads it.
                if (adapterView.getItemAtPosition(position).toString().equals("All Items")) {
                    refresh(AllItemsActivity.this);
                    all_items = true;
                } else {
                    group_nm = adapterView.getItemAtPosition(position).toString();
                    refresh_items(AllItemsActivity.this);
                    all_items = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                 onBackPressed();
            }
        });

        // Each menu entry stores a sort key and then reruns whichever load matches the current
        // spinner choice, so the group filter is kept across re-sorts.
        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(AllItemsActivity.this, v);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.bal_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // The stored key's name is the reverse of the menu id's (DateDES for
                            // SortByDateacd). refresh and refresh_items then reverse the database
                            // result they get for that key.
                            case R.id.SortByDateacd:
                                ASCOrder = "DateDES" ;

                                if(all_items){
                                    refresh(AllItemsActivity.this);
                                }else {
                                    refresh_items(AllItemsActivity.this);
                                }

                                break;

                            case R.id.SortByDatedes:
                                ASCOrder = "DateASC" ;

                                if(all_items){
                                    refresh(AllItemsActivity.this);
                                }else {
                                    refresh_items(AllItemsActivity.this);
                                }

                                break;

                            case R.id.SortByNameacd:
                                ASCOrder = "NameDES" ;

                                if(all_items){
                                    refresh(AllItemsActivity.this);
                                }else {
                                    refresh_items(AllItemsActivity.this);
                                }

                                break;
                            case R.id.SortByNamedes:
                                ASCOrder = "NameASC" ;

                                if(all_items){
                                    refresh(AllItemsActivity.this);
                                }else {
                                    refresh_items(AllItemsActivity.this);
                                }

                                break;

                        }
                        return false;
                    }
                });
                popup.show();//showing popup menu
            }//closing the setOnClickListener method
        });//closing the listener method



    }

    /**
     * Opens the material time picker at the current hour and minute. Passing false shows a 12-hour
     * clock. This activity is the listener, and the dialog is shown as a fragment under the tag
     * "Timepickerdialog".
     */
    public void setTime(View v){
        Calendar mcurrentTime = Calendar.getInstance();

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false);
        timePickerDialog.setThemeDark(false);
        timePickerDialog.setAccentColor(getResources().getColor(R.color.blue));

        timePickerDialog.show(getSupportFragmentManager(), "Timepickerdialog");
    }
    /**
     * Keeps hour and minute and writes them as H:MM, padding only the minute. For example, 9 and 5
     * give "9:05", and 14 and 30 give "14:30". hourOfDay is 0 to 23 even when the clock shows 12
     * hours.
     */
    @Override
    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {

        mHour = hourOfDay;
        mMinute = minute;
        if(minute < 10){
            mTime = hourOfDay + ":0" + minute ;
        }else{
            mTime = hourOfDay + ":" + minute ;
        }
        timeTxt.setText(mTime);

    }


    /**
     * Reloads the items of group group_nm in ASCOrder, reversed. It reuses list/listcd as built in
     * onResume and does not rebuild them.
     */
    public static void refresh_items(Context context){
        // Clearing empties the list the current adapter still holds, before the field is pointed
        // at the new database result.
        array_all_events.clear();

        // get all events from sql database
        array_all_events = (ArrayList<EventListClass>) db.getEventsList(group_nm,ASCOrder);
        // Reverses whatever order getEventsList returned for ASCOrder.
        Collections.reverse(array_all_events);

        // Each reload builds a new adapter instead of updating the old one.
        adapter = new ItemlistAdapter(context,array_all_events,list,listcd);
        grid.setAdapter(adapter);


        if(array_all_events.size() == 0){
            no_item_found.setVisibility(View.VISIBLE);
        }else{
            no_item_found.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as refresh_items, but over every group through getAllEventsList.
     */
    public static void refresh(Context context){
        array_all_events.clear();

        // get all events from sql database
        array_all_events = (ArrayList<EventListClass>) db.getAllEventsList(ASCOrder);
        Collections.reverse(array_all_events);
        adapter = new ItemlistAdapter(context,array_all_events,list,listcd);
        grid.setAdapter(adapter);

        if(array_all_events.size() == 0){
            no_item_found.setVisibility(View.VISIBLE);
        }else{
            no_item_found.setVisibility(View.GONE);
        }

    }
    /**
     * Formats mCalendar as yyyy/MM/dd into desplaydate; nothing on screen changes here.
     */
    private void updateDisplay() {
        desplaydate=dateFormat.format(mCalendar.getTime());

    }

    /**
     * Opens the date dialog at mYear, mMonth and mDay. setMaxDate(now) blocks any future date, and
     * the pick returns through mDateSetListener.
     */
    private void showDatePicker(View v) {
        // Create the DatePickerDialog instance
        mDatePickerDialog=new DatePickerDialog(v.getContext(), R.style.datepicker,
                mDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.setCancelable(true);
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePickerDialog.show();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // All six lists are cleared first, so repeated resumes do not append duplicates to them.
        array_all_events.clear();
        array_all_events_without.clear();

        list.clear();
        list_without.clear();

        listcd.clear();
        listcd_without.clear();


        // get the events of the group the spinner shows (all of them for "All Items")
        array_all_events = (ArrayList<EventListClass>) (all_items ? db.getAllEventsList(ASCOrder) : db.getEventsList(group_nm, ASCOrder));
        // Reversed like the other loads, so the order matches refresh and refresh_items for the
        // same ASCOrder.
        Collections.reverse(array_all_events);

        for(int i = 0; i < array_all_events.size(); i++)
        {

            // Once the loop ends, this holds the last item's name.
            AppHelper.namecd = array_all_events.get(i).name.toString();

            // The amount text comes from the totalamt field, with the same computation for every
            // item.
            String t =new Integer(totalamt).toString();
            list.add(t);
            if(totalamt <= 0){
                listcd.add("no");
            }else if(totalamt > 0){
                listcd.add("yes");
            }

            // Items whose trimmed Address equals the amount text are left out of the three lists
            // the grid shows.
            if(!t.trim().equals(array_all_events.get(i).Address.trim())){
                array_all_events_without.add(array_all_events.get(i));

                list_without.add(t);
                if(totalamt <= 0){
                    listcd_without.add("no");
                }else if(totalamt > 0){
                    listcd_without.add("yes");
                }
            }
        }
        // The grid receives the filtered lists built above.
        adapter = new ItemlistAdapter(this,array_all_events_without,list_without,listcd_without);
        grid.setAdapter(adapter);
        if(array_all_events.size() == 0){
            no_item_found.setVisibility(View.VISIBLE);
        }else{
            no_item_found.setVisibility(View.GONE);
        }
        // On every resume, this loads a banner into ad_layout.
        AdMobConsent();
    }
    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(AllItemsActivity.this, adContainer);
    }


    MyInterstitialAdsManager interstitialAdManager;

    /**
     * An anonymous subclass of the ad manager. When the ad succeeds, BackScreen closes the screen;
     * a failure does nothing here.
     */
    private void LoadInterstitialAd()
    {
        interstitialAdManager = new MyInterstitialAdsManager(AllItemsActivity.this)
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
    /**
     * Shows the interstitial when a manager exists; otherwise BackScreen runs directly.
     * super.onBackPressed runs in both cases, and overridePendingTransition(0, 0) turns off the
     * exit animation.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(AllItemsActivity.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad to true, finishes, and closes without an animation.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
