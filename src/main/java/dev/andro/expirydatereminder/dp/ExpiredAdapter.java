/*
 * Binds each expiry-list row to a recycled item view and handles the row's three click targets.
 * getView reads the row for a position, sets the name, end date, colored card and icon, and
 * compares today with the end date to show an "Expired", "Good" or "Last Day" style with a day
 * count from Number_of_Days. The close button stores the row position in the shared field i and
 * opens Dailogcall, whose confirm button deletes that row. The toggle rewrites the row through
 * DBHelper with a "yes" or "no" flag, and the detail area opens DetailsActivity with the row's
 * values as extras. After a write, one of ExpiredActivity's static refresh methods runs.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.colindodd.toggleimagebutton.ToggleImageButton;

public class ExpiredAdapter extends BaseAdapter {
    /**
     * Rows supplied by the caller; the constructor replaces this empty list with the caller's
     * list, so getCount and getItem read that list.
     */
    ArrayList<EventListClass> array_all_apps = new ArrayList<>();
    public LayoutInflater mInflater;
    Context mContext;
    EventListClass all_apps_data;
    DBHelper db;
    List<String> listamt = new ArrayList<>();
    List<String> listyn;
    String cur_type="\u20b9";
    /**
     * Position of the last clicked row, taken from the view tag by each click handler;
     * Dailogcall's confirm handler reads it later, so it must be set before the dialog opens.
     */
    int i;
    String plus_min="";

    /**
     * Any exception while storing arguments, creating the DBHelper or getting the inflater is
     * printed and swallowed, so fields assigned after the failing step stay null.
     */
    public ExpiredAdapter(Context mContext, ArrayList<EventListClass> array_all_apps, List<String> listamt, List<String> listyn) {
        try {
            this.mContext = mContext;
            this.array_all_apps = array_all_apps;
            this.listamt = listamt;
            this.listyn = listyn;
            db = new DBHelper(this.mContext);
            mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_all_apps.size();
    }

    @Override
    public EventListClass getItem(int position) {
        return array_all_apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click handlers identify rows by the position stored in view
        // tags instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a new view is inflated and its child views are cached in a ViewHolder
        // kept as the view's tag, while a reused view gets its holder back from the tag and has
        // the fields below set again for the new position.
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

        // all_apps_data is a shared field that the click handlers also overwrite; getView loads
        // the row for this position into it before binding.
        all_apps_data = getItem(position);

        String name = all_apps_data.name.trim();
        String end_date = all_apps_data.Date.trim();
        cur_type = all_apps_data.Currency.trim();

        // The toggle is checked only when Credit is exactly "yes" after trimming; any other text
        // unchecks it.
        String notify_switch = all_apps_data.Credit.trim();
        if (notify_switch.equals("yes"))
            holder.silent_btn.setChecked(true);
        else
            holder.silent_btn.setChecked(false);

        holder.customerdetail.setTag(position);
        holder.customerName.setText(name);
        holder.end_date.setText(end_date);
        // bg_color holds a color as a decimal integer string, parsed into the int the card
        // expects; non-numeric text throws NumberFormatException here.
        holder.item_icon_bg.setCardBackgroundColor(Integer.parseInt(all_apps_data.bg_color.trim()));

        String icon_no = all_apps_data.icon_no;
        // Icon paths containing "android_asset" load into item_task_icon and any other path into
        // item_store_icon; the other view is set GONE, so one icon shows per row.
        if (icon_no.contains("android_asset")) {
            Glide.with(mContext)                             //passing context
                    .load(icon_no)                         //passing your url to load image.
                    .into(holder.item_task_icon);
            holder.item_task_icon.setVisibility(View.VISIBLE);
            holder.item_store_icon.setVisibility(View.GONE);
        } else {
            Glide.with(mContext)                             //passing context
                    .load(icon_no)                         //passing your url to load image.
                    .into(holder.item_store_icon);
            holder.item_task_icon.setVisibility(View.GONE);
            holder.item_store_icon.setVisibility(View.VISIBLE);
        }

        holder.closebtn.setTag(position);
        // The listener is replaced on every bind, and the tag set just above carries the current
        // position, so a recycled view acts on the row it now shows.
        holder.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = (Integer) v.getTag();
                Dailogcall();
            }
        });

        holder.silent_btn.setTag(position);
        holder.silent_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = (Integer) v.getTag();
                all_apps_data = getItem(i);
                // row_id must parse as an int; the other values are written back unchanged, apart
                // from the eighth argument, which becomes "yes" or "no" from the toggle's state
                // after the click.
                int row_id = Integer.valueOf(all_apps_data.row_id.trim());
                String name = all_apps_data.name.trim();
                // Values are read from the fields as they are named: Address supplies the remind
                // date, Currency the reminder day and Amount the group name.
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
                if (holder.silent_btn.isChecked()) {
                    db.UpdateDataItem(row_id, name, remind_date, reminder_day, end_date, remark, group_nm, "yes", "no", bg_color, icon_no, price, quantity, contact, manufacture);
                } else {
                    db.UpdateDataItem(row_id, name, remind_date, reminder_day, end_date, remark, group_nm, "no", "no", bg_color, icon_no, price, quantity, contact, manufacture);
                }
                // The static flag ExpiredActivity.all_items chooses between refresh and
                // refresh_items once the row has been written.
                if (ExpiredActivity.all_items) {
                    ExpiredActivity.refresh(mContext);
                } else
                    ExpiredActivity.refresh_items(mContext);
            }
        });

        holder.customerdetail.setTag(position);
        holder.customerdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = (Integer) v.getTag();

                all_apps_data = getItem(i);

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

                // DetailsActivity receives every value as a String extra, including row_id under
                // the key "key_raw_id".
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("key_raw_id", row_id);
                intent.putExtra("key_name", name);
                intent.putExtra("key_last_date", end_date);
                intent.putExtra("key_group_nm", group_nm);
                intent.putExtra("key_remark", remark);
                intent.putExtra("key_icon", icon_no);
                intent.putExtra("key_icon_bg", bg_color);
                intent.putExtra("key_remind_date", remind_date);
                intent.putExtra("key_price", price);
                intent.putExtra("key_manufacture", manufacture);
                intent.putExtra("key_quantity", quantity);
                intent.putExtra("key_contact", contact);
                mContext.startActivity(intent);
            }
        });


        // Today is formatted as yyyy-MM-dd, so its time of day drops out of the comparison.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String todays_date = formatter.format(date);
        // End dates are stored as yyyy/MM/dd, the form Number_of_Days parses; splitting on "/" and
        // joining with "-" gives the yyyy-MM-dd form compareDate parses. A value with fewer than
        // three parts throws ArrayIndexOutOfBoundsException.
        String[] date_parts = end_date.split("/");
        String dashed_end_date = date_parts[0] + "-" + date_parts[1] + "-" + date_parts[2];
        String status=compareDate(todays_date, dashed_end_date,holder);
        // Number_of_Days returns an unsigned count, so the Expired branch adds "- " itself: an end
        // date 4 days ahead shows "4" with "Days Left", and one 4 days past shows "- 4" with
        // "Days".
        if (status.equals("Good")) {
            holder.expired.setText("");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.plus_mins.setText(""+Number_of_Days(end_date));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.blue));
            holder.Address.setText("Days Left");
        }else if(status.equals("Expired")){
            holder.expired.setText("Expired");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.plus_mins.setText("- "+Number_of_Days(end_date));
            holder.Address.setText("Days");
        }else if(status.equals("Last Day")){
            holder.expired.setText("");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.plus_mins.setText(""+Number_of_Days(end_date));
            holder.Address.setText("Days Left");
        }

        return convertView;
    }

    public class ViewHolder {
        TextView customerName, Address,expired,plus_mins,end_date;
        CardView item_icon_bg;
        ImageView closebtn, item_task_icon, item_store_icon;
        ToggleImageButton silent_btn;
        RelativeLayout customerdetail;
    }

    /**
     * Opens a delete confirmation. Only the confirm button touches the database, deleting the row
     * at position i, refreshing ExpiredActivity, showing a toast and closing the dialog; cancel
     * only dismisses.
     */
    public void Dailogcall() {
        final Dialog save_dialog = new Dialog(mContext, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_delete_expire);
        TextView dialog_title = (TextView) save_dialog.findViewById(R.id.Folder_nm_ed);
        dialog_title.setText("Do you want ot delete this item..?");
        TextView dialog_btn_save = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView dialog_btn_cancel = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_cancel);
        dialog_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up from i when confirm is pressed, so i must still hold the
                // position set by the close button.
                all_apps_data = getItem(i);
                int row_id = Integer.valueOf(all_apps_data.row_id.trim());
                db = new DBHelper(mContext);
                db.DeleteDataItem(row_id);
                if (ExpiredActivity.all_items) {
                    ExpiredActivity.refresh(mContext);
                } else {
                    ExpiredActivity.refresh_items(mContext);
                }
                EUGeneralClass.ShowSuccessToast(mContext, "Item deleted successfully!");
                save_dialog.dismiss();
            }
        });
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }

    /**
     * Both strings must be yyyy-MM-dd; each parses to midnight of its day. Today after the end
     * date gives "Expired", before gives "Good", and equal gives "Last Day", with plus_min set to
     * "-" only for Expired. A string that fails to parse is printed and leaves its Date null, and
     * the compareTo that follows then throws NullPointerException.
     */
    public String compareDate(String todays_date, String end_date, ViewHolder holder) {
        String status="";
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date todayDate = null; /* Current date */
        try {
            todayDate = simpleDateFormat.parse(""+todays_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date endDate = null; /* this will be other date which you want to compare */
        try {
            endDate = simpleDateFormat.parse(""+end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(todayDate.compareTo(endDate) > 0) {
            plus_min="-";
            status="Expired";
        } else if(todayDate.compareTo(endDate) < 0) {
            plus_min="";
            status="Good";
        } else if(todayDate.compareTo(endDate) == 0) {
            plus_min="";
            status="Last Day";
        }else{
            status="Good";
        }
        return status;
    }

    /**
     * Parses the yyyy/MM/dd end date, then formats and reparses both it and now as MM/dd/yyyy so
     * that each becomes midnight of its day. The gap in milliseconds is turned into days; for
     * example, 259,200,000 ms gives 3. Any exception, such as a malformed date, yields "0".
     */
    public String Number_of_Days(String end_date) {
        try {
            Date DATE = new SimpleDateFormat("yyyy/MM/dd").parse(end_date);
            String new_date1 = new SimpleDateFormat("MM/dd/yyyy").format(DATE);
            Date date2 = new Date();
            String new_date2 = new SimpleDateFormat("MM/dd/yyyy").format(date2);

            SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy");
            Date date_2 = dates.parse(new_date2);
            Date date_1 = dates.parse(new_date1);
            // Math.abs gives the same count for past and future dates; getView adds the sign.
            long difference = Math.abs(date_2.getTime() - date_1.getTime());
            // 24 × 60 × 60 × 1000 = 86,400,000 ms per day. Rounding keeps whole days across a
            // daylight-saving change, where the span is an hour off.
            long differenceDates = Math.round(difference / (24 * 60 * 60 * 1000.0));
            return Long.toString(differenceDates);
        }catch (Exception e){
            return "0";
        }
    }
}
