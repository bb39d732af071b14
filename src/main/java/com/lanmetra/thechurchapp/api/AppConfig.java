/*
 * Loads an app's structure from the content source on a background thread and reports to an
 * AppLoadListener on the main thread. loadApp fetches "<appKey>/structure.json", parses it into
 * the instance's structure, reads its "displayOptions" object with Gson and only then marks the
 * instance loaded. The static helpers resolve paths against the base URL, read a URL as UTF-8
 * text, read the app_utility flag and gather debug lines for support.
 */
package com.lanmetra.thechurchapp.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads apps from the content source: the base URL in the "content_base_url" setting, under which
 * each app key has a folder holding its structure.json.
 */
public class AppConfig {
    /**
     * An eager singleton; loadApp keeps no fields, so the one instance serves every caller.
     */
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public static boolean isAppUtility() {
        // A stored "app_utility" preference wins; the bundled R.bool.app_utility resource is only
        // the default.
        return TheChurchApp.getDefaultPreferences().getBoolean("app_utility",
                TheChurchApp.getAppContext().getResources().getBoolean(R.bool.app_utility));
    }

    /** What support needs to know: the current app, this build, the device and the content source. */
    public static ArrayList<Pair<String, String>> getDebugItems() {
        Context context = TheChurchApp.getAppContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version null, which getDebugText writes as "null".
            version = null;
        }
        ArrayList<Pair<String, String>> items = new ArrayList<>();
        items.add(new Pair<>("App key", ApplicationInstance.getCurrentInstance().getAppKey()));
        items.add(new Pair<>("Version", version));
        items.add(new Pair<>("Device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE));
        items.add(new Pair<>("Content source", context.getString(R.string.content_base_url)));
        return items;
    }

    public static String getDebugText() {
        StringBuilder text = new StringBuilder();
        // Each pair becomes one "name: value" line ending in a newline.
        for (Pair<String, String> item : getDebugItems()) text.append(item.first).append(": ").append(item.second).append('\n');
        return text.toString();
    }

    public static URL getContentUrl(String path) throws IOException {
        // Resolved relative to the base, so a base ending ".../apps/" with path "k/structure.json"
        // gives ".../apps/k/structure.json"; a base without the trailing slash loses its last
        // segment instead.
        return new URL(new URL(TheChurchApp.getAppContext().getString(R.string.content_base_url)), path);
    }

    public static String readText(URL url) throws IOException {
        // try-with-resources closes the stream even when reading throws; the body is buffered
        // whole and decoded once, so a UTF-8 character split across two reads stays intact.
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Loads the app off the main thread; the listener is called on the main thread. */
    public void loadApp(Context context, String appKey, AppLoadListener listener) {
        // Taken before the thread starts, so the success and failure paths both report this same
        // instance.
        final ApplicationInstance app = ApplicationInstance.forKey(appKey);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String text = readText(getContentUrl(appKey + "/structure.json"));
                // The JSON is parsed twice: here only to pick out "displayOptions", then by the
                // structure's own parser; text that isn't a JSON object throws here and takes the
                // failure path.
                JsonElement options = JsonParser.parseString(text).getAsJsonObject().get("displayOptions");
                app.structure.getParser().parse(text, app.structure);
                if (options != null) {
                    // Only @Expose fields are read; as DisplayOptions has a no-argument
                    // constructor, a missing showTopBar keeps its default of true.
                    app.displayOptions = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .fromJson(options, DisplayOptions.class);
                }
                // Set last, so any exception above leaves a first-time instance unloaded for the
                // catch block to see.
                app.setLoaded(true);
                main.post(() -> listener.onAppLoaded(app));
            } catch (Exception e) {
                // A failed load leaves the stack as it was, so the loaded app stays current.
                if (!app.isLoaded()) ApplicationInstance.removeInstance(app);
                // Every failure, network or parse, reaches the listener on the main thread with an
                // empty AppLoadContext.
                main.post(() -> listener.onAppLoadFailed(app, new AppLoadContext(), e));
            }
        }).start();
    }
}
