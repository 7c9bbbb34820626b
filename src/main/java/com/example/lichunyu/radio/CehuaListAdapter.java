/*
 * Binds a list of strings to rows inflated from one layout and reuses row views through a holder
 * kept in each view's tag. The mode passed to the constructor decides whether the round red image
 * is touched. In mode 0 only row 8 shows it. In mode 1, the province list built by
 * ClassifyFragment, its visibility is left as the layout or a recycled row had it.
 */
package com.example.lichunyu.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lixiangdong.listenfmradio.R;

import java.util.List;

public class CehuaListAdapter extends ArrayAdapter {
    private int resourceId;
    /**
     * This is the same list the superclass holds; here it is used only for the bounds check in
     * getStringItem.
     */
    private List<String> radios;

    class ViewHolder {
        TextView radioNameText;
        ImageView roundRedImage;
    }

    private int mode = 0;// 0 为电台 1 为侧滑的城市列表

    public CehuaListAdapter(Context context, int textViewResourceId,
                            List<String> objects, int mode) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        radios = objects;
        this.mode = mode;

    }

    /**
     * Returns null instead of throwing for an index outside 0..size-1, for example -1 or size, and
     * getView then skips binding that row.
     */
    public String getStringItem(int position) {
        String radio = null;
        if (position >= 0 && position < radios.size()) {
            radio = (String) super.getItem(position);
        }
        return radio;
    }

    @Override
    public Object getItem(int position) {
        return getStringItem(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String radio = getStringItem(position);
        View view;
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // resolved against the ListView.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);

            viewHolder = new ViewHolder();
            viewHolder.radioNameText = (TextView) view
                    .findViewById(R.id.radio_name);

            viewHolder.roundRedImage = (ImageView) view
                    .findViewById(R.id.round_red);

            // Caching the two children lets a recycled row skip findViewById.
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (radio != null) {
            viewHolder.radioNameText.setText(radio);
            if (mode == 0) {// 为电台列表
                // Row 8 is the only row whose red image becomes visible. Every other row hides it,
                // which also resets a recycled view that had shown it.
                if (position == 8) {
                    viewHolder.roundRedImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.roundRedImage.setVisibility(View.GONE);
                }
            }

        }
        return view;
    }
}
