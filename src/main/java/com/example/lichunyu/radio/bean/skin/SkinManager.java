/*
 * Holds the app-wide current Skin as an eagerly created singleton, restores it from saved
 * preferences when the class is first used, and notifies registered SkinChanger listeners when it
 * is replaced. The get*Skin methods build a skin through the matching factory and save its
 * settings, but they do not apply it. The caller passes the result to changeToSkin, which swaps
 * currentSkin and fires the listeners. It also keeps rendered background bitmaps and the toolbar
 * height for other screens, recycling each old bitmap when a new one is set.
 */
package com.example.lichunyu.radio.bean.skin;

import android.graphics.Bitmap;

import com.example.lichunyu.radio.utils.FileUtils;
import com.lafonapps.common.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

/** 皮肤管理 */
public class SkinManager {

    /**
     * Created during class initialisation, so the preference reads in the constructor run the
     * first time SkinManager is touched.
     */
    private static final SkinManager SKIN_MANAGER = new SkinManager();
    private Skin currentSkin;

    /**
     * Listeners are notified in registration order, and the list holds each listener once.
     */
    private List<SkinChanger> skinChangers = new ArrayList<>();


    private Bitmap bgBitmap;
    private Bitmap topBitmap;
    private Bitmap leftBitmap;

    private Bitmap homeTopBitmap;
    private Bitmap homeBottomBitmap;

    private Bitmap fragmentTopBitmap;

    /**
     * 图片皮肤的图片路径
     */
    private String imagePath = "";

    private int toolbarHeight = 0;

    public void setCurrentSkin() {
    }

    private SkinManager() {
        if (currentSkin == null) {
            // Saved type codes follow the factories: 0 is default, 1 is colour and 2 is image. Any
            // other value leaves currentSkin null here and is handled below.
            int skinType = (int) Preferences.getInstance().getValue("currentSkin", 0);
            imagePath = (String) Preferences.getInstance().getValue("skinImagePath", "");
            switch (skinType) {
                case 0:    //默认皮肤
                    currentSkin = new DefaultSkinFactory().build();
                    break;
                case 1: {    //普通颜色皮肤
                    int color = (int) Preferences.getInstance().getValue("skinColor", 0);
                    // A saved colour of 0 means none was saved. In that case the default skin is
                    // used, and getDefaultSkin also resets the saved type to 0.
                    if (color != 0)
                        currentSkin = new ColorSkinFactory(color).build();
                    else
                        currentSkin = getDefaultSkin();
                    break;
                }
                case 2:    //带背景图片的皮肤
                    // If the picture file is gone, the default skin is built directly, so the
                    // saved type and path stay as they were.
                    if (FileUtils.fileIsExists(imagePath)) {
                        int imageAlpha = (int) Preferences.getInstance().getValue("skinImageAlpha", 50);
                        int imageBlurry = (int) Preferences.getInstance().getValue("skinImageBlurry", 10);
                        currentSkin = new ImageSkinFactory(imageAlpha, imageBlurry, imagePath).build();
                    } else {
                        currentSkin = new DefaultSkinFactory().build();
                    }
                    break;
                default:
                    break;
            }
        }
        // Catches unknown saved types, e.g. a stored 5, which get the default skin and have the
        // saved type rewritten to 0.
        if (currentSkin == null) {
            currentSkin = getDefaultSkin();
        }
    }

    public static SkinManager getInstance() {
        return SKIN_MANAGER;
    }

    /**
     * 获得默认皮肤
     */
    public Skin getDefaultSkin() {
        Skin skin = new DefaultSkinFactory().build();
        Preferences.getInstance().putValue("currentSkin", 0);
        return skin;
    }


    /**
     * 获得普通颜色皮肤
     */
    public Skin getColorSkin(int color) {
        Skin skin = new ColorSkinFactory(color).build();
        // Only the preferences change here. currentSkin and the listeners are untouched until
        // changeToSkin is called with the result.
        Preferences.getInstance().putValue("currentSkin", 1);
        Preferences.getInstance().putValue("skinColor", color);
        return skin;
    }

    /**
     * 获得带背景图片的皮肤
     */
    public Skin getImageSkin(int imageAlpha, int imageBlurry, String imagePath) {
        // Unlike the skin itself, the path returned by getImagePath changes immediately, before
        // changeToSkin is called.
        this.imagePath = imagePath;
        Skin skin = new ImageSkinFactory(imageAlpha, imageBlurry, imagePath).build();
        Preferences.getInstance().putValue("currentSkin", 2);
        Preferences.getInstance().putValue("skinImageAlpha", imageAlpha);
        Preferences.getInstance().putValue("skinImageBlurry", imageBlurry);
        Preferences.getInstance().putValue("skinImagePath", imagePath);
        return skin;
    }


    /**
     * 获得当前皮肤
     */
    public Skin getCurrentSkin() {
        return currentSkin;
    }


    /**
     * 改变皮肤
     */
    public void changeToSkin(Skin skin) {
        if (skin == null)
            return;
        // Skin does not override equals, so this skips only the very same instance. A freshly
        // built skin with identical values still replaces it and triggers notification.
        if (skin.equals(currentSkin))
            return;
        currentSkin = skin;
        callListener();
    }

    /**
     * 添加皮肤变换监听
     *
     * @param skinChanger 皮肤变换实现类
     */
    public void registSkinChanger(SkinChanger skinChanger) {
        if (!skinChangers.contains(skinChanger)) {
            skinChangers.add(skinChanger);
        }
    }

    /**
     * 移除皮肤变换监听
     *
     * @param skinChanger 皮肤变换实现类
     */
    public void unregistSkinChanger(SkinChanger skinChanger) {
        skinChangers.remove(skinChanger);
    }


    /**
     * 皮肤变换监听
     */
    public interface SkinChanger {

        /**
         * 当当前皮肤变化时执行的动作
         *
         * @param skin 当前皮肤
         */
        void onSkinChanged(Skin skin);
    }


    /**
     * 执行皮肤变换
     */
    private void callListener() {
        // Listeners are called over a copy so that one may register or unregister during
        // onSkinChanged without disturbing the loop.
        List<SkinChanger> tmp = new ArrayList<>();
        for (int i = 0; i < skinChangers.size(); i++)
            tmp.add(skinChangers.get(i));

        for (SkinChanger listener : tmp)
            listener.onSkinChanged(currentSkin);
    }

    public Bitmap getDrawable() {
        return bgBitmap;
    }


    public Bitmap getHomeTopDrawable() {
        return homeTopBitmap;
    }

    public Bitmap getHomeBottomDrawable() {
        return homeBottomBitmap;
    }


    public Bitmap getFragmentTopBitmap() {
        return fragmentTopBitmap;
    }

    /**
     * 获得标题栏背景图片
     */
    public Bitmap getTopBitmap() {
        return topBitmap;
    }

    /**
     * 获得左侧背景图片
     */
    public Bitmap getLeftDrawable() {
        return leftBitmap;
    }

    public int getToolbarHeight() {
        return toolbarHeight;
    }


    public void setFragmentTopBitmap(Bitmap fragmentTopBitmap) {
        // The previous bitmap is recycled before it is dropped, so callers must not keep drawing
        // it after handing in a replacement. The same holds for every set*Bitmap method below.
        if (this.fragmentTopBitmap != null && !this.fragmentTopBitmap.isRecycled()) {
            this.fragmentTopBitmap.recycle();
        }
        this.fragmentTopBitmap = fragmentTopBitmap;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        if (this.bgBitmap != null && !this.bgBitmap.isRecycled()) {
            this.bgBitmap.recycle();
        }
        this.bgBitmap = bgBitmap;
    }




    public void setTopBitmap(Bitmap bitmap) {
        if (this.topBitmap != null && !this.topBitmap.isRecycled()) {
            this.topBitmap.recycle();
        }
        this.topBitmap = bitmap;
    }

    public void setLeftBitmap(Bitmap bitmap) {
        if (this.leftBitmap != null && !this.leftBitmap.isRecycled()) {
            this.leftBitmap.recycle();
        }
        this.leftBitmap = bitmap;
    }

    public void setHomeTopBitmap(Bitmap bitmap) {
        if (this.homeTopBitmap != null && !this.homeTopBitmap.isRecycled()) {
            this.homeTopBitmap.recycle();
        }
        this.homeTopBitmap = bitmap;
    }

    public void setHomeBottomBitmap(Bitmap bitmap) {
        if (this.homeBottomBitmap != null && !this.homeBottomBitmap.isRecycled()) {
            this.homeBottomBitmap.recycle();
        }
        this.homeBottomBitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setToolbarHeight(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }
}
