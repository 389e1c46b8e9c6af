/*
 * Builds a Repository description from ConfigurationManager properties and returns it for a GET,
 * wrapped in a JAXB element when XML is requested. getRepositoryInfo is static so other services
 * can build the same data. getUpdateSitePath and getClientAPIPath each append a fixed name to the
 * configured server path. The etag joins version and build, so it changes when either one changes.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.configuration.ConfigurationManager;

import javax.xml.bind.JAXBElement;

/**
 * The repository information service implementation.
 */
public class RestRepositoryService extends AbstractRestService {

    /**
     * The services Implementation version
     */
    static public int[] version = { 15, 1, 2, 1 };
    
    /**
     * A string representation of the services Implementation version
     */
    static public String versionString = new StringBuilder(String.valueOf( version[0])).append(".").append(version[1]).append(".").append(version[2]).append(".").append(version[3]).toString();

    /**
     * Fetched once when the class loads and shared by every static helper, so all values come from
     * the same configuration instance.
     */
    private static ConfigurationManager cm = ConfigurationManager.getInstance();

    /**
     * Constructs an instance of the repository information service. See {@link AbstractRestService#AbstractRestService(RestContext request, Request request)}.
     * 
     * @param context {@link RestContext}
     * @param request {@link Request}
     */
    public RestRepositoryService(RestContext context, Request request) {
        super(context, request);
    }

    @Override
    public Response doGet() throws RAMRestException {

        Repository repository = getRepositoryInfo();
        Response response = new Response(getContext());
        // For XML the Repository is wrapped by the ObjectFactory into a JAXBElement that carries
        // the root element name; other formats receive the plain bean.
        if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
            JAXBElement<Repository> repoElement = new ObjectFactory().createRepository(repository);
            response.setValue(repoElement);
        } else {
            response.setValue(repository);
        }
        // The etag comes from getRepositoryInfo, so every GET for the same version and build
        // returns the same tag.
        response.setEtag(repository.getEtag());

        return response;
    }

    /**
     * get the repositoryInfo element
     * 
     * @return the repositoryInfo JAXB element.
     */
    public static Repository getRepositoryInfo() {
        Repository repository = new Repository();
        repository.setBuild(cm.getBuildVersion());
        repository.setClientAPIJarPath(getClientAPIPath());
        repository.setDocumentationPath(cm.getProperty("docPath"));
        repository.setEclipseUpdateSitePath(getUpdateSitePath());
        repository.setIdentifier(cm.getProperty("ram.repositoryId"));
        repository.setVersion(cm.getVersion());
        repository.setServicesVersion(versionString);
        repository.setWebServerPath(cm.getProperty("ram.serverPath"));
        repository.setWebServicesPath(cm.getProperty("com.ibm.ram.ws.path"));
        // Reads the values set just above, so setVersion and setBuild must run first; for example,
        // version "7.5" and build "b42" give "7.5 - b42", and a null value shows up as the text
        // "null".
        repository.setEtag(new StringBuilder(String.valueOf(repository.getVersion())).append(" - ").append(repository.getBuild()).toString());
        return repository;
    }

    public static String getUpdateSitePath() {
        String serverPath = cm.getProperty("ram.serverPath");
        StringBuffer buffer = new StringBuffer();
        // When ram.serverPath is unset, the result is only the relative "RCPUpdateSite/".
        if (serverPath != null) {
            buffer.append(serverPath);
            // A slash is added only when neither separator ends the path: "/ram" becomes
            // "/ram/RCPUpdateSite/", while "/ram/" or "\ram\" gets no second separator.
            if (!(serverPath.endsWith("/") || serverPath.endsWith("\\"))) {
                buffer.append("/");
            }
        }
        buffer.append("RCPUpdateSite/");
        return buffer.toString();
    }

    /**
     * get the client's API JAR path value.
     * 
     * @return the client's API JAR path value
     */
    public static String getClientAPIPath() {
        String serverPath = cm.getProperty("ram.serverPath");
        StringBuffer buffer = new StringBuffer();
        // Uses the same separator rule as getUpdateSitePath: "/ram" gives "/ram/ramclient.zip",
        // and an unset server path gives just "ramclient.zip".
        if (serverPath != null) {
            buffer.append(serverPath);
            if (!(serverPath.endsWith("/") || serverPath.endsWith("\\"))) {
                buffer.append("/");
            }
        }
        buffer.append("ramclient.zip");
        return buffer.toString();
    }
}
