/*
 * Supplies one-line ListView rows that show only each Radio_data's name, reusing recycled rows
 * through a holder stored in the row's tag.
 */
package com.example.lichunyu.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lixiangdong.listenfmradio.R;

import java.util.List;

//主页电台适配类
public class HomeListAdapter extends ArrayAdapter {
	private int layoutResId;
	/**
	 * The same list object given to super; only its size is read, to bound positions in getRadio.
	 */
	private List<Radio_data> radios;
	private Context context;

	public HomeListAdapter(Context context, int layoutResourceId, List objects) {
		super(context, layoutResourceId, objects);
		this.context=context;
		layoutResId = layoutResourceId;
		radios = objects;
	}
 
	/**
	 * Out-of-range positions give null rather than an exception, and getItem delegates here, so
	 * both share that rule.
	 */
	public Radio_data getRadio(int position) {
		if (position >= 0 && position < radios.size()) {
			return (Radio_data) super.getItem(position);
		} else {
			return null;
		}
	}
 
	@Override
	public Object getItem(int position) {
		return getRadio(position);
	}
 
	static class ViewHolder {
		TextView nameView;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
 
		Radio_data radio=getRadio(position);
		// First use of a row inflates it and caches the name TextView in the tag; recycled rows
		// read the cached holder back instead of searching the view tree again.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
 
			view = inflater.inflate(layoutResId, null);
 
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.radio_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
 
		// A null radio only happens for an out-of-range position, and then the row is returned
		// without new text.
		if (radio != null) {
			holder.nameView.setText(radio.getName());
		}
		

		return view;
	}
}
