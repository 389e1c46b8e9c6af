package com.ibm.ram.internal.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class JsonMethodSerializeDeserialize<T> implements JsonSerializer<T>, JsonDeserializer<T> {
	public JsonMethodSerializeDeserialize() {
		super();
	}
	
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		
		Map<String, Method> fields = getSerializeFields(src, typeOfSrc);
		
		for(Iterator<Map.Entry<String, Method>> iterator = fields.entrySet().iterator(); iterator.hasNext(); ) {
		    Map.Entry<String, Method> field = iterator.next();
		    Object fieldValue = null;
			try {
				fieldValue = field.getValue().invoke(src);
				String name = field.getKey();
				// A null value is written as an explicit JSON null, so the key stays in the
				// output.
				if (fieldValue == null) {
					jsonObject.add(name, new JsonNull());
				} else if (fieldValue instanceof String) {
					jsonObject.addProperty(name, (String)fieldValue);
				} else if (fieldValue instanceof Character) {
					jsonObject.addProperty(name, (Character)fieldValue);
				} else if (fieldValue instanceof Boolean) {
					jsonObject.addProperty(name, (Boolean)fieldValue);
				} else if (fieldValue instanceof Number) {
					jsonObject.addProperty(name, (Number)fieldValue);
				} else {
					jsonObject.add(name, context.serialize(fieldValue));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		return jsonObject;
	}
	@SuppressWarnings("unchecked")
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// The input must be a JSON object. Keys with no entry in the deserialize map are skipped.
		JsonObject jsonObj = (JsonObject)json;
		T to = construct(jsonObj, typeOfT);
		Map<String, ? extends DeserializeData> deserialData = getDeserializeFields(to, typeOfT);
		
		Set<Map.Entry<String, JsonElement>> fields = jsonObj.entrySet();
		for (Iterator<Map.Entry<String, JsonElement>> it = fields.iterator(); it.hasNext(); ) {
			Map.Entry<String, JsonElement> field = it.next();
			DeserializeData deData = deserialData.get( field.getKey() );
			if (deData != null) {
				if(!deData.isCollection()){
					try {
						deData.getSetMethod().invoke(to, new Object[]{context.deserialize(field.getValue(), deData.getDeserializeType(field.getValue()))});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}else{
					try {
						// Here the stored method is a getter, so each array element is added to
						// the collection the target object already holds.
						Collection<Object> fCollection = (Collection<Object>)(deData.getSetMethod().invoke(to));
						JsonArray list = field.getValue().getAsJsonArray();
						for(JsonElement element : list){
							fCollection.add(context.deserialize(element, deData.getDeserializeType(element)));
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return to;
	}
	@SuppressWarnings("unchecked")
	protected <C extends T> C construct(JsonObject jsonO, Type typeOfT){
		// typeOfT must be a plain Class with a public no-argument constructor. If construction
		// fails, the error is printed and null is returned.
		Class<C> cls = (Class<C>)typeOfT;
		try {
			return cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Get the serializable fields from src.
	 * @param src source object to get the serializable fields
	 * @param typeOfSrc source object type to get the serializable fields
	 * @return serializable fields. Key is the NAME of field and value is the <b>getMethod</b>
	 * of field. To invoke the <b>getMethod</b> of field, the NAME of field is necessary.
	 */
	protected abstract Map<String, Method> getSerializeFields(T src, Type typeOfSrc);

	/**
	 * Get the deserializable fields from to.
	 * @param to target object to get the deserializable fields
	 * @param typeOfT target object type to get the deserializable fields
	 * @return deserializable fields. Key is the NAME of field and value is the
	 * <b>DeserializeData</b> of field.
	 */
	protected abstract Map<String, ? extends JsonMethodSerializeDeserialize.DeserializeData> getDeserializeFields(T to, Type typeOfT);

	protected static class DeserializeData{
		private final Method setMethod;
		private final Type[] parameterTypes;
		
		public DeserializeData(Method setMethod) {
			this.setMethod = setMethod;
			// Generic parameter types are read once here, so both type lookups see the declared
			// generics.
			this.parameterTypes = setMethod.getGenericParameterTypes();
		}
		
		/**
		 * To invoke the <b>setMethod</b> of field, the NAME of field is necessary.
		 * @return setMethod of field
		 */
		public Method getSetMethod() {
			return setMethod;
		}
		/**
		 * If the setMethod has no parameter, <code>true</code> is returned.
		 * @return if the setMethod has no parameter
		 */
		public boolean isCollection(){
			// A method with no parameters is treated as a getter that returns a live collection,
			// which deserialize fills in place rather than replacing it.
			if(parameterTypes.length == 0){
				return true;
			}else{
				return false;
			}
		}
		/**
		 * With no parameters the method is read as a getter, and the element type is its first
		 * type argument, so a return type of List<String> gives String. A raw return type is
		 * returned as is. With one parameter the setter's parameter type is used; with more,
		 * Object.class.
		 */
		public Type getDeserializeType(JsonElement fieldValue) {
			switch(parameterTypes.length){
			case 0:
				Type rt = setMethod.getGenericReturnType();
				if(rt instanceof ParameterizedType){
					return ((ParameterizedType) rt).getActualTypeArguments()[0];
				}
				return rt;
			case 1:
				return parameterTypes[0];
			default:
				return Object.class;
			}
		}
	}
	/**
	 * Only public methods are found, including inherited ones. Returns null when no method
	 * matches.
	 */
	protected Method getMethod(Class<? extends T> cls, String methodName, Class<?>... parms){
		try {
			return cls.getMethod(methodName, parms);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
}
