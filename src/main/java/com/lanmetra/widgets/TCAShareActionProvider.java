package com.lanmetra.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ActionSheetData;

/** A menu's share action: an item that sends the share data through Android's share chooser. */
public class TCAShareActionProvider {
    /** Adds the share item when there is something to share; chooserTitle may be null. */
    public static void setup(Activity activity, Menu menu, ActionSheetData data, CharSequence chooserTitle) {
        if (data == null || !data.hasContent()) return;
        // When both are present the text is "text\nurl"; when one is null, the other is sent
        // alone.
        String text = data.text == null ? data.url : data.url == null ? data.text : data.text + "\n" + data.url;
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, data.title)
                .putExtra(Intent.EXTRA_TEXT, text);
        MenuItem item = menu.add(Menu.NONE, R.id.menuitem_share, Menu.NONE, R.string.detail_share)
                .setIcon(android.R.drawable.ic_menu_share);
        // Always shown in the bar, never in the overflow.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(clicked -> {
            // The intent is fixed at setup, so later changes to the data need setup to run again.
            activity.startActivity(Intent.createChooser(send, chooserTitle));
            return true;
        });
    }
}
