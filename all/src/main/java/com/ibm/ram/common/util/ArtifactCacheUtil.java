package com.ibm.ram.common.util;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache of URL artifacts. A URL artifact whose content is cached (type "url_cache") names in
 * its description the user who cached it, the credentials to read the URL with, whether the cache
 * may be downloaded and the artifact that holds the cached copy. That cache artifact is a file
 * next to it whose description names the URL artifact and the URL. A description holds these as
 * key=value pairs joined by '&amp;', each part URL encoded.
 */
public class ArtifactCacheUtil {

	private static final String CACHE_FILE = "CACHE_FILE"; //$NON-NLS-1$
	private static final String CACHE_USER = "CACHE_USER"; //$NON-NLS-1$
	private static final String CACHE_CREDENTIAL = "CACHE_CREDENTIAL"; //$NON-NLS-1$
	private static final String CACHE_DOWNLOADABLE = "CACHE_DOWNLOADABLE"; //$NON-NLS-1$
	private static final String TYPE = "TYPE"; //$NON-NLS-1$
	private static final String URL_NAME = "URL_NAME"; //$NON-NLS-1$
	private static final String URL_REFERENCE = "URL_REFERENCE"; //$NON-NLS-1$

	private ArtifactCacheUtil() {
	}

	/**
	 * @return the description of a URL artifact whose content is cached in the given file (none
	 *         when null)
	 */
	public static Description createCachedArtifactDescription(String user, String credentials, File cacheFile, boolean downloadable) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put(CACHE_USER, user);
		values.put(CACHE_CREDENTIAL, credentials);
		values.put(CACHE_DOWNLOADABLE, Boolean.toString(downloadable));
		if (cacheFile != null)
			values.put(CACHE_FILE, cacheFile.getName());
		return createDescription(values);
	}

	/**
	 * @return the description of the artifact that caches the content of the named URL artifact
	 */
	public static Description createArtifactCacheDescription(String urlArtifactName, String url) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put(TYPE, ManifestAccessor.FILE_CACHE_ARTIFACT_TYPE);
		values.put(URL_NAME, urlArtifactName);
		values.put(URL_REFERENCE, url);
		return createDescription(values);
	}

	/**
	 * @return the name of the count-th cache file of the name: the name itself for 0, else the
	 *         count before its extension, e.g. "page_1.html"
	 */
	public static String getCacheFileName(String fileName, int count) {
		if (count == 0)
			return fileName;
		int dot = fileName.lastIndexOf('.');
		if (dot < 0)
			return fileName + '_' + count;
		return fileName.substring(0, dot) + '_' + count + fileName.substring(dot);
	}

	/**
	 * @return the values of the description; empty if there are none
	 */
	public static Map<String, String> deserialize(Description description) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		String text = description == null ? null : description.getValue();
		if (!UtilitiesCommon.isEmptyString(text)) {
			for (String pair : text.split("&")) { //$NON-NLS-1$
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						values.put(RAMURLDecoder.decode(pair.substring(0, eq)), RAMURLDecoder.decode(pair.substring(eq + 1)));
					} catch (IllegalArgumentException e) {
						// not a description of this kind
					}
				}
			}
		}
		return values;
	}

	private static Description createDescription(Map<String, String> values) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(RAMURLEncoder.encode(entry.getKey())).append('=').append(RAMURLEncoder.encode(entry.getValue()));
		}
		Description description = DefaultprofileFactory.eINSTANCE.createDescription();
		description.setValue(sb.toString());
		return description;
	}

	private static String get(Artifact artifact, String key) {
		return artifact == null ? null : deserialize(artifact.getDescription()).get(key);
	}

	/**
	 * @return the type the description of the artifact names, e.g.
	 *         {@link ManifestAccessor#FILE_CACHE_ARTIFACT_TYPE} for a cache artifact
	 */
	public static String getArtifactTypeFromDescription(Artifact artifact) {
		return get(artifact, TYPE);
	}

	/**
	 * @return the name of the artifact that caches the content of the URL artifact
	 */
	public static String getCacheNameForURLArtifact(Artifact urlArtifact) {
		return get(urlArtifact, CACHE_FILE);
	}

	/**
	 * @return the user who cached the content of the URL artifact
	 */
	public static String getCacheUserForURLArtifact(Artifact urlArtifact) {
		return get(urlArtifact, CACHE_USER);
	}

	/**
	 * @return the credentials to read the URL of the URL artifact with
	 */
	public static String getCacheCredentialForURLArtifact(Artifact urlArtifact) {
		return get(urlArtifact, CACHE_CREDENTIAL);
	}

	/**
	 * @return whether the cached content of the URL artifact may be downloaded
	 */
	public static boolean getCacheDownloadableForURLArtifact(Artifact urlArtifact) {
		return Boolean.parseBoolean(get(urlArtifact, CACHE_DOWNLOADABLE));
	}

	/**
	 * @return the name of the URL artifact whose content the cache artifact holds
	 */
	public static String getURLNameForCacheArtifact(Artifact cacheArtifact) {
		return get(cacheArtifact, URL_NAME);
	}

	/**
	 * @return the URL whose content the cache artifact holds
	 */
	public static String getURLReferenceForCacheArtifact(Artifact cacheArtifact) {
		return get(cacheArtifact, URL_REFERENCE);
	}
}
