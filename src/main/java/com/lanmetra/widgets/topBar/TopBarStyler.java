package com.lanmetra.widgets.topBar;

import com.lanmetra.thechurchapp.BaseActivity;

/** Styles the top bar of one activity. */
public class TopBarStyler {
    /**
     * Holds the activity it styles for as long as the styler lives.
     */
    private final BaseActivity activity;

    public TopBarStyler(BaseActivity activity) {
        this.activity = activity;
    }
}
