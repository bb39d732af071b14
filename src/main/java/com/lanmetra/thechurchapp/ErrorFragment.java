/*
 * Builds the error screen. The static populateErrorView fills a view with an optional image,
 * title, text and retry button, and colours them from the theme palette of the instance used for
 * theming when there is one. onCreateView inflates the error layout and reads the image, title,
 * text and retry choice from its arguments. The retry button launches the current app again with
 * task-clearing flags.
 */
package com.lanmetra.thechurchapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.KitButton;

public class ErrorFragment extends HandlerFragment {

    /**
     * Argument keys read in onCreateView: callers put resource ids for the image, title and text,
     * and a boolean for the retry button.
     */
    public static final String KEY_ERROR_BACKGROUND_IMAGE = "errorBackgroundImage";
    public static final String KEY_ERROR_TITLE_ID = "errorTitleId";
    public static final String KEY_ERROR_TEXT_ID = "errorTextId";
    public static final String KEY_ERROR_SHOW_DEFAULT_RETRY_ACTION = "showDefaultRetryAction";


    /**
     * ==============================================
     *                      Views
     * ==============================================
     */

    /**
     * Populates an error view, showing a retry button when a listener is given.
     *
     * @param v
     * @param drawableId
     * @param titleRId
     * @param textRId
     * @param listener
     */
    public static void populateErrorView(View v, int drawableId, int titleRId, int textRId, View.OnClickListener listener) {

        final ApplicationInstance instance = ApplicationInstance.getInstanceForTheming();
        // Without an instance, display options or palette, every colouring step below is skipped
        // and the layout keeps its own colours.
        final ColorPalette palette = instance != null && instance.displayOptions != null ? instance.displayOptions.getPalette("theme") : null;

        if (palette != null)
            v.setBackgroundColor(palette.getPrimaryColor());

        ImageView errorBackgroundImage = v.findViewById(R.id.error_background_image);
        // A resource id of 0 or below leaves the image as inflated; the image is made visible only
        // when both an id and the view exist.
        if (drawableId > 0 && errorBackgroundImage != null) {
            errorBackgroundImage.setImageResource(drawableId);
            errorBackgroundImage.setVisibility(View.VISIBLE);
            if (palette != null)
                ViewUtils.setImageTint(errorBackgroundImage, ColorUtils.parseColor(palette.primaryAccent));
        }

        // Passing 0 skips the title and keeps whatever the layout holds; the text below follows
        // the same rule.
        if (titleRId > 0) {
            ViewUtils.setText(v, R.id.error_title, TheChurchApp.getAppContext().getResources().getString(titleRId), true);
            if (palette != null)
                ViewUtils.setTextColor(v, R.id.error_title, palette.getPrimaryAccentColor());
        }

        if (textRId > 0) {
            ViewUtils.setText(v, R.id.error_text, TheChurchApp.getAppContext().getResources().getString(textRId), true);
            if (palette != null)
                ViewUtils.setTextColor(v, R.id.error_text, palette.getSecondaryAccentColor());
        }

        // Only a non-null listener shows the button, labelled with the try-again string; without
        // one the button stays as inflated.
        if (listener != null) {
            KitButton errorButton = v.findViewById(R.id.error_button);
            errorButton.setVisibility(View.VISIBLE);
            errorButton.setText(TheChurchApp.getAppContext().getResources().getString(R.string.error_try_again));
            errorButton.setOnClickListener(listener);
            if (palette != null) {
                ViewUtils.setButtonBackgroundColor(errorButton, palette.getBlockColor());
                ViewUtils.setButtonTextColor(errorButton, palette.getPrimaryAccentColor());
            }
        }
    }


    /**
     * Populates an error view without a retry button.
     *
     * @param v
     * @param drawableId
     * @param titleRId
     * @param textRId
     */
    public static void populateErrorView(View v, int drawableId, int titleRId, int textRId) {
        // Delegates with a null listener, so no retry button is shown.
        ErrorFragment.populateErrorView(v, drawableId, titleRId, textRId, null);

    }


    /**
     * ==============================================
     *                  LIFECYCLE
     * ==============================================
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflated without a parent, so the container is not used.
        final View view = inflater.inflate(R.layout.error, null);
        final Bundle args = this.getArguments();

        // Without arguments the view is returned as inflated, with no image, title, text or button
        // set and the options menu left unchanged.
        if (args != null) {

            // get arguments
            int bgImageId = args.getInt(KEY_ERROR_BACKGROUND_IMAGE, R.drawable.graphic_lightning);
            // Missing keys fall back to the lightning graphic, the default title and text, and no
            // retry button.
            int titleId = args.getInt(KEY_ERROR_TITLE_ID, R.string.error_default_title);
            int textId = args.getInt(KEY_ERROR_TEXT_ID, R.string.error_default_text);
            boolean showDefaultRetryAction = args.getBoolean(KEY_ERROR_SHOW_DEFAULT_RETRY_ACTION, false);

            // populate the error view
            ErrorFragment.populateErrorView(view, bgImageId, titleId, textId, showDefaultRetryAction ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry launches the current instance's app key in uppercase and passes
                    // NEW_TASK and CLEAR_TASK to MainActivity.launchApp.
                    MainActivity.launchApp(ApplicationInstance.getCurrentInstance().getAppKey().toUpperCase(), ErrorFragment.this.getContext(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } : null);


            // get options menu argument
            final boolean shouldShowOptionsMenu = args.getBoolean("showOptionsMenu", true);
            // ErrorActivity also reads the showOptionsMenu flag to decide on back navigation, so
            // this one flag controls both.
            this.setHasOptionsMenu(shouldShowOptionsMenu);
        }

        // return the view
        return view;
    }
}
