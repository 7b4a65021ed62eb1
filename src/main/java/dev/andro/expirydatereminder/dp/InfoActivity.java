/*
 * Runs the info and settings screen, which shows the app version and rows for removing ads by
 * in-app purchase, resetting ad consent, sharing, rating and the privacy policy. onCreate calls
 * SetView, which starts the Play Billing client, looks up earlier purchases, prepares an
 * interstitial ad and wires the row clicks. Ownership of the remove-ads product is saved as the
 * FastSave flag "REMOVE_ADS", and HideViews then removes the ad area and the purchase and consent
 * rows. Each onResume decides whether ads are shown and chooses a native or banner ad once the
 * layout is measured. The static EUGeneralHelper.is_show_open_ad is cleared before the screen
 * hands off to a dialog or another app, and set again when the screen opens or is left through
 * BackScreen.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;
import dev.andro.expirydatereminder.dp.appads.MyInterstitialAdsManager;

import java.util.List;

public class InfoActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static handle to the live screen, set in SetView and cleared in onDestroy.
     */
    public static Activity info_activity;

    RelativeLayout ad_layout, info_rel_header, setting_main_layout, rel_main, rel_ad_free, rel_user_consent, rel_share_app, rel_rate_us, rel_privacy, rel_banner;
    TextView txt_version_name;
    FrameLayout frame_native_layout;
    /**
     * Filled from the FastSave flag "EEA_USER", which defaults to false when absent.
     */
    boolean is_eea_user = false;

    ConsentInformation mConsentInformation;
    View view_below_ad_free, view_below_user_consent;

    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();
    }

    private void SetView() {
        try {
            setContentView(R.layout.activity_info);
            info_activity = this;

            // Set on entry, then cleared by the row handlers below before they open a dialog or
            // leave the app.
            EUGeneralHelper.is_show_open_ad = true;

            // Both calls run before any view is found; billing replies come later through
            // callbacks, and some of them call HideViews on the views found below.
            InAppBillingSetup();
            LoadInterstitialAd();

            rel_main = findViewById(R.id.rel_main);
            info_rel_header = findViewById(R.id.info_rel_header);
            setting_main_layout = findViewById(R.id.setting_main_layout);
            ad_layout = findViewById(R.id.ad_layout);
            rel_banner = findViewById(R.id.rel_banner);
            frame_native_layout = findViewById(R.id.native_ad_layout);
            rel_ad_free = findViewById(R.id.setting_rel_ad_free);
            rel_user_consent = findViewById(R.id.setting_rel_user_consent);
            rel_share_app = findViewById(R.id.setting_rel_share_app);
            rel_rate_us = findViewById(R.id.setting_rel_rate_us);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            view_below_ad_free = findViewById(R.id.setting_view_2);
            view_below_user_consent = findViewById(R.id.setting_view_3);

            txt_version_name = findViewById(R.id.setting_txt_version);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName hides the label instead of showing an empty one.
            if (pInfo.versionName != null) {
                String version = pInfo.versionName;
                txt_version_name.setVisibility(View.VISIBLE);
                txt_version_name.setText(version);
            } else {
                txt_version_name.setVisibility(View.GONE);
            }

            // Must run after rel_user_consent and its divider are found, because it sets their
            // visibility.
            CheckUMPUser();

            rel_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformPurchaseDialog();
                }
            });

            rel_user_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformResetDialog();
                }
            });

            rel_share_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.ShareApp(InfoActivity.this);
                }
            });

            rel_rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.RateApp(InfoActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The privacy screen opens only when a network is available; otherwise only a
                    // toast is shown.
                    if (EUGeneralClass.isOnline(InfoActivity.this)) {
                        PrivacyPolicyScreen();
                    } else {
                        Toast.makeText(InfoActivity.this, "Internet not connected!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void PrivacyPolicyScreen() {
        startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
    }

    /**
     * Keeps the consent information object for the reset dialog and shows the consent row and its
     * divider only when the saved EEA flag is true.
     */
    private void CheckUMPUser() {

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
        if (!is_eea_user) {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        } else {
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the dialog_rate layout with its own header, message and button labels.
     */
    public void ConformResetDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button yes_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Reset GDPR Consent");
        txt_message.setText("This will reset the state of the GDPR Consent so that you can simulate a user's first install experience.\nAre you sure you want to reset?");

        yes_btn.setText("Reset");
        no_btn.setText("Cancel");

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the consent information was never obtained, Reset only dismisses the dialog;
                // otherwise the consent state is reset and the "ADS_CONSENT_SET" flag is cleared.
                if (mConsentInformation != null) {
                    mConsentInformation.reset();
                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
                    Toast.makeText(InfoActivity.this, "GDPR Consent reset successfully!", Toast.LENGTH_SHORT).show();
                }
                conform_dialog.dismiss();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Built in InAppBillingSetup and shared by the purchase query, the purchase flow, the
     * ownership lookup and acknowledgement.
     */
    private BillingClient mBillingClient;

    private void InAppBillingSetup() {

        // Pending one-time purchases are enabled, and this activity is the listener, so finished
        // purchase flows arrive in onPurchasesUpdated.
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        // Both connection callbacks are empty, so setup success and later disconnects trigger
        // nothing.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // The purchase lookup is issued right after startConnection and does not wait for
        // onBillingSetupFinished.
        queryPurchases();
    }

    /**
     * Uses the same dialog_rate layout as the consent reset, relabelled for the purchase.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button yes_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");

        yes_btn.setText("Purchase");
        no_btn.setText("Cancel");

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure starting the purchase is only printed, and the dialog closes
                    // either way.
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Requests product details for the remove-ads id as a one-time product; the billing flow
     * starts only from the asynchronous reply.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                productList).build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // An empty reply launches nothing; each returned entry whose id matches starts a
                // billing flow, and the launch response code is not used.
                for (ProductDetails proDetails : list) {
                    String proId = proDetails.getProductId();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(proId)) {
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(proDetails)
                                        .build()
                        );
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();
                        mBillingClient.launchBillingFlow(InfoActivity.this, billingFlowParams).getResponseCode();

                    }
                }
            }
        });

    }

    /**
     * Restores ownership on each visit: any owned one-time purchase listing the remove-ads product
     * sets "REMOVE_ADS" and hides the ad rows.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // A null list ends the lookup, and the billing result code is not checked
                        // on either path.
                        if (purchases == null) {
                            return;
                        }
                        if (!purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                    HideViews();
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a list sends every purchase to handlePurchase; a cancelled flow changes nothing,
        // and any other code besides ITEM_ALREADY_OWNED is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item is treated as bought, so the flag is saved without
            // acknowledging anything.
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only PURCHASED entries are handled, so pending purchases wait for a later update.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    // The flag and hidden views follow only a successful acknowledgement; other
                    // result codes are logged and leave ads in place.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // New purchases are acknowledged without checking the product id, while
            // already-acknowledged ones set the flag only if they list the remove-ads product.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the ad choice is checked again each time the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {

        // Ads load only when not purchased, the device is online and IsGooglePlayUser is true;
        // each of the other three cases hides the ad area and the purchase and consent rows.
        boolean is_ads_purchased = FireBaseInitializeApp.IsAdPurchased();
        if (!is_ads_purchased) {

            boolean isOnline = EUGeneralClass.isOnline(InfoActivity.this);
            if (isOnline) {

                boolean is_in_app_user = FireBaseInitializeApp.IsGooglePlayUser();
                if (is_in_app_user) {

                    LoadBannerOrNativeAd();

                } else {
                    HideViews();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void LoadBannerOrNativeAd() {

        // Show a native ad only if the free space below the settings fits it, otherwise a banner
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it decides only once, but each resume registers a
                // new one.
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Free space is the root height minus the settings block, one normal padding and
                // the header, in pixels; for example 1800 - 1200 - 32 - 150 gives 418.
                int real_height = rel_main.getHeight() - setting_main_layout.getHeight() - getResources().getDimensionPixelSize(R.dimen.normalPadding) - info_rel_header.getHeight();
                int native_height = getResources().getDimensionPixelSize(R.dimen.ad_native_height);

                // With a native height of 400, 418 loads a native ad; a result equal to or below
                // the native height loads a banner.
                if (real_height > native_height) {
                    LoadNativeAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    frame_native_layout.setVisibility(View.GONE);
                }

            }
        });
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(InfoActivity.this, adLayout);
    }

    private void LoadNativeAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        int layout = R.layout.layout_native_ad;
        // A new native ad view is inflated for each load and handed to AdNetworkClass with both
        // containers.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(layout, null);
        AdNetworkClass.ShowNativeAd(InfoActivity.this, frameLayout, adLayout, adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the native ad while the screen is not in front.
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad and drops the static screen reference so it no longer points at a
        // destroyed activity.
        AdNetworkClass.DestroyNativeAd();
        info_activity = null;
    }

    /**
     * Also hides the consent row and its divider, whatever the saved EEA flag says.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
        rel_ad_free.setVisibility(View.GONE);
        view_below_ad_free.setVisibility(View.GONE);
        rel_user_consent.setVisibility(View.GONE);
        view_below_user_consent.setVisibility(View.GONE);
    }

    private void LoadInterstitialAd() {

        // A successful interstitial ends in BackScreen; a failed one does nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };

    }

    @Override
    public void onBackPressed() {
        // Tries the interstitial when its manager exists, otherwise leaves directly through
        // BackScreen.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(InfoActivity.this);
        } else {
            BackScreen();
        }
        // super.onBackPressed then finishes the screen in both cases, so leaving does not wait for
        // the interstitial to close.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the open-ad flag again before finishing, and the zero transition removes the exit
        // animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
