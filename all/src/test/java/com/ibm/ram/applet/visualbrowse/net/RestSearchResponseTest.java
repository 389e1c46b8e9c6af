/*
 * Tests RestSearchResponse against a real JDK HttpServer listening on a free loopback port. The
 * reply body is the JSON form of a JAXB SearchResult holding one asset entry and one tag. The
 * handler records each raw query string together with its If-None-Match header. It answers 304
 * with no body when that header is "e1", and otherwise 200 with the body, the Etag e1 and a
 * Last-Modified header. Both getInputStream overloads of the accessor throw, so the response has
 * to open its own HTTP connection from getUrl. A second response running the same search sends the
 * stored Etag, and the test expects the very object parsed the first time.
 */
package com.ibm.ram.applet.visualbrowse.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.SearchFilterItem;
import com.ibm.ram.internal.jaxb.SearchResult;
import com.ibm.ram.internal.jaxb.SearchResultEntry;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A visual browse search through the REST search service: the search node sent as the "q"
 * parameter, the result parsed, and an unchanged result taken from the cache.
 */
public class RestSearchResponseTest {

	@Test
	public void testSearchSentAsQueryAndUnchangedResultCached() throws Exception {
		// The asset is G1/1.0 with a title plus type, state and community links; the link titles
		// are what the parsed result exposes, for example the state name "Approved".
		Asset asset = new Asset();
		AssetID id = new AssetID();
		id.setGUID("G1"); //$NON-NLS-1$
		id.setVersion("1.0"); //$NON-NLS-1$
		asset.setId(id);
		asset.setTitle(JAXButil.getSimpleLiteral("Web service")); //$NON-NLS-1$
		asset.setType(JAXBLinksUtil.<com.ibm.ram.internal.jaxb.AssetType> getLink("Service", "internal/types/1")); //$NON-NLS-1$ //$NON-NLS-2$
		asset.setState(JAXBLinksUtil.<com.ibm.ram.internal.jaxb.State> getLink("Approved", "internal/states/2")); //$NON-NLS-1$ //$NON-NLS-2$
		asset.setCommunity(JAXBLinksUtil.<com.ibm.ram.internal.jaxb.Community> getLink("Sample", "internal/communities/3")); //$NON-NLS-1$ //$NON-NLS-2$
		SearchResultEntry entry = new SearchResultEntry();
		entry.setAsset(asset);
		// A relevance of 90 is held as a BigInteger here and is read back as an int.
		entry.setRelevance(BigInteger.valueOf(90));
		// The tag web with count 4 goes into the result's tag list; in the parsed result it
		// surfaces under the filter name fTag.
		SearchFilterItem tag = new SearchFilterItem();
		tag.setName("web"); //$NON-NLS-1$
		tag.setDisplayName("web"); //$NON-NLS-1$
		tag.setCount(4);
		SearchResult result = new SearchResult();
		// count 1 becomes the parsed total results count, and offset 0 marks the first page.
		result.setCount(BigInteger.ONE);
		result.setOffset(BigInteger.ZERO);
		result.getAssetEntry().add(entry);
		result.getTag().add(tag);
		// Encoded as UTF-8 once, because the byte length has to be known for sendResponseHeaders
		// before the body is written.
		final byte[] reply = JsonUtil.getGson().toJson(result).getBytes("UTF-8"); //$NON-NLS-1$

		// Each entry reads "<raw query> <If-None-Match>"; when the header is absent, concatenating
		// null gives the text "null".
		final List<String> requests = new ArrayList<String>();
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		// Requests reach this handler only under /ram/rest/search, below the /ram URL the accessor
		// hands out.
		server.createContext("/ram/rest/search", new HttpHandler() { //$NON-NLS-1$
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("If-None-Match")); //$NON-NLS-1$ //$NON-NLS-2$
				// A 304 response with length -1 sends no body, so the client has to fall back on
				// its cached result.
				if ("e1".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) { //$NON-NLS-1$ //$NON-NLS-2$
					exchange.sendResponseHeaders(304, -1);
				} else {
					// The headers are added before sendResponseHeaders, because headers added
					// after that call are no longer sent.
					exchange.getResponseHeaders().add("Etag", "e1"); //$NON-NLS-1$ //$NON-NLS-2$
					exchange.getResponseHeaders().add("Last-Modified", "Mon, 01 Jun 2015 10:00:00 GMT"); //$NON-NLS-1$ //$NON-NLS-2$
					exchange.sendResponseHeaders(200, reply.length);
					OutputStream os = exchange.getResponseBody();
					os.write(reply);
				}
				// Closing ends the exchange on both paths, including the 304 one, which writes
				// nothing.
				exchange.close();
			}
		});
		server.start();
		try {
			// The URL is built after start(), because the port is only known once the server is
			// bound.
			final URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ram"); //$NON-NLS-1$ //$NON-NLS-2$
			VisualBrowseServletAccessor accessor = new VisualBrowseServletAccessor() {
				public URL getUrl() {
					return url;
				}

				public InputStream getInputStream(String uri) {
					throw new UnsupportedOperationException();
				}

				public InputStream getInputStream(String uri, WriteServerDataCallback callback) {
					throw new UnsupportedOperationException();
				}

				// The server path and the web server path both return the same /ram URL.
				public String getServerPath() {
					return url.toString();
				}

				public String getWebServerPath() {
					return url.toString();
				}

				public boolean isNewAssetIndexKeyCompatible() {
					return true;
				}

				public void browseAsset(String name, String guid, String version, boolean pending, String stateName) {
				}
			};

			List<FacetSelectionSO> selections = Arrays.asList(new FacetSelectionSO("fType", "Service")); //$NON-NLS-1$ //$NON-NLS-2$
			RestSearchResponse response = new RestSearchResponse(accessor);
			// as the controller builds a search
			response.getSearchRequest().setTextQueries(Arrays.asList("web")); //$NON-NLS-1$
			response.getSearchRequest().setFacetSelections(selections);
			// The same list is set both as the facet selections and as all selections, as a
			// controller would set them.
			response.getSearchRequest().setAllSelections(selections);
			SearchResultSO parsed = response.getSearchResult();
			// Exactly one HTTP call for the first search.
			assertEquals(1, requests.size());
			// Once "q=" is removed and the rest decoded, the text token web and the facet
			// fType=Service read as "1txt,web$fType,Service"; the trailing "null" shows the first
			// request carried no If-None-Match.
			assertEquals("1txt,web$fType,Service null", RAMURLDecoder.decode(requests.get(0).replace("q=", ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals("Web service", parsed.getSearchAssets()[0].getName()); //$NON-NLS-1$
			assertEquals("Approved", parsed.getSearchAssets()[0].getStateName()); //$NON-NLS-1$
			assertEquals(90, parsed.getSearchAssets()[0].getRelevance());
			// With no relationships in the reply, the parsed asset holds an empty array, not null.
			assertEquals(0, parsed.getSearchAssets()[0].getRelationshipInformation().length);
			assertEquals("fTag", parsed.getTags().getItems()[0].getFilterName()); //$NON-NLS-1$
			assertEquals(1, parsed.getTotalResultsCount());

			// the same search again: the server answers "not modified", the cached result is used
			RestSearchResponse again = new RestSearchResponse(accessor);
			// The second search sets the text and all selections but does not call
			// setFacetSelections.
			again.getSearchRequest().setTextQueries(Arrays.asList("web")); //$NON-NLS-1$
			again.getSearchRequest().setAllSelections(selections);
			// assertSame shows that the 304 answer gives back the very object parsed the first
			// time, held across separate RestSearchResponse instances.
			assertSame(parsed, again.getSearchResult());
			assertEquals(2, requests.size());
			// The last space-separated part is the If-None-Match header of the second request: the
			// Etag e1 from the first reply.
			assertEquals("e1", requests.get(1).substring(requests.get(1).lastIndexOf(' ') + 1)); //$NON-NLS-1$
		} finally {
			// Stopping with a delay of 0 frees the port at once, and doing it in finally means it
			// happens even when an assertion fails.
			server.stop(0);
		}
	}
}
