package com.lanmetra.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.lanmetra.widgets.KitButton;

public class ViewUtils {
    /** Sets the text of the TextView with this id under root; hideIfEmpty makes an empty one GONE. */
    public static void setText(View root, int id, String text, boolean hideIfEmpty) {
        View view = root.findViewById(id);
        if (view instanceof TextView) setText((TextView) view, text, hideIfEmpty);
    }

    public static void setText(TextView view, String text, boolean hideIfEmpty) {
        view.setText(text);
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
        return LayoutInflater.from(context).inflate(layout, parent, parent != null);
    }

    public static void hideView(View root, int id) {
        View view = root.findViewById(id);
        if (view != null) view.setVisibility(View.GONE);
    }

    /** Fades the view in, or out and then INVISIBLE; a null view is left alone. */
    public static void animateVisibility(final View view, boolean show, Context context) {
        if (view == null) return;
        int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        view.animate().cancel();
        if (show) {
            if (view.getVisibility() != View.VISIBLE) view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration);
        } else {
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.INVISIBLE));
        }
    }
}
