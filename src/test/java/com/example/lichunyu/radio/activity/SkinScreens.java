/*
 * Holds the helpers the skin screen tests share. start runs a screen through the full Robolectric
 * lifecycle and drains the main looper. picture writes a real PNG and registers Media under the
 * "media" authority, so content queries there list that one file. pickAndCrop then takes that file
 * through a picker and the uCrop screen, and drag turns a fraction of a seek bar's track into a
 * tap.
 */
package com.example.lichunyu.radio.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.utils.FileUtils;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the skin screens' tests share: starting a screen, a picture on the device, a user's drag. */
final class SkinScreens {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass aims the intent at the wanted screen, so an intent captured from
        // startActivityForResult can be replayed with its extras; setup() runs create through
        // resume and shows the window.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
                .setup().get();
        // Runs work posted during startup so the screen is settled when returned.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** A 200 x 300 picture in the app's cache directory, also listed by the device's MediaStore. */
    static File picture(String name) throws IOException {
        File file = new File(FileUtils.getDiskCacheDir(RuntimeEnvironment.getApplication()), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // Each call builds a provider for the "media" authority and points it at this file.
        Robolectric.buildContentProvider(Media.class).create(info).get().path = file.getPath();
        return file;
    }

    /** Picks the device's one picture in a picker screen and lets the crop screen answer it. */
    static void pickAndCrop(Activity picker) {
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(R.id.image_grid)).getChildAt(0);
        // Clicking item 0 makes the picker start the crop screen for a result, which is read next.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        UCropActivity cropper = start(UCropActivity.class, crop.intent);
        // The crop screen's own result code and data go back to the picker, as the framework would
        // deliver them on return.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
    }

    /** A finger put down and lifted at fraction of the bar's track. */
    static void drag(SeekBar bar, float fraction) {
        // Idling first lets layout give the bar its width and padding.
        shadowOf(getMainLooper()).idle();
        // With width 400 and 16 px padding each side, fraction 0.5 gives 16 + 0.5 * 368 = 200.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down at the same point 10 ms later, so the bar sees a tap there.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The device's MediaStore, holding one picture. */
    public static class Media extends ContentProvider {
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whose value is the path, under the caller's projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
