package com.lanmetra.thechurchapp.handlers.playlist;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ActionSheetData;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** One media item: what it is and plays, where it was left, and its download into the library. */
public class PlaylistItem {
    /**
     * A stored state other than DOWNLOAD_COMPLETE is dropped when the library is read back in a
     * new run.
     */
    public enum DownloadState { DOWNLOAD_COMPLETE, DOWNLOAD_IN_PROGRESS, DOWNLOAD_PENDING, ONLINE_FILE, UNKNOWN }

    @Expose
    String id;

    @Expose
    public String title;

    @Expose
    public String subtitle;

    /** Media URLs: absolute, or paths under the content base URL. */
    @Expose
    public String audioUrl;

    @Expose
    public String videoUrl;

    /** In seconds. */
    @Expose
    public double duration;

    @Expose
    String albumArtUrl;

    @Expose
    public DownloadState downloadState = DownloadState.ONLINE_FILE;

    @Expose
    public long downloadTotalBytes;

    @Expose
    public long downloadBytesComplete;

    /** Where the download goes; the file is there once it is complete. */
    @Expose
    public String localPath;

    /** In milliseconds. */
    @Expose
    public int lastPlayedPosition;

    /** The item's id, else its media URL. */
    public String getIdentifier() {
        // Items without an id go by their audio URL, then their video URL. The result is null when
        // all three are null.
        return id != null ? id : audioUrl != null ? audioUrl : videoUrl;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public boolean matches(PlaylistItem other) {
        // Two items with no id and no media both have a null identifier, so they match each other.
        return other != null && TextUtils.equals(getIdentifier(), other.getIdentifier());
    }

    /** Only audio is downloaded. */
    public boolean isDownloadable() {
        // An empty audio URL counts as no audio.
        return !TextUtils.isEmpty(audioUrl);
    }

    /** What the item's detail shares; it is saved with the download. */
    @Expose
    public ActionSheetData sharingData;

    /** Where the art loads from: the file of a file: URL, else the URL; null without art. */
    public String getAlbumArtSource() {
        if (TextUtils.isEmpty(albumArtUrl)) return null;
        try {
            URL url = AppConfig.getContentUrl(albumArtUrl);
            // A file: URL gives a plain disk path. A URL that can't be built gives no art.
            return "file".equals(url.getProtocol()) ? url.getPath() : url.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloaded and not listened to yet. */
    public boolean isNew() {
        // A stored position of 0 counts as not listened to, even after a play that stopped at its
        // very start.
        return downloadState == DownloadState.DOWNLOAD_COMPLETE && lastPlayedPosition == 0;
    }

    /** The media that plays (this item carries its duration), or null when it has none. */
    public PlaylistItem getActiveMediaItem() {
        return audioUrl != null || videoUrl != null ? this : null;
    }

    private boolean isDownloading() {
        return downloadState == DownloadState.DOWNLOAD_IN_PROGRESS || downloadState == DownloadState.DOWNLOAD_PENDING;
    }

    /** Title and subtitle, then while downloading what the download is doing. */
    public ArrayList<String> getTextArrayForCurrentState() {
        // Arrays.asList alone is fixed-size and could not take the download line, hence the copy.
        // A null title or subtitle stays in the list as null.
        ArrayList<String> texts = new ArrayList<>(Arrays.asList(title, subtitle));
        if (isDownloading()) {
            texts.add(TheChurchApp.getAppContext().getString(downloadState == DownloadState.DOWNLOAD_PENDING
                    ? R.string.nowplaying_download_pending : R.string.nowplaying_download_in_progress));
        }
        return texts;
    }

    /** While downloading the share done ("45%"), else the duration ("01:05"); null when unknown. */
    public String getDurationTextForCurrentState() {
        // Integer percent, truncated: 3,000,000 of 8,000,000 bytes gives "37%". An unknown length
        // of -1 or 0 gives null.
        if (isDownloading()) return downloadTotalBytes > 0 ? downloadBytesComplete * 100 / downloadTotalBytes + "%" : null;
        // Rounded to whole seconds, so 64.6 becomes 65.
        return duration > 0 ? DateUtils.formatElapsedTime(Math.round(duration)) : null;
    }
}
