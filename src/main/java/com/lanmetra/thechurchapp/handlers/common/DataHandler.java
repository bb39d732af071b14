/*
 * Holds only the DataState enum, a download's four possible states.
 */
package com.lanmetra.thechurchapp.handlers.common;

public class DataHandler {
    public enum DataState {
        NOT_LOADED,
        DOWNLOAD_IN_PROGRESS,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED
    }
}
