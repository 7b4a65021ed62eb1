/*
 * Application subclass that prepares app-wide state once at process start. A static initializer
 * loads the native library, and onCreate logs an APP_OPEN analytics event, initializes FastSave
 * and splits the native string into seven ad ids stored in EUGeneralHelper. It then saves whether
 * the installer is an accepted store under GOOGLE_PLAY_STORE_USER_ONLY. Finally it connects a
 * billing client that writes REMOVE_ADS from the owned-purchase query and from purchase updates.
 * The static IsGooglePlayUser and IsAdPurchased read those two saved flags back.
 */
package dev.andro.expirydatereminder.dp;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication implements PurchasesUpdatedListener {
    /**
     * Set in onCreate and returned by getInstance; null until the Application has been created.
     */
    private static FireBaseInitializeApp fire_base_app;
    /**
     * Static so the billing callbacks and InAppPurchaseHandle can reach the client built in
     * CheckInAppPurchase.
     */
    private static BillingClient mBillingClient;
    /**
     * Installer package names accepted by isInstalledVia; matching ignores case.
     */
    private static String google_play_store_package = "com.android.vending", samsung_store_package = "com.sec.android.app.samsungapps",
            amazon_store_package = "com.amazon.venezia", xiomi_store_package = "com.xiaomi.market",
            oppo_store_package = "com.oppo.market", vivo_store_package = "com.vivo.appstore";
    FirebaseAnalytics mFirebaseAnalytics;
    private static boolean is_ad_purchased = false, is_google_user = false;

    static {
        System.loadLibrary("native-lib");
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    /**
     * Implemented in the native library; onCreate expects it to return seven values separated by
     * "::".
     */
    public native String StringADMobCode();

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OpenApp");
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "App Open");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);

        //FastSave Initialization
        FastSave.init(getApplicationContext());

        //AdMob ID Initialization
        String str_m = StringADMobCode();
        // Parts are assigned by index to the static ad id fields of EUGeneralHelper; a string with
        // fewer than seven parts throws ArrayIndexOutOfBoundsException and stops onCreate.
        String[] spl = str_m.split("::");
        EUGeneralHelper.ad_mob_pub_id = spl[0];
        EUGeneralHelper.ad_mob_app_id = spl[1];
        EUGeneralHelper.ad_mob_banner_ad_id = spl[2];
        EUGeneralHelper.ad_mob_banner_rectangle_ad_id = spl[3];
        EUGeneralHelper.ad_mob_interstitial_ad_id = spl[4];
        EUGeneralHelper.ad_mob_native_ad_id = spl[5];
        EUGeneralHelper.ad_mob_app_open_ad_id = spl[6];

        // The installer check is saved on every launch for IsGooglePlayUser; if the check throws,
        // the flag is saved as true.
        try {
            boolean is_app_installed_from_google_play_strore = isInstalledViaGooglePlay(getApplicationContext());
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", is_app_installed_from_google_play_strore);
        } catch (Exception e) {
            e.printStackTrace();
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        }

        // Runs after FastSave.init, because the billing callbacks write REMOVE_ADS through
        // FastSave.
        CheckInAppPurchase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads secondary dex files on platforms without native multidex support, once the base
        // context is attached.
        MultiDex.install(this);
    }

    public static boolean isInstalledViaGooglePlay(@NonNull Context context) {
        return isInstalledVia(context);
    }

    /**
     * Returns true only when the installer package name equals one of the six names above,
     * ignoring case; a null installer gives false, and the empty string returned on lookup failure
     * matches none.
     */
    public static boolean isInstalledVia(@NonNull Context context) {
        String installer = getInstallerPackageName(context);

        if (installer == null)
            return false;

        // Accepted app stores
        return installer.equalsIgnoreCase(google_play_store_package)
                || installer.equalsIgnoreCase(samsung_store_package)
                || installer.equalsIgnoreCase(amazon_store_package)
                || installer.equalsIgnoreCase(xiomi_store_package)
                || installer.equalsIgnoreCase(oppo_store_package)
                || installer.equalsIgnoreCase(vivo_store_package);
    }

    private static String getInstallerPackageName(@NonNull Context context) {
        try {
            String appPackageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            // On API 30 and later the installer comes from InstallSourceInfo; below that, or when
            // the info is null, the older PackageManager call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo;
                installSourceInfo = packageManager.getInstallSourceInfo(appPackageName);
                if (installSourceInfo != null) return installSourceInfo.getInstallingPackageName();
            }
            // A NameNotFoundException from either lookup skips this return and falls through to
            // the empty string.
            return packageManager.getInstallerPackageName(appPackageName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static boolean IsGooglePlayUser() {
        // Reads the saved installer flag, defaulting to false if onCreate never stored one.
        is_google_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        Log.e("InitializeApp", "Is Google User :- " + is_google_user);
        return is_google_user;
    }

    /**
     * Builds the client with pending one-time purchases enabled and this class as the purchase
     * listener, connects asynchronously, and after setup queries owned in-app purchases.
     * REMOVE_ADS is rewritten on every launch: true when the product id text appears anywhere in
     * the string form of the returned list, false otherwise.
     */
    private void CheckInAppPurchase() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                try {
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if (list.toString().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                Log.e("InitializeApp", "Ads Purchased.....");
                            } else {
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                                Log.e("InitializeApp", "Ads Not Purchased.....");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static boolean IsAdPurchased() {
        // Reads REMOVE_ADS as last saved by the launch query or a purchase callback, defaulting to
        // false.
        is_ad_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        Log.e("InitializeApp", "Ads Purchased :- " + is_ad_purchased);
        return is_ad_purchased;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // OK with a non-null list hands each purchase to InAppPurchaseHandle, ITEM_ALREADY_OWNED
        // sets REMOVE_ADS at once, and any other code leaves the saved flag as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                InAppPurchaseHandle(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase flow: nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            Log.e("InitializeApp", "Ads Purchased.....");
        }
    }

    private void InAppPurchaseHandle(Purchase purchase) {
        // Only purchases in the PURCHASED state count. An unacknowledged purchase is acknowledged,
        // and the flag is set only when that call returns OK, whatever its product; an
        // acknowledged purchase sets the flag only if its products include REMOVE_ADS_PRODUCT_ID.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                });
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                }
            }
        }
    }
}
