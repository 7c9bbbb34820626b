/*
 * Tests SkinManager: changing the skin notifies registered SkinChangers, and the current skin
 * stored under "currentSkin" in Preferences is restored at the next start. restoredType resets the
 * singletons and reads the type from the manager created afterwards, standing for a restart.
 * Requesting a colour or image skin stores the choice, even without changeToSkin.
 */
package com.example.lichunyu.radio.bean.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.example.lichunyu.radio.MainApplication;
import com.example.lichunyu.radio.Singletons;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Before
    public void setUp() {
        Singletons.reset();
    }

    private static Skin.SkinType restoredType() {
        Singletons.reset();
        return SkinManager.getInstance().getCurrentSkin().getSkinType();
    }

    @Test
    public void aChangedSkinReachesEveryRegisteredScreenOnce() {
        final List<Skin> seen = new ArrayList<>();
        SkinManager manager = SkinManager.getInstance();
        SkinManager.SkinChanger changer = new SkinManager.SkinChanger() {
            @Override
            public void onSkinChanged(Skin skin) {
                seen.add(skin);
            }
        };
        // Registering the same changer twice still leads to a single delivery, as the final count
        // shows.
        manager.registSkinChanger(changer);
        manager.registSkinChanger(changer);

        Skin color = manager.getColorSkin(0xff336699);
        manager.changeToSkin(color);
        // Changing to the skin that is already current does not notify again.
        manager.changeToSkin(color);
        manager.unregistSkinChanger(changer);
        // After unregistering, this change reaches no changer, leaving exactly one delivery.
        manager.changeToSkin(manager.getDefaultSkin());

        assertEquals(1, seen.size());
        assertSame(color, seen.get(0));
        assertEquals(0xff336699, color.getPrimaryColor());
    }

    @Test
    public void theChosenSkinIsRestoredAtTheNextStart() {
        assertEquals(Skin.SkinType.DEFAULT, SkinManager.getInstance().getCurrentSkin().getSkinType());

        // Only getColorSkin is called, yet a restart restores COLOR with this colour, so
        // requesting the skin stored it.
        SkinManager.getInstance().getColorSkin(0xff336699);
        assertEquals(Skin.SkinType.COLOR, restoredType());
        assertEquals(0xff336699, SkinManager.getInstance().getCurrentSkin().getPrimaryColor());

        String picture = new File(MainApplication.getContext().getCacheDir(), "skin.jpg").getPath();
        // The picture file does not exist, so the restart falls back to DEFAULT while the stored
        // value stays 2.
        SkinManager.getInstance().getImageSkin(120, 4, picture);
        assertEquals(Skin.SkinType.DEFAULT, restoredType());
        assertEquals(2, Preferences.getInstance().getValue("currentSkin", 0));
    }

    @Test
    public void aSavedPictureSkinComesBackWithItsDimAndBlur() throws Exception {
        File picture = new File(MainApplication.getContext().getCacheDir(), "skin.jpg");
        // Creating the file makes the image skin restorable with its alpha of 120, blur of 4 and
        // path.
        picture.createNewFile();
        SkinManager.getInstance().getImageSkin(120, 4, picture.getPath());

        assertEquals(Skin.SkinType.IMAGE, restoredType());
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        assertEquals(120, skin.getImagePrimaryAlpha());
        assertEquals(4, skin.getImagePrimaryBlurry());
        assertEquals(picture.getPath(), skin.getImagePath());
    }

    @Test
    public void aColourSkinWithoutAColourFallsBackToTheDefault() {
        // Value 1 with no stored colour restores DEFAULT and rewrites the stored value to 0.
        Preferences.getInstance().putValue("currentSkin", 1);
        assertEquals(Skin.SkinType.DEFAULT, restoredType());
        assertEquals(0, Preferences.getInstance().getValue("currentSkin", -1));
    }
}
