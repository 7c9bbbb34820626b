/*
 * Static banner layout and reward manager shared by the app's fragments.
 */
package com.example.lichunyu.radio;

import android.widget.LinearLayout;

import com.lafonapps.common.retention.RewardManager;

public class CommonRadio {
    public static LinearLayout bannerLayout;

    public static RewardManager rewardManager;
}
