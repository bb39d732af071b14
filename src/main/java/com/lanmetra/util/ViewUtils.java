package com.lanmetra.util;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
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
}
