/*
 * Runs one of two UI updates chosen by taskType, casting activity and payload to the types that
 * task expects. Task 0 takes a k_2 from PrimeActivity's product query and writes its price to the
 * matching button and to preferences. Any other value hands an ArrayList to
 * ChangeIconSelectActivity.loadIconData. PrimeActivity posts instances through runOnUiThread, so
 * in that use run touches views on the main thread.
 */
package com.dravinor.launcher.prime;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.k_2;
import com.welrovan.editlib.ChangeIconSelectActivity;

import java.util.ArrayList;

import prefs.PrefsHelper;

public final class AdBeanBase implements Runnable {

    public final int taskType;
    public final AppCompatActivity activity;
    public final Object payload;

    @Override // java.lang.Runnable
    public final void run() {
        // Nothing checks the types first, so an activity or payload that does not match the chosen
        // taskType throws ClassCastException at the cast.
        switch (this.taskType) {
            case 0:
                PrimeActivity primeActivity = (PrimeActivity) this.activity;
                k_2 sku = (k_2) this.payload;
                int i = PrimeActivity.TASK_PRICE_UPDATE;
                if (TextUtils.equals("anime_prime_all", sku.b())) {
                    if (sku.a() != null) {
                        String price = sku.a().a();
                        primeActivity.binding.buyBt.setText(price);
                        PrefsHelper.getInstance(primeActivity).putString(PrefsHelper.getDefaultPrefsName(primeActivity), "one_time_price", price);
                    }
                } else if (TextUtils.equals("anime_ad_free", sku.b()) && sku.a() != null) {
                    String price = sku.a().a();
                    primeActivity.binding.noAdBt.setText(price);
                    PrefsHelper.getInstance(primeActivity).putString(PrefsHelper.getDefaultPrefsName(primeActivity), "remove_ad_price", price);
                }
                return;
            default:
                ChangeIconSelectActivity.loadIconData((ChangeIconSelectActivity) this.activity, (ArrayList) this.payload);
                return;
        }
    }


    public AdBeanBase(AppCompatActivity appCompatActivity, Object obj, int i) {
        this.taskType = i;
        this.activity = appCompatActivity;
        this.payload = obj;
    }
}
