package com.telvivo.sdk.android.util;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for String fields that also accepts numbers, booleans, objects and arrays: those
 * are read into their JSON text, so e.g. "version": 3 becomes "3".
 */
public class JsonStringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case STRING:
            case NUMBER:
                return in.nextString();
            case BOOLEAN:
                return Boolean.toString(in.nextBoolean());
            default:
                JsonElement element = Streams.parse(in);
                return element.toString();
        }
    }
}
