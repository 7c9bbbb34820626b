/*
 * Lets the user pick a stop timer for the shared Player from six fixed durations, or turn the
 * timer off. onCreate inflates the layout. initView then looks up every row, colors the texts and
 * panels from the skin SkinManager reports, and marks the duration the Player holds if a countdown
 * is running. Each row's click handler starts or cancels the countdown, records the chosen
 * duration, moves the check mark and dismisses; the cancel row only dismisses. Because the Player
 * is shared, the marks reflect timers set from earlier dialogs.
 */
package com.example.lichunyu.radio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.ViewUtils;

public class TimingDialog extends Dialog {
    private LinearLayout bottomLayout;
    private RelativeLayout tenLayout,twentyLayout,thirtyLayout,sixtyLayout,ninetyLayout,twoHoursLayout,
            closeLayout,cancelLayout,topLayout;
    private TextView tenText,twentyText,thirtyText,sixtyText,ninetyText,twoHoursText,closeText,cancelText,timeTopText;
    /**
     * Check marks for the six duration rows; every switch case and every click handler leaves at
     * most one of them visible.
     */
    private ImageView tenImage,twentyImage,thirtyImage,sixtyImage,ninetyImage,twoHoursImage;
    /**
     * Chosen from the skin in initView and reused for every label and for the check-mark tint.
     */
    private int textColor;
    /**
     * The dialog reads and changes the same Player that getInstance returns, and it reads the
     * active skin from SkinManager.
     */
    private Player player = Player.getInstance();
    private SkinManager skinManager = SkinManager.getInstance();

    public TimingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView(){
        // Every lookup depends on setContentView in onCreate having run already; an id missing
        // from the layout leaves its field null.
        topLayout = findViewById(R.id.timeTopLayout);
        bottomLayout = findViewById(R.id.timeBottomLayout);
        tenImage = findViewById(R.id.timing_tenImage);
        twentyImage = findViewById(R.id.timing_twentyImage);
        thirtyImage = findViewById(R.id.timing_thirtyImage);
        sixtyImage = findViewById(R.id.timing_sixtyImage);
        ninetyImage = findViewById(R.id.timing_ninetyImage);
        twoHoursImage = findViewById(R.id.timing_twoHoursImage);
        tenLayout = findViewById(R.id.timingTenLayout);
        twentyLayout = findViewById(R.id.timingTwentyLayout);
        thirtyLayout = findViewById(R.id.timingThirtyLayout);
        sixtyLayout = findViewById(R.id.timingSixtyLayout);
        ninetyLayout = findViewById(R.id.timingNinetyLayout);
        twoHoursLayout = findViewById(R.id.timingTwoHoursLayout);
        closeLayout = findViewById(R.id.timingCloseLayout);
        cancelLayout = findViewById(R.id.timingCancelLayout);
        timeTopText = findViewById(R.id.timeTopText);
        tenText = findViewById(R.id.tenText);
        twentyText = findViewById(R.id.twentText);
        thirtyText = findViewById(R.id.thirtyText);
        sixtyText = findViewById(R.id.sixtyText);
        ninetyText = findViewById(R.id.ninetyText);
        twoHoursText = findViewById(R.id.twoHourText);
        closeText = findViewById(R.id.closeText);
        cancelText = findViewById(R.id.cancelText);
        // The skin type picks the text and panel colors. The default skin uses white text on
        // opaque panels. A color skin uses its primary color for text on opaque white panels. An
        // image skin uses white text on white panels with alpha 0x33 (about 20 percent), so what
        // lies behind shows through. If no case matches, textColor keeps its previous value, which
        // is 0 on first creation.
        switch (skinManager.getCurrentSkin().getSkinType()){
            case DEFAULT:
                textColor = Color.parseColor("#ffffffff");
                ViewUtils.setRadius_10Color(getContext(), topLayout, Color.parseColor("#ff1d296b"));
                ViewUtils.setRadius_10Color(getContext(), bottomLayout, Color.parseColor("#ff1d296b"));
                break;
            case COLOR:
                textColor = skinManager.getCurrentSkin().getPrimaryColor();
                ViewUtils.setRadius_10Color(getContext(), topLayout, Color.parseColor("#ffffffff"));
                ViewUtils.setRadius_10Color(getContext(), bottomLayout, Color.parseColor("#ffffffff"));
                break;
            case IMAGE:
                textColor = Color.parseColor("#ffffffff");
                ViewUtils.setRadius_10Color(getContext(), topLayout, Color.parseColor("#33ffffff"));
                ViewUtils.setRadius_10Color(getContext(), bottomLayout,Color.parseColor("#33ffffff"));
                break;
        }
        timeTopText.setTextColor(textColor);
        tenText.setTextColor(textColor);
        twentyText.setTextColor(textColor);
        thirtyText.setTextColor(textColor);
        sixtyText.setTextColor(textColor);
        ninetyText.setTextColor(textColor);
        twoHoursText.setTextColor(textColor);
        closeText.setTextColor(textColor);
        cancelText.setTextColor(textColor);

        // Tint the check mark with the text color and share it across all options
        Drawable drawable = tenImage.getDrawable();
        // SRC_ATOP paints textColor over the drawable's opaque pixels and keeps its alpha, so the
        // mark takes the text color and keeps its shape.
        drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        // One Drawable instance goes on all six images, so tinting it once covers every row. It is
        // taken from tenImage, so that view must already hold a drawable from the layout.
        tenImage.setImageDrawable(drawable);
        twentyImage.setImageDrawable(drawable);
        thirtyImage.setImageDrawable(drawable);
        sixtyImage.setImageDrawable(drawable);
        ninetyImage.setImageDrawable(drawable);
        twoHoursImage.setImageDrawable(drawable);
        // Marks are only updated while a countdown runs; otherwise they keep the visibility the
        // layout inflates them with.
        if (player.isCountDown()){
            // Shows only the mark for the duration the Player last recorded; CLOSE and any other
            // value hide all six.
            switch (player.getTimingDuration()){
                case TEN:
                    tenImage.setVisibility(View.VISIBLE);
                    twentyImage.setVisibility(View.GONE);
                    thirtyImage.setVisibility(View.GONE);
                    sixtyImage.setVisibility(View.GONE);
                    ninetyImage.setVisibility(View.GONE);
                    twoHoursImage.setVisibility(View.GONE);
                    break;
                case TWENTY:
                    tenImage.setVisibility(View.GONE);
                    twentyImage.setVisibility(View.VISIBLE);
                    thirtyImage.setVisibility(View.GONE);
                    sixtyImage.setVisibility(View.GONE);
                    ninetyImage.setVisibility(View.GONE);
                    twoHoursImage.setVisibility(View.GONE);
                    break;
                case THIRTY:
                    tenImage.setVisibility(View.GONE);
                    twentyImage.setVisibility(View.GONE);
                    thirtyImage.setVisibility(View.VISIBLE);
                    sixtyImage.setVisibility(View.GONE);
                    ninetyImage.setVisibility(View.GONE);
                    twoHoursImage.setVisibility(View.GONE);
                    break;
                case SIXTY:
                    tenImage.setVisibility(View.GONE);
                    twentyImage.setVisibility(View.GONE);
                    thirtyImage.setVisibility(View.GONE);
                    sixtyImage.setVisibility(View.VISIBLE);
                    ninetyImage.setVisibility(View.GONE);
                    twoHoursImage.setVisibility(View.GONE);
                    break;
                case NINETY:
                    tenImage.setVisibility(View.GONE);
                    twentyImage.setVisibility(View.GONE);
                    thirtyImage.setVisibility(View.GONE);
                    sixtyImage.setVisibility(View.GONE);
                    ninetyImage.setVisibility(View.VISIBLE);
                    twoHoursImage.setVisibility(View.GONE);
                    break;
                case TWOHOURS:
                    tenImage.setVisibility(View.GONE);
                    twentyImage.setVisibility(View.GONE);
                    thirtyImage.setVisibility(View.GONE);
                    sixtyImage.setVisibility(View.GONE);
                    ninetyImage.setVisibility(View.GONE);
                    twoHoursImage.setVisibility(View.VISIBLE);
                    break;
                case CLOSE:
                default:
                    tenImage.setVisibility(View.GONE);
                    twentyImage.setVisibility(View.GONE);
                    thirtyImage.setVisibility(View.GONE);
                    sixtyImage.setVisibility(View.GONE);
                    ninetyImage.setVisibility(View.GONE);
                    twoHoursImage.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated and initView run before the listeners below are attached,
        // since the row fields are null until then.
        setContentView(R.layout.timing_dialog);
        // Touching outside closes the dialog the same way as the cancel row, without changing the
        // timer.
        setCanceledOnTouchOutside(true);
        initView();

        tenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each duration row passes its minutes times 60: here 10 * 60 = 600. The rows
                // below pass 1200, 1800, 3600, 5400 and 7200 in the same way.
                player.startCountDownToStop(10 * 60);
                // The duration is recorded right after the countdown starts, so that initView can
                // mark this row the next time a dialog is created.
                player.setTimingDuration(Player.TimingDuration.TEN);
                // The marks are updated here because onCreate, and with it initView, runs only on
                // a dialog instance's first show. Without this, showing the same instance again
                // would display the old mark.
                tenImage.setVisibility(View.VISIBLE);
                twentyImage.setVisibility(View.GONE);
                thirtyImage.setVisibility(View.GONE);
                sixtyImage.setVisibility(View.GONE);
                ninetyImage.setVisibility(View.GONE);
                twoHoursImage.setVisibility(View.GONE);
                dismiss();
            }
        });
        twentyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startCountDownToStop(20 * 60);
                player.setTimingDuration(Player.TimingDuration.TWENTY);
                tenImage.setVisibility(View.GONE);
                twentyImage.setVisibility(View.VISIBLE);
                thirtyImage.setVisibility(View.GONE);
                sixtyImage.setVisibility(View.GONE);
                ninetyImage.setVisibility(View.GONE);
                twoHoursImage.setVisibility(View.GONE);
                dismiss();
            }
        });
        thirtyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startCountDownToStop(30 * 60);
                player.setTimingDuration(Player.TimingDuration.THIRTY);
                tenImage.setVisibility(View.GONE);
                twentyImage.setVisibility(View.GONE);
                thirtyImage.setVisibility(View.VISIBLE);
                sixtyImage.setVisibility(View.GONE);
                ninetyImage.setVisibility(View.GONE);
                twoHoursImage.setVisibility(View.GONE);
                dismiss();
            }
        });
        sixtyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startCountDownToStop(60 * 60);
                player.setTimingDuration(Player.TimingDuration.SIXTY);
                tenImage.setVisibility(View.GONE);
                twentyImage.setVisibility(View.GONE);
                thirtyImage.setVisibility(View.GONE);
                sixtyImage.setVisibility(View.VISIBLE);
                ninetyImage.setVisibility(View.GONE);
                twoHoursImage.setVisibility(View.GONE);
                dismiss();
            }
        });
        ninetyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startCountDownToStop(90 * 60);
                player.setTimingDuration(Player.TimingDuration.NINETY);
                tenImage.setVisibility(View.GONE);
                twentyImage.setVisibility(View.GONE);
                thirtyImage.setVisibility(View.GONE);
                sixtyImage.setVisibility(View.GONE);
                ninetyImage.setVisibility(View.VISIBLE);
                twoHoursImage.setVisibility(View.GONE);
                dismiss();
            }
        });
        twoHoursLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two hours is 120 minutes, so 120 * 60 = 7200.
                player.startCountDownToStop(120 * 60);
                player.setTimingDuration(Player.TimingDuration.TWOHOURS);
                tenImage.setVisibility(View.GONE);
                twentyImage.setVisibility(View.GONE);
                thirtyImage.setVisibility(View.GONE);
                sixtyImage.setVisibility(View.GONE);
                ninetyImage.setVisibility(View.GONE);
                twoHoursImage.setVisibility(View.VISIBLE);
                dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the countdown and hides every mark. No duration is recorded here, so the
                // Player keeps whichever duration was set last.
                player.cancelCountDown();
                tenImage.setVisibility(View.GONE);
                twentyImage.setVisibility(View.GONE);
                thirtyImage.setVisibility(View.GONE);
                sixtyImage.setVisibility(View.GONE);
                ninetyImage.setVisibility(View.GONE);
                twoHoursImage.setVisibility(View.GONE);
                dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only closes the dialog and leaves the Player's timer as it was.
                dismiss();
            }
        });
    }
}
