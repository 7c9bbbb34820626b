/*
 * Country station list built on the shared base: stations come from RadioManager's country list
 * and the top banner stays hidden.
 */
package com.example.lichunyu.radio.fragment;

import android.app.Activity;

import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;

import java.util.List;

public class CountryFragment extends CommonFragment {
	private Activity activity ;
	@Override
	public List<Radio> getRadios() {
		return RadioManager.getInstance().getCountryRadios();
	}

	@Override
	public boolean getHide() {
		return true;
	}

}
