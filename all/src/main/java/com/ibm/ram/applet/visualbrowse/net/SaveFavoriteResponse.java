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
 * Saves a canvas as a favorite; the server answers with the id of the favorite.
 */
public class SaveFavoriteResponse extends ServerAccess {

	private VisualBrowseFavoriteSO saveFavoriteRequest = null;

	public SaveFavoriteResponse(URL url, RAMCredentials creds) {
		super(url, creds);
	}

	public SaveFavoriteResponse(VisualBrowseServletAccessor accessor) {
		super(accessor, "/findAssets/favorite/save"); //$NON-NLS-1$
	}

	/**
	 * @return the favorite to save, to be filled in
	 */
	public VisualBrowseFavoriteSO getSaveFavoriteRequest() {
		if (saveFavoriteRequest == null) {
			saveFavoriteRequest = new VisualBrowseFavoriteSO();
		}
		return saveFavoriteRequest;
	}

	/**
	 * Saves the favorite.
	 * 
	 * @return the id of the saved favorite
	 */
	public int getCanvasID() throws IOException {
		InputStream is = getResponse(JsonUtil.getGson().toJson(getSaveFavoriteRequest()));
		if (is == null) {
			throw new IOException("No response from " + url); //$NON-NLS-1$
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8")); //$NON-NLS-1$
		String id;
		try {
			id = br.readLine();
		} finally {
			br.close();
		}
		try {
			return Integer.parseInt(id.trim());
		} catch (RuntimeException e) {
			throw new IOException("Invalid favorite id: " + id); //$NON-NLS-1$
		}
	}
}
