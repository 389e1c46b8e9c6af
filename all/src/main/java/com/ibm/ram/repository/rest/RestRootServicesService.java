/*
 * Answers a GET with a root services description containing the base URI, the title, a catalog
 * link, the repository information from RestRepositoryService, OAuth endpoints, a tracked resource
 * set link and a widget catalog link. Each OAuth and tracked-resource URL is the request's base
 * URI with a fixed suffix appended directly, with no separator added in between. The etag is taken
 * from the repository information, so it follows the repository version and build. XML and RDF
 * requests both receive a JAXB element sent as RDF, and other formats receive the bean.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.configuration.ConfigurationManager;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ResourceRef;
import org.melmezo.asset.internal.RootServicesDescription;

/**
 * Provides a RDF document with the root services for a OSLC repository.
 */
public class RestRootServicesService extends AbstractRestService {

    /**
     * Constructs an instance of the root services service. See {@link AbstractRestService#AbstractRestService(RestContext request, Request request)}.
     * 
     * @param context {@link RestContext}
     * @param request {@link Request}
     */
    public RestRootServicesService(RestContext context, Request request) {
        super(context, request);
    }

    @Override
    public Response doGet() {
        RootServicesDescription rsd = new RootServicesDescription();
        // Computed once and reused as the document base, as the OAuth domain and as the prefix of
        // every absolute URL built below.
        String baseURI = getContext().getBaseURI().toString();
        rsd.setBase(baseURI);
        // The about and catalog values stay relative and are left to be read against the base set
        // above.
        rsd.setAbout("rootservices");
        rsd.setTitle(ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.title"));
        ResourceRef catalogRef = new ResourceRef();
        catalogRef.setResource("oslc/servicesCatalog");
        // Every ResourceRef in this method gets an empty value, so the link is carried by its
        // resource field alone.
        catalogRef.setValue("");
        rsd.setCatalog(catalogRef);

        // Built by the same static method the repository service uses, so both services report the
        // same etag for the same version and build.
        Repository repositoryInfo = RestRepositoryService.getRepositoryInfo();
        rsd.setRepository(repositoryInfo);
        rsd.setEtag(rsd.getRepository().getEtag());

        ResourceRef oauthRequestTokenUrl = new ResourceRef();
        // With a base URI of "/ram/", this yields "/ram/oauth/request_token"; the access, login
        // and consumer-key URLs below follow the same pattern.
        oauthRequestTokenUrl.setResource(new StringBuilder(String.valueOf(baseURI)).append("oauth/request_token").toString());
        oauthRequestTokenUrl.setValue("");
        rsd.setOAuthRequestTokenUrl(oauthRequestTokenUrl);

        ResourceRef oauthAccessTokenUrl = new ResourceRef();
        oauthAccessTokenUrl.setResource(new StringBuilder(String.valueOf(baseURI)).append("oauth/access_token").toString());
        oauthAccessTokenUrl.setValue("");
        rsd.setOAuthAccessTokenUrl(oauthAccessTokenUrl);

        ResourceRef oauthUserAuthorizationUrl = new ResourceRef();
        oauthUserAuthorizationUrl.setResource(new StringBuilder(String.valueOf(baseURI)).append("oauth/login").toString());
        oauthUserAuthorizationUrl.setValue("");
        rsd.setOAuthUserAuthorizationUrl(oauthUserAuthorizationUrl);

        rsd.setOAuthRealmName("Rational Asset Manager");
        rsd.setOAuthDomain(baseURI);

        ResourceRef oauthRequestConsumerKeyUrl = new ResourceRef();
        oauthRequestConsumerKeyUrl.setResource(new StringBuilder(String.valueOf(baseURI)).append("oauth/request_consumer_key").toString());
        oauthRequestConsumerKeyUrl.setValue("");
        rsd.setOAuthRequestConsumerKeyUrl(oauthRequestConsumerKeyUrl);

        // The standard tracked resource set link is built first and then nested inside the
        // RAM-specific wrapper, which is what the description actually holds.
        RootServicesDescription.TrackedResourceSet trs = new RootServicesDescription.TrackedResourceSet();
        ResourceRef trackedResourceSetRef = new ResourceRef();
        trackedResourceSetRef.setResource(new StringBuilder(String.valueOf(baseURI)).append("trs").toString());
        trackedResourceSetRef.setValue("");
        trs.setTrackedResourceSet(trackedResourceSetRef);

        // --- Add the RAM defined information
        RootServicesDescription.RAMTrackedResourceSet rtrs = new RootServicesDescription.RAMTrackedResourceSet();
        rtrs.setTrackedResourceSet(trs);
        rsd.setTrackedResourceSet(rtrs);

        ResourceRef widgetCatalog = new ResourceRef();
        StringBuilder widgetUrlBuilder = new StringBuilder();
        // Unlike the helpers in RestRepositoryService, no separator check is done here, so the
        // configured ram.serverPath must itself end with a slash for "widgetcatalog" to form a
        // separate segment.
        widgetUrlBuilder.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
        widgetUrlBuilder.append("widgetcatalog");
        widgetCatalog.setResource(widgetUrlBuilder.toString());
        widgetCatalog.setValue("");
        rsd.setWidgetCatalog(widgetCatalog);

        Response response = new Response(getContext());
        // XML and RDF both take the JAXB branch, and the format is then forced to RDF, so an XML
        // request receives RDF; JSON and the other formats get the bean itself.
        if (response.getSerializationFormat() != RestContext.SerializationFormat.XML
                && response.getSerializationFormat() != RestContext.SerializationFormat.RDF) {
            response.setValue(rsd);
        } else {
            JAXBElement<RootServicesDescription> rsdElement = new ObjectFactory().createRootServicesDescription(rsd);
            response.setValue(rsdElement);
            response.setSerializationFormat(RestContext.SerializationFormat.RDF);
        }

        // The etag set on the description at the repository step is copied onto the HTTP response.
        response.setEtag(rsd.getEtag());
        return response;

    }

}
