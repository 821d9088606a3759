/*
 * Parses a JSON array into a CustomGroup by handing each element to the element parser on the same
 * reader. The reader must be positioned at the array or at a null. Each call of the element parser
 * must consume exactly one value for the loop to advance.
 */
package com.melreto.social.network.parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;

import java.io.IOException;

/**
 * Turns the data array into a CustomGroup, each element parsed by the element parser.
 */
public class JsonArrayParser<T extends AutoType> extends AbstractParser<CustomGroup<T>> {

    private AbstractParser<T> elementParser;

    public JsonArrayParser(AbstractParser<T> elementParser) {
        super();
        this.elementParser = elementParser;
    }

    /**
     * A null data value gives an empty group.
     */
    @Override
    public CustomGroup<T> parserInner(JsonReader jsonReader) {
        CustomGroup<T> group = new CustomGroup<>();
        try {
            // A null in place of the array is consumed, so the reader moves past it. It yields an
            // empty group, not null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return group;
            }
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                // The element parser reads directly from the shared reader, so the order of
                // elements is kept in the group.
                group.add(elementParser.parserInner(jsonReader));
            }
            jsonReader.endArray();
        } catch (IOException e) {
            // An IOException from the reader is rethrown wrapped in an IllegalStateException, so
            // no partial group is returned.
            throw new IllegalStateException(e);
        }
        return group;
    }
}
