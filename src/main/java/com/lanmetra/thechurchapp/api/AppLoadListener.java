/*
 * Callbacks for AppConfig.loadApp, which posts exactly one of them to the main thread per load.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.util.ApplicationInstance;

public interface AppLoadListener {
    void onAppLoaded(ApplicationInstance instance);

    void onAppLoadFailed(ApplicationInstance instance, AppLoadContext context, Exception e);
}
