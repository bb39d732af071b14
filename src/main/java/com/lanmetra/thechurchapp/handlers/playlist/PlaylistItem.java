package com.lanmetra.thechurchapp.handlers.playlist;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/** One media item: what it is and plays, where it was left, and its download into the library. */
public class PlaylistItem {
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
        return id != null ? id : audioUrl != null ? audioUrl : videoUrl;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public boolean matches(PlaylistItem other) {
        return other != null && TextUtils.equals(getIdentifier(), other.getIdentifier());
    }

    /** Only audio is downloaded. */
    public boolean isDownloadable() {
        return !TextUtils.isEmpty(audioUrl);
    }
}
