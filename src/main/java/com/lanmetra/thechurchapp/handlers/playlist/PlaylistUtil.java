package com.lanmetra.thechurchapp.handlers.playlist;

import java.util.List;

public class PlaylistUtil {
    /** Whether both hold matching items in the same order (null counts as empty). */
    public static boolean comparePlaylist(List<PlaylistItem> first, List<PlaylistItem> second) {
        int size = first != null ? first.size() : 0;
        if (size != (second != null ? second.size() : 0)) return false;
        for (int i = 0; i < size; i++) {
            // Items match by identifier, so different objects for the same media compare equal.
            if (!first.get(i).matches(second.get(i))) return false;
        }
        return true;
    }
}
