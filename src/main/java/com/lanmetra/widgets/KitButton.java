/*
 * Has only the two-argument constructor, the one used when inflating from layout XML.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's themed button. */
public class KitButton extends AppCompatButton {
    public KitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
