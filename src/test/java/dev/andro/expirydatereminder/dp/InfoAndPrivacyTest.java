/*
 * Drives the info screen, opened from the home screen's info icon, and the privacy and licence
 * screens behind it, with all app state held in FastSave flags. The tests check the version text,
 * the share chooser, the rate dialog's store link, and the consent reset that writes the consent
 * flag back to false. They also check which rows show as the EEA, Play Store and network
 * conditions change. Tests change single flags after setUp and reopen the screen each time, since
 * the rows are checked on a freshly opened screen.
 */
package dev.andro.expirydatereminder.dp;

import static dev.andro.expirydatereminder.dp.Screens.follow;
import static dev.andro.expirydatereminder.dp.Screens.openHome;
import static dev.andro.expirydatereminder.dp.Screens.setOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InfoAndPrivacyTest {
    /**
     * Expected in both the shared text and the rate dialog's store intent, so one value keeps the
     * two checks in step.
     */
    private static final String STORE_LINK =
            "https://play.google.com/store/apps/details?id=dev.andro.expirydatereminder.dp";
    private Application app;

    /**
     * The default case for every test is a Play Store user in the EEA who still sees ads; each
     * test flips only the flags it is about.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("EEA_USER", true);
    }

    @Test
    public void infoShowsVersionSharesRatesAndResetsConsent() {
        InfoActivity info = openInfo();
        assertEquals("1.6", ((TextView) info.findViewById(R.id.setting_txt_version)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());

        info.findViewById(R.id.setting_rel_share_app).performClick();
        // Reading the started intent consumes it, so the later read after the rate tap sees the
        // store intent and not this chooser.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent inside EXTRA_INTENT; the text is the app title,
        // a newline and the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Expiry Date Reminder :\n" + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.setting_rel_rate_us).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        TextView rateNow = rate.findViewById(R.id.dialog_rate_btn_continue);
        assertEquals("Rate Now", rateNow.getText().toString());
        rateNow.performClick();
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
        assertFalse(rate.isShowing());

        // The consent flag is set only now, after the screen is open, so the consent row's
        // visibility does not depend on it here.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());
        info.findViewById(R.id.setting_rel_user_consent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // The fallback of true makes this fail if the key were missing, so it proves the reset
        // wrote false.
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true));
        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adAndConsentRowsShowOnlyOnlineForPlayUsers() {
        // Outside the EEA the ad-free row still shows but the consent row is hidden.
        FastSave.getInstance().saveBoolean("EEA_USER", false);
        InfoActivity info = openInfo();
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());

        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // Back in the EEA but not a Play Store user: both rows go, as they do offline for a Play
        // Store user below.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        assertRowsHidden(openInfo());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        setOffline();
        assertRowsHidden(openInfo());
    }

    @Test
    public void privacyOpensPolicyThenLicencesOnlyOnline() {
        InfoActivity info = openInfo();
        info.findViewById(R.id.setting_rel_privacy).performClick();
        PrivacyPolicyActivity privacy = follow(info, PrivacyPolicyActivity.class);
        WebView page = privacy.findViewById(R.id.privacy_web_view);
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());

        privacy.findViewById(R.id.privacy_licenses).performClick();
        LicenseActivity licences = follow(privacy, LicenseActivity.class);
        WebView notices = licences.findViewById(R.id.license_web_view);
        // The licence screen loads built HTML rather than a URL, so the loaded data string is what
        // gets searched.
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        InputStream raw = app.getResources().openRawResource(R.raw.notices);
        // The \A delimiter makes the Scanner return the whole resource as one string; the lazy
        // group stops each match at its first closing tag, so every name element is found on its
        // own.
        Matcher names = Pattern.compile("<name>(.*?)</name>")
                .matcher(new Scanner(raw, "UTF-8").useDelimiter("\\A").next());
        while (names.find()) {
            // The name is the failure message, so a failing run says which notice is missing from
            // the page.
            assertTrue(names.group(1), html.contains(names.group(1)));
        }

        // Offline, the privacy row only shows a toast and starts no screen.
        setOffline();
        info.findViewById(R.id.setting_rel_privacy).performClick();
        assertEquals("Internet not connected!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    private void assertRowsHidden(InfoActivity info) {
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());
    }

    /**
     * Each call goes through a fresh home screen, so the info screen reads the current flags.
     */
    private InfoActivity openInfo() {
        StartActivity home = openHome();
        home.findViewById(R.id.img_info).performClick();
        return follow(home, InfoActivity.class);
    }
}
