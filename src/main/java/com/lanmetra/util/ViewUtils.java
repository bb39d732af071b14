/*
 * Static helpers that set text, colours, tints and visibility on views, most of them finding a
 * view by id under a root and acting only if it is a TextView. Most visibility helpers pass
 * through setVisibleOrGone, which ignores a null view, so a lookup that finds nothing is harmless
 * there, though a null root fails at its lookup. Colour strings go through ColorUtils.parseColor,
 * and a null string leaves the view unchanged.
 */
package com.lanmetra.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.widgets.KitButton;

public class ViewUtils {
    /** Sets the text of the TextView with this id under root; hideIfEmpty makes an empty one GONE. */
    public static void setText(View root, int id, String text, boolean hideIfEmpty) {
        View view = root.findViewById(id);
        // A missing id or a view that isn't a TextView is skipped without error.
        if (view instanceof TextView) setText((TextView) view, text, hideIfEmpty);
    }

    /**
     * With hideIfEmpty false the visibility is untouched, so a view hidden earlier stays hidden
     * even after it gets text.
     */
    public static void setText(TextView view, String text, boolean hideIfEmpty) {
        view.setText(text);
        // Null and empty both count as empty: "" hides the view, while " " keeps it VISIBLE.
        if (hideIfEmpty) view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void setTextColor(View root, int id, int color) {
        View view = root.findViewById(id);
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
    }

    public static void setImageTint(ImageView view, int color) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static void setButtonBackgroundColor(KitButton button, int color) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
    }

    public static void setButtonTextColor(KitButton button, int color) {
        button.setTextColor(color);
    }

    public static View inflate(int layout, ViewGroup parent, Context context) {
        // With a parent the view is attached and the parent is returned; with null the inflated
        // view is returned detached.
        return LayoutInflater.from(context).inflate(layout, parent, parent != null);
    }

    public static void setTextColor(View root, int id, String color) {
        // A null colour string leaves the current colour.
        if (color != null) setTextColor(root, id, ColorUtils.parseColor(color));
    }

    /** Tints the view's background (for icons, the background is the icon). */
    public static void setTint(View view, String color) {
        if (view != null && color != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ColorUtils.parseColor(color)));
        }
    }

    /** The press ripple in this colour at a quarter opacity. */
    public static void setRippleColor(Button button, String color) {
        // A background that isn't a RippleDrawable, or a null colour, is left alone.
        if (button.getBackground() instanceof RippleDrawable && color != null) {
            // & binds before |, so the RGB is kept and the alpha set to 0x40 (64 of 255):
            // 0xFF2196F3 becomes 0x402196F3.
            int ripple = ColorUtils.parseColor(color) & 0xFFFFFF | 0x40000000;
            ((RippleDrawable) button.getBackground()).setColor(ColorStateList.valueOf(ripple));
        }
    }

    public static void setVisible(View view, boolean visible) {
        // Hidden means GONE, and showing does not fade.
        setVisibleOrGone(view, visible, View.GONE, false);
    }

    /** Sets the text, or hides an empty one: GONE when gone, else INVISIBLE. */
    public static void setTextOrHide(View root, int id, String text, boolean gone) {
        setTextOrHide(root.findViewById(id), text, gone);
    }

    public static void setHtmlTextOrHide(View root, int id, String html, boolean gone) {
        // Empty HTML becomes null text so the view hides; other HTML is rendered in compact mode.
        setTextOrHide(root.findViewById(id), TextUtils.isEmpty(html) ? null
                : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT), gone);
    }

    private static void setTextOrHide(View view, CharSequence text, boolean gone) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            // INVISIBLE keeps the view's layout space, GONE gives it up.
            setVisibleOrGone(view, !TextUtils.isEmpty(text), gone ? View.GONE : View.INVISIBLE, false);
        }
    }

    /** Shows the view, or gives it hiddenVisibility; animate fades a shown view in. */
    public static void setVisibleOrGone(View view, boolean show, int hiddenVisibility, boolean animate) {
        // Covers a findViewById that found nothing.
        if (view == null) return;
        view.setVisibility(show ? View.VISIBLE : hiddenVisibility);
        if (show && animate) {
            // Starting from transparent, the view fades to opaque over the animator's default
            // duration.
            view.setAlpha(0f);
            view.animate().alpha(1f);
        }
    }

    public static void hideView(View root, int id) {
        // Makes the view GONE; a missing id is ignored.
        setVisible(root.findViewById(id), false);
    }

    /** Fades the view in, or out and then INVISIBLE; a null view is left alone. */
    public static void animateVisibility(final View view, boolean show, Context context) {
        if (view == null) return;
        // The platform's short animation time is used for both fades.
        int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Cancelling a running fade-out also drops its end action, so a view shown again isn't
        // hidden afterwards.
        view.animate().cancel();
        if (show) {
            // Only a view not yet visible starts from transparent, so showing one that is already
            // visible doesn't make it flash.
            if (view.getVisibility() != View.VISIBLE) view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration);
        } else {
            // The view stays VISIBLE while fading and turns INVISIBLE, keeping its space, only
            // when the fade ends.
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.INVISIBLE));
        }
    }

    /** Pads the bound layout's root at both sides by this share (a float dimen) of the screen's smallest side. */
    public static void applyMarginPercent(ViewDataBinding binding, int dimenRes) {
        DisplayMetrics metrics = DeviceUtils.getDisplayMetrics();
        // Using the smaller side keeps the margin the same in both orientations, e.g. 0.05 on
        // 1080×1920 gives round(0.05 × 1080) = 54 px.
        int margin = Math.round(MenuActionHelper.getFloatDimension(dimenRes) * Math.min(metrics.widthPixels, metrics.heightPixels));
        View root = binding.getRoot();
        root.setPadding(margin, root.getPaddingTop(), margin, root.getPaddingBottom());
    }

    public static void setVisibility(View view, boolean visible, int hiddenVisibility, boolean animate) {
        setVisibleOrGone(view, visible, hiddenVisibility, animate);
    }

    /** Shows the view, or hides it keeping its place in the layout (INVISIBLE). */
    public static void setShown(View view, boolean shown) {
        setVisibleOrGone(view, shown, View.INVISIBLE, false);
    }

    public static void setChildText(View root, int id, String text, boolean hideIfEmpty) {
        setText(root, id, text, hideIfEmpty);
    }

    public static void setThumbTint(SeekBar seekBar, int color) {
        seekBar.setThumbTintList(ColorStateList.valueOf(color));
    }

    public static void setProgressTint(SeekBar seekBar, int color) {
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives round(4.5) = 5 px.
        return Math.round(dp * TheChurchApp.getAppContext().getResources().getDisplayMetrics().density);
    }

    /** Tints an image's picture, or another view's background. */
    public static void setTintColor(View view, int color) {
        // An ImageView gets its image tinted rather than its background; null is ignored.
        if (view instanceof ImageView) {
            setImageTint((ImageView) view, color);
        } else if (view != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }
}
