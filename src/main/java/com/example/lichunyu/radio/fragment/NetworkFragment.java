/*
 * Gives CommonFragment the network radio list from the RadioManager singleton and returns true
 * from getHide, whose effect is decided in CommonFragment.
 */
package com.example.lichunyu.radio.fragment;

import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;

import java.util.List;

/**
 * @package com.example.lichunyu.radio.fragment
 */
public class NetworkFragment extends CommonFragment {

    @Override
    public List<Radio> getRadios() {
        return RadioManager.getInstance().getNetworkRadios();
    }

    @Override
    public boolean getHide() {
        return true;
    }
}
