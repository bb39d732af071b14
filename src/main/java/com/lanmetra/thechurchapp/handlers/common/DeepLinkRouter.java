package com.lanmetra.thechurchapp.handlers.common;

import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.List;

/**
 * Routes deep links ("thechurchapp://open/&lt;handlerName&gt;") and handler intents. A link that
 * comes before the home app has loaded waits for routePending.
 */
public class DeepLinkRouter {
    public static final String SCHEME = "thechurchapp";

    private static Uri pendingUri;

    public static boolean isDeepLink(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme());
    }

    public static boolean handleUri(Uri uri, String source) {
        if (!isDeepLink(uri)) return false;
        List<NavigationHandler> handlers = NavigationHandler.getSapHandlersFromUri(uri);
        // The link is kept for routePending; a newer link that gets a null list replaces it.
        if (handlers == null) {
            pendingUri = uri;
            return false;
        }
        for (NavigationHandler handler : handlers) {
            handler.navigate(TheChurchApp.getContext());
        }
        // True only when at least one handler was navigated to.
        return !handlers.isEmpty();
    }

    public static boolean handleIntent(Intent intent) {
        DataLoading handler = NavigationHandler.getSapHandlerFromIntent(intent);
        if (handler instanceof NavigationHandler) ((NavigationHandler) handler).navigate(TheChurchApp.getContext());
        // True for any handler found, including one that isn't a NavigationHandler and so didn't
        // navigate.
        return handler != null;
    }

    /** Routes the link that came before the home app had loaded. */
    public static void routePending() {
        Uri uri = pendingUri;
        // Cleared before routing, so a link that again gets a null list is stored again rather
        // than lost. A null uri stops at isDeepLink.
        pendingUri = null;
        handleUri(uri, "pending");
    }
}
