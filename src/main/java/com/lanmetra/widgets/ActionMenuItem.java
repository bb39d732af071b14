/*
 * Holds one menu entry's id, title and icon resources and enabled flag, which ActionMenu reads
 * directly.
 */
package com.lanmetra.widgets;

public class ActionMenuItem {
    private final int id;
    final int titleRes;
    final int iconRes;
    final boolean enabled;

    public ActionMenuItem(int id, int titleRes, int iconRes, boolean enabled) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }
}
