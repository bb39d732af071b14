/*
 * Lets the user type an app code and launch it. The field is prefilled with the last code saved in
 * default preferences. The submit button or the keyboard's send action uppercases the text, saves
 * it and passes it to MainActivity.launchApp. onCreate also starts loading the home app when no
 * ApplicationInstance exists yet, and it submits the prefilled code at once when
 * TheChurchApp.navigationHandlers already holds handlers. A finishing destroy calls
 * ApplicationInstance.popInstance.
 */
package com.lanmetra.thechurchapp;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.AppStartup;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.MenuActionHelper;

import java.util.Calendar;

/**
 * Activity for launching into an app instance
 */
public class AppUtilityActivity extends BaseActivity implements AppLoadListener {


    /* lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // lock to specific orientation if necessary
        if(!DeviceUtils.isTablet())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // hide the action bar
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // load the home instance if none is loaded yet
        if (ApplicationInstance.getInstanceCount() <= 0) {
            // Starts the home app load only when the instance stack is empty. Its result goes to
            // the empty listener callbacks below, so nothing here waits for it.
            AppConfig.getInstance().loadApp(this, "YOUR_APP_KEY", this);
        }

        // The content view must be set before hideKeyboard and the setup calls, since they all
        // find their views in this layout.
        setContentView(R.layout.utility);

        // make sure the keyboard is hidden
        hideKeyboard();

        // setup views
        setupSubmitButton();
        // Must run before the pending-handler check below, because submitCode reads the field that
        // this call fills with the last saved code.
        configureInputField();
        showVersion();
        showCopyright();

        AppStartup.initialize();

        // submit right away if navigation handlers are waiting
        TheChurchApp.incrementLaunchCount();
        // Handlers queued elsewhere, as CastActivity does when it is the task root, trigger an
        // immediate launch of the last saved code instead of waiting for input.
        if (TheChurchApp.navigationHandlers.size() > 0)
            submitCode();
    }

    @Override
    public void onDestroy() {

        // isFinishing separates a real exit from a configuration change, so rotating the screen
        // does not pop the instance.
        super.onDestroy();

        // if we're done, pop this instance off the stack
        if (isFinishing())
            ApplicationInstance.popInstance();
    }

    /**
     * ===========================================
     * CONFIGURATION
     * ===========================================
     */

    private void configureInputField() {
        getInputField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        getInputField().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action clicks the submit button, which runs submitCode; every
                // action, matched or not, is reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    getSubmitButton().performClick();
                    return true;
                }
                return true;
            }
        });
        getInputField().setText(getLastCode());
    }

    private void setupSubmitButton() {
        getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                submitCode();
            }
        });
    }

    private void showVersion() {
        TextView versionText = findViewById(R.id.utility_version);
        if (versionText == null) return;

        Resources res = getResources();
        // The version number is written in the code and inserted into the format placeholder of
        // the string resource.
        versionText.setText(String.format(res.getString(R.string.utility_version), "6.0.1"));
    }

    private void showCopyright() {
        TextView copyrightText = findViewById(R.id.utility_copyright);
        if (copyrightText == null) return;

        Resources res = getResources();
        Calendar calendar = Calendar.getInstance();
        copyrightText.setText(String.format(res.getString(R.string.utility_copyright), calendar.get(Calendar.YEAR)));
    }


    /**
     * ===========================================
     * PRIVATE
     * ===========================================
     */

    private EditText getInputField() {
        return findViewById(R.id.utility_input);
    }

    private ImageButton getSubmitButton() {
        return findViewById(R.id.utility_submit);
    }

    private String getLastCode() {
        // Returns an empty string when no code has been saved, which leaves the field blank.
        return TheChurchApp.getDefaultPreferences().getString("apputility_last_code", "");
    }

    private void submitCode() {

        TheChurchApp.onContextResume(this);

        // The code is uppercased before it is saved and launched, so "abc12" is stored and
        // launched as "ABC12" and the field shows it uppercased next time.
        final String key = getInputField().getText().toString().toUpperCase();
        saveLastCode(key);
        MainActivity.launchApp(key, this, 0);
    }

    private void hideKeyboard() {
        MenuActionHelper.hideKeyboard(getInputField(), this);
    }

    private void saveLastCode(String lastCode) {
        SharedPreferences.Editor editor = TheChurchApp.getDefaultPreferences().edit();
        editor.putString("apputility_last_code", lastCode);
        // commit writes synchronously, so the code is stored before launchApp runs in submitCode.
        editor.commit();
    }


    /**
     * ===========================================
     * AppLoadListener
     * ===========================================
     */

    @Override
    public void onAppLoaded(final ApplicationInstance inst) {
    }

    /**
     * Neither load callback acts, so the outcome of the load started in onCreate changes nothing
     * on this screen.
     */
    @Override
    public void onAppLoadFailed(ApplicationInstance app, AppLoadContext context, Exception e) {
    }
}
