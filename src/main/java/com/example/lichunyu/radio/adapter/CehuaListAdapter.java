/*
 * Binds a list of string labels to side-menu rows, reusing each row's child views through a
 * ViewHolder stored in the row's tag. Every bound row also registers a countdown listener on the
 * Player singleton, which writes the remaining time, formatted by secondsToHMS, into that row's
 * time text. The icon, red dot and time text visibility are chosen by position. On API 23 and
 * above, when the app is not exempt from battery optimizations, an extra first row for
 * background-run settings shifts every other row down by one. getItem returns null for positions
 * outside the list, and getView then leaves that row's views as they were.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.Player;

import java.util.List;

/**
 * The positions in getView assume a fixed menu order, so reordering or adding labels means
 * changing every switch to match.
 */
public class CehuaListAdapter extends ArrayAdapter<String> {

    /**
     * Layout inflated for each new row; the same id is passed to the superclass constructor as its
     * text view resource.
     */
    private int resourceId;
    /**
     * The list given to the superclass constructor, kept here only for the bounds check in
     * getItem.
     */
    private List<String> radioDataList;

    public CehuaListAdapter(Context context, int textViewResourceId, List<String> list) {
        super(context, textViewResourceId, list);
        this.resourceId = textViewResourceId;
        this.radioDataList = list;
    }

    /**
     * 将秒转为00:00:00格式
     * @param seconds(秒)
     */
    public static String secondsToHMS(int seconds) {
        // For example, 3725 gives 01:02:05.
        // Hours do not wrap at 24 and are only padded below 10, so 360000 gives 100:00:00.
        int hour = seconds / 3600;
        // The remainder after whole hours is split into minutes, so for 3725 the remainder is 125,
        // which gives 2 minutes, and 3725 % 60 gives 5 seconds.
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        String hStr = String.valueOf(hour);
        // Each part gets at most one leading zero, so a value from 0 to 9 becomes two digits and
        // larger values are left as they are.
        hStr = hour < 10 ? "0" + hStr : hStr;
        String mStr = String.valueOf(minute);
        mStr = minute < 10 ? "0" + mStr : mStr;
        String sStr = String.valueOf(second);
        sStr = second < 10 ? "0" + sStr : sStr;
        return hStr + ":" + mStr + ":" + sStr;
    }

    @Override
    public String getItem(int position) {
        // Positions outside the list return null instead of reaching the superclass lookup, and
        // getView treats null as "leave this row unpopulated".
        if (position >= 0 && position < radioDataList.size()) {
            return super.getItem(position);
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String radioData = getItem(position);
        View view;
        final ViewHolder viewHolder;
        // A new row is inflated and its children are looked up once; the holder goes into the tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.radioName = view.findViewById(R.id.radio_name);
            viewHolder.roundRed = view.findViewById(R.id.round_red);
            viewHolder.leftImage = view.findViewById(R.id.cehuaLeftImage);
            viewHolder.timeText = view.findViewById(R.id.homeTimeText);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // A recycled row brings back its holder, including the countdown listener from its
            // last binding, which the next step unregisters.
            viewHolder = (ViewHolder) view.getTag();
        }


        // On each countdown tick this row's time text shows the remaining seconds as HH:MM:SS.
        // Finish and cancel both reset it to 关闭. A recycled row replaces its earlier listener.
        Player.getInstance().removeCountDownListener(viewHolder.countDownListener);
        // Assigning inside the call keeps the new listener in the holder, so the next binding of
        // this row can remove it. The listener captures the holder, not the position, so it
        // updates whichever row the holder is bound to at that moment. Rows whose time text is
        // hidden still receive ticks, but the text stays out of view.
        Player.getInstance().addCountDownListener(viewHolder.countDownListener = new Player.CountDownListener() {
            @Override
            public void onStart(Player player, int timeSeconds) {

            }

            @Override
            public void onTick(Player player, int timeSeconds, int timeLeftSeconds) {
                viewHolder.timeText.setText(secondsToHMS(timeLeftSeconds));
            }

            @Override
            public void onFinish(Player player, int timeSeconds) {
                viewHolder.timeText.setText("关闭");
            }

            @Override
            public void onCancel(Player player) {
                viewHolder.timeText.setText("关闭");
            }
        });


        // A null label only happens for an out-of-range position; the row is then returned without
        // setting text, icon or visibility.
        if (radioData != null) {
            viewHolder.radioName.setText(radioData);

            // 6.0以上且未忽略电池优化时，第一项显示后台运行设置
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The exemption is queried again on every bind. If the user grants it while the
                // list is showing, the next bind switches to the six-row mapping, and position 0
                // becomes the timer row instead of the background-settings row.
                PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName());
                if (!isIgnoring) {
                    // A position with no case here (7 or higher) keeps whatever icon and
                    // visibility its recycled view last had.
                    switch (position) {
                        case 0:
                            // leftImage may be missing from the inflated layout and is checked for
                            // null, but roundRed and timeText are used without a check, so the
                            // layout must contain both.
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.ic_houtai);
                            }
                            // Only the background-settings row (0) and the questionnaire row (6)
                            // show the red dot in this mapping.
                            viewHolder.roundRed.setVisibility(View.VISIBLE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 1:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_dingshi);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            // With the extra first row, position 1 is the timer row, so only its
                            // time text is visible. For example, 3725 seconds left shows 01:02:05.
                            viewHolder.timeText.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_collect);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 3:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_history);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 4:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_share);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 5:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_yijian);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 6:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_wenjuan);
                            }
                            // Both the dot and the time text are set in every case, because a
                            // recycled view may come from a row that had either one visible.
                            viewHolder.roundRed.setVisibility(View.VISIBLE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Exempt from battery optimizations, so there is no background-settings row:
                    // the timer starts at position 0, and the six positions match the pre-API-23
                    // mapping below.
                    switch (position) {
                        case 0:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_dingshi);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_collect);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 2:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_history);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 3:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_share);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 4:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_yijian);
                            }
                            viewHolder.roundRed.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                        case 5:
                            if (viewHolder.leftImage != null) {
                                viewHolder.leftImage.setImageResource(R.drawable.five_icon_wenjuan);
                            }
                            // The questionnaire row (5 here) is the only row in this mapping with
                            // the red dot. Position 6 and above keep their recycled state.
                            viewHolder.roundRed.setVisibility(View.VISIBLE);
                            viewHolder.timeText.setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                // isIgnoringBatteryOptimizations exists only from API 23, so older devices always
                // use the six-row mapping without the background-settings row.
                switch (position) {
                    case 0:
                        if (viewHolder.leftImage != null) {
                            viewHolder.leftImage.setImageResource(R.drawable.five_icon_dingshi);
                        }
                        viewHolder.roundRed.setVisibility(View.GONE);
                        // Position 0 is the timer row here, so the countdown text shows at the top
                        // of the list.
                        viewHolder.timeText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        if (viewHolder.leftImage != null) {
                            viewHolder.leftImage.setImageResource(R.drawable.five_icon_collect);
                        }
                        viewHolder.roundRed.setVisibility(View.GONE);
                        viewHolder.timeText.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (viewHolder.leftImage != null) {
                            viewHolder.leftImage.setImageResource(R.drawable.five_icon_history);
                        }
                        viewHolder.roundRed.setVisibility(View.GONE);
                        viewHolder.timeText.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (viewHolder.leftImage != null) {
                            viewHolder.leftImage.setImageResource(R.drawable.five_icon_share);
                        }
                        viewHolder.roundRed.setVisibility(View.GONE);
                        viewHolder.timeText.setVisibility(View.GONE);
                        break;
                    case 4:
                        if (viewHolder.leftImage != null) {
                            viewHolder.leftImage.setImageResource(R.drawable.five_icon_yijian);
                        }
                        viewHolder.roundRed.setVisibility(View.GONE);
                        viewHolder.timeText.setVisibility(View.GONE);
                        break;
                    case 5:
                        if (viewHolder.leftImage != null) {
                            viewHolder.leftImage.setImageResource(R.drawable.five_icon_wenjuan);
                        }
                        viewHolder.roundRed.setVisibility(View.VISIBLE);
                        viewHolder.timeText.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // The same view is returned whether or not a label was found, so the list always gets a
        // row for each position it asks for.
        return view;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. One holder lives
     * in each inflated row's tag for as long as that row is reused.
     */
    class ViewHolder {
        TextView radioName;
        ImageView roundRed;
        ImageView leftImage;
        TextView timeText;
        /**
         * The listener currently registered for this row, or null before the first bind. It is
         * replaced and unregistered each time the row is bound again.
         */
        Player.CountDownListener countDownListener;

    }
}
