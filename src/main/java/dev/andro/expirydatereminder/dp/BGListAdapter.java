package dev.andro.expirydatereminder.dp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BGListAdapter extends RecyclerView.Adapter<BGListAdapter.ItemViewHolder> {
    Context mContext;
    String[] bg_list;
    RequestOptions requestOptions;

    public BGListAdapter(Context mContext, String[] bg_list) {
        this.mContext = mContext;
        this.bg_list = bg_list;
        this.requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_launcher);
        requestOptions.centerInside();
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so a null array throws here.
        return bg_list.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_backgrounds, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String asset_url = "file:///android_asset/" +bg_list[position];
        Glide.with(mContext).load(asset_url).apply(requestOptions).into(holder.img_icon);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses one
     * row's holder for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView card_item;
        ImageView img_icon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            card_item = (CardView) itemView.findViewById(R.id.bg_row_card_item);
            img_icon = (ImageView) itemView.findViewById(R.id.bg_row_img_thumb);

        }
    }
}
