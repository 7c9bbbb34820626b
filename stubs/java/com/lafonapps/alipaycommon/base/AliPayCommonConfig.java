/*
 * Stand-in for the maker's billing library class com.lafonapps.alipaycommon.base.AliPayCommonConfig
 * (not served; the payment service is not rebuilt). Nothing is ever bought here: the purchase is
 * always required and every purchase reports failure. The names are the ones the code calls.
 */
package com.lafonapps.alipaycommon.base;

import android.app.Activity;
import android.content.Context;

public class AliPayCommonConfig {

    public static AliPayCommonConfig a = new AliPayCommonConfig();

    /** Application keys of the payment service. */
    public static String b, c;

    /** The price of the lifetime purchase. */
    public double i;

    private String appId, privateKey;

    /** Sets the payment service's application id and key. */
    public void a(String appId, String privateKey) {
        this.appId = appId;
        this.privateKey = privateKey;
    }

    /** Whether a purchase is still required: always, as nothing is bought here. */
    public boolean a(Context context) {
        return true;
    }

    /** Buys a product: the payment service can't be reached, so it fails. */
    public void a(String productId, Activity activity, PayCallBack callBack) {
        callBack.payFailure("payment service unavailable");
    }
}
