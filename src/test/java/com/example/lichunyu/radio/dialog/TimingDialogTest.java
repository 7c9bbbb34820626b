/*
 * Tests the sleep-timer dialog on PlayActivity. Clicking playTimeImage opens a TimingDialog whose
 * rows start countdowns shown in the activity's time bar, and a check mark shows the running
 * choice when the dialog is reopened. MediaPlayer shadows report a 1 000 000 ms stream with no
 * preparation delay, so a play starts once the looper idles. Helpers open the dialog, click a view
 * and run due tasks, list visible mark indices, and read the bar text or "hidden".
 */
package com.example.lichunyu.radio.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.activity.PlayActivity;
import com.example.lichunyu.radio.activity.PlayActivityTest;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.skin.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimingDialogTest {

    /**
     * ROWS and MARKS are parallel: index i in both stands for ten, twenty, thirty, sixty, ninety
     * minutes or two hours in that order.
     */
    private static final int[] ROWS = {R.id.timingTenLayout, R.id.timingTwentyLayout, R.id.timingThirtyLayout,
            R.id.timingSixtyLayout, R.id.timingNinetyLayout, R.id.timingTwoHoursLayout};
    private static final int[] MARKS = {R.id.timing_tenImage, R.id.timing_twentyImage, R.id.timing_thirtyImage,
            R.id.timing_sixtyImage, R.id.timing_ninetyImage, R.id.timing_twoHoursImage};

    private Player player;
    private PlayActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
        Singletons.reset();
        player = Player.getInstance();
    }

    private void start() {
        activity = PlayActivityTest.start();
    }

    private TimingDialog open() {
        activity.findViewById(R.id.playTimeImage).performClick();
        return (TimingDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(TimingDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Running due main-looper tasks applies the click's effects, including the first countdown
        // text.
        shadowOf(getMainLooper()).idle();
    }

    private static List<Integer> marked(TimingDialog dialog) {
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < MARKS.length; i++) {
            // Each visible mark adds its index, so a single choice gives a one-element list.
            if (dialog.findViewById(MARKS[i]).getVisibility() == View.VISIBLE) {
                marked.add(i);
            }
        }
        return marked;
    }

    private String countdown() {
        View bar = activity.findViewById(R.id.timeLayout);
        return bar.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.timeText)).getText().toString() : "hidden";
    }

    @Test
    public void tenMinutesCountDownOnTheScreenAndPausePlaybackAtZero() {
        start();
        activity.findViewById(R.id.play_Btn).performClick();
        shadowOf(getMainLooper()).idle();

        TimingDialog dialog = open();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        // The dialog sits at the bottom, spans the full width and uses the bottom animation style.
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(R.style.Animation_Bottom, window.windowAnimations);
        assertEquals(Collections.emptyList(), marked(dialog));

        click(dialog, R.id.timingTenLayout);
        assertFalse(dialog.isShowing());
        // The first tick is already shown right after choosing ten minutes (00:09:59); one more
        // second gives 00:09:58.
        assertEquals("00:09:59后关闭", countdown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:09:58后关闭", countdown());

        // Ten more minutes pass zero: the bar hides, playback pauses, the play button shows the
        // play icon and reopening marks nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("hidden", countdown());
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.three_icon_play,
                shadowOf(((ImageView) activity.findViewById(R.id.play_Btn)).getDrawable()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), marked(open()));
    }

    @Test
    public void eachChoiceStartsItsTimeAndIsMarkedOnReopening() {
        List<String> firstTicks = Arrays.asList("00:09:59后关闭", "00:19:59后关闭", "00:29:59后关闭",
                "00:59:59后关闭", "01:29:59后关闭", "01:59:59后关闭");
        start();
        // For each row the first text is its length less one second, e.g. sixty minutes shows
        // 00:59:59; cancel then closes the dialog and the next row sets a new countdown.
        for (int i = 0; i < ROWS.length; i++) {
            click(open(), ROWS[i]);
            assertEquals(firstTicks.get(i), countdown());
            TimingDialog dialog = open();
            assertEquals(Collections.singletonList(i), marked(dialog));
            click(dialog, R.id.timingCancelLayout);
        }
    }

    @Test
    public void closeEndsTheCountdownWhileCancelOnlyClosesTheDialog() {
        start();
        click(open(), R.id.timingTwentyLayout);

        TimingDialog dialog = open();
        // Cancel only closes the dialog: the countdown keeps running and shows 00:19:58 one second
        // later.
        click(dialog, R.id.timingCancelLayout);
        assertFalse(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:19:58后关闭", countdown());

        dialog = open();
        // Close ends the countdown: the bar hides, stays hidden through 30 minutes and no mark
        // remains.
        click(dialog, R.id.timingCloseLayout);
        assertFalse(dialog.isShowing());
        assertFalse(player.isCountDown());
        assertEquals("hidden", countdown());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("hidden", countdown());
        assertEquals(Collections.emptyList(), marked(open()));
    }

    @Test
    public void theDialogTakesTheSkinsColours() {
        int green = Color.parseColor("#ff208040");
        // The colour skin is applied before the activity starts, so the dialog takes it when
        // opened.
        SkinManager.getInstance().changeToSkin(SkinManager.getInstance().getColorSkin(green));
        start();
        TimingDialog dialog = open();

        assertEquals(green, ((TextView) dialog.findViewById(R.id.tenText)).getCurrentTextColor());
        assertEquals(green, ((TextView) dialog.findViewById(R.id.cancelText)).getCurrentTextColor());
        // Both background sections stay white whatever the skin colour.
        assertEquals(Color.WHITE, ((GradientDrawable) dialog.findViewById(R.id.timeTopLayout).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.WHITE, ((GradientDrawable) dialog.findViewById(R.id.timeBottomLayout).getBackground()).getColor().getDefaultColor());
        for (int mark : MARKS) {
            // Every mark is tinted with the skin colour in SRC_ATOP mode.
            assertEquals(new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) dialog.findViewById(mark)).getDrawable().getColorFilter());
        }
    }
}
