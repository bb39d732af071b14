/*
 * Base of every screen's handler. It holds the exposed settings read from a structure's JSON,
 * loads its feed into itself, builds and caches its fragment, and picks the activity that hosts
 * it. loadData fills this same object in place, either through a parser or through Gson with an
 * instance creator, and records the outcome in dataState for hasData. The static methods resolve
 * handlers by name or by deep link, then start them or an error screen. Between activities a
 * handler travels as a Parcelable whose first string is its class name, so CREATOR can rebuild the
 * matching subclass.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.ErrorActivity;
import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.ReactModalFragmentHostActivity;
import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One screen of an app: what it shows (its feed, read by its parser or by Gson), how it is
 * presented, and how to open it. Travels to its screen as a Parcelable intent extra.
 */
public class NavigationHandler extends BaseHandler implements Parcelable, DataLoading {
    public static final String EXTRA_HANDLER = "handler";

    @Expose
    public HandlerType type;

    @Expose
    public String handlerName;

    /** The feed's path under the content base URL, or an absolute URL. */
    @Expose
    public String feed;

    @Expose
    public String authProviderId;

    @Expose
    public BarStyle topBarStyle = BarStyle.DEFAULT;

    @Expose
    public PresentationStyle presentationStyle = PresentationStyle.DEFAULT;

    /**
     * Left out of Gson and out of the parcel written here, so a handler rebuilt from a parcel
     * starts NOT_LOADED, and hasData() is false for it when it has a feed.
     */
    public transient DataHandler.DataState dataState = DataHandler.DataState.NOT_LOADED;

    /**
     * Made once by getFragment and reused, so every later call returns the same fragment.
     */
    private transient HandlerFragment fragment;

    public GsonBuilder createBaseGsonBuilder() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapterFactory(HandlerTypeAdapter.FACTORY);
    }

    public GsonBuilder createGsonBuilder() {
        return createBaseGsonBuilder();
    }

    public ContentParser getParser() {
        return null;
    }

    public URL getFeedUri() {
        try {
            // A null feed gives null, and so does a path that AppConfig cannot turn into a URL.
            return feed != null ? AppConfig.getContentUrl(feed) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public boolean hasData() {
        // A handler with no feed has nothing to load, so it counts as ready.
        return feed == null || dataState == DataHandler.DataState.DOWNLOAD_COMPLETE;
    }

    public void clearData() {
        dataState = DataHandler.DataState.NOT_LOADED;
    }

    /**
     * Reads feed data into this handler, through its parser or else Gson. With null data the feed
     * is downloaded first, so that call runs off the main thread.
     */
    public boolean loadData(String data) {
        try {
            if (data == null) {
                dataState = DataHandler.DataState.DOWNLOAD_IN_PROGRESS;
                data = AppConfig.readText(getFeedUri());
            }
            // Runs only after a successful download, so a failed fetch keeps the earlier content.
            // It also sets dataState back to NOT_LOADED while parsing runs, and subclasses use it
            // to drop their previously parsed fields.
            clearData();
            ContentParser parser = getParser();
            if (parser != null) {
                parser.parse(data, this);
            } else {
                // The instance creator returns this object in place of a new one, so Gson writes
                // the feed's fields into the handler itself. The returned object is this same
                // handler and is discarded.
                createGsonBuilder().registerTypeAdapter(getClass(), (InstanceCreator<NavigationHandler>) t -> this)
                        .create().fromJson(data, getClass());
            }
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure, including Gson's runtime exceptions, ends here with
            // false. Fields set before the failure stay set.
            dataState = DataHandler.DataState.DOWNLOAD_FAILED;
            return false;
        }
        dataState = DataHandler.DataState.DOWNLOAD_COMPLETE;
        return true;
    }

    @Override
    public boolean shouldPopToMainTabsBeforeDeepLink() {
        return true;
    }

    public HandlerFragment getFragment() {
        if (fragment == null) fragment = createFragment();
        return fragment;
    }

    protected HandlerFragment createFragment() {
        return new HandlerFragment(this);
    }

    public Class<?> getTargetActivityClass() {
        // KITMODAL takes precedence over the bar style. A transparent or hidden top bar needs the
        // full-screen host, and every other case uses the standard host.
        if (presentationStyle == PresentationStyle.KITMODAL) return ReactModalFragmentHostActivity.class;
        if (topBarStyle == BarStyle.TRANSPARENT || topBarStyle == BarStyle.HIDDEN) return FullscreenFragmentActivity.class;
        return FragmentHostActivity.class;
    }

    public Intent getIntent(Context context) {
        // The handler itself is the extra, so its writeToParcel decides what the opened screen
        // receives.
        return new Intent(context, getTargetActivityClass()).putExtra(EXTRA_HANDLER, this);
    }

    public void navigate(Context context) {
        start(context, getIntent(context));
    }

    // region Navigation by name, deep links and errors

    /** Opens the handler named so ("home" is the app's home), or the unavailable error. */
    public static void navigate(String handlerName, String feed, Context context) {
        NavigationHandler handler = "home".equals(handlerName)
                ? ApplicationInstance.getHomeInstance().structure : findHandler(handlerName);
        // When the handler comes from the home items, this changes the feed of the very object the
        // home structure holds.
        if (handler != null && feed != null) handler.feed = feed;
        navigateOrShowError(handler, context);
    }

    /** A home item's handler with this name, else a new handler of the type with this name. */
    static NavigationHandler findHandler(String handlerName) {
        // Home items are searched first, matching on handlerName. Only when no item matches is the
        // name tried as a type name: with no "chat" item, "chat" gives a new ChatHandler whose
        // handlerName is "chat".
        List<NavigationItem> items = ApplicationInstance.getHomeInstance().structure.navigationItems;
        if (items != null) {
            for (NavigationItem item : items) {
                NavigationHandler handler = item.getHandler();
                if (handler != null && handlerName.equals(handler.handlerName)) return handler;
            }
        }
        HandlerType type = HandlerType.named(handlerName);
        if (type == null) return null;
        try {
            // This needs a public no-argument constructor. A class that cannot be instantiated
            // gives null, the same result as an unknown type.
            NavigationHandler handler = type.handlerClass.newInstance();
            handler.handlerName = handlerName;
            return handler;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void navigateOrShowError(NavigationHandler handler, Context context) {
        navigateOrShowError(handler, context, R.string.error_content_is_unavailable, 0);
    }

    public static void navigateOrShowError(NavigationHandler handler, Context context, int errorStrRes, int intentFlags) {
        if (handler == null) {
            // The caller's flags go onto the error intent as well, and the retry action is off.
            showError(context, errorStrRes, false, intentFlags);
        } else {
            start(context, handler.getIntent(context).addFlags(intentFlags));
        }
    }

    public static void showError(Context context, int errorStrRes, boolean retry, int intentFlags) {
        start(context, new Intent(context, ErrorActivity.class)
                .putExtra(ErrorFragment.KEY_ERROR_TEXT_ID, errorStrRes)
                .putExtra(ErrorFragment.KEY_ERROR_SHOW_DEFAULT_RETRY_ACTION, retry)
                .addFlags(intentFlags));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The handlers a deep link names, one per path segment; null until the home app has loaded. */
    public static List<NavigationHandler> getSapHandlersFromUri(Uri uri) {
        // Returns null, not an empty list, when the URI is not a deep link or home has not loaded.
        // Segments that resolve to no handler are dropped, so "/chat/nowhere" yields one handler.
        if (!DeepLinkRouter.isDeepLink(uri) || !ApplicationInstance.getHomeInstance().isLoaded()) return null;
        List<NavigationHandler> handlers = new ArrayList<>();
        for (String name : uri.getPathSegments()) {
            NavigationHandler handler = findHandler(name);
            if (handler != null) handlers.add(handler);
        }
        return handlers;
    }

    public static DataLoading getSapHandlerFromIntent(Intent intent) {
        // The extra is rebuilt through CREATOR, so this is a new object of the class recorded in
        // the parcel, not the sender's instance.
        NavigationHandler handler = intent.getParcelableExtra(EXTRA_HANDLER);
        return handler;
    }

    // endregion

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the class name first, for CREATOR; subclasses append their fields after super. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because CREATOR reads it before calling readFromParcel.
        dest.writeString(getClass().getName());
        // The type goes by its Java constant name, or as null when absent, and readFromParcel
        // turns it back with valueOf.
        dest.writeString(type != null ? type.name() : null);
        dest.writeString(handlerName);
        dest.writeString(title);
        dest.writeString(feed);
        dest.writeString(authProviderId);
        dest.writeString(topBarStyle.name());
        dest.writeString(presentationStyle.name());
    }

    public void readFromParcel(Parcel in) {
        String typeName = in.readString();
        // Reads in exactly writeToParcel's order, starting after the class name that CREATOR has
        // already read. Subclasses call super first, then read their own fields in the order they
        // wrote them.
        type = typeName != null ? HandlerType.valueOf(typeName) : null;
        handlerName = in.readString();
        title = in.readString();
        feed = in.readString();
        authProviderId = in.readString();
        topBarStyle = BarStyle.valueOf(in.readString());
        presentationStyle = PresentationStyle.valueOf(in.readString());
    }

    public static final Creator<NavigationHandler> CREATOR = new Creator<NavigationHandler>() {
        @Override
        public NavigationHandler createFromParcel(Parcel in) {
            try {
                // Loads the class named first in the parcel and needs its public no-argument
                // constructor. Failures surface as IllegalStateException.
                NavigationHandler handler = (NavigationHandler) Class.forName(in.readString()).newInstance();
                handler.readFromParcel(in);
                return handler;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public NavigationHandler[] newArray(int size) {
            return new NavigationHandler[size];
        }
    };

    // endregion
}
