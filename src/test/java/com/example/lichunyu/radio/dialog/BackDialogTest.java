package com.example.lichunyu.radio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.example.lichunyu.radio.PageHost;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackDialogTest {

    private PageHost host;
    private final List<Boolean> choices = new ArrayList<>();
    private final List<Dialog> closed = new ArrayList<>();

    @Before
    public void setUp() {
        Singletons.reset();
        host = Robolectric.buildActivity(PageHost.class).setup().get();
    }

    private BackDialog show() {
        BackDialog dialog = new BackDialog(host, R.style.dialog, new BackDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean back) {
                closed.add(dialog);
                choices.add(back);
            }
        }, "提醒", "退出后将不能收听", "退出", "后台播放");
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonReportsItsChoiceAndCloses() {
        BackDialog dialog = show();
        assertEquals("退出后将不能收听", ((TextView) dialog.findViewById(R.id.diaLog_centerText)).getText().toString());
        Button back = dialog.findViewById(R.id.backBtn);
        assertEquals("退出", back.getText().toString());
        back.performClick();
        assertFalse(dialog.isShowing());

        BackDialog second = show();
        ((Button) second.findViewById(R.id.homeBtn)).performClick();
        assertFalse(second.isShowing());

        assertEquals(2, choices.size());
        assertEquals(true, choices.get(0));
        assertEquals(false, choices.get(1));
        assertSame(second, closed.get(1));
    }
}
