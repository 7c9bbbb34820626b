/*
 * Drives the skin chooser screen, SkinActivity, and checks what each choice leaves behind: the
 * skin SkinManager now holds, the "currentSkin" and "skinImagePath" preferences, the tick marks on
 * the screen and the listeners registered for repaint. Screens are launched through
 * SkinScreens.start. The picture path runs from this screen through SkinMultiImageSelectActivity
 * and the crop screen on to SkinImageActivity. Singletons.reset() runs before every test, and
 * again inside a test when stored values must be read by fresh instances.
 */
package com.example.lichunyu.radio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {

    /**
     * The shared manager; tests read its current skin and register listeners on it to stand in for
     * other open screens.
     */
    private final SkinManager skins = SkinManager.getInstance();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void defaultSkinAppliesAtOnceIsStoredAndRepaintsEveryScreen() {
        // Starting from a colour skin makes the default button a real change; the screen then
        // ticks the colour choice and, with no picture stored, offers the add-picture button.
        skins.changeToSkin(skins.getColorSkin(0xff43a047));
        SkinActivity activity = SkinScreens.start(SkinActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorSelect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.defaultSelect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageSelect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawableSkinBtn).getVisibility());
        final List<Skin> otherScreen = new ArrayList<>();
        // Registered before the click, so the list catches exactly the one change that click
        // makes.
        skins.registSkinChanger(otherScreen::add);

        activity.findViewById(R.id.defaultSkinBtn).performClick();

        Skin skin = skins.getCurrentSkin();
        assertEquals(Skin.SkinType.DEFAULT, skin.getSkinType());
        // 0 is the stored index of the default skin; -1 is only the read default, so a match
        // proves a value was written.
        assertEquals(0, Preferences.getInstance().getValue("currentSkin", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.defaultSelect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.colorSelect).getVisibility());
        assertEquals(skin.getPrimaryColor(),
                ((ColorDrawable) activity.findViewById(R.id.skin_toolBar).getBackground()).getColor());
        // One call carrying the very instance the manager now holds shows the change is broadcast
        // once.
        assertEquals(1, otherScreen.size());
        assertSame(skin, otherScreen.get(0));
    }

    @Test
    public void aPictureUsedBeforeShowsAsAThumbnail() throws Exception {
        File picture = SkinScreens.picture("used.png");
        Preferences.getInstance().putValue("skinImagePath", picture.getPath());
        // Reset after writing the path, so the screen starts with instances built after the
        // preference exists.
        Singletons.reset();

        SkinActivity activity = SkinScreens.start(SkinActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.drawableSkinBtn).getVisibility());
        ImageView thumbnail = activity.findViewById(R.id.skinImage);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The thumbnail can arrive through posted work, so this polls up to 100 times, sleeping 20
        // ms and running queued main-thread work each time, which gives it about 2 s before the
        // null check fails.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        thumbnail.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(picture.getPath(), preview.getStringExtra("imagePath"));
    }

    @Test
    public void aPickedPictureIsCroppedToTheScreenAndPreviewed() throws Exception {
        File picture = SkinScreens.picture("photo.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SkinActivity activity = SkinScreens.start(SkinActivity.class);

        activity.findViewById(R.id.drawableSkinBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is opened for a result under its own IMAGE_CROP code, and that same intent is
        // reused to start it.
        assertEquals(SkinMultiImageSelectActivity.IMAGE_CROP, pick.requestCode);
        SkinMultiImageSelectActivity picker = SkinScreens.start(SkinMultiImageSelectActivity.class, pick.intent);
        SkinScreens.pickAndCrop(picker);

        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(SkinImageActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(preview.getStringExtra("imagePath"));
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The 200 x 300 picture is cropped to the screen's shape; on a 320 x 480 screen both
        // ratios come to about 0.667, and 0.02 allows for pixel rounding.
        assertEquals(screen.widthPixels / (float) screen.heightPixels,
                cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withoutStoragePermissionThePickerStaysShut() {
        SkinActivity activity = SkinScreens.start(SkinActivity.class);
        activity.findViewById(R.id.drawableSkinBtn).performClick();
        // No permissions were granted, so the button asks for them under request code 1 instead of
        // opening the picker.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clearing queued starts makes the final null check cover only what follows the denial.
        shadowOf(activity).clearNextStartedActivities();

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("权限申请失败，请手动打开权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
