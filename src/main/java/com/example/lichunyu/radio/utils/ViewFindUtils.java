package com.example.lichunyu.radio.utils;

import android.view.View;

public class ViewFindUtils {

    /** The view with that id in root's hierarchy, cast to the type the caller wants. */
    public static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }
}
