/*
 * Static helpers that any screen calls directly. RateApp builds a store link and hands it to
 * ConformRateDialog, and ShareApp sends the same link through a share chooser. ExitDialog asks for
 * confirmation before FinishApp closes the task's activities. GetCurrentDateTime fills the public
 * date fields. Both RateApp and ShareApp clear EUGeneralHelper.is_show_open_ad before the user
 * leaves the app. The date fields and formatters hold only what the latest GetCurrentDateTime call
 * wrote, so readers must call it first to get current values.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers shared across screens: rating, sharing, connectivity, current date strings,
 * toasts and exit dialogs. All state is static, so the date values left by the last caller are
 * what every screen reads.
 */
public class EUGeneralClass
{


    private static String TAG = "EUGeneralClass: ";
    /**
     * Set only by the constructor; the static methods below take their Context as a parameter
     * instead of reading this field.
     */
    private static Context mContext;


    /**
     * Written by GetCurrentDateTime and read by other screens; null until that method has run
     * once.
     */
    public static Date current_datetime;
    public static String current_date, current_time, current_date_time;
    public static boolean is_online=false;
    /**
     * These formatters are replaced on every GetCurrentDateTime call and are null before the first
     * call.
     */
    public static SimpleDateFormat df;
    public static SimpleDateFormat sdf;
    public static SimpleDateFormat sdt;

    public EUGeneralClass(Context context)
    {
        mContext = context;

    }

    /** Rate App */
    public static void RateApp(Context context)
    {
        try {
            // The link is EUGeneralHelper.rate_url followed by this app's package name, the same
            // string ShareApp builds.
            String appUrl = EUGeneralHelper.rate_url + context.getPackageName();
            // The flag is cleared before the dialog opens, so it stays cleared even if the user
            // then cancels.
            EUGeneralHelper.is_show_open_ad=false;
            ConformRateDialog(context,appUrl,"Rate Our App","If you are enjoy using our app. Would you mind rating us on Play Store.");
        }
        catch (Exception e) {
            // Any exception while building or showing the dialog is only printed, and nothing
            // appears on screen.
            e.printStackTrace();
        }
    }

    /** Share App */
    public static void ShareApp(Context context)
    {
        try {
            String appName = context.getResources().getString(R.string.app_name)+" :";
            String appUrl = EUGeneralHelper.rate_url + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,appName);
            // The subject is the app name with " :" appended; the body puts the store link on the
            // line after it.
            intent.putExtra(Intent.EXTRA_TEXT, appName+"\n"+appUrl);
            // If the chooser cannot be launched, the exception skips the flag assignment below, so
            // is_show_open_ad keeps its previous value.
            context.startActivity(Intent.createChooser(intent, "Share via"));
            EUGeneralHelper.is_show_open_ad=false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Check Internet Connection */
    public static Boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 23 on, the capabilities of the active Network are inspected; older releases
        // fall back to NetworkInfo.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            // Only the transport type is tested: the device counts as online when the active
            // network runs over Wi-Fi, cellular, Ethernet or Bluetooth.
            return nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));

        }else{

            NetworkInfo info = cm.getActiveNetworkInfo();
            // Returns true only when there is an active NetworkInfo and it reports connected; no
            // active network gives false.
            return !(info == null || !info.isConnected());
        }
    }

    public static String GetCurrentDateTime()
    {
        try {

            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            // The pattern has no seconds, so formatting and then parsing back truncates the time
            // to the minute; a clock reading of x:37:52 yields a Date at x:37:00. MMM uses the
            // default locale's month abbreviations.
            df = new SimpleDateFormat("dd-MMM-yyyy HH:mm aa");
            current_date_time = df.format(c.getTime());
            // A ParseException here skips every remaining assignment, leaving current_date,
            // current_time, sdf and sdt as the previous call left them.
            current_datetime = df.parse(current_date_time);

            sdf = new SimpleDateFormat("dd-MMM-yyyy");
            sdt = new SimpleDateFormat("HH:mm aa");
            // The date and time parts are cut from the same truncated Date, so they agree with
            // current_date_time.
            current_date = sdf.format(current_datetime);
            current_time = sdt.format(current_datetime);

            // current_time is overwritten from a fresh clock read in 12-hour form with a leading
            // zero, so 14:05 becomes "02:05 PM" in English. The value from the line above does not
            // survive.
            current_time = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // current_date_time is returned even after a parse failure, because it was assigned before
        // parse ran.
        return current_date_time;
    }

    /**
     * All four toast helpers show the same short toast; the level in the name changes nothing on
     * screen. The parameter shadows the static mContext field.
     */
    public static void ShowSuccessToast(Context mContext, String message)
    {
        Toast toast= Toast.makeText(mContext, message,Toast.LENGTH_SHORT);
        toast.show();
    }
    public static void ShowInfoToast(Context mContext, String message)
    {
        Toast toast= Toast.makeText(mContext, message,Toast.LENGTH_SHORT);
        toast.show();
    }
    public static void ShowWarningToast(Context mContext, String message)
    {
        Toast toast= Toast.makeText(mContext, message,Toast.LENGTH_SHORT);
        toast.show();
    }
    public static void ShowErrorToast(Context mContext, String message)
    {
        Toast toast= Toast.makeText(mContext, message,Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void ConformRateDialog(Context context, final String appUrl, String header, String message)
    {
        final Dialog conform_dialog=new Dialog(context,R.style.TransparentBackground);
        // The title feature must be requested before setContentView, or the framework throws.
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate_us);

        TextView header_txt=conform_dialog.findViewById(R.id.dialog_rate_txt_header);
        TextView message_txt=conform_dialog.findViewById(R.id.dialog_rate_txt_message);
        Button continue_btn=conform_dialog.findViewById(R.id.dialog_rate_btn_continue);
        Button cancel_btn=conform_dialog.findViewById(R.id.dialog_rate_btn_cancel);

        header_txt.setText(header);
        message_txt.setText(message);
        continue_btn.setText("Rate Now");
        cancel_btn.setText("Cancel");

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can open the URL, the exception is caught, so the dialog still
                // dismisses afterwards.
                try {
                    Uri uri = Uri.parse(appUrl);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();

    }

    public static void ExitDialog(Context context, final Activity mActivity)
    {
        // The clickable areas are the RelativeLayouts; the inner TextViews only carry the "Exit"
        // and "Cancel" labels.
        final Dialog exit_dialog=new Dialog(context,R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_exit);

        TextView header_txt=exit_dialog.findViewById(R.id.dialog_exit_txt_header);
        TextView message_txt=exit_dialog.findViewById(R.id.dialog_exit_txt_message);
        RelativeLayout continue_rl=exit_dialog.findViewById(R.id.dialog_exit_rel_continue);
        RelativeLayout cancel_rl=exit_dialog.findViewById(R.id.dialog_exit_rel_cancel);
        TextView continue_txt=exit_dialog.findViewById(R.id.dialog_exit_txt_continue);
        TextView cancel_txt=exit_dialog.findViewById(R.id.dialog_exit_txt_cancel);

        header_txt.setText("Conform Exit");
        message_txt.setText("Are you sure you want to exit from application?\nThank You for Using Our Application!");
        continue_txt.setText("Exit");
        cancel_txt.setText("Cancel");

        continue_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit_dialog.dismiss();
                // The dialog is dismissed before the activities finish, so it is not left attached
                // to a closing window. FinishApp then finishes mActivity and the activities below
                // it in the task that share its affinity.
                EUGeneralClass.FinishApp(mActivity);
            }
        });
        cancel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();

    }

    public static void ExitApp(Activity activity)
    {
        // Finishes the activity and removes its task from recents, then ends the whole process, so
        // none of the static state here survives.
        activity.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void FinishApp(Activity activity)
    {
        // Unlike ExitApp, this only finishes activities, and the process with this class's static
        // fields may stay alive.
        activity.finishAffinity();
    }
}
