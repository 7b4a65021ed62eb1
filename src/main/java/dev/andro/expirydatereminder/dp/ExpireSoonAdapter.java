/*
 * Shows stored items as grid cells, each with a name, an end date, a coloured icon, a mute toggle
 * and a day count coloured by status. getView reuses cells through ViewHolder and stores the row
 * position as the tag of each clickable view. It wires three actions: the toggle rewrites the row
 * through DBHelper, the close icon opens a delete confirmation, and the detail area opens
 * DetailsActivity. After a write or a delete, ExpireSoonActivity's all_items flag decides which
 * refresh runs, and compareDate with Number_of_Days turns the stored yyyy/MM/dd end date into a
 * status and a whole-day count.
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

import net.colindodd.toggleimagebutton.ToggleImageButton;

public class ExpireSoonAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    Context mContext;
    String cur_type = "₹", plus_min = "";
    /**
     * Position of the last tapped row. Each click listener sets it from the view's tag, and the
     * confirm button in Dailogcall reads it later, so it must be set before the dialog opens.
     */
    int i;
    /**
     * Scratch reference to the item being bound or acted on. getView and the listeners overwrite
     * it, so it is only valid right after getItem sets it.
     */
    EventListClass all_apps_data;
    /**
     * Backing list that is read by position. getCount and getItem both depend on it.
     */
    ArrayList<EventListClass> array_all_apps = new ArrayList<>();
    List<String> listamt = new ArrayList<>(), listyn;
    DBHelper db;

    public ExpireSoonAdapter(Context context, ArrayList<EventListClass> results
            , List<String> listamt, List<String> listyn) {
        // If anything here throws, the stack trace is printed and construction continues with
        // whatever fields were already set.
        try {
            this.mContext = context;
            this.array_all_apps = results;
            this.listamt = listamt;
            this.listyn = listyn;
            db = new DBHelper(mContext);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public int getCount() {
        return array_all_apps.size();
    }

    public EventListClass getItem(int position) {
        return array_all_apps.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0. Rows are addressed by the position tags set in getView instead.
        return 0;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when no recycled view is passed in. The findViewById lookups
        // happen once per cell and are cached in the tag for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_single, null);
            viewHolder.expired = (TextView) convertView
                    .findViewById(R.id.expired);
            viewHolder.end_date = (TextView) convertView
                    .findViewById(R.id.end_date);
            viewHolder.item_icon_bg = (CardView) convertView
                    .findViewById(R.id.item_icon_bg);
            viewHolder.item_task_icon = (ImageView) convertView
                    .findViewById(R.id.item_task_icon);
            viewHolder.item_store_icon = (ImageView) convertView
                    .findViewById(R.id.item_store_icon);
            viewHolder.closebtn = (ImageView) convertView
                    .findViewById(R.id.closebtn);
            viewHolder.silent_btn = (ToggleImageButton) convertView
                    .findViewById(R.id.silent_btn);
            viewHolder.customerName = (TextView) convertView
                    .findViewById(R.id.customerName);
            viewHolder.Address = (TextView) convertView
                    .findViewById(R.id.Address);
            viewHolder.plus_mins = (TextView) convertView
                    .findViewById(R.id.plus_mins);
            viewHolder.customerdetail = (RelativeLayout) convertView
                    .findViewById(R.id.customerdetail);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        all_apps_data = getItem(position);
        String name = all_apps_data.name.trim();
        String end_date = all_apps_data.Date.trim();
        // cur_type is overwritten with each bound row's Currency, so it holds the value of
        // whichever row was bound last.
        cur_type = all_apps_data.Currency.trim();
        String notify_switch = all_apps_data.Credit.trim();

        // Only the exact string "yes" checks the toggle. Any other value, including "Yes", leaves
        // it unchecked.
        if (notify_switch.equals("yes")) {
            viewHolder.silent_btn.setChecked(true);
        } else {
            viewHolder.silent_btn.setChecked(false);
        }

        viewHolder.customerdetail.setTag(position);

        viewHolder.customerName.setText(name);
        viewHolder.end_date.setText(end_date);

        // bg_color must be a decimal integer string, which is used directly as the card's colour
        // value.
        viewHolder.item_icon_bg.setCardBackgroundColor(Integer.parseInt(all_apps_data.bg_color.trim()));
        String icon_no = all_apps_data.icon_no;
        // Icon paths that contain "android_asset" go to the task icon view, and all others go to
        // the store icon view. Only one of the two views is visible at a time.
        if (icon_no.contains("android_asset")) {

            Glide.with(mContext).load(icon_no).into(viewHolder.item_task_icon);
            viewHolder.item_task_icon.setVisibility(View.VISIBLE);
            viewHolder.item_store_icon.setVisibility(View.GONE);

        } else {
            Glide.with(mContext).load(icon_no).into(viewHolder.item_store_icon);
            viewHolder.item_task_icon.setVisibility(View.GONE);
            viewHolder.item_store_icon.setVisibility(View.VISIBLE);

        }


        // Tags are set again on every bind because a recycled cell may still carry the position of
        // an earlier row.
        viewHolder.closebtn.setTag(position);
        viewHolder.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = (int) v.getTag();
                Dailogcall();
            }
        });

        viewHolder.silent_btn.setTag(position);
        viewHolder.silent_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = (int) v.getTag();

                all_apps_data = getItem(i);

                // row_id must hold a decimal integer, otherwise Integer.valueOf throws inside the
                // click handler.
                int row_id = Integer.valueOf(all_apps_data.row_id.trim());
                String name = all_apps_data.name.trim();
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
                // The toggle has already flipped when onClick runs, so its new checked state
                // decides the value written. That value is "yes" when checked and "no" when
                // unchecked, and the next argument is written as "no" in both cases. Every other
                // field is written back unchanged.
                if (viewHolder.silent_btn.isChecked()) {
                    db.UpdateDataItem(row_id, name, remind_date, reminder_day, end_date, remark,
                            group_nm, "yes", "no", bg_color, icon_no, price, quantity, contact, manufacture);
                } else {
                    db.UpdateDataItem(row_id, name, remind_date, reminder_day, end_date, remark,
                            group_nm, "no", "no", bg_color, icon_no, price, quantity, contact, manufacture);
                }
                // The static all_items flag chooses between a full refresh and a refresh of the
                // filtered items, so the list reflects the updated row.
                if (ExpireSoonActivity.all_items)
                    ExpireSoonActivity.refresh(mContext);
                else
                    ExpireSoonActivity.refresh_items(mContext);
            }
        });

        viewHolder.customerdetail.setTag(position);
        viewHolder.customerdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = (int) v.getTag();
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

                // Every extra is passed as a trimmed String, including the row id under the key
                // "key_raw_id".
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

        // Today's date is formatted as yyyy-MM-dd, which has no time of day. The end date must
        // have exactly three slash-separated parts, which are joined with dashes so that
        // compareDate can parse both values with one pattern.
        Date cal_date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String todays_date = formatter.format(cal_date);
        String date_parts[] = end_date.split("/");
        String dashed_end_date = date_parts[0] + "-" + date_parts[1] + "-" + date_parts[2];
        String status = compareDate(todays_date, dashed_end_date, viewHolder);

        // The three statuses differ only in colour and text. "Expired" adds a "- " prefix because
        // Number_of_Days always returns an absolute value. "Last Day" normally shows 0 with "Days
        // Left".
        if (status.equals("Good")) {
            viewHolder.expired.setText("");
            viewHolder.expired.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder.plus_mins.setText("" + Number_of_Days(end_date));
            viewHolder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.Address.setText("Days Left");

        } else if (status.equals("Expired")) {
            viewHolder.expired.setText("Expired");
            viewHolder.expired.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.plus_mins.setText("- " + Number_of_Days(end_date));
            viewHolder.Address.setText("Days");
        } else if (status.equals("Last Day")) {
            viewHolder.expired.setText("");
            viewHolder.expired.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.plus_mins.setText("" + Number_of_Days(end_date));
            viewHolder.Address.setText("Days Left");
        }

        return convertView;
    }

    public class ViewHolder {
        TextView customerName, Address, expired, plus_mins, end_date;
        CardView item_icon_bg;
        ImageView item_task_icon, item_store_icon, closebtn;
        ToggleImageButton silent_btn;
        RelativeLayout customerdetail;

    }

    /**
     * Builds and shows a title-less confirmation dialog. The row to delete is not passed in; it is
     * taken from i when the user confirms.
     */
    public void Dailogcall() {

        final Dialog save_dialog = new Dialog(mContext, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_delete_expire);

        TextView txt_info = (TextView) save_dialog.findViewById(R.id.Folder_nm_ed);
        txt_info.setText("Do you want ot delete this item..?");
        TextView dialog_save_btn_save = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView dialog_save_btn_cancel = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_cancel);

        dialog_save_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The row is deleted from the database before the refresh, so the reloaded list no
                // longer contains it.
                all_apps_data = getItem(i);
                int row_id = Integer.valueOf(all_apps_data.row_id.trim());

                db = new DBHelper(mContext);
                db.DeleteDataItem(row_id);

                if (ExpireSoonActivity.all_items)
                    ExpireSoonActivity.refresh(mContext);
                else
                    ExpireSoonActivity.refresh_items(mContext);

                EUGeneralClass.ShowSuccessToast(mContext, "Item deleted successfully!");
                save_dialog.dismiss();

            }
        });

        dialog_save_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                save_dialog.dismiss();
            }
        });

        // The dialog is shown only after both button listeners are attached.
        save_dialog.show();

    }

    /**
     * Parses both yyyy-MM-dd strings to midnight and compares them. If today is later than the end
     * date the result is "Expired", if earlier it is "Good", and if it is the same day compareTo
     * returns 0 and the result is "Last Day". It also sets plus_min to "-" only for the expired
     * case.
     */
    public String compareDate(String todays_date, String end_date, final ViewHolder viewHolder) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date todayDate = null, endDate = null;

        try {
            todayDate = inputFormat.parse("" + todays_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endDate = inputFormat.parse("" + end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both dates come from day-only strings, so this comparison is by calendar day and ignores
        // the time of day.
        if (todayDate.compareTo(endDate) > 0) { // expired
            plus_min = "-";
            return "Expired";
        } else if (todayDate.compareTo(endDate) < 0) { // future Date
            plus_min = "";
            return "Good";
        } else if (todayDate.compareTo(endDate) == 0) { // Today
            plus_min = "";
            return "Last Day";
        }
        return "Good";
    }

    // Absolute number of whole days between today and the given yyyy/MM/dd date; "0" if it can't be parsed
    public String Number_of_Days(String end_date) {
        try {

            // The end date is expected in the same slash form in which it is stored.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Date testDate = format.parse(end_date);

            // The end date is reformatted to MM/dd/yyyy so that it and today go through the same
            // parser below and both come out at midnight.
            SimpleDateFormat fm = new SimpleDateFormat("MM/dd/yyyy");
            String ourDate = fm.format(testDate);

            // Today is formatted and reparsed to drop the time of day. This makes both dates
            // midnight values, so the difference is a whole number of days, give or take a
            // daylight-saving hour.
            Date today = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String fromdate = sdf.format(today);

            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            Date date1 = formatter.parse(fromdate);
            Date date2 = formatter.parse(ourDate);
            long difference_In_Time = Math.abs(date1.getTime() - date2.getTime());

            // One day is 86,400,000 ms. For example, a difference of 259,200,000 ms gives 3.
            // Rounding keeps whole days across a daylight-saving change, where the span is an
            // hour off.
            long difference_In_Days = Math.round(difference_In_Time / (1000.0 * 60 * 60 * 24));

            return Long.toString(difference_In_Days);
        } catch (Exception e) {
            // Any parse or format failure returns "0", so the cell shows a zero count rather than
            // failing.
            return "0";
        }
    }

}
