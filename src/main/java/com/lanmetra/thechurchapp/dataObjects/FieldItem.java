package com.lanmetra.thechurchapp.dataObjects;

import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;

/** A named detail row; its type (website, page: in-app tab, phone) makes its text something a tap opens. */
public class FieldItem {
    private final String name;
    /**
     * Mutable. Each getNavigationHandler call builds a new handler from the subtitle at that
     * moment.
     */
    public String subtitle;
    private final String type;

    public FieldItem(String name, String subtitle, String type) {
        this.name = name;
        this.subtitle = subtitle;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** What a tap opens, or null for plain text. */
    public NavigationHandler getNavigationHandler() {
        // type must not be null, because a switch on a null String throws NullPointerException.
        switch (type) {
            case "website":
                return new ExternalBrowserHandler(subtitle);
            case "page":
                return new InternalBrowserHandler(subtitle);
            case "phone":
                return new PhoneHandler(subtitle);
            default:
                return null;
        }
    }
}
