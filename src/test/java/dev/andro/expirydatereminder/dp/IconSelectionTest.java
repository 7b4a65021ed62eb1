/*
 * Robolectric tests for IconSelectionActivity, opened from the add screen's icon card, checking
 * that what is picked there reaches the add screen and the saved row. The first test walks the
 * built-in groups' asset icon ranges, taps an icon and the colour bar, and saves. The second
 * creates and deletes custom icon groups and adds images from the gallery and the camera through
 * the crop screen. It then picks those images and deletes them. Helpers send synthetic touch
 * events, run the crop activity on the app's request and write a small PNG for the pickers to
 * return.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.newGroup;
import static dev.andro.expirydatereminder.dp.Screens.openAdd;
import static dev.andro.expirydatereminder.dp.Screens.pickGroup;
import static dev.andro.expirydatereminder.dp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconSelectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void builtInGroupIconsAndColourBarReachTheAddScreenAndTheRow() {
        // Fruits is the icon group shown when the icon screen opens.
        AppHelper.is_asset = true;
        AppHelper.icon_group_nm = "Fruits";
        ActivityController<AddItemActivity> add = openAdd();
        IconSelectionActivity icons = openIcons(add.get());

        // Each built-in group lists its own run of asset icons.
        Object[][] groups = {{"Fruits", 1, 14}, {"Vegetables", 15, 14}, {"Meet", 71, 14}, {"Card", 29, 8},
                {"Medicine", 48, 10}, {"Bakery", 37, 11}, {"Beauty Products", 58, 13}};
        // Each entry holds a group name, its first asset number and its icon count; Fruits runs
        // from s1 to s14 and Card from s29 to s36.
        for (Object[] group : groups) {
            pickGroup(icons, (String) group[0]);
            assertEquals(group[0], text(icons, R.id.group_spinner));
            RecyclerView grid = icons.findViewById(R.id.edit_rv_backgrounds_list);
            assertEquals(View.VISIBLE, grid.getVisibility());
            // bg_list holds the asset paths the grid shows, in order.
            String[] shown = ((BGListAdapter) grid.getAdapter()).bg_list;
            assertEquals(group[2], shown.length);
            for (int i = 0; i < shown.length; i++) {
                assertEquals("Backgrounds/s" + ((int) group[1] + i) + ".png", shown[i]);
            }
        }
        // Card is shown last: tap its third icon, then the middle of the colour bar (cyan).
        pickGroup(icons, "Card");
        RecyclerView grid = icons.findViewById(R.id.edit_rv_backgrounds_list);
        // Lets the grid lay out its rows so that getChildAt finds the third one.
        ShadowLooper.idleMainLooper();
        // The third Card icon is s29 + 2 = s31, the icon the saved row expects.
        tap(grid, grid.getChildAt(2));
        View bar = icons.findViewById(R.id.color_seek_bar);
        // Half the width is the middle of the hue bar, which is hue 180, so the card turns cyan.
        touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(Color.CYAN, ((CardView) icons.findViewById(R.id.icon_bg)).getCardBackgroundColor().getDefaultColor());
        icons.findViewById(R.id.Done).performClick();
        assertTrue(icons.isFinishing());

        // Pausing and resuming the add screen, as coming back from the icon screen does, brings
        // the pick onto it.
        add.pause().resume();
        assertEquals(View.VISIBLE, add.get().findViewById(R.id.task_icon).getVisibility());
        assertEquals(Color.CYAN, ((CardView) add.get().findViewById(R.id.icon_bg)).getCardBackgroundColor().getDefaultColor());
        EventListClass row = save(add.get());
        // A built-in pick is stored as its asset path, and the colour as its int in text.
        assertEquals("file:///android_asset/Backgrounds/s31.png", row.icon_no);
        assertEquals("" + Color.CYAN, row.bg_color);
    }

    @Test
    public void customIconGroupImagesFromGalleryAndCameraAreCroppedSavedPickedAndDeleted() throws Exception {
        // Async tasks run at once on the calling thread, so saved images exist before the next
        // step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHelper.is_asset = true;
        AppHelper.icon_group_nm = "Fruits";
        ActivityController<AddItemActivity> add = openAdd();
        IconSelectionActivity icons = openIcons(add.get());
        DBHelper db = new DBHelper(app);

        icons.findViewById(R.id.add_new_category).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with no name is refused and the dialog stays open.
        dialog.findViewById(R.id.dialog_save_btn_save).performClick();
        assertEquals("Please Enter Group Name!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        newGroup(dialog, "Spare");
        icons.findViewById(R.id.add_new_category).performClick();
        newGroup(ShadowDialog.getLatestDialog(), "Pantry");
        // The newest group is the one shown. A custom group has no asset icons, so the add-image
        // button shows and the asset grid is hidden.
        assertEquals("Pantry", text(icons, R.id.group_spinner));
        assertEquals(View.VISIBLE, icons.findViewById(R.id.add_image).getVisibility());
        assertEquals(View.GONE, icons.findViewById(R.id.edit_rv_backgrounds_list).getVisibility());

        // Newest first, then the seven built-in groups; the shown group and built-in ones have no delete.
        icons.findViewById(R.id.group_spinner).performClick();
        GridView list = ShadowDialog.getLatestDialog().findViewById(R.id.group_grid_list);
        List<Integer> deletable = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.closebtn).getVisibility() == View.VISIBLE) {
                deletable.add(i);
            }
        }
        assertEquals("Pantry", list.getAdapter().getItem(0));
        assertEquals("Spare", list.getAdapter().getItem(1));
        assertEquals(9, list.getAdapter().getCount());
        // Only Spare can be deleted, because Pantry is the shown group and the other seven are
        // built in.
        assertEquals(Arrays.asList(1), deletable);
        list.getAdapter().getView(1, null, list).findViewById(R.id.closebtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn_save).performClick();
        // After the delete, one custom group is left in the table and the open list drops to
        // eight.
        assertEquals(1, db.getAllIconList().size());
        assertEquals(8, list.getAdapter().getCount());
        // Selects Pantry again, the group the images go into.
        pickGroup(icons, "Pantry");

        // Gallery: the picked image goes through the crop screen and is saved in the group's folder.
        File picture = picture("shelf.png");
        chooseImage(icons, R.id.Open_Gallery);
        Intent pick = shadowOf(icons).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a content URI for the picture, made by the FileProvider whose
        // authority is the package name plus ".provider".
        shadowOf(icons).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", picture)));
        crop(icons);
        RecyclerView folder = icons.findViewById(R.id.folderRecyclerView);
        assertEquals(View.VISIBLE, folder.getVisibility());
        assertEquals(1, folder.getAdapter().getItemCount());
        // array_group_images lists the shown group's stored images. The copy sits in a folder
        // named after the group and still decodes as an image.
        File saved = new File(IconSelectionActivity.array_group_images.get(0));
        assertEquals("Pantry", saved.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        // Pick it, then delete it from the group.
        MyArtsHolder image = holder(folder, 0);
        image.img_bg.performClick();
        // A custom image shows in store_icon and hides task_icon, the reverse of a built-in pick.
        assertEquals(View.VISIBLE, icons.findViewById(R.id.store_icon).getVisibility());
        assertEquals(View.GONE, icons.findViewById(R.id.task_icon).getVisibility());
        // Robolectric's fake media store throws on every delete by selection (a device's answers
        // 0 or deletes the row): take it out so the app's delete call is only recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        image.close_img.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(saved.exists());
        // The media store delete is asked for by the file's path, passed as its selection
        // argument.
        assertEquals(saved.getPath(), shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        // With its only image gone, the group's image list is hidden.
        assertEquals(View.GONE, folder.getVisibility());

        // Camera: the photo written to the app's capture file goes through the same steps.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registers an activity for image capture so that the app finds a camera to start.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera.app";
        info.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(camera, info);
        chooseImage(icons, R.id.Open_camera);
        Intent capture = shadowOf(icons).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo under the capture file's name and returns no data with the result, as a
        // camera app that was given an output does.
        picture(output.getLastPathSegment());
        shadowOf(icons).receiveResult(capture, Activity.RESULT_OK, null);
        crop(icons);
        assertEquals(1, folder.getAdapter().getItemCount());
        // This is the name of the stored copy, which the saved row's icon path must end in.
        String name = new File(IconSelectionActivity.array_group_images.get(0)).getName();
        holder(folder, 0).img_bg.performClick();

        // Back on the add screen the picked image shows and its stored copy's path is saved.
        icons.findViewById(R.id.Done).performClick();
        add.pause().resume();
        assertEquals(View.VISIBLE, add.get().findViewById(R.id.store_icon).getVisibility());
        // A custom pick is stored as the path of the image's copy, which still decodes as an
        // image.
        File icon = new File(save(add.get()).icon_no);
        assertEquals(name, icon.getName());
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));
    }

    private static IconSelectionActivity openIcons(AddItemActivity add) {
        // Tapping the icon card starts the icon screen, and follow builds it from that start.
        add.findViewById(R.id.icon_bg).performClick();
        return follow(add, IconSelectionActivity.class);
    }

    private static void chooseImage(IconSelectionActivity icons, int source) {
        icons.findViewById(R.id.add_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(source).performClick();
        // Choosing a source closes the dialog.
        assertFalse(dialog.isShowing());
    }

    // Runs the crop screen from the intent the app sent and hands its result back.
    private static void crop(IconSelectionActivity icons) {
        ShadowActivity.IntentForResult request = shadowOf(icons).getNextStartedActivityForResult();
        // The app's request targets UCropActivity. Built from that intent, the crop screen
        // finishes during setup, and its result code and intent go back to the icon screen.
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        assertTrue(crop.isFinishing());
        shadowOf(icons).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Runs the work the crop result posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    // A picture in the app's capture folder, the one folder its FileProvider serves.
    private File picture(String name) throws Exception {
        // Writes a 60 by 40 magenta PNG into the camera folder of the external cache.
        File file = new File(app.getExternalCacheDir(), "camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MyArtsHolder holder(RecyclerView folder, int position) {
        // Creates a holder and binds it to that position without a layout pass.
        MyArtsHolder holder = (MyArtsHolder) folder.getAdapter().createViewHolder(folder, 0);
        folder.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private EventListClass save(AddItemActivity add) {
        ((TextView) add.findViewById(R.id.name)).setText("Jam");
        ((TextView) add.findViewById(R.id.Contact_txt)).setText("Shop");
        // Adding the group Jars also picks it, which fills the last required field.
        add.findViewById(R.id.add_group_icon).performClick();
        newGroup(ShadowDialog.getLatestDialog(), "Jars");
        add.findViewById(R.id.add_btn).performClick();
        assertTrue(add.isFinishing());
        // The row just saved is the only one in the table, so get(0) returns it.
        return (EventListClass) new DBHelper(app).getAllEventsList("NameASC").get(0);
    }

    private static void tap(View parent, View child) {
        // Uses the child's centre in the parent's coordinates. The lift comes 50 ms after the
        // press, short enough to count as a tap rather than a long press.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void touch(View view, float x, float y) {
        // Sends the same press and lift in the view's own coordinates, as used for the colour bar.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
