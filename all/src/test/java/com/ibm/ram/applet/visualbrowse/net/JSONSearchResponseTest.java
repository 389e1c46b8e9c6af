package com.ibm.ram.applet.visualbrowse.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/**
 * A visual browse search posted to the visual browse servlet: the request built and the result
 * parsed.
 */
public class JSONSearchResponseTest {

	/**
	 * The rich client's way to the servlet: records the request, answers with a result.
	 */
	private static class Servlet implements VisualBrowseServletAccessor {
		/**
		 * The URI, MIME type and body of the last request are recorded here; reply must be set
		 * before any request, because getInputStream reads it on every call.
		 */
		String uri;
		String mimeType;
		String body;
		String reply;
		/**
		 * Counts calls to the callback overload of getInputStream, so the test can prove the
		 * result is fetched only once.
		 */
		int requests = 0;

		public URL getUrl() {
			return null;
		}

		/**
		 * Throws, so a request sent through the overload without a callback would fail the test
		 * instead of passing unnoticed.
		 */
		public InputStream getInputStream(String uri) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Runs the callback into a memory buffer before recording anything, so body holds exactly
		 * the bytes the response would send to the server; both the body and the reply use the
		 * platform default charset.
		 */
		public InputStream getInputStream(String uri, WriteServerDataCallback callback) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			callback.writeDataToServer(os);
			this.uri = uri;
			this.mimeType = callback.getContentMimeType();
			this.body = new String(os.toByteArray());
			requests++;
			// Each call returns a new stream over the same reply, so a repeated request could
			// still be parsed; only the counter would show it.
			return new ByteArrayInputStream(reply.getBytes());
		}

		public String getServerPath() {
			return "http://localhost/ram/services"; //$NON-NLS-1$
		}

		public String getWebServerPath() {
			return "http://localhost/ram/"; //$NON-NLS-1$
		}

		public boolean isNewAssetIndexKeyCompatible() {
			return true;
		}

		public void browseAsset(String name, String guid, String version, boolean pending, String stateName) {
		}
	}

	@Test
	public void testSearchRequestBuiltAndResponseParsed() throws IOException {
		// Expected result: one asset G1/1.0 with a "uses" relationship to G2/2.0, plus one facet
		// fType whose single item Service has count 1.
		SearchAssetInformationSO asset = new SearchAssetInformationSO();
		asset.setIdentification(new AssetIdentification("G1", "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
		asset.setName("Web service"); //$NON-NLS-1$
		asset.setTypeName("Service"); //$NON-NLS-1$
		SearchRelationshipInformationSO rel = new SearchRelationshipInformationSO();
		rel.setRelatedAssetId("G2"); //$NON-NLS-1$
		rel.setRelatedAssetVersion("2.0"); //$NON-NLS-1$
		rel.setRelationshipType("uses"); //$NON-NLS-1$
		asset.setRelationshipInformation(new SearchRelationshipInformationSO[] { rel });
		SearchFilterItem item = new SearchFilterItem();
		item.setFilterName("fType"); //$NON-NLS-1$
		item.setItemName("Service"); //$NON-NLS-1$
		item.setCount(1);
		SearchFilter facet = new SearchFilter();
		facet.setName("fType"); //$NON-NLS-1$
		facet.setItems(new SearchFilterItem[] { item });
		SearchResultSO result = new SearchResultSO();
		result.setSearchAssets(new SearchAssetInformationSO[] { asset });
		result.setFacets(new SearchFilter[] { facet });

		Servlet servlet = new Servlet();
		// Serialising with the same Gson that parses the reply makes this a round trip through
		// JsonUtil's mapping.
		servlet.reply = JsonUtil.getGson().toJson(result);
		JSONSearchResponse response = new JSONSearchResponse(servlet);
		// The request object belongs to the response, so whatever is set on it before
		// getSearchResult decides the body that is posted.
		SearchResponse.SearchRequest request = response.getSearchRequest();
		// the search field gives one token, empty when nothing is typed; filters add their queries
		request.setTextQueries(Arrays.asList(" web ", "", "owner:\"u1\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		request.setFacetSelections(Arrays.asList(new FacetSelectionSO("fType", "Service"))); //$NON-NLS-1$ //$NON-NLS-2$

		// This first call is what posts the request; nothing is sent while the request is being
		// set up.
		SearchResultSO parsed = response.getSearchResult();
		assertEquals("/findAssets/", servlet.uri); //$NON-NLS-1$
		assertEquals("application/json", servlet.mimeType); //$NON-NLS-1$
		JsonObject sent = JsonParser.parseString(servlet.body).getAsJsonObject();
		// From the three input tokens, " web " is sent trimmed to "web", the empty token is
		// dropped, and owner:"u1" keeps its quotes, escaped in the JSON array.
		assertEquals(JsonParser.parseString("[\"web\",\"owner:\\\"u1\\\"\"]"), sent.get("textQueries")); //$NON-NLS-1$ //$NON-NLS-2$
		// A FacetSelectionSO is sent as an object with the fields facetName and item.
		assertEquals(JsonParser.parseString("[{\"facetName\":\"fType\",\"item\":\"Service\"}]"), sent.get("facetSelections")); //$NON-NLS-1$ //$NON-NLS-2$
		// A normal search asks for full results, not facet counts alone.
		assertEquals(false, sent.get("searchFacetCountsOnly").getAsBoolean()); //$NON-NLS-1$

		assertEquals("Web service", parsed.getSearchAssets()[0].getName()); //$NON-NLS-1$
		assertEquals(new AssetIdentification("G1", "1.0"), parsed.getSearchAssets()[0].getIdentification()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("uses", parsed.getSearchAssets()[0].getRelationshipInformation()[0].getRelationshipType()); //$NON-NLS-1$
		assertEquals("Service", parsed.getFacets()[0].getItems()[0].getItemName()); //$NON-NLS-1$
		// the result is read once
		response.getSearchResult();
		assertEquals(1, servlet.requests);

		// a search cancelled by a newer one gives no result
		JSONSearchResponse cancelled = new JSONSearchResponse(servlet);
		// The cancel flag is set before the first getSearchResult, and the stub still holds a
		// valid reply, so the null comes from the cancel and not from a failed or empty reply.
		cancelled.setCancel(true);
		assertNull(cancelled.getSearchResult());
	}
}
