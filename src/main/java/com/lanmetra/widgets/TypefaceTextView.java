package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that can fade out text too long for it instead of wrapping or cutting it. */
public class TypefaceTextView extends AppCompatTextView {
    public enum FadingEdge {
        HORIZONTAL
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears any ellipsis so the fade can show; only HORIZONTAL turns the fade on, and null turns
     * it off.
     */
    public void setFadingEdge(FadingEdge edge) {
        setEllipsize(null);
        setHorizontalFadingEdgeEnabled(edge == FadingEdge.HORIZONTAL);
    }
}
