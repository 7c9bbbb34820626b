/*
 * Binds a list of Radio entries to rows inflated from the layout id passed in, and marks the row
 * whose name matches RadioManager's playing radio with the selected text color and a tinted,
 * animated level image. The adapter listens to the Player singleton. onPrepareBegin rebinds every
 * row so the mark moves to the new radio, the error, pause and end callbacks stop the animation,
 * and onPlaying starts it again. Colors come from the current Skin through textColorInit, which
 * runs at construction and again in onSkinChanged before a full rebind. A row click reaches the
 * item listener only for a still-listed radio that isn't already playing; otherwise a dialog
 * offers to remove it from favorites.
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
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;

import java.util.List;

public class RadioRecyclerAdapter extends RecyclerView.Adapter<RadioRecyclerAdapter.ItemViewHolder> implements Player.PlayListener {
    private OnItemClickListener onItemClickListener;
    /**
     * Background color of each row's divider, taken from the skin and applied on every bind.
     */
    private int devidLineColor;
    /**
     * 保存播放动画
     */
    private AnimationDrawable animationDrawable;
    /***
     * 字体颜色：未选中状态
     */
    private int textColor;
    /**
     * 字体颜色：选中状态
     */
    private int textSelectColor;
    /**
     * 动画图片颜色
     */
    private int animImageColor;
    private Context context;
    /**
     * Held by reference; getItemCount reads its size on each call, so changes the owner makes show
     * up after a notify.
     */
    private List<Radio> radioDataList;
    /**
     * Layout resource inflated for every row in onCreateViewHolder.
     */
    private int resourceId;
    private Player player = Player.getInstance();
    private SkinManager skinManager = SkinManager.getInstance();

    public RadioRecyclerAdapter(Context context, List<Radio> radioDataList, int resourceId) {
        this.context = context;
        this.radioDataList = radioDataList;
        this.resourceId = resourceId;
        // Registration happens once per adapter instance. Every Player callback below reaches this
        // adapter from then on, until the screen that made it removes it.
        player.addPlayListener(this);
        textColorInit(skinManager.getCurrentSkin());
    }

    /**
     * Divider and unselected text colors come straight from the skin; only the selected color and
     * the animation tint depend on skin type. For example, a COLOR skin with primary color P gives
     * textSelectColor = animImageColor = P, while DEFAULT and IMAGE share one fixed selected color
     * and a white tint.
     */
    private void textColorInit(Skin skin) {
        devidLineColor = skin.getDevidColor();
        textColor = skin.getListTextColor();
        // The white tint is reset on every call, so switching from a COLOR skin back to DEFAULT or
        // IMAGE drops the old primary-color tint.
        animImageColor = Color.parseColor("#ffffffff");
        switch (skin.getSkinType()) {
            case DEFAULT:
                textSelectColor = Color.parseColor("#ff49a3f9");
                break;
            case COLOR:
                textSelectColor = skin.getPrimaryColor();
                animImageColor = skin.getPrimaryColor();
                break;
            case IMAGE:
                textSelectColor = Color.parseColor("#ff49a3f9");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return radioDataList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final Radio radio = this.radioDataList.get(position);
        holder.devidLine.setBackgroundColor(devidLineColor);
        if (radio != null) {
            holder.radio_name.setText(radio.getName());
            // Matching is by name, not by object or URL, so every row whose name equals the
            // playing radio's name gets the playing look.
            if (radio.getName().equals(RadioManager.getInstance().getPlayingRadio().getName())) {
                //设置正在播放电台的颜色
                holder.radio_name.setTextColor(textSelectColor);
                holder.animImage.setVisibility(View.VISIBLE);
                // The background is set again on each bind and read back as an AnimationDrawable.
                // The field keeps only the drawable from the most recently bound playing row, and
                // the Player callbacks start and stop that drawable.
                holder.animImage.setBackgroundResource(R.drawable.yinlv_animation);
                animationDrawable = (AnimationDrawable) holder.animImage.getBackground();
                // The animation runs only while the player is actually playing; otherwise it waits
                // on its first frame until onPlaying starts it.
                if (player.isPlaying() && animationDrawable != null) {
                    animationDrawable.start();
                }
                // SRC_ATOP tints only the drawn pixels of the frames, so the transparent parts of
                // the image stay clear.
                animationDrawable.setColorFilter(animImageColor, PorterDuff.Mode.SRC_ATOP);
                holder.animImage.setImageDrawable(animationDrawable);
            } else {
                // Recycled holders may last have shown the playing row, so the color and the
                // hidden image are reset explicitly here.
                holder.radio_name.setTextColor(textColor);
                holder.animImage.setVisibility(View.GONE);
            }
        }
        // A new listener is made on each bind and captures this row's radio and position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A radio that is no longer in RadioManager's total list counts as invalid and
                // gets the delete dialog instead of playback.
                if (RadioManager.getInstance().getTotalRadios().contains(radio)) {
                    // URLs are compared here, so a click on the radio already playing does
                    // nothing.
                    if (!RadioManager.getInstance().getPlayingRadio().getUrl().equals(radio.getUrl())) {
                        onItemClickListener.onItemClick(position);
                    }
                } else {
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
                                    // After the radio is removed from favorites, every row is
                                    // rebound so the list reflects the change.
                                    RadioManager.getInstance().removeFromFavorite(radio);
                                    notifyDataSetChanged();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                // Cancel leaves the favorites untouched.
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
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(resourceId, viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    /**
     * 监听事件：播放完毕，异常、暂停，清除动画效果
     */
    @Override
    public void onError(Player player, Radio radio) {
        // Only the drawable bound last is stopped, which is the playing row's drawable after the
        // rebind that onPrepareBegin triggers.
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    @Override
    public void onPause(Player player, Radio radio) {
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    @Override
    public void onPlayBegin(Player player, Radio radio) {
    }

    @Override
    public void onPlayEnd(Player player, Radio radio) {
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    @Override
    public void onPlaying(Player player, Radio radio) {
        // onPlaying can fire many times. The isRunning check keeps a running animation from being
        // restarted from its first frame.
        if (animationDrawable != null && player.isPlaying() && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void onPrepareBegin(Player player, Radio radio) {
        // The full rebind is what moves the highlight to the radio being prepared and points
        // animationDrawable at that row's drawable.
        notifyDataSetChanged();
    }

    @Override
    public void onPrepareFinish(Player player, Radio radio) {
    }

    /**
     * 皮肤改变
     */
    public void onSkinChanged() {
        // Colors are recomputed before the rebind so every visible row picks up the new skin.
        textColorInit(skinManager.getCurrentSkin());
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void unregistSkinChanger() {
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView radio_name;
        LinearLayout itemLayout;
        ImageView animImage;
        View devidLine;

        /**
         * Looks up the row's name text, click area, animation image and divider once, so binds
         * don't search the view tree again.
         */
        ItemViewHolder(View view) {
            super(view);
            radio_name = view.findViewById(R.id.radioName);
            itemLayout = view.findViewById(R.id.itemLayout);
            animImage = view.findViewById(R.id.animImage);
            devidLine = view.findViewById(R.id.devidLine);
        }
    }
}
