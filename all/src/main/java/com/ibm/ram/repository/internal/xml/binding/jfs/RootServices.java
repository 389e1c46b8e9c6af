/*
 * Declares an XmlBinding for a root-services RDF/XML document, with each getter mapped by an
 * XPathLocation to one value under the root rdf:Description. The Namespaces annotation binds each
 * prefix used in those paths, so a new path prefix needs an entry there. Most getters read the
 * rdf:resource attribute of a child element and so yield a URL. The title, description, OAuth
 * realm name and OAuth domain are read from element text, and getAboutUrl reads the root's
 * rdf:about. All getters take no arguments and return String, so JSONFactory writes each non-null
 * one as a string property; for example, getFriendsUrl becomes "friendsUrl".
 */
package com.ibm.ram.repository.internal.xml.binding.jfs;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * 
 * RootServices - XML binding for root services.
 */
@Namespaces({
        // The prefixes here are the ones the paths below use; under XPath namespace rules an
        // element matches by the URI it carries, whatever prefix the fetched document gives it.
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "jd", uri = "http://jazz.net/xmlns/prod/jazz/discovery/1.0/"),
        @Namespace(prefix = "jfs", uri = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/"),
        @Namespace(prefix = "oslc_am", uri = "http://open-services.net/ns/am#"),                        
        @Namespace(prefix = "oslc_asset", uri = "http://open-services.net/xmlns/asset/1.0/"),
        @Namespace(prefix = "oslc_cm", uri = "http://open-services.net/xmlns/cm/1.0/"),
        @Namespace(prefix = "oslc_qm", uri = "http://open-services.net/xmlns/qm/1.0/"),
        @Namespace(prefix = "oslc_rm", uri = "http://open-services.net/xmlns/rm/1.0/") })
public interface RootServices extends XmlBinding {

    // Reads an attribute of the root element itself rather than of a child.
    @XPathLocation(path = "/rdf:Description/@rdf:about")
    public String getAboutUrl();

    // Reads element text, not a resource attribute.
    @XPathLocation(path = "/rdf:Description/dc:title")
    public String getTitle();

    @XPathLocation(path = "/rdf:Description/dc:description")
    public String getDescription();

    @XPathLocation(path = "/rdf:Description/jd:friends/@rdf:resource")
    public String getFriendsUrl();

    @XPathLocation(path = "/rdf:Description/oslc_am:amServiceProviders/@rdf:resource")
    public String getAmServiceProvidersUrl();

    // The getter name differs from the element it reads, oslc_asset:catalog; in JSON the value
    // appears as "assetServiceProvidersUrl".
    @XPathLocation(path = "/rdf:Description/oslc_asset:catalog/@rdf:resource")
    public String getAssetServiceProvidersUrl();
    
    @XPathLocation(path = "/rdf:Description/oslc_cm:cmServiceProviders/@rdf:resource")
    public String getCmServiceProvidersUrl();
    
    @XPathLocation(path = "/rdf:Description/oslc_qm:qmServiceProviders/@rdf:resource")
    public String getQmServiceProvidersUrl();

    @XPathLocation(path = "/rdf:Description/oslc_rm:rmServiceProviders/@rdf:resource")
    public String getRmServiceProvidersUrl();

    @XPathLocation(path = "/rdf:Description/jd:viewletServiceRoot/@rdf:resource")
    public String getViewletServiceRootUrl();

    @XPathLocation(path = "/rdf:Description/jd:viewletWebUIRoot/@rdf:resource")
    public String getViewletWebUIRootUrl();

    @XPathLocation(path = "/rdf:Description/jd:infocenterRoot/@rdf:resource")
    public String getInfocenterRootUrl();

    @XPathLocation(path = "/rdf:Description/jfs:users/@rdf:resource")
    public String getUsersServiceUrl();

    @XPathLocation(path = "/rdf:Description/jfs:currentUser/@rdf:resource")
    public String getCurrentUserServiceUrl();

    @XPathLocation(path = "/rdf:Description/jfs:storage/@rdf:resource")
    public String getStorageServiceUrl();

    @XPathLocation(path = "/rdf:Description/jfs:history/@rdf:resource")
    public String getHistoryServiceUrl();

    @XPathLocation(path = "/rdf:Description/jfs:query/@rdf:resource")
    public String getQueryServiceUrl();

    @XPathLocation(path = "/rdf:Description/jfs:indexing/@rdf:resource")
    public String getIndexingServiceUrl();

    @XPathLocation(path = "/rdf:Description/jfs:search/@rdf:resource")
    public String getSearchServiceUrl();

    // Becomes the JSON key "OAuthRequestTokenUrl", keeping the capital O because the following 'A'
    // is also uppercase.
    @XPathLocation(path = "/rdf:Description/jfs:oauthRequestTokenUrl/@rdf:resource")
    public String getOAuthRequestTokenUrl();

    @XPathLocation(path = "/rdf:Description/jfs:oauthUserAuthorizationUrl/@rdf:resource")
    public String getOAuthUserAuthorizationUrl();

    @XPathLocation(path = "/rdf:Description/jfs:oauthAccessTokenUrl/@rdf:resource")
    public String getOAuthAccessTokenUrl();

    // Reads the oauthRequestConsumerKeyUrl element although the getter omits "Request"; the JSON
    // key is "OAuthConsumerKeyUrl".
    @XPathLocation(path = "/rdf:Description/jfs:oauthRequestConsumerKeyUrl/@rdf:resource")
    public String getOAuthConsumerKeyUrl();

    // The realm name and the domain below are taken from element text, so they are not URLs.
    @XPathLocation(path = "/rdf:Description/jfs:oauthRealmName")
    public String getOAuthRealmName();

    @XPathLocation(path = "/rdf:Description/jfs:oauthDomain")
    public String getOAuthDomain();
}
