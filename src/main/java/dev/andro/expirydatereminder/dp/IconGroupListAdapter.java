/*
 * Shows a list of group names, each row with the name, a delete button and a marker for the
 * currently selected group. getView reuses row views through a ViewHolder kept in the view tag and
 * stores each row's position in the clickable views' tags. Tapping a row calls PickGroup. Tapping
 * the delete button opens a confirmation dialog through Dailogcall, which on confirm calls
 * DeleteGroup. The three protected hooks decide which selection, storage and refresh are used, so
 * a subclass can reuse the same rows and dialog for a different kind of group.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class IconGroupListAdapter extends BaseAdapter {

    /**
     * Position of the last tapped row, written by both click listeners just before they act on it.
     */
    int i;
    Context mContext;

    public LayoutInflater mInflater;
    DBHelper db;

    Animation push_animation;
    ArrayList<String> array_all_apps = new ArrayList<>();

    public IconGroupListAdapter(Context context, ArrayList<String> groupResources) {
        try {
            this.mContext = context;
            // The adapter keeps the caller's list reference, so getCount, getView and the dialog
            // all read whatever that list holds at the time they run.
            this.array_all_apps = groupResources;

            push_animation = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
            db = new DBHelper(mContext);
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception ex) {
            // An exception here is only printed, so construction still completes even if some
            // fields stay unset.
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_all_apps.size();
    }

    @Override
    public String getItem(int position) {
        return array_all_apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so positions travel in view tags instead of item ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.group_item_single, null);

            holder.customerName = (TextView) convertView.findViewById(R.id.customerName);
            holder.closebtn = (ImageView) convertView.findViewById(R.id.closebtn);
            holder.select_group_icon = (ImageView) convertView.findViewById(R.id.select_group_icon);
            holder.customerdetail = convertView.findViewById(R.id.customerdetail);

            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder from the first inflation, so no lookups
            // are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is trimmed only for display, while the selection check below compares the
        // untrimmed string.
        String str_group_nm = array_all_apps.get(position).trim();
        holder.customerdetail.setTag(position);
        holder.customerName.setText(str_group_nm);

        // The last seven groups are built-in and cannot be deleted
        if (position < array_all_apps.size() - 7) {
            holder.closebtn.setVisibility(View.VISIBLE);

        } else {
            holder.closebtn.setVisibility(View.GONE);
        }

        // This runs after the visibility rule above and hides the delete button on the selected
        // row even when that row is deletable.
        if (array_all_apps.get(position).equals(SelectedGroupName())) {
            holder.select_group_icon.setVisibility(View.VISIBLE);
            holder.closebtn.setVisibility(View.GONE);

        } else {
            holder.select_group_icon.setVisibility(View.GONE);
        }

        // The tag is reset on every bind because a recycled button still holds the position of the
        // row it showed before.
        holder.closebtn.setTag(position);
        holder.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // The position comes from the tag rather than the captured parameter, so the
                // listener follows the row the view currently shows.
                i = (int) view.getTag();
                Dailogcall(i);
            }
        });

        // Sets the same position tag as earlier in this method before the row listener is
        // attached.
        holder.customerdetail.setTag(position);
        holder.customerdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                i = (int) view.getTag();

                PickGroup(i);
            }
        });

        return convertView;
    }

    /**
     * The three hooks below serve the icon groups of IconSelectionActivity. GroupListAdapter
     * overrides them for the item groups of AddItemActivity.
     */
    protected String SelectedGroupName() {
        return AppHelper.icon_group_nm;
    }

    protected void PickGroup(int position) {
        // The row position is passed on unchanged, so the receiver must index the same list order
        // this adapter shows.
        IconSelectionActivity.set_txt_dialog(position);
    }

    protected void DeleteGroup(String group_nm) {
        // Deletes by the trimmed group name, then rebuilds the shown list through the static
        // refresh with this adapter's context.
        db.DeleteIconItemInlist(group_nm);
        IconSelectionActivity.refresh_pub_list(mContext);
    }

    /**
     * Caches the row's child views so getView does not look them up on every bind.
     */
    public class ViewHolder {
        TextView customerName;
        RelativeLayout customerdetail;
        ImageView closebtn, select_group_icon;
    }

    /**
     * ipos is fixed when the dialog opens, and the name is read again from the list both for the
     * message and when the user confirms.
     */
    public void Dailogcall(final int ipos) {
        final Dialog save_dialog = new Dialog(mContext, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_delete_expire);
        TextView txt_header = save_dialog.findViewById(R.id.dialog_conform_txt_header);
        txt_header.setText("Delete Group Name");
        TextView txt_saved_text = save_dialog.findViewById(R.id.Folder_nm_ed);
        txt_saved_text.setText("Do you want ot delete '" + array_all_apps.get(ipos).trim() + "' from group list..?");
        final TextView Folder_Save = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView Folder_cancel = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_cancel);
        Folder_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String group_nm = array_all_apps.get(ipos).trim();
                // A new DBHelper replaces the field before DeleteGroup, so the default hook
                // deletes through this fresh instance.
                db = new DBHelper(mContext);
                DeleteGroup(group_nm);

                // The success toast and dismissal run right after DeleteGroup returns, with no
                // check of its outcome.
                EUGeneralClass.ShowSuccessToast(mContext, "Item deleted successfully!");
                save_dialog.dismiss();
            }
        });
        Folder_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }

}
