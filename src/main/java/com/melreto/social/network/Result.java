package com.melreto.social.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreto.social.bean.AutoType;

import java.io.IOException;

/**
 * A whole response as NetCallBack parses it with Gson: {"ret", "msg", "data", "end"}.
 */
public class Result<T> implements AutoType {

    private int ret;
    private String msg;
    /** As OkHttpManager hands a String: the text, or the JSON text of an object or array. */
    @JsonAdapter(TextData.class)
    private T data;
    private int end;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * 1 when this is the last page of a list.
     */
    public int getEnd() {
        return end;
    }

    /**
     * Reads data wanted as a String from any JSON value; other types are read as usual.
     */
    private static class TextData implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <D> TypeAdapter<D> create(Gson gson, TypeToken<D> type) {
            if (type.getRawType() != String.class) {
                return null;
            }
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return (TypeAdapter<D>) new TypeAdapter<String>() {
                @Override
                public void write(JsonWriter out, String value) throws IOException {
                    out.value(value);
                }

                @Override
                public String read(JsonReader in) throws IOException {
                    JsonElement element = elements.read(in);
                    return element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
                }
            };
        }
    }
}
