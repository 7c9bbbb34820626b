/*
 * Shows the listening-history list, one row per History entry with its radio name and listen time,
 * and highlights the row whose radio name matches the radio RadioManager reports as playing. That
 * row gets a tinted animated image. The adapter registers itself with the Player singleton, and
 * each play callback acts on the animation drawable from the last highlighted row that was bound.
 * Row colors come from the current skin through colorInit and are recomputed by onSkinChanged. A
 * click either forwards the row position to the OnItemClickListener or, when the radio is no
 * longer in RadioManager's total list, offers to delete the entry from HistoryManager.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.History;
import com.example.lichunyu.radio.bean.HistoryManager;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 *历史页面列表的adapter
 */

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ItemViewHolder>
        implements Player.PlayListener {

    /**
     * Shared by all rows: each bind of a playing row overwrites it, so the player callbacks below
     * start and stop only the drawable bound last.
     */
    private AnimationDrawable animationDrawable;//播放的时候动图
    private Player player = Player.getInstance();//播放管理类
    private List<History> radioDataList;//历史电台集合
    private Context context;
    private int textNameColor;//电台名称颜色
    private int textTimeColor;//收听时间颜色
    private int divildColor;//分界线颜色
    private int animImageColor;//播放电台时，动图颜色
    private int textSelectNameColor;//播放时候电台名称颜色
    private OnItemClickListener onItemClickListener;
    private SkinManager skinManager = SkinManager.getInstance();//皮肤管理类
    public HistoryRecyclerAdapter(Context context, List<History> list) {
        this.context = context;
        radioDataList = list;
        // Registering here makes every Player callback below reach this adapter from construction
        // on.
        player.addPlayListener(this);
        //颜色初始化
        colorInit(skinManager.getCurrentSkin());
    }
    //颜色初始化
    private void colorInit(Skin skin) {
        textNameColor = skin.getListTextColor();
        // Derived from the name color through ColorUtils.AlphaColor, so it follows the skin
        // whenever colorInit runs again.
        textTimeColor = ColorUtils.AlphaColor(textNameColor);
        divildColor = skin.getDevidColor();
        // Reset to white on every call so that switching away from a COLOR skin does not keep the
        // previous primary color; only the COLOR case overrides it.
        animImageColor = Color.parseColor("#ffffffff");
        // Each of the three skin types sets textSelectNameColor; DEFAULT and IMAGE share the same
        // fixed color, while COLOR uses the skin's primary color for both the name and the
        // animation tint.
        switch (skin.getSkinType()) {
            case DEFAULT:
                textSelectNameColor = Color.parseColor("#ff49a3f9");
                break;
            case COLOR:
                animImageColor = skin.getPrimaryColor();//动态图片的底图颜色
                textSelectNameColor =skin.getPrimaryColor();
                break;
            case IMAGE:
                textSelectNameColor = Color.parseColor("#ff49a3f9");
                break;
        }

    }
    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows, so onBindViewHolder is never called in either
        // case.
        return radioDataList != null && radioDataList.size() != 0 ? radioDataList.size() : 0;
    }
    //绑定页面一些布局
    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {
        final History history = radioDataList.get(position);
        final Radio radio = history.getRadio();
        itemViewHolder.radio_name.setText(radio.getName());//电台名称
        itemViewHolder.radio_name.setTextColor(textNameColor);
        //播放时，电台名称变色
        if (radio.getName().equals(RadioManager.getInstance().getPlayingRadio().getName())) {
            itemViewHolder.radio_name.setTextColor(textSelectNameColor);
            itemViewHolder.animImage.setVisibility(View.VISIBLE);
            itemViewHolder.animImage.setBackgroundResource(R.drawable.yinlv_animation);//播放动图
            // The animation-list resource set as background is read back as an AnimationDrawable
            // and stored in the shared field.
            animationDrawable = (AnimationDrawable) itemViewHolder.animImage.getBackground();
            // Only started while the player is actually playing; otherwise it stays still until
            // onPlaying starts it.
            if (player.isPlaying()) {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
            animationDrawable.setColorFilter(animImageColor, PorterDuff.Mode.SRC_ATOP);
            itemViewHolder.animImage.setImageDrawable(animationDrawable);
        } else {//已经加载过的view会复用，所以每个条目不是播放状态时，设置动图不可见
            itemViewHolder.radio_name.setTextColor(textNameColor);
            itemViewHolder.animImage.setVisibility(View.GONE);

        }
        //时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        itemViewHolder.bottomView.setBackgroundColor(divildColor);//分界线颜色
        // SimpleDateFormat.format accepts a Date or a Number of milliseconds, whichever getTime
        // returns.
        String time = format.format(history.getTime());//收听时间
        itemViewHolder.radio_time.setText(time + " 收听");
        itemViewHolder.radio_time.setTextColor(textTimeColor);
        //设置点击事件
        itemViewHolder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains relies on Radio.equals. A listed radio that is not already playing
                // forwards the click, clicking the playing radio does nothing, and
                // setOnItemClickListener must have been called before such a click.
                if (RadioManager.getInstance().getTotalRadios().contains(radio)) {
                    //没有被移除的话
                    if (!RadioManager.getInstance().getPlayingRadio().equals(radio)) {
                        // The position passed is the one captured when this row was last bound.
                        onItemClickListener.onItemClick(position);
                    }
                } else {//被移除了的话，弹出选择框，选择是否删除
                    new MaterialDialog.Builder(context)
                            .cancelable(true)
                            .backgroundColor(Color.parseColor("#ffffffff"))
                            .title("电台失效")
                            .titleColor(Color.parseColor("#ff222222"))
                            .content("电台已失效是否删除")
                            .contentColor(Color.parseColor("#ff333333"))
                            .positiveText("删除")
                            .positiveColor(Color.parseColor("#ff222222"))
                            .negativeText("取消")
                            .negativeColor(Color.parseColor("#ff222222"))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    HistoryManager.getInstance().removeFromHistories(history);
                                    // Every row is rebound after the removal, because this adapter
                                    // does not track which index was removed.
                                    notifyDataSetChanged();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                }
                            })
                            .show();
                }
            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.history_radio_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onPrepareBegin(Player player, Radio radio) {
        // Rebinding all rows moves the highlight and animation to the radio being prepared.
        notifyDataSetChanged();
    }

    @Override
    public void onPrepareFinish(Player player, Radio radio) {
        // The history entry moves to the front right after this callback; the rows are rebound
        // at the next layout, so they show the list in its new order.
        notifyDataSetChanged();
    }

    @Override
    public void onPlayBegin(Player player, Radio radio) {

    }

    @Override
    public void onPlayEnd(Player player, Radio radio) {
        // Only the drawable from the last bound playing row is stopped.
        if (animationDrawable!= null){
            animationDrawable.stop();
        }
    }

    @Override
    public void onPlaying(Player player, Radio radio) {
        if (animationDrawable != null){
            // The isRunning check keeps start from being called again while the animation already
            // runs.
            if (player.isPlaying() && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onPause(Player player, Radio radio) {
        if (animationDrawable!= null){
            animationDrawable.stop();
        }
    }

    @Override
    public void onError(Player player, Radio radio) {
        if (animationDrawable!= null){
            animationDrawable.stop();
        }
    }

    //viewHolder类
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView radio_name;
        TextView radio_time;
        ImageView animImage;//电台列表的动图
        LinearLayout historyLayout;//布局监听事件
        View bottomView;//分界线
        ItemViewHolder(View itemView) {
            super(itemView);
            radio_name = itemView.findViewById(R.id.radio_name);
            radio_time = itemView.findViewById(R.id.radio_time);
            animImage = itemView.findViewById(R.id.historyAnimImage);
            historyLayout = itemView.findViewById(R.id.historyLayout);
            bottomView = itemView.findViewById(R.id.bottomView);
        }
    }

    /**
     * The current skin is re-read rather than passed in, then all rows are rebound with the new
     * colors.
     */
    public void onSkinChanged(){
        colorInit(skinManager.getCurrentSkin());
        notifyDataSetChanged();
    }

    /**
     * The position is the adapter index of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
