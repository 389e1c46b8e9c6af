/*
 * Deletes the calling user's rating of one asset over REST. parse reads the GUID and version from
 * the path segments after "assets" into the assetId field; doDelete then resolves the user and
 * asset, checks read access to the asset's details, and asks AssetManager to remove the rating,
 * returning an empty response.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class RestAssetRatingService extends AbstractRestService {
    protected static Logger LOGGER = Logger.getLogger(RestAssetRatingService.class);

    /**
     * Reused across calls to parse; a part absent from the path leaves the earlier value in place.
     */
    private AssetIdentification assetId = new AssetIdentification();
    private IAsset iAsset;
    private IUser iUser;

    public RestAssetRatingService(RestContext context, Request request) {
        super(context, request);
    }

    @Override
    public Response doDelete() throws RAMRestException {
        Response response = new Response(getContext());
        try {
            parse(response);
            iUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getContext().getUser().getIdentifier());
            iAsset = AssetManager.getInstance().getAsset(iUser, assetId);
            // Runs before deleteRating, so a check that throws ends the request without deleting;
            // like every failure here it is wrapped in RAMRestException.
            iUser.assertEntitled(iAsset, Entitlement.READ_ASSET_DETAIL_LITERAL);
            AssetManager.getInstance().deleteRating(iUser, iAsset);                
            return response;
        } catch (Exception e) {
            throw new RAMRestException("Error deleteing rating for asset ", e);
        }
    }

    private void parse(Response response) throws URISyntaxException {
    	URI retVal = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer fTokenizer =  new StringTokenizer(retVal.toString(),"/");
		
		String token = null;
		while (fTokenizer.hasMoreTokens()) {
			token = fTokenizer.nextToken();
			token = parseLeafURLPart(response,token);
			// Same walk as the lifecycle service's parseId but keyed on "assets": for
			// "assets/abc/2.0" the GUID becomes "abc" and the version "2.0".
			if ("assets".equalsIgnoreCase(token)) {
				break;
			} 			
		}

		// next token is the GUID (optional as we may be doing collection operations)
		if (fTokenizer.hasMoreTokens()) {
			token = fTokenizer.nextToken();
			this.setGUID(parseLeafURLPart(response,token));

			// Next token is the version (optional as we may be doing collection operations)
			if (fTokenizer.hasMoreTokens()) {
				token = fTokenizer.nextToken();
				this.setVersion(parseLeafURLPart(response,token));
			} 
		}
    }

	private void setVersion(String version) {
		assetId.setVersion(version);
	}

	private void setGUID(String guid) {
		assetId.setGUID(guid);
	}
}
