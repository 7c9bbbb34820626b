/*
 * Fills rows of a caller-chosen layout with label strings, giving each position a fixed icon,
 * red-dot visibility and timer-text visibility, and forwards row taps to an OnItemClickListener.
 * On API 23 and up, the icon table gains an extra first row when the app is not exempt from
 * battery optimizations, shifting every other row down by one. Each bound holder also subscribes
 * to the Player countdown, and the holder's countDownListener field always names its latest
 * listener so it can be removed on rebind or recycle. Colors come from skinInit and reach the rows
 * only through a rebind, which onSkinChanged triggers.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;

import java.util.List;

public class CehuaRecyclerAdapter extends RecyclerView.Adapter<CehuaRecyclerAdapter.ItemViewHolder>{
    private SkinManager skinManager = SkinManager.getInstance();

    private Context mContext;
    /**
     * Layout inflated for every row; it has to provide the radio_name, round_red and homeTimeText
     * views, which onBindViewHolder uses directly.
     */
    private int resourceId;
    private List<String> radioDataList;

    /**
     * Set by skinInit: imageColor tints the row icon, while nameColor and timeColor go to the
     * label and the timer text.
     */
    private int imageColor;
    private int nameColor;
    private int timeColor;

    /**
     * Must be set before any row is tapped: the click handler calls it with no null check, so an
     * earlier tap throws NullPointerException.
     */
    private OnItemClickListener onItemClickListener;

    public CehuaRecyclerAdapter(Context context,int resourceId,List<String>list){
        this.mContext = context;
        this.resourceId = resourceId;
        this.radioDataList = list;
        skinInit(skinManager.getCurrentSkin());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout cehuaItemLayout;
        ImageView leftImage;
        TextView radioName;
        TextView timeText;
        ImageView roundRed;
        // 本行注册的倒计时监听，重新绑定时替换
        Player.CountDownListener countDownListener;

        ItemViewHolder(View itemView) {
            super(itemView);
            cehuaItemLayout = itemView.findViewById(R.id.cehuaItemLayout);
            radioName = itemView.findViewById(R.id.radio_name);
            roundRed = itemView.findViewById(R.id.round_red);
            leftImage = itemView.findViewById(R.id.cehuaLeftImage);
            timeText = itemView.findViewById(R.id.homeTimeText);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; passing parent lets the
        // layout params of resourceId resolve.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(resourceId,parent,false);
        ItemViewHolder ivh = new ItemViewHolder(v);
        return ivh;
    }

    @Override
    public int getItemCount() {
        // radioDataList must be non-null; a null list throws on the first count.
        return radioDataList.size();
    }

    /**
     * A row leaving the list, also when the list lets go of its adapter, stops following the timer.
     */
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        Player.getInstance().removeCountDownListener(holder.countDownListener);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder,final int position) {
        String name  = radioDataList.get(position);
        holder.radioName.setTextColor(nameColor);
        holder.timeText.setTextColor(timeColor);
        holder.cehuaItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position, which lines up with the icon tables below, so the
                // listener decides what a tap means by index.
                onItemClickListener.onItemClick(position);
            }
        });

        // The callbacks write into this holder's timeText, which only the timer row shows.
        // restTimes is formatted as seconds, e.g. 3725 shows as 01:02:05. A rebind replaces the
        // holder's earlier listener.
        Player.getInstance().removeCountDownListener(holder.countDownListener);
        // Assigning inside the call stores this exact instance on the holder, which is what
        // onViewRecycled and the next bind hand back to removeCountDownListener.
        Player.getInstance().addCountDownListener(holder.countDownListener = new Player.CountDownListener() {
            @Override
            public void onStart(Player player, int totalTimes) {

            }

            @Override
            public void onTick(Player player, int totalTimes, int restTimes) {
                // restTimes goes straight to secondsToHMS; onStart leaves the text alone, so the
                // first tick is the first update. onFinish and onCancel reset the text to the same
                // fixed label.
                holder.timeText.setText(secondsToHMS(restTimes));
            }

            @Override
            public void onFinish(Player player, int totalTimes) {
                holder.timeText.setText("关闭");
            }

            @Override
            public void onCancel(Player player) {
                holder.timeText.setText("关闭");
            }
        });

        // A null label skips text, icon and visibility setup, so the row keeps what the recycled
        // holder showed last.
        if(name!=null){
            holder.radioName.setText(name);
            // isIgnoringBatteryOptimizations exists only from API 23, so older devices go straight
            // to the table in the else branch.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
                // Not exempt: position 0 is an extra row with the red dot shown, giving nine rows
                // 0 to 8 against eight rows 0 to 7 in the other tables, and every later row sits
                // one index lower; e.g. the timer icon with visible timeText is at position 2 here
                // and at 1 otherwise. Labels are matched by index only, so radioDataList has to
                // follow the same order; positions outside a table get no icon or visibility
                // change.
                if(!hasIgnored){
                    switch (position){
                        case 0:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.ic_houtai);
                            }
                            holder.roundRed.setVisibility(View.VISIBLE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 1:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.pifu);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 2:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_dingshi);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_collect);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 4:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_history);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 5:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_share);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 6:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.icon_erji);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 7:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_yijian);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 8:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_wenjuan);
                            }
                            holder.roundRed.setVisibility(View.VISIBLE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                    }
                }else {
                    switch (position){
                        case 0:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.pifu);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 1:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_dingshi);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_collect);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 3:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_history);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 4:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_share);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 5:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.icon_erji);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 6:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_yijian);
                            }
                            holder.roundRed.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                        case 7:
                            if (holder.leftImage!=null){
                                holder.leftImage.setImageResource(R.drawable.five_icon_wenjuan);
                            }
                            holder.roundRed.setVisibility(View.VISIBLE);
                            holder.timeText.setVisibility(View.GONE);
                            break;
                    }
                }
            }else{
                // Before API 23 the exemption cannot be queried, so this table matches the exempt
                // one row for row.
                switch (position){
                    case 0:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.pifu);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.five_icon_dingshi);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.five_icon_collect);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.five_icon_history);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                    case 4:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.five_icon_share);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                    case 5:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.icon_erji);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                    case 6:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.five_icon_yijian);
                        }
                        holder.roundRed.setVisibility(View.GONE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                    case 7:
                        if (holder.leftImage!=null){
                            holder.leftImage.setImageResource(R.drawable.five_icon_wenjuan);
                        }
                        holder.roundRed.setVisibility(View.VISIBLE);
                        holder.timeText.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // Runs after the switch so it tints whichever icon was just set; SRC_ATOP keeps the
        // drawable's alpha shape and paints imageColor over its visible pixels.
        holder.leftImage.getDrawable().setColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Replaces any earlier listener; rows already bound use the new one too, since their click
     * handlers read the field at click time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the three colors; nothing on screen changes until rows are rebound, which
     * onSkinChanged does. COLOR and IMAGE set identical values, and DEFAULT sets its own.
     */
    public void skinInit(Skin skin) {
        switch (skin.getSkinType()) {
            case COLOR:
                imageColor = Color.parseColor("#ffffffff");
                nameColor = Color.parseColor("#ffffffff");
                timeColor = Color.parseColor("#99ffffff");
                break;
            case DEFAULT:
                imageColor = Color.argb(255, 200, 201, 235);
                nameColor = Color.parseColor("#ffcdcdf0");
                timeColor = Color.parseColor("#99cdcdf0");
                break;
            case IMAGE:
                imageColor = Color.parseColor("#ffffffff");
                nameColor = Color.parseColor("#ffffffff");
                timeColor = Color.parseColor("#99ffffff");
                break;
        }
    }

    public void unregistSkinChanger() {

    }

    /**
     * 换肤时调用此方法
     */
    public void onSkinChanged(Skin skin) {
        // Unlike the other list adapters, this takes the skin from the caller instead of reading
        // SkinManager, so the caller decides which skin applies.
        skinInit(skin);
        notifyDataSetChanged();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and pads each part below 10 with
     * one leading zero; for non-negative input, 45296 gives 12:34:56. Hours are not capped, so
     * 360000 gives 100:00:00.
     */
    public static String secondsToHMS(int seconds){
        int hour = seconds / 3600;
        // % 3600 drops whole hours before dividing by 60, keeping minutes within 0 to 59; e.g.
        // 3725 % 3600 = 125, and 125 / 60 = 2.
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;

        String hourText = String.valueOf(hour);
        hourText = hour < 10 ? "0" + hourText : hourText;

        String minuteText = String.valueOf(minute);
        minuteText = minute < 10 ? "0" + minuteText : minuteText;

        String secondText = String.valueOf(second);
        secondText = second < 10 ? "0" + secondText : secondText;

        return hourText + ":" + minuteText + ":" + secondText;
    }
}
