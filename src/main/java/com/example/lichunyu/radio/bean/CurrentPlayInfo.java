/*
 * A single bottom playback bar shared across activities. Its one instance registers with Player
 * when first created. CurrentPlayInfoInit binds it to an activity's views, wires the favorite and
 * next buttons, and swaps in a fresh "isCollection" observer. Player callbacks then switch the
 * play and stop icon, show or hide the loading indicator, refresh the favorite icon and start or
 * clear the rotation of the station icon. Favorite icons come from the current skin through Glide,
 * and non-DEFAULT skins tint them white.
 */
package com.example.lichunyu.radio.bean;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.lafonapps.common.NotificationCenter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Observable;
import java.util.Observer;

public class CurrentPlayInfo implements Player.PlayListener {
    private Activity context;
    public boolean isMainActivity = true;
    private Player player;
    private ImageView iconImage, favoriteImage, nextImage;
    public TextView playText;
    public ImageButton playBtn;
    private Animation iconAnim;
    private RadioManager radioManager = RadioManager.getInstance();
    private SkinManager skinManager = SkinManager.getInstance();
    public AVLoadingIndicatorView homePlayLoad;
    /**
     * The one observer currently registered, kept so the next init or removeObservers can remove
     * exactly this instance.
     */
    private Observer collectionObserver;

    /**
     * Binds the bar to the given activity's views and must run before the bar handles clicks. Each
     * call registers an "isCollection" observer for that activity in place of the one before.
     */
    public void CurrentPlayInfoInit(final Activity context, final Radio currentRadio) {
        this.context = context;
        iconImage = context.findViewById(R.id.bottom_playImage);
        playText = context.findViewById(R.id.bottom_playText);
        playBtn = context.findViewById(R.id.bottom_playBtn);
        favoriteImage = context.findViewById(R.id.bottomFavorite);
        homePlayLoad = context.findViewById(R.id.homePlayLoad);
        nextImage = context.findViewById(R.id.bottomNext);
        // The bar starts with the loading indicator hidden; onPrepareBegin shows it again.
        homePlayLoad.smoothToHide();
        playText.setText(currentRadio.getName());
        // Loaded here and reused by onPlaying; the linear interpolator keeps the rotation speed
        // constant.
        iconAnim = AnimationUtils.loadAnimation(context, R.anim.home_icon_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        iconAnim.setInterpolator(interpolator);
        favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favoriteImage != null) {
                    // Toggles by membership: a favorite is removed and shown unselected, anything
                    // else is added and shown selected.
                    if (RadioManager.getInstance().getFavoriteRadios().contains(radioManager.getPlayingRadio())) {
                        // Clearing first cancels any pending Glide load into this view, so a late
                        // load can't replace the unselected image.
                        Glide.clear(favoriteImage);
                        favoriteImage.setImageResource(skinManager.getCurrentSkin().getHomeFavortUnSelectImage());
                        radioManager.removeFromFavorite(radioManager.getPlayingRadio());
                    } else {
                        Glide.with(context).load(skinManager.getCurrentSkin().getHomeFavortSelectImage()).into(favoriteImage);
                        radioManager.addToFavorite(radioManager.getPlayingRadio());
                    }
                    // Non-DEFAULT skins draw the favorite icon white; the DEFAULT skin keeps the
                    // image's own colors.
                    if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT) {
                        Drawable drawable = favoriteImage.getDrawable();
                        if (drawable != null) {
                            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        });

        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here updates the bar; the Player callbacks that follow the play call
                // refresh the name, icons and loading state.
                Radio nextRadio = radioManager.getNextRadio();
                player.play(nextRadio);
            }
        });

        // Removing the earlier observer before adding keeps a single registration, even when init
        // runs again for another activity.
        NotificationCenter.getInstance().removeObserver("isCollection", collectionObserver);
        NotificationCenter.getInstance().addObserver("isCollection", collectionObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // Unlike the click handler, this only redraws the icon from the current favorite
                // state and changes no favorites.
                if (favoriteImage != null) {
                    if (RadioManager.getInstance().getFavoriteRadios().contains(radioManager.getPlayingRadio())) {
                        Glide.with(context).load(skinManager.getCurrentSkin().getHomeFavortSelectImage()).into(favoriteImage);
                    } else {
                        Glide.clear(favoriteImage);
                        favoriteImage.setImageResource(skinManager.getCurrentSkin().getHomeFavortUnSelectImage());
                    }
                    if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT) {
                        Drawable drawable = favoriteImage.getDrawable();
                        if (drawable != null) {
                            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        });
    }

    /**
     * The holder class is initialized on first access, which creates the single instance lazily
     * and registers it with Player only once.
     */
    public static CurrentPlayInfo getInstance() {
        return CurrentPlayInfo.CurrentPlayInfoHolder.instance;
    }

    public void setLayoutOnClick() {
    }

    /**
     * Releases the "isCollection" observer when the activity the bar is bound to is destroyed.
     */
    public void removeObservers(Activity activity) {
        // Only the activity that is currently bound releases the observer, so destroying an older
        // activity after a newer one has called init leaves the newer observer in place.
        if (context == activity) {
            NotificationCenter.getInstance().removeObserver("isCollection", collectionObserver);
        }
    }

    /**
     * 监听事件：播放异常，停止旋转头像动画，隐藏加载进度框，显示播放图标
     */
    @Override
    public void onError(Player player, Radio radio) {
        if (homePlayLoad != null && homePlayLoad.isShown()) {
            homePlayLoad.smoothToHide();
        }
        if (playBtn != null) {
            playBtn.setImageResource(R.drawable.home_icon_play);
            // The new image resource brings a fresh drawable, so the skin's color filter has to be
            // applied again after every swap.
            playBtn.getDrawable().setColorFilter(skinManager.getCurrentSkin().getHomePlayImageColor(), PorterDuff.Mode.SRC_ATOP);
        }
        // iconAnim is set only by init, so this guard skips clearing before the bar has been bound
        // to views.
        if (iconAnim != null) {
            iconImage.clearAnimation();
        }
    }

    @Override
    public void onPause(Player player, Radio radio) {
        if (playBtn != null) {
            playBtn.setImageResource(R.drawable.home_icon_play);
            playBtn.getDrawable().setColorFilter(skinManager.getCurrentSkin().getHomePlayImageColor(), PorterDuff.Mode.SRC_ATOP);
        }
        if (iconAnim != null) {
            iconImage.clearAnimation();
        }
    }

    @Override
    public void onPlayBegin(Player player, Radio radio) {
        if (homePlayLoad != null) {
            // Hidden at once with GONE rather than the smooth hide used by the other callbacks.
            homePlayLoad.setVisibility(View.GONE);
        }
    }

    /**
     * 监听事件：播放完毕，停止旋转头像动画，隐藏加载进度框
     */
    @Override
    public void onPlayEnd(Player player, Radio radio) {
        if (homePlayLoad != null && homePlayLoad.isShown()) {
            homePlayLoad.smoothToHide();
        }
        if (iconAnim != null) {
            iconImage.clearAnimation();
        }
    }

    @Override
    public void onPlaying(Player player, Radio radio) {
        if (homePlayLoad != null) {
            if (homePlayLoad.isShown()) {
                homePlayLoad.smoothToHide();
            }
        }
        // getAnimation is null once clearAnimation has run, so the rotation starts only on the
        // first onPlaying after a stop, pause or prepare.
        if (iconAnim != null && player.isPlaying() && iconImage.getAnimation() == null) {
            iconImage.startAnimation(iconAnim);
        }
    }

    /**
     * 监听事件：preparing状态开始，显示电台名称，显示停止图标，显示加载，更新收藏图标，停止旋转头像动画
     */
    @Override
    public void onPrepareBegin(Player player, Radio radio) {
        if (playText != null) {  //播放文本显示电台名字
            playText.setText(radio.getName());
        }
        if (playBtn != null) {
            playBtn.setImageResource(R.drawable.home_icon_stop);
            playBtn.getDrawable().setColorFilter(skinManager.getCurrentSkin().getHomePlayImageColor(), PorterDuff.Mode.SRC_ATOP);
        }
        if (homePlayLoad != null) {
            if (!homePlayLoad.isShown()) {
                homePlayLoad.smoothToShow();
            }
        }
        if (favoriteImage != null) {
            // Uses the radio passed with the callback, which is the one being prepared.
            if (RadioManager.getInstance().getFavoriteRadios().contains(radio)) {
                Glide.with(context).load(skinManager.getCurrentSkin().getHomeFavortSelectImage()).into(favoriteImage);
            } else {
                Glide.clear(favoriteImage);
                favoriteImage.setImageResource(skinManager.getCurrentSkin().getHomeFavortUnSelectImage());
            }
        }
        // The rotation stops while preparing; onPlaying starts it again once audio is playing.
        if (iconAnim != null) {
            iconImage.clearAnimation();
        }
    }

    @Override
    public void onPrepareFinish(Player player, Radio radio) {
    }

    private CurrentPlayInfo() {
        player = Player.getInstance();
        // The bar keeps this registration for as long as the single instance lives.
        player.addPlayListener(this);
    }

    private static class CurrentPlayInfoHolder {
        private static CurrentPlayInfo instance = new CurrentPlayInfo();
    }
}
