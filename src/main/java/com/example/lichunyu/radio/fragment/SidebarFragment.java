/*
 * Builds and runs the app's side menu and repaints its panel to match the active skin.
 * onActivityCreated finds the views in the host activity and fills a list of labels. The list has
 * an extra first entry on Android 6.0+ while the app is not exempt from battery optimizations, and
 * an extra last entry while WenJuanActivity.hasDoneSurvey returns false. Taps are mapped from list
 * position to an action, so the position map must follow how the list was built. The fragment
 * registers with SkinManager and Player in onActivityCreated and unregisters in onDestroy. onStart
 * and onResume remove entries whose conditions changed after the list was built.
 */
package com.example.lichunyu.radio.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.activity.SkinActivity;
import com.example.lichunyu.radio.adapter.CehuaRecyclerAdapter;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.TimingDialog;
import com.example.lichunyu.radio.manager.RadioLinearLayoutManager;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.SendMailUtility;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.example.lichunyu.radio.view.ShapedImageView;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.preferences.Preferences;
import com.zhouwei.blurlibrary.EasyBlur;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SkinManager.SkinChanger so that, once registered in onActivityCreated, SkinManager
 * can call onSkinChanged to repaint the panel and restyle the list rows.
 */
public class SidebarFragment extends Fragment implements SkinManager.SkinChanger {

    /**
     * Labels shown by the list, shared by reference with the adapter, so removing an item here and
     * calling notifyDataSetChanged updates the rows. An index means different entries depending on
     * whether the battery entry sits at index 0.
     */
    private List<String> cehua;

    /**
     * Set in onCreate, which runs before onActivityCreated installs the tap handler, so every tap
     * that swaps fragments has a manager to use.
     */
    private FragmentManager manager;
    /**
     * Holds the most recent transaction; each tap that swaps fragments begins and commits a new
     * one.
     */
    private FragmentTransaction ft;
    private CehuaRecyclerAdapter cehuaRecyclerAdapter;
    private ImageView cehuaImageView;
    private ImageView leftAlphaImage;
    /**
     * Singleton taken at field initialisation; the same instance is used both to register and to
     * unregister this fragment.
     */
    private SkinManager skinManager = SkinManager.getInstance();
    /**
     * Type of the last skin fully applied. It starts null, so unless the current skin reports a
     * null type, the first onSkinChanged call takes the full repaint path.
     */
    private Skin.SkinType skinType;
    /**
     * Primary colour of the last applied skin, compared in onSkinChanged so a COLOR skin with an
     * unchanged colour skips the repaint.
     */
    private int skinCurrentColor;
    /**
     * Image path of the last applied skin; while it is non-null, a repeated IMAGE skin re-applies
     * the cached blurred bitmap and overlay.
     */
    private String skinCurrentImagePath;
    /**
     * Set only when the user confirms the battery dialog, just before the system request screen
     * opens. onResume reads it once to re-check the exemption after the user returns, and then
     * clears it.
     */
    private boolean isHulue = false;
    private TextView homeLeftText;
    private ImageView homeLeftImage;
    /**
     * Read only in onActivityCreated, which reports whether the survey entry was added.
     */
    private SidebarHomeLeftListener sidebarHomeLeftListener;
    private SidebarDingshiListener sidebarDingshiListener;
    private RelativeLayout imageSkinBtn;
    private ShapedImageView skinImage;
    /**
     * Kept so onDestroy removes exactly the instance that onActivityCreated added to Player.
     */
    private Player.CountDownListener countDownListener;


    /**
     * Shows TimingDialog pinned to the bottom of the screen with a bottom animation. The decor
     * padding is removed and the width set to MATCH_PARENT, so the dialog spans the whole screen
     * width.
     */
    private void showTimingDialog() {

        TimingDialog dialog = new TimingDialog(getActivity(), R.style.TimingDialogTheme);
        // The window settings are changed before show(), so the dialog first appears already
        // pinned, padded and sized.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置动画
        dialogWindow.setWindowAnimations(R.style.Animation_Bottom);
        //消除左右padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Changing the LayoutParams copy does nothing by itself; setAttributes pushes the new
        // width back to the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getValue returns an Object that is unboxed to boolean; when nothing is stored yet, the
        // switch starts checked.
        boolean isPlay = (boolean) Preferences.getInstance().getValue("isOnPlay", true);
        Switch play_switch = getActivity().findViewById(R.id.play_switch);
        // The checked state is restored before the listener is attached, so restoring it does not
        // write the same value back to Preferences.
        play_switch.setChecked(isPlay);
        play_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.getInstance().putValue("isOnPlay", b);
            }
        });
        homeLeftImage = getActivity().findViewById(R.id.homePlayLeftImage);
        homeLeftText = getActivity().findViewById(R.id.homePlayLeftText);
        cehuaImageView = getActivity().findViewById(R.id.leftImage);
        leftAlphaImage = getActivity().findViewById(R.id.leftAlphaImage);

        // At this point the panel has not been laid out, so its size would read 0. The posted
        // Runnable runs after layout and stores the real size in ViewUtils, which onSkinChanged
        // later uses to crop the skin image.
        cehuaImageView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.leftWidth = cehuaImageView.getWidth();
                ViewUtils.leftHeight = cehuaImageView.getHeight();
            }
        });

        cehua = new ArrayList<>();
        // isIgnoringBatteryOptimizations exists only from API 23 (M). The battery entry is added
        // at index 0 only when the app is not yet exempt, so every later label shifts down one
        // place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            boolean isIgno = pm.isIgnoringBatteryOptimizations(getActivity().getPackageName());
            if (!isIgno)
                cehua.add("优化后台播放");
        }
        // These seven entries are always added in this order. With the battery entry and the
        // survey entry, the list holds 9 labels (indices 0 to 8). When the app is exempt or the
        // device is below M, the list holds 8 labels (0 to 7), and 7 if the survey is done.
        cehua.add("个性换肤");
        cehua.add("定时设置");
        cehua.add("我的收藏");
        cehua.add("收听历史");
        cehua.add("好友分享");
        cehua.add("耳机线控说明");
        cehua.add("建议与反馈");
        // The questionnaire entry is appended last, and only when WenJuanActivity.hasDoneSurvey
        // returns false. The home-left listener is told to show or hide to match. It is only
        // notified if it was set before this method runs.
        if (!WenJuanActivity.hasDoneSurvey(getActivity())) {
            cehua.add("问卷调查");
            if (sidebarHomeLeftListener != null) {
                sidebarHomeLeftListener.onShow();
            }
        } else {
            if (sidebarHomeLeftListener != null) {
                sidebarHomeLeftListener.onHide();
            }
        }


        // The adapter receives the cehua list itself, not a copy, which is what lets onStart and
        // onResume change the rows by editing cehua.
        cehuaRecyclerAdapter = new CehuaRecyclerAdapter(getActivity(), R.layout.home_radio_item, cehua);
        RecyclerView rc = getActivity().findViewById(R.id.cehuaRecycler);
        rc.setLayoutManager(new RadioLinearLayoutManager(getContext()));
        rc.setAdapter(cehuaRecyclerAdapter);
        // The exemption is queried again at tap time to pick one of three position maps. For
        // example, when the app is not exempt, position 1 opens SkinActivity; once it is exempt,
        // position 0 does. The map only matches the list if the battery entry has already been
        // removed once the exemption is granted.
        cehuaRecyclerAdapter.setOnItemClickListener(new CehuaRecyclerAdapter.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(int position) {
                                                            //未忽略电池优化时列表首项为“优化后台播放”，其余各项下标后移一位
                                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                                                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                                                                boolean isIgno = pm.isIgnoringBatteryOptimizations(getActivity().getPackageName());
                                                                if (isIgno) {
                                                                    // Exempt map: no battery entry, so positions 0 to 7
                                                                    // are skin, timer, the two ClassifyFragment screens,
                                                                    // share, headset, mail and survey.
                                                                    switch (position) {
                                                                        case 0:
                                                                            // overridePendingTransition is called right after
                                                                            // startActivity so that this launch uses the
                                                                            // slide-in animation.
                                                                            Intent intent = new Intent(getActivity(), SkinActivity.class);
                                                                            getActivity().startActivity(intent);
                                                                            getActivity().overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
                                                                            break;
                                                                        case 1:
                                                                            showTimingDialog();
                                                                            break;
                                                                        case 2:
                                                                            // ClassifyFragment receives "index" 4 in its
                                                                            // arguments for this entry; the next entry passes 5.
                                                                            ClassifyFragment classifyFragmentCollect = new ClassifyFragment();
                                                                            Bundle bundleCollect = new Bundle();
                                                                            bundleCollect.putInt("index", 4);
                                                                            classifyFragmentCollect.setArguments(bundleCollect);
                                                                            // setCustomAnimations takes enter, exit, popEnter
                                                                            // and popExit. It slides the new fragment in on
                                                                            // replace and out again on back, and 0 means no
                                                                            // animation for the other two. addToBackStack makes
                                                                            // back restore the previous content of
                                                                            // R.id.mainLayout.
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, classifyFragmentCollect);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 3:
                                                                            ClassifyFragment classifyFragment = new ClassifyFragment();
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putInt("index", 5);
                                                                            classifyFragment.setArguments(bundle);
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, classifyFragment);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 4:
                                                                            ShareFragment shareFragment = new ShareFragment();
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, shareFragment);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 5:
                                                                            HeadsetFragment headsetFragment = new HeadsetFragment();
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, headsetFragment);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 6:
                                                                            // Hands the feedback entry off to SendMailUtility,
                                                                            // built from the current activity.
                                                                            SendMailUtility.getInstance(getActivity()).sendEmail();
                                                                            break;
                                                                        case 7:
                                                                            // Position 7 is the questionnaire only while
                                                                            // WenJuanActivity.hasDoneSurvey returns false. When
                                                                            // it returns true, that entry is gone and the tap
                                                                            // does nothing.
                                                                            if (!WenJuanActivity.hasDoneSurvey(getActivity())) {
                                                                                WenJuanActivity.startSurvey(getActivity(), "https://www.wenjuan.in/s/biuIRnq/");
                                                                            }
                                                                            break;
                                                                        default:
                                                                            break;

                                                                    }
                                                                } else {
                                                                    // Non-exempt map: the battery entry is at 0, so
                                                                    // every other action sits one position later than in
                                                                    // the exempt map, with the survey at 8. In this map
                                                                    // the survey starts without a hasDoneSurvey check.
                                                                    switch (position) {
                                                                        case 0:
                                                                            // Tapping the battery entry opens an explanation
                                                                            // dialog. Only its positive button acts. Because the
                                                                            // dialog is cancelable, back or a tap outside closes
                                                                            // it without setting isHulue, so onResume changes
                                                                            // nothing.
                                                                            new MaterialDialog.Builder(getActivity())
                                                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                                        @Override
                                                                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                                                                            dialog.dismiss();
                                                                                            // isHulue is set before the system screen opens, so
                                                                                            // the onResume that follows the user's return sees
                                                                                            // it. It stays set even if the launch throws, so the
                                                                                            // exemption is still re-checked.
                                                                                            isHulue = true;
                                                                                            try {
                                                                                                // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS needs
                                                                                                // a "package:" URI that names this app.
                                                                                                // ActivityNotFoundException is caught, so on a
                                                                                                // device with no handler for it the tap does nothing
                                                                                                // further.
                                                                                                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                                                                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                                                                                startActivity(intent);
                                                                                            } catch (android.content.ActivityNotFoundException anfe) {

                                                                                            }
                                                                                        }
                                                                                    })
                                                                                    .backgroundColor(Color.parseColor("#ffffffff"))
                                                                                    .title("后台播放")
                                                                                    .titleColor(Color.parseColor("#ff222222"))
                                                                                    .content("为了保证收音机在后台持续稳定的播放,请忽略电池优化。")
                                                                                    .contentColor(Color.parseColor("#ff333333"))
                                                                                    .positiveText("去忽略")
                                                                                    .positiveColor(Color.parseColor("#ff00A093"))
                                                                                    .cancelable(true)
                                                                                    .show()
                                                                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                                        @Override
                                                                                        public void onCancel(DialogInterface dialog) {

                                                                                        }
                                                                                    });

                                                                            break;
                                                                        case 1:
                                                                            // Same action as position 0 of the other maps:
                                                                            // SkinActivity is opened with the slide-in
                                                                            // transition.
                                                                            Intent intent = new Intent(getActivity(), SkinActivity.class);
                                                                            getActivity().startActivity(intent);
                                                                            getActivity().overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
                                                                            break;
                                                                        case 2:
                                                                            showTimingDialog();
                                                                            break;
                                                                        case 3:
                                                                            ClassifyFragment classifyFragmentCollect = new ClassifyFragment();
                                                                            Bundle bundleCollect = new Bundle();
                                                                            bundleCollect.putInt("index", 4);
                                                                            classifyFragmentCollect.setArguments(bundleCollect);
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, classifyFragmentCollect);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 4:
                                                                            ClassifyFragment classifyFragment = new ClassifyFragment();
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putInt("index", 5);
                                                                            classifyFragment.setArguments(bundle);
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, classifyFragment);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 5:
                                                                            ShareFragment shareFragment = new ShareFragment();
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, shareFragment);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        case 6:
                                                                            HeadsetFragment headsetFragment = new HeadsetFragment();
                                                                            ft = manager.beginTransaction();
                                                                            ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                            ft.replace(R.id.mainLayout, headsetFragment);
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                            break;
                                                                        // Mail moves to position 7 here because the battery
                                                                        // entry occupies 0.
                                                                        case 7:
                                                                            SendMailUtility.getInstance(getActivity()).sendEmail();
                                                                            break;
                                                                        case 8:
                                                                            WenJuanActivity.startSurvey(getActivity(), "https://www.wenjuan.in/s/feMfai/");
                                                                            break;
                                                                        default:
                                                                            break;

                                                                    }
                                                                }
                                                            } else {
                                                                // Below M the battery entry is never added, so this
                                                                // map matches the exempt map position for position.
                                                                switch (position) {
                                                                    case 0:
                                                                        Intent intent = new Intent(getActivity(), SkinActivity.class);
                                                                        getActivity().startActivity(intent);
                                                                        getActivity().overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
                                                                        break;
                                                                    case 1:
                                                                        showTimingDialog();
                                                                        break;
                                                                    case 2:
                                                                        ClassifyFragment classifyFragmentCollect = new ClassifyFragment();
                                                                        Bundle bundleCollect = new Bundle();
                                                                        bundleCollect.putInt("index", 4);
                                                                        classifyFragmentCollect.setArguments(bundleCollect);
                                                                        ft = manager.beginTransaction();
                                                                        ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                        ft.replace(R.id.mainLayout, classifyFragmentCollect);
                                                                        ft.addToBackStack(null);
                                                                        ft.commit();
                                                                        break;
                                                                    case 3:
                                                                        ClassifyFragment classifyFragment = new ClassifyFragment();
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putInt("index", 5);
                                                                        classifyFragment.setArguments(bundle);
                                                                        ft = manager.beginTransaction();
                                                                        ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                        ft.replace(R.id.mainLayout, classifyFragment);
                                                                        ft.addToBackStack(null);
                                                                        ft.commit();
                                                                        break;
                                                                    case 4:
                                                                        ShareFragment shareFragment = new ShareFragment();
                                                                        ft = manager.beginTransaction();
                                                                        ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                        ft.replace(R.id.mainLayout, shareFragment);
                                                                        ft.addToBackStack(null);
                                                                        ft.commit();
                                                                        break;
                                                                    case 5:
                                                                        HeadsetFragment headsetFragment = new HeadsetFragment();
                                                                        ft = manager.beginTransaction();
                                                                        ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
                                                                        ft.replace(R.id.mainLayout, headsetFragment);
                                                                        ft.addToBackStack(null);
                                                                        ft.commit();
                                                                        break;
                                                                    case 6:
                                                                        SendMailUtility.getInstance(getActivity()).sendEmail();
                                                                        break;
                                                                    case 7:
                                                                        if (!WenJuanActivity.hasDoneSurvey(getActivity())) {
                                                                            WenJuanActivity.startSurvey(getActivity(), "https://www.wenjuan.in/s/biuIRnq/");
                                                                        }
                                                                        break;
                                                                    default:
                                                                        break;

                                                                }
                                                            }
                                                        }
                                                    }
        );
        // The listener is assigned to the field and registered in one expression. Only onFinish
        // acts: when the countdown ends, all rows are rebound. The other callbacks are left empty.
        Player.getInstance().addCountDownListener(countDownListener = new Player.CountDownListener() {
            @Override
            public void onStart(Player player, int secondsTotal) {

            }

            @Override
            public void onTick(Player player, int secondsElapsed, int secondsTotal) {

            }

            @Override
            public void onCancel(Player player) {

            }

            @Override
            public void onFinish(Player player, int secondsTotal) {
                cehuaRecyclerAdapter.notifyDataSetChanged();
            }
        });
        // Registration is followed by an immediate call with the current skin, so the panel shows
        // the skin already in effect without waiting for a change.
        skinManager.registSkinChanger(this);
        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getFragmentManager returns the manager holding this fragment; the tap handler uses it to
        // replace R.id.mainLayout.
        manager = getFragmentManager();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sidebar, container, false);

    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations made in onActivityCreated, so neither the adapter nor this
        // fragment receives skin or timer events after destruction.
        cehuaRecyclerAdapter.unregistSkinChanger();
        // The list recycles its rows, which removes their timer listeners.
        ((RecyclerView) getActivity().findViewById(R.id.cehuaRecycler)).setAdapter(null);
        skinManager.unregistSkinChanger(this);
        Player.getInstance().removeCountDownListener(countDownListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so later resumes do nothing until the user
        // confirms the battery dialog again.
        if (isHulue) {
            Log.v("=========", "onresume");
            isHulue = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                boolean isIgno = pm.isIgnoringBatteryOptimizations(getActivity().getPackageName());
                // Only when the user actually granted the exemption is the battery entry at index
                // 0 dropped. That lines the list up with the exempt map the tap handler now
                // selects. If the user declined, the entry stays and a new tap reopens the dialog.
                if (isIgno) {
                    cehua.remove(0);
                    cehuaRecyclerAdapter.notifyDataSetChanged();
                    if (WenJuanActivity.hasDoneSurvey(getContext())) {
                    }
                }
            } else {
                // isHulue is set only in the tap handler's branch for M and above, so this branch
                // runs only when the flag was set on such a device.
                cehua.remove(0);
                cehuaRecyclerAdapter.notifyDataSetChanged();
                if (WenJuanActivity.hasDoneSurvey(getContext())) {
                }
            }
        }
    }

    @Override
    public void onSkinChanged(Skin skin) {
        if (skinType == skinManager.getCurrentSkin().getSkinType()) {
            if (skinType == Skin.SkinType.COLOR) {
                if (skinCurrentColor == skinManager.getCurrentSkin().getPrimaryColor())
                    return;
            } else if (skinType == Skin.SkinType.IMAGE) {
                if (skinCurrentImagePath != null) {
                    cehuaImageView.setImageBitmap(skinManager.getLeftDrawable());
                    int black = Color.parseColor("#000000");
                    // setAlphaComponent keeps black's RGB and replaces the alpha with the skin's
                    // value, which must be in 0 to 255. For example, alpha 128 gives 0x80000000, a
                    // half-transparent black that dims the image behind the list.
                    int overlayColor = ColorUtils.setAlphaComponent(black, skin.getImagePrimaryAlpha());
                    leftAlphaImage.setBackgroundColor(overlayColor);
                }
                return;
            }
        }
        // The type, path and colour are recorded before painting, so the next call compares
        // against this skin. The adapter is restyled with skinInit and rebound so every row picks
        // up the new skin.
        skinType = skin.getSkinType();
        skinCurrentImagePath = skin.getImagePath();
        cehuaRecyclerAdapter.skinInit(skinManager.getCurrentSkin());
        cehuaRecyclerAdapter.notifyDataSetChanged();
        skinCurrentColor = skin.getPrimaryColor();
        switch (skin.getSkinType()) {
            // Colour skin: text and icon turn white. The panel image is cleared and the primary
            // colour shows as its background, the dark overlay is hidden, and Glide's memory is
            // released.
            case COLOR:
                homeLeftText.setTextColor(Color.parseColor("#ffffffff"));
                Drawable drawable = homeLeftImage.getDrawable();
                // SRC_ATOP tints the icon's visible pixels white and leaves transparent areas
                // clear; setImageDrawable hands the filtered drawable back to the view.
                drawable.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                homeLeftImage.setImageDrawable(drawable);
                cehuaImageView.setImageResource(0);
                cehuaImageView.setBackgroundColor(skin.getPrimaryColor());
                leftAlphaImage.setVisibility(View.GONE);
                Glide.with(getContext()).onLowMemory();
                break;
            case DEFAULT:
                // Default skin: text and icon get a light lavender tint, and the bundled
                // background drawable is shown over a transparent background colour. The overlay
                // is hidden because it is used only for image skins.
                homeLeftText.setTextColor(Color.parseColor("#ffcdcdf0"));
                Drawable drawable2 = homeLeftImage.getDrawable();
                drawable2.setColorFilter(Color.argb(255, 200, 201, 235), PorterDuff.Mode.SRC_ATOP);
                homeLeftImage.setImageDrawable(drawable2);
                cehuaImageView.setImageResource(R.drawable.second_side_nav_bg);
                cehuaImageView.setBackgroundColor(Color.parseColor("#00000000"));

                leftAlphaImage.setVisibility(View.GONE);
                Glide.with(getContext()).onLowMemory();
                break;
            case IMAGE:
                // Glide's memory cache is released before a new full-size bitmap may be built
                // below.
                Glide.with(getContext()).onLowMemory();
                FileUtils.getDiskCacheDir(getContext());
                homeLeftText.setTextColor(Color.parseColor("#ffffffff"));
                homeLeftImage.getDrawable().setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                // The blurred panel bitmap is cached in SkinManager and reused when present.
                // Otherwise it is built by cropping the skin image to the panel's size, blurring
                // with radius 10 and storing the result, using FAST_BLUR below Lollipop.
                if (skinManager.getLeftDrawable() == null) {
                    // A width of 0 means the panel has not been laid out yet. The work is posted
                    // to run after layout, where it reads the real size and refreshes the
                    // ViewUtils dimensions before cropping.
                    if (cehuaImageView.getWidth() == 0) {
                        cehuaImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.leftWidth = cehuaImageView.getWidth();
                                ViewUtils.leftHeight = cehuaImageView.getHeight();
                                Bitmap bitmap = ViewUtils.cropLeftBitmap(skinManager.getDrawable(), ViewUtils.leftWidth, ViewUtils.leftHeight);
                                Bitmap blurred;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                                    blurred = EasyBlur.with(getContext())
                                            .bitmap(bitmap)
                                            .radius(10)
                                            .blur();
                                else
                                    blurred = EasyBlur.with(getContext())
                                            .bitmap(bitmap)
                                            .radius(10)
                                            .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                            .blur();
                                // The crop is only the blur's input; it is recycled to free its
                                // pixels, and only the blurred bitmap is kept in SkinManager.
                                if (!bitmap.isRecycled())
                                    bitmap.recycle();
                                // The blurred result is stored before it is shown, so the next
                                // onSkinChanged call and the same-type IMAGE path reuse it instead
                                // of blurring again.
                                skinManager.setLeftBitmap(blurred);

                                cehuaImageView.setImageBitmap(skinManager.getLeftDrawable());
                            }
                        });
                    } else {
                        // The panel already has a size here, so the dimensions stored in ViewUtils
                        // by the earlier post are used for the crop.
                        Bitmap bitmap = ViewUtils.cropLeftBitmap(skinManager.getDrawable(), ViewUtils.leftWidth, ViewUtils.leftHeight);
                        Bitmap blurred;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)

                            blurred = EasyBlur.with(getContext())
                                    .bitmap(bitmap)
                                    .radius(10)
                                    .blur();
                        else
                            blurred = EasyBlur.with(getContext())
                                    .bitmap(bitmap)
                                    .radius(10)
                                    .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                    .blur();
                        if (!bitmap.isRecycled())
                            bitmap.recycle();
                        skinManager.setLeftBitmap(blurred);

                        cehuaImageView.setImageBitmap(skinManager.getLeftDrawable());
                    }
                } else {
                    cehuaImageView.setImageBitmap(skinManager.getLeftDrawable());
                }
                // The overlay is shown only for image skins; its alpha comes from the skin, as in
                // the same-type IMAGE path at the top of this method.
                int black = Color.parseColor("#000000");
                int overlayColor = ColorUtils.setAlphaComponent(black, skin.getImagePrimaryAlpha());
                leftAlphaImage.setBackgroundColor(overlayColor);
                leftAlphaImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        //问卷已完成时移除“问卷调查”项
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isIgno = pm.isIgnoringBatteryOptimizations(getContext().getPackageName());
            if (!isIgno) {
                if (WenJuanActivity.hasDoneSurvey(getContext())) {
                    if (cehua.size() > 8) {
                        cehua.remove(8);
                        cehuaRecyclerAdapter.notifyDataSetChanged();
                    }

                }
            } else {
                if (WenJuanActivity.hasDoneSurvey(getContext())) {
                    if (cehua.size() > 7) {
                        cehua.remove(7);
                        cehuaRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            if (WenJuanActivity.hasDoneSurvey(getContext())) {
                if (cehua.size() > 7) {
                    cehua.remove(7);
                    cehuaRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the listener in sidebarDingshiListener.
     */
    public void setSidebarDingshiListener(SidebarDingshiListener sidebarDingshiListener) {
        this.sidebarDingshiListener = sidebarDingshiListener;
    }

    public interface SidebarDingshiListener {
        void onShow();
    }

    /**
     * onShow and onHide are called once in onActivityCreated: onShow when the survey entry is
     * added, onHide when the survey is already done.
     */
    public interface SidebarHomeLeftListener {
        void onShow();

        void onHide();
    }

    public void setSidebarHomeLeftListener(SidebarHomeLeftListener sidebarHomeLeftListener) {
        this.sidebarHomeLeftListener = sidebarHomeLeftListener;
    }
}
