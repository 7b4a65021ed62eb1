/*
 * Home screen that shows how many items are stored, soon to expire and already expired, and sends
 * each card tap to its screen once PermissionClass reports the needed permission. The counts are
 * reloaded from DBHelper on every resume, using today and a date three days ahead as the bounds.
 * The same activity runs a one-time remove-ads purchase through the Play Billing client. Owned or
 * acknowledged purchases set the FastSave flag REMOVE_ADS and hide the ad layout. The back key
 * opens either the exit screen from MyExitView or EUGeneralClass.ExitDialog.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

import dev.andro.expirydatereminder.dp.appads.AdNetworkClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implementing PurchasesUpdatedListener lets the billing client built in InAppBillingSetup pass
 * purchase results straight to onPurchasesUpdated.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener
{
    CardView all_items;
    CardView Soon_to_expire;
    CardView Expired;
    CardView AddNew;
    CardView Settings;
    ImageView img_info, img_ad_free;

    TextView total_items;
    TextView soon_expire_items;
    TextView expired_items;
    /**
     * Each refresh call replaces these static lists with the lists DBHelper returns, so their
     * sizes always match the numbers last shown on the cards.
     */
    static ArrayList<EventListClass> array_all_events= new ArrayList<EventListClass>();
    static ArrayList<EventListClass> array_all_soon_events= new ArrayList<EventListClass>();
    static ArrayList<EventListClass> array_all_expired_events= new ArrayList<EventListClass>();
    /**
     * A new DBHelper is created on every refresh and kept in this static field.
     */
    static DBHelper db;
    /**
     * Set in onCreate to the current instance and passed to ExitDialog as the activity to close.
     */
    public static Activity start_activity;

    /**
     * Remembers which card was tapped last, so EnablePermissionProcess can open that same screen
     * once permission is granted; while it is still empty, no screen is opened.
     */
    String action_name="";
    /**
     * These five tokens are only compared with equals in EnablePermissionProcess, so each one must
     * stay distinct.
     */
    String all_items_click="all_items_click";
    String soon_to_expire_click="soon_to_expire_click";
    String expired_click="expired_click";
    String add_new_click="add_new_click";
    String settings_click="settings_click";

    PermissionClass permissionClass;

    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Assigned first so the static reference points at this instance before any listener or
        // the exit code uses it.
        start_activity=this;

        EUGeneralHelper.is_show_open_ad=false;
        permissionClass = new PermissionClass(StartActivity.this);
        // MyExitView is set up here because onBackPressed may call MyExitView.OpenExitScreen
        // later.
        MyExitView.init(StartActivity.this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        img_info = (ImageView)findViewById(R.id.img_info);
        img_ad_free = (ImageView)findViewById(R.id.img_ad_free);
        // The billing client must exist before the ad-free icon can be tapped, since InAppPurchase
        // uses mBillingClient without a null check.
        InAppBillingSetup();

        total_items=(TextView)findViewById(R.id.total_items);
        soon_expire_items=(TextView)findViewById(R.id.soon_expire_items);
        expired_items=(TextView)findViewById(R.id.expired_items);
        all_items=(CardView)findViewById(R.id.all_items);
        Soon_to_expire=(CardView)findViewById(R.id.Soon_to_expire);
        Expired=(CardView)findViewById(R.id.Expired);
        AddNew=(CardView)findViewById(R.id.AddNew);
        Settings=(CardView)findViewById(R.id.Settings);

        // Each card listener stores its token before checking permission; if permission is
        // missing, the request result comes back in onRequestPermissionsResult, which uses the
        // token to finish the tap.
        all_items.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_name=all_items_click;
                if(PermissionClass.HasPermission())
                {
                    AllItemsScreen();
                }
                else
                {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        Soon_to_expire.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_name=soon_to_expire_click;
                if(PermissionClass.HasPermission())
                {
                    ExpireSoonScreen();
                }
                else
                {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        Expired.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_name=expired_click;
                if(PermissionClass.HasPermission())
                {
                    ExpiredScreen();
                }
                else
                {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        AddNew.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_name=add_new_click;
                if(PermissionClass.HasPermission())
                {
                    AddItemScreen();
                }
                else
                {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        Settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_name=settings_click;
                if(PermissionClass.HasPermission())
                {
                    SettingsScreen();
                }
                else
                {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        // The info screen opens without any permission check, unlike the cards.
        img_info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent infoIntent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(infoIntent);
            }
        });

        // The visibility of this icon is set by ShowHideAdFreeIcon on resume and by HideViews
        // after a purchase.
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformPurchaseDialog();
            }
        });
    }

    /**
     * The requestCode and grantResults are ignored and the permission is checked again. If it is
     * still missing and no rationale should be shown, the user is sent to the settings dialog;
     * otherwise nothing happens and the card can be tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission())
        {
            EnablePermissionProcess();
        }
        else
        {
            if (!PermissionClass.checkRequestPermissionRationale())
            {
                PermissionClass.openSettingDialog();
            }
        }
    }

    /**
     * Turns the stored token back into its screen; an empty or unknown token opens nothing.
     */
    public void EnablePermissionProcess()
    {
        if(action_name.equals(all_items_click))
        {
            AllItemsScreen();
        }
        else if(action_name.equals(soon_to_expire_click))
        {
            ExpireSoonScreen();
        }
        else if(action_name.equals(expired_click))
        {
            ExpiredScreen();
        }
        else if(action_name.equals(add_new_click))
        {
            AddItemScreen();
        }
        else if(action_name.equals(settings_click))
        {
            SettingsScreen();
        }
    }

    public void AllItemsScreen()
    {
        Intent intent = new Intent(StartActivity.this, AllItemsActivity.class);
        startActivity(intent);
    }
    public void ExpireSoonScreen()
    {
        Intent intent = new Intent(StartActivity.this, ExpireSoonActivity.class);
        startActivity(intent);
    }
    public void ExpiredScreen()
    {
        Intent intent = new Intent(StartActivity.this, ExpiredActivity.class);
        startActivity(intent);
    }
    private void AddItemScreen()
    {
        // Sets the shared flag before the launch so the add screen can tell it was opened from
        // here.
        EUGeneralHelper.is_from_start=true;
        Intent intent = new Intent(StartActivity.this, AddItemActivity.class);
        intent.putExtra("key_edit","no");
        startActivity(intent);
    }
    
    public void SettingsScreen()
    {
        Intent intent = new Intent(StartActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Called from onResume, so the three counts pick up items added, edited or deleted on other
     * screens. It needs the TextViews bound in onCreate. The activity argument is used only to
     * build the DBHelper.
     */
    public void refresh(final Activity activity)
    {
        db = new DBHelper(activity);

        array_all_events.clear();
        array_all_events = (ArrayList<EventListClass>) db.getAllEventsList("NameASC");
        // The size is turned into a String because setText with an int would be read as a string
        // resource id.
        total_items.setText(""+array_all_events.size());

        Date date = new Date();
        // Next_Date is three days after today in the stored yyyy/MM/dd format, so the 30th of a
        // 31-day month gives the 2nd of the next.
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The year-first, zero-padded pattern makes the text order of these strings match date
        // order.
        String today = storedFormat.format(date);

        int increaseCount = 3;
        // Calendar.add carries over month and year boundaries, so Next_Date is always a real date.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, increaseCount);
        String Next_Date = storedFormat.format(next.getTime());

        array_all_soon_events.clear();
        // The soon-to-expire range runs from today up to Next_Date. The expired query
        // below uses today alone as its bound.
        array_all_soon_events = (ArrayList<EventListClass>) db.getSoonExpiredAllEventsList("NameASC", today, Next_Date);
        soon_expire_items.setText(""+array_all_soon_events.size());

        array_all_expired_events.clear();
        // Only today is passed here, the same string used as the lower bound of the soon-to-expire
        // query.
        array_all_expired_events = (ArrayList<EventListClass>) db.getExpiredAllEventsList("NameASC", today);
        expired_items.setText(""+array_all_expired_events.size());
    }

    /**
     * Built once per activity instance in InAppBillingSetup and shared by InAppPurchase,
     * queryPurchases and handlePurchase.
     */
    private BillingClient mBillingClient;

    private void InAppBillingSetup()
    {
        // The Billing library requires pending purchases to be enabled when the client is built;
        // here this covers one-time products.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        // setListener(this) routes every purchase update from the billing flow to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {

            }

            @Override
            public void onBillingServiceDisconnected()
            {

            }
        });
        // Restores the REMOVE_ADS flag from purchases Google Play already reports as owned.
        queryPurchases();
    }

    /**
     * Reuses the dialog_rate layout and replaces its header, message and button texts. Purchase
     * starts InAppPurchase and Cancel only closes the dialog.
     */
    private void ConformPurchaseDialog()
    {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        final Button yesButton = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button noButton = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_dialog_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_dialog_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_dialog_header.setText("In-App Purchase");
        txt_dialog_message.setText("With purchasing this item all ads from application will be removed.");
        yesButton.setText("Purchase");
        noButton.setText("Cancel");
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    InAppPurchase();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Dismissed after the try block, so the dialog closes even when starting the
                // purchase throws.
                conform_dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Asks Play for the details of the remove-ads product as an INAPP item. The billing flow
     * starts inside the callback, and its outcome arrives later in onPurchasesUpdated, not here.
     */
    private void InAppPurchase()
    {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(product);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                    {
                        // Only a returned product whose id equals REMOVE_ADS_PRODUCT_ID starts the
                        // flow; an empty list does nothing.
                        for (ProductDetails productDetails : productDetailsList)
                        {
                            String sku = productDetails.getProductId();
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku))
                            {
                                // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                                BillingResult billingResult_1  = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                                int responseCode = billingResult_1.getResponseCode();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Asks for owned INAPP purchases and sets REMOVE_ADS to true when any of them includes the
     * remove-ads product. This method never sets the flag back to false and does not hide any
     * views itself.
     */
    private void queryPurchases()
    {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // A null list ends the callback early; an empty list skips the loop.
                        if (purchases == null)
                        {
                            return;
                        }
                        if (!purchases.isEmpty())
                        {
                            for (Purchase purchase : purchases)
                            {
                                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID))
                                {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Only an OK result with a non-null list goes to handlePurchase. A cancel is ignored, an
        // already-owned result sets the flag, and any other code does nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            // Nothing to do when the user cancels the purchase flow.
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            // The user already owns the item, so the flag is saved and the ad views are hidden
            // straight away, with no acknowledgement needed.
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only purchases in the PURCHASED state are handled, so pending ones are skipped until a later
     * update. A purchase that is not yet acknowledged is acknowledged first, and the flag is set
     * only when that call returns OK; one already acknowledged sets the flag at once if it
     * includes the remove-ads product.
     */
    private void handlePurchase(Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
            {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                {
                    // Logs the acknowledgement response code and debug message under the tag
                    // result, at error level, whatever the outcome.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // Acknowledge a purchase.
            if (!purchase.isAcknowledged())
            {
                // Acknowledging uses the purchase token; Google Play refunds one-time purchases
                // that are never acknowledged.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            else
            {
                // Only the already-acknowledged branch checks the product id here.
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID))
                {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    /**
     * Runs every time the screen comes back into view, so the counts and the ad state are rebuilt
     * after returning from any other screen.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        refresh(StartActivity.this);
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        // The shared flag is set before the banner is requested.
        EUGeneralHelper.is_ad_closed=true;
        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }

    /**
     * The ad-free icon is shown only when the device is online, the user is a Google Play user and
     * ads are not purchased; every other combination hides it.
     */
    private void ShowHideAdFreeIcon()
    {
        boolean is_internet_available = EUGeneralClass.isOnline(StartActivity.this);
        if(is_internet_available)
        {
            if(FireBaseInitializeApp.IsGooglePlayUser())
            {
                if(!FireBaseInitializeApp.IsAdPurchased())
                {
                    img_ad_free.setVisibility(View.VISIBLE);
                }
                else
                {
                    img_ad_free.setVisibility(View.GONE);
                }
            }
            else
            {
                img_ad_free.setVisibility(View.GONE);
            }
        }
        else
        {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    private void LoadBannerRectangleAd()
    {
        // The banner goes into ad_layout, the same layout that HideViews hides.
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    private void HideViews()
    {
        AdNetworkClass.HideAdLayout((RelativeLayout) findViewById(R.id.ad_layout));
        // The view is looked up again before it is hidden.
        img_ad_free=(ImageView)findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /**
     * super.onBackPressed is not called, so the activity is not finished here; leaving the app is
     * handled by MyExitView or ExitDialog. The exit screen is used only when ads are not
     * purchased, the device is online and the user is a Google Play user.
     */
    @Override
    public void onBackPressed()
    {
        boolean is_ad_removed=FireBaseInitializeApp.IsAdPurchased();

        if(!is_ad_removed)
        {
            boolean is_internet_available = EUGeneralClass.isOnline(StartActivity.this);
            if(is_internet_available)
            {
                boolean is_google_user= FireBaseInitializeApp.IsGooglePlayUser();
                if(is_google_user)
                {
                    // is_ad_removed is always false on this path, because this branch is reached
                    // only when it is false.
                    MyExitView.OpenExitScreen(is_ad_removed, is_google_user, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                }
                else
                {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            }
            else
            {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        }
        else
        {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }
}
