/*
 * Home screen of one app. showOrLoad compares the intent's "appKey" with the loaded home instance
 * and either shows it at once or asks AppConfig to load it, with this activity as the listener.
 * onAppLoaded themes the top bar, lists the structure's item titles and then drains the
 * navigations queued in TheChurchApp.navigationHandlers and the deep link DeepLinkRouter holds. A
 * failed load shows an error and closes the screen.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.thechurchapp.handlers.common.DeepLinkRouter;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen of the app in its "appKey" extra: loads the app when needed, lists the items of
 * its structure by title and opens the one tapped. Navigations waiting for the load run after it.
 */
public class MainActivity extends BaseActivity implements AppLoadListener {

    /**
     * Outside an activity (a service or the application context) startActivity needs
     * FLAG_ACTIVITY_NEW_TASK, so it is added there on top of the caller's flags.
     */
    public static void launchApp(String appKey, Context context, int intentFlags) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("appKey", appKey).addFlags(intentFlags);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(String appKey, Context context, int flags) {
        launchApp(appKey, context, flags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setupToolbar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(getString(R.string.app_name));
        showOrLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that showOrLoad reads the new intent's "appKey", not the one
        // the activity was created with.
        setIntent(intent);
        showOrLoad();
    }

    @Override
    public boolean isRootScreen() {
        return true;
    }

    private void showOrLoad() {
        String appKey = getIntent().getStringExtra("appKey");
        ApplicationInstance home = ApplicationInstance.getHomeInstance();
        // A loaded home app with the same key is shown without a network request; another key, or
        // a null one, starts a load.
        if (home.isLoaded() && home.getAppKey().equals(appKey)) {
            onAppLoaded(home);
        } else {
            AppConfig.getInstance().loadApp(this, appKey, this);
        }
    }

    @Override
    public void onAppLoaded(ApplicationInstance instance) {
        // The result arrives in a later main-thread post, by which time the activity may already
        // have been destroyed.
        if (isDestroyed()) return;
        createTopBarThemeBuilder().applyTheme();
        // A structure without items gives an empty list instead of null.
        final List<NavigationItem> items = instance.structure.navigationItems != null
                ? instance.structure.navigationItems : new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (NavigationItem item : items) titles.add(item.title);
        ListView list = findViewById(R.id.home_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // items is the same list the titles came from, so a tap's position picks the item in the
        // same order.
        list.setOnItemClickListener((parent, view, position, id) ->
                NavigationHandler.navigateOrShowError(items.get(position).getHandler(), this));

        // Navigations queued while the app was loading run now; clearing the queue afterwards
        // keeps them from running a second time.
        for (NavigationHandler pending : TheChurchApp.navigationHandlers) pending.navigate(this);
        TheChurchApp.navigationHandlers.clear();
        DeepLinkRouter.routePending();
    }

    @Override
    public void onAppLoadFailed(ApplicationInstance instance, AppLoadContext context, Exception e) {
        if (isDestroyed()) return;
        NavigationHandler.showError(this, R.string.error_default_text, true, 0);
        finish();
    }
}
