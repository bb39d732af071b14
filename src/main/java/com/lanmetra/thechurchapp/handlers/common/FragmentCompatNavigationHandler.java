/*
 * Adds a Gson-read header to NavigationHandler; clearData also drops it, so no header survives a
 * cleared handler.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.annotations.Expose;

/** A handler whose feed carries a header. */
public class FragmentCompatNavigationHandler extends NavigationHandler {
    @Expose
    public Header header;

    public static class Header {
        @Expose
        public String title;
    }

    @Override
    public void clearData() {
        super.clearData();
        header = null;
    }
}
