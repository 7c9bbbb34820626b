/*
 * Favourite station list built on the shared base, showing the top banner that opens the
 * most-often screen.
 */
package com.example.lichunyu.radio.fragment;

import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;

import java.util.List;

public class FavoriteFragment extends CommonFragment {
    @Override
    public List<Radio> getRadios() {
        return RadioManager.getInstance().getFavoriteRadios();
    }

    @Override
    public boolean getHide() {
        return false;
    }
}
