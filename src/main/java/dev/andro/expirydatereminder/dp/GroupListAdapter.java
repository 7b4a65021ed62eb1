package dev.andro.expirydatereminder.dp;

import android.content.Context;

import java.util.ArrayList;

/**
 * The item-group list of AddItemActivity. It works like IconGroupListAdapter but marks
 * AppHelper.group_nm, and picks and deletes item groups (cdtable) through AddItemActivity.
 */
public class GroupListAdapter extends IconGroupListAdapter {

    public GroupListAdapter(Context context, ArrayList<String> groupResources) {
        super(context, groupResources);
    }

    @Override
    protected String SelectedGroupName() {
        return AppHelper.group_nm;
    }

    @Override
    protected void PickGroup(int position) {
        AddItemActivity.set_txt_dialog(position);
    }

    @Override
    protected void DeleteGroup(String group_nm) {
        db.DeleteDataItemInlist(group_nm);
        AddItemActivity.refresh_pub_list(mContext);
    }
}
