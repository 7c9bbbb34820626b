/*
 * Builds an IMAGE skin for a background picture. The bar colour is fully transparent so the
 * picture shows through. The alpha, blur level and file path given to the constructor are copied
 * unchanged into the Skin. It is the only factory here that sets imagePrimaryAlpha,
 * imagePrimaryBlurry and imagePath; the other two leave them at 0 and null.
 */
package com.example.lichunyu.radio.bean.skin;

import android.graphics.Color;

import com.example.lichunyu.radio.R;

/** 带背景图片的皮肤 */
class ImageSkinFactory implements SkinFactory {

    /**
     * No range check is done here. On restore, SkinManager supplies 50 for alpha and 10 for blur
     * when nothing was saved.
     */
    private int imageAlpha;
    private int imageBlurry;
    private String imagePath;

    public ImageSkinFactory(int imageAlpha, int imageBlurry, String imagePath) {
        this.imageAlpha = imageAlpha;
        this.imageBlurry = imageBlurry;
        this.imagePath = imagePath;
    }

    private int getPrimaryColor() {
        return Color.parseColor("#00000000");
    }

    private int getTitleTextColor() {
        return Color.WHITE;
    }

    private int getContentTextColor() {
        return Color.parseColor("#99ffffff");
    }

    private int getListViewDevidLineColor() {
        return Color.parseColor("#0fd9e4eb");
    }

    private int getListViewTextColor() {
        // With only six hex digits, parseColor treats the value as fully opaque.
        return Color.parseColor("#f3f5fc");
    }

    private int getImagePrimaryColor() {
        return Color.TRANSPARENT;
    }

    private int getImagePrimaryAlpha() {
        return imageAlpha;
    }

    private int getImagePrimaryBlurry() {
        return imageBlurry;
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
        skin.setSkinType(Skin.SkinType.IMAGE);
        skin.setPrimaryColor(getPrimaryColor());
        skin.setTitleTextColor(getTitleTextColor());
        skin.setContentTextColor(getContentTextColor());
        skin.setListTextColor(getListViewTextColor());
        skin.setDevidColor(getListViewDevidLineColor());
        skin.setHomeFavortSelectImage(getFavortSelectImage());
        skin.setHomeFavortUnSelectImage(getFavortUnSelectImage());
        skin.setHomePlayImageColor(getHomePlayImageColor());
        skin.setImagePrimaryAlpha(getImagePrimaryAlpha());
        skin.setImagePrimaryBlurry(getImagePrimaryBlurry());
        skin.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        // The path is not checked here. SkinManager tests that the file exists only when restoring
        // at start-up.
        skin.setImagePath(imagePath);
        return skin;
    }

}
