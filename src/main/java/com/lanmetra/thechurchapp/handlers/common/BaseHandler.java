package com.lanmetra.thechurchapp.handlers.common;

/** What a feed is read into: a handler with its screen title. */
public class BaseHandler {
    /**
     * transient, so Gson skips it by default when reading and writing; it is set only in code.
     */
    protected transient String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
