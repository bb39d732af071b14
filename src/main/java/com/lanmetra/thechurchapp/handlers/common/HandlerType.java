/*
 * Maps each wire name a structure's "type" can carry to an enum constant and the NavigationHandler
 * class that reads and shows that kind of screen. Gson matches the strings through the
 * SerializedName values, so named() and HandlerTypeAdapter resolve names the same way, while a
 * Parcel carries the Java constant name instead.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.handlers.blockPage.BlockPageHandler;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailHandler;
import com.lanmetra.thechurchapp.handlers.location.LocationsHandler;
import com.lanmetra.thechurchapp.media.MediaDownloadsHandler;
import com.lanmetra.thechurchapp.media.NowPlayingHandler;

/** The handler types a structure names in "type", each with the class that handles it. */
public enum HandlerType {
    @SerializedName("home")
    Home(ApplicationStructure.class),
    @SerializedName("blockPage")
    BlockPage(BlockPageHandler.class),
    @SerializedName("chat")
    Chat(ChatHandler.class),
    @SerializedName("mediaDetail")
    MediaDetail(MediaDetailHandler.class),
    @SerializedName("locations")
    Locations(LocationsHandler.class),
    @SerializedName("nowPlaying")
    NowPlaying(NowPlayingHandler.class),
    @SerializedName("mediaDownloads")
    MediaDownloads(MediaDownloadsHandler.class);

    public final Class<? extends NavigationHandler> handlerClass;

    HandlerType(Class<? extends NavigationHandler> handlerClass) {
        this.handlerClass = handlerClass;
    }

    /** The type with this wire name, or null. */
    public static HandlerType named(String name) {
        // Gson's enum adapter returns the constant whose SerializedName equals the string, and
        // null for a string it does not know, so "home" gives Home and "unknown" gives null rather
        // than an exception.
        return new Gson().fromJson(new JsonPrimitive(name), HandlerType.class);
    }
}
