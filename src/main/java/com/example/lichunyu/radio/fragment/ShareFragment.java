/*
 * Shows a share screen styled by the current skin and sends an invitation through the system share
 * chooser. onCreateView inflates the layout, then onActivityCreated binds views through the host
 * activity, offsets the toolbar below the status bar, wires the back and share buttons and applies
 * the current skin via onSkinChanged. Sharing checks the write-storage permission, writes a
 * drawable to the disk cache as shareImage.png once (saveBitmap), registers that file with the
 * media store (insertImageToSystem) and puts the returned string into an ACTION_SEND intent. In
 * the image skin, cropped and blurred bitmaps and the toolbar height are cached in the SkinManager
 * singleton for later calls.
 */
package com.example.lichunyu.radio.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.zhouwei.blurlibrary.EasyBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareFragment extends Fragment {

    /**
     * Request code sent with PERMISSIONS_STORAGE; when permission has to be requested, the click
     * ends there and nothing is shared until the user taps again after granting.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Singleton holding the current skin plus the cached crops, blurred top bitmap and toolbar
     * height that onSkinChanged reads and fills.
     */
    private SkinManager skinManager = SkinManager.getInstance();

    private RelativeLayout shareBgLayout;

    private ImageView shareBgImage;

    private View shareBgAlphaView;

    private RelativeLayout toolbarLayout;

    private ImageView backImage;

    private ImageView shareImage;

    private ImageView shareTopImage;

    private View shareTopAlphaView;

    /**
     * Tint applied to the back and share icons at the end of onSkinChanged; only the DEFAULT and
     * COLOR branches assign it, so the IMAGE branch keeps whatever value the field already holds.
     */
    private int topImageColor;

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform dimen is not found, which leaves result at 0
        // and gives the toolbar no top margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 保存图片到图库中
     */
    private static String insertImageToSystem(Context context, String filePath) {
        String url = "";
        try {
            // insertImage copies the file into the media store under the title shareImage.png and
            // returns the new entry's URI as a string; if the file is missing the
            // FileNotFoundException is printed and the initial value is returned instead.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath,"shareImage.png", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile)
    {
        // Any exception while building or checking the File, such as a NullPointerException for a
        // null path, is reported as false, the same as a missing file.
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * 获取磁盘缓存地址
     */
    public String getDiskCacheDir() {
        String cachePath = null;
        // The external cache is chosen when storage is mounted or is built in (not removable); the
        // internal cache is used only when storage is removable and not mounted. A null result
        // makes the share button fall back to a text-only share.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (getContext().getExternalCacheDir() != null) {
                cachePath = getContext().getExternalCacheDir().getAbsolutePath();
            }
        } else {
            if (getContext().getCacheDir() != null) {
                cachePath = getContext().getCacheDir().getAbsolutePath();
            }
        }
        return cachePath;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, which relies on this fragment's view already being
        // attached to the activity hierarchy at this point, so these ids must not be reused
        // elsewhere in that activity.
        shareBgLayout = getActivity().findViewById(R.id.shareBgLayout);
        shareBgImage = getActivity().findViewById(R.id.shareBgImage);
        shareBgAlphaView = getActivity().findViewById(R.id.shareBgAlphaView);
        toolbarLayout = getActivity().findViewById(R.id.share_toolBar);
        backImage = getActivity().findViewById(R.id.backImage);
        shareImage = getActivity().findViewById(R.id.shareImage);
        shareTopImage = getActivity().findViewById(R.id.shareTopImage);
        shareTopAlphaView = getActivity().findViewById(R.id.shareTopAlphaView);

        // The cast requires the toolbar's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown; with a 72px status bar the toolbar gets a 72px top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)toolbarLayout.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbarLayout.setLayoutParams(layoutParams);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // 检查权限
                    int permission = ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if(permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        // 有权限进行文件写操作
                        if (getDiskCacheDir() != null) {
                            // 如果磁盘缓存目录存在
                            String filePath = getDiskCacheDir() + "/" + "shareImage.png";
                            // The cached PNG is created only once and reused on later taps; if
                            // saveBitmap fails, the file is still missing and insertImageToSystem
                            // catches the resulting FileNotFoundException.
                            if (!fileIsExists(filePath)) {
                                // 图片在本地磁盘缓存中不存在
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
                                saveBitmap(bitmap);
                            }

                            // 保存到系统图库中
                            String url = insertImageToSystem(getActivity(), filePath);

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, "扫描下载收音机");
                            // The receiving app reads the image through the URI string returned by
                            // the media store insert.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                            intent.setType("image/*");
                            getActivity().startActivity(Intent.createChooser(intent, "邀请好友"));
                        } else {
                            // 如果磁盘缓存目录不存在
                            Intent intent = new Intent();
                            // Fallback when no cache directory exists: it shares only a subject
                            // and a store link as plain text, with no image.
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/html");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "免费下载收音机");
                            intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=com.example.listenfmradio");
                            Intent chooser = Intent.createChooser(intent, "邀请好友");
                            startActivity(chooser);
                        }
                    }

                } catch (Exception e) {
                    // Any exception in the click, including from the permission check or starting
                    // the chooser, is only printed, so the tap has no visible effect.
                    e.printStackTrace();
                }
            }
        });

        RelativeLayout relativeLayout = getActivity().findViewById(R.id.shareLayout);
        // An empty listener makes the root layout clickable, so touches on it are consumed rather
        // than reaching views underneath this screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Must come after every view field is bound, because onSkinChanged dereferences them all;
        // a call before onActivityCreated would hit null fields.
        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.share_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared while this screen is resumed and set back to true in onStop, so the shared flag
        // brackets the time this fragment is visible.
        CurrentPlayInfo.getInstance().isMainActivity = false;
    }

    public void onSkinChanged(Skin skin) {
        shareBgLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());

        // The skin type picks the background: DEFAULT and COLOR use fixed drawables and hide the
        // overlays, while IMAGE uses cropped and blurred pieces of the skin's drawable.
        switch (skin.getSkinType()) {
            case DEFAULT:
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams)shareBgImage.getLayoutParams();
                // The background image starts below the status bar here, whereas the IMAGE branch
                // sets a zero margin so the image runs underneath it.
                defaultParams.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
                shareBgImage.setLayoutParams(defaultParams);
                shareBgImage.setImageResource(R.drawable.home_bg);
                shareBgAlphaView.setVisibility(View.GONE);

                shareTopImage.setVisibility(View.GONE);
                shareTopAlphaView.setVisibility(View.GONE);
                topImageColor = Color.argb(0xff, 200, 206, 233);
                // Asks Glide to release its memory caches before the background is swapped.
                Glide.with(getContext()).onLowMemory();
                break;
            case COLOR:
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams)shareBgImage.getLayoutParams();
                colorParams.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
                shareBgImage.setLayoutParams(colorParams);
                shareBgImage.setImageResource(R.drawable.bg_width);
                shareBgAlphaView.setVisibility(View.GONE);

                shareTopImage.setVisibility(View.GONE);
                shareTopAlphaView.setVisibility(View.GONE);
                topImageColor = Color.parseColor("#ffffffff");
                Glide.with(getContext()).onLowMemory();
                break;
            case IMAGE:
                Glide.with(getContext()).onLowMemory();
                FileUtils.getDiskCacheDir(getContext());


                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)shareBgImage.getLayoutParams();
                imageParams.setMargins(0, 0, 0, 0);
                shareBgImage.setLayoutParams(imageParams);

                // Black with the skin's alpha (0 to 255) darkens the image; an alpha of 128 gives
                // 0x80000000, roughly half darkening.
                shareBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"),
                        skin.getImagePrimaryAlpha()));
                shareBgAlphaView.setVisibility(View.VISIBLE);

                // The background crop, ViewUtils.leftHeight pixels tall, is built once and cached
                // in SkinManager; later calls reuse it until it is cleared there.
                if (skinManager.getFragmentTopBitmap() == null) {
                    Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), ViewUtils.leftHeight);
                    skinManager.setFragmentTopBitmap(bitmap);
                }
                shareBgImage.setImageBitmap(skinManager.getFragmentTopBitmap());

                shareTopImage.setVisibility(View.VISIBLE);
                shareTopAlphaView.setVisibility(View.VISIBLE);

                // Three cases: no blurred bitmap and no known height means measuring after layout;
                // a known height means blurring now; a cached blurred bitmap is simply reused.
                if (skinManager.getTopBitmap() == null) {
                    if (skinManager.getToolbarHeight() == 0) {
                        // Before the first layout pass getHeight returns 0, so the work is posted
                        // to run once the toolbar has been measured.
                        toolbarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)shareTopImage.getLayoutParams();
                                // The top strip covers the status bar plus the toolbar, for
                                // example 168px + 72px = 240px; the same params object is given to
                                // the alpha view so both match in size.
                                layoutParams.height = toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity());
                                shareTopImage.setLayoutParams(layoutParams);
                                shareTopAlphaView.setLayoutParams(layoutParams);

                                Bitmap sourceBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                                Bitmap outbitmap = null;
                                // Above KITKAT_WATCH means API 21 and up. Older devices get the
                                // FAST_BLUR policy.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                    outbitmap = EasyBlur.with(getContext())
                                            .bitmap(sourceBitmap)
                                            .radius(10)
                                            .blur();
                                } else {
                                    outbitmap = EasyBlur.with(getContext())
                                            .bitmap(sourceBitmap)
                                            .radius(10)
                                            .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                            .blur();
                                }

                                // The unblurred crop is only the blur input, so it is recycled
                                // right after to free its pixel memory.
                                if (!sourceBitmap.isRecycled()) {
                                    sourceBitmap.recycle();
                                }

                                skinManager.setTopBitmap(outbitmap);
                                // Storing the measured height lets later calls take the
                                // synchronous branch without waiting for layout.
                                skinManager.setToolbarHeight(toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                                shareTopImage.setImageBitmap(skinManager.getTopBitmap());
                            }
                        });

                    } else {
                        // Height is known but the blurred bitmap was cleared, so it is cropped and
                        // blurred again right away using the cached height.
                        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)shareTopImage.getLayoutParams();
                        topParams.height = skinManager.getToolbarHeight();
                        shareTopImage.setLayoutParams(topParams);
                        shareTopAlphaView.setLayoutParams(topParams);

                        Bitmap sourceBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), skinManager.getToolbarHeight());
                        Bitmap outbitmap = null;
                        // Same version split as in the posted task: API 21 and up use the
                        // library's default policy, older devices FAST_BLUR.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                            outbitmap = EasyBlur.with(getContext())
                                    .bitmap(sourceBitmap)
                                    .radius(10)
                                    .blur();
                        } else {
                            outbitmap = EasyBlur.with(getContext())
                                    .bitmap(sourceBitmap)
                                    .radius(10)
                                    .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                    .blur();
                        }

                        if (!sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                        }

                        skinManager.setTopBitmap(outbitmap);
                        shareTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }
                } else {
                    // Both the blurred bitmap and the height are cached, so only the size and
                    // image are applied.
                    RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)shareTopImage.getLayoutParams();
                    topParams.height = skinManager.getToolbarHeight();
                    shareTopImage.setLayoutParams(topParams);
                    shareTopAlphaView.setLayoutParams(topParams);
                    shareTopImage.setImageBitmap(skinManager.getTopBitmap());
                }

                break;
        }

        final Drawable backDrawable = backImage.getDrawable();
        // SRC_ATOP keeps each icon's alpha shape and replaces its colour with topImageColor;
        // setting the drawable again makes the view redraw with the filter.
        backDrawable.setColorFilter(topImageColor, PorterDuff.Mode.SRC_ATOP);
        backImage.setImageDrawable(backDrawable);

        final Drawable shareDrawable = shareImage.getDrawable();
        shareDrawable.setColorFilter(topImageColor, PorterDuff.Mode.SRC_ATOP);
        shareImage.setImageDrawable(shareDrawable);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the flag that onResume cleared when this screen stops being visible.
        CurrentPlayInfo.getInstance().isMainActivity = true;
    }

    /**
     * 保存图片到本地磁盘缓存中
     */
    public void saveBitmap(Bitmap bmp) {
        // Writes to the same path the share click checks; quality 100 has no effect on lossless
        // PNG, and any failure is only printed, leaving no file for the caller to find.
        if (getDiskCacheDir() != null) {
            File file = new File(getDiskCacheDir() + "/" + "shareImage.png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
