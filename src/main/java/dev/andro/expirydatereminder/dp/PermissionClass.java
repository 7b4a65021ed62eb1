/*
 * Checks, requests and explains the app's calendar permissions, and adds notification posting on
 * Android 13 (TIRAMISU) and later. Every method reads the static activity field, so the
 * constructor must run with a live Activity before any static call. HasPermission,
 * RequestPermissions and checkRequestPermissionRationale all follow the same SDK split as
 * permissions(). openSettingDialog offers the system app-details screen as a way to grant the
 * permissions by hand.
 */
package dev.andro.expirydatereminder.dp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {
    /**
     * Shared by all the static methods and set only by the constructor, so building a newer
     * instance replaces the Activity used by every earlier caller.
     */
    public static Activity activity;

    public PermissionClass(Activity activity) {
        PermissionClass.activity = activity;
    }

    /**
     * Permission set for devices below API 33, where POST_NOTIFICATIONS cannot be requested.
     */
    public static String[] app_permissions = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };

    public static String[] app_permissions_33 = {
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * Chooses the array by the running SDK level: SDK 33 returns three permissions and SDK 32
     * returns two. The arrays are returned directly, so writes by a caller change later requests.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = app_permissions_33;
        } else {
            p = app_permissions;
        }
        return p;
    }

    /**
     * The system delivers the user's answer to the activity's onRequestPermissionsResult with this
     * code, 1, so that handler must test for the same value.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    public static void RequestPermissions() {
        // Any exception is printed and swallowed, so the caller gets no signal when no request
        // dialog appears.
        try {
            ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when every permission in the current SDK's set is granted; on API 33 and later, a
     * denied notification permission on its own makes it false.
     */
    public static boolean HasPermission() {
        boolean b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            b = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            b = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        }
        return b;
    }

    /**
     * True when the system suggests a rationale for at least one permission. That is usually false
     * both before the first request and after the user chose not to be asked again, which is when
     * the settings dialog is the remaining route.
     */
    public static boolean checkRequestPermissionRationale() {
        boolean b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_CALENDAR) || ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_CALENDAR) || ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.POST_NOTIFICATIONS);
        } else {
            b = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_CALENDAR) || ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_CALENDAR);
        }
        return b;
    }

    public static void openSettingDialog() {
        // The dialog layout must contain the two button ids looked up below, or findViewById
        // returns null and setting the listeners fails.
        final Dialog conform_dialog = new Dialog(activity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_permissions);


        Button yesButton, noButton;
        yesButton = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        noButton = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // NEW_TASK lets the Settings screen open in its own task rather than on top of
                    // this app's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package: URI selects this app's own detail page in Settings.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no Settings screen handles the intent, the error is only logged and the
                    // dialog still closes below.
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }
}
