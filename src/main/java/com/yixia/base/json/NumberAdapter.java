package com.yixia.base.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number from a number or a numeric string; null stays null, "" and other text read as 0.
 */
public abstract class NumberAdapter<T extends Number> extends TypeAdapter<T> {

    /** The text as a T; throws NumberFormatException when it is not one. */
    protected abstract T parse(String text);

    /** A decimal as a T, e.g. "12.0" for a whole-number type. */
    protected abstract T convert(double value);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (in.peek() != JsonToken.STRING && in.peek() != JsonToken.NUMBER) {
            in.skipValue();
            return convert(0);
        }
        String text = in.nextString().trim();
        try {
            return parse(text);
        } catch (NumberFormatException e) {
            // e.g. "12.0"
        }
        try {
            return convert(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return convert(0);
        }
    }
}
