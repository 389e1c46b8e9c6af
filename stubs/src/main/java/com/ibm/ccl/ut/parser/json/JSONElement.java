/*
 * Stand-in for the JSON object of the help library's JSON parser. Members are strings, lists and
 * nested elements; other values (e.g. Boolean) are written as JSON literals. The text is produced
 * with gson.
 */
package com.ibm.ccl.ut.parser.json;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class JSONElement {

	private final Map<String, Object> members = new LinkedHashMap<>();

	public Object get(String name) {
		return members.get(name);
	}

	public void put(String name, Object value) {
		members.put(name, value);
	}

	public String getProperty(String name) {
		Object value = members.get(name);
		return value == null ? null : value.toString();
	}

	public void setProperty(String name, String value) {
		members.put(name, value);
	}

	public String toString() {
		return toJson(this).toString();
	}

	private static JsonElement toJson(Object value) {
		if (value == null)
			return JsonNull.INSTANCE;
		if (value instanceof JSONElement) {
			JsonObject object = new JsonObject();
			for (Map.Entry<String, Object> member : ((JSONElement) value).members.entrySet())
				object.add(member.getKey(), toJson(member.getValue()));
			return object;
		}
		if (value instanceof List) {
			JsonArray array = new JsonArray();
			for (Object item : (List<?>) value)
				array.add(toJson(item));
			return array;
		}
		if (value instanceof Boolean)
			return new JsonPrimitive((Boolean) value);
		if (value instanceof Number)
			return new JsonPrimitive((Number) value);
		return new JsonPrimitive(value.toString());
	}
}
