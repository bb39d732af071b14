/*
 * Hosts an ErrorFragment below the toolbar and passes the launching intent's extras to it as
 * arguments. The fragment is added under the tag "FragmentContent". The theming methods look it up
 * by that tag so the fragment can style the top and bottom bars. Until it is attached, they fall
 * back to the BaseActivity defaults.
 */
package com.lanmetra.thechurchapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.ThemeBuilder;

/**
 * Shows up when an error occurred
 */
public class ErrorActivity extends BaseActivity {

    /**
     * ==============================================
     *                Constructors
     * ==============================================
     */

    public ErrorActivity() {
    }


    /**
     * ==============================================
     *                   Theming
     * ==============================================
     */


    @Override
    public ThemeBuilder.ThemeBuilderOptions createBottomBarThemeBuilder() {

        // The tag must match the one used when the fragment is added in onCreate.
        final HandlerFragment fragment = (HandlerFragment)getSupportFragmentManager().findFragmentByTag("FragmentContent");

        if(fragment != null)
            return fragment.getThemeBuilderForBottomBar();

        return super.createBottomBarThemeBuilder();
    }

    @Override
    public ThemeBuilder.ThemeBuilderOptions createTopBarThemeBuilder() {

        final HandlerFragment fragment = (HandlerFragment)getSupportFragmentManager().findFragmentByTag("FragmentContent");

        if(fragment != null)
            return fragment.getThemeBuilderForTopBar();

        return super.createTopBarThemeBuilder();
    }


    /**
     * ==============================================
     *                 BaseActivity
     * ==============================================
     */


    @Override
    public boolean shouldShowBackNavigation() {

        Bundle extras = this.getIntent().getExtras();

        // Back navigation needs three things: the base class must allow it, the current instance
        // must show a top bar, and the showOptionsMenu extra must be true or absent.
        return super.shouldShowBackNavigation() && ApplicationInstance.getCurrentInstance().displayOptions.showTopBar && extras.getBoolean("showOptionsMenu", true);
    }


    /**
     * ==============================================
     *                   Lifecycle
     * ==============================================
     */


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // lock to specific orientation if necessary
        if(!DeviceUtils.isTablet())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // setup activity
        this.setContentView(R.layout.fragment_host_activity);

        // setup toolbar
        setupToolbar();

        // setup the fragment
        Bundle extras = this.getIntent().getExtras();
        // The same extras become the fragment's arguments, so showOptionsMenu and the
        // ErrorFragment KEY_ERROR values set by the caller reach both the activity and the
        // fragment.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        this.errorFragment = new ErrorFragment();
        this.errorFragment.setArguments(extras);
        transaction.add(R.id.fragment_container, this.errorFragment, "FragmentContent");
        // commit only schedules the transaction, so findFragmentByTag can return null until it
        // runs.
        transaction.commit();
    }


    /**
     * ==============================================
     *                  MEMBERS
     * ==============================================
     */


    private ErrorFragment errorFragment = null;
}
