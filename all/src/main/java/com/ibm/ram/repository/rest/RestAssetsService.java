/*
 * Handles HEAD, GET, POST, PUT and DELETE for assets over REST, turning repository results into
 * JSON, XML, Atom or mobile-stylesheet responses. Each verb builds a Response from the shared
 * context and first calls the inherited parseId, or parseAssetID for HEAD. It then works on
 * inherited state such as fAssets, fAsset, fIAsset, fIUser and fSpecific. PUT either runs a named
 * action or lock change on an existing asset, or applies an uploaded asset and then runs any
 * action embedded in it. updateResponse places the resulting asset and its Location header on the
 * response.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceCollisionException;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

public class RestAssetsService extends AbstractRestAssetsService
{

    public RestAssetsService(RestContext context, Request req)
    {
        super(context, req);
    }

    /**
     * Answers only the existence probe. With header if-asset-exist set to true (in any case) and a
     * registered user, it returns 404 when the asset is absent and otherwise leaves the default
     * status. Any other header value gives 400. An unregistered user gets a 401 RAMRestException,
     * which the URISyntaxException handler does not catch, so it leaves the method.
     */
    public Response doHead() throws RAMRestException
    {
        Response response = new Response(this.getContext());
        try
        {
            Request req = this.getRequest();

            String checkExist = req.getHeadersMap().get("if-asset-exist");

            if (checkExist != null && checkExist.equalsIgnoreCase("true"))
            {
                if (!this.getContext().getUser().isRegistered())
                {
                    throw new RAMRestException(HttpServletResponse.SC_UNAUTHORIZED, "Pls sign in to promote entitlement for checking asset");
                }

                boolean exist = false;
                // A null id skips the lookup and is reported as 404, the same as a missing asset.
                AssetIdentification id = parseAssetID(response);
                if (id != null)
                {
                    exist = AssetManager.getInstance().isAssetExist(id);
                }

                if (!exist)
                {
                    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                }
            }
            else
            {
                // invalid request
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
        }
        catch (URISyntaxException e)
        {
            // A malformed URI is not rethrown. The response goes back with status 400.
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        return response;
    }

    /**
     * ZIP and RAS formats return a download. Every other format loads the assets and serializes
     * either one asset (fSpecific) or a collection. Entitlement and REST exceptions pass through
     * unchanged; any other exception is wrapped in a RAMRestException carrying its localized
     * message.
     */
    @Override
    public Response doGet() throws RAMRestException
    {
        try
        {
            Response response = new Response(this.getContext());

            parseId(response);

            if (response.getSerializationFormat().equals(RestContext.SerializationFormat.ZIP) || response.getSerializationFormat().equals(RestContext.SerializationFormat.RAS))
            {
                // request for download
                getAssetDownload(response);
            }
            else
            {
                // request for asset details default all information
                AssetPropOptions loadOps = AssetPropOptions.FULL.setLifecycle(false).setWorkflow(false).setStateHistories(false).setCurrentStateHistory(false);

                // Read selective properties
                String selectiveprops = getParameterValue("properties");
                // A "properties" parameter replaces the default options entirely rather than
                // adding to them.
                if (selectiveprops != null)
                {
                    loadOps = new AssetPropOptions(selectiveprops);
                }

                // fetch assets
                fetchAssets(response, loadOps);

                // A request for one asset that finds none becomes a ResourceNotFoundException
                // reading "Asset <guid>[<version>] not found". A collection request that finds
                // none goes on with an empty result.
                if (fSpecific && fAssets.size() < 1)
                    throw new ResourceNotFoundException("Asset " + fGUID + "[" + fVersion + "]" + " not found");

                if (fSpecific)
                {
                    // JSON takes the bare Asset. WML and XHTML wrap it in an asset element and
                    // attach the mobile detail stylesheet. Any other format gets the wrapped
                    // element alone.
                    if (response.getSerializationFormat() == SerializationFormat.JSON)
                        response.setValue(fAssets.get(0));
                    else if (response.getSerializationFormat() == SerializationFormat.WML)
                    {
                        response.setXslStyleSheet("mobile/assetDetail.xsl");
                        response.setValue((new ObjectFactory()).createAsset(fAssets.get(0)));
                    }
                    else if (response.getSerializationFormat() == SerializationFormat.XHTML)
                    {
                        response.setXslStyleSheet("mobile/assetDetail.xsl");
                        response.setValue((new ObjectFactory()).createAsset(fAssets.get(0)));
                    }
                    else
                        response.setValue((new ObjectFactory()).createAsset(fAssets.get(0)));
                }
                else
                {
                    // A collection goes out as an Asset array for JSON, as an Atom feed with the
                    // mobile feed stylesheet for WML, and as a plain Atom feed for every other
                    // format.
                    if (response.getSerializationFormat() == SerializationFormat.JSON)
                    {
                        response.setValue(fAssets.toArray(new Asset[fAssets.size()]));
                    }
                    else if (response.getSerializationFormat() == SerializationFormat.WML)
                    {

                        EntryType[] aEntries = new EntryType[fAssets.size()];
                        XMLGregorianCalendar lastModified = null;
                        // lastModified is overwritten on each pass, so the feed date is that of
                        // the last asset in the list, not the most recent one.
                        for (int i = 0; i < aEntries.length; i++)
                        {
                            Asset asset = fAssets.get(i);
                            aEntries[i] = JAXButil.createAtomEntry(asset, asset.getBase());
                            lastModified = asset.getLastModified();
                        }

                        // An empty list, or a last asset without a date, falls back to the current
                        // time.
                        if (lastModified == null)
                            lastModified = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());

                        // If the request URI cannot be parsed, the error is logged and the feed is
                        // built with a null URI instead of failing the request.
                        String requestURI = null;
                        try
                        {
                            requestURI = getRequest().getRequestURI().toString();
                        }
                        catch (URISyntaxException e)
                        {
                            logger.error(e.getLocalizedMessage(), e);
                        }
                        FeedType atomFeed = JAXButil.createAtomFeed(aEntries, "Asset Feed", requestURI, getContext().getBaseURI().toString(), lastModified);

                        response.setXslStyleSheet("mobile/feed.xsl");
                        try
                        {
                            JAXBElement<FeedType> atomFeedElement = (new com.ibm.ram.internal.jaxb.atom.ObjectFactory()).createFeed(atomFeed);
                            response.setValue(atomFeedElement);
                        }
                        catch (Throwable e)
                        {
                            // A failure creating the feed element is only logged, and the response
                            // then carries no value from this branch.
                            logger.error(e);
                        }
                    }
                    else
                    {
                        // create Atom Feed
                        EntryType[] aEntries = new EntryType[fAssets.size()];
                        XMLGregorianCalendar lastModified = null;
                        for (int i = 0; i < aEntries.length; i++)
                        {
                            Asset asset = fAssets.get(i);
                            aEntries[i] = JAXButil.createAtomEntry(asset, asset.getBase());
                            lastModified = asset.getLastModified();
                        }

                        if (lastModified == null)
                            lastModified = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());

                        String requestURI = null;
                        try
                        {
                            requestURI = getRequest().getRequestURI().toString();
                        }
                        catch (URISyntaxException e)
                        {
                            logger.error(e.getLocalizedMessage(), e);
                        }
                        FeedType atomFeed = JAXButil.createAtomFeed(aEntries, "Asset Feed", requestURI, getContext().getBaseURI().toString(), lastModified);

                        try
                        {
                            JAXBElement<FeedType> atomFeedElement = (new com.ibm.ram.internal.jaxb.atom.ObjectFactory()).createFeed(atomFeed);
                            // Forces ATOM output regardless of the format originally on the
                            // response.
                            response.setSerializationFormat(SerializationFormat.ATOM);
                            response.setValue(atomFeedElement);
                        }
                        catch (Throwable e)
                        {
                            logger.error(e);
                        }
                    }
                }
                // Receives the loaded assets after the value is set; the download path never
                // reaches this call.
                updateContext(response, fAssets);
            }
            return response;
        }
        catch (RAMEntitlementException e)
        {
            throw e;
        }
        catch (RAMRestException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RAMRestException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Parses an asset from the request body, submits it as the context user and returns it with a
     * Location header. A null parse result is rejected with "No asset uploaded".
     */
    public Response doPost() throws RAMRestException
    {
        try
        {
            Response response = new Response(this.getContext());

            parseId(response);

            fAsset = this.getAssetFromRequest();

            if (fAsset == null)
                throw new RAMRestException("No asset uploaded");

            // submit asset
            AssetManager assetManager = AssetManager.getInstance();
            assetManager.submitAsset(fAsset, getContext().getUser());

            // return new asset
            updateResponse(response, fAsset);

            return response;
        }
        catch (RAMEntitlementException e)
        {
            throw e;
        }
        catch (RAMRestException e)
        {
            throw e;
        }
        catch (JAXBException e)
        {
            // When the JAXBException has no message of its own, the linked exception's message is
            // used if there is one. Otherwise the text uses the exception's own message, or the
            // fixed phrase "Null pointer exception" when that is null too.
            if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null)
            {
                String message = "Error parsing the uploaded asset : " + e.getLinkedException().getLocalizedMessage();
                throw new RAMRestException(message, e);
            }
            String message = "Error parsing the uploaded asset : " + (e.getLocalizedMessage() == null?"Null pointer exception":e.getLocalizedMessage());
            throw new RAMRestException(message, e);
        }
        catch (Exception e)
        {
            String message = "Error POSTing asset " + fAsset + " : " + e.getLocalizedMessage();
            throw new RAMRestException(message, e);
        }

    }

    /**
     * Works in two modes. With an "action" parameter, it runs that action or a lock change on the
     * single asset named in the request. Without it, it applies the asset in the request body and
     * then runs any non-lock action embedded in that asset. Both modes end by reloading fIAsset
     * and returning it.
     */
    public Response doPut() throws RAMRestException
    {
        try
        {
            Response response = new Response(this.getContext());

            parseId(response);

            Asset out = null;

            String actionId = this.getParameterValue("action");

            if (!UtilitiesCommon.isEmptyString(actionId))
            { // invoke the requested action and return asset.
                // An action needs one target, so a collection request is rejected before any asset
                // is loaded.
                if (!fSpecific)
                {
                    throw new RAMRestException("Invalid argument. Action parameter not permitted for a request that does not specify a specific asset.");
                }

                AssetPropOptions minimumOpsWithoutWorkflow = AssetPropOptions.FULL.setLifecycle(false).setWorkflow(false).setStateHistories(false).setCurrentStateHistory(false);
                fetchAssets(response, minimumOpsWithoutWorkflow);

                // Lock and unlock ids go through changeLockStatus, which requires a comment; every
                // other id is run as a lifecycle action.
                if (isLockAction(actionId)|| isUnlockAction(actionId))
                { // handle lock request
                    changeLockStatus(actionId);
                }
                else
                {
                    invokeAction(actionId);
                }
            }
            else
            { // update from request text (xml: Asset)
                fAsset = this.getAssetFromRequest();

                // An empty or unparsable body that yields null stops here before any update.
                if (fAsset == null)
                    throw new RAMRestException("No asset uploaded");

                IUser user = RestUtils.getIUser(this.getContext().getUser());
                // invokeAction reads fIUser, so it must be set before the update path can run an
                // action.
                fIUser = user;
                // A lock or unlock action inside the uploaded asset is discarded, so in this mode
                // lock state is never changed by the body.
                if (fAsset.getAction() != null)
                {
                    actionId = JAXBLinksUtil.getActionIdentifier(fAsset.getAction());
                    if (isLockAction(actionId)|| isUnlockAction(actionId))
                    { // ignore any lock related information, e.g. a Lock link.
                        actionId = null;
                        fAsset.setAction(null);
                    }
                }

                // update asset
                try
                {
                    AssetLifecycleManager alm = new AssetLifecycleManager();
                    // The cached IAsset is the base the update is applied to. It stays in fIAsset
                    // for the later action and the final reload.
                    IAsset oasset = alm.getIAssetFromCache(this.getContext().getUser(), fAsset);
                    fIAsset = oasset;
                    AssetManager assetManager = AssetManager.getInstance();
                    fAsset = assetManager.updateAsset(oasset, fAsset, getContext().getUser(), AssetPropOptions.FULL.setLifecycle(false).setWorkflow(false).setStateHistories(false).setCurrentStateHistory(false), null, getUpdateComment());
                }
                catch (CollisionDetectedException cde)
                {
                    // A collision becomes a ResourceCollisionException whose text is the
                    // rest_conflict message formatted with the asset's href.
                    throw new ResourceCollisionException(null, null, MessageFormat.format(CommonMessages.getString("rest_conflict"), fAsset.getHref()));
                }

                // The embedded action runs only after the update has succeeded, on the reset
                // asset.
                if (!UtilitiesCommon.isEmptyString(actionId))
                {
                    fIAsset.resetAsset();
                    invokeAction(actionId);
                }
            }
            // return new asset
            fIAsset.resetAsset();
            // The returned asset is read again from fIAsset with the reduced default options,
            // rather than taken from the update result.
            out = RestUtils.getAsset(fIAsset, this.getContext().getUser(), AssetPropOptions.FULL.setLifecycle(false).setWorkflow(false).setStateHistories(false).setCurrentStateHistory(false), this.getContext().getBaseURI().toString());
            updateResponse(response, out);

            return response;
        }
        catch (RAMEntitlementException e)
        {
            throw e;
        }
        catch (RAMRestException e)
        {
            throw e;
        }
        catch (JAXBException e)
        {
            if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null)
            {
                String message = "Error parsing the uploaded asset : " + e.getLinkedException().getLocalizedMessage();
                throw new RAMRestException(message, e);
            }
            String message = "Error parsing the uploaded asset : " + (e.getLocalizedMessage() == null?"Null pointer exception":e.getLocalizedMessage());
            throw new RAMRestException(message, e);
        }
        catch (Exception e)
        {
            // Unlike POST, the message omits the cause's text; the cause is attached to the
            // exception instead.
            String message = "Error PUTing asset " + fAsset;
            throw new RAMRestException(message, e);
        }
    }

    /**
     * Loads the asset with minimal options and deletes it as the context user. An absent asset
     * raises "Asset does not exist". On success the response carries no value.
     */
    public Response doDelete() throws RAMRestException
    {
        try
        {
            Response response = new Response(this.getContext());

            // detect asset id
            parseId(response);

            // retrieve asset
            AssetLifecycleManager alm = new AssetLifecycleManager();
            // The same AssetLifecycleManager instance is passed here and is then asked for the
            // IAsset, so both steps share it.
            this.fetchAssets(response, AssetPropOptions.MINIMUM, alm);
            if (this.fAsset == null)
            {
                throw new RAMRestException("Asset does not exist");
            }

            // delete asset
            IAsset asset = alm.getIAssetFromCache(getContext().getUser(), fAsset);
            IUser user = RestUtils.getIUser(this.getContext().getUser());

            AssetManager assetManager = AssetManager.getInstance();
            assetManager.deleteAsset(user, asset);
            return response;
        }
        catch (RAMEntitlementException e)
        {
            throw e;
        }
        catch (RAMRestException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // The new RAMRestException is not a URISyntaxException, so it leaves the method. Only
            // a failure reading the request URI switches to the shorter message, which also drops
            // the cause.
            try
            {
                String message = "Error DELETEing asset " + getRequest().getRequestURI() + " : " + e.getLocalizedMessage();
                throw new RAMRestException(message, e);
            }
            catch (URISyntaxException uriException)
            {
                String message = "Error DELETEing asset";
                throw new RAMRestException(message);
            }

        }
    }

    /**
     * @param actionId
     * @throws LifecycleCollisionException
     * @throws NotFoundException
     * @throws JazzClientException
     * @throws RAMRestException
     * @throws AssetNotFoundException
     */
    private void invokeAction(String actionId) throws LifecycleCollisionException, JazzClientException, NotFoundException, AssetNotFoundException, RAMRestException
    {

        // Runs the action on fIAsset as fIUser. A null result means the action does not apply in
        // the asset's current state. A result without a state change means its conditions failed,
        // and any message it carries is appended. Both cases become a RAMRestException.
        AssetManager assetManager = AssetManager.getInstance();
        EventResult invokeTransitionResult = assetManager.assetAction(fIAsset, fIUser, actionId);
        if (invokeTransitionResult == null)
        {
            String message = "The requested action (" + actionId + ")is not valid for the current asset state.";
            throw new RAMRestException(message);
        }
        if (!invokeTransitionResult.isStateChanged())
        {
            String message = "The conditions required to invoke the action have not been met. " + (!UtilitiesCommon.isEmptyString(invokeTransitionResult.getMessage()) ? invokeTransitionResult.getMessage() : "");
            throw new RAMRestException(message);
        }
    }

    /**
     * @param actionId
     * @throws AssetLockedException
     * @throws AssetNotFoundException
     * @throws DeadlockException
     * @throws RAMRestException
     */
    private void changeLockStatus(String actionId) throws DeadlockException, AssetNotFoundException, AssetLockedException, RAMRestException
    {
        // A lock change needs a non-null comment holding at least one message; otherwise the
        // request fails with 400 and names the comment URL parameter.
        StoredMessage comment = getUpdateComment();
        if (comment != null && !comment.getMessages().isEmpty())
        {
            AssetManager assetManager = AssetManager.getInstance();
            // The last argument chooses lock when the id is a lock action and unlock otherwise,
            // because only lock or unlock ids reach this method.
            assetManager.changeAssetLock(fIUser, fIAsset, comment, isLockAction(actionId));
        }
        else
        {
            throw new RAMRestException(HttpServletResponse.SC_BAD_REQUEST, "A reason (using URL parameter comment=commentstring) is required when changing lock status.");
        }
    }

    /**
     * @param resp Response Service response
     * @param ret Asset Modified asset
     */
    private void updateResponse(Response resp, Asset ret)
    {

        // Only XML gets the JAXBElement wrapper; every other format, JSON included, takes the bare
        // Asset.
        if (resp.getSerializationFormat() == SerializationFormat.XML)
        {
            JAXBElement<Asset> assetElement = (new ObjectFactory()).createAsset(ret);
            resp.setValue(assetElement);
        }
        else
        {
            resp.setValue(ret);
        }

        Map<String, String> headers = resp.getHeaders();
        // Location is the asset's base and href joined directly, with no separator added between
        // them.
        headers.put("Location", ret.getBase() + ret.getHref());
    }
}
