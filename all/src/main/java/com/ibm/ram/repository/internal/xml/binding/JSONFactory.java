/*
 * Turns an XmlBinding into a Gson JsonObject by reflecting over the no-argument getters of the
 * binding's first implemented interface, or of its class if it has none. String getters become
 * string properties, and List getters become arrays. Each array element goes through createJSON,
 * which sends lists back to createJSONArray, nested bindings back to createJSONObject and anything
 * else to Gson's toJsonTree. The optional oslcCoreVersion is passed down the recursion, so every
 * nested object carries it too.
 */
package com.ibm.ram.repository.internal.xml.binding;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.ram.internal.json.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * JSONFactory - Creates a JSON objects from an XML Binding.
 */
public class JSONFactory {

    private static Logger logger = Logger.getLogger(JSONFactory.class);

    /**
     * Returns null for a null binding; otherwise returns an object holding only getters whose
     * values were non-null.
     */
    public static JsonObject createJSONObject(XmlBinding binding, String oslcCoreVersion) {

        if (binding != null) {

            Class bindingInterface = getBindingInterface(binding);
            Method[] methods = bindingInterface.getMethods();

            if (methods != null) {

                JsonObject json = new JsonObject();

                if (oslcCoreVersion != null) {
                    json.addProperty("oslcCoreVersion", oslcCoreVersion);
                }

                for (Method method : methods) {

                    if (method.getName().startsWith("get") && method.getParameterTypes().length <= 0) {

                        String name = getPropertyName(method.getName());

                        // Matches any return type that a String can be assigned to, such as String
                        // itself; a null value leaves the property out instead of writing JSON
                        // null.
                        if (method.getReturnType().isAssignableFrom(String.class)) {

                            String value = (String) invokeMethod(method, binding);
                            
                            if (value != null) {
                                json.addProperty(name, value);
                            }
                        }
                        else if (method.getReturnType().isAssignableFrom(List.class)) {

                            // Matches return types that List can be assigned to, such as List or
                            // Collection, and converts each element recursively.
                            List value = (List) invokeMethod(method, binding);

                            if (value != null) {
                                json.add(name, createJSONArray(value, oslcCoreVersion));
                            }
                        }
                    }
                }
                return json;
            }
        }

        return null;
    }

    /**
     * Uses the first entry of getInterfaces, so the binding's annotated interface must be declared
     * first; for example an object implementing RootServices is read through RootServices'
     * getters.
     */
    private static Class getBindingInterface(XmlBinding binding) {

        final Class[] interfaces = binding.getClass().getInterfaces();

        if (interfaces.length > 0) {
            return interfaces[0];
        }

        return binding.getClass();
    }

    /**
     * Reflection failures are logged and become null, so the caller silently skips that property.
     */
    private static Object invokeMethod(Method method, XmlBinding binding) {
        
        try {
            return method.invoke(binding);
        }
        catch (IllegalArgumentException e) {
            logger.error("Error creating JSON object", e);
        }
        catch (IllegalAccessException e) {
            logger.error("Error creating JSON object", e);
        }
        catch (InvocationTargetException e) {
            logger.error("Error creating JSON object", e);
        }
        return null;
    }

    /**
     * Strips the lowercase prefix and lowercases the next letter unless the letter after it is
     * also uppercase: getTitle stops at index 3, sees 'i' and gives "title"; getOAuthDomain sees
     * 'A' at index 4 and keeps "OAuthDomain".
     */
    private static String getPropertyName(String methodName) {

        StringBuffer buffer = new StringBuffer(methodName);

        int i = 0;
        for (i = 0; Character.isLowerCase(buffer.charAt(i)); i++)
            ;
        if (buffer.length() < i + 2 || !Character.isUpperCase(buffer.charAt(i + 1))) {
            buffer.setCharAt(i, Character.toLowerCase(buffer.charAt(i)));
        }
        return buffer.substring(i);
    }

    /**
     * A null list yields an empty array, never null.
     */
    public static JsonArray createJSONArray(List list, String oslcCoreVersion) {

        final JsonArray json = new JsonArray();

        if (list != null) {

            for (Object object : list) {
                json.add(createJSON(object, oslcCoreVersion));
            }
            return json;
        }
        return json;
    }

    public static JsonElement createJSON(Object object, String oslcCoreVersion) {
        if (object instanceof List) {
            return createJSONArray((List) object, oslcCoreVersion);
        }
        else if (object instanceof XmlBinding) {
            return createJSONObject((XmlBinding) object, oslcCoreVersion);
        }
        // Values other than lists and bindings, including null, are left to Gson's default
        // serialization.
        return JsonUtil.getGson().toJsonTree(object);
    }
}
