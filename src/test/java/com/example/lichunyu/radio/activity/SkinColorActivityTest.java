/*
 * Exercises the colour skin screen. It shows a RecyclerView of preset swatches plus one extra cell
 * that opens hue and depth bars, a small toolbar previewing the chosen colour, and Use and Cancel
 * buttons. Use must turn the previewed colour into a COLOR skin, store "currentSkin" 1 and
 * "skinColor", notify listeners and finish. Cancel must finish and change nothing.
 */
package com.example.lichunyu.radio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinColorActivityTest {

    private final SkinManager skins = SkinManager.getInstance();
    private SkinColorActivity activity;
    private RecyclerView swatches;
    /**
     * Read from the resource array the swatches are drawn from, so expected colours follow the
     * resources.
     */
    private int[] presets;

    @Before
    public void setUp() {
        Singletons.reset();
        activity = SkinScreens.start(SkinColorActivity.class);
        swatches = activity.findViewById(R.id.selectColorRecycler);
        presets = activity.getResources().getIntArray(R.array.skinColorArray);
    }

    /**
     * Scrolls and idles first because RecyclerView only holds view holders for laid-out rows; a
     * position never laid out would give a null holder.
     */
    private ImageView cell(int position) {
        swatches.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return swatches.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.skinItemImage);
    }

    private int previewColor() {
        return ((ColorDrawable) activity.findViewById(R.id.smallToolBar).getBackground()).getColor();
    }

    @Test
    public void aColourMadeOnTheBarsIsPreviewedThenUsedStoredAndRepainted() {
        // One cell beyond the presets: position presets.length is the custom-colour cell clicked
        // below.
        assertEquals(presets.length + 1, swatches.getAdapter().getItemCount());
        assertEquals(presets[1], ((GradientDrawable) cell(1).getDrawable()).getColor().getDefaultColor());
        cell(2).performClick();
        assertEquals(presets[2], previewColor());

        cell(presets.length).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skinColorBottomLayout).getVisibility());
        SeekBar hue = activity.findViewById(R.id.colorSeekBar);
        SeekBar depth = activity.findViewById(R.id.colorDepthSeekBar);
        assertEquals(360, hue.getMax());
        assertEquals(100, depth.getMax());
        SkinScreens.drag(hue, 0.5f);
        SkinScreens.drag(depth, 0.6f);
        assertEquals(180, hue.getProgress(), 10);
        // Depth drives both saturation and value, so hue near 180 with depth 60 gives HSV (180,
        // 0.6, 0.6).
        int made = Color.HSVToColor(new float[]{hue.getProgress(), depth.getProgress() / 100f, depth.getProgress() / 100f});
        assertEquals(made, previewColor());
        final List<Skin> screens = new ArrayList<>();
        skins.registSkinChanger(screens::add);

        activity.findViewById(R.id.skinColorUse).performClick();

        assertEquals(Skin.SkinType.COLOR, skins.getCurrentSkin().getSkinType());
        assertEquals(made, skins.getCurrentSkin().getPrimaryColor());
        assertEquals(1, Preferences.getInstance().getValue("currentSkin", -1));
        assertEquals(made, Preferences.getInstance().getValue("skinColor", 0));
        assertEquals(1, screens.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelLeavesTheSkinAsItWas() {
        Skin before = skins.getCurrentSkin();
        cell(3).performClick();

        activity.findViewById(R.id.skinColorCancelText).performClick();

        assertEquals(before, skins.getCurrentSkin());
        // -1 is only the read default, so nothing was stored.
        assertEquals(-1, Preferences.getInstance().getValue("currentSkin", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoSwatchChosenUseTakesTheBarsColour() {
        activity.findViewById(R.id.skinColorUse).performClick();

        // With no swatch clicked and no drag, the bars rest at hue 0 and depth 80, so Use takes
        // HSV (0, 0.8, 0.8).
        assertEquals(Color.HSVToColor(new float[]{0, 0.8f, 0.8f}), skins.getCurrentSkin().getPrimaryColor());
    }
}
