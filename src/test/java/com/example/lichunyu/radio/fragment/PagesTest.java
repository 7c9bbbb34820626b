/*
 * Checks, once per skin type, that every page fragment can be shown in a PageHost and reach the
 * resumed state attached to a parent view. Each pass clears the shared singletons, stores that
 * skin's preferences, gives the skin manager a background picture and loads the station list. Only
 * then does it start a new host and show the pages one at a time, idling the main looper between
 * them.
 */
package com.example.lichunyu.radio.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.lichunyu.radio.PageHost;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Returns the same fragment it was given, so it can sit inline in the array below.
     */
    private static Fragment withArguments(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds new instances on every call, so each skin pass shows fragments that no earlier host
     * has held.
     */
    private static Fragment[] pages() {
        // These index values match the ones the drawer's favourites row (4) and history row (5)
        // pass in SidebarFragmentTest.
        Bundle favourites = new Bundle();
        favourites.putInt("index", 4);
        Bundle history = new Bundle();
        history.putInt("index", 5);
        Bundle city = new Bundle();
        city.putString("type", "city");
        city.putString("name", "上海");
        return new Fragment[]{new RecommendFragment(), new FavoriteFragment(), new CountryFragment(),
                new NetworkFragment(), new CityFragment(), new AbroadFragment(), new HistoryFragment(),
                withArguments(new ClassifyFragment(), favourites), withArguments(new ClassifyFragment(), history),
                withArguments(new SecondPlayFragment(), city), new MostOftenFragment(), new ShareFragment(),
                new HeadsetFragment()};
    }

    /** Each page in each kind of skin: 0 default, 1 colour, 2 picture. */
    @Test
    public void everyPageBuildsItsViewsInEachSkin() throws IOException {
        // Writes a solid 90×160 PNG to the cache, so the picture skin's stored path names a real,
        // decodable file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The loop value doubles as the expected skin type ordinal, which is checked right after
        // the preferences are read back.
        for (int skin = 0; skin < 3; skin++) {
            Singletons.reset();
            Preferences.getInstance().putValue("currentSkin", skin);
            Preferences.getInstance().putValue("skinColor", Color.rgb(200, 60, 60));
            Preferences.getInstance().putValue("skinImagePath", picture.getPath());
            // A second reset drops any singleton built while the values above were written. The
            // skin manager fetched next is then built after them, and the assertion below checks
            // that it picked the right type.
            Singletons.reset();
            // Each pass hands over its own immutable copy and leaves the original bitmap untouched
            // for later passes.
            SkinManager.getInstance().setBgBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
            ViewUtils.leftHeight = 100;
            assertEquals(skin, SkinManager.getInstance().getCurrentSkin().getSkinType().ordinal());
            RadioManager.getInstance().parseRadios(RuntimeEnvironment.getApplication());
            PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();

            for (Fragment page : pages()) {
                host.show(page);
                // Runs the queued fragment transaction and its lifecycle callbacks before the
                // resumed state is checked.
                shadowOf(getMainLooper()).idle();
                // The simple class name is the failure message, so a failing page names itself.
                assertTrue(page.getClass().getSimpleName(), page.isResumed());
                assertNotNull(page.getView().getParent());
            }
        }
    }
}
