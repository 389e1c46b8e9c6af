/*
 * Returns a fixed, repository-wide service descriptor with contributor details, a home page, the
 * default asset factory, a simple query endpoint, and selection and creation dialogs with size
 * hints. Only the base URI and the serialization format depend on the request. XML gets a JAXB
 * element, JSON gets the bean plus a responding type, and any other format gets just the bean.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.Assets;
import org.melmezo.asset.internal.Contributor;
import org.melmezo.asset.internal.Dialog;
import org.melmezo.asset.internal.Factory;
import org.melmezo.asset.internal.Home;
import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ServiceDescriptor;
import org.melmezo.asset.internal.SimpleQuery;

/**
 * This service returns a service description document that includes the following: 1. The HTML locations for the wizard for asset creation supply dialogs.
 * 
 * 2. The location for creating assets
 */
public class RestServiceDescriptorService extends AbstractRestService {
    /**
     * A constant etag that does not depend on the configuration or the request, so every response
     * from this service carries the same tag.
     */
    private static String eTag = "7.5.0.0_20100315";

    /**
     * Creates a {@link RestServiceDescriptorService} instance.
     * 
     * @param context The REST Context
     * @param request The REST Request
     */
    public RestServiceDescriptorService(RestContext context, Request request) {
        super(context, request);
    }

    /**
     * Handles an HTTP GET operation. Returns the service description document.
     */
    @Override
    public Response doGet() throws RAMRestException {

        ServiceDescriptor sd = new ServiceDescriptor();
        // The relative paths set below, such as "oslc/assets" and "home.faces", sit under this
        // base URI.
        sd.setBase(getContext().getBaseURI().toString());
        sd.setAbout("oslc/assetServices");
        sd.setTitle("Asset Management Service");
        sd.setEtag(eTag);
        sd.setDescription("IBM Rational Asset Manager OSLC Asset Management Service Description");
        Contributor contributor = new Contributor();
        contributor.setIcon("images/RationalAssetManager.ico");
        contributor.setIdentifier("com.ibm.ram.assets");
        contributor.setTitle("IBM Rational Asset Manager");
        sd.setContributor(contributor);

        Assets assets = new Assets();
        assets.setVersion("1.0");
        sd.setAssets(assets);

        Home home = new Home();
        home.setTitle("Assets Home");
        home.setAbout("home.faces");
        assets.setHome(home);

        Factory factory = new Factory();
        factory.setTitle("Default location for creation of assets");
        factory.setAbout("oslc/assets");
        // Only one factory is listed, and it is unscoped, unlike the community service, which
        // points at a per-community factory.
        assets.getFactory().add(factory);
        
        SimpleQuery query = new SimpleQuery();
        query.setTitle("Assets queries");
        query.setAbout("oslc/simpleQuery");
        assets.getSimpleQuery().add(query);

        Dialog selectionDialog = new Dialog();
        selectionDialog.setTitle("Asset Selection");
        selectionDialog.setLabel("Asset");
        // No community filter is added here, so the selection dialog is not limited to any one
        // community.
        selectionDialog.setUrl("secure/delegated/assetSelection.faces");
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

        Response response = new Response(getContext());
        // Three branches are taken: XML is wrapped through the ObjectFactory, JSON sets the bean
        // and the class, and any other format sets only the bean.
        if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
            JAXBElement<ServiceDescriptor> element = new ObjectFactory().createServiceDescriptor(sd);
            response.setValue(element);
        } else if ((response.getSerializationFormat() == RestContext.SerializationFormat.JSON)) {
            response.setValue(sd);
            // Only the JSON path also records ServiceDescriptor.class as the responding type on
            // the Response.
            response.setRespondingType(ServiceDescriptor.class);
        } else {
            response.setValue(sd);
        }
        return response;

    }

}
