/*
 * Lets the user add or edit an item with an expiry date, saves it to the database and schedules a
 * reminder alarm for it. onCreate wires the views. When key_edit is "yes" it also fills the form
 * from intent extras. The shared date listener and updateDisplay keep the expiry date in
 * mYear/mMonth/mDay and in desplaydate. The save button derives a reminder date from the expiry
 * date and the spinner position, inserts or updates the row, and passes the row id to setAlarm and
 * SetNewAlarm, which register an AlarmManager broadcast to AlarmReceiver. Group names come from a
 * static dialog built from stored groups plus fixed names, and the icon preview is redrawn from
 * AppHelper's shared fields on every resume.
 */
package dev.andro.expirydatereminder.dp;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dev.andro.expirydatereminder.dp.alarm.AlarmReceiver;
import dev.andro.expirydatereminder.dp.alarm.BootReceiver;
import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.appads.MyInterstitialAdsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class AddItemActivity  extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    /**
     * Storage and parsing format: the save handler parses desplaydate with this pattern, and
     * giveDate writes reminder days with it.
     */
    private final static String DATE_FORMAT = "yyyy/MM/dd";
    /**
     * Display-only format for the date labels; updateDisplay shows picked dates with it while
     * desplaydate keeps DATE_FORMAT.
     */
    private final static String DATE_FORMAT2 = "dd/MM/yyyy";
    /**
     * Intent extra key under which SetNewAlarm puts the alarm id as a string, next to the int
     * "ids" extra.
     */
    public static final String EXTRA_REMINDER_ID = "Reminder_ID";

    SimpleDateFormat dateFormat, dateFormat2;
    /**
     * Expiry date as picked, with mMonth zero-based as in Calendar; only the expiry branch of
     * onDateSet changes these, and showDatePicker opens both pickers at them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour, mMinute;
    private String mTime, name, group_nm_title, icon, icon_bg_clr, remind_date, price_t, manufacture_t, quantity_t, contact_t;
    private ImageView calImage;
    EditText nameInput,Price_txt,Quantity_txt,Contact_txt;
    TextView Remark_txt;
    TextView timeTxt;
    public static TextView group_spinner;
    RelativeLayout add_group_icon;
    Reminder reminder;
    public static Animation push_animation;
    /**
     * edit holds the key_edit extra; yes and no are passed as fixed flag values to both database
     * calls.
     */
    String edit,yes = "yes", no = "no";
    private TextView mDateDisplay,Manufacture_date;
    RelativeLayout Manufacture_calenderImage;
    TextView relDate,titladdcu;
    /**
     * Static so the static group-dialog methods can query it; refresh_pub_list needs onCreate to
     * have assigned it first.
     */
    public static DBHelper dba;
    public static ArrayList<CDEventListClass> CDTarray_all_events = new ArrayList<>();
    /**
     * Names shown in the group grid and indexed by set_txt_dialog; refresh_pub_list clears and
     * refills it on each dialog open, so entries do not pile up across opens.
     */
    public static ArrayList<String> groupResources = new ArrayList<>();
    Calendar mCalendar;
    DatePickerDialog mDatePickerDialog;
    private DatePickerDialog.OnDateSetListener mDateSetListener = new mDatePicker();
    Calendar now;
    Spinner ReminderSpin;
    /**
     * desplaydate is the expiry date in yyyy/MM/dd that the save handler parses; date_select tells
     * the shared listener, updateDisplay and showDatePicker which date is being picked, and each
     * picker click sets it before opening the dialog.
     */
    String desplaydate, date_select = "expiry";
    public static Dialog save_dialog;
    ImageView back,store_icon;
    ImageView task_icon;
    public static ImageView closebtn;
    CardView add_btn,icon_bg;
    public static GridView group_grid_list;
    String icn_path = "";
    String raw_id,last_date;
    /**
     * Row id of the item being saved: the parsed raw_id when editing, or the id addDataItem
     * returns; it doubles as the PendingIntent request code.
     */
    int alarmID;
    String remark_t;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_item);

        // Creates the ad manager here so onBackPressed finds it non-null.
        LoadInterstitialAd();

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        reminder = new Reminder(this);
        dba = new DBHelper(AddItemActivity.this);
        // Resets the shared icon colour and asset path to defaults for a new item; edit mode
        // overwrites both from the extras further down.
        AppHelper.bg_color = getResources().getColor(R.color.gray_color);
        AppHelper.icon_no="file:///android_asset/Backgrounds/s1.png";
        icon_bg=(CardView) findViewById(R.id.icon_bg);
        task_icon = (ImageView) findViewById(R.id.task_icon);
        store_icon = (ImageView) findViewById(R.id.store_icon);
        Price_txt = findViewById(R.id.Price_txt);
        Quantity_txt = findViewById(R.id.Quantity_txt);
        Contact_txt = findViewById(R.id.Contact_txt);
        Manufacture_date = findViewById(R.id.Manufacture_date);
        Manufacture_calenderImage = findViewById(R.id.Manufacture_calenderImage);
        back = (ImageView) findViewById(R.id.back);

        add_btn = (CardView) findViewById(R.id.add_btn);
        titladdcu = (TextView) findViewById(R.id.titladdcu);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

        // The handler reads views that onCreate assigns further down, which works because clicks
        // only arrive after onCreate has finished.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                String name1 = nameInput.getText().toString();  // get the name of the reminder that the user entered
                String reminderSpin =ReminderSpin.getSelectedItem().toString();
                // desplaydate holds yyyy/MM/dd text, set by updateDisplay for a picked or default
                // date or from last_date in edit mode, so it matches the pattern parsed below.
                String text_Date=desplaydate;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Date d = null;
                try {
                    d = sdf.parse(text_Date);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                Calendar date = Calendar.getInstance();
                date.setTime(d);
                Calendar today = Calendar.getInstance();
                // reminder_day is the derived reminder day, stored as yyyy/MM/dd through giveDate.
                // text_Date keeps the picked date itself.
                Calendar reminderDate = Reminder.getReminderDate(date, ReminderSpin.getSelectedItemPosition());
                String reminder_day = giveDate(reminderDate);
                String remark = Remark_txt.getText().toString();
                String Group_txt = group_spinner.getText().toString();

                String price = Price_txt.getText().toString();
                String quantity = Quantity_txt.getText().toString();
                String contact = Contact_txt.getText().toString();
                String manufacture = Manufacture_date.getText().toString();

                boolean isEmptyPriceField = price.isEmpty();
                boolean isEmptyQuantityField = quantity.isEmpty();
                boolean isEmptyContactField = contact.isEmpty();
                boolean isEmptyManufactureField = manufacture.isEmpty();

                boolean isEmptyNameField = name1.isEmpty();
                boolean isEmptyReminderSpinField = reminderSpin.isEmpty();
                boolean isEmptyGroup_txtField = Group_txt.isEmpty();

                // The toast fires when any of the seven fields is empty, price, quantity and
                // manufacture date included.
                if(isEmptyNameField || isEmptyReminderSpinField || isEmptyContactField || isEmptyGroup_txtField ||
                        isEmptyPriceField || isEmptyQuantityField || isEmptyManufactureField){
                    EUGeneralClass.ShowErrorToast(AddItemActivity.this, "Please Fill the Remaining Fields!");
                }

                // The save below goes ahead when name, reminder choice, contact and group are
                // non-empty; price, quantity and manufacture date are not part of this condition.
                boolean nameField = name1.isEmpty();   // check to see if the required fields are entered
                boolean remContainerField = reminderSpin.isEmpty();
                boolean contact_txtField = contact.isEmpty();
                boolean group_spinField = Group_txt.isEmpty();
                if (!nameField && !remContainerField && !contact_txtField && !group_spinField) { // if the user didn't fill the required fields, don't allow them to add
                    // The non-empty check guarantees a first character; for example "milk" is
                    // stored as "Milk".
                    name1 = name1.substring(0,1).toUpperCase() + name1.substring(1);  // first letter to be capital

                    if (AppHelper.is_asset){
                        icn_path = AppHelper.icon_no;
                    }
                    else {
                        icn_path = AppHelper.image_path;
                    }

                    // Editing updates the existing row and keeps its id, so the alarm below reuses
                    // the same request code; a new item takes the id returned by addDataItem.
                    if (edit.equals("yes")) {
                        alarmID = Integer.parseInt(raw_id);
                        // bg_color is stored as decimal text and edit mode parses it back with
                        // Integer.parseInt; for example opaque 0xFF808080 round-trips as
                        // "-8355712".
                        dba.UpdateDataItem(Integer.parseInt(raw_id), name1, reminderSpin, reminder_day, text_Date,remark,Group_txt,yes,no,AppHelper.bg_color+"",""+icn_path,price,quantity,contact,manufacture);
                    }
                    else {
                        alarmID = dba.addDataItem(name1, reminderSpin, reminder_day, text_Date,remark,Group_txt,yes,no,AppHelper.bg_color+"",""+icn_path,price,quantity,contact,manufacture);
                    }

                    String time_st = new Preferences(AddItemActivity.this).gettime();
                    String[] FTime = time_st.split(":");
                    int hour = Integer.parseInt(FTime[0]);
                    int mini = Integer.parseInt(FTime[1]);

                    mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                    mCalendar.set(Calendar.MONTH, mMonth);
                    mCalendar.set(Calendar.YEAR, mYear);

                    mCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    mCalendar.set(Calendar.MINUTE, mini);
                    mCalendar.set(Calendar.SECOND, 0);

                    // call the setAlarm method to schedule an alarm
                    setAlarm(reminderDate.get(Calendar.DAY_OF_MONTH), reminderDate.get(Calendar.MONTH), reminderDate.get(Calendar.YEAR), alarmID, name1,Group_txt);

                    // Finishes the screen once the row and its alarm are in place.
                    BackScreen();
                }
            }
        });


        // Both formatters must exist before updateDisplay runs further down.
        dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat2 = new SimpleDateFormat(DATE_FORMAT2);
        mCalendar = Calendar.getInstance();
        now = Calendar.getInstance(); // current date

        Calendar c = Calendar.getInstance(); // current date and time
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mTime = mHour + ":" + mMinute;

        nameInput = (EditText) findViewById(R.id.name);

        ReminderSpin =(Spinner)findViewById(R.id.reminder_spinner);

        calImage = (ImageView) findViewById(R.id.calenderImage); // when he clicks on the image it will popup a datePicker
        relDate = (TextView) findViewById(R.id.date);

        Remark_txt = findViewById(R.id.Remark_txt);
        group_spinner = (TextView) findViewById(R.id.group_spinner);
        add_group_icon = (RelativeLayout) findViewById(R.id.add_group_icon);

        // Registers the click that opens the group list; the dialog itself is built anew on each
        // click.
        set_category_list();  // the list of categories will appear in a popup window

        add_group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                new_group_Dialog();  // prompt him to type in the name of the new category
            }
        });

        mCalendar = Calendar.getInstance();
        // Sets only the date part; the time of day from getInstance stays, which the date-only
        // labels do not show.
        mCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        mDateDisplay = (TextView) findViewById(R.id.date);
        // Fills the expiry label and desplaydate with today's date, so saving without opening the
        // picker still parses a valid date.
        updateDisplay();
        // The date text and the calendar icon open the expiry picker with the same steps, hiding
        // the keyboard first.
        relDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(push_animation);

                date_select = "expiry"; // for expiry date
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDatePicker(v);
            }
        });

        calImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(push_animation);

                date_select = "expiry"; // for expiry date
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDatePicker(v);
            }
        });

        Manufacture_calenderImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Switching date_select makes the shared listener leave mYear, mMonth and mDay
                // alone and write only the manufacture label.
                date_select = "manufacture"; // for manufacture date
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDatePicker(v);
            }
        });

        icon_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddItemActivity.this,IconSelectionActivity.class);
                startActivity(intent);
            }
        });

        ReminderSpin = (Spinner) findViewById(R.id.reminder_spinner);
        // Spinner entries come from Reminder.getSpinnerValues; the picked position is what the
        // save handler passes to getReminderDate.
        ArrayAdapter spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_list, reminder.getSpinnerValues());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        ReminderSpin.setAdapter(spinnerAdapter);



        // key_edit decides between edit and add mode; the save handler checks the same field.
        edit = getIntent().getStringExtra("key_edit");

        if (edit.equals("yes")) {
        raw_id = getIntent().getStringExtra("key_raw_id");
        name = getIntent().getStringExtra("key_name");
        last_date = getIntent().getStringExtra("key_last_date");
        AppHelper.group_nm = group_nm_title = getIntent().getStringExtra("key_group_nm");
        icon = getIntent().getStringExtra("key_icon");
        icon_bg_clr = getIntent().getStringExtra("key_icon_bg");
        remark_t = getIntent().getStringExtra("key_remark");
        remind_date = getIntent().getStringExtra("key_remind_date");
        price_t = getIntent().getStringExtra("key_price");
        manufacture_t = getIntent().getStringExtra("key_manufacture");
        quantity_t = getIntent().getStringExtra("key_quantity");
        contact_t = getIntent().getStringExtra("key_contact");

        Price_txt.setText(price_t);
        Manufacture_date.setText(manufacture_t);
        Quantity_txt.setText(quantity_t);
        Contact_txt.setText(contact_t);

        // last_date is date text saved earlier in yyyy/MM/dd, so it parses on save; the expiry
        // label shows it in that form until a new date is picked, and the pickers still open at
        // today because mYear, mMonth and mDay are not taken from it.
        desplaydate = last_date;

            nameInput.setText(name);
            mDateDisplay.setText(last_date);

        group_spinner.setText(group_nm_title);

        // The colour was stored as decimal text, so it parses back to the same int.
        AppHelper.bg_color = Integer.parseInt(icon_bg_clr);
        AppHelper.icon_no = icon;
        // An icon from a group folder is saved (and shown) from image_path.
        AppHelper.image_path = icon;
        Remark_txt.setText(""+remark_t);

        // Selects the spinner entry whose text equals the stored reminder choice; with several
        // matches the last one wins, and with none the spinner keeps its default selection.
        for (int j=0; j < reminder.getSpinnerValues().size(); j++) {
            if (remind_date.equals(""+reminder.getSpinnerValues().get(j))) {
                ReminderSpin.setSelection(j);
            }
        }
            }
        }

    /**
     * Opens a 12-hour time picker preset to the current time; onTimeSet receives the result.
     */
    public void setTime(View v) {
        // call the time picker
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        tpd.setThemeDark(false); // normal theme for the time picker
        tpd.setAccentColor(getResources().getColor(R.color.blue)); // accent color for the title background and the "Done" button
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        mHour = hourOfDay;
        mMinute = minute;
        // Pads minutes below 10, so hour 9 and minute 5 become "9:05"; the hour is not padded.
        if (minute < 10) {
            mTime = hourOfDay + ":0" + minute + "";
        } else {
            mTime = hourOfDay + ":" + minute + "";

        }

        timeTxt.setText(mTime);
    }

    /**
     * Both date pickers share this listener. Only the expiry date moves mYear, mMonth and mDay;
     * updateDisplay tells the two dates apart through date_select.
     */
    class mDatePicker implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (date_select.equals("expiry")) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }

            // mCalendar takes the date from either picker, because updateDisplay formats whichever
            // label date_select names from it.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateDisplay();
        }
    }

    private void updateDisplay() {
        // Only the expiry branch sets desplaydate, which the save handler parses as the expiry
        // date.
        if(date_select.equals("expiry")) {
            // For the 5th of March the label shows 05/03/ then the year, while desplaydate gets
            // the year, then /03/05.
            mDateDisplay.setText(dateFormat2.format(mCalendar.getTime()));
            desplaydate = dateFormat.format(mCalendar.getTime());
        }
        else {
            Manufacture_date.setText(dateFormat2.format(mCalendar.getTime()));
        }
    }


    private void showDatePicker(View v) {
        // Both pickers open at the stored expiry date, since only that date is kept in mYear,
        // mMonth and mDay.
        mDatePickerDialog = new DatePickerDialog(v.getContext(),R.style.datepicker, mDateSetListener, mYear, mMonth, mDay);
        mDatePickerDialog.setCancelable(true);
        // Expiry dates before the current moment cannot be picked; a manufacture date can be past.
        if (date_select.equals("expiry")) {
            mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }
        mDatePickerDialog.show();
    }

    /*
Add category popup window
 */
    public void new_group_Dialog(){
        // This local dialog shadows the static save_dialog, so set_txt_dialog does not dismiss it.
        final Dialog save_dialog = new Dialog(AddItemActivity.this, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_add_new_group);

        final EditText Folder_nm_ed = (EditText) save_dialog.findViewById(R.id.Folder_nm_ed);
        TextView dialog_save_btn_save = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView dialog_save_btn_cancel = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_cancel);
        dialog_save_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whitespace-only name counts as empty.
                if (Folder_nm_ed.getText().toString().trim().equals("")) {
                    EUGeneralClass.ShowErrorToast(AddItemActivity.this, "Please Enter Group Name!");

                } else {
                    dba = new DBHelper(AddItemActivity.this);
                    // The trimmed name, the one that gets stored, is checked for an existing entry
                    // before it is inserted.
                    Boolean folder_exist = dba.CheckFavouriteWordExist(Folder_nm_ed.getText().toString().trim());
                    if (folder_exist) {
                        EUGeneralClass.ShowInfoToast(AddItemActivity.this, "Group name already added!");
                    } else {
                        // Stores the new group and shows it as the chosen group; the dialog stays
                        // open when the name is empty or already stored.
                        dba.CDaddDataItem(Folder_nm_ed.getText().toString().trim());
                        group_spinner.setText(Folder_nm_ed.getText().toString().trim());
                        save_dialog.dismiss();
                    }
                }
            }

        });
        dialog_save_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }

    /*
Category List popup window
 */

    public void set_category_list(){
        group_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the activity as context so the static dialog builder can inflate views
                // and fill the grid.
                Group_Item_Dialog(AddItemActivity.this);
            }
        });

    }

    /**
     * Static and built on static fields, so the dialog, grid and close button are replaced on each
     * call; set_txt_dialog dismisses whichever dialog this created last.
     */
    public static void Group_Item_Dialog(final Context context){
        save_dialog = new Dialog(context, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_group_list);

        group_grid_list = (GridView) save_dialog.findViewById(R.id.group_grid_list);
        closebtn = (ImageView) save_dialog.findViewById(R.id.closebtn);

        refresh_pub_list(context);

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }

    /**
     * k indexes groupResources as filled by refresh_pub_list, so this needs Group_Item_Dialog to
     * have run; it records the choice in AppHelper.group_nm and closes the list dialog.
     */
    public static void set_txt_dialog(int k){
        group_spinner.setText(groupResources.get(k).toString());
        AppHelper.group_nm = groupResources.get(k).toString();

        save_dialog.dismiss();
    }
    public static void refresh_pub_list(Context context){
        groupResources.clear();
        CDTarray_all_events.clear();
        // Stored groups come first, reversed from the order the database returns them, followed by
        // the seven built-in names; with stored groups A then B the grid lists B, A, Fruits and so
        // on.
        CDTarray_all_events = (ArrayList<CDEventListClass>) dba.CDgetAllEventsList();
        Collections.reverse(CDTarray_all_events);
        if (CDTarray_all_events.size() != 0){
            for (int i = 0; i < CDTarray_all_events.size(); i++) {
                groupResources.add(""+CDTarray_all_events.get(i).name);
            }
        }
        groupResources.add("Fruits");
        groupResources.add("Vegetables");
        groupResources.add("Meet");
        groupResources.add("Card");
        groupResources.add("Medicine");
        groupResources.add("Bakery");
        groupResources.add("Beauty Products");
        // A new adapter is attached on every refresh, to the grid of the dialog currently built.
        GroupListAdapter adapter = new GroupListAdapter(context, groupResources);
        group_grid_list.setAdapter(adapter);
    }

    public void setAlarm(int day, int month, int year, int reminderID, String name, String group ) {
        // Reads the reminder time of day from Preferences as hour:minute text; "9:30" gives hour 9
        // and minute 30.
        String time_st = new Preferences(AddItemActivity.this).gettime();
        String[] FTime = time_st.split(":");
        int hour = Integer.parseInt(FTime[0]);
        int mini = Integer.parseInt(FTime[1]);

        // The id comes from the alarmID field, which the save handler assigns before this call;
        // the leading space becomes part of the notification title.
        SetNewAlarm(alarmID, " "+name, group, R.drawable.home,day, month, year,hour,mini);
    }

    /**
     * The group name from setAlarm is sent as the "date" extra.
     */
    public void SetNewAlarm(int alarmId, String title, String group, int icn, int day, int month, int year,int hour,int mini ){
            Calendar calMeet = Calendar.getInstance();
            calMeet.setTimeInMillis(System.currentTimeMillis());
            // clear() drops the current time that was just set, so seconds and milliseconds are
            // zero. The trigger then lands exactly on hour:minute of the given day, with month
            // zero-based.
            calMeet.clear();
            calMeet.set(year, month, day, hour, mini);


            // The alarm uses RTC_WAKEUP at the wall-clock time in calMeet; a time already past
            // fires right away, and AlarmManager.set may deliver later than that minute on newer
            // API levels. Re-saving the same row builds a matching PendingIntent, so its earlier
            // alarm is replaced.
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intentNotifyAlarm = new Intent(AddItemActivity.this, AlarmReceiver.class);
            // The id travels twice, as an int under "ids" and as a string under EXTRA_REMINDER_ID.
            intentNotifyAlarm.putExtra("ids", alarmId);
            // With the title " Milk" from setAlarm this extra reads " Milk - Expired Soon".
            intentNotifyAlarm.putExtra("name", title+" - Expired Soon");
            intentNotifyAlarm.putExtra(EXTRA_REMINDER_ID, Integer.toString(alarmId));
            intentNotifyAlarm.putExtra("icn", icn);
            intentNotifyAlarm.putExtra("date", group);

///// Pending Intent
            PendingIntent pendingIntent = null;
            // From API 31, a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT puts
            // this save's extras into the row's PendingIntent when it already exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {

                pendingIntent = PendingIntent.getBroadcast(AddItemActivity.this, alarmId, intentNotifyAlarm,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else
            {
                pendingIntent = PendingIntent.getBroadcast(AddItemActivity.this, alarmId, intentNotifyAlarm,  PendingIntent.FLAG_UPDATE_CURRENT);
            }
///// Alarm Manager
            am.set(AlarmManager.RTC_WAKEUP, calMeet.getTimeInMillis(),
                    pendingIntent);

            // Enables BootReceiver at runtime so it can receive its broadcasts from now on;
            // DONT_KILL_APP keeps the app process running during the change.
            PackageManager pm = getPackageManager();
            ComponentName compName = new ComponentName(this, BootReceiver.class);
            pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * Uses a new formatter on each call and returns yyyy/MM/dd text, the reminder day stored with
     * the item.
     */
    public String giveDate(Calendar cal) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        return simpleDateFormat.format(cal.getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including after IconSelectionActivity closes, so the
        // preview follows AppHelper's current is_asset, bg_color and icon fields.
        if (AppHelper.is_asset){
            task_icon.setVisibility(View.VISIBLE);
            store_icon.setVisibility(View.GONE);
            icon_bg.setCardBackgroundColor(AppHelper.bg_color);
            Glide.with(AddItemActivity.this).load(AppHelper.icon_no).into(task_icon);
        }
        else {
            task_icon.setVisibility(View.GONE);
            store_icon.setVisibility(View.VISIBLE);
            icon_bg.setCardBackgroundColor(AppHelper.bg_color);
            String path = ""+AppHelper.image_path;
            Glide.with(this).load(path).into(store_icon);
        }

        // The banner ad is requested again on each resume.
        AdMobConsent();

    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    // Load Banner Ad
    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    // Load Interstitial Ad
    private void LoadInterstitialAd() {
        // A successful interstitial finishes the screen through BackScreen; a failed one does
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
        // Coming from the start screen, an interstitial is requested and super.onBackPressed then
        // finishes the activity; otherwise BackScreen finishes it without an ad.
        if (EUGeneralHelper.is_from_start) {
            if (interstitialAdManager != null) {
                // Show Interstitial Ad
                interstitialAdManager.ShowInterstitialAd(AddItemActivity.this);
            } else {
                BackScreen();
            }
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
        else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // Reached from the save handler, the interstitial success callback and the back paths; it
        // sets the shared open-ad flag, then finishes with the exit animation turned off.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }


}
