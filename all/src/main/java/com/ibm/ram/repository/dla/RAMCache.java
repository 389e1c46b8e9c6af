package com.ibm.ram.repository.dla;

import com.ibm.dl.production.IDMLAttribute;
import com.ibm.dl.production.IDMLManagedElement;
import com.ibm.dl.schema.cdm.app.IDML_DefinitiveSoftwareLibrary;
import com.ibm.dl.schema.cdm.app.IDML_SoftwareImage;
import com.ibm.ram.repository.assets.IAssetInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The elements of one run of the adapter, by their book id: for each the values it was written
 * with (a {@link Properties} of the CACHE_* keys), so an element can be compared with the next
 * run's and written again, e.g. to delete it. Also holds plain values of the run (host, port).
 */
public class RAMCache implements RAMConstants {

	private static final String RELATIONSHIP_PREFIX = CACHE_TYPE_RELATIONSHIP + '=';

	private Map<String, Properties> entries = new LinkedHashMap<String, Properties>();
	private Map<String, String> values = new HashMap<String, String>();

	public boolean contains(String id) {
		return entries.containsKey(id);
	}

	public void addAsset(String id, IAssetInformation asset) {
		Properties entry = new Properties();
		entry.setProperty(CACHE_TYPE, CACHE_TYPE_ASSET);
		entry.setProperty(CACHE_GUID, asset.getId());
		entry.setProperty(CACHE_NAME, asset.getName());
		entry.setProperty(CACHE_VERSION, asset.getVersion());
		if (asset.getShortDescription() != null) {
			entry.setProperty(CACHE_DESCRIPTION, asset.getShortDescription());
		}
		entry.setProperty(CACHE_SOURCE_TOKEN, RAMIdmlBook.getSourceToken(asset));
		entry.setProperty(CACHE_ASSET_URL, RAMIdmlBook.getAssetURL(asset));
		entry.setProperty(CACHE_LASTMODIFIED, getLastModified(asset));
		entries.put(id, entry);
	}

	/**
	 * @param id the key of the relationship, "Relationship=type~sourceId~targetId"
	 */
	public void addRelationship(String id) {
		Properties entry = new Properties();
		entry.setProperty(CACHE_TYPE, CACHE_TYPE_RELATIONSHIP);
		entries.put(id, entry);
	}

	public void addDefinitiveSoftwareLibrary(String id, IDMLManagedElement library) {
		Properties entry = new Properties();
		entry.setProperty(CACHE_TYPE, CACHE_TYPE_DEFINITIVESOFTWARELIBRARY);
		for (IDMLAttribute attribute : library.getAttributes()) {
			if (IDML_NAME.equals(attribute.getName())) {
				entry.setProperty(CACHE_NAME, attribute.getValue());
			}
		}
		entries.put(id, entry);
	}

	/**
	 * @return true when the asset was last modified at another time than the cached one
	 */
	public boolean isModified(String id, IAssetInformation asset) {
		Properties entry = entries.get(id);
		return entry == null || !getLastModified(asset).equals(entry.getProperty(CACHE_LASTMODIFIED));
	}

	private static String getLastModified(IAssetInformation asset) {
		return String.valueOf(asset.getLastModified().getTime());
	}

	public String getStringValue(String key) {
		return values.get(key);
	}

	public void setStringValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Rebuilds the element or relationship of a cache entry.
	 * @param id the id of the element or the key of the relationship
	 * @param entry the cache entry (of this or another run's cache) to rebuild
	 * @param hostName the host the element was written for; the repository element is named after it
	 * @param portNum the port the element was written for
	 * @param fromThisCache true to rebuild this cache's entry of the id instead of the given one
	 * @return an {@link IDMLManagedElement} or an {@link com.ibm.dl.production.IDMLRelationship},
	 *         null for an unknown entry
	 */
	public Object getElement(String id, Object entry, String hostName, String portNum, boolean fromThisCache) {
		Properties properties = (Properties) (fromThisCache ? entries.get(id) : entry);
		if (properties == null) {
			return null;
		}
		String type = properties.getProperty(CACHE_TYPE);
		if (CACHE_TYPE_ASSET.equals(type)) {
			return RAMIdmlBook.createSoftwareImage(properties.getProperty(CACHE_GUID), properties.getProperty(CACHE_NAME),
					properties.getProperty(CACHE_VERSION), properties.getProperty(CACHE_SOURCE_TOKEN),
					properties.getProperty(CACHE_ASSET_URL), properties.getProperty(CACHE_DESCRIPTION),
					properties.getProperty(CACHE_LASTMODIFIED));
		}
		if (CACHE_TYPE_DEFINITIVESOFTWARELIBRARY.equals(type)) {
			String name = DLAUtilities.formatText(IDML_DSL_NAME, new Object[] { hostName });
			return RAMIdmlBook.createDSLRepository(name, hostName);
		}
		if (CACHE_TYPE_RELATIONSHIP.equals(type) && id.startsWith(RELATIONSHIP_PREFIX)) {
			String[] parts = id.substring(RELATIONSHIP_PREFIX.length()).split("~", 3); //$NON-NLS-1$
			if (parts.length == 3) {
				return RAMIdmlBook.createRelationship(parts[0], getEndpoint(parts[1]), getEndpoint(parts[2]));
			}
		}
		return null;
	}

	/**
	 * A relationship holds only the ids of its ends, so an end is an empty element of its id.
	 */
	private static IDMLManagedElement getEndpoint(String id) {
		if (id.endsWith(DLAUtilities.formatText(IDML_DSL_ID, new Object[] { "" }))) { //$NON-NLS-1$
			return new IDML_DefinitiveSoftwareLibrary(id);
		}
		return new IDML_SoftwareImage(id);
	}

	/**
	 * @return the element of this cache's entry of the id, rebuilt for the given host and port
	 */
	public Object getConvertedObject(String id, String hostName, String portNum) {
		return getElement(id, null, hostName, portNum, true);
	}

	/**
	 * @return the relationships of this cache that start or end at the element of the id
	 */
	public ArrayList getRelationships(String id, String hostName, String portNum) {
		ArrayList relationships = new ArrayList();
		for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if (key.startsWith(RELATIONSHIP_PREFIX)) {
				String[] parts = key.substring(RELATIONSHIP_PREFIX.length()).split("~", 3); //$NON-NLS-1$
				if (parts.length == 3 && (id.equals(parts[1]) || id.equals(parts[2]))) {
					Object relationship = getElement(key, null, hostName, portNum, true);
					if (relationship != null) {
						relationships.add(relationship);
					}
				}
			}
		}
		return relationships;
	}
}
