/*
 * Covers the ad-free purchase entry points on the home and info screens and the home screen's back
 * handling, with state read from FastSave flags that setUp resets to a Play Store user still
 * seeing ads. Each purchase tap must show the same In-App Purchase confirm dialog, close it on
 * Purchase and leave ads not removed. Back either shows an exit confirm dialog or finishes at
 * once, depending on the network state the test sets.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.openHome;
import static dev.andro.expirydatereminder.dp.Screens.setOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndExitTest {

    @Before
    public void setUp() {
        // Both flags are set each time because FastSave state would otherwise carry over between
        // tests.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
    }

    @Test
    public void adFreeIconAndRowOpenPurchaseThatStaysUnpaid() {
        StartActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ad_free).getVisibility());
        home.findViewById(R.id.img_ad_free).performClick();
        purchase();
        // The fallback of true means this passes only if REMOVE_ADS was actually stored as false.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ad_free).getVisibility());

        home.findViewById(R.id.img_info).performClick();
        InfoActivity info = follow(home, InfoActivity.class);
        info.findViewById(R.id.setting_rel_ad_free).performClick();
        purchase();
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", true));
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
    }

    @Test
    public void adFreeIconOnlyOnlineForUnpaidPlayUsers() {
        // With ads already removed, both the home icon and the info row are gone.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        StartActivity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.img_ad_free).getVisibility());
        home.findViewById(R.id.img_info).performClick();
        InfoActivity info = follow(home, InfoActivity.class);
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A user not from the Play Store sees no icon even with ads on, and neither does an
        // offline Play Store user.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        assertEquals(View.GONE, openHome().findViewById(R.id.img_ad_free).getVisibility());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        setOffline();
        assertEquals(View.GONE, openHome().findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void backShowsExitDialogCancelKeepsExitFinishes() {
        // Offline, back brings up the exit confirm dialog instead of finishing at once.
        setOffline();
        StartActivity home = openHome();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Conform Exit", ((TextView) exit.findViewById(R.id.dialog_exit_txt_header)).getText().toString());
        // Cancel closes the dialog and keeps the home screen; continue closes it and finishes the
        // screen.
        exit.findViewById(R.id.dialog_exit_rel_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialog_exit_rel_continue).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backForOnlinePlayUserWithAdsOpensExitScreen() {
        StartActivity home = openHome();
        home.onBackPressed();
        // Robolectric resets shadow state between tests, so null here means this back press showed
        // no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
    }

    /**
     * Checks the confirm dialog's header and button, taps Purchase, and idles the looper so posted
     * work runs before the dialog is checked as dismissed.
     */
    private void purchase() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("In-App Purchase", header.getText().toString());
        assertEquals("Purchase", yes.getText().toString());
        yes.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
