package com.lanmetra.widgets.topBar;

import com.lanmetra.thechurchapp.BaseActivity;

/** Keeps the top bar components of one activity. */
public class TopBarManager {
    /**
     * Holds its activity for as long as the manager lives.
     */
    private final BaseActivity activity;

    public TopBarManager(BaseActivity activity) {
        this.activity = activity;
    }
}
