package com.example.lichunyu.radio.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of the station lists.
 */
public class RadioLinearLayoutManager extends LinearLayoutManager {

    public RadioLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
