package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.annotations.Expose;

/** A button of a detail screen: its label and the handler it opens (null for an unknown type). */
public class ButtonItem {
    @Expose
    private String name;

    @Expose
    private NavigationHandler handler;

    @Expose
    private boolean hidden;

    public String getName() {
        return name;
    }

    /** The handler, titled after the button when it has no title of its own. */
    public NavigationHandler getNavigationHandler() {
        // This titles the stored handler itself, so every later caller also sees the button's
        // name.
        if (handler != null && handler.getTitle() == null) handler.setTitle(name);
        return handler;
    }

    public boolean isHidden() {
        return hidden;
    }
}
