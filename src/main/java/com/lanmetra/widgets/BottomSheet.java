package com.lanmetra.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog at the bottom of the screen, across its whole width. */
public class BottomSheet extends Dialog {
    public BottomSheet(Context context) {
        super(context);
        // Must come before any content is set, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart so it is applied every time the dialog is shown.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
