package com.lanmetra.thechurchapp.handlers.detail;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A media item's detail, read from its feed: the detail's texts and buttons plus the media it plays. */
public class MediaDetailHandler extends DetailHandler {
    @Expose
    public List<String> extraSubtitles;

    @Expose
    public PlaylistItem media;

    public boolean hasMedia;

    private ArrayList<PlaylistItem> playlist;

    @Override
    public void clearData() {
        // super first resets dataState and the detail's own fields. Then media goes too, so a
        // reload keeps no old media.
        super.clearData();
        extraSubtitles = null;
        media = null;
        playlist = null;
    }

    @Override
    protected HandlerFragment createFragment() {
        return new MediaDetailFragment(this);
    }

    /** Makes the playlist of this item; its media is titled after the detail where it has no titles. */
    public void initializePlaylist() {
        // A detail without media still gets a one-item playlist.
        if (media == null) media = new PlaylistItem();
        if (media.title == null) media.title = title;
        if (media.subtitle == null) media.subtitle = subtitle;
        if (media.sharingData == null) media.sharingData = sharingData;
        // The playlist holds the same object as media, so a change to one shows in the other.
        playlist = new ArrayList<>();
        playlist.add(media);
    }

    public PlaylistItem getPlaylistItem() {
        return media;
    }

    public ArrayList<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public boolean hasAudio() {
        return media != null && !TextUtils.isEmpty(media.audioUrl);
    }

    public boolean hasVideo() {
        return media != null && !TextUtils.isEmpty(media.videoUrl);
    }

    public String getExtraSubtitle(int index) {
        // An index at or past the end, or no list, gives null.
        return extraSubtitles != null && index < extraSubtitles.size() ? extraSubtitles.get(index) : null;
    }

    /** The square or wide image best for this width, else the media's album art; null with neither. */
    public URL getImageUrl(boolean square, int width) {
        String url = images != null ? images.getUrl(square, width) : null;
        // Album art is used only when no image fits.
        if (url == null && media != null) url = media.getAlbumArtUrl();
        try {
            // Relative paths resolve against the content base URL.
            return url != null ? AppConfig.getContentUrl(url) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
