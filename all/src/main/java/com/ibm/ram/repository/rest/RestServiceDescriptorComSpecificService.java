/*
 * Serves a service descriptor scoped to one community named in the request path. doGet first calls
 * parseId to take the community ID from the segments after "communities". It then calls
 * fetchCommunity to load that community for the current user. Only after both steps does it build
 * the descriptor, whose title, description, factory link and selection filter all use that
 * community. The fId and fCommunity fields pass state from one step to the next, so the call order
 * matters. Exceptions other than RAMRestException are wrapped into one, keeping the cause.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.Assets;
import org.melmezo.asset.internal.Contributor;
import org.melmezo.asset.internal.Dialog;
import org.melmezo.asset.internal.Factory;
import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ServiceDescriptor;

/**
 * This service returns a service description document that includes the following: 1. The HTML locations for the wizard for asset creation supply dialogs.
 * 
 * 2. The location for creating assets
 */
public class RestServiceDescriptorComSpecificService extends AbstractRestService {
    /**
     * A fixed tag shared by all instances; it does not vary with the community, so descriptors for
     * different communities carry the same etag.
     */
    private static String eTag = "7.2.0.2_20100227";

    /**
     * The community ID text written by parseId; it stays null when the path has no segment after
     * "communities".
     */
    private String fId;
    /**
     * Set by fetchCommunity and read by doGet for the names and identifier it puts into the
     * descriptor.
     */
    private Community fCommunity;

    /**
     * Creates a {@link RestServiceDescriptorComSpecificService} instance.
     * 
     * @param context The REST Context
     * @param request The REST Request
     */
    public RestServiceDescriptorComSpecificService(RestContext context, Request request) {
        super(context, request);
    }

    /**
     * Handles an HTTP GET operation. Returns the service description document.
     */
    @Override
    public Response doGet() throws RAMRestException {
        try {
            Response response = new Response(getContext());
            // parseId must run before fetchCommunity, because fetchCommunity parses the fId value
            // that parseId sets.
            parseId(response);
            fetchCommunity(response);

            ServiceDescriptor sd = new ServiceDescriptor();
            sd.setBase(getContext().getBaseURI().toString());
            // The about value is the request URI made relative to the base URI, so it echoes the
            // path this descriptor was requested on.
            sd.setAbout(getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI()).toString());
            sd.setEtag(eTag);
            sd.setTitle(new StringBuilder("Asset Management Service for community ").append(fCommunity.getName()).toString());
            sd.setDescription(new StringBuilder(
                    "IBM Rational Asset Manager OSLC Asset Management Service Description for community ").append(
                    fCommunity.getName()).toString());
            Contributor contributor = new Contributor();
            contributor.setIcon("images/RationalAssetManager.ico");
            contributor.setIdentifier("com.ibm.ram.assets");
            contributor.setTitle("IBM Rational Asset Manager");
            sd.setContributor(contributor);

            Assets assets = new Assets();
            assets.setVersion("1.0");
            sd.setAssets(assets);

            Factory factory = new Factory();
            factory.setTitle(new StringBuilder("Create an asset in community ").append(fCommunity.getName()).toString());
            // The factory points at a community-specific path; a community whose identifier is 12
            // gives "oslc/communityAssetFactory/12".
            factory.setAbout(new StringBuilder("oslc/communityAssetFactory/").append(fCommunity.getIdentifier()).toString());
            assets.getFactory().add(factory);

            Dialog selectionDialog = new Dialog();
            selectionDialog.setTitle("Asset Selection");
            selectionDialog.setLabel("Asset");
            String encodedCommunityName = RAMURLEncoder.encode(fCommunity.getName());
            // Any "+" the encoder produces is turned into %20 before the name is placed in the
            // selection filter query.
            encodedCommunityName = encodedCommunityName.replace("+", "%20");
            selectionDialog.setUrl(new StringBuilder("secure/delegated/assetSelection.faces?filter=fGroup:").append(
                    encodedCommunityName).toString());
            selectionDialog.setHintWidth("640px");
            selectionDialog.setHintHeight("480px");
            assets.getSelectionDialog().add(selectionDialog);
            Dialog creationDialog = new Dialog();
            creationDialog.setTitle("New Asset");
            creationDialog.setLabel("Asset");
            creationDialog.setUrl("secure/delegated/assetCreation.faces");
            creationDialog.setHintWidth("800px");
            creationDialog.setHintHeight("600px");
            assets.getCreationDialog().add(creationDialog);

            if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
                JAXBElement<ServiceDescriptor> element = new ObjectFactory().createServiceDescriptor(sd);
                response.setValue(element);
            } else {
                response.setValue(sd);
            }
            return response;
        } catch (RAMRestException e) {
            throw e;
        } catch (Exception e) {
            throw new RAMRestException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * The lookup is made as the calling user; Integer.parseInt throws NumberFormatException when
     * fId is null or not numeric, for example when "communities" is missing from the path.
     */
    protected void fetchCommunity(Response response) throws IRepositoryAccess.ResourceGroupNotFoundException {
        CommunityAssetManager cam = CommunityAssetManager.getInstance();
        IUser user = RestUtils.getIUser(getContext().getUser());
        ResourceGroup community = cam.getCommunity(user, Integer.parseInt(fId));
        fCommunity = RestUtils.getCommunity(community, getContext().getBaseURI().toString());
    }

    /**
     * Parse the request for the community ID.
     * 
     * @throws RAMRestException
     */
    protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException, RAMRestException {
        // Each token passes through parseLeafURLPart, and the first loop consumes tokens up to and
        // including the first one matching "communities", ignoring case.
        URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");

        // Skip over stuff we dont want.
        while (fTokenizer.hasMoreTokens()) {
            String token = parseLeafURLPart(response, fTokenizer.nextToken());
            if ("communities".equalsIgnoreCase(token)) {
                break;
            }
        }

        // The last remaining token is the community ID.
        while ((fTokenizer.hasMoreTokens())) {
            String token = fTokenizer.nextToken();
            fId = parseLeafURLPart(response, token);
        }
    }

}
