/*
 * Serves REST calls as a servlet: each HTTP verb handler resolves a RestService for the request,
 * calls the same verb on it, and renders the returned Response onto the servlet response.
 * getService builds a RestContext (base URI, locale, session user) and an InputStreamRequest
 * carrying the body, copied parameters, headers and conditional headers, and hands them to a
 * RepositoryRestDispatcher. It then picks the serialization format from the URL suffix, the Accept
 * header or the Content-Type header. renderResponse sets status, headers and content type through
 * updateResponseHeaders before writing the body in the chosen encoding, or forwards the request
 * for redirects. Entitlement failures send anonymous users to login, other known exceptions map to
 * fixed status codes, and anything else goes to handleInternalServerError.
 */
package com.ibm.ram.repository.web;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFWriter;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.AcceptHeader;
import com.ibm.ram.internal.common.util.DownloadArtifactUtil;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.RestUrls;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.NotModifiedException;
import com.ibm.ram.internal.rest.PreconditionFailedException;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceCollisionException;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.internal.rest.RestDispatcher;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.rest.RepositoryRestDispatcher;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.security.RAMServletFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.v2.OSLCEncoder;

/**
 * The only fields are static constants, so all request data lives in locals and method arguments
 * and none of it is shared between requests through this object.
 */
public class RestServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(RestServlet.class);

    /**
     * URI suffixes checked by initContext against the lowercased request URI; a suffix there
     * overrides any Accept or Content-Type negotiation.
     */
    public static final String xmlURISuffix = ".xml";
    public static final String htmlURISuffix = ".htm";
    public static final String jSonURISuffix = ".json";
    /**
     * Content-Type values written by updateResponseHeaders and renderResponse; TYPE_WML holds the
     * same string as TYPE_XHTML, so WML output is labelled with the XHTML media type.
     */
    public static final String TYPE_XML = "text/xml;charset=UTF-8";
    public static final String TYPE_XHTML = "application/xhtml+xml;charset=UTF-8";
    public static final String TYPE_ATOM = "application/atom+xml;charset=UTF-8";
    public static final String TYPE_JSON = "application/json;charset=UTF-8";
    public static final String TYPE_JSON_LD = "application/ld+json;charset=UTF-8";
    public static final String TYPE_WML = "application/xhtml+xml;charset=UTF-8";
    public static final String TYPE_ZIP = "application/zip;charset=UTF-8";
    public static final String TYPE_RAS = "application/ras;charset=UTF-8";
    public static final String TYPE_RDF = "application/rdf+xml;charset=UTF-8";
    /**
     * The two compact rendering types carry no charset parameter; doLogin uses both to decide
     * whether to add the auth-message header before redirecting.
     */
    public static final String TYPE_COMPACT_RENDERING = "application/x-jazz-compact-rendering";
    public static final String TYPE_OSLC_COMPACT_RENDERING = "application/x-oslc-compact+xml";
    public static final String TYPE_RAM_PERMISSIONS = "text/xml;charset=UTF-8";
    public static final String TYPE_TEXT = "text/plain;charset=UTF-8";

    /**
     * Mutable holder of per-response values, with defaults of no etag, lastModified 0, both flags
     * false and no base URL; its fields are public and it has no behaviour of its own.
     */
    public static class ResponseContext {
        public String etag = null;
        public long lastModified = 0L;
        public boolean jSONresponse = false;
        public boolean collection = false;
        public String requestBaseURL = null;
        public boolean cacheResponse = false;
        public IUser user;
        public Locale locale;
        public ServletContext servletContext;
    }

    /**
     * Redirects the browser to the login action, first adding the auth-message header when the
     * client's Accept header prefers a compact rendering type, because sendRedirect commits the
     * response and no header can be added after it.
     */
    private void doLogin(IUser user, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String header = request.getHeader("Accept");
        if (header != null) {
            AcceptHeader acceptHeader = new AcceptHeader(header);
            // Only the two compact rendering types are offered, so a null match means the client
            // wants neither and gets the plain redirect with no extra header.
            MediaType mediaType = acceptHeader.getBestMatch(new String[] {
                RestServlet.TYPE_COMPACT_RENDERING, RestServlet.TYPE_OSLC_COMPACT_RENDERING
            });
            if (mediaType != null) {
                response.setHeader("X-com-ibm-team-repository-web-auth-msg", "authrequired");
            }
        }

        // The redirect target is the context path followed by whatever path Login builds for this
        // user and request.
        response.sendRedirect(request.getContextPath() + Login.getLoginAction(user, request));
    }

    /**
     * Get the pre-initialized rest service for the provided http request. The resource type is derived from the passed http request.
     * 
     * @param request
     * @return the rest service
     * @throws RAMRestException
     */
    protected RestService getService(HttpServletRequest request)
            throws RAMRestException {

        // Every exception in this block, checked or unchecked, is rethrown wrapped in
        // RAMRestException, so callers see only that one type from this method.
        try {
            URL requestURL = new URL(request.getRequestURL().toString());

            String requestPath = requestURL.getPath();
            // Splits the path on "/" and stops at the first segment accepted as a REST prefix; if
            // none matches, the loop runs out and token keeps the last segment, for example "/a/b"
            // with no prefix leaves "b".
            StringTokenizer st = new StringTokenizer(requestPath, "/");
            String token = null;
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (RestUrls.isRestPrefix(token)) {
                    break;
                }
            }
            // token stays null only when the path has no non-empty segment, such as "/", and then
            // null is returned so the verb handler answers 400.
            if (token != null) {
                RestContext restContext = new RestContext();
                restContext.setIsWebWAR(Boolean.TRUE);

                // The base URI comes from RestUtils rather than from this request's URL, and it
                // must be set before the next line because the user lookup reads it back.
                restContext.setBaseURI(new URI(RestUtils.getRequestBase()));
                restContext.setLocale(SessionHandler.getSessionHandler().getLocale());
                // Reads the session's login object through getIUser and converts it to the JAXB
                // User form bound to the base URI.
                restContext.setUser(getUser(request, restContext.getBaseURI().toString()));

                // The HTTP method name is passed as a string so the request object records which
                // verb the service is being asked to perform.
                InputStreamRequest restRequest = new InputStreamRequest(restContext, request.getMethod());
                Link link = new Link();
                // getRequestURL excludes the query string, so the link's href is scheme, host,
                // port and path only.
                link.setHref(request.getRequestURL().toString());

                restRequest.setLink(link);
                // The body stream is handed over unread; the chosen service is the one that
                // consumes it.
                restRequest.setInputStream(request.getInputStream());
                // We copy these to put them in a modifiable Map.
                restRequest.setParameterMap(new HashMap<String, String>(copyParameterMap(request)));
                restRequest.setHeadersMap(new HashMap<String, String>(copyHeaderMap(request)));
                // Conditional request headers are copied last so the service can evaluate If-Match
                // and the modified-since checks itself.
                fillCachedResponse(restRequest, request);

                //DISPATCH
                final RestDispatcher dispatcher = new RepositoryRestDispatcher(restContext);
                AbstractRestService service = dispatcher.getRestService(restRequest);

                // Format selection runs after dispatch so that Accept negotiation can use the
                // dispatched service's own supported media types; the path-only request URI is
                // used, so query strings never affect suffix matching.
                initContext(request, restContext, request.getRequestURI(), service);
                if (service != null) {
                    return service;
                }
            }
            // Reached when no path segment exists or the dispatcher found no service; each verb
            // handler turns null into a 400 response.
            return null;
        } catch (Exception e) {
            throw new RAMRestException(e);
        }
    }

    /**
     * Copy the parameter map received from the HTTP servlet into a map of single values.
     * 
     * @param request
     * @return a map with the same keys as the request parameter map.
     */
    private Map<String, String> copyParameterMap(final HttpServletRequest request) {
        // The servlet API gives each parameter as a String array; the shared AbstractRestService
        // helper reduces it to a map with one String per key.
        final Map<String, String[]> pmap = request.getParameterMap();
        return AbstractRestService.copyParameterMap(pmap);
    }

    /**
     * Collects every header name with all its values as an Enumeration and lets the shared
     * AbstractRestService helper flatten them, so repeated headers are merged there rather than
     * here.
     */
    private Map<String, String> copyHeaderMap(final HttpServletRequest request) {
        final Enumeration names = request.getHeaderNames();
        final Map<String, Enumeration<String>> map = new HashMap<String, Enumeration<String>>();

        while (names.hasMoreElements()) {
            Object nameObj = names.nextElement();
            // Null header names are skipped so the map never holds a null key.
            if (nameObj != null) {
                String name = nameObj.toString();
                // The servlet API returns a raw Enumeration, so the cast to Enumeration<String> is
                // unchecked and suppressed for this one declaration.
                @SuppressWarnings("unchecked")
                Enumeration<String> values = request.getHeaders(name);
                map.put(name, values);
            }
        }
        return AbstractRestService.copyHeaderMap(map);
    }

    /**
     * Chooses the serialization format with this precedence: a known URI suffix, then a non-empty
     * Accept header, then Content-Type, then XML. Suffix tests are case-insensitive, so
     * "/assets/1.JSON" selects JSON; a URI ending in ".html" matches none of the suffixes and
     * falls through to header negotiation.
     */
    private void initContext(HttpServletRequest request, final RestContext restContext, String requestURL, AbstractRestService service) {
        if (requestURL.toLowerCase().endsWith(jSonURISuffix)) {
            restContext.setSerializationFormat(SerializationFormat.JSON);
            // Strips the suffix from the local copy of the URI only; the caller's string and the
            // context's link are not changed.
            requestURL = requestURL.substring(0, requestURL.length() - jSonURISuffix.length());
        } else if (requestURL.toLowerCase().endsWith(xmlURISuffix)) {
            restContext.setSerializationFormat(SerializationFormat.XML);
            requestURL = requestURL.substring(0, requestURL.length() - xmlURISuffix.length());
        } else if (requestURL.toLowerCase().endsWith(htmlURISuffix)) {
            restContext.setSerializationFormat(SerializationFormat.HTML);
            requestURL = requestURL.substring(0, requestURL.length() - htmlURISuffix.length());
        } else if (requestURL.toLowerCase().endsWith(".zip")) {
            restContext.setSerializationFormat(SerializationFormat.ZIP);
        } else if (requestURL.toLowerCase().endsWith(".ras")) {
            restContext.setSerializationFormat(SerializationFormat.RAS);
        } else if (requestURL.toLowerCase().endsWith(".jcr")) {
            restContext.setSerializationFormat(SerializationFormat.COMPACT_RENDERING);
        } else if (requestURL.toLowerCase().endsWith(".perm")) {
            restContext.setSerializationFormat(SerializationFormat.PERMISSIONS);
        } else if (requestURL.toLowerCase().endsWith(".wml")) {
            restContext.setSerializationFormat(SerializationFormat.WML);

        } else {
            // A non-empty Accept header wins outright; Content-Type is consulted only when Accept
            // is absent or empty.
            String accept = request.getHeader("Accept");
            String content = request.getHeader("Content-Type");
            if (accept != null && accept.length() > 0) {
                // Get highest quality media type from accept list
                AcceptHeader acceptHeader = new AcceptHeader(accept);
                MediaType type = null;

                // With a service, only the media types it declares can be chosen; without one, as
                // when building an error response, the shared default list is used.
                if (service != null) {
                    type = acceptHeader.getBestMatch(service.getSupportedMediaTypes());
                } else {
                    type = acceptHeader.getBestMatch(AbstractRestService.SUPPORTED_MEDIA_TYPES);
                }

                if (type != null) {
                    // Order of tests matters because they are substring checks: "rdf+xml" must
                    // precede "xml", and "html" precedes "xml" so "application/xhtml+xml" becomes
                    // HTML while "application/atom+xml" becomes XML.
                    if (type.getSubtype().indexOf("json") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.JSON);
                    } else if (type.getSubtype().indexOf("rdf+xml") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.RDF);
                    } else if (type.getSubtype().indexOf("html") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.HTML);
                    } else if (type.getSubtype().indexOf("xml") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.XML);
                    } else if (type.getSubtype().indexOf("zip") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.ZIP);
                    } else if (type.getSubtype().indexOf("ras") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.RAS);
                    } else if (type.getSubtype().indexOf("x-jazz-compact-rendering") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.COMPACT_RENDERING);
                    } else if (type.getSubtype().indexOf("x-ram-permisssions") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.PERMISSIONS);
                    } else if (type.getType().indexOf("text") > -1 && type.getSubtype().indexOf("plain") > -1) {
                        restContext.setSerializationFormat(SerializationFormat.TEXT);
                    } else {
                        restContext.setSerializationFormat(SerializationFormat.XML);
                    }
                } else {
                    // An Accept header with no acceptable match still yields XML rather than an
                    // error.
                    restContext.setSerializationFormat(SerializationFormat.XML);
                }
            } else if (content != null) {
                // Get media type from content type
                if (content.toLowerCase().indexOf("json") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.JSON);
                } else if (content.toLowerCase().indexOf("rdf+xml") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.RDF);
                } else if (content.toLowerCase().indexOf("html") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.HTML);
                } else if (content.toLowerCase().indexOf("xml") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.XML);
                } else if (content.toLowerCase().indexOf("zip") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.ZIP);
                } else if (content.toLowerCase().indexOf("ras") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.RAS);
                } else if (content.toLowerCase().indexOf("x-jazz-compact-rendering") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.COMPACT_RENDERING);
                } else if (content.toLowerCase().indexOf("x-ram-permisssions") >= 0) {
                    restContext.setSerializationFormat(SerializationFormat.PERMISSIONS);
                }
            } else {
                // No suffix and neither header present defaults to XML.
                restContext.setSerializationFormat(SerializationFormat.XML);
            }
        }
    }

    /**
     * Update the headers of the passed HttpServletResponse with the headers set in the passed Response object.
     * 
     * @param response
     * @param httpResponse
     * @param req
     */
    private void updateResponseHeaders(final Response response, final HttpServletResponse httpResponse, final HttpServletRequest req) {
        // Copies the Response's custom headers first, skipping null values and converting each
        // value with String.valueOf; setHeader replaces a header already present so the service's
        // value wins over one set earlier.
        if (response.isCustomHeaderSet()) {
            for (Object headerName : response.getHeaders().keySet()) {
                if (response.getHeaders().get(headerName) != null) {
                    if (httpResponse.containsHeader((String) headerName)) {
                        httpResponse.setHeader((String) headerName, String.valueOf(response.getHeaders().get(headerName)));
                    } else {
                        httpResponse.addHeader((String) headerName, String.valueOf(response.getHeaders().get(headerName)));
                    }
                }
            }
        }
        // The ETag is only added when the service supplied one, so conditional GETs have nothing
        // to compare against otherwise.
        if (response.getEtag() != null) {
            httpResponse.addHeader("Etag", response.getEtag());
        }
        // Zero means no modification time is known; a positive value is epoch milliseconds, which
        // addDateHeader formats as an HTTP date.
        if (response.getLastModified() > 0) {
            httpResponse.addDateHeader("Last-Modified", response.getLastModified());
        }
        // Maps the format to a Content-Type; formats with no branch here, such as XML, HTML, ZIP,
        // RAS and TEXT, get TYPE_XML from the final else, and renderResponse later resets the type
        // for ZIP, RAS and some RDF and TEXT bodies.
        if (response.getSerializationFormat() == SerializationFormat.JSON) {
            httpResponse.setContentType(TYPE_JSON);
        } else if (response.getSerializationFormat() == SerializationFormat.JSON_LD) {
            httpResponse.setContentType(TYPE_JSON_LD);
        } else if (response.getSerializationFormat() == SerializationFormat.RDF) {
            httpResponse.setContentType(TYPE_RDF);
        } else if (response.getSerializationFormat() == SerializationFormat.ATOM) {
            httpResponse.setContentType(TYPE_ATOM);
        } else if (response.getSerializationFormat() == SerializationFormat.WML) {
            httpResponse.setContentType(TYPE_WML);
        } else if (response.getSerializationFormat() == SerializationFormat.XHTML) {
            httpResponse.setContentType(TYPE_XML);
        } else if (response.getSerializationFormat() == SerializationFormat.COMPACT_RENDERING) {
            httpResponse.setContentType(TYPE_COMPACT_RENDERING);
        } else if (response.getSerializationFormat() == SerializationFormat.PERMISSIONS) {
            httpResponse.setContentType(TYPE_RAM_PERMISSIONS);
        } else if (response.getSerializationFormat() == SerializationFormat.FILE || response.getSerializationFormat() == SerializationFormat.InputStreamInformation) {
            ServletContext sc = getServletContext();
            InputStreamInformation file = (InputStreamInformation) response.getValue();
            String mimeType = file.getContentType();
            if (mimeType == null) {
                mimeType = sc.getMimeType(file.getFilename());
            }
            // fall back to the mime type of the last segment of the request URL
            if (mimeType == null) {
                String fileName = req.getRequestURL().toString();
                // The substring keeps the leading slash, so ".../content/report.pdf" yields
                // "/report.pdf"; only the extension matters to the container's MIME lookup.
                fileName = fileName.substring(fileName.lastIndexOf("/"));
                mimeType = getServletContext().getMimeType(fileName);
            }
            // When all three lookups fail no content type is set here, leaving the container's
            // default.
            if (mimeType != null) {
                httpResponse.setContentType(mimeType);
            }
            //apply content disposition headers
            httpResponse.setHeader("Content-Disposition", DownloadArtifactUtil.getContentDisposition(file.getFilename(), "", req.getHeader("User-Agent"), file, 0, false));

            // Whether Content-Length is sent depends on the file size and a boolean configuration
            // property, both judged by DownloadArtifactUtil; without the header the length is left
            // to the container.
            if (DownloadArtifactUtil.includeContentLengthHeader(null, file.getSize(), ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.download.content.length.two.gb"))) {
                //content length header
                httpResponse.setHeader("Content-Length", Long.toString(file.getSize()));
            }
        } else if (response.getSerializationFormat() == SerializationFormat.RDF) {
            httpResponse.setContentType(TYPE_RDF);
        } else {
            httpResponse.setContentType(TYPE_XML);
        }
        // Set for every non-redirect response because the chosen format and language depend on
        // these request headers, so caches must key on them.
        httpResponse.setHeader("Vary", "Accept, Accept-Language, Accept-Charset, OSLC-CORE-VERSION");
    }

    /**
     * Writes a Response to the servlet response: redirects forward inside the server, every other
     * format sets status and headers before any body byte is written, then encodes the value by
     * its serialization format. A null value produces a response with status and headers but no
     * body.
     */
    private void renderResponse(final Response response, final HttpServletResponse httpResponse, final HttpServletRequest httpRequest) throws JAXBException, IOException {

        // Unless the Response declares it supplies its own caching headers, both the HTTP/1.0 and
        // HTTP/1.1 no-cache headers are sent.
        if (!response.isResponseSupplyingCacheHeaders()) {
            httpResponse.setHeader("Pragma", "no-cache");
            httpResponse.setHeader("Cache-Control", "no-cache");
        }
        // For REDIRECT the value is a server-side path; the redirect attributes are copied onto
        // the request so the forwarded target can read them.
        if (response.getSerializationFormat() == SerializationFormat.REDIRECT) {
            String URL = String.valueOf(response.getValue());
            try {
                Map<String, Object> attributes = response.getRedirectAttributes();
                for (Entry<String, Object> entry : attributes.entrySet()) {
                    httpRequest.setAttribute(entry.getKey(), entry.getValue());
                }
                httpResponse.setHeader("Vary", "Accept, Accept-Language, Accept-Charset, OSLC-CORE-VERSION");
                // The return skips the status and header code below because the forward target
                // writes the whole response itself.
                httpRequest.getRequestDispatcher(URL).forward(httpRequest, httpResponse);
                return;
            } catch (ServletException e) {
                // If the forward failed after output was committed nothing can be changed, so the
                // error is rethrown; otherwise the client is sent an HTTP redirect to the same
                // path under the context path.
                if (httpResponse.isCommitted()) {
                    throw new RAMRuntimeException(e.getLocalizedMessage(), e);
                } else {
                    httpResponse.sendRedirect(getServletContext().getContextPath() + URL);
                }
            }
        } else {

            // Status and headers go first because writing the body commits the response, after
            // which header changes are ignored.
            httpResponse.setStatus(response.getStatus());
            updateResponseHeaders(response, httpResponse, httpRequest);

            if (response.getValue() != null) {
                if (response.getSerializationFormat() == SerializationFormat.JSON) {
                    OutputStreamWriter out = null;

                    try {
                        // UTF-8 is fixed here to match the charset declared by TYPE_JSON.
                        out = new OutputStreamWriter(httpResponse.getOutputStream(), "UTF-8");
                        String prefixes = httpRequest.getParameter("prefixes");
                        // The plain Gson is used unless the URI contains "/oslc/" or the prefixes
                        // parameter is exactly "true"; then the Gson with the namespace prefix
                        // mapper for the context's OSLC version is used. A responding type, when
                        // set, supplies generic type information that the value's runtime class
                        // cannot.
                        if (response.getRespondingType() != null) {
                            if (!httpRequest.getRequestURI().contains("/oslc/") && !"true".equals(prefixes)) {
                                //Create GSON instance for non-OSLC JSON responses. This GSON doesn't use custom OSLC namespace prefix mapper
                                JsonUtil.getGson().toJson(response.getValue(), response.getRespondingType(), out);
                            } else {
                                //Create GSON instance for OSLC JSON responses. This GSON uses custom OSLC namespace prefix mapper
                                JsonUtil.getGsonWithDefaultNamespacePrefixMapper(response.getContext().getOslcVersion()).toJson(response.getValue(), response.getRespondingType(), out);
                            }
                        } else {
                            if (!httpRequest.getRequestURI().contains("/oslc/") && !"true".equals(prefixes)) {
                                //Create GSON instance for non-OSLC JSON responses. This GSON doesn't use custom OSLC namespace prefix mapper
                                JsonUtil.getGson().toJson(response.getValue(), out);
                            } else {
                                //Create GSON instance for OSLC JSON responses. This GSON uses custom OSLC namespace prefix mapper
                                JsonUtil.getGsonWithDefaultNamespacePrefixMapper(response.getContext().getOslcVersion()).toJson(response.getValue(), out);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        logger.error(e);
                    } catch (IOException e) {
                        // Write failures are logged at info level only and not rethrown, so the
                        // status already sent stands.
                        if (logger.isInfoEnabled()) {
                            logger.info("Error writing JSON output to client", e);
                        }
                    } finally {
                        // Closing the writer also closes the servlet output stream, and the
                        // finally does this whether or not serialization succeeded.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                if (logger.isInfoEnabled()) {
                                    logger.info("Error closing conncetion while writing JSON output to client", e);
                                }
                            }
                        }
                    }
                } else if (response.getSerializationFormat() == SerializationFormat.JSON_LD) {

                    // The value must already be a serialized String; the Content-Type is replaced
                    // with TYPE_JSON_LD only when the Response names exactly
                    // "application/ld+json".
                    if (response.getContentType().equals("application/ld+json")) {
                        httpResponse.setHeader("Content-Type", TYPE_JSON_LD);
                    }
                    httpResponse.getOutputStream().print((String) response.getValue());
                } else if (response.getSerializationFormat() == SerializationFormat.ATOM) {
                    // Atom values are marshalled by JAXB with the Atom namespace as the
                    // marshaller's default.
                    Marshaller m = JAXButil.getXMLMarshaller("http://www.w3.org/2005/Atom");
                    m.marshal(response.getValue(), httpResponse.getOutputStream());
                } else if (response.getSerializationFormat() == SerializationFormat.FILE || response.getSerializationFormat() == SerializationFormat.InputStreamInformation) {

                    // if this is an input stream that is content (artifact, deployment resource etc) then
                    // let's set the request to be LONG RUNNING operation
                    HttpSession session = httpRequest.getSession();
                    RAMServletFilter.startLongRunningOperation(session);

                    InputStreamInformation isInfo = null;

                    try {
                        isInfo = (InputStreamInformation) response.getValue();
                        // The previous priority is saved so the inner finally can restore it; the
                        // worker thread then returns to the container with the priority it had
                        // before the download.
                        int previousThreadPriority = Thread.currentThread().getPriority();
                        try {
                            // stream the download with the lowest thread priority
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                            //See if there is an input stream, if not just send empty content back to caller...
                            if (isInfo.getIs() != null) {
                                UtilitiesCommon.copyStreams(isInfo.getIs(), httpResponse.getOutputStream(), null, true, true);
                            }
                            // Clearing isInfo after a completed copy makes the outer finally skip
                            // closeIs; if the copy throws, isInfo is still set and its stream is
                            // closed there.
                            isInfo = null;
                            return;
                        } finally {
                            Thread.currentThread().setPriority(previousThreadPriority);
                        }

                    } finally {
                        try {
                            RAMServletFilter.endLongRunningOperation(session);
                        } catch (Exception e) {
                            logger.error("error", e);
                        }

                        if (isInfo != null)
                            isInfo.closeIs();
                    }

                } else if (response.getSerializationFormat() == SerializationFormat.ZIP || response.getSerializationFormat() == SerializationFormat.RAS) {
                    // if this is an input stream that is content (an artifact) then
                    // let's set the request to be LONG RUNNING operation
                    HttpSession session = httpRequest.getSession();
                    RAMServletFilter.startLongRunningOperation(session);

                    InputStreamInformation isInfo = null;

                    try {
                        boolean rasFile = response.getSerializationFormat() == SerializationFormat.RAS;
                        // These content types, without a charset, replace TYPE_XML set earlier by
                        // updateResponseHeaders for ZIP and RAS; the encoding is then set on its
                        // own.
                        if (rasFile) {
                            httpResponse.setContentType("application/ras");
                        } else {
                            httpResponse.setContentType("application/zip");
                        }
                        httpResponse.setCharacterEncoding("UTF-8");

                        isInfo = (InputStreamInformation) response.getValue();

                        //apply content disposition headers
                        String ua = httpRequest.getHeader("User-Agent");
                        // The disposition forces the ".ras" or ".zip" extension so the saved file
                        // name matches the archive type.
                        String cd = DownloadArtifactUtil.getContentDisposition(isInfo.getFilename(), rasFile ? ".ras" : ".zip", ua, isInfo, 0, true);
                        httpResponse.setHeader("Content-Disposition", cd);

                        // This overload judges the Content-Length header from the stream
                        // information itself plus the same configuration property used for single
                        // files.
                        if (DownloadArtifactUtil.includeContentLengthHeader(isInfo, ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.download.content.length.two.gb"))) {
                            //content length header
                            httpResponse.setHeader("Content-Length", Long.toString(isInfo.getSize()));
                        }

                        UtilitiesCommon.copyStreams(isInfo.getIs(), httpResponse.getOutputStream(), null, true, true);
                        isInfo = null;

                        return;
                    } finally {
                        try {
                            RAMServletFilter.endLongRunningOperation(session);
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                        if (isInfo != null) {
                            isInfo.closeIs();
                        }
                    }
                } else if (response.getSerializationFormat() == SerializationFormat.WML) {
                    // Marshals the value to an in-memory XML byte array first and then runs it
                    // through the XSLT stylesheet resolved against the context's base URI, writing
                    // the result straight to the response.
                    try {
                        Marshaller m = JAXButil.getXMLMarshaller();
                        TransformerFactory tFactory = TransformerFactory.newInstance();
                        String xslPath = response.getContext().getBaseURI().resolve(response.getXslStyleSheet()).toString();
                        Transformer transformer = tFactory.newTransformer(new StreamSource(xslPath));
                        transformer.setOutputProperty(OutputKeys.METHOD, "xhtml");
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                        // The public identifier embeds a closing quote, a space and an opening
                        // quote before the DTD location, so the emitted DOCTYPE carries both a
                        // public and a system identifier.
                        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd");
                        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        m.marshal(response.getValue(), baos);
                        byte[] bytes = baos.toByteArray();

                        transformer.transform(new StreamSource(new ByteArrayInputStream(bytes)), new StreamResult(httpResponse.getOutputStream()));

                    } catch (Exception e) {
                        throw new RAMRuntimeException("Failed to transform WML content", e);
                    }
                } else if (response.getSerializationFormat() == SerializationFormat.XHTML) {
                    // Same marshal-then-transform sequence as WML, but the stylesheet alone
                    // decides the output method, indentation and doctype.
                    try {
                        Marshaller m = JAXButil.getXMLMarshaller();
                        TransformerFactory tFactory = TransformerFactory.newInstance();
                        String xslPath = response.getContext().getBaseURI().resolve(response.getXslStyleSheet()).toString();
                        Transformer transformer = tFactory.newTransformer(new StreamSource(xslPath));

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        m.marshal(response.getValue(), baos);
                        byte[] bytes = baos.toByteArray();

                        transformer.transform(new StreamSource(new ByteArrayInputStream(bytes)), new StreamResult(httpResponse.getOutputStream()));

                    } catch (Exception e) {
                        throw new RAMRuntimeException("Failed to transform XHTML content", e);
                    }
                } else if (( response.getSerializationFormat() == SerializationFormat.RDF ||  response.getSerializationFormat() == SerializationFormat.COMPACT_RENDERING )&& 
                                                    response.getValue() instanceof OSLCEncoder) {
                    OSLCEncoder encoder = (OSLCEncoder) response.getValue();
                    Model model = encoder.getModel();

                    RDFWriter writer;
                    // The abbreviated writer can group resources of the listed pretty types as
                    // typed nodes; the property is set only when the encoder lists at least one.
                    if (encoder.isRenderAbbreviatedOutput()) {
                        writer = model.getWriter("RDF/XML-ABBREV");
                        List<Resource> prettyTypes = encoder.getPrettyTypes();
                        if(!prettyTypes.isEmpty() ){
                        	writer.setProperty("prettyTypes", prettyTypes.toArray(new Resource[prettyTypes.size()]));
                        }
                        // Compact rendering overrides both headers with the OSLC compact type;
                        // plain RDF overrides the TYPE_RDF set earlier with "application/rdf+xml"
                        // when the Accept header mentions turtle and with TYPE_XML otherwise.
                        if (response.getSerializationFormat() == SerializationFormat.COMPACT_RENDERING) {
                            httpResponse.setHeader("Media-type", TYPE_OSLC_COMPACT_RENDERING);
                            httpResponse.setHeader("Content-Type", TYPE_OSLC_COMPACT_RENDERING);
                        } 
                        else {
                            // Header names are case-insensitive in the servlet API, so "accept"
                            // reads the same header as "Accept".
                            String header = httpRequest.getHeader("accept");
                            if(header != null && header.lastIndexOf("text/turtle") != -1){
                                httpResponse.setHeader("Content-Type", "application/rdf+xml");
                            }
                            else{
                                httpResponse.setHeader("Content-Type", TYPE_XML );
                            }
                        }
                    } else {
                    	// The unabbreviated writer leaves the content type that
                    	// updateResponseHeaders already set.
                    	writer = model.getWriter("RDF/XML");
                    }

                    writer.write(model, httpResponse.getOutputStream(), "http://someserver/ram");

                } else  if (response.getSerializationFormat() == SerializationFormat.TEXT) {
                    // The value must be a String; its Content-Type is replaced only when the
                    // Response names exactly TYPE_TEXT.
                    if (response.getContentType().equals(TYPE_TEXT)) {
                        httpResponse.setHeader("Content-Type", TYPE_TEXT);
                    }
                    httpResponse.getOutputStream().print((String) response.getValue());
                } else {
                    // Every format not handled above, for example XML, HTML and PERMISSIONS, is
                    // JAXB-marshalled with the repository's internal namespace as the default.
                    Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
                    m.marshal(response.getValue(), httpResponse.getOutputStream());
                }
            }
        }
    }

    /**
     * Resolves the service, runs its GET and renders the result; timing is taken only when debug
     * logging is on, so start stays -1 otherwise and the finally logs nothing.
     */
    protected void doGet(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws IOException {
        long start = -1;
        Response response = null;
        if (logger.isDebugEnabled()) {
            logger.debug("start GET " + httpRequest.getRequestURL());
            start = System.currentTimeMillis();
        }
        try {
            final RestService service = getService(httpRequest);
            if (service != null) {
                response = service.doGet();
                // A null Response means the service wrote nothing to render, and the container
                // completes the response as it stands.
                if (response != null) {
                    renderResponse(response, httpResponse, httpRequest);
                }
            } else {
                logger.error("Failed to find Rest Serice for URL " + httpRequest.getRequestURI());
                // No service for the URL gives 400 with the path info as the message.
                httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, httpRequest.getPathInfo());
            }
        } catch (RAMEntitlementException e1) {
            // Anonymous users are sent to login so they can retry after signing in; signed-in
            // users lacking rights get 403 with the entitlement message.
            IUser user = getIUser(httpRequest);
            if (user.isAnonymous()) {
                doLogin(user, httpRequest, httpResponse);
            } else {
                httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN, e1.getMessage());
            }
        } catch (NotModifiedException e2) {
            // 304 is sent without a message since a Not Modified response carries no body.
            httpResponse.sendError(HttpServletResponse.SC_NOT_MODIFIED);
        } catch (ResourceNotFoundException e3) {
            // GET is the only verb handler that includes the exception message in its 404.
            httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND, e3.getMessage());
        } catch (PreconditionFailedException e4) {
            httpResponse.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, e4.getMessage());
        } catch (Throwable t) {
            // response is still null unless the service returned one and rendering it then threw.
            handleInternalServerError(httpRequest, httpResponse, response, t);
        } finally {
            if (logger.isDebugEnabled()) {
                long end = System.currentTimeMillis();
                logger.debug("GET took " + (end - start) + "ms for URI " + httpRequest.getRequestURL());
            }
        }
    }

    /**
     * Logs the failure with remote user and URI and picks 500 unless the throwable is a
     * RAMRestException carrying its own status code. Only when no Response exists yet does it
     * build one holding the error document; an existing Response is rendered again as it is.
     */
    private void handleInternalServerError(HttpServletRequest httpRequest, HttpServletResponse httpResponse, Response response, Throwable t) throws IOException {
        try {
            logger.error("REST error. User=" + httpRequest.getRemoteUser() + " URI=" + httpRequest.getRequestURI(), t);
            int status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            if (t instanceof RAMRestException) {
                RAMRestException ex = (RAMRestException) t;
                status = ex.getStatusCode();
            }
            com.ibm.ram.internal.jaxb.Error error = JAXButil.fillError(status, t);
            if (response == null) {
                RestContext context = new RestContext();
                context.setIsWebWAR(Boolean.TRUE);
                // The format is negotiated again from suffix and headers using the default media
                // types, since no service is known here.
                initContext(httpRequest, context, httpRequest.getRequestURI(), null);
                response = new Response(context);
                response.setStatus(status);
                // JSON takes the plain error object; every other negotiated format is forced to
                // XML and given the JAXB element wrapper that XML marshalling needs.
                if (response.getSerializationFormat() == SerializationFormat.JSON) {
                	response.setValue(error);
                } else {
                	response.setValue(new ObjectFactory().createError(error));
                    response.setSerializationFormat(SerializationFormat.XML);
                }
            }
            renderResponse(response, httpResponse, httpRequest);
        } catch (Throwable t2) {
            // If even the error cannot be rendered, the container's plain error page is sent with
            // status 500 and the original throwable's message.
            logger.error("Error rendering error", t2);
            httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t.getLocalizedMessage());
        }
    }

    /**
     * Same flow as doGet for DELETE, except that the 404 response carries no message.
     */
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        long start = -1;
        if (logger.isDebugEnabled()) {
            logger.debug("start DELETE " + req.getRequestURL());
            start = System.currentTimeMillis();
        }
        Response response = null;
        try {
            RestService service = getService(req);
            if (service != null) {
                response = service.doDelete();
                if (response != null) {
                    renderResponse(response, resp, req);
                }
            } else {
                logger.error("Failed to find Rest Serice for URL " + req.getRequestURI());
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, req.getPathInfo());
            }
        } catch (RAMEntitlementException e1) {
            IUser user = getIUser(req);
            if (user.isAnonymous()) {
                doLogin(user, req, resp);
            } else {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, e1.getMessage());
            }
        } catch (NotModifiedException e2) {
            resp.sendError(HttpServletResponse.SC_NOT_MODIFIED);
        } catch (ResourceNotFoundException e3) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (PreconditionFailedException e4) {
            resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, e4.getMessage());
        } catch (Throwable t) {
            handleInternalServerError(req, resp, response, t);
        } finally {
            if (logger.isDebugEnabled()) {
                long end = System.currentTimeMillis();
                logger.debug("DELETE took " + (end - start) + "ms for URI " + req.getRequestURL());
            }
        }
    }

    /**
     * HEAD follows the doGet flow without timing or debug logging, and its 404 carries no message.
     */
    protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Response response = null;
        try {
            RestService service = getService(req);
            if (service != null) {
                response = service.doHead();
                if (response != null) {
                    renderResponse(response, resp, req);
                }
            } else {
                logger.error("Failed to find Rest Serice for URL " + req.getRequestURI());
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, req.getPathInfo());
            }
        } catch (RAMEntitlementException e1) {
            IUser user = getIUser(req);
            if (user.isAnonymous()) {
                doLogin(user, req, resp);
            } else {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, e1.getMessage());
            }
        } catch (NotModifiedException e2) {
            resp.sendError(HttpServletResponse.SC_NOT_MODIFIED);
        } catch (ResourceNotFoundException e3) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (PreconditionFailedException e4) {
            resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, e4.getMessage());
        } catch (Throwable t) {
            handleInternalServerError(req, resp, response, t);
        }
    }

    /**
     * POST runs inside a long-running operation on the session; the session is fetched, and
     * created if absent, before the try so the finally can end the operation whatever happened.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        long start = -1;
        if (logger.isDebugEnabled()) {
            logger.debug("start POST " + req.getRequestURL());
            start = System.currentTimeMillis();
        }
        Response response = null;
        HttpSession session = req.getSession();
        try {
            RestService service = getService(req);
            if (service != null) {
                // As we're calling POST, let's start the long running operation for this request
                RAMServletFilter.startLongRunningOperation(session);
                response = service.doPost();

                if (response != null) {
                    renderResponse(response, resp, req);
                }
            } else {
                logger.error("Failed to find Rest Serice for URL " + req.getRequestURI());
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, req.getPathInfo());
            }

        } catch (RAMEntitlementException e1) {
            IUser user = getIUser(req);
            if (user.isAnonymous()) {
                doLogin(user, req, resp);
            } else {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, e1.getMessage());
            }
        } catch (NotModifiedException e2) {
            resp.sendError(HttpServletResponse.SC_NOT_MODIFIED);
        } catch (ResourceNotFoundException e3) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (ResourceCollisionException e4) {
            // POST and PUT are the only handlers that map a ResourceCollisionException to 409
            // Conflict.
            resp.sendError(HttpServletResponse.SC_CONFLICT, e4.getMessage());
        } catch (PreconditionFailedException e5) {
            resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, e5.getMessage());
        } catch (Throwable t) {
            handleInternalServerError(req, resp, response, t);
        } finally {
            // Because we're calling POST, we also start the long running operation for this request
            // meaning that we must finish it now
            try {
                RAMServletFilter.endLongRunningOperation(session);
            } catch (Exception e) {
                logger.error("error", e);
            }
            if (logger.isDebugEnabled()) {
                long end = System.currentTimeMillis();
                logger.debug("POST took " + (end - start) + "ms for URI " + req.getRequestURL());
            }
        }
    }

    /**
     * Same flow as doPost, including the 409 mapping, but without the long-running bracket around
     * the service call.
     */
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        long start = -1;
        if (logger.isDebugEnabled()) {
            logger.debug("start PUT " + req.getRequestURL());
            start = System.currentTimeMillis();
        }
        Response response = null;
        try {
            RestService service = getService(req);
            if (service != null) {
                response = service.doPut();

                if (response != null) {
                    renderResponse(response, resp, req);
                }
            } else {
                logger.error("Failed to find Rest Serice for URL " + req.getRequestURI());
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, req.getPathInfo());
            }

        } catch (RAMEntitlementException e1) {
            IUser user = getIUser(req);
            if (user.isAnonymous()) {
                doLogin(user, req, resp);
            } else {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, e1.getMessage());
            }
        } catch (NotModifiedException e2) {
            resp.sendError(HttpServletResponse.SC_NOT_MODIFIED);
        } catch (ResourceNotFoundException e3) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (ResourceCollisionException e4) {
            resp.sendError(HttpServletResponse.SC_CONFLICT, e4.getMessage());
        } catch (PreconditionFailedException e5) {
            resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, e5.getMessage());
        } catch (Throwable t) {
            handleInternalServerError(req, resp, response, t);
        } finally {
            if (logger.isDebugEnabled()) {
                long end = System.currentTimeMillis();
                logger.debug("PUT took " + (end - start) + "ms for URI " + req.getRequestURL());
            }
        }
    }

    /**
     * Get the user information from the {@link HttpSession}
     * 
     * @param request
     * @return the user of type {@link User}
     */
    private User getUser(HttpServletRequest request, String baseURI) {
        return RestUtils.getUser(getIUser(request), baseURI);
    }

    /**
     * Get the user information from the {@link HttpSession}
     * 
     * @param request
     * @return the user of type {@link IUser}
     */
    private IUser getIUser(HttpServletRequest request) {
        HttpSession session = request.getSession();
        Login login = (Login) session.getAttribute("loginUser");
        return login.refreshUser(request, false);
    }

    /**
     * Add http request headers to Request
     * 
     * @param restRequest
     * @param request
     */
    protected void fillCachedResponse(Request restRequest, HttpServletRequest request){
        String h = request.getHeader("If-Modified-Since");
        if (h != null) {
            restRequest.setIfModifiedSince(request.getDateHeader("If-Modified-Since"));
        }
        h = request.getHeader("If-None-Match");
        if (h != null) {
            restRequest.setIfNoneMatch(h);
        }
        h = request.getHeader("If-Unmodified-Since");
        if (h != null) {
            restRequest.setIfUnmodifiedSince(request.getDateHeader("If-Unmodified-Since"));
        }
        h = request.getHeader("If-Match");
        if (h != null) {
            restRequest.setIfMatch(h);
        }
    }

}
