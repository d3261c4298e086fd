/*
 * Purchase listener that reacts only to the billing result; every other SDK hook is empty. Result
 * codes 102 and 104 start TaskLauncher.payResult with the stored activity, product id, name, price
 * and Transformer, so the follow-up work happens there. Any other code shows a failure toast and
 * nothing else. drmContent is not read.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Transformer;

final class PurchaseResultListener implements OnPurchaseListener {
    private Activity activity;
    private String productId;
    private String productName;
    private String productPrice;
    /**
     * Not called here; it is forwarded to payResult.
     */
    private Transformer callback;

    PurchaseResultListener(Activity activity, String productId, String productName, String productPrice, Transformer callback) {
        this.activity = activity;
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.callback = callback;
    }

    @Override
    public final void onAfterApply() {
    }

    @Override
    public final void onAfterDownload() {
    }

    @Override
    public final void onBeforeApply() {
    }

    @Override
    public final void onBeforeDownload()  {
    }

    @Override
    public final void onBillingFinish(int resultCode, HashMap drmContent) {
        // 102、104 视为支付成功
        if (resultCode == 102 || resultCode == 104) {
            // A new TaskLauncher is created for each successful result.
            new TaskLauncher().payResult(activity, productId, productName, productPrice, callback);
        } else {
            AppUtils.showToast("支付失败", true);
        }
    }

    @Override
    public final void onInitFinish(int resultCode)  {
    }

    @Override
    public final void onQueryFinish(int resultCode, HashMap drmContent) {
    }
}
