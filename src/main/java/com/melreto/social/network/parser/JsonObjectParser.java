/*
 * Turns the data value into a bean by letting a new Gson instance bind it to the class passed to
 * the constructor.
 */
package com.melreto.social.network.parser;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.melreto.social.bean.AutoType;

public class JsonObjectParser<T extends AutoType> extends AbstractParser<T> {

	private Class clazz;

	public JsonObjectParser(final Class clazz) {
		super();
		this.clazz = clazz;
	}

	@Override
	public T parserInner(JsonReader jsonReader) {
		return new Gson().fromJson(jsonReader, clazz);
	}
}
