/*
 * Singleton holding the bottom play bar's views and the current station's title, url and index.
 * bind must run first: it keeps the activity, looks up the bar's views and starts a frame
 * animation. setPlayText, openPlayer, togglePlay and both animation methods use those stored
 * references. togglePlay reads PlayInner's playing flag to choose between playing the stored url
 * and pausing.
 */
package com.example.lichunyu.radio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lixiangdong.listenfmradio.R;

public class CurrentPlayInfo {
    protected TextView titleText;
    protected ImageButton playButton;
    private Activity activity;
    protected String url;
    protected ImageView playingImage;
    protected AnimationDrawable animation;
    protected int radioIndex;
    /**
     * Starts true; fragments set it false in onResume and true in onStop.
     */
    protected boolean paused = true;


    /**
     * The instance is created the first time getInstance touches this holder, and class
     * initialization runs only once, so only one instance is ever built.
     */
    private static class CurrentPlayInfoHolder
    {
        private static CurrentPlayInfo instance = new CurrentPlayInfo();
    }

    private CurrentPlayInfo()
    {
    }

    public static CurrentPlayInfo getInstance()
    {
        return CurrentPlayInfoHolder.instance;
    }

    protected void bind(Activity activity, String radioName, String url, int index) {
        this.activity = activity;
        titleText = (TextView) activity.findViewById(R.id.bottom_playText);
        playButton = (ImageButton) activity.findViewById(R.id.bottom_playBtn);
        playingImage = (ImageView) activity.findViewById(R.id.bottom_yinlvImage);

        playingImage.setBackgroundResource(R.drawable.yinlv_animation);
        // The background set from the animation resource is an AnimationDrawable, which the cast
        // relies on.
        animation = (AnimationDrawable) playingImage.getBackground();
        animation.start();

        titleText.setText(radioName);
        this.url = url;
        radioIndex = index;
    }

    protected void setPlayText(String title){
        titleText.setText(title);
    }

    protected void openPlayer() {
        Intent intent = new Intent(activity, PlayActivity.class);
        // The title is read back from the text view, so a title changed by setPlayText is the one
        // PlayActivity receives.
        intent.putExtra("radio_name", titleText.getText());
        intent.putExtra("radio_url", url);
        intent.putExtra("radio_index", radioIndex);
        intent.putExtra("isCurrentPlay", true);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.move_in_top,
                R.anim.move_out_top);
    }

    protected void togglePlay(){
        // When not playing, the stored url is played again. stop followed by start makes the
        // animation begin again from its first frame.
        if(!PlayInner.getInstance().playing){
            PlayInner.getInstance().playUrl(url);
            playButton.setImageResource(R.drawable.home_icon_stop);
            animation.stop();
            animation.start();
        } else{
            PlayInner.getInstance().pause();
            playButton.setImageResource(R.drawable.home_icon_play);
            animation.stop();
        }
    }

    protected void stopAnimation(){
        animation.stop();
    }

    /**
     * stop comes first because start does nothing while the animation is already running.
     */
    protected void restartAnimation(){
        animation.stop();
        animation.start();
    }
}
