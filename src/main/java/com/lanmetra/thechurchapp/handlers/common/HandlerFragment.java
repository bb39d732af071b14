/*
 * Base fragment for a handler's screen. onViewCreated either calls initializeContent at once, or
 * hides the view, tints the window from the current app's "theme" palette and runs
 * handler.loadData on a worker thread, posting the result back to the main thread. Subclasses that
 * override initializeContent must end by calling showContent, or after a download the view stays
 * invisible. The theme builders feed FragmentHostActivity's bars, and onResume tells onTabActive
 * whether this is a return visit.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ThemeBuilder;
import com.lanmetra.util.TitleHost;

/**
 * A handler's screen. It inflates its layout; when the handler's feed isn't loaded yet it downloads
 * it off the main thread first, then initializeContent fills the views and calls showContent.
 */
public class HandlerFragment extends Fragment {
    protected NavigationHandler handler;
    protected View contentRootView;
    private boolean resumedBefore;

    /**
     * Used when the fragment manager re-creates the fragment; that instance has a null handler, so
     * it shows its content without loading anything.
     */
    public HandlerFragment() {
    }

    public HandlerFragment(NavigationHandler handler) {
        this.handler = handler;
    }

    public ThemeBuilder.ThemeBuilderOptions getThemeBuilderForTopBar() {
        return new ThemeBuilder.ThemeBuilderOptions(getActivity()).named("topBar").withGravity(Gravity.TOP);
    }

    public ThemeBuilder.ThemeBuilderOptions getThemeBuilderForBottomBar() {
        return new ThemeBuilder.ThemeBuilderOptions(getActivity()).named("bottomBar").withGravity(Gravity.BOTTOM);
    }

    /**
     * True makes FragmentHostActivity call updateNavigationIcon(false).
     */
    public boolean suppressMainToolbar() {
        return false;
    }

    /** Whether the screen consumed a back press. */
    public boolean onBackKeyPressed() {
        return false;
    }

    /**
     * 0 means no layout, and onCreateView then supplies an empty FrameLayout.
     */
    public int getLayoutResourceId() {
        return 0;
    }

    public int getSupportedOrientations() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public void initializeContent() {
        showContent();
    }

    /** Called on each resume, with true once the screen has been shown before. */
    public void onTabActive(boolean isReturning) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResourceId();
        contentRootView = layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(inflater.getContext());
        return contentRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null handler, or one whose data is already present, skips the download.
        if (handler == null || handler.hasData()) {
            initializeContent();
            return;
        }
        // Kept invisible until initializeContent calls showContent.
        view.setVisibility(View.INVISIBLE);
        updateLoadingView(ApplicationInstance.getCurrentInstance().displayOptions);
        // A final copy for the thread, so a later change to the handler field can't affect this
        // load.
        final NavigationHandler loading = handler;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // loadData runs on the worker thread with a null argument; only its boolean result is
            // posted back.
            boolean loaded = loading.loadData(null);
            main.post(() -> onDataLoaded(loaded));
        }).start();
    }

    private void onDataLoaded(boolean loaded) {
        FragmentActivity activity = getActivity();
        // The post can arrive after the fragment has been detached or its view destroyed, and the
        // result is then dropped.
        if (activity == null || getView() == null) return;
        if (loaded) {
            initializeContent();
        } else {
            NavigationHandler.navigateOrShowError(null, activity);
            activity.finish();
        }
    }

    /** The loading state shows the window in the theme's background colour. */
    protected void updateLoadingView(DisplayOptions options) {
        ColorPalette palette = options != null ? options.getPalette("theme") : null;
        if (palette != null && getActivity() != null) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(palette.getPrimaryColor()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumedBefore is read before it is set, so the first resume passes false and every later
        // one passes true.
        onTabActive(resumedBefore);
        resumedBefore = true;
    }

    public View findViewById(int id) {
        // Searches only this fragment's root view, and returns null before onCreateView has run.
        return contentRootView != null ? contentRootView.findViewById(id) : null;
    }

    public void showContent() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        // A null title is ignored, as is any host activity that isn't a TitleHost.
        if (title != null && getActivity() instanceof TitleHost) ((TitleHost) getActivity()).setTitle(title);
    }

    public void refreshOptionsMenu() {
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    public void setBackgroundColor(int color) {
        if (contentRootView != null) contentRootView.setBackgroundColor(color);
    }
}
