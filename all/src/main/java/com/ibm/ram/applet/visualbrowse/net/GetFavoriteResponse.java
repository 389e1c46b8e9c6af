/*
 * Fetches one favorite from the server's favorite endpoint. A caller fills in the object from
 * getFavoriteRequest, and getFavorite sends it as JSON through the inherited getResponse and
 * parses the reply into a new VisualBrowseFavoriteSO.
 */
package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.applet.common.net.ServerAccess;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.internal.common.data.VisualBrowseFavoriteSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class GetFavoriteResponse extends ServerAccess {

    private VisualBrowseFavoriteSO favoriteRequest = null;

    public GetFavoriteResponse(URL url, RAMCredentials creds) {
        super(url, creds);
    }

    public GetFavoriteResponse(VisualBrowseServletAccessor accessor) {
        super(accessor, "/findAssets/favorite");
    }

    /**
     * Creates the request object on first use and returns that same object afterwards. Calling
     * this is what lets getFavorite send anything at all.
     */
    public VisualBrowseFavoriteSO getFavoriteRequest() {
        if (favoriteRequest == null) {
            favoriteRequest = new VisualBrowseFavoriteSO();
        }

        return favoriteRequest;
    }

    /**
     * Returns null without contacting the server until a request object exists. After that, every
     * call sends a fresh request built from the object's current fields.
     */
    public VisualBrowseFavoriteSO getFavorite() throws IOException {
        VisualBrowseFavoriteSO retVal = null;
        if (favoriteRequest != null) {
            StringBuffer buf = new StringBuffer();
            InputStreamReader in = new InputStreamReader(getResponse(getRequestInput()), "UTF-8"); //$NON-NLS-1$
            BufferedReader br = new BufferedReader(in);
            String input;
            try {
                while ((input = br.readLine()) != null) {
                    buf.append(input);
                }
            } finally {
                br.close();
            }
            // An empty reply body leaves the result null instead of handing an empty string to
            // Gson.
            if (buf != null && buf.toString().length() > 0) {
                retVal = JsonUtil.getGson().fromJson(buf.toString(), VisualBrowseFavoriteSO.class);
            }
        }

        return retVal;
    }

    private String getRequestInput() {
        if (favoriteRequest != null) {
            return JsonUtil.getGson().toJson(favoriteRequest);
        }

        return null;
    }
}
