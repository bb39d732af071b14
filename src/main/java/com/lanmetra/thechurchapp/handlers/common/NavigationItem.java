package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.annotations.Expose;

/** An item of an app's home screen: its title and the handler a tap opens. */
public class NavigationItem {
    @Expose
    public String title;

    @Expose
    private NavigationHandler handler;

    /** The handler, titled after the item when it has no title of its own; null for an unknown type. */
    public NavigationHandler getHandler() {
        // The item's title is set on the handler itself, so it stays.
        if (handler != null && handler.getTitle() == null) handler.setTitle(title);
        return handler;
    }
}
