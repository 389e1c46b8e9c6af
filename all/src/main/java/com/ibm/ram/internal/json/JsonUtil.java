package com.ibm.ram.internal.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ibm.ram.common.emf.impl.Attribute751GroupingImpl;
import com.ibm.ram.common.emf.impl.AttributeConstraintImpl;
import com.ibm.ram.common.emf.impl.AttributeSectionImpl;
import com.ibm.ram.internal.json.emf.Attribute751GroupingJson;
import com.ibm.ram.internal.json.emf.AttributeConstraintJson;
import com.ibm.ram.internal.json.emf.AttributeSectionJson;
import com.ibm.ram.internal.rest.OSLCVersion;

/**
 * The JSON form of the repository's objects (REST resources, attribute groupings of asset types,
 * lifecycles shown by the applets).
 */
public class JsonUtil {

	private static final Logger logger = Logger.getLogger(JsonUtil.class);

	/** The Dublin Core terms among the properties of OSLC resources. */
	private static final Set<String> DUBLIN_CORE = new HashSet<String>(Arrays.asList("title", "description", "subject", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"identifier", "modified", "created", "creator", "contributor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static Gson gson;
	private static Gson gsonV1;
	private static Gson gsonV2;

	private JsonUtil() {
	}

	private static GsonBuilder builder() {
		return new GsonBuilder().registerTypeAdapter(AttributeConstraintImpl.class, new AttributeConstraintJson())
				.registerTypeAdapter(AttributeSectionImpl.class, new AttributeSectionJson())
				.registerTypeAdapter(Attribute751GroupingImpl.class, new Attribute751GroupingJson())
				.registerTypeHierarchyAdapter(XMLGregorianCalendar.class, new XMLGregorianCalendarJson());
	}

	/**
	 * @return the JSON converter of the repository's objects, the properties named as the fields
	 */
	public static synchronized Gson getGson() {
		if (gson == null) {
			gson = builder().create();
		}
		return gson;
	}

	/**
	 * @return the JSON converter of OSLC resources: each property named with the prefix of its
	 *         namespace, <code>rdf:about</code>, <code>dcterms:title</code> (<code>dc:title</code>
	 *         in OSLC 1) and <code>oslc_asset:</code> for the others
	 */
	public static synchronized Gson getGsonWithDefaultNamespacePrefixMapper(OSLCVersion version) {
		final boolean v1 = version == OSLCVersion.OSLC_VERSION_1;
		if (v1 ? gsonV1 == null : gsonV2 == null) {
			Gson g = builder().setFieldNamingStrategy(new FieldNamingStrategy() {
				public String translateName(Field f) {
					String name = f.getName();
					if ("about".equals(name) || "resource".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
						return "rdf:" + name; //$NON-NLS-1$
					}
					if ("base".equals(name)) { //$NON-NLS-1$
						return "xml:base"; //$NON-NLS-1$
					}
					if (DUBLIN_CORE.contains(name)) {
						return (v1 ? "dc:" : "dcterms:") + name; //$NON-NLS-1$ //$NON-NLS-2$
					}
					return "oslc_asset:" + name; //$NON-NLS-1$
				}
			}).create();
			if (v1) {
				gsonV1 = g;
			} else {
				gsonV2 = g;
			}
		}
		return v1 ? gsonV1 : gsonV2;
	}

	/**
	 * Reads an object from JSON in UTF-8.
	 * 
	 * @param close
	 *            whether to close the stream
	 * @param gson
	 *            the converter, <code>null</code> for {@link #getGson()}
	 * @throws IOException
	 *             if the stream cannot be read
	 */
	public static <T> T readJsonObjectFromStream(InputStream in, Class<T> type, boolean close, Gson gson) throws IOException, IllegalAccessException,
			InstantiationException {
		return readJsonObjectFromReader(new InputStreamReader(in, StandardCharsets.UTF_8), type, close, gson);
	}

	/**
	 * Reads an object from JSON.
	 * 
	 * @param close
	 *            whether to close the reader
	 * @param gson
	 *            the converter, <code>null</code> for {@link #getGson()}
	 */
	public static <T> T readJsonObjectFromReader(Reader reader, Class<T> type, boolean close, Gson gson) {
		try {
			return (gson != null ? gson : getGson()).fromJson(reader, type);
		} finally {
			if (close) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.debug(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * XML dates as their XML text, e.g. <code>2012-03-04T05:06:07.000Z</code>.
	 */
	private static class XMLGregorianCalendarJson implements JsonSerializer<XMLGregorianCalendar>,
			JsonDeserializer<XMLGregorianCalendar> {
		public JsonElement serialize(XMLGregorianCalendar src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(src.toXMLFormat());
		}

		public XMLGregorianCalendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			try {
				return DatatypeFactory.newInstance().newXMLGregorianCalendar(json.getAsString());
			} catch (DatatypeConfigurationException e) {
				throw new JsonParseException(e);
			} catch (IllegalArgumentException e) {
				throw new JsonParseException(e);
			}
		}
	}
}
