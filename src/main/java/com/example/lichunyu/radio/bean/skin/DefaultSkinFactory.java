/*
 * Builds the DEFAULT skin from fixed colours and drawables and takes no input, so two builds
 * differ only in their update time. SkinManager uses it at start-up for saved type 0, for an image
 * skin whose file is gone, and through getDefaultSkin.
 */
package com.example.lichunyu.radio.bean.skin;

import android.graphics.Color;

import com.example.lichunyu.radio.R;

/** 默认皮肤 */
class DefaultSkinFactory implements SkinFactory {

    private int getPrimaryColor() {
        return Color.parseColor("#ff1e2d79");
    }

    private int getTitleTextColor() {
        return Color.parseColor("#ff49a3f9");
    }

    private int getContentTextColor() {
        return Color.parseColor("#ff7b8be5");
    }

    private int getListViewDevidLineColor() {
        return Color.parseColor("#0fd9e4eb");
    }

    private int getListViewTextColor() {
        return Color.parseColor("#fff3f5fc");
    }

    private int getImagePrimaryColor() {
        return Color.TRANSPARENT;
    }


    private int getHomePlayImageColor() {
        // Gives the same kind of int as parseColor: argb packs alpha 255 and the three channel
        // bytes into one opaque colour value.
        return Color.argb(255, 0x5f, 0x69, 0xfa);
    }


    private int getFavortUnSelectImage() {
        return R.drawable.home_icon_collection;
    }


    private int getFavortSelectImage() {
        return R.drawable.ic_collection_selected;
    }


    public Skin build() {
        Skin skin = new Skin();
        // SkinManager saves this type as 0, which selects this factory again on the next start.
        skin.setSkinType(Skin.SkinType.DEFAULT);
        skin.setPrimaryColor(getPrimaryColor());
        skin.setTitleTextColor(getTitleTextColor());
        skin.setContentTextColor(getContentTextColor());
        skin.setListTextColor(getListViewTextColor());
        skin.setDevidColor(getListViewDevidLineColor());
        skin.setHomeFavortSelectImage(getFavortSelectImage());
        skin.setHomeFavortUnSelectImage(getFavortUnSelectImage());
        skin.setHomePlayImageColor(getHomePlayImageColor());
        skin.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        return skin;
    }
}
