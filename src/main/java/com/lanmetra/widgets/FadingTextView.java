package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line title whose overflow fades out at the edge instead of being cut with an ellipsis. */
public class FadingTextView extends AppCompatTextView {
    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // An ellipsis would take the place of the fade, so it is cleared; the fade needs the
        // single line to overflow.
        setEllipsize(null);
        setHorizontalFadingEdgeEnabled(true);
    }
}
