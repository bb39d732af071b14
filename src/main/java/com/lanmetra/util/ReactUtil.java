package com.lanmetra.util;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactDelegate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class ReactUtil {
    /**
     * The JSON object as React props: objects become bundles and numbers doubles, as in JavaScript.
     * Throws IllegalArgumentException for arrays, which props here can't carry.
     */
    public static Bundle jsonToBundle(JsonObject json) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                // JSON null is kept as a null string, so the key is still present in the props.
                bundle.putString(key, null);
            } else if (value.isJsonObject()) {
                bundle.putBundle(key, jsonToBundle(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                // Thrown in the middle of the loop, so no partial bundle is returned.
                throw new IllegalArgumentException("Array props are not supported: " + key);
            } else {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                // Numbers are all stored as doubles, like JavaScript numbers: 3 arrives as 3.0.
                if (primitive.isBoolean()) bundle.putBoolean(key, primitive.getAsBoolean());
                else if (primitive.isNumber()) bundle.putDouble(key, primitive.getAsDouble());
                else bundle.putString(key, primitive.getAsString());
            }
        }
        return bundle;
    }

    /** Pauses the delegate's React host while its screen is still attached to an activity. */
    public static void onHostPause(ReactDelegate delegate, Activity activity) {
        // Nothing happens when either is null, e.g. after the screen has left its activity.
        if (delegate != null && activity != null) delegate.onHostPause();
    }
}
