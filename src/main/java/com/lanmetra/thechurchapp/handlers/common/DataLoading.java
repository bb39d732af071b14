package com.lanmetra.thechurchapp.handlers.common;

/** A screen a deep link can open. */
public interface DataLoading {
    /**
     * True when the link must first return to the main tabs.
     */
    boolean shouldPopToMainTabsBeforeDeepLink();
}
