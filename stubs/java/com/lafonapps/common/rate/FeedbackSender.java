/*
 * Stand-in for the maker's library class com.lafonapps.common.rate.FeedbackSender (not served):
 * opens the mail app on a feedback mail to the given address. The name is the one the code calls.
 */
package com.lafonapps.common.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackSender {

    public static void a(String address, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
