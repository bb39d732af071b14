package com.lanmetra.widgets.topBar;

import android.view.Menu;

import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

public class TopBarMenuHelper {
    /** Adds the chat and now-playing items, once however often the menu is built. */
    public static void addTopBarMenuItems(Menu menu, BaseActivity activity) {
        // Checked by id, so building the menu again never adds a second item.
        if (menu.findItem(R.id.menuitem_chat) == null) {
            menu.add(Menu.NONE, R.id.menuitem_chat, Menu.NONE, activity.getString(R.string.menuitem_chat));
        }
        if (menu.findItem(R.id.nowPlayingButton) == null) {
            menu.add(Menu.NONE, R.id.nowPlayingButton, Menu.NONE, activity.getString(R.string.now_playing));
        }
    }
}
