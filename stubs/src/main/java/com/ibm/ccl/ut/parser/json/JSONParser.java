/*
 * Stand-in for the help library's JSON parser, reading with gson. Objects become JSONElements, arrays
 * ArrayLists, and every other value its text (so true is read as "true").
 */
package com.ibm.ccl.ut.parser.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JSONParser {

	/**
	 * Parses a JSON object; gives null for an empty body or a value that is not an object.
	 */
	public JSONElement parse(InputStream in) throws IOException {
		try {
			Object value = convert(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
			return value instanceof JSONElement ? (JSONElement) value : null;
		} catch (JsonParseException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static Object convert(JsonElement json) {
		if (json.isJsonObject()) {
			JSONElement element = new JSONElement();
			for (Map.Entry<String, JsonElement> member : json.getAsJsonObject().entrySet())
				element.put(member.getKey(), convert(member.getValue()));
			return element;
		}
		if (json.isJsonArray()) {
			ArrayList<Object> list = new ArrayList<>();
			for (JsonElement item : json.getAsJsonArray())
				list.add(convert(item));
			return list;
		}
		return json.isJsonNull() ? null : json.getAsString();
	}
}
