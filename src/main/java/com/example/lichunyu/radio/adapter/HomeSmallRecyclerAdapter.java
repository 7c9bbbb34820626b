/*
 * Shows a compact list of radio names with all colors supplied by the caller. Only the first row
 * shows a static bars image, tinted with the current color. setColor changes that tint and rebinds
 * only the first row, while setImageColor replaces all three colors and rebinds every row. Each
 * new view holder forces its item layout height to 90 and stores those params in a field that
 * every bind applies.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.Radio;

import java.util.List;

/**
 * 首页 下面小列表的adapter
 */

public class HomeSmallRecyclerAdapter extends RecyclerView.Adapter<HomeSmallRecyclerAdapter.ItemViewHolder> {

    private Context context;
    private List<Radio> radioList;
    /**
     * Used only as the tint of the image in the first row.
     */
    private int color;//第一个显示的播放动图的颜色
    private int textColor;
    private int devidLineColor;
    /**
     * Set by each ItemViewHolder constructor, so it always holds the params of the most recently
     * created holder; onCreateViewHolder runs before any bind, so it is set by then.
     */
    private LinearLayout.LayoutParams layoutParams;

    public HomeSmallRecyclerAdapter(Context context, List<Radio> list, int color, int textColor, int devidLineColor){
        this.context = context;
        radioList = list;
        this.color = color;
        this.textColor = textColor;
        this.devidLineColor = devidLineColor;
    }

    @Override
    public int getItemCount() {
        // The list is not null-checked, so a null list fails as soon as the count is asked for.
        return radioList.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        final Radio radio = radioList.get(position);

        itemViewHolder.devidLine.setBackgroundColor(devidLineColor);
        // TextView.setTextSize(float) interprets the value in scaled pixels.
        itemViewHolder.radio_name.setTextSize(12);
        itemViewHolder.radio_name.setTextColor(textColor);
        itemViewHolder.itemLayout.setLayoutParams(layoutParams);
        //电台名称
        if (radio != null){
            itemViewHolder.radio_name.setText(radio.getName());
            //如果是第一个条目，动图显示
            if (position == 0){
                itemViewHolder.animImage.setVisibility(View.VISIBLE);
                // The static image is reloaded on each bind and then tinted, so a color change
                // shows after a rebind of row 0.
                itemViewHolder.animImage.setImageResource(R.drawable.yinlv_one);
                Drawable drawable = itemViewHolder.animImage.getDrawable();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                itemViewHolder.animImage.setImageDrawable(drawable);
            }else {
                itemViewHolder.animImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.radio_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView radio_name;
        LinearLayout itemLayout;
        ImageView animImage;
        View devidLine;

        ItemViewHolder(View itemView) {
            super(itemView);
            radio_name = itemView.findViewById(R.id.radioName);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            // LayoutParams height is in pixels. This mutates the inflated item's own params object
            // before it is shared through the field.
            layoutParams.height = 90;
            animImage = itemView.findViewById(R.id.animImage);
            devidLine = itemView.findViewById(R.id.devidLine);
        }
    }
    //动图改颜色
    public void setColor(int color){
        this.color = color;
        // Only row 0 shows the tinted image, so only that row is rebound.
        notifyItemChanged(0);
    }

    public void setImageColor(int color, int textColor, int devidLineColor){
        this.color = color;
        this.textColor = textColor;
        this.devidLineColor = devidLineColor;
        // All three colors apply to every row, so the whole list is rebound.
        notifyDataSetChanged();
    }
}
