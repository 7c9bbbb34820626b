package com.example.lichunyu.radio.bean.skin;

/**
 * Plain value holder with no checks. equals is not overridden, so two Skins match only when they
 * are the same instance.
 */
public class Skin {
    /**
     * 皮肤类型
     */
    private SkinType skinType;
    /**
     * Bar颜色
     */
    private int primaryColor;
    /**
     * Bar主题颜色
     */
    private int titleTextColor;
    /**
     * Bar非主题颜色
     */
    private int contentTextColor;
    /**
     * 背景
     */
    private int imagePrimaryColor;
    /**
     * 设置图片的透明度
     */
    private int imagePrimaryAlpha;
    /**
     * 设置图片的模糊度
     */
    private int imagePrimaryBlurry;
    /**
     * 列表文字颜色
     */
    private int listTextColor;
    /**
     * 列表分割线颜色
     */
    private int devidColor;
    /**
     * 红心没选中图片
     */
    private int homeFavortUnSelectImage;
    /**
     * 红心选中图片
     */
    private int homeFavortSelectImage;
    /**
     * 正在播放圆圈边颜色
     */
    private int homePlayImageColor;
    /**
     * 皮肤修改标记修改时间
     */
    private String updateTime;
    /**
     * 皮肤的图片路径
     */
    private String imagePath;

    /**
     * Leaves every int at 0 and both strings null until a factory fills them.
     */
    public Skin() {

    }


    /**
     * 皮肤类型（默认皮肤、纯色皮肤和自定义图片皮肤）
     */
    public enum SkinType {
        /**
         * SkinManager stores the codes 0, 1 and 2 in this order, but as literals. Reordering these
         * constants does not change the stored codes.
         */
        DEFAULT, COLOR, IMAGE
    }


    /**
     * 取得皮肤类型
     *
     * @return skin type
     * @see SkinType
     */
    public SkinType getSkinType() {
        return skinType;
    }

    /**
     * 设置皮肤类型
     *
     * @param skinType 皮肤类型
     */
    public void setSkinType(SkinType skinType) {
        this.skinType = skinType;
    }

    /**
     * 取得主体色
     *
     * @return primary color
     */
    public int getPrimaryColor() {
        // Colors here are packed ARGB ints as produced by android.graphics.Color.
        return primaryColor;
    }

    /**
     * 设置主体色
     *
     * @param primaryColor 主体色
     */
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * 取得标题色
     *
     * @return title Text color
     */
    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * 设置标题色
     *
     * @param titleTextColor 标题色
     */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * 取得内容色
     *
     * @return Content color
     */
    public int getContentTextColor() {
        return contentTextColor;
    }

    /**
     * 设置内容色
     *
     * @param contentTextColor 内容色
     */
    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    /**
     * 取得图片颜色
     *
     * @return image primary color
     */
    public int getImagePrimaryColor() {
        // None of the factories calls the setter, so skins built by them return 0 here.
        return imagePrimaryColor;
    }

    /**
     * 设置图片颜色
     *
     * @param imagePrimaryColor 图片颜色
     */
    public void setImagePrimaryColor(int imagePrimaryColor) {
        this.imagePrimaryColor = imagePrimaryColor;
    }

    /**
     * 取得图片的透明度
     */
    public int getImagePrimaryAlpha() {
        // Only ImageSkinFactory sets this, so other skins return 0. When nothing was saved,
        // SkinManager restores it as 50.
        return imagePrimaryAlpha;
    }

    /**
     * 设置图片的透明度
     */
    public void setImagePrimaryAlpha(int imagePrimaryAlpha) {
        this.imagePrimaryAlpha = imagePrimaryAlpha;
    }

    /**
     * Only ImageSkinFactory sets this, so other skins return 0. When nothing was saved,
     * SkinManager restores it as 10.
     */
    public int getImagePrimaryBlurry() {
        return imagePrimaryBlurry;
    }

    public void setImagePrimaryBlurry(int imagePrimaryBlurry) {
        this.imagePrimaryBlurry = imagePrimaryBlurry;
    }

    /**
     * 取得列表内容色
     *
     * @return list Text color
     */
    public int getListTextColor() {
        return listTextColor;
    }

    /**
     * 设置列表内容色
     *
     * @param listTextColor 列表内容色
     */
    public void setListTextColor(int listTextColor) {
        this.listTextColor = listTextColor;
    }

    /**
     * 取得列表分隔线颜色
     *
     * @return devid color
     */
    public int getDevidColor() {
        return devidColor;
    }

    /**
     * 设置列表分隔线颜色
     *
     * @param devidColor 列表分隔线颜色
     */
    public void setDevidColor(int devidColor) {
        this.devidColor = devidColor;
    }

    /**
     * 取得红心没选中图片
     *
     * @return favort unselect image
     */
    public int getHomeFavortUnSelectImage() {
        // Returns a drawable resource id, not a color.
        return homeFavortUnSelectImage;
    }

    /**
     * 设置红心没选中图片
     *
     * @param homeFavortUnSelectImage 红心没选中图片
     */
    public void setHomeFavortUnSelectImage(int homeFavortUnSelectImage) {
        this.homeFavortUnSelectImage = homeFavortUnSelectImage;
    }

    /**
     * 取得红心选中图片
     *
     * @return favort select image
     */
    public int getHomeFavortSelectImage() {
        // Returns a drawable resource id, not a color.
        return homeFavortSelectImage;
    }

    /**
     * 设置红心选中图片
     *
     * @param homeFavortSelectImage 红心选中图片
     */
    public void setHomeFavortSelectImage(int homeFavortSelectImage) {
        this.homeFavortSelectImage = homeFavortSelectImage;
    }

    /**
     * 取得正在播放圆圈边颜色
     *
     * @return home play image color
     */
    public int getHomePlayImageColor() {
        return homePlayImageColor;
    }

    /**
     * 设置正在播放圆圈边颜色
     *
     * @param homePlayImageColor 正在播放圆圈边颜色
     */
    public void setHomePlayImageColor(int homePlayImageColor) {
        this.homePlayImageColor = homePlayImageColor;
    }

    /**
     * 取得皮肤修改时间
     *
     * @return update time
     */
    public String getUpdateTime() {
        // Epoch milliseconds as a decimal string, stamped at build time. It is not refreshed when
        // the skin is applied.
        return updateTime;
    }

    /**
     * 设置皮肤修改时间
     *
     * @param updateTime 修改时间
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * 获得当前皮肤的图片路径
     */
    public String getImagePath() {
        // Null for DEFAULT and COLOR skins built by the factories.
        return imagePath;
    }


    /**
     * 设置皮肤背景图片路径
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


}
