package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.applet.common.net.ServerAccess;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.internal.common.data.VisualBrowseFavoriteSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Deletes a favorite; the server answers "true" when it did.
 */
public class DeleteFavoriteResponse extends ServerAccess {

	private VisualBrowseFavoriteSO request = null;

	public DeleteFavoriteResponse(URL url, RAMCredentials creds) {
		super(url, creds);
	}

	public DeleteFavoriteResponse(VisualBrowseServletAccessor accessor) {
		super(accessor, "/findAssets/favorite/delete"); //$NON-NLS-1$
	}

	/**
	 * @return the favorite to delete, its id to be set
	 */
	public VisualBrowseFavoriteSO getRequest() {
		if (request == null) {
			request = new VisualBrowseFavoriteSO();
		}
		return request;
	}

	/**
	 * Deletes the favorite.
	 * 
	 * @return the answer of the server, "true" or "false"
	 */
	public String getResponse() throws IOException {
		InputStream is = getResponse(JsonUtil.getGson().toJson(getRequest()));
		if (is == null) {
			throw new IOException("No response from " + url); //$NON-NLS-1$
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8")); //$NON-NLS-1$
		StringBuffer buf = new StringBuffer();
		String input;
		try {
			while ((input = br.readLine()) != null) {
				buf.append(input);
			}
		} finally {
			br.close();
		}
		return buf.toString().trim();
	}
}
