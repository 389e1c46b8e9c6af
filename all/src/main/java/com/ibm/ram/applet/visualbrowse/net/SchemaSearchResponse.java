/*
 * Fetches category schemas. The object from getSearchSchemaRequest names a schema, and
 * getSearchResult sends it as JSON through the inherited getResponse and parses the reply into a
 * CategorySchema array.
 */
package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.applet.common.net.ServerAccess;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class SchemaSearchResponse extends ServerAccess {
	
	private CategorySchema[] searchResult;
	private SearchSchemaRequest searchSchemaRequest = null;
	
	public SchemaSearchResponse(URL url, RAMCredentials creds) {
		super(url, creds);
	}

	public SchemaSearchResponse(VisualBrowseServletAccessor accessor) {
		super(accessor, "/findAssets/schema"); //$NON-NLS-1$
	}

	/**
	 * Gson serializes this object into the JSON request, with schema as its only field.
	 */
	public static class SearchSchemaRequest {
		private String schema;
		public String getSchema() {
			return schema;
		}
		public void setSchema(String schema) {
			this.schema = schema;
		}
	}
	
	public SearchSchemaRequest getSearchSchemaRequest() {
		if (searchSchemaRequest == null) {
			searchSchemaRequest = new SearchSchemaRequest();
		}
		return searchSchemaRequest;
	}

	/**
	 * Only the first call contacts the server; later calls return the same array even if the
	 * request object has changed since. Unlike the other lookups here, a request is sent even when
	 * getSearchSchemaRequest was never called, with null passed as the input.
	 */
	public CategorySchema[] getSearchResult() throws IOException{
		if (searchResult == null) {
			InputStream response = getResponse(getRequestInput());
			// A null stream is turned into an IOException with no message before any reading
			// starts.
			if (response == null) {
				throw new IOException();
			}
			InputStreamReader in = new InputStreamReader (response, "UTF-8"); //$NON-NLS-1$
            BufferedReader br = new BufferedReader(in);
            StringBuffer buf = new StringBuffer();
            try {
                String input;
                while ((input = br.readLine()) != null) {
                	buf.append(input);
                }
            } finally {
                br.close();
            }
	        searchResult = JsonUtil.getGson().fromJson(buf.toString(), CategorySchema[].class);
		}
		return searchResult;
	}
	
	private String getRequestInput() {
		if ( searchSchemaRequest != null)
			return JsonUtil.getGson().toJson(searchSchemaRequest);
		return null;
	}
}
