/*
 * Reaches the purchase explanation the way a user does: open a picture on the skin-picture screen,
 * tap use, then tap the explanation in the payment dialog. It then starts the recorded Intent and
 * checks the texts shown, the hidden paragraphs and the styled link. Last it checks that the link
 * starts a mail and that the finish button closes the screen.
 */
package com.example.lichunyu.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstructionsActivityTest {

    @Before
    public void setUp() {
        // Singletons persist across tests, so state from an earlier test would leak in without the
        // reset.
        Singletons.reset();
    }

    @Test
    public void thePurchaseExplanationShowsTheTextsAndItsLinkSendsFeedback() throws Exception {
        SkinImageActivity skinImage = SkinScreens.start(SkinImageActivity.class,
                new Intent().putExtra("imagePath", SkinScreens.picture("skin.png").getPath()));
        skinImage.findViewById(R.id.skinImageUse).performClick();
        // The payment dialog is the latest one shown after tapping use.
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.payBuyExplain).performClick();
        assertFalse(pay.isShowing());
        // getNextStartedActivity removes the recorded Intent, so the later call sees only the mail
        // Intent.
        Intent explanation = shadowOf(skinImage).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), explanation.getComponent().getClassName());

        // Starting from the exact recorded Intent keeps any extras the skin screen put on it.
        InstructionsActivity activity = SkinScreens.start(InstructionsActivity.class, explanation);

        assertEquals(activity.getString(R.string.explan_3), ((TextView) activity.findViewById(R.id.explanText_1)).getText().toString());
        assertEquals(activity.getString(R.string.buy_shuoming_2), ((TextView) activity.findViewById(R.id.explanText_2)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.explanText_3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.explanText_4).getVisibility());
        TextView bottom = activity.findViewById(R.id.tv_buttom);
        Spanned text = (Spanned) bottom.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, whose text must be the feedback link's string.
        assertEquals(1, links.length);
        assertEquals(activity.getString(R.string.buy_shuoming_13),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        TextPaint paint = new TextPaint();
        // Applying the span to a blank paint exposes the colour and underline it sets; 0xff49a3f9
        // is an opaque ARGB value.
        links[0].updateDrawState(paint);
        assertEquals(0xff49a3f9, paint.getColor());
        assertTrue(paint.isUnderlineText());
        // The bold style must cover the link's own range, not just some part of the text.
        StyleSpan[] bold = text.getSpans(text.getSpanStart(links[0]), text.getSpanEnd(links[0]), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());

        // onClick is called directly on the span, because a performClick on the view would not
        // pick a span.
        links[0].onClick(bottom);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // A SENDTO action with a mailto URI hands the feedback to a mail app.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getData().toString());

        activity.findViewById(R.id.finishbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
