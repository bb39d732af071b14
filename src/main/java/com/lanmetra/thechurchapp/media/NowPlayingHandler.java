/*
 * Shows the now-playing screen. The constructor marks the handler's type and gives it a
 * transparent top bar, and createFragment gives the navigation flow a fragment bound to this
 * handler. That fragment fills its content with a MediaControlsView, hides the main toolbar and
 * releases the view when its view is destroyed.
 */
package com.lanmetra.thechurchapp.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.BarStyle;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/** The now-playing screen: the player's controls over the whole screen, with their own top bar. */
public class NowPlayingHandler extends NavigationHandler {
    public NowPlayingHandler() {
        type = HandlerType.NowPlaying;
        topBarStyle = BarStyle.TRANSPARENT;
    }

    @Override
    protected HandlerFragment createFragment() {
        return new NowPlayingFragment(this);
    }

    public static class NowPlayingFragment extends HandlerFragment {
        /**
         * Public and without arguments so the system can recreate the fragment; an instance built
         * this way passes no handler to the superclass.
         */
        public NowPlayingFragment() {
        }

        NowPlayingFragment(NavigationHandler handler) {
            super(handler);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built on the activity, not inflated into the container, and kept in contentRootView
            // so that onDestroyView can reach it to release it.
            contentRootView = new MediaControlsView(requireActivity(), null);
            return contentRootView;
        }

        @Override
        public boolean suppressMainToolbar() {
            return true;
        }

        @Override
        public void onDestroyView() {
            // The cast depends on onCreateView having set contentRootView to a MediaControlsView;
            // release runs after the superclass teardown.
            super.onDestroyView();
            ((MediaControlsView) contentRootView).release();
        }
    }
}
