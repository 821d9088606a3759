/*
 * Reads one JSON response object into a TaskResult: ret, msg and end are copied directly, data
 * goes to the subclass through parserInner, and other fields are read as strings and dropped.
 */
package com.melreto.social.network.parser;

import com.google.gson.stream.JsonReader;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.TaskResult;

import java.io.IOException;
import java.io.StringReader;

public abstract class AbstractParser<T extends AutoType> {

	public void parseJson(TaskResult taskResult, String jsonText) 
			throws IOException {

		JsonReader jsonReader = new JsonReader(new StringReader(jsonText));
		jsonReader.beginObject();
		while (jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			if (name.equals("ret")) {
				taskResult.setRet(jsonReader.nextInt());
			} else if (name.equals("msg")) {
				taskResult.setMsg(jsonReader.nextString());
			} else if (name.equals("data")) {
				taskResult.setData(parserInner(jsonReader));
			} else if (name.equals("end")) {
				taskResult.setEnd(jsonReader.nextInt());
			}else {
				jsonReader.nextString();
			}
		}
		jsonReader.endObject();
	}

	/**
	 * Called with the reader positioned on the data value; it must consume that whole value so the
	 * loop can go on to the next name.
	 */
	public abstract T parserInner(JsonReader jsonReader);


}
