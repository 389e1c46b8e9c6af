/*
 * Fetches the current user's favorites as an array. getFavoritesRequest creates a request object
 * with no fields, and getMyFavoritesResult sends it as JSON through the inherited getResponse and
 * parses the reply with Gson.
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

public class MyFavoritesResponse extends ServerAccess {

    private VisualBrowseFavoriteSO[] favoritesResult = null;
    private MyFavoritesRequest myFavoritesRequest = null;

    public MyFavoritesResponse(URL url, RAMCredentials creds) {
        super(url, creds);
    }

    public MyFavoritesResponse(VisualBrowseServletAccessor accessor) {
        super(accessor, "/findAssets/myFavorites"); //$NON-NLS-1$
    }

    /**
     * Has no fields, so Gson writes it as an empty JSON object. Only its existence matters: it
     * marks that a request should be sent.
     */
    public static class MyFavoritesRequest {

    }

    public MyFavoritesRequest getFavoritesRequest() {
        if (myFavoritesRequest == null) {
            myFavoritesRequest = new MyFavoritesRequest();
        }
        return myFavoritesRequest;
    }

    /**
     * Until getFavoritesRequest has been called, no request goes out and the stored result, null
     * at first, is returned. After that, each call queries the server again and replaces
     * favoritesResult.
     */
    public VisualBrowseFavoriteSO[] getMyFavoritesResult() throws IOException {
        if (myFavoritesRequest != null) {
            InputStreamReader in = new InputStreamReader(getResponse(getRequestInput()), "UTF-8"); //$NON-NLS-1$
            BufferedReader br = new BufferedReader(in);
            StringBuffer buf = new StringBuffer();
            String input;
            try {
                // readLine drops line breaks, so the whole body is joined into one string before
                // Gson parses it.
                while ((input = br.readLine()) != null) {
                    buf.append(input);
                }
            } finally {
                br.close();
            }
            favoritesResult = JsonUtil.getGson().fromJson(buf.toString(), VisualBrowseFavoriteSO[].class);
        }

        return favoritesResult;
    }

    private String getRequestInput() {
        if (myFavoritesRequest != null) {
            return JsonUtil.getGson().toJson(myFavoritesRequest);
        }

        return null;
    }    
}
