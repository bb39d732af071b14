// Stand-in for React Native's ReactRootView (React Native's runtime can't run here): instead of the
// component's UI it lists the component name and the launch props it was started with, one per
// line, and like a React root it takes the touches that reach it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends LinearLayout {
    public ReactRootView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public void startReactApplication(String moduleName, Bundle initialProperties) {
        addLine(moduleName);
        if (initialProperties == null) return;
        for (String key : new TreeSet<>(initialProperties.keySet())) {
            addLine(key + ": " + format(initialProperties.get(key)));
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }

    private static String format(Object value) {
        if (!(value instanceof Bundle)) return String.valueOf(value);
        Bundle bundle = (Bundle) value;
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (text.length() > 1) text.append(", ");
            text.append(key).append(": ").append(format(bundle.get(key)));
        }
        return text.append("}").toString();
    }
}
