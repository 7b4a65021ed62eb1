/*
 * RecyclerView adapter over a list of image file paths, each row showing the image and a close
 * icon. onBindViewHolder loads each file through Glide and stores the row position in both views'
 * tags for the click handlers. Confirming a delete removes the file and its MediaStore entry
 * through DeleteImageFile, then IconSelectionActivity.refresh_images reloads the list. One
 * button_push animation instance plays on every tapped view.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a list of image file paths. Tapping an image passes its position to
 * IconSelectionActivity.setImage, and the close icon asks before deleting the file.
 */
public class MyArtsAdapter extends RecyclerView.Adapter<MyArtsHolder> {
    ArrayList<String> array_group_images;
    private Context mContext;
    Animation push_animation;

    public MyArtsAdapter(Context context, ArrayList<String> arrlst) {
        this.array_group_images = arrlst;
        this.mContext = context;
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
    }

    @Override
    public MyArtsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row layout's root layout parameters are not taken
        // from the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_arts, null);
        MyArtsHolder viewHolder = new MyArtsHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyArtsHolder holder, final int position) {
        try {

            Glide.with(mContext)
                    .load("file:///" + array_group_images.get(position))
                    .apply(new RequestOptions().placeholder(R.drawable.ic_loader).error(R.drawable.ic_loader))
                    .into(holder.img_bg);


            // The tag is reset on every bind, so a recycled holder's listeners read the position
            // it now shows.
            holder.img_bg.setTag(position);
            holder.img_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    int pos = (int) view.getTag();
                    IconSelectionActivity.setImage(pos);
                }
            });

            holder.close_img.setTag(position);
            holder.close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    int pos = (int) view.getTag();
                    delete_dialog(pos);
                }
            });

        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public int getItemCount() {
        return array_group_images.size();
    }

    public void delete_dialog(final int posit) {
        final Dialog save_dialog = new Dialog(mContext, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_delete_expire);

        TextView txt_title = (TextView) save_dialog.findViewById(R.id.dialog_conform_txt_header);
        txt_title.setText("Delete Icon");
        TextView text = (TextView) save_dialog.findViewById(R.id.Folder_nm_ed);
        text.setText("Are you sure you want ot delete this image..?");

        TextView yes = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView no = (TextView) save_dialog.findViewById(R.id.dialog_save_btn_cancel);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // posit is fixed when the dialog opens. refresh_images() runs after the file is removed so
                // the list reloads.
                DeleteImageFile(array_group_images.get(posit).trim());
                IconSelectionActivity.refresh_images();
                save_dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                save_dialog.dismiss();
            }
        });
        save_dialog.show();
    }

    /**
     * Does nothing when no file exists at the path; otherwise deletes the file and removes the
     * MediaStore image rows whose DATA column equals the path, so the media index no longer lists
     * it.
     */
    public void DeleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mContext.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{path});
        }
    }

}
