/*
 * Wraps saved share data; callers check isValid first, because getIntent reads the data's fields
 * without a null check.
 */
package com.lanmetra.util;

import android.content.Intent;

/** Share data saved with a download, sent as plain text. */
public class SharingData {
    private final ActionSheetData data;

    public SharingData(ActionSheetData data) {
        this.data = data;
    }

    public boolean isValid() {
        return data != null && data.hasContent();
    }

    public Intent getIntent() {
        // Joins text and link on separate lines when both are set, otherwise uses whichever one
        // is; e.g. text "Sermon" and url "u" give "Sermon\nu".
        String text = data.text == null ? data.url : data.url == null ? data.text : data.text + "\n" + data.url;
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, data.title)
                .putExtra(Intent.EXTRA_TEXT, text);
    }
}
