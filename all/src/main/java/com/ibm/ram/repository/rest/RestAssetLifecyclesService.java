/*
 * Serves one asset's lifecycle over REST: GET returns the lifecycle assigned to the asset, PUT
 * replaces it from an XML or JSON body, and POST takes an XML asset description and returns the
 * best-matching lifecycle for it. Each handler first runs parseId, which fills fGUID and fVersion
 * from the path segments after "lifecycles"; those fields then identify the asset and appear in
 * error messages. Results go through saveLifecycle, which picks the response shape from the
 * response's serialization format. Entitlement and REST exceptions pass through unchanged, and
 * other failures are wrapped in RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class RestAssetLifecyclesService extends AbstractRestService {
    /**
     * Asset GUID taken from the first path segment after "lifecycles"; it keeps its previous value
     * (null on a fresh instance) when the path ends at "lifecycles".
     */
    protected String fGUID;
    /**
     * Asset version taken from the segment after the GUID; it keeps its previous value when the
     * path has no such segment.
     */
    protected String fVersion;

    public RestAssetLifecyclesService(RestContext context, Request request) {
        super(context, request);
    }
    
    /**
     * @see com.ibm.ram.internal.rest.AbstractRestService#doPut()
     */
    @Override
    public Response doPut() throws RAMRestException {
        // Replaces the asset's lifecycle with the one in the request body, then reads it back so
        // the response shows what the manager stored rather than what was sent.
        Response response = new Response(getContext());
        try {
            // parseId must run first, because the AssetIdentification below is built from the
            // fields it sets.
            parseId(response);
            AssetManager am = AssetManager.getInstance();
            AssetIdentification id = new AssetIdentification(fGUID,fVersion);
            IUser iUser = RestUtils.getIUser(getContext().getUser());
            IAsset iAsset = am.getAsset(iUser, id);
            // The asset is loaded with the full property set, unlike the minimum-plus-lifecycle
            // set used by getLifecycle, and that model is what updateLifecycle receives.
            AssetPropOptions loadOptions = AssetPropOptions.FULL;
            Asset asset = RestUtils.getAsset(iAsset,getContext().getUser(),loadOptions,getContext().getBaseURI().toString());
            Lifecycle lifecycle = null;
            // The cast assumes the request carries a body stream; any other Request type raises
            // ClassCastException, which the final catch wraps in RAMRestException.
            InputStreamRequest isr = (InputStreamRequest) getRequest();
            // XML bodies are unmarshalled as a JAXB element and unwrapped; every other format is
            // read as JSON using the request-specific Gson prefix mapper.
            if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {
                InputStream requestBody = isr.getInputStream();
                Unmarshaller m = JAXButil.getXMLunMarshaller();
                JAXBElement<Lifecycle> f = (JAXBElement<Lifecycle>) m.unmarshal(requestBody);
                lifecycle = f.getValue();
            } else {
                lifecycle = JsonUtil.readJsonObjectFromStream(isr.getInputStream(), Lifecycle.class, false, RestUtils.getGsonWithPrefixMapper(getRequest()));
            }
            // Runs before updateLifecycle so the community lifecycle href that gets stored carries
            // no format extension.
            removeSerializationFormatsFromLinks(lifecycle);
            AssetLifecycleManager manager = new AssetLifecycleManager(getContext().getBaseURI().toString());
            manager.updateLifecycle(asset, lifecycle, getContext().getUser(), new EventResult());
            // Reread after the update; a null result means no lifecycle ended up assigned and is
            // reported as not found.
            lifecycle = manager.getLifecycle(asset, getContext().getUser());
            if (lifecycle == null) {
                throw new ResourceNotFoundException("Lifecycle not set for asset " + fGUID + "[" + fVersion + "]");
            }
            saveLifecycle(response, lifecycle);            
            return response;
        } catch (RAMEntitlementException e) {
            throw e;
        } catch (RAMRestException re) {
        	throw re;
        } catch (JAXBException e) {
            // Unmarshalling errors often carry their detail only in the linked exception, so its
            // message is used when the JAXBException has none; with neither, the text "Null
            // pointer exception" is used.
            if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null) {
                throw new RAMRestException("Error parsing the uploaded asset : " + e.getLinkedException().getLocalizedMessage(), e);
            } else {
                throw new RAMRestException("Error parsing the uploaded asset : " + (e.getLocalizedMessage() == null ?"Null pointer exception" : e.getLocalizedMessage()),e);
            }
        } catch (Exception e) {
            throw new RAMRestException("Error getting lifecycles for asset " + fGUID +"["+ fVersion + "]", e);
        }
    }
    
    // Strips a trailing serialization format extension from the community lifecycle link
    private void removeSerializationFormatsFromLinks(Lifecycle lifecycle) {
    	// A null lifecycle, link or href leaves everything untouched.
    	if (lifecycle != null) { 
    		Link<Lifecycle> communityLifecycleLink = lifecycle.getCommunityLifecycle();
    		if (communityLifecycleLink != null) {
    			String href = communityLifecycleLink.getHref();
    			if (href != null) {
    				// Matching is case-insensitive but the cut is made on the original string, so
    				// "cl/7.JSON" becomes "cl/7"; only the first matching suffix is removed, so
    				// "a.zip.xml" becomes "a.zip".
    				String lowerCase = href.toLowerCase();
    				if (lowerCase.endsWith(".json")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".json".length()));
    				} else if (lowerCase.endsWith(".htm")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".htm".length()));
    				} else if (lowerCase.endsWith(".jcr")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".jcr".length()));
    				} else if (lowerCase.endsWith(".perm")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".perm".length()));
    				} else if (lowerCase.endsWith(".ras")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".ras".length()));
    				} else if (lowerCase.endsWith(".wml")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".wml".length()));
    				} else if (lowerCase.endsWith(".xhtml")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".xhtml".length()));
    				} else if (lowerCase.endsWith(".xml")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".xml".length()));
    				} else if (lowerCase.endsWith(".zip")) {
    					communityLifecycleLink.setHref(href.substring(0, href.length() - ".zip".length()));
    				}
    			}
    		}
    	}
    }
        
    /**
     * Walks the path relative to the base URI, split on "/", passing each segment through
     * parseLeafURLPart before comparing it. For "lifecycles/abc/1.0", fGUID becomes "abc" and
     * fVersion "1.0"; segments after the version are ignored. If no segment equals "lifecycles"
     * (ignoring case), the loop consumes every token and both fields keep their previous values.
     */
    private void parseId(Response response) throws UnsupportedEncodingException, URISyntaxException {
        URI retVal = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        StringTokenizer t =  new StringTokenizer(retVal.toString(),"/");
        String nextToken;
        String segment;
        while (t.hasMoreTokens()) {
            nextToken = t.nextToken();
            segment = parseLeafURLPart(response,nextToken);
            // Breaking here leaves the tokenizer just after "lifecycles", so the next tokens read
            // below are the GUID and the version.
            if ("lifecycles".equalsIgnoreCase(segment)) {
                break;
            }
        }
        
        if (t.hasMoreTokens()) {
            nextToken = t.nextToken();
            fGUID = parseLeafURLPart(response,nextToken);
            if (t.hasMoreTokens()) {
                nextToken = t.nextToken();
                fVersion = parseLeafURLPart(response,nextToken);
            } 
        }       
    }
	
    /**
     * Requires an XML body describing an asset; for any other format asset stays null and the
     * request fails with ResourceNotFoundException. The fields set by parseId appear here only in
     * error messages.
     */
    @Override
    public Response doPost() throws RAMRestException {
        Response response = new Response(getContext());
        try {
            parseId(response);
            InputStreamRequest isr = (InputStreamRequest) getRequest();
            InputStream requestBody = isr.getInputStream();
            Asset asset = null;
            if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {
                Unmarshaller m = JAXButil.getXMLunMarshaller();
                JAXBElement<Asset> f = (JAXBElement<Asset>) m.unmarshal(requestBody);
                asset = f.getValue();
            }
            if (asset == null) {
                throw new ResourceNotFoundException("Error creating lifecycle for asset " + fGUID +"["+ fVersion + "]");
            } else {
                AssetLifecycleManager manager = new AssetLifecycleManager(getContext().getBaseURI().toString());
                // Picks the lifecycle that best fits the submitted asset; if none fits, the
                // request is answered as not found.
                Lifecycle lifecycle = manager.getLifecycleBestMatch(asset, getContext().getUser());
                if (lifecycle == null)
                    throw new ResourceNotFoundException("No matching lifecycle found");
                // Fills in the chosen lifecycle for the current user before it is serialized into
                // the response.
                manager.getLifecycleManager().populateLifecycle(lifecycle, getContext().getUser(), false);
                
                saveLifecycle(response,lifecycle);
                return response;
            }
        } catch (RAMEntitlementException e) {
            throw e;
        } catch (RAMRestException re) {
            throw re;
        } catch (JAXBException e) {
            if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null) {
                throw new RAMRestException("Error parsing the uploaded asset : " + e.getLinkedException().getLocalizedMessage(), e);
            } else {
                throw new RAMRestException("Error parsing the uploaded asset : " + (e.getLocalizedMessage() == null ?"Null pointer exception" : e.getLocalizedMessage()),e);
            }
        } catch (Exception e) {
            throw new RAMRestException("Error creating lifecycle for asset " + fGUID +"["+ fVersion + "]", e);
        }
    }

    /**
     * For XML the lifecycle is wrapped in a JAXBElement from ObjectFactory so it is written under
     * that factory's element name; other formats take the bean as is.
     */
    private void saveLifecycle(Response response, Lifecycle lifecycle) throws JAXBException, IOException, UnsupportedEncodingException {
        if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
            ObjectFactory of = new ObjectFactory();
            JAXBElement<Lifecycle> lifecycleElement = of.createLifecyle(lifecycle);
            response.setValue(lifecycleElement);
        } else {
            response.setValue(lifecycle);
        }
    }


    /**
     * Returns the lifecycle together with its ETag and, when present, its last-modified time in
     * milliseconds.
     */
    @Override
    public Response doGet() throws RAMRestException {
        Response response = new Response(getContext());
        try {
            Lifecycle lifecycle = getLifecycle(response);
            saveLifecycle(response,lifecycle);
            // getLifecycle throws instead of returning null, so these calls never see a missing
            // lifecycle.
            response.setEtag(lifecycle.getEtag());
            // Last-Modified is set only when the lifecycle has a timestamp, while the ETag is set
            // regardless.
            if (lifecycle.getLastModified() != null && lifecycle.getLastModified().toGregorianCalendar() != null) {
                response.setLastModified(lifecycle.getLastModified().toGregorianCalendar().getTimeInMillis());
            }
            return response;
        } catch (RAMEntitlementException e) {
            throw e;
        } catch (RAMRestException re) {
            throw re;
        } catch (Exception e) {
            throw new RAMRestException("Error getting lifecycles for asset " + fGUID +"["+ fVersion + "]", e);
        }
    }

    /**
     * @throws RAMRestException 
     */
    protected Lifecycle getLifecycle(Response response) throws RAMRestException {
        try {
            parseId(response);
            AssetLifecycleManager alm = new AssetLifecycleManager(getContext().getBaseURI().toString());
            AssetManager am = AssetManager.getInstance();
            AssetIdentification id = new AssetIdentification(fGUID,fVersion);
            IUser iUser = RestUtils.getIUser(getContext().getUser());
            IAsset iAsset = am.getAsset(iUser,id);
            // Loads the asset with the minimum property set extended by lifecycle and workflow
            // data, then asks AssetLifecycleManager for its lifecycle.
            AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true).setWorkflow(true);
            Asset asset = RestUtils.getAsset(iAsset,getContext().getUser(),loadOptions,getContext().getBaseURI().toString());
            Lifecycle lifecycle = alm.getLifecycle(asset, getContext().getUser());
            if (lifecycle == null) {
                throw new ResourceNotFoundException("Lifecycle not set for asset " + fGUID +"["+ fVersion + "]");
            }
            return lifecycle;
        } catch (RAMEntitlementException e) {
            throw e;
        } catch (IRepositoryAccess.AssetNotFoundException anf){
            throw new ResourceNotFoundException(anf.getLocalizedMessage());
        } catch (RAMRestException re) {
            throw re;
        } catch (Exception e) {
            throw new RAMRestException("Error getting lifecycles for asset " + fGUID +"["+ fVersion + "]", e);
        }
    }
}
