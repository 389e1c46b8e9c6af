/*
 * Maps an AttributeConstraintImpl to and from JSON by naming, for each JSON key, the reflective
 * accessor to call. Serialization reads six properties through getters, and deserialization writes
 * back five of them, leaving out type. Both maps are built on the first call from that call's
 * object class and then reused for every later object.
 */
package com.ibm.ram.internal.json.emf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.impl.AttributeConstraintImpl;
import com.ibm.ram.internal.json.JsonMethodSerializeDeserialize;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON Serialize/deserialize class for AttributeConstraint.
 */
public class AttributeConstraintJson extends JsonMethodSerializeDeserialize<AttributeConstraintImpl>{
	/**
	 * Serialization map from JSON key to getter; it stays null until the first getSerializeFields
	 * call.
	 */
	private volatile Map<String, Method> fields;
	private Map<String, JsonMethodSerializeDeserialize.DeserializeData> deserialData;
	
	/**
	 * Ignores both the JSON object and the target type: every instance comes from the EMF factory,
	 * and the cast to C is unchecked.
	 */
	@Override
	protected <C extends AttributeConstraintImpl> C construct(JsonObject jsonO, Type typeOfT) {			
		return (C)EMFFactory.eINSTANCE.createAttributeConstraint();
	}
	
	@Override
	protected Map<String, Method> getSerializeFields(AttributeConstraintImpl src,	Type typeOfSrc) {
		// Fills a local map and assigns it to the volatile field only when it is complete, so a
		// reader never sees a partly filled map; a getter for which getMethod returns null is left
		// out of the JSON.
		if (fields == null){
			Map<String, Method>  f = new HashMap<String, Method>();
			Method method = getMethod(src.getClass(),"getType");		
			if (method != null){
				f.put("type", method);		
			}			
			method = getMethod(src.getClass(),"getAttributeName");
			if (method != null){
				f.put("attributeName", method);				
			}	
			method = getMethod(src.getClass(),"getAuthorizedUpdateUserIds");
			if (method != null){
				f.put("authorizedUpdateUserIds", method);				
			}
			method = getMethod(src.getClass(),"getDescription");
			if (method != null){
				f.put("description", method);				
			}
			method = getMethod(src.getClass(),"getName");
			if (method != null){
				f.put("name", method);				
			}
			// This is a boolean property, so its getter is isRequired rather than getRequired.
			method = getMethod(src.getClass(),"isRequired");
			if (method != null){
				f.put("required", method);				
			}
			fields = f;
		}
		return fields;
	}
	
	
	@Override
	protected Map<String, ? extends DeserializeData> getDeserializeFields(AttributeConstraintImpl to, Type typeOfT) {
		if (deserialData == null){
			Map<String, DeserializeData> d = new HashMap<String, DeserializeData>();
			Method method = getMethod(to.getClass(),"setAttributeName",String.class);		
			if (method != null){
				d.put("attributeName", new DeserializeData(method));
				
			}
			
			// Registered through the getter rather than a setter, with the value type forced to
			// String whatever the JSON element holds.
			method = getMethod(to.getClass(),"getAuthorizedUpdateUserIds");		
			if (method != null){
				d.put("authorizedUpdateUserIds", new DeserializeData(method){
					@Override
					public Type getDeserializeType(JsonElement fieldValue) {
						
						return String.class;
					}					
				});
				
			}
			method = getMethod(to.getClass(),"setDescription",String.class);		
			if (method != null){
				d.put("description", new DeserializeData(method));				
			}
			method = getMethod(to.getClass(),"setName",String.class);		
			if (method != null){
				d.put("name", new DeserializeData(method));				
			}
			// Looked up with the primitive boolean parameter type, as in setRequired(boolean).
			method = getMethod(to.getClass(),"setRequired",boolean.class);		
			if (method != null){
				d.put("required", new DeserializeData(method));				
			}
			deserialData = d;
		}
		return deserialData;
	}
}
