// Stand-in for React Native's ReactNativeHost (React Native's runtime can't run here): the events the
// app emits to JavaScript are kept in order, since no JavaScript runs to receive them.
package com.facebook.react;

import android.app.Application;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ReactNativeHost {
    private final Application application;
    private final List<Pair<String, Object>> emittedEvents = new ArrayList<>();

    public ReactNativeHost(Application application) {
        this.application = application;
    }

    public void emit(String eventName, Object data) {
        emittedEvents.add(Pair.create(eventName, data));
    }

    public List<Pair<String, Object>> getEmittedEvents() {
        return emittedEvents;
    }
}
