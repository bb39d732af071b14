package com.lanmetra.thechurchapp.dataObjects;

import com.lanmetra.thechurchapp.handlers.common.ButtonItem;

import java.util.ArrayList;
import java.util.List;

/** Buttons in numbered groups; in JSON an array of groups, each an array of buttons. */
public class ItemGroupList extends ArrayList<List<ButtonItem>> {
    public void addItem(int group, ButtonItem item) {
        getOrAddGroup(group).add(item);
    }

    public void addItem(int group, int location, ButtonItem item) {
        List<ButtonItem> items = getOrAddGroup(group);
        // A location past the end appends, and a negative one throws.
        items.add(Math.min(location, items.size()), item);
    }

    /** The group's buttons; null for a group that isn't there. */
    public List<ButtonItem> getItems(int group) {
        // group must not be negative, because a negative group passes the size check and then get
        // throws.
        return group < size() ? get(group) : null;
    }

    public boolean hasItems() {
        for (int group = 0; group < size(); group++) {
            if (hasItems(group)) return true;
        }
        return false;
    }

    public boolean hasItems(int group) {
        List<ButtonItem> items = getItems(group);
        return items != null && !items.isEmpty();
    }

    private List<ButtonItem> getOrAddGroup(int group) {
        while (size() <= group) add(new ArrayList<>());
        return get(group);
    }
}
