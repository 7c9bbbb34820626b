/*
 * Builds a Skin of type COLOR whose bar colour is the colour passed to the constructor. Every
 * other colour and both favourite icons are fixed values shared with ImageSkinFactory. Each
 * private getter feeds one setter in build, which also stamps the current time.
 */
package com.example.lichunyu.radio.bean.skin;

import android.graphics.Color;

import com.example.lichunyu.radio.R;

/** 普通颜色皮肤 */
class ColorSkinFactory implements SkinFactory {

    /**
     * Stored as an ARGB int. When restoring from preferences, SkinManager builds this factory only
     * if the saved colour is non-zero.
     */
    private int color;

    public ColorSkinFactory(int color) {
        this.color = color;
    }

    private int getPrimaryColor() {
        return color;
    }

    private int getTitleTextColor() {
        return Color.WHITE;
    }

    private int getContentTextColor() {
        return Color.parseColor("#99ffffff");
    }

    private int getListViewDevidLineColor() {
        return Color.parseColor("#0D010101");
    }

    private int getListViewTextColor() {
        return Color.parseColor("#8A010101");
    }

    private int getImagePrimaryColor() {
        return Color.TRANSPARENT;
    }


    private int getHomePlayImageColor() {
        return Color.parseColor("#ffffffff");
    }


    private int getFavortUnSelectImage() {
        return R.drawable.three_icon_un_select_collection;
    }


    private int getFavortSelectImage() {
        return R.drawable.three_icon_collection_selected;
    }


    public Skin build() {
        Skin skin = new Skin();
        skin.setSkinType(Skin.SkinType.COLOR);
        skin.setPrimaryColor(getPrimaryColor());
        skin.setTitleTextColor(getTitleTextColor());
        skin.setContentTextColor(getContentTextColor());
        skin.setListTextColor(getListViewTextColor());
        skin.setDevidColor(getListViewDevidLineColor());
        skin.setHomeFavortSelectImage(getFavortSelectImage());
        skin.setHomeFavortUnSelectImage(getFavortUnSelectImage());
        skin.setHomePlayImageColor(getHomePlayImageColor());
        // The update time is the epoch milliseconds as a decimal string, so two skins built at
        // different moments differ in this field.
        skin.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        return skin;
    }
}
