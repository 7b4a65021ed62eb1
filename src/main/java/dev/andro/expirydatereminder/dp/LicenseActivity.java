/*
 * Shows open-source license notices as HTML in a WebView, built from the raw resource notices.
 * onCreate calls SetView, which shows a loading dialog, sets up the WebView and calls
 * GetLicenseText; that parses the notices XML and loads the generated HTML. The WebViewClient
 * closes the loading dialog once a page fully loads, and the back path also closes it.
 * EUGeneralHelper.is_show_open_ad is set false when the screen opens and true again when back is
 * pressed.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notices;

public class LicenseActivity extends Activity {
    private Integer mRawNoticesId;
    protected WebView license_web_view;
    private Dialog loading_dialog;
    private TextView loading_dialog_message;
    String dialog_message = "Fetching License";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_license);
        EUGeneralHelper.is_show_open_ad = false;

        // The dialog is shown before the load starts, so it covers the screen until onPageFinished
        // or back closes it.
        ShowLoadingDialog(dialog_message);
        license_web_view = (WebView) findViewById(R.id.license_web_view);
        license_web_view.setWebViewClient(new MyWebViewClient());
        license_web_view.clearCache(true);

        // The wide viewport is off and overview mode is on so the page fits the screen width,
        // while pinch zoom with built-in controls stays available.
        license_web_view.getSettings().setUseWideViewPort(false);
        license_web_view.getSettings().setLoadWithOverviewMode(true);

        license_web_view.getSettings().setSupportZoom(true);
        license_web_view.getSettings().setBuiltInZoomControls(true);

        GetLicenseText();
    }

    private void GetLicenseText() {
        mRawNoticesId = R.raw.notices;
        final Notices notices = getNotices(this, mRawNoticesId);
        final String licensesText = getLicensesText(this, notices, false, false, getResources().getString(R.string.notices_default_style));
        // The HTML is passed as a string with no base URL, so no network fetch is needed for the
        // page itself.
        license_web_view.loadDataWithBaseURL(null, licensesText, "text/html", "utf-8", null);
    }

    /**
     * Link taps load inside this WebView; returning true tells the WebView that the handler took
     * the URL.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The dialog closes only when progress reports 100; DismissLoadingDialog checks
            // isShowing, so repeated calls do no harm.
            if (license_web_view.getProgress() == 100) {
                DismissLoadingDialog();
            }
        }
    }

    /**
     * Rejects any resource that is not of type raw, and rethrows every failure, parse errors
     * included, as IllegalStateException, so a bad notices file makes onCreate throw.
     */
    private static Notices getNotices(final Context context, final int rawNoticesId) {
        try {
            final Resources res = context.getResources();
            if (!"raw".equals(res.getResourceTypeName(rawNoticesId))) {
                throw new IllegalStateException("not a raw resource");
            }

            return NoticesXmlParser.parse(res.openRawResource(rawNoticesId));
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GetLicenseText passes false for both flags: no full license texts, and no notice for the
     * dialog library appended to the parsed Notices list.
     */
    private static String getLicensesText(final Context context, final Notices notices, final boolean showFullLicenseText,
                                          final boolean showLicensesDialog, final String style) {
        try {
            if (showLicensesDialog) {
                notices.getNotices().add(LicensesDialog.LICENSES_DIALOG_NOTICE);
            }
            return NoticesHtmlBuilder.create(context).setShowFullLicenseText(showFullLicenseText).setNotices(notices).setStyle(style).build();
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void ShowLoadingDialog(String msg) {
        loading_dialog = new Dialog(LicenseActivity.this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);

        loading_dialog_message = (TextView) loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        loading_dialog_message.setText(msg);

        loading_dialog.show();
    }

    private void DismissLoadingDialog() {
        // The dialog may not exist yet or may already be closed.
        if (null != loading_dialog) {
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    /**
     * Restores the ad flag, closes the loading dialog, and finishes with both transition
     * animations set to 0 so the screen closes without animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        // Leaving before the page finished closes the dialog with its window.
        DismissLoadingDialog();
        finish();
        this.overridePendingTransition(0, 0);
    }
}
