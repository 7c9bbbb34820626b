/*
 * Supplies ListView rows for a list of Radio_data, each showing the station name and its time
 * followed by a string resource. Rows are reused through a view holder kept in the row's tag, so
 * the two TextView lookups happen only once per inflated row.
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

//收听历史适配类
public class HistoryListAdapter extends ArrayAdapter {
	private int layoutResId; 
	/**
	 * The same list object handed to super, so its size matches the adapter's count and can bound
	 * getRadio.
	 */
	private List<Radio_data> radios; 
 
	public HistoryListAdapter(Context context, int layoutResourceId, List objects) {
		super(context, layoutResourceId, objects);
		layoutResId = layoutResourceId;
		radios = objects;
	}
 
	/**
	 * Returns null for a position outside 0..size-1 instead of throwing, and getItem routes
	 * through it, so callers of either get null for bad positions.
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
 
	static class HisViewHolder {
		TextView nameView;
		TextView timeView;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HisViewHolder hisholder = null;
		View view = convertView;
 
		// Fetched before the recycling branch because both the new-row and reused-row paths fill
		// the holder from it.
		Radio_data radio=getRadio(position);
		// A null convertView means a fresh row: inflate it, look up both TextViews once and store
		// them in the tag. Otherwise the holder saved on the recycled row is reused.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
 
			view = inflater.inflate(layoutResId, null);
 
			hisholder = new HisViewHolder();
			hisholder.nameView = (TextView) view.findViewById(R.id.radio_name);
			hisholder.timeView = (TextView) view.findViewById(R.id.radio_time);
			view.setTag(hisholder);
		} else {
			hisholder=(HisViewHolder)view.getTag();
		}
 
		if (radio != null) {
			hisholder.nameView.setText(radio.getName());
			// The time is followed by a space and the shouting string, so a time of "10:30" shows
			// as "10:30 " plus that resource text.
			hisholder.timeView.setText(radio.getTime()+" "+getContext().getString(R.string.shouting));
		}
 
		return view;
	}
}
