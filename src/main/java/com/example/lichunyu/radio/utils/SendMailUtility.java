package com.example.lichunyu.radio.utils;

import android.content.Context;

import com.lafonapps.common.preferences.CommonConfig;
import com.lafonapps.common.rate.FeedbackSender;

/**
 * 建议与反馈: a feedback mail to the configured address, through the device's mail app.
 */
public class SendMailUtility {

    private final Context context;

    private SendMailUtility(Context context) {
        this.context = context;
    }

    public static SendMailUtility getInstance(Context context) {
        return new SendMailUtility(context);
    }

    public void sendEmail() {
        FeedbackSender.a(CommonConfig.a.X, context);
    }
}
