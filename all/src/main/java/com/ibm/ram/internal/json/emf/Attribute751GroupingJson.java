/*
 * Converts an Attribute751Grouping to and from JSON through getter methods found by reflection,
 * one for each of three column names. The superclass receives a map from each name to its getter
 * for writing, and a map from each name to a DeserializeColumnData for reading. When reading,
 * DeserializeColumnData picks each element's class from its type member. Both maps are built on
 * first use from that call's object class and then reused by later calls.
 */
package com.ibm.ram.internal.json.emf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.impl.Attribute751GroupingImpl;
import com.ibm.ram.common.emf.impl.AttributeConstraintImpl;
import com.ibm.ram.common.emf.impl.AttributeSectionImpl;
import com.ibm.ram.internal.json.JsonMethodSerializeDeserialize;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON Serialize/deserialize class for Attribute751Grouping: its two columns and its hidden
 * column, each a list of sections and attribute constraints.
 */
public class Attribute751GroupingJson extends JsonMethodSerializeDeserialize<Attribute751GroupingImpl> {

	/**
	 * COLUMNS and GETTERS are parallel arrays: entry i of one pairs with entry i of the other, so
	 * both must keep the same length and order.
	 */
	private static final String[] COLUMNS = { "column1", "column2", "hiddenColumn" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String[] GETTERS = { "getColumn1", "getColumn2", "getHiddenColumn" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Built lazily and then reused; volatile so other threads see the finished map. Two threads
	 * may both build it, and the last assignment stands.
	 */
	private volatile Map<String, Method> fields;
	private volatile Map<String, DeserializeData> deserialData;

	/**
	 * The elements of a column, added through the getter's list. An element whose "type" is
	 * "section" is a section, any other an attribute constraint.
	 */
	static class DeserializeColumnData extends DeserializeData {
		DeserializeColumnData(Method getter) {
			super(getter);
		}

		/**
		 * Example: {"type":"section"} yields AttributeSectionImpl; an element with no type, a
		 * non-primitive type or no object at all yields AttributeConstraintImpl.
		 */
		public Type getDeserializeType(JsonElement element) {
			if (element.isJsonObject()) {
				JsonElement type = ((JsonObject) element).get("type"); //$NON-NLS-1$
				if (type != null && type.isJsonPrimitive() && AttributeConfig.Type.section.name().equals(type.getAsString())) {
					return AttributeSectionImpl.class;
				}
			}
			return AttributeConstraintImpl.class;
		}
	}

	@Override
	protected <C extends Attribute751GroupingImpl> C construct(JsonObject jsonO, Type typeOfT) {
		// The JSON and type are ignored: every read starts from an empty grouping made by the EMF
		// factory, which the columns then fill.
		return (C) EMFFactory.eINSTANCE.createAttribute751Grouping();
	}

	@Override
	protected Map<String, Method> getSerializeFields(Attribute751GroupingImpl src, Type typeOfSrc) {
		if (fields == null) {
			Map<String, Method> f = new HashMap<String, Method>();
			for (int i = 0; i < COLUMNS.length; i++) {
				// When getMethod returns null, that column is left out of the map instead of
				// failing.
				Method method = getMethod(src.getClass(), GETTERS[i]);
				if (method != null) {
					f.put(COLUMNS[i], method);
				}
			}
			fields = f;
		}
		return fields;
	}

	@Override
	protected Map<String, ? extends DeserializeData> getDeserializeFields(Attribute751GroupingImpl to, Type typeOfT) {
		if (deserialData == null) {
			Map<String, DeserializeData> d = new HashMap<String, DeserializeData>();
			for (int i = 0; i < COLUMNS.length; i++) {
				Method method = getMethod(to.getClass(), GETTERS[i]);
				if (method != null) {
					d.put(COLUMNS[i], new DeserializeColumnData(method));
				}
			}
			deserialData = d;
		}
		return deserialData;
	}
}
