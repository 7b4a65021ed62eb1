/*
 * Holds the two image views of one row_my_arts row; MyArtsAdapter attaches their click listeners.
 */
package dev.andro.expirydatereminder.dp;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class MyArtsHolder extends RecyclerView.ViewHolder {

    public ImageView img_bg, close_img;

    public MyArtsHolder(View itemView) {
        super(itemView);
        try {
            // The row itself takes neither clicks nor focus; taps go to the two image views.
            itemView.setClickable(false);
            itemView.setFocusable(false);

            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);
            close_img = (ImageView) itemView.findViewById(R.id.close_img);
        } catch (Exception e) {
            e.toString();
        }
    }

}
