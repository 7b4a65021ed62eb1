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
    ArrayList<EventListClass> array_all_apps = new ArrayList<>();
    public LayoutInflater mInflater;
    Context mContext;
    EventListClass all_apps_data;
    DBHelper db;
    List<String> listamt = new ArrayList<>();
    List<String> listyn;
    String cur_type="\u20b9";
    /**
     * Position of the row last tapped. Click handlers set it before use, and the delete dialog
     * reads it only when the user confirms.
     */
    int i;
    String plus_min="";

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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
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

        // all_apps_data is a shared field, overwritten on every bind and click. The handlers below
        // re-fetch their row from the position tag instead of relying on it.
        all_apps_data = getItem(position);

        String date_name = all_apps_data.name.trim().toString();
        String Am = all_apps_data.Address.trim().toString();
        String Dt = all_apps_data.Date.trim().toString();
        cur_type = all_apps_data.Currency.trim().toString();

        String str_credit = all_apps_data.Credit.trim().toString();
        // Only the exact text "yes" checks the toggle. Both branches are needed because a recycled
        // view keeps its old checked state.
        if (str_credit.equals("yes"))
            holder.silent_btn.setChecked(true);
        else
            holder.silent_btn.setChecked(false);

        Integer pos = position;
        holder.customerdetail.setTag(position);
        holder.customerName.setText(date_name);
        holder.end_date.setText(Dt);
        // bg_color holds a colour int as decimal text; non-numeric text throws
        // NumberFormatException here.
        holder.item_icon_bg.setCardBackgroundColor(Integer.parseInt(all_apps_data.bg_color.trim()));

        String already_added_icons = all_apps_data.icon_no;
        // Icon paths containing android_asset show in the task icon view, and any other path shows
        // in the store icon view. Exactly one of the two is visible per row.
        if (already_added_icons.contains("android_asset")) {
            Glide.with(mContext)                             //passing context
                    .load(already_added_icons)                         //passing your url to load image.
                    .into(holder.item_task_icon);
            holder.item_task_icon.setVisibility(View.VISIBLE);
            holder.item_store_icon.setVisibility(View.GONE);
        } else {
            Glide.with(mContext)                             //passing context
                    .load(already_added_icons)                         //passing your url to load image.
                    .into(holder.item_store_icon);
            holder.item_task_icon.setVisibility(View.GONE);
            holder.item_store_icon.setVisibility(View.VISIBLE);
        }

        // Positions travel on view tags because rows are recycled. Listeners are replaced on every
        // bind, so each tag matches the row currently shown.
        holder.closebtn.setTag(position);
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
                // row_id must be integer text, or this throws before any database write.
                int ID = Integer.valueOf(all_apps_data.row_id.trim().toString());
                String nm = all_apps_data.name.trim().toString();
                String remind_dt = all_apps_data.Address.trim().toString();
                String cur1 = all_apps_data.Currency.trim().toString();
                String dt = all_apps_data.Date.trim().toString();
                String rem = all_apps_data.Remark.trim().toString();
                String amnt = all_apps_data.Amount.trim().toString();
                String icon_bg = all_apps_data.bg_color.trim().toString();
                String typ = all_apps_data.icon_no.trim().toString();
                String price = all_apps_data.price.trim().toString();
                String check = all_apps_data.quantity.trim().toString();
                String contact = all_apps_data.contact.trim().toString();
                String manufacturdt = all_apps_data.manufacturedate.trim().toString();
                db = new DBHelper(mContext);
                // The toggle has already flipped when onClick runs, so isChecked is the new state.
                // That state is written as "yes" or "no", and the argument after it is always
                // "no".
                if (holder.silent_btn.isChecked()) {
                    db.UpdateDataItem(ID, nm, remind_dt, cur1, dt, rem, amnt, "yes", "no", icon_bg, typ, price, check, contact, manufacturdt);
                } else {
                    db.UpdateDataItem(ID, nm, remind_dt, cur1, dt, rem, amnt, "no", "no", icon_bg, typ, price, check, contact, manufacturdt);
                }
                // Reload whichever list the activity is showing so the row reflects the stored
                // change.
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

                String id_data = all_apps_data.row_id.trim().toString();
                String nm = all_apps_data.name.trim().toString();
                String Dt = all_apps_data.Date.trim().toString();
                String amnt = all_apps_data.Amount.trim();
                String type = all_apps_data.icon_no.trim();
                String icon_bg = all_apps_data.bg_color.trim().toString();
                String rem = all_apps_data.Remark.trim();
                String remind_dt = all_apps_data.Address.trim();
                String price = all_apps_data.price.trim();
                String manufacturdt = all_apps_data.manufacturedate.trim();
                String quantity = all_apps_data.quantity.trim();
                String contact = all_apps_data.contact.trim();

                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("key_raw_id", id_data);
                intent.putExtra("key_name", nm);
                intent.putExtra("key_last_date", Dt);
                intent.putExtra("key_group_nm", amnt);
                intent.putExtra("key_remark", rem);
                intent.putExtra("key_icon", type);
                intent.putExtra("key_icon_bg", icon_bg);
                intent.putExtra("key_remind_date", remind_dt);
                intent.putExtra("key_price", price);
                intent.putExtra("key_manufacture", manufacturdt);
                intent.putExtra("key_quantity", quantity);
                intent.putExtra("key_contact", contact);
                mContext.startActivity(intent);
            }
        });


        // Stored dates use yyyy/MM/dd. Both sides are rebuilt as yyyy-MM-dd strings so compareDate
        // works at day precision and the time of day never decides the status. The stored date
        // must split into at least three "/" parts, or the indexing below throws.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currenttime = formatter.format(date);
        String[] DT = Dt.split("/");
        String xyz = DT[0] + "-" + DT[1] + "-" + DT[2];
        String abc=compareDate(currenttime, xyz,holder);
        // compareDate yields only "Good", "Expired" or "Last Day". Each branch sets all three
        // labels because a recycled row view still carries the previous row's text and colours.
        if (abc.equals("Good")) {
            holder.expired.setText("");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.plus_mins.setText(""+Number_of_Days(Dt));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.blue));
            holder.Address.setText("Days Left");
        }else if(abc.equals("Expired")){
            holder.expired.setText("Expired");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.red));
            // Number_of_Days returns an unsigned count, so the minus sign for expired rows is
            // added here rather than coming from the difference.
            holder.plus_mins.setText("- "+Number_of_Days(Dt));
            holder.Address.setText("Days");
        }else if(abc.equals("Last Day")){
            holder.expired.setText("");
            holder.expired.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.plus_mins.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.plus_mins.setText(""+Number_of_Days(Dt));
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
     * Shows a confirm dialog. Confirming deletes the database row at position i, refreshes the
     * activity's list and closes the dialog; cancel only closes it.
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
                // The row is looked up again from i at confirm time, because all_apps_data may
                // have been overwritten by later binds while the dialog was open.
                all_apps_data = getItem(i);
                int ID = Integer.valueOf(all_apps_data.row_id.trim().toString());
                db = new DBHelper(mContext);
                db.DeleteDataItem(ID);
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
     * Compares two yyyy-MM-dd dates. A later today gives "Expired", an earlier today gives "Good",
     * and an equal one gives "Last Day".
     */
    public String compareDate(String inputDate, String Tdate, ViewHolder holder) {
        String status="";
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date todayDate = null; /* Current date */
        try {
            todayDate = simpleDateFormat.parse(""+inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date transactionDate = null; /* this will be other date which you want to compare */
        try {
            transactionDate = simpleDateFormat.parse(""+Tdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(todayDate.compareTo(transactionDate) > 0) {
            plus_min="-";
            status="Expired";
        } else if(todayDate.compareTo(transactionDate) < 0) {
            plus_min="";
            status="Good";
        } else if(todayDate.compareTo(transactionDate) == 0) {
            plus_min="";
            status="Last Day";
        }else{
            status="Good";
        }
        return status;
    }

    /**
     * Returns the whole days between the given yyyy/MM/dd date and today, as an unsigned string.
     * Both dates pass through MM/dd/yyyy text to drop the time of day. For example, a date three
     * days away gives 3 × 86,400,000 ms / 86,400,000 = "3". Any parse failure yields "0".
     */
    public String Number_of_Days(String inputdate) {
        try {
            Date DATE = new SimpleDateFormat("yyyy/MM/dd").parse(inputdate);
            String new_date1 = new SimpleDateFormat("MM/dd/yyyy").format(DATE);
            Date date2 = new Date();
            String new_date2 = new SimpleDateFormat("MM/dd/yyyy").format(date2);

            SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy");
            Date date_2 = dates.parse(new_date2);
            Date date_1 = dates.parse(new_date1);
            long difference = Math.abs(date_2.getTime() - date_1.getTime());
            // 24 × 60 × 60 × 1000 = 86,400,000 ms per day. Rounding keeps whole days across a
            // daylight-saving change, where the span is an hour off.
            long differenceDates = Math.round(difference / (24 * 60 * 60 * 1000.0));
            long diff = differenceDates;
            String str = Long.toString(diff);
            return str;
        }catch (Exception e){
            return "0";
        }
    }
}
