package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.handlers.common.BaseHandler;

/** Reads a downloaded feed into its handler. */
public interface ContentParser {
    /**
     * data is the complete text of the feed, and the handler receives what is read from it.
     */
    void parse(String data, BaseHandler handler);
}
