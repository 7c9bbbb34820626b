/*
 * Covers the picture preview screen, SkinImageActivity, opened with an "imagePath" extra. A
 * HomeSmallFragment card shows the picture under a dim layer, and alpha and blur bars restyle it.
 * Replace goes through the picker and crop screens, and Use goes through a PayDialog. Only a
 * successful payment makes the picture an IMAGE skin: it stores path, alpha and blur, renders
 * bitmaps sized from ViewUtils and repaints an open SkinActivity. AliPayCommonConfig.a is a static
 * field, so it is saved and put back after each test.
 */
package com.example.lichunyu.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.PayDialog;
import com.example.lichunyu.radio.fragment.HomeSmallFragment;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.lafonapps.alipaycommon.base.AliPayCommonConfig;
import com.lafonapps.alipaycommon.base.PayCallBack;
import com.lafonapps.common.preferences.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SkinImageActivityTest {

    /**
     * Captured when the test instance is built, before any test body swaps the field, so tearDown
     * can restore it.
     */
    private final AliPayCommonConfig billing = AliPayCommonConfig.a;
    private final SkinManager skins = SkinManager.getInstance();
    private File picture;
    private SkinImageActivity activity;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        picture = SkinScreens.picture("skin.png");
    }

    @After
    public void tearDown() {
        AliPayCommonConfig.a = billing;
    }

    /**
     * The path goes in the "imagePath" extra, the same key SkinActivity and the picker send.
     */
    private void open() {
        activity = SkinScreens.start(SkinImageActivity.class, new Intent().putExtra("imagePath", picture.getPath()));
    }

    private Dialog use() {
        activity.findViewById(R.id.skinImageUse).performClick();
        // The dialog Use opens is read back as the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePictureIsPreviewedWithTheDimAndBlurBarsAndCancelKeepsTheSkin() {
        open();
        ImageView card = activity.findViewById(R.id.homeSmallBgImage);
        View dim = activity.findViewById(R.id.homeSmallAlphaImage);
        assertTrue(card.getDrawable() instanceof BitmapDrawable);
        assertEquals(50, Color.alpha(((ColorDrawable) dim.getBackground()).getColor()));

        SeekBar alpha = activity.findViewById(R.id.alphaSeekBar);
        SkinScreens.drag(alpha, 0.5f);
        // The dim alpha tracks alpha progress plus 50, so progress 40 gives 90 and the untouched
        // bar gives the 50 checked above.
        assertEquals(alpha.getProgress() + 50, Color.alpha(((ColorDrawable) dim.getBackground()).getColor()));
        Drawable sharp = card.getDrawable();
        SkinScreens.drag(activity.findViewById(R.id.blurrySeekBar), 0.4f);
        // A new drawable instance is the sign that the blur bar redrew the card.
        assertNotSame(sharp, card.getDrawable());

        activity.findViewById(R.id.skinImageCancelText).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Skin.SkinType.DEFAULT, skins.getCurrentSkin().getSkinType());
        assertEquals(-1, Preferences.getInstance().getValue("currentSkin", -1));
    }

    @Test
    public void aSecondPreviewAskedBeforeTheCardIsReadyIsDrawnOnce() {
        // Built step by step so the card's initImage can be called after create and before start,
        // ahead of the preview the activity makes itself.
        ActivityController<SkinImageActivity> controller = Robolectric.buildActivity(SkinImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinImageActivity.class).putExtra("imagePath", picture.getPath()));
        HomeSmallFragment card = (HomeSmallFragment) controller.create().get()
                .getSupportFragmentManager().findFragmentById(R.id.homeSmallFragment);
        card.initImage(picture.getPath(), 80, 0);
        ImageView image = controller.start().postCreate(null).resume().visible().get().findViewById(R.id.homeSmallBgImage);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Drawable shown = image.getDrawable();
        // Three more seconds of queued work must leave the same drawable, so the early and the
        // regular request end in one image, not a later redraw.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(shown, image.getDrawable());
    }

    @Test
    public void replacingThePictureTakesTheCroppedOneFromThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Drawable first = ((ImageView) activity.findViewById(R.id.homeSmallBgImage)).getDrawable();

        activity.findViewById(R.id.replaceBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Replace opens the plain MultiImageSelectActivity under its own IMAGE_CROP code, not the
        // skin picker that SkinActivity uses.
        assertEquals(MultiImageSelectActivity.IMAGE_CROP, pick.requestCode);
        MultiImageSelectActivity picker = SkinScreens.start(MultiImageSelectActivity.class, pick.intent);
        SkinScreens.pickAndCrop(picker);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(new File(result.getStringExtra("outPath")).isFile());
        // The picker's result is handed back by hand, as the framework would on return.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertNotSame(first, ((ImageView) activity.findViewById(R.id.homeSmallBgImage)).getDrawable());
    }

    @Test
    public void unpaidUseOpensThePurchaseAndAFailedPurchaseChangesNothing() {
        open();
        Dialog dialog = use();
        assertTrue(dialog instanceof PayDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.payBuyLayout).performClick();

        // With the hook left as it was, the purchase fails, and the skin and the open screen stay
        // as they were.
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Skin.SkinType.DEFAULT, skins.getCurrentSkin().getSkinType());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaidUseRendersStoresAndRepaintsThePictureSkin() {
        // The replacement's a(...) calls paySuccess at once, so the whole purchase runs inside the
        // click below.
        AliPayCommonConfig.a = new AliPayCommonConfig() {
            @Override
            public void a(String productId, Activity activity, PayCallBack callBack) {
                callBack.paySuccess();
            }
        };
        // The sizes the home screen and the drawer measure.
        ViewUtils.screenWidth = 320;
        ViewUtils.screenHeight = 480;
        ViewUtils.homeTopImageHeight = 120;
        ViewUtils.homeBottomImageHeight = 60;
        ViewUtils.leftWidth = 240;
        ViewUtils.leftHeight = 480;
        // Opened first, so a live chooser screen is there to be repainted when the skin changes.
        SkinActivity skinScreen = SkinScreens.start(SkinActivity.class);
        open();
        SeekBar alpha = activity.findViewById(R.id.alphaSeekBar);
        SeekBar blur = activity.findViewById(R.id.blurrySeekBar);
        SkinScreens.drag(alpha, 0.3f);
        SkinScreens.drag(blur, 0.2f);
        Dialog dialog = use();

        dialog.findViewById(R.id.payBuyLayout).performClick();

        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        Skin skin = skins.getCurrentSkin();
        assertEquals(Skin.SkinType.IMAGE, skin.getSkinType());
        assertEquals(picture.getPath(), Preferences.getInstance().getValue("skinImagePath", ""));
        // Alpha is stored as progress plus 50, matching the dim layer, while blur is stored as raw
        // progress.
        assertEquals(alpha.getProgress() + 50, Preferences.getInstance().getValue("skinImageAlpha", 0));
        assertEquals(blur.getProgress(), Preferences.getInstance().getValue("skinImageBlurry", 0));
        Bitmap background = skins.getDrawable();
        // The background takes the 320 x 480 screen size set above, not the picture's 200 x 300.
        assertEquals(320, background.getWidth());
        assertEquals(480, background.getHeight());
        assertNotNull(skins.getTopBitmap());
        assertEquals(View.VISIBLE, skinScreen.findViewById(R.id.imageSelect).getVisibility());
        // The chooser shows the manager's very bitmap, not a copy of it.
        assertSame(background, ((BitmapDrawable) ((ImageView) skinScreen.findViewById(R.id.skinBgImage)).getDrawable()).getBitmap());
        assertTrue(activity.isFinishing());

        // After success the dialog still takes clicks, but a second press gets the toast for a
        // skin change already in progress.
        dialog.findViewById(R.id.payBuyLayout).performClick();
        assertEquals("正在更换皮肤请稍后...", ShadowToast.getTextOfLatestToast());
    }
}
