/*
 * Stand-in for com.klinker.android.link_builder.LinkBuilder (Android-TextView-LinkBuilder, not
 * served): puts each Link on every place its text occurs in a TextView's text, as a clickable
 * span in the link's colour (underlined and bold as set) that calls the link's listener.
 */
package com.klinker.android.link_builder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public void build() {
        SpannableString text = new SpannableString(textView.getText());
        String plain = text.toString();
        for (final Link link : links) {
            if (link.text == null || link.text.isEmpty()) {
                continue;
            }
            for (int start = plain.indexOf(link.text); start >= 0; start = plain.indexOf(link.text, start + 1)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (link.clickListener != null) {
                            link.clickListener.onClick(link.text);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(link.textColor);
                        paint.setUnderlineText(link.underlined);
                    }
                }, start, start + link.text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (link.bold) {
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, start + link.text.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int highlight = link.textColorOfHighlightedLink;
                // Sets one pressed colour on the whole TextView, so the last link placed decides
                // it for all. The library instead colours each link's own background while it is
                // touched.
                textView.setHighlightColor(Color.argb(Math.round(link.highlightAlpha * 255),
                        Color.red(highlight), Color.green(highlight), Color.blue(highlight)));
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
