/*
 * Maps an AttributeSectionImpl to and from JSON by naming the reflective accessor for each key:
 * type, name and constraints are written out, while only name and constraints are read back. Both
 * maps are built once, from the class of the first object seen, and cached for all later calls.
 */
package com.ibm.ram.internal.json.emf;

import com.google.gson.JsonObject;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.impl.AttributeSectionImpl;
import com.ibm.ram.internal.json.JsonMethodSerializeDeserialize;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON Serialize/deserialize class for AttributeSection.
 */
public class AttributeSectionJson extends JsonMethodSerializeDeserialize<AttributeSectionImpl>{
	private volatile Map<String, Method> fields;
	private Map<String, JsonMethodSerializeDeserialize.DeserializeData> deserialData;
	
	@Override
	protected <C extends AttributeSectionImpl> C construct(JsonObject jsonO, Type typeOfT) {			
		// The JSON object and type are not consulted here; the section is created by the EMF
		// factory.
		return (C)EMFFactory.eINSTANCE.createAttributeSection();
	}
	
	@Override
	protected Map<String, Method> getSerializeFields(AttributeSectionImpl src,	Type typeOfSrc) {
		if (fields == null){
			Map<String, Method>  f = new HashMap<String, Method>();
			Method method = getMethod(src.getClass(),"getType");		
			if (method != null){
				f.put("type", method);		
			}			
			method = getMethod(src.getClass(),"getName");
			if (method != null){
				f.put("name", method);				
			}			
			method = getMethod(src.getClass(),"getConstraints");
			if (method != null){
				f.put("constraints", method);				
			}
			// The field is assigned only after all puts, so the volatile field is never seen half
			// filled.
			fields = f;
		}
		return fields;
	}
	
	@Override
	protected Map<String, ? extends DeserializeData> getDeserializeFields(AttributeSectionImpl to, Type typeOfT) {
		if (deserialData == null){
			Map<String, DeserializeData> d = new HashMap<String, DeserializeData>();
			Method method = getMethod(to.getClass(),"setName",String.class);		
			if (method != null){
				d.put("name", new DeserializeData(method));				
			}
			method = getMethod(to.getClass(),"getConstraints");		
			if (method != null){
				// Constraints are reached through their getter and handled by
				// Attribute751GroupingJson.DeserializeColumnData instead of the plain
				// DeserializeData.
				d.put("constraints", new Attribute751GroupingJson.DeserializeColumnData(method));				
			}
			deserialData = d;
		}
		return deserialData;
	}
}
