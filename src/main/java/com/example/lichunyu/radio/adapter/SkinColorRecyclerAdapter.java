/*
 * Shows a grid of square color swatches followed by one extra item with a fixed icon, each sized
 * to a fifth of the screen width. selectColor decides which swatch shows the check mark. It starts
 * as the current skin's primary color when the skin type is COLOR, and as 0 otherwise. The extra
 * item shows the check only when selectColor is nonzero and no swatch bound so far has matched it,
 * which the defaultColor flag records during binding. A click reports the position first; a swatch
 * click then also selects that color and rebinds.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;

import java.util.List;

public class SkinColorRecyclerAdapter extends RecyclerView.Adapter<SkinColorRecyclerAdapter.ItemViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * 0 means nothing selected, so the extra item hides its check mark.
     */
    private int selectColor = 0;
    /**
     * Set to true when a swatch matching selectColor is bound; only setSelectColor turns it back
     * to false.
     */
    private boolean defaultColor = false;
    private SkinManager skinManager = SkinManager.getInstance();
    private Context context;
    private List<Integer> colorList;
    /**
     * Screen width in pixels, read once, from which every item's square size is derived.
     */
    private int width;

    public SkinColorRecyclerAdapter(Context context, List<Integer> colorList) {
        this.context = context;
        this.colorList = colorList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        if (skinManager.getCurrentSkin().getSkinType() == Skin.SkinType.COLOR) {
            selectColor = skinManager.getCurrentSkin().getPrimaryColor();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the colors, for the trailing icon item at position colorList.size().
        return colorList.size() + 1;
    }

    public int getSelectColor() {
        return selectColor;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bgLayout.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives 216 by 216 pixel items, five to a row.
        layoutParams.width = width / 5;
        layoutParams.height = width / 5;
        holder.bgLayout.setLayoutParams(layoutParams);
        if (position < colorList.size()) {
            int color = colorList.get(position);
            if (color == selectColor) {
                defaultColor = true;
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }
            holder.gradientDrawable.setColor(color);
            holder.bgImage.setImageDrawable(holder.gradientDrawable);
        } else {
            // This relies on the swatches being bound before the trailing item. With colors [A, B]
            // and selectColor C, no swatch matches, so the trailing item shows the check; with
            // selectColor B, B's bind sets the flag and the trailing check stays hidden.
            if (!defaultColor) {
                if (selectColor != 0) {
                    holder.selectImage.setVisibility(View.VISIBLE);
                } else {
                    holder.selectImage.setVisibility(View.GONE);
                }
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }
            holder.bgImage.setImageResource(R.drawable.icon_color);
        }
        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before selectColor changes, so getSelectColor called inside it
                // still returns the previous color.
                onItemClickListener.onItemClick(position);
                // The trailing item changes no selection here; any choice it leads to must come
                // back through setSelectColor.
                if (position < colorList.size()) {
                    selectColor = colorList.get(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.skin_color_item, viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clears the match flag so the next bind recomputes it. It doesn't notify, so the caller must
     * trigger a rebind.
     */
    public void setSelectColor(int selectColor) {
        defaultColor = false;
        this.selectColor = selectColor;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bgLayout;
        ImageView bgImage, selectImage;
        GradientDrawable gradientDrawable;

        ItemViewHolder(View view) {
            super(view);
            bgLayout = view.findViewById(R.id.skinItemLayout);
            bgImage = view.findViewById(R.id.skinItemImage);
            selectImage = view.findViewById(R.id.skinItemSelectImage);
            // mutate gives each row its own drawable state, so setColor on one swatch doesn't
            // recolor the others that share the resource.
            gradientDrawable = (GradientDrawable) bgImage.getDrawable().mutate();
        }
    }
}
