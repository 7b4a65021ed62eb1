/*
 * Shows the privacy policy page named by the privacy_policy_url string, with a back button and a
 * link that starts LicenseActivity. While the screen is open EUGeneralHelper.is_show_open_ad stays
 * false; both back routes end in BackScreen, which sets it to true before finishing.
 */
package dev.andro.expirydatereminder.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the online privacy policy in a WebView and leads on to the open-source licences.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    ImageView back;
    WebView privacy_web_view;
    TextView privacy_licenses;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        EUGeneralHelper.is_show_open_ad = false;

        // Loaded once and shared by both click listeners below.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Goes through the overridden onBackPressed, so the button and the system back key
                // both end in BackScreen.
                onBackPressed();
            }
        });

        privacy_licenses = (TextView) findViewById(R.id.privacy_licenses);
        privacy_licenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Opens on top of this screen without finishing it, so going back from the
                // licences returns here.
                startActivity(new Intent(PrivacyPolicyActivity.this, LicenseActivity.class));
            }
        });

        // The policy page and its links open inside this WebView rather than in a browser.
        privacy_web_view = (WebView) findViewById(R.id.privacy_web_view);
        privacy_web_view.setWebViewClient(new WebViewClient());
        privacy_web_view.loadUrl(getString(R.string.privacy_policy_url));
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        // Restores the flag that onCreate cleared.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // Zero for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }
}
