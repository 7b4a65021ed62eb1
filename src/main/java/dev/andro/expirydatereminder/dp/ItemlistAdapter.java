/*
 * Binds stored items to list rows that show name, end date, icon, a reminder toggle and a day
 * count until expiry. getView fills each row from the item at its position, gets a status from
 * compareDate by comparing today with the item's end date, and gets the number to show from
 * Number_of_Days. Click handlers read the row position back from view tags: the toggle rewrites
 * the item's record through DBHelper, a row tap opens DetailsActivity with the item's fields as
 * extras, and the close icon opens Dailogcall to delete the item. After each database change the
 * list reloads through AllItemsActivity, which picks refresh or refresh_items by its all_items
 * flag. The fields all_apps_data and selectedPosition are scratch state that each bind and click
 * overwrites.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.colindodd.toggleimagebutton.ToggleImageButton;

public class ItemlistAdapter extends BaseAdapter {

    /**
     * Rows shown by the adapter; the constructor replaces this default with the caller's list
     * reference, so the adapter reads the caller's list.
     */
    ArrayList<EventListClass> array_all_apps = new ArrayList<EventListClass>();
    List<String> listamt = new ArrayList<String>();
    List<String> listyn;
    /**
     * Scratch reference to the item in hand; getView and each click handler reassign it before
     * reading, so its value holds only for the current call.
     */
    EventListClass all_apps_data;
    public LayoutInflater mInflater;
    Context mContext;
    DBHelper db;
    /**
     * Position of the last tapped row; the close-icon handler sets it and Dailogcall's yes handler
     * reads it, so a delete acts on whichever row was tapped last.
     */
    int selectedPosition;
    /**
     * Overwritten in getView with each bound item's Currency field.
     */
    String cur_type = "₹";
    /**
     * compareDate sets this to "-" for expired items and "" otherwise.
     */
    String plus_min = "";

    public ItemlistAdapter(Context context, ArrayList<EventListClass> productTypeslistItems1, List<String> listamt, List<String> listyn) {
        array_all_apps = productTypeslistItems1;
        mContext = context;
        this.listamt = listamt;
        this.listyn = listyn;
        db = new DBHelper(mContext);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_all_apps.size();
    }

    @Override
    public EventListClass getItem(int position) {
        return array_all_apps.get(position);
    }

    /**
     * Every row reports id 0; rows are told apart by position through view tags.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the view tag, so findViewById runs once per
        // inflated row and later binds only reset contents.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_single, null);

            holder.expired = (TextView) convertView.findViewById(R.id.expired);
            holder.end_date = (TextView) convertView.findViewById(R.id.end_date);
            holder.item_icon_bg = (CardView) convertView.findViewById(R.id.item_icon_bg);
            holder.item_task_icon = (ImageView) convertView.findViewById(R.id.item_task_icon);
            holder.item_store_icon = (ImageView) convertView.findViewById(R.id.item_store_icon);
            holder.closebtn = (ImageView) convertView.findViewById(R.id.closebtn);
            holder.silent_btn = (ToggleImageButton) convertView.findViewById(R.id.silent_btn);
            holder.customerName = (TextView) convertView.findViewById(R.id.customerName);
            holder.Address = (TextView) convertView.findViewById(R.id.Address);
            holder.plus_mins = (TextView) convertView.findViewById(R.id.plus_mins);
            holder.customerdetail = (RelativeLayout) convertView.findViewById(R.id.customerdetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        all_apps_data = getItem(position);

        final String name = all_apps_data.name.trim();
        final String end_date = all_apps_data.Date.trim();
        cur_type = all_apps_data.Currency.trim();

        // The Credit field holds the reminder state as "yes" or "no"; anything but "yes" shows
        // unchecked. Both branches set a state because a recycled row may still show the previous
        // item's state.
        String notify_switch = all_apps_data.Credit.trim();
        if (notify_switch.equals("yes")){
            holder.silent_btn.setChecked(true);
        }else {
            holder.silent_btn.setChecked(false);
        }

        holder.customerdetail.setTag(position);

        holder.customerName.setText(name);
        holder.end_date.setText(end_date);

        // bg_color holds a color int as decimal text; a non-numeric value throws
        // NumberFormatException here.
        holder.item_icon_bg.setCardBackgroundColor(Integer.parseInt(all_apps_data.bg_color.trim()));
        final String icon_no = all_apps_data.icon_no;
        // Sources containing "android_asset" draw into item_task_icon and any other source into
        // item_store_icon; each bind shows one of the two views and hides the other.
        if (icon_no.contains("android_asset")) {
            Glide.with(mContext)
                    .load(icon_no)
                    .into(holder.item_task_icon);
            holder.item_task_icon.setVisibility(View.VISIBLE);
            holder.item_store_icon.setVisibility(View.GONE);
        } else {
            Glide.with(mContext)
                    .load(icon_no)
                    .into(holder.item_store_icon);
            holder.item_task_icon.setVisibility(View.GONE);
            holder.item_store_icon.setVisibility(View.VISIBLE);
        }

        // Positions go into each clickable view's tag on every bind, so a recycled view's listener
        // reads the row it now shows, not the row it was inflated for.
        holder.closebtn.setTag(position);
        holder.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (int) view.getTag();
                Dailogcall();
            }
        });

        holder.silent_btn.setTag(position);
        final ViewHolder finalHolder = holder;
        // Rewrites the whole record with every field copied from the item, changing only the
        // reminder flag to "yes" or "no" to match the toggle's checked state when the click runs;
        // the argument after it is "no" in both branches.
        holder.silent_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (int) view.getTag();
                all_apps_data = getItem(selectedPosition);

                // row_id must parse as an int, or Integer.valueOf throws NumberFormatException.
                int row_id = Integer.valueOf(all_apps_data.row_id.trim());
                String name = all_apps_data.name.trim();
                // The item's Address field carries the reminder date and Amount carries the group
                // name, both here and in the detail extras below.
                String remind_date = all_apps_data.Address.trim();
                String reminder_day = all_apps_data.Currency.trim();
                String end_date = all_apps_data.Date.trim();
                String remark = all_apps_data.Remark.trim();
                String group_nm = all_apps_data.Amount.trim();
                String bg_color = all_apps_data.bg_color.trim();
                String icon_no = all_apps_data.icon_no.trim();
                String price = all_apps_data.price.trim();
                String quantity = all_apps_data.quantity.trim();
                String contact = all_apps_data.contact.trim();
                String manufacture = all_apps_data.manufacturedate.trim();
                db = new DBHelper(mContext);
                if (finalHolder.silent_btn.isChecked()) {
                    db.UpdateDataItem(row_id, name, remind_date, reminder_day, end_date,remark, group_nm, "yes", "no", bg_color, icon_no, price, quantity, contact, manufacture);
                } else {
                    db.UpdateDataItem(row_id, name, remind_date, reminder_day, end_date,remark, group_nm, "no", "no", bg_color, icon_no, price, quantity, contact, manufacture);
                }
                if (AllItemsActivity.all_items) {
                    AllItemsActivity.refresh(mContext);
                } else {
                    AllItemsActivity.refresh_items(mContext);
                }
            }
        });

        holder.customerdetail.setTag(position);
        // Opens DetailsActivity with the item's fields as string extras; row_id goes as text here,
        // while updates and deletes parse it to an int.
        holder.customerdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (int) view.getTag();
                all_apps_data = getItem(selectedPosition);

                String row_id = all_apps_data.row_id.trim();
                String name = all_apps_data.name.trim();
                String end_date = all_apps_data.Date.trim();
                String group_nm = all_apps_data.Amount.trim();
                String icon_no = all_apps_data.icon_no.trim();
                String bg_color = all_apps_data.bg_color.trim();
                String remark = all_apps_data.Remark.trim();
                String remind_date = all_apps_data.Address.trim();
                String price = all_apps_data.price.trim();
                String manufacture = all_apps_data.manufacturedate.trim();
                String quantity = all_apps_data.quantity.trim();
                String contact = all_apps_data.contact.trim();

                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("key_raw_id", row_id);
                intent.putExtra("key_name", name);
                intent.putExtra("key_last_date", end_date);
                intent.putExtra("key_group_nm", group_nm);
                intent.putExtra("key_icon", icon_no);
                intent.putExtra("key_icon_bg", bg_color);
                intent.putExtra("key_remark", remark);
                intent.putExtra("key_remind_date", remind_date);
                intent.putExtra("key_price", price);
                intent.putExtra("key_manufacture", manufacture);
                intent.putExtra("key_quantity", quantity);
                intent.putExtra("key_contact", contact);
                mContext.startActivity(intent);
            }
        });

        // Today is formatted without a time and end_date is rewritten from slashes to dashes, so
        // compareDate can parse both with one "yyyy-MM-dd" pattern; an end date "yyyy/MM/dd"
        // splits into three parts that join as "yyyy-MM-dd". An end date with fewer than two
        // slashes throws ArrayIndexOutOfBoundsException.
        Date currentTime = new Date();
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        String todays_date = spf.format(currentTime);
        String[] date_parts = end_date.split("/");
        String dashed_end_date = date_parts[0] + "-" + date_parts[1] + "-" + date_parts[2];
        String status = compareDate(todays_date, dashed_end_date, holder);
        // Good shows the count in blue with "Days Left"; Expired shows red "Expired" and "- "
        // before the count, e.g. an end date three days past shows "- 3" and "Days"; Last Day
        // shows orange, and its count is "0" because today and the end date are the same day.
        if (status.equals("Good")) {
            holder.expired.setText("");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.plus_mins.setText("" + Number_of_Days(end_date));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.blue));
            holder.Address.setText("Days Left");
        } else if (status.equals("Expired")) {
            holder.expired.setText("Expired");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.plus_mins.setText("- " + Number_of_Days(end_date));
            holder.Address.setText("Days");
        } else if (status.equals("Last Day")) {
            holder.expired.setText("");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.plus_mins.setText("" + Number_of_Days(end_date));
            holder.Address.setText("Days Left");
        }
        return convertView;

    }

    /**
     * Caches a row's child views so each bind skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView expired, plus_mins, customerName, Address, end_date;
        ImageView closebtn, item_task_icon, item_store_icon;
        ToggleImageButton silent_btn;
        CardView item_icon_bg;
        RelativeLayout customerdetail;
    }

    /**
     * Asks for confirmation before deleting the row at selectedPosition, which is read when yes is
     * tapped, not when the dialog opens. Yes deletes the record by row_id, reloads the list, shows
     * a success toast and closes the dialog; no only closes it.
     */
    public void Dailogcall() {
        final Dialog save_dialog = new Dialog(mContext, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_delete_expire);

        TextView text = (TextView) save_dialog.findViewById(R.id.Folder_nm_ed);
        text.setText("Do you want ot delete this item..?");

        TextView yes = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView no = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_cancel);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                all_apps_data = getItem(selectedPosition);

                int row_id = Integer.valueOf(all_apps_data.row_id.trim());
                db = new DBHelper(mContext);
                db.DeleteDataItem(row_id);

                if (AllItemsActivity.all_items) {
                    AllItemsActivity.refresh(mContext);
                } else {
                    AllItemsActivity.refresh_items(mContext);
                }
                EUGeneralClass.ShowSuccessToast(mContext, "Item deleted successfully!");
                save_dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }

    /**
     * Parses both "yyyy-MM-dd" strings to midnight, so the comparison is by calendar day: today
     * after the end date gives "Expired", before gives "Good", the same day gives "Last Day". A
     * parse failure is printed and leaves that date null, and the compareTo call then throws
     * NullPointerException.
     */
    public String compareDate(String todays_date, String end_date, ViewHolder holder) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date todayDate = null;
        try {
            todayDate = df.parse("" + todays_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date endDate = null;
        try {
            endDate = df.parse("" + end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (todayDate.compareTo(endDate) > 0) {
            plus_min = "-";
            return "Expired";
        } else if (todayDate.compareTo(endDate) < 0) {
            plus_min = "";
            return "Good";
        } else if (todayDate.compareTo(endDate) == 0) {
            plus_min = "";
            return "Last Day";
        }
        return "Good";
    }

    /**
     * Returns the absolute number of whole days between today and end_date ("yyyy/MM/dd"). Both dates
     * pass through "MM/dd/yyyy" to drop the time of day. For example, 3 days ahead or 3 days
     * behind both give "3". Any parse failure returns "0".
     */
    public String Number_of_Days(String end_date) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
            Date date1 = sdf1.parse(end_date);
            String format_date1 = new SimpleDateFormat("MM/dd/yyyy").format(date1);

            Date currentTime = new Date();
            String Date2 = new SimpleDateFormat("MM/dd/yyyy").format(currentTime);

            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            Date mDate1 = sdf2.parse(Date2);
            Date mDate2 = sdf2.parse(format_date1);

            //Number of day between two dates, rounded: across a daylight-saving change the span
            //is an hour off whole days
            long timeDiff = Math.abs(mDate1.getTime() - mDate2.getTime());
            long daysDiff = Math.round(timeDiff / (double) TimeUnit.DAYS.toMillis(1));
            return Long.toString(daysDiff);
        } catch (Exception c) {
            return "0";
        }
    }

}
