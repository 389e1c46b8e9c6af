/*
 * Sends the search request, serialized as JSON by Gson, as the request body, then reads the whole
 * UTF-8 response and parses it into a SearchResultSO. The result is kept in searchResult, so only
 * the first call sends anything and later calls return the same object.
 */
package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * A search posted as JSON to the visual browse servlet ("/findAssets/"), which answers with the
 * result as JSON.
 */
public class JSONSearchResponse extends SearchResponse {

	public JSONSearchResponse(URL url, RAMCredentials creds) {
		super(url, creds);
	}

	public JSONSearchResponse(VisualBrowseServletAccessor accessor) {
		super(accessor, "/findAssets/"); //$NON-NLS-1$
	}

	@Override
	public SearchResultSO getSearchResult() throws IOException {
		// Once a result is kept, this call returns it without sending the request again.
		if (searchResult == null) {
			InputStream is = getResponse(getRequestInput());
			if (is == null) {
				throw new IOException("No response from " + url); //$NON-NLS-1$
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8")); //$NON-NLS-1$
			StringBuffer buf = new StringBuffer();
			String input;
			try {
				while ((input = br.readLine()) != null) {
					// readLine drops the line ends, so the lines are joined with nothing between
					// them.
					buf.append(input);
				}
			} finally {
				br.close();
			}
			// A cancel that arrives while the response is read returns null and keeps nothing, so
			// a later call would send the request again.
			if (isCancel()) {
				return null;
			}
			searchResult = JsonUtil.getGson().fromJson(buf.toString(), SearchResultSO.class);
		}
		return searchResult;
	}

	@Override
	protected String getRequestInput() {
		return JsonUtil.getGson().toJson(getSearchRequest());
	}
}
