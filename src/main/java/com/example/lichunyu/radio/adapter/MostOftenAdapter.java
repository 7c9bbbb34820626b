/*
 * Lists each radio that has a listening-time record, with its accumulated time formatted by
 * timeString. The radio list is a snapshot of ListeningTimeManager's map keys taken at
 * construction, in the map's key order. The playing radio, matched by name, gets the selected
 * color. A star icon toggles favorites in RadioManager and is tinted by skin type, and a row tap
 * plays the radio through Player. The constructor registers a Player listener that rebinds all
 * rows when preparation begins, and removePlayListener must be called to unregister it.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.example.lichunyu.radio.bean.ListeningTimeManager;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *最常听adapter
 *
 */

public class MostOftenAdapter extends RecyclerView.Adapter<MostOftenAdapter.ItemViewHolder> {

    private Context context;
    private List<Radio> radios;//电台
    /**
     * Kept after construction so each bind can look up the radio's total time.
     */
    private Map<Radio, Long> radioLongMap;//收听时间记录
    private ListeningTimeManager listeningTimeManager = ListeningTimeManager.getInstance();
    private int nameTextColor;
    private int timeTextColor;
    private int nameSelectTextColor;//被选中时的颜色
    private int divildColor;//分界线颜色
    private RadioManager radioManager = RadioManager.getInstance();
    private SkinManager skinManager = SkinManager.getInstance();
    private HistoryRecyclerAdapter.OnItemClickListener onItemClickListener;
    private Player.PlayListener playListener;

    public MostOftenAdapter(Context context){
        this.context = context;
        radioLongMap = listeningTimeManager.getListeningTimes();//收听记录
        Set<Radio> radioSet = radioLongMap.keySet();
        // Radios recorded after construction are not listed until a new adapter is built.
        radios = new ArrayList<Radio>(radioSet);
        viewDateInit(skinManager.getCurrentSkin());
        // The listener is kept in a field so removePlayListener can pass the same instance to
        // removePlayListener on the Player.
        Player.getInstance().addPlayListener(playListener = new Player.PlayListener() {
            @Override
            public void onPrepareBegin(Player player, Radio radio) {
                // Rebinding moves the selected name color to the radio being prepared.
                notifyDataSetChanged();
            }

            @Override
            public void onPrepareFinish(Player player, Radio radio) {

            }

            @Override
            public void onPlayBegin(Player player, Radio radio) {

            }

            @Override
            public void onPlayEnd(Player player, Radio radio) {

            }

            @Override
            public void onPlaying(Player player, Radio radio) {

            }

            @Override
            public void onPause(Player player, Radio radio) {

            }

            @Override
            public void onError(Player player, Radio radio) {

            }
        });
    }
    /**
     * Called when the list's view is destroyed.
     */
    public void removePlayListener() {
        Player.getInstance().removePlayListener(playListener);
    }

    @Override
    public int getItemCount() {
        return radios != null && radios.size() != 0 ? radios.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final Radio radio = radios.get(position);
        // Rows with no radio or no name return early, so a recycled view keeps its previous
        // content.
        if (radio == null || radio.getName() ==null){
            return;
        }

        holder.radio_name.setText(radio.getName());
        holder.radio_name.setTextColor(nameTextColor);
        // The Long from the map is widened to float for timeString; for example, 125,000 ms shows
        // as 02:05.
        holder.radio_time.setText("累计收听时长: "+ timeString(radioLongMap.get(radio)));
        holder.radio_time.setTextColor(timeTextColor);
        holder.mostOftenDivild.setBackgroundColor(divildColor);//分界线颜色
        //播放的电台，更改颜色
        if (radio.getName().equals(radioManager.getPlayingRadio().getName())) {
            holder.radio_name.setTextColor(nameSelectTextColor);
        } else {
            holder.radio_name.setTextColor(nameTextColor);
        }
        //收藏状态图标
        if (radioManager.getFavoriteRadios().contains(radio)) {//该电台在收藏中
            if (holder.rightImage != null) {
                holder.rightImage.setImageResource(skinManager.getCurrentSkin().getHomeFavortSelectImage());
            }
            // Non-DEFAULT skins tint the selected icon with the primary color, while the DEFAULT
            // skin shows the selected icon untinted.
            if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT){
                Drawable drawable = holder.rightImage.getDrawable();
                drawable.setColorFilter(skinManager.getCurrentSkin().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            if (holder.rightImage != null) {
                holder.rightImage.setImageResource(R.drawable.ic_collection_nor);
            }
            // An unselected icon is always tinted: with the primary color on colored skins, or
            // with a fixed color on DEFAULT.
            if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT){
                Drawable drawable = holder.rightImage.getDrawable();
                drawable.setColorFilter(skinManager.getCurrentSkin().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                Drawable drawable = holder.rightImage.getDrawable();
                drawable.setColorFilter(Color.parseColor("#C8C9EB"), PorterDuff.Mode.SRC_ATOP);
            }
        }
        //点击收藏或取消收藏
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioManager.getFavoriteRadios().contains(radio)) {
                    holder.rightImage.setImageResource(R.drawable.ic_collection_nor);
                    radioManager.removeFromFavorite(radio);
                    if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT){
                        Drawable drawable = holder.rightImage.getDrawable();
                        drawable.setColorFilter(skinManager.getCurrentSkin().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                    }else{
                        Drawable drawable = holder.rightImage.getDrawable();
                        drawable.setColorFilter(Color.parseColor("#C8C9EB"), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    holder.rightImage.setImageResource(skinManager.getCurrentSkin().getHomeFavortSelectImage());
                    radioManager.addToFavorite(radio);
                    if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT){
                        Drawable drawable = holder.rightImage.getDrawable();
                        drawable.setColorFilter(skinManager.getCurrentSkin().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        });
        //播放电台
        holder.mostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing goes straight to Player; the prepare callback registered in the
                // constructor then rebinds the list.
                Player.getInstance().play(radio);
            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.most_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView radio_name;
        TextView radio_time;
        ImageView rightImage;
        LinearLayout mostLayout;
        View mostOftenDivild;

        ItemViewHolder(View itemView) {
            super(itemView);
            radio_name = itemView.findViewById(R.id.mostRadioName);
            radio_time = itemView.findViewById(R.id.mostRadioTime);
            rightImage = itemView.findViewById(R.id.mostItemRightImage);
            mostLayout = itemView.findViewById(R.id.mostLayout);
            mostOftenDivild = itemView.findViewById(R.id.mostOftenDivild);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The parameter type is HistoryRecyclerAdapter's listener interface, not the one declared in
     * this class.
     */
    public void setOnItemClickListener(HistoryRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //根据皮肤初始化颜色
    private void viewDateInit(Skin skin) {
        nameTextColor = skin.getListTextColor();
        timeTextColor = ColorUtils.AlphaColor(nameTextColor);
        divildColor = skin.getDevidColor();
        switch (skin.getSkinType()) {
            case DEFAULT:
                nameSelectTextColor = Color.parseColor("#ff49a3f9");
                break;
            case COLOR:
                nameSelectTextColor = skin.getPrimaryColor();
                break;
            case IMAGE:
                nameSelectTextColor = Color.parseColor("#ff49a3f9");
                break;
        }
    }

    /**
     * The skin is passed in by the caller rather than read from SkinManager, and all rows are then
     * rebound.
     */
    public void onSkinChanged(Skin skin){
        viewDateInit(skin);
        notifyDataSetChanged();
    }

    //毫秒转为 时:分:秒 或 分:秒
    public String timeString(float mss) {
        mss = mss / 1000;
        int hours = 0;
        // The cast applies before the division, so the fractional seconds are truncated and the
        // division is on integers.
        int minutes = (int) mss / 60;
        if (minutes >= 60){
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        int seconds = (int) mss % 60;
        if(hours != 0){
            // Locale.CHINA fixes the formatting locale, so the output does not depend on the
            // device's locale.
            return String.format(Locale.CHINA, "%02d:%02d:%02d",hours, minutes, seconds);
        }else {
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }

    }
}
