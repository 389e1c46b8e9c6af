package com.ibm.ram.common.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * The URI converter of the resource sets manifests are loaded in. Classification schemas are kept
 * under the server path ("&lt;server path&gt;classif/..."); within manifests they are named
 * relative to it ("classif/..."), so that a manifest moves between servers. The converter may get
 * the resources of classification schemas itself (e.g. from the repository's database).
 */
public interface RAMURIConverter extends URIConverter {

	/**
	 * Returned by {@link #delegatedGetResource(URI, boolean)} for a URI that names no
	 * classification schema of the repository: the resource set then gets it as usual.
	 */
	public static final XMLResource RAM_NOT_RESOURCE = new XMLResourceImpl(URI.createURI("ram:/notResource")); //$NON-NLS-1$

	/**
	 * @return the prefix of the URIs of classification schemas: the server path followed by "classif/"
	 */
	public String getClassificationPrefix();

	/**
	 * @return the full URI of a classification schema named relative to the server path
	 */
	public String createClassificationSchemaURIString(String uriString);

	/**
	 * @return the URI of a classification schema relative to the server path if it lies under it
	 */
	public String getClassificationSchemaURIString(URI uri);

	/**
	 * @return the URI of a classification schema relative to the server path if it lies under it
	 */
	public String getClassificationSchemaURIString(String uriString);

	/**
	 * Gets the resource of a classification schema.
	 * 
	 * @return the resource; {@link #RAM_NOT_RESOURCE} if the URI names no classification schema of
	 *         the repository; null if the resource set is to get it as usual
	 */
	public Resource delegatedGetResource(URI schemaURI, boolean loadOnDemand);
}
