/*
 * Stand-in for com.klinker.android.link_builder.Link (Android-TextView-LinkBuilder, not served):
 * a piece of text to turn into a link, with its look and its tap handler. LinkBuilder applies it.
 */
package com.klinker.android.link_builder;

public class Link {

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    final String text;
    int textColor;
    int textColorOfHighlightedLink;
    float highlightAlpha;
    boolean underlined;
    boolean bold;
    OnClickListener clickListener;

    public Link(String text) {
        this.text = text;
    }

    public Link setTextColor(int color) {
        textColor = color;
        return this;
    }

    public Link setTextColorOfHighlightedLink(int color) {
        textColorOfHighlightedLink = color;
        return this;
    }

    /** The opacity (0 to 1) of the highlighted link's background while it is pressed. */
    public Link setHighlightAlpha(float alpha) {
        highlightAlpha = alpha;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public Link setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        return this;
    }
}
