/*
 * Shows the purchase screen for two one-time products and reacts to billing events. onCreate
 * builds the views, creates the BillingManager and registers a receiver for purchase-failure
 * broadcasts. Once onBillingClientSetupFinished is called, prices are queried through either the
 * product path or the SKU path; the responses post UI updates that set button text and cache each
 * price. Clicks set primeBtClick or noAdBtClick before a purchase starts, so the receiver knows
 * whether to show a failure dialog. onPurchasesUpdated records what was bought through
 * PrimeController.
 */
package com.dravinor.launcher.prime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.billingclient.api.i_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.t_2;
import com.dravinor.launcher.billing.BillingManager;
import com.dravinor.launcher.billing.PrimeController;
import com.dravinor.launcher.databinding.ActivityPrimeNewBinding;
import com.dravinor.launcher.util.AppUtil;

import java.util.ArrayList;

import prefs.PrefsHelper;
import app.net.DisplayUtils;

public class PrimeActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener, t_2,
        l_2,View.OnClickListener {

    // Task type used by AdBeanBase to update the shown prices
    public static final int TASK_PRICE_UPDATE = 0;
    ActivityPrimeNewBinding binding;
    private boolean primeBtClick;

    BillingManager mBillingManager;
    private boolean noAdBtClick;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity context, and a failed start
     * is silently ignored.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrimeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Buying is refused with a toast when AppUtil.isPrimeUser already reports prime, so no
        // second purchase flow starts.
        if(v == binding.buyBt) {
            if (AppUtil.isPrimeUser(PrimeActivity.this)) {
                Toast.makeText(PrimeActivity.this, com.dravinor.launcher.R.string.anime_purchased_tip, Toast.LENGTH_LONG).show();
            } else {
                // Set before the flow starts, so a later failure broadcast can be matched to this
                // button and cleared.
                primeBtClick = true;
                mBillingManager.initiatePurchaseFlow("anime_prime_all");
            }
        } else if(v == binding.watchBt) {
        } else if(v == binding.noAdBt) {
            if (AppUtil.isPrimeUser(PrimeActivity.this)) {
                Toast.makeText(PrimeActivity.this, com.dravinor.launcher.R.string.anime_purchased_tip, Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this);
                // Ad removal is also skipped when the default preferences already hold
                // is_remove_ad as true.
                if (sp.getBoolean("is_remove_ad", false)) {
                    Toast.makeText(PrimeActivity.this, "You had remove AD, Thanks!", Toast.LENGTH_LONG).show();
                } else {
                    noAdBtClick = true;
                    mBillingManager.initiatePurchaseFlow("anime_ad_free");
                }
            }
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, com.dravinor.launcher.R.layout.activity_prime_new);

        // Created before any click listener is attached, because onClick calls mBillingManager
        // without a null check.
        mBillingManager = new BillingManager(this, this);

        DisplayUtils.applyWindowStyle(getWindow());
        DisplayUtils.applyWindowFlags(getWindow());

        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        binding.noAdBt.setOnClickListener(this);
        binding.buyBt.setOnClickListener(this);
        binding.watchBt.setOnClickListener(this);

        // A price cached by an earlier query is shown at once. An empty string means nothing was
        // saved, so the layout's own text stays.
        String noAdPrice = PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).getString("remove_ad_price", "");
        if (!TextUtils.isEmpty(noAdPrice)) {
            binding.noAdBt.setText(noAdPrice);
        }
        String primePrice = PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).getString("one_time_price", "");
        if (!TextUtils.isEmpty(primePrice)) {
            binding.buyBt.setText(primePrice);
        }

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the button whose flag is set shows the fail dialog, and that flag is reset,
                // so one purchase attempt gives at most one dialog. A broadcast with neither flag
                // set shows nothing, and noAdBtClick is checked first.
                if (mBillingManager != null) {
                    if(noAdBtClick) {
                        noAdBtClick = false;
                        PrimeController.showFailDialog(PrimeActivity.this);
                    } else if(primeBtClick) {
                        primeBtClick = false;
                        PrimeController.showFailDialog(PrimeActivity.this);
                    }
                    intent.getIntExtra("fail_code", -1);
                }
            }
        };
        // The action is the class name followed by a fixed suffix, so only a sender that builds
        // the same string reaches this receiver.
        String action = getClass().getName()+"com.dravinor.launcher.SEND_PURCHASE_FAIL_INTENT";
        // From API 33 the flagged overload is available, and RECEIVER_NOT_EXPORTED limits delivery
        // to this app's own broadcasts.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter(action));
        }
    }

    @Override
    public final void onBillingClientSetupFinished() {
        // One-time products and the yearly subscription go in separate lists because the SKU path
        // queries each list with its own type string.
        if(mBillingManager != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add("anime_prime_all");
            list.add("anime_ad_free");
            ArrayList<String> list2 = new ArrayList<>();
            list2.add("pie_launcher_subscription_yearly");
            // With product details supported, both lists go in one call; otherwise two calls are
            // made, and in both cases this activity receives the responses.
            if (mBillingManager.areProductsDetailsSupported()) {
                mBillingManager.queryProductDetailsAsync(list, list2, this);
            } else {
                mBillingManager.querySkuDetailsAsync("inapp", list, this);
                mBillingManager.querySkuDetailsAsync("subs", list2, this);
            }
        }
    }

    @Override
    public final void onProductDetailsResponse(@NonNull i_2 billingResult, @NonNull ArrayList list) {
        // Responses are ignored unless billingResult.b() is 0. Null entries are skipped, and each
        // remaining item is posted as its own AdBeanBase task so views change on the main thread.
        if (billingResult.b() == 0) {
            for (int i = 0; i < list.size(); i++) {
                k_2 skuDetails = (k_2) list.get(i);
                if (skuDetails != null) {
                    runOnUiThread(new AdBeanBase(this, skuDetails, TASK_PRICE_UPDATE));
                }
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered, for
            // example when onCreate stopped before registerReceiver.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onSkuDetailsResponse(i_2 billingResult, ArrayList skuDetailsList) {
        // Unlike the product path, this one checks for a null or empty list. Each item gets its
        // own posted Runnable that captures that item as sku.
        if (billingResult.b() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
            for (int i = 0; i < skuDetailsList.size(); i++) {
                r_2 skuDetails = (r_2) skuDetailsList.get(i);
                final r_2 sku = skuDetails;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Mirrors AdBeanBase task 0 for r_2 items: sku.b() picks the button and
                        // preference key, and sku.a() is written unchanged to both.
                        if (sku != null) {
                            if (TextUtils.equals("anime_prime_all", sku.b())) {
                                binding.buyBt.setText(sku.a());
                                PrefsHelper.getInstance(PrimeActivity.this).putString(PrefsHelper.getDefaultPrefsName(PrimeActivity.this), "one_time_price", sku.a());
                            } else if (TextUtils.equals("anime_ad_free", sku.b())) {
                                binding.noAdBt.setText(sku.a());
                                PrefsHelper.getInstance(PrimeActivity.this).putString(PrefsHelper.getDefaultPrefsName(PrimeActivity.this), "remove_ad_price", sku.a());
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(ArrayList list) {
        // subscribe stays false when list is null, so no toast is shown and the saved subscription
        // state is left unchanged.
        boolean subscribe = false;
        if (list != null) {
            boolean subscribed = false;
            for (int i = 0; i < list.size(); i++) {
                m_2 purchase = (m_2) list.get(i);
                // Each purchase is tested with contains on purchase.b(), and the first matching
                // branch wins, so an item matching the yearly name is never also recorded as
                // purchased or ad-free.
                if (purchase.b().contains("pie_launcher_subscription_yearly")) {
                    subscribed = true;
                } else if (purchase.b().contains("anime_prime_all")) {
                    subscribed = true;
                    PrimeController.setPruchased(PrimeActivity.this);
                } else if (purchase.b().contains("anime_ad_free")) {
                    PrimeController.setRemoveAd(PrimeActivity.this);
                }
            }
            // Called once after the loop with the combined result, so a non-null list holding
            // neither the yearly nor the prime item stores false, even if it holds anime_ad_free.
            PrimeController.setSubscribed(PrimeActivity.this, subscribed);
            subscribe = subscribed;
        }
        // The purchased toast appears only for prime or yearly items, never for ad removal alone.
        if (subscribe) {
            Toast.makeText(PrimeActivity.this, com.dravinor.launcher.R.string.anime_purchased_tip, Toast.LENGTH_LONG).show();
        }
    }
}
