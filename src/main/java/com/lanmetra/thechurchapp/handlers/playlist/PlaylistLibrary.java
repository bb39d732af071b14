package com.lanmetra.thechurchapp.handlers.playlist;

import static com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState.DOWNLOAD_COMPLETE;
import static com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState.DOWNLOAD_IN_PROGRESS;
import static com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState.DOWNLOAD_PENDING;
import static com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState.ONLINE_FILE;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.util.Logger;
import com.lanmetra.util.SharingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved downloads: items whose audio is copied into the app's files, listed in the default
 * preferences. A download runs on a background thread; the items change, and listeners hear of
 * it, on the main thread.
 */
public class PlaylistLibrary {
    public interface Listener {
        void onItemUpdated(PlaylistItem item);

        void onLibraryChanged();
    }

    private static final String KEY = "playlist_library";
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * Download threads reach the items and the listeners only through posts to this main-thread
     * handler. Nothing here locks.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<Listener> listeners = new ArrayList<>();
    private static List<PlaylistItem> items;
    private static Context loadedFor;

    /** The running app's saved items; downloads an earlier run left unfinished are dropped. */
    private static List<PlaylistItem> items() {
        // A different app context means a new run, so the list is read again. Pending and
        // in-progress entries are dropped because no thread of this run is writing them.
        if (loadedFor != TheChurchApp.getAppContext()) {
            loadedFor = TheChurchApp.getAppContext();
            items = new ArrayList<>();
            String saved = TheChurchApp.getDefaultPreferences().getString(KEY, null);
            for (PlaylistItem item : saved != null ? gson.fromJson(saved, PlaylistItem[].class) : new PlaylistItem[0]) {
                if (item.downloadState == DOWNLOAD_COMPLETE) items.add(item);
            }
        }
        return items;
    }

    /** The library's copy of the item, else the item itself. */
    public static PlaylistItem getItem(PlaylistItem item) {
        for (PlaylistItem saved : items()) {
            if (saved.matches(item)) return saved;
        }
        return item;
    }

    /** Starts downloading the item's audio; false when it has none or is in the library already. */
    public static boolean downloadItem(PlaylistItem item) {
        // contains compares by identity. It is true when a matching item, or this very object, is
        // already listed.
        if (!item.isDownloadable() || items().contains(getItem(item))) return false;
        URL url;
        try {
            url = AppConfig.getContentUrl(item.audioUrl);
        } catch (IOException e) {
            return false;
        }
        File file = new File(new File(TheChurchApp.getAppContext().getFilesDir(), "media"),
                Integer.toHexString(item.getIdentifier().hashCode()));
        // The state and path are set and the item is listed before the thread starts. Listeners
        // therefore see it pending, and a deletion finds its path.
        item.downloadState = DOWNLOAD_PENDING;
        item.downloadBytesComplete = 0;
        item.localPath = file.getPath();
        items().add(item);
        notifyLibraryChanged();
        new Thread(() -> download(item, url, file)).start();
        return true;
    }

    private static void download(PlaylistItem item, URL url, File file) {
        // Bytes go to a .part file first, so the final name only ever holds a complete download.
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            URLConnection connection = url.openConnection();
            long total = connection.getContentLengthLong();
            long done = 0;
            long posted = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Posts about every 1%. An unknown length (-1), or one under 100 bytes, makes
                    // the step 0, so every read posts.
                    if (done - posted >= total / 100) {
                        posted = done;
                        update(item, DOWNLOAD_IN_PROGRESS, done, total);
                    }
                }
            }
            if (!part.renameTo(file)) throw new IOException("Can't write " + file);
            // The total becomes the bytes received. This also fills it in when the length was
            // unknown.
            update(item, DOWNLOAD_COMPLETE, done, done);
        } catch (IOException e) {
            Logger.log("PlaylistLibrary", "Download of " + url + " failed: " + e);
            part.delete();
            // The list is changed only on the main thread, even on failure.
            main.post(() -> {
                item.downloadState = ONLINE_FILE;
                items().remove(item);
                notifyLibraryChanged();
            });
        }
    }

    private static void update(PlaylistItem item, PlaylistItem.DownloadState state, long done, long total) {
        main.post(() -> {
            // The item was deleted meanwhile. Its path is removed, which after the final rename
            // takes the finished file with it.
            if (!items().contains(item)) {
                new File(item.localPath).delete();
                return;
            }
            item.downloadState = state;
            item.downloadBytesComplete = done;
            item.downloadTotalBytes = total;
            // Only a completed download is saved. Progress is never persisted.
            if (state == DOWNLOAD_COMPLETE) saveState();
            // Iterates over a copy, so a listener may add or remove listeners while being called.
            for (Listener listener : new ArrayList<>(listeners)) listener.onItemUpdated(item);
        });
    }

    public static void notifyLibraryChanged() {
        for (Listener listener : new ArrayList<>(listeners)) listener.onLibraryChanged();
    }

    public static void saveState() {
        TheChurchApp.getDefaultPreferences().edit().putString(KEY, gson.toJson(items())).apply();
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static List<PlaylistItem> getItems() {
        return items();
    }

    /** Moves the item at index from to index to, and saves the new order. */
    public static void moveItem(int from, int to) {
        // The target index counts after the removal: [A, B, C] moving 0 to 2 gives [B, C, A].
        items().add(to, items().remove(from));
        saveState();
    }

    /**
     * Removes the item and its file (an unfinished download's file goes once it is written). In a
     * batch the caller tells the listeners and saves, once at the end.
     */
    public static void deleteItem(PlaylistItem item, boolean batch) {
        items().remove(item);
        new File(item.localPath).delete();
        // Marked online because the same object may still sit in a play queue.
        item.downloadState = ONLINE_FILE;
        if (!batch) {
            notifyLibraryChanged();
            saveState();
        }
    }

    public static String getSharingDataKey(PlaylistItem item) {
        return item.getIdentifier();
    }

    /** The share data saved with the library's item of this key, or null. */
    public static SharingData getSavedSharingData(String key) {
        for (PlaylistItem item : items()) {
            // The key must not be null.
            if (key.equals(item.getIdentifier())) return new SharingData(item.sharingData);
        }
        return null;
    }
}
