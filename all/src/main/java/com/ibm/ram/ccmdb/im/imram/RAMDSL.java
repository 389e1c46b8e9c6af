/*
 * Reads assets from a repository server through a RAMSession built from the URL and credentials in
 * a RAMHelper. getSoftwarePackages runs a search page by page and turns each hit into a
 * SoftwarePackageProxy whose id is "GUID,version". getAssetDetails takes such an id back, splits
 * it and fetches that one asset into a RAMAssetProxy. Each call opens its own session and releases
 * it in a finally block, and any failure is logged and rethrown as a RAMException carrying only a
 * message key.
 */
package com.ibm.ram.ccmdb.im.imram;

import com.ibm.ram.ccmdb.im.imram.util.ex.RAMException;
import com.ibm.ram.ccmdb.im.imram.util.logging.RAMIMLogHelper;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;

import java.util.Vector;

public class RAMDSL {

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5724-M18\n(C)Copyright Acme Systems 2007.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP "
			+ "Schedule Contract with Acme Systems.\n\n";

	/**
	 * Class
	 */
	private static final Class CLASS = RAMDSL.class;

	/**
	 * Returns an empty vector when the search finds nothing; queryParam is handed as is to
	 * createAssetQuery, including when it is null.
	 */
	public static Vector<SoftwarePackageProxy> getSoftwarePackages(
			RAMHelper ramHelper,String queryParam) throws RAMException {

		final String METHOD = "getSoftwarePackages()";

		RAMIMLogHelper.debugEntry(CLASS, METHOD, "");

		Vector<SoftwarePackageProxy> swProducts = new Vector<SoftwarePackageProxy>();

		RAMSession session = null;
		try {

			session = new RAMSession(ramHelper.getUrl(),
					ramHelper.getUsername(), ramHelper.getPassword());

			SearchQuery query = session.createAssetQuery(queryParam);
			int i = 0;
			// Results are fetched 100 at a time, with the first page starting at index 0.
			int maxResults = 100;

			query.setResultsStartIndex(i);
			query.setMaxResults(maxResults);
			SearchResult result = session.getAssets(query);
			if (result != null) {
				RAMIMLogHelper.debugNote(CLASS, METHOD, "noOfAssets="
						+ result.getTotalResultsCount());
			} else {
				RAMIMLogHelper.debugNote(CLASS, METHOD, "noOfAssets=0");
			}
			// The loop ends when the server returns no result, no hit array or an empty page.
			while (result != null && result.getAssetSearchResults() != null
					&& result.getAssetSearchResults().length > 0) {

				if (result != null && result.getAssetSearchResults() != null) {
					AssetSearchResult assets[] = result
							.getAssetSearchResults();
					for (int z = 0; z < assets.length; z++)
				{

                                        // Hits without an asset, identification or GUID are
                                        // skipped, so the vector can hold fewer entries than the
                                        // reported hit count.
                                        if (assets[z].getAsset() != null && assets[z].getAsset().getIdentification() != null && assets[z].getAsset().getIdentification().getGUID() != null) {

						// The id uses the raw version, before the "null" clean-up below, so GUID g
						// with a null version gives the id "g,null" while the stored version is
						// "".
						String softwareId = assets[z].getAsset()
								.getIdentification().getGUID()
								+ "," + assets[z].getAsset().getIdentification().getVersion();
						String softwareName = assets[z].getAsset()
								.getName();
						String softwareVersion = assets[z].getAsset().getIdentification().getVersion();
						String description = assets[z].getAsset()
						.getShortDescription();

						RAMIMLogHelper.debugNote(CLASS, METHOD,
								"softwareId=" + softwareId
										+ "<<<>>>softwareName="
										+ softwareName + "<<<");

						SoftwarePackageProxy softwarePackageProxy = new SoftwarePackageProxy();
						softwarePackageProxy.setId(softwareId);
						softwarePackageProxy.setName(softwareName);
						// A version or description that is null or the text "null" (any case,
						// surrounding spaces ignored) is stored as an empty string.
						if (softwareVersion == null || "null".equalsIgnoreCase(softwareVersion.trim())) softwareVersion  = "";
						softwarePackageProxy.setVersion(softwareVersion);
						if (description == null || "null".equalsIgnoreCase(description.trim()))  description = "";
						softwarePackageProxy.setDescription(description);

						swProducts.add(softwarePackageProxy);
					}
				}

			i = i + maxResults;
			// A full page means more hits may follow. With 250 hits, pages start at 0, 100 and
			// 200, and the third page of 50 ends the loop. A total that is an exact multiple of
			// 100 costs one more call, and its empty or null result stops the while test.
			if (assets.length >= maxResults) {
				query.setResultsStartIndex(i);
				result = session.getAssets(query);
			} else {
				break;
			}
			}

		}
	}

	catch (Throwable ex)

	{
		// The thrown RAMException carries only the key unabletogetsw, so the original exception is
		// visible only through the logging here; Errors are caught and converted too.
		RAMIMLogHelper.debugNote(CLASS, METHOD, "Exception: "
				+ ex.getLocalizedMessage());
		RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unabletogetsw");
		RAMIMLogHelper.logException(CLASS, METHOD, ex);
		throw new RAMException("imram", "unabletogetsw");
	}
	finally {
		// Runs on both success and failure; session is still null if the RAMSession constructor
		// threw.
		if (session != null) session.release();
	}

	RAMIMLogHelper.debugExit(CLASS, METHOD, "");

	return swProducts;
}

	/**
	 * sourceToken must have the "GUID,version" form made by getSoftwarePackages and is split at
	 * its first comma. With no comma, no session is opened and null is returned.
	 */
	public static RAMAssetProxy getAssetDetails(
			RAMHelper ramHelper,String sourceToken) throws RAMException {

		final String METHOD = "getAssetDetails()";

		RAMIMLogHelper.debugEntry(CLASS, METHOD, "");

		RAMAssetProxy proxy = null;
                int commaPos = sourceToken.indexOf(",");
                if (commaPos != -1) {
                    String guid = sourceToken.substring(0,commaPos);
                    String version = sourceToken.substring(commaPos+1);
     		RAMSession session = null;
     		try {

                    	session = new RAMSession(ramHelper.getUrl(),
					ramHelper.getUsername(), ramHelper.getPassword());

                    	RAMAsset asset = session.getAsset( new AssetIdentification(guid,version) );
                    	proxy = new RAMAssetProxy();
                    	// The last-modified value is stored in its string form.
                    	proxy.setAssetDate(asset.getLastModified() + "");
                    	proxy.setAssetDescription(asset.getDescription());
                    	proxy.setAssetName(asset.getName());
                    	// The version comes from the token, not from the fetched asset.
                    	proxy.setAssetVersion(version);
                    	// Only the first owner is kept; with no owners the owner field stays
                    	// unset.
                    	if (asset.getOwners() != null && asset.getOwners().length > 0) {
                    		proxy.setAssetOwner(asset.getOwners()[0].getName());
                    	}
                    	String url = ramHelper.getUrl();
                    	// Makes sure exactly one slash separates the base URL from the page path,
                    	// which then gets assetid=GUID and version=version appended as query
                    	// parameters.
                    	if (!url.endsWith("/")) {
                    		url = url + "/";
                    	}
                    	url = url +"RAMSecure/RAMAssetAccess.jsp?assetid="+guid + "&version=" + version;
                    	proxy.setAssetUrl(url);
		}

		catch (Throwable ex)

		{
			RAMIMLogHelper.debugNote(CLASS, METHOD, "Exception: "
				+ ex.getLocalizedMessage());
			RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unabletogetassetdetails");
			RAMIMLogHelper.logException(CLASS, METHOD, ex);
			throw new RAMException("imram", "unabletogetassetdetails");
		}
		finally {
			if (session != null) session.release();
		}
		RAMIMLogHelper.debugExit(CLASS, METHOD, "");
                }

		return proxy;
	}



}
