package com.example.lichunyu.radio.bean.skin;

/** 皮肤生成工厂 */
public interface SkinFactory {

    /**
     * 生成皮肤
     */
    Skin build();

}
