/*
 * Lets the user pick a task icon, either a bundled asset image from one of seven built-in groups
 * or a picture from a user-created group folder, and tint its card background. onCreate fills the
 * static view fields that the static helpers use later, so it must run before any of them.
 * Choosing a group in the dialog leads to FillBackgroundsArray, which fills an asset grid or
 * points destination at a folder and starts GetGroupImagesTask to list it. Adding a picture goes
 * gallery or camera, then a UCrop crop, then setResultOk, then SaveImage, which writes the JPEG
 * and relists the folder. The chosen icon and color are handed on through AppHelper's static
 * fields.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.customviews.ColorSeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Most state is held in static fields so the static helpers and the two AsyncTask classes can
 * reach the views and lists without an instance reference. Each new instance overwrites these
 * fields in onCreate.
 */
public class IconSelectionActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; UCrop's own
     * REQUEST_CROP is handled alongside them.
     */
    public static final int REQUEST_GALLERY_IMAGE = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 0;
    ColorSeekBar color_seek_bar;
    public static Animation push_animation;

    CardView icon_bg;
    public static ImageView task_icon;
    public static ImageView store_icon;
    public static Dialog save_dialog;


    public static LinearLayout add_new_category,progress_layout;
    public static GridView group_grid_list;
    public static ImageView closebtn;

    public static TextView groupSpinner;
    /**
     * Set in onCreate and read by refresh_pub_list to load the user's groups.
     */
    public static DBHelper dba;
    /**
     * Asset paths of the group shown in the asset grid; the grid's click listener reads it by
     * position at click time.
     */
    public static String[] sticker_list;
    /**
     * Set in onCreate and used by the static methods wherever a Context or Activity is needed.
     */
    public static IconSelectionActivity iconSelectionActivity;

    public static ArrayList<String> array_backgrounds = new ArrayList<>();
    public static ArrayList<String> array_group_images = new ArrayList<>();
    public static RecyclerView rv_bg_list;
    static RecyclerItemClickListener bgClickListener;
    public static BGListAdapter bgListAdapter;
    public static ArrayList<String> groupResources = new ArrayList<>();
    ImageView back, Done;

    public static LinearLayout add_image;

    /**
     * destination is the public DCIM folder of the current user group and store_destination the
     * app-private copy folder. Both are set only in FillBackgroundsArray's folder branch and are
     * read by SaveImage and GetGroupImagesTask.
     */
    public static File destination, store_destination;
    public static RecyclerView folderRecyclerView;
    public static MyArtsAdapter folderAdapter;
    /**
     * Path of the last image SaveImage wrote; a non-empty value makes SaveImage's onPostExecute
     * relist the folder.
     */
    String save_image_path = "";

    /**
     * Bitmap of the cropped picture, set by setResultOk just before SaveImage starts, which then
     * writes it to disk.
     */
    public static Bitmap final_bitmap;


    /**
     * Binds views, wires the buttons, and loads the Fruits group so the asset grid has content
     * before the user picks a group.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_selction);

        push_animation = AnimationUtils.loadAnimation(IconSelectionActivity.this, R.anim.button_push);
        iconSelectionActivity = this;
        dba = new DBHelper(IconSelectionActivity.this);
        color_seek_bar = findViewById(R.id.color_seek_bar);

        rv_bg_list = findViewById(R.id.edit_rv_backgrounds_list);
        icon_bg = findViewById(R.id.icon_bg);
        task_icon = findViewById(R.id.task_icon);
        store_icon = findViewById(R.id.store_icon);
        add_new_category = findViewById(R.id.add_new_category);
        folderRecyclerView = findViewById(R.id.folderRecyclerView);
        progress_layout = findViewById(R.id.lin_progress);
        add_image=findViewById(R.id.add_image);

        back = findViewById(R.id.back);
        Done = findViewById(R.id.Done);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                onBackPressed();
            }
        });


        add_new_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                new_icon_group_Dialog();
            }
        });


        // The group label must be bound before FillBackgroundsArray runs, and Fruits is the
        // default group shown.
        set_category_list();
        FillBackgroundsArray("Fruits");

        // The bar reports a color value, which tints the preview card and is kept in
        // AppHelper.bg_color for use elsewhere.
        color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition) {
                icon_bg.setCardBackgroundColor(colorBarPosition);
                AppHelper.bg_color = colorBarPosition;

            }
        });


        // add_image is visible only while a user group is loaded, so destination and
        // store_destination are already set whenever this dialog opens.
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                new_image_Dialog();
            }
        });
    }

    /**
     * A local dialog that shadows the static save_dialog, so it does not disturb the group dialog
     * that set_txt_dialog dismisses. Each option dismisses it right after starting its intent.
     */
    public void new_image_Dialog() {
        Dialog save_dialog = new Dialog(IconSelectionActivity.this, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_add_image);

        TextView Open_Gallery,open_camera,cancel;
        Open_Gallery= (TextView) save_dialog.findViewById(R.id.Open_Gallery);
        open_camera=save_dialog.findViewById(R.id.Open_camera);
        cancel=save_dialog.findViewById(R.id.dialog_save_btn_cancel);

        Open_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImageFromGallery();
                save_dialog.dismiss();
            }
        });

        open_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCameraImage();
                save_dialog.dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_dialog.dismiss();
            }
        });

        save_dialog.show();

    }

    /**
     * Kept static so onActivityResult can rebuild the same camera output URI after the camera app
     * returns.
     */
    public static String fileName;


    /**
     * The name is the current time in milliseconds plus .jpg. If no app can handle the capture
     * intent, nothing is started and no result arrives.
     */
    private void takeCameraImage() {
        fileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCacheImagePath(fileName));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Opens the system picker on external image media; the chosen content URI comes back in
     * onActivityResult.
     */
    private void chooseImageFromGallery()
    {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
    }

    /**
     * Gallery and camera results both go to cropImage, and a successful crop goes to
     * handleUCropResult; every other outcome goes to setResultCancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The picked content URI is passed straight to the cropper.
                    Uri sourceUri = data.getData();
                    cropImage(sourceUri);
                } else {
                    setResultCancelled();
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera writes to the URI given as EXTRA_OUTPUT and returns no URI of its
                    // own, so the path is rebuilt from the stored fileName.
                    Uri fileUri = getCacheImagePath(fileName);
                    cropImage(fileUri);
                } else {
                    setResultCancelled();
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleUCropResult(data);
                } else {
                    setResultCancelled();
                }
                break;
            case UCrop.RESULT_ERROR:
                UCrop.getError(data);
                setResultCancelled();
                break;
            default:
                setResultCancelled();
        }
    }

    /**
     * The cropped output goes to the app cache directory under the source's display name. For
     * example, a picked photo named IMG_1.jpg is cropped to <cacheDir>/IMG_1.jpg. Wrapping the
     * name in new File(...).getName() keeps only its last path segment.
     */
    private void cropImage(Uri sourceUri) {
        File cacheDir = new File(getCacheDir(), new File(queryName(getContentResolver(), sourceUri)).getName());
        Uri destinationUri = Uri.fromFile(cacheDir);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(IMAGE_COMPRESSION);
        /**
         * Tool bar color
         */
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        /**
         * StatusBar color
         */
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        /**
         * Active controls color
         */
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));
        /**
         * Aspect ratio is only fixed when locked, otherwise it is freestyle
         */
        if (lockAspectRatio)
            /**
             * UCrop's Aspect Ratio X & Y
             */
            options.withAspectRatio(ASPECT_RATIO_X, ASPECT_RATIO_Y);
        // Both flags default to false, so the crop is freestyle and the result size is not capped;
        // only the 100 compression quality applies.
        if (setBitmapMaxWidthHeight)
            /**
             * Crop Bitmap max width & height
             */
            options.withMaxResultSize(bitmapMaxWidth, bitmapMaxHeight);
        // UCrop starts its own activity and reports back to onActivityResult with
        // UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        /**
         * Send options to UCrop
         */
        uCrop.withOptions(options);
        uCrop.start(IconSelectionActivity.this);
    }

    /**
     * Without an intent there is no output URI to read, so the crop counts as cancelled.
     */
    private void handleUCropResult(Intent data) {
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);
    }

    /**
     * Crop settings read by cropImage: aspect ratio 16:9 and a 1000 by 1000 cap, each used only if
     * its flag is true, plus JPEG quality 100.
     */
    private boolean lockAspectRatio = false, setBitmapMaxWidthHeight = false;
    private int ASPECT_RATIO_X = 16, ASPECT_RATIO_Y = 9, bitmapMaxWidth = 1000, bitmapMaxHeight = 1000;
    private int IMAGE_COMPRESSION = 100;

    private void setResultCancelled() {

    }

    /**
     * Decodes the cropped file into final_bitmap and starts SaveImage to write it. If decoding
     * fails, the IOException is printed and nothing is saved.
     */
    private void setResultOk(Uri imagePath) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    imagePath);
            final_bitmap = bitmap;

            new SaveImage().execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Files go under a camera subfolder of the external cache, created if absent, and are shared
     * through the FileProvider whose authority is the package name plus .provider.
     */
    private Uri getCacheImagePath(String fileName) {
        File path = new File(getExternalCacheDir(), "camera");
        if (!path.exists())
            path.mkdirs();
        File image = new File(path, fileName);
        Uri imagePath = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
        return imagePath;
    }

    /**
     * Reads the DISPLAY_NAME column from the first row of a query on the URI; cropImage uses it to
     * name the crop output.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Deletes the plain files directly inside the camera cache folder that takeCameraImage writes
     * to; subfolders are left in place.
     */
    public static void clearCache(Context context) {
        File path = new File(context.getExternalCacheDir(), "camera");
        if (path.exists() && path.isDirectory()) {
            for (File child : path.listFiles())
                child.delete();
        }
    }





    /**
     * Creates a user group by name. Like new_image_Dialog, it shadows the static save_dialog.
     */
    public void new_icon_group_Dialog() {
        Dialog save_dialog = new Dialog(IconSelectionActivity.this, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_add_new_group);

        EditText Folder_nm_ed = save_dialog.findViewById(R.id.Folder_nm_ed);
        TextView yes = save_dialog.findViewById(R.id.dialog_save_btn_save);
        TextView no = save_dialog.findViewById(R.id.dialog_save_btn_cancel);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A name that is empty once trimmed is rejected. The existence check uses the same
                // trimmed name that is stored, displayed and loaded.
                if (Folder_nm_ed.getText().toString().trim().equals("")) {
                    EUGeneralClass.ShowErrorToast(IconSelectionActivity.this, "Please Enter Group Name!");
                } else {
                    // On success the new name is stored, shown on the label, loaded as the current
                    // group and kept in AppHelper.icon_group_nm, in the same way as a group picked
                    // from the list.
                    DBHelper dbr = new DBHelper(IconSelectionActivity.this);

                    boolean isRec = dbr.CheckFavouriteWordExist(Folder_nm_ed.getText().toString().trim());
                    if (isRec) {
                        EUGeneralClass.ShowInfoToast(IconSelectionActivity.this, "Group name already added!");
                    } else {
                        dbr.IconaddDataItem(Folder_nm_ed.getText().toString().trim());
                        groupSpinner.setText(Folder_nm_ed.getText().toString().trim());

                        FillBackgroundsArray("" + Folder_nm_ed.getText().toString().trim());
                        AppHelper.icon_group_nm=Folder_nm_ed.getText().toString().trim();
                        save_dialog.dismiss();
                    }
                }

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_dialog.dismiss();
            }
        });

        save_dialog.show();

    }

    /**
     * The label opens the group list dialog, and set_txt_dialog later writes the chosen name back
     * to it.
     */
    public void set_category_list() {

        groupSpinner = findViewById(R.id.group_spinner);
        groupSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Group_Item_Dialog(IconSelectionActivity.this);
            }
        });
    }

    /**
     * Stores the dialog and grid in static fields so set_txt_dialog can dismiss the dialog and
     * refresh_pub_list can fill the grid.
     */
    public static void Group_Item_Dialog(Context context) {
        save_dialog = new Dialog(context, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.dialog_icon_group_list);

        group_grid_list = (GridView) save_dialog.findViewById(R.id.group_grid_list);
        closebtn = (ImageView) save_dialog.findViewById(R.id.closebtn);
        // The grid must be looked up first, because refresh_pub_list sets its adapter.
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
     * Rebuilds groupResources from scratch. The database groups come first in reverse order, then
     * the seven built-in names in a fixed order. For example, two stored groups A then B give B,
     * A, Fruits, Vegetables and so on. set_txt_dialog indexes the same list, so it must not change
     * between display and selection.
     */
    public static void refresh_pub_list(Context context) {

        groupResources.clear();
        ArrayList<String> group = new ArrayList<>();
        group.clear();

        ArrayList<IconListClass> groupType = (ArrayList<IconListClass>) dba.getAllIconList();
        Collections.reverse(groupType);
        if (groupType.size() != 0) {
            for (int i = 0; i < groupType.size(); i++) {
                groupResources.add("" + groupType.get(i).name);
            }
        }
        // Built-in names must match the strings tested in set_txt_dialog and FillBackgroundsArray
        // exactly, or they fall through to the folder branch.
        groupResources.add("Fruits");
        groupResources.add("Vegetables");
        groupResources.add("Meet");
        groupResources.add("Card");
        groupResources.add("Medicine");
        groupResources.add("Bakery");
        groupResources.add("Beauty Products");

        // group_grid_list must already be set by Group_Item_Dialog, or this call has no grid to
        // fill.
        IconGroupListAdapter adapter = new IconGroupListAdapter(context, groupResources);
        group_grid_list.setAdapter(adapter);

    }
    /**
     * Shows the chosen name, stores it in AppHelper.icon_group_nm and loads the group, then closes
     * the static group dialog. Every branch passes the same trimmed name, so the effect equals
     * FillBackgroundsArray with that name.
     */
    public static void set_txt_dialog(int position) {
        groupSpinner.setText(groupResources.get(position).toString());

        AppHelper.icon_group_nm = groupResources.get(position).toString();
        if (groupResources.get(position).toString().trim().equals("Fruits")) {
            FillBackgroundsArray("Fruits");
        }else if (groupResources.get(position).toString().trim().equals("Meet")) {
            FillBackgroundsArray("Meet");
        }else if (groupResources.get(position).toString().trim().equals("Card")) {
            FillBackgroundsArray("Card");
        }else if (groupResources.get(position).toString().trim().equals("Medicine")) {
            FillBackgroundsArray("Medicine");
        }else if (groupResources.get(position).toString().trim().equals("Bakery")) {
            FillBackgroundsArray("Bakery");
        }else if (groupResources.get(position).toString().trim().equals("Beauty Products")) {
            FillBackgroundsArray("Beauty Products");
        }else if (groupResources.get(position).toString().trim().equals("Vegetables")) {
            FillBackgroundsArray("Vegetables");
        } else {
            FillBackgroundsArray("" + groupResources.get(position).toString().trim());
        }

        save_dialog.dismiss();

    }

    /**
     * A built-in name fills sticker_list with a contiguous run of asset files, and any other name
     * is treated as a user group folder. The runs are Fruits s1 to s14, Vegetables s15 to s28,
     * Card s29 to s36, Bakery s37 to s47, Medicine s48 to s57, Beauty Products s58 to s70 and Meet
     * s71 to s84. Each run starts at new_i and has the array's length; for example, Card gives s29
     * to s36 from a start of 29 and a length of 8.
     */
    public static void FillBackgroundsArray(String str) {

        array_backgrounds.clear();
        try {
            // The comparison is exact and case-sensitive. The untrimmed name is also used as the
            // folder name in the last branch.
            if (str.equals("Fruits")) {


                sticker_list = new String[14];
                for (int i = 0; i < sticker_list.length; i++) {
                    try {

                        sticker_list[i] = "Backgrounds/s" + (i + 1) + ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (str.equals("Vegetables")) {


                int new_i=15;

                sticker_list = new String[14];


                for (int i = 0; i < sticker_list.length; i++) {
                    try {


                        sticker_list[i] = "Backgrounds/s" + (new_i+i) + ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (str.equals("Meet")) {


                int new_i=71;

                sticker_list = new String[14];


                for (int i = 0; i < sticker_list.length; i++) {
                    try {


                        sticker_list[i] = "Backgrounds/s" + (new_i+i) + ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }else if (str.equals("Card")) {

                int new_i=29;
                sticker_list = new String[8];
                for (int i = 0; i < sticker_list.length; i++) {
                    try {

                        sticker_list[i] = "Backgrounds/s" + (new_i+i) + ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }else if (str.equals("Medicine")) {

                int new_i=48;

                sticker_list = new String[10];

                for (int i = 0; i < sticker_list.length; i++) {
                    try {

                        sticker_list[i] = "Backgrounds/s" + (new_i+i)+ ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }else if (str.equals("Bakery")) {

                int new_i=37;

                sticker_list = new String[11];

                for (int i = 0; i < sticker_list.length; i++) {
                    try {

                        sticker_list[i] = "Backgrounds/s" + (new_i+i)+ ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }else if (str.equals("Beauty Products")) {

                int new_i=58;

                sticker_list = new String[13];

                for (int i = 0; i < sticker_list.length; i++) {
                    try {

                        sticker_list[i] = "Backgrounds/s" + (new_i+i)+ ".png";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }else {

                // A user group maps to DCIM/<app folder>/<group name> in public storage, created
                // if absent, and holds the pictures shown in the folder grid.
                File group_folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                        + File.separator + AppConstants.app_folder_name.trim() + "/" + str);

                if (!group_folder.exists()) {
                    group_folder.mkdirs();
                }

                File store_folder = null;
                // The private copy folder is shared by all user groups, unlike the per-group
                // public folder.
                File files_dir = iconSelectionActivity.getExternalFilesDir("");

                store_folder = new File(files_dir, AppConstants.store_folder_name.trim());
                if (!store_folder.exists()) {
                    store_folder.mkdirs();
                }

                store_destination = store_folder;
                // Only a user group can receive new pictures, so add_image is shown here and
                // hidden in the asset path.
                add_image.setVisibility(View.VISIBLE);


                // destination must be assigned before GetGroupImagesTask runs, because its
                // background step reads the static field.
                destination = group_folder;
                rv_bg_list.setVisibility(View.GONE);
                (new GetGroupImagesTask()).execute();

                return;

            }

            // The asset path hides the folder grid and add button and rebuilds the three-column
            // asset grid with a new adapter each time.
            add_image.setVisibility(View.GONE);
            folderRecyclerView.setVisibility(View.GONE);

            rv_bg_list.setVisibility(View.VISIBLE);
            rv_bg_list.hasFixedSize();
            GridLayoutManager grid_layout = new GridLayoutManager(iconSelectionActivity, 3);
            rv_bg_list.setLayoutManager(grid_layout);

            rv_bg_list.setItemAnimator(new DefaultItemAnimator());

            bgListAdapter = new BGListAdapter(iconSelectionActivity, sticker_list);
            rv_bg_list.setAdapter(bgListAdapter);
            // The listener reads the static sticker_list at click time, so a click always resolves
            // against the group loaded most recently. The listener of the previous group is removed.
            rv_bg_list.removeOnItemTouchListener(bgClickListener);
            rv_bg_list.addOnItemTouchListener(bgClickListener = new RecyclerItemClickListener(iconSelectionActivity, rv_bg_list, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    try {
                        store_icon.setVisibility(View.GONE);
                        task_icon.setVisibility(View.VISIBLE);

                        // The android_asset URI lets Glide load the bundled image. is_asset marks
                        // the choice as an asset, while setImage clears it for images from a group
                        // folder.
                        AppHelper.icon_no = "file:///android_asset/" + sticker_list[position];
                        // The asset is opened and decoded once and the drawable discarded; a
                        // missing file throws here and the catch ignores the click.
                        InputStream stickerStream = iconSelectionActivity.getAssets().open(sticker_list[position]);
                        Drawable.createFromStream(stickerStream, null);
                        stickerStream.close();
                        Glide.with(iconSelectionActivity).load(AppHelper.icon_no).into(task_icon);

                        // Read elsewhere together with icon_no to tell an asset icon from a folder
                        // image.
                        AppHelper.is_asset=true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relists the current destination folder; it depends on destination already being set by a
     * user-group load.
     */
    public static void refresh_images()
    {
        (new GetGroupImagesTask()).execute();
    }


    /**
     * Position indexes array_group_images as filled by the latest GetGroupImagesTask. The picture
     * is shown in store_icon, and task_icon, which holds asset choices, is hidden.
     */
    public static void setImage(int position) {


        try {
            Drawable image_drawable = Drawable.createFromPath(array_group_images.get(position));

            store_icon.setVisibility(View.VISIBLE);
            task_icon.setVisibility(View.GONE);


            store_icon.setImageDrawable(image_drawable);

            AppHelper.is_asset=false;

            // AppHelper.image_path is built from the picture's file name inside the app-private
            // files directory, under app_folder_name. For example,
            // .../DCIM/<app>/<group>/Image_x.jpg becomes <filesDir>/<app>/Image_x.jpg.
            File files_dir = iconSelectionActivity.getExternalFilesDir("");
            String img_path = array_group_images.get(position);
            String img_name = img_path.substring(img_path.lastIndexOf("/") + 1);
            AppHelper.image_path = new File(files_dir, AppConstants.app_folder_name.trim() + "/" + img_name).getAbsolutePath();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Lists the files in destination off the main thread and then shows them in
     * folderRecyclerView. It shows progress_layout for the duration and hides the grid when the
     * folder is empty.
     */
    public static class GetGroupImagesTask extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            progress_layout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * The folder is checked first, so a missing folder leaves the previous list in place and
         * onPostExecute shows it again.
         */
        protected Void doInBackground(Void[] params) {

            if (destination.exists()) {
                listGroupImages(destination);
            }

            return null;
        }


        /**
         * A new list is made first, so it holds only the current folder's contents. Subfolders
         * are skipped, and if listFiles returns null the list stays empty.
         */
        public void listGroupImages(File dir) {

            // A new list, so the adapter on screen keeps the old one until onPostExecute hands
            // this one on.
            array_group_images = new ArrayList<>();
            File[] fileNames = dir.listFiles();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if (!fileNames[i].isDirectory()) {
                        array_group_images.add(fileNames[i].getPath());
                    }

                }
            }
        }

        /**
         * Runs on the main thread, so it may touch the views. It builds a new MyArtsAdapter over
         * the freshly made list each time.
         */
        protected void onPostExecute(Void result) {
            progress_layout.setVisibility(View.GONE);
            folderRecyclerView.setHasFixedSize(true);
            GridLayoutManager grid_layout = new GridLayoutManager(iconSelectionActivity, 3);
            folderRecyclerView.setHasFixedSize(true);
            folderRecyclerView.setLayoutManager(grid_layout);
            if (array_group_images.size() > 0) {

                folderRecyclerView.setVisibility(View.VISIBLE);
                folderAdapter = new MyArtsAdapter(iconSelectionActivity, array_group_images);
                folderRecyclerView.setAdapter(folderAdapter);
            } else {
                folderRecyclerView.setVisibility(View.GONE);
            }

        }
    }


    /**
     * The banner is reloaded on each resume, including the return from the picker, camera or crop
     * activities.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();

    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(IconSelectionActivity.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    /**
     * Back and Done both arrive here, so both close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets the flag read by EUGeneralHelper before closing, and passes 0 and 0 so the close runs
     * without a transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }



    /**
     * Writes final_bitmap twice as a JPEG at quality 100, once to the group's public folder and
     * once to the private store folder. It then relists the group folder so the new picture shows
     * up.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The folders are recreated here in case they were removed after FillBackgroundsArray
            // made them.
            if (!destination.exists()) {
                destination.mkdirs();
            }

            String fileNm = "Image";
            // The name is Image_ plus the time in ddMMyyyy_HHmmss form, so two saves within the
            // same second write to the same file. The name contains no format specifiers, so
            // String.format returns it unchanged.
            final String val = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageName = fileNm + "_" + val + ".jpg";
            OutputStream out;


            File file = new File(destination, String.format(imageName, 1));
            try {
                out = new FileOutputStream(file);
                final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Set only after a successful write; a failure is printed, and the second copy is
                // still attempted.
                save_image_path=file.getPath();


            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!store_destination.exists()) {
                store_destination.mkdirs();
            }


            File file_new = new File(store_destination, String.format(imageName, 1));
            try {
                out = new FileOutputStream(file_new);
                final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // On success the path of the private copy replaces that of the public one.
                save_image_path=file_new.getPath();


            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Relists the folder only if some write succeeded, since otherwise there is nothing
            // new to show.
            if (save_image_path.length()>0)
            {
                new GetGroupImagesTask().execute();
            }


        }
    }

}
