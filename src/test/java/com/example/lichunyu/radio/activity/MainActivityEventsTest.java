/*
 * Each test resets the singletons and starts the home screen through MainActivityTest.start, then
 * drives it from outside. Dialogs are read through ShadowDialog, started activities through the
 * activity's shadow, calls through the TelephonyManager shadow, skins through
 * SkinManager.changeToSkin, and station data through a local server. Waits use HomeScreen.idle,
 * which sleeps real time and advances the main looper, so work beside the main thread can finish.
 */
package com.example.lichunyu.radio.activity;

import static com.example.lichunyu.radio.HomeScreen.idle;
import static com.example.lichunyu.radio.activity.MainActivityTest.list;
import static com.example.lichunyu.radio.activity.MainActivityTest.row;
import static com.example.lichunyu.radio.activity.MainActivityTest.start;
import static com.example.lichunyu.radio.activity.MainActivityTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.BackDialog;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import fmdata.DataServer;

/** What reaches the home screen from outside: the prompts at start, new station data, skins, calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityEventsTest {

    /**
     * Taken before setUp runs, but Singletons.reset renews the player in place, so this reference
     * stays the live player.
     */
    private final Player player = Player.getInstance();

    @Before
    public void setUp() {
        Singletons.reset();
        // Every data source reports 1,000,000 ms with no preparation delay, so playback starts
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
    }

    private static String title(Dialog dialog) {
        // A BackDialog keeps its title in its own view; material dialogs use md_title.
        int id = dialog instanceof BackDialog ? R.id.diaLog_topText : R.id.md_title;
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theWhitelistPromptShowsUntilItIsConfirmed() {
        MainActivity home = start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("打开白名单", title(prompt));
        // The back button confirms the prompt, which clears the stored flag.
        prompt.findViewById(R.id.backBtn).performClick();
        idle(50);
        // The default passed is true, so reading false proves the app wrote the flag.
        assertFalse(home.getSharedPreferences("preferencesOpenData", Context.MODE_PRIVATE).getBoolean("openPermission", true));
        assertEquals("notifications are on: no second prompt", 1, ShadowDialog.getShownDialogs().size());

        // A second start in the same test reads the cleared flag, so the count of shown dialogs,
        // which accumulates across starts, stays at 1.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void goingToTheWhitelistOpensTheAppsSettingsThenTheNotificationPromptFollows() {
        // With notifications off, the notification prompt follows the whitelist one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity home = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.homeBtn).performClick();
        idle(50);
        // Going to the whitelist opens this app's details page in settings.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());

        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", title(prompt));
        // The positive button must open the app's notification settings, named by the package
        // extra.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent notifications = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals(home.getPackageName(), notifications.getStringExtra("app_package"));
    }

    @Test
    public void newStationDataOnTheServerIsAnnounced() throws Exception {
        // The server is stopped in finally, so a failing assertion does not leave port 443 taken
        // for later tests.
        DataServer server = new DataServer(new File("target/stub-server/keystore.jks"), 443);
        try {
            server.serve(new File("stubs/server/VersionData_2.o"));
            start();
            // The update result arrives asynchronously, so this waits up to 200 x 50 ms, about 10
            // s, for its dialog.
            for (int i = 0; i < 200 && !"电台更新".equals(title(ShadowDialog.getLatestDialog())); i++) {
                idle(50);
            }
            MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("电台更新", title(update));
            assertEquals("电台已更新到最新版本，重新打开可更新电台", update.getContentView().getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSkinChangeRepaintsTheHomeScreenTheDrawerAndTheLists() throws IOException {
        MainActivity home = start();
        // a new favourite builds the pages anew first
        home.findViewById(R.id.bottomFavorite).performClick();
        SkinManager skins = SkinManager.getInstance();
        int red = Color.rgb(200, 60, 60);
        // A colour skin must repaint the top, the bottom bar, the tabs, the drawer and the playing
        // rows.
        skins.changeToSkin(skins.getColorSkin(red));
        idle(50);
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.homeLayout).getBackground()).getColor());
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.bottom_playLayout).getBackground()).getColor());
        // The tab at index 1 shows white text under a colour skin.
        assertEquals(Color.WHITE, ((TextView) tabs(home).getChildAt(1)).getCurrentTextColor());
        // the drawer
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.leftImage).getBackground()).getColor());
        // Both pages are checked, the favourites at 1 and then the selection at 0, since the
        // favourite click rebuilt them.
        for (int tab = 1; tab >= 0; tab--) {
            // the playing station's row takes the skin's colour in the selection and the favourites
            View playing = row(list(home, tab, R.id.radioRecycler), 0);
            assertEquals(red, ((TextView) playing.findViewById(R.id.radioName)).getCurrentTextColor());
        }

        File picture = new File(home.getCacheDir(), "skin.png");
        // A 90x160 solid picture, far smaller than the screen, so each part must be scaled or
        // cropped to the measured sizes.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        skins.changeToSkin(skins.getImageSkin(60, 3, picture.getPath()));
        idle(50);
        // The full background is scaled to the screen size the home screen measured into
        // ViewUtils.
        Bitmap background = bitmap(home, R.id.homeBgImage);
        assertEquals(ViewUtils.screenWidth, background.getWidth());
        assertEquals(ViewUtils.screenHeight, background.getHeight());
        View top = home.findViewById(R.id.topLayout);
        // A positive height keeps the equalities below from passing trivially as 0 = 0.
        assertTrue(top.getHeight() > 0);
        assertEquals(top.getHeight(), ViewUtils.homeTopImageHeight);
        assertEquals(top.getHeight(), bitmap(home, R.id.homeTopImage).getHeight());
        // The bottom strip must match the bottom bar's height, and the drawer part must match the
        // measured drawer height.
        assertEquals(home.findViewById(R.id.bottom_playLayout).getHeight(), bitmap(home, R.id.bottomImage).getHeight());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomImage).getVisibility());
        assertEquals(ViewUtils.leftHeight, bitmap(home, R.id.leftImage).getHeight());
        assertEquals(View.VISIBLE, home.findViewById(R.id.leftAlphaImage).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureSkinWhosePictureNoLongerDecodesGivesWayToTheDefaultSkin() throws IOException {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Preferences.getInstance().putValue("currentSkin", 2);
        Preferences.getInstance().putValue("skinImagePath", broken.getPath());
        // Reset after writing the preferences so the renewed SkinManager loads the picture skin
        // from them, as the next assertion checks.
        Singletons.reset();
        assertEquals(Skin.SkinType.IMAGE, SkinManager.getInstance().getCurrentSkin().getSkinType());

        MainActivity home = start();
        assertEquals(Skin.SkinType.DEFAULT, SkinManager.getInstance().getCurrentSkin().getSkinType());
        // The fallback is also saved, so the next start begins with the default skin.
        assertEquals(0, Preferences.getInstance().getValue("currentSkin", -1));
        // The default skin hides the background's alpha layer.
        assertEquals(View.GONE, home.findViewById(R.id.homeBgAlphaView).getVisibility());
    }

    private static Bitmap bitmap(MainActivity home, int id) {
        ImageView view = home.findViewById(id);
        // Fails with a clear message when no picture was set, rather than a NullPointerException
        // on the cast.
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesIt() {
        MainActivity home = start();
        // The home screen starts playback on its own at start.
        assertTrue(player.isPlaying());
        TelephonyManager phone = home.getSystemService(TelephonyManager.class);
        // A ringing call must pause playback at once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());

        // The user may resume during the call with the play button.
        home.findViewById(R.id.bottom_playBtn).performClick();
        idle(50);
        assertTrue(player.isPlaying());
        // Answering the call pauses again, and the return to idle resumes playback after a short
        // wait.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(50);
        assertTrue(player.isPlaying());

        // a call while paused leaves it paused
        player.pause();
        // Ringing then idle while paused must not start playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(50);
        assertFalse(player.isPlaying());
    }
}
