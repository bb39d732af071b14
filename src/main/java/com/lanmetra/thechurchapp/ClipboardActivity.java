/*
 * A headless activity: onCreate puts the extra on the system clipboard as a plain-text clip
 * labelled with the app's name, then finishes.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/** Copies its "textToCopy" extra to the clipboard and closes; it shows nothing. */
public class ClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("textToCopy");
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
        }
        // Reached with or without text, so an intent lacking the extra still closes the activity
        // at once.
        finish();
    }
}
