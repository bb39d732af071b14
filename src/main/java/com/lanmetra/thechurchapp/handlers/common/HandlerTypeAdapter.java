/*
 * Lets Gson read a field declared as NavigationHandler as the concrete class its JSON names. The
 * factory answers only for that exact declared type. It reads the object's "type" member through
 * HandlerType, then reads the whole object again as that type's handlerClass. Writing goes to the
 * adapter Gson would otherwise use for the value's runtime class.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads a NavigationHandler as the class of its "type"; an unknown type reads as null. */
public class HandlerTypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Only the exact base type is handled here, so the second read in read(), which asks
            // for a handlerClass, goes to Gson's usual adapters and does not come back to this
            // factory.
            if (type.getRawType() != NavigationHandler.class) return null;
            final TypeAdapterFactory factory = this;
            return (TypeAdapter<T>) new TypeAdapter<NavigationHandler>() {
                @Override
                public void write(JsonWriter out, NavigationHandler value) throws IOException {
                    // getDelegateAdapter skips this factory, so a value whose runtime class is
                    // NavigationHandler itself is not handed back to this adapter.
                    TypeAdapter<NavigationHandler> delegate = (TypeAdapter<NavigationHandler>)
                            gson.getDelegateAdapter(factory, TypeToken.get(value.getClass()));
                    delegate.write(out, value);
                }

                @Override
                public NavigationHandler read(JsonReader in) {
                    // The object is buffered whole so that "type" can be found wherever it sits
                    // among the members. A non-object, or an object with a missing or unknown
                    // type, reads as null. nullSafe() has already dealt with a JSON null.
                    JsonElement json = gson.fromJson(in, JsonElement.class);
                    HandlerType handlerType = json.isJsonObject()
                            ? gson.fromJson(json.getAsJsonObject().get("type"), HandlerType.class) : null;
                    return handlerType == null ? null : gson.fromJson(json, handlerType.handlerClass);
                }
            }.nullSafe();
        }
    };
}
