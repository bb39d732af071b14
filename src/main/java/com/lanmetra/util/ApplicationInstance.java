package com.lanmetra.util;

import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

import java.util.ArrayList;

/**
 * One loaded app (key, structure, display options). Instances form a stack: the bottom one is the
 * root, the top one the current, and home is the top-most one that has loaded.
 */
public class ApplicationInstance {
    /**
     * Every read and change goes through a synchronized static method, so the class lock guards
     * this list.
     */
    private static final ArrayList<ApplicationInstance> instances = new ArrayList<>();

    private final String appKey;
    public final ApplicationStructure structure = new ApplicationStructure();
    public DisplayOptions displayOptions = new DisplayOptions();
    /**
     * Volatile so that setLoaded on one thread is seen by getHomeInstance on another.
     */
    private volatile boolean loaded;

    public ApplicationInstance(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public static synchronized int getInstanceCount() {
        return instances.size();
    }

    public static synchronized void popInstance() {
        if (!instances.isEmpty()) instances.remove(instances.size() - 1);
    }

    public static synchronized void removeInstance(ApplicationInstance instance) {
        instances.remove(instance);
    }

    /** The current instance when it has this key, else a new one pushed on top. */
    public static synchronized ApplicationInstance forKey(String appKey) {
        // Only the top instance is reused for a repeated key; an equal key deeper in the stack
        // still gets a new instance pushed.
        if (!instances.isEmpty() && getCurrentInstance().appKey.equals(appKey)) return getCurrentInstance();
        ApplicationInstance instance = new ApplicationInstance(appKey);
        instances.add(instance);
        return instance;
    }

    /** The top instance; with none, the app's own key is pushed. */
    public static synchronized ApplicationInstance getCurrentInstance() {
        if (instances.isEmpty()) {
            // After this the stack is never empty, so callers can index it without checking.
            instances.add(new ApplicationInstance(TheChurchApp.getAppContext().getString(R.string.app_key)));
        }
        return instances.get(instances.size() - 1);
    }

    public static synchronized ApplicationInstance getRootInstance() {
        // Called for its side effect: it pushes the app's own instance when the stack is empty, so
        // get(0) has an element.
        getCurrentInstance();
        return instances.get(0);
    }

    public static synchronized ApplicationInstance getHomeInstance() {
        for (int i = instances.size() - 1; i >= 0; i--) {
            if (instances.get(i).loaded) return instances.get(i);
        }
        // If nothing has loaded yet, the current instance is used, which pushes the app's own when
        // the stack is empty.
        return getCurrentInstance();
    }

    public static synchronized ApplicationInstance getInstanceForTheming() {
        // Returns null instead of pushing, so theming before any app is set up leaves the stack
        // empty.
        return instances.isEmpty() ? null : getCurrentInstance();
    }

    public static ColorPalette getThemePalette() {
        ColorPalette palette = getCurrentInstance().displayOptions.getPalette("theme");
        // Uses the light theme palette when the app defines no "theme" palette.
        return palette != null ? palette : DisplayOptions.getLightThemePalette();
    }

    private final AppUser appUser = new AppUser();

    /** The guest token of this app's content; null until a guest sign-in happens. */
    public String guestToken;

    public AppUser getAppUser() {
        return appUser;
    }

    /** The signed-in user of this app; sapToken is null until a sign-in happens. */
    public static class AppUser {
        public String sapToken;
    }

    /** The app's brand colour, for marking things; null when it has none. */
    public String getTintColor() {
        ColorPalette brand = displayOptions.getPalette("brand");
        return brand != null ? brand.primary : null;
    }
}
