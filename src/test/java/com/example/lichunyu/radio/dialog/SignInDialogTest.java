package com.example.lichunyu.radio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.example.lichunyu.radio.PageHost;
import com.example.lichunyu.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    @Test
    public void signInClosesOnEitherChoiceWhileTheRewardStaysOpen() {
        PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
        final List<Boolean> choices = new ArrayList<>();
        SignInDialog.OnCloseListener signIn = new SignInDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                choices.add(confirm);
            }
        };

        SignInDialog dialog = new SignInDialog(host, R.style.dialog, "", R.drawable.home_bg, signIn);
        dialog.show();
        dialog.findViewById(R.id.toDay_cancel).performClick();
        assertFalse(dialog.isShowing());
        dialog = new SignInDialog(host, R.style.dialog, "", R.drawable.home_bg, signIn);
        dialog.show();
        dialog.findViewById(R.id.toDay_ok).performClick();
        assertFalse(dialog.isShowing());

        SignInRewardDialog reward = new SignInRewardDialog(host, R.style.dialog, R.drawable.home_bg,
                new SignInRewardDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        choices.add(confirm);
                    }
                });
        reward.show();
        reward.findViewById(R.id.todayOk_define).performClick();
        assertTrue(reward.isShowing());
        assertEquals(3, choices.size());
        assertEquals(false, choices.get(0));
        assertEquals(true, choices.get(1));
        assertEquals(true, choices.get(2));
    }
}
