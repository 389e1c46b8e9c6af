package com.ibm.ram.repository.internal.xml.binding;

import com.ibm.ram.repository.internal.jazz.JazzConnection;
import com.ibm.ram.repository.internal.jazz.JazzHttpClientHelper;
import com.ibm.ram.repository.internal.xml.binding.jfs.CompactRendering;
import com.ibm.ram.repository.internal.xml.binding.rm.ServiceDescriptor;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.xml.binding.BindingFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicStatusLine;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 
 * XmlBindingHelper - Helper class for getting XML from the
 *         server and parsing it as a Java binding.
 */
@SuppressWarnings("restriction")
public class XmlBindingHelper {

    private static Logger logger = Logger.getLogger(XmlBindingHelper.class);

    private static final String MIME_TYPE_OSLC_RM_SERVICE_DESC_1_0 = "application/x-oslc-rm-service-description-1.0+xml"; //$NON-NLS-1$

    private JazzConnection jazzConnection;

    /**
     * Holds the last response's status line, or a 500 status carrying the exception message when
     * the request or parse failed. Each call overwrites it, so it reflects only the latest request
     * on this instance.
     */
    private StatusLine status;

    /**
     * Set by the caller before a request, then replaced by the server's OSLC-Core-Version response
     * header. It becomes null when that header is absent.
     */
    private String oslcCoreVersion;

    public XmlBindingHelper() {
    }

    public XmlBindingHelper(JazzConnection jazzConnection) {
        super();
        this.jazzConnection = jazzConnection;
    }

    /**
     * Returns a binding for the specified interface by parsing the specified
     * input stream.
     * 
     * @param <T>
     *            type info of the binding interface
     * @param boundInterface
     *            the binding interface
     * @param in
     *            the input stream to parse
     * @return an object implementing the boundInterface that result from
     *         parsing the input stream
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    private <T> T createBinding(Class<T> boundInterface, InputStream in) throws ParserConfigurationException,
            SAXException, IOException {

        // A null stream yields a null binding without invoking the factory.
        if (in != null) {
            BindingFactory bindingFactory = new BindingFactory();

            return bindingFactory.createBinding(boundInterface, in);
        }
        return null;
    }

    /**
     * Returns the specified binding interface from the specified URL.
     * 
     * @param <T>
     *            type info of the binding interface
     * @param boundInterface
     *            the binding interface
     * @param url
     *            the URL to retrieve the XML binding from
     * @return an object implementing the boundInterface that result from
     *         parsing the input stream of the specified URL
     */
    @SuppressWarnings("nls")
    public <T> T createBinding(Class<T> boundInterface, String url) throws OAuthRequestException {

        // Returns null on a non-200 status, a missing entity, or a parse or I/O error; getStatus
        // tells these apart. The stream is always closed here.
        InputStream in = null;
        try {
            in = getResource(url, boundInterface);
            if (in != null) {
                return createBinding(boundInterface, in);
            }
        }
        catch (final ParserConfigurationException e) {
            logger.error(new StringBuilder("Error getting XML binding using interface ").append(
                    boundInterface.getName()).append(" for URL ").append(url).toString(), e);
            status = new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e
                    .getLocalizedMessage());
        }
        catch (final SAXException e) {
            logger.error(new StringBuilder("Error getting XML binding using interface ").append(
                    boundInterface.getName()).append(" for URL ").append(url).toString(), e);
            status = new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e
                    .getLocalizedMessage());

        }
        catch (final IOException e) {
            logger.error(new StringBuilder("Error getting XML binding using interface ").append(
                    boundInterface.getName()).append(" for URL ").append(url).toString(), e);
            status = new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e
                    .getLocalizedMessage());

        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (final IOException e) {
                    logger.error(new StringBuilder("Error closing input stream for resource ").append(url).toString(), //$NON-NLS-1$
                            e);
                }
            }
        }
        return null;
    }

    /**
     * Retrieve the XML from the specified URL and return as a String.
     * 
     * @param url
     *            the URL of the resource
     * @return XML as a string
     * @throws OAuthRequestException
     */
    @SuppressWarnings("nls")
    public String getXmlAsString(Class boundInterface, String url) throws OAuthRequestException {

        // An I/O error while reading is logged and reported through getStatus as a 500 status line.
        InputStream in = null;
        try {
            in = getResource(url, boundInterface);
            if (in != null) {
                return convertInputStreamToString(in);
            }
        }
        catch (final IOException e) {
            logger.error(new StringBuilder("Error reading input stream for URL: ").append(url).toString(), e); //$NON-NLS-1$
            status = new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e
                    .getLocalizedMessage());
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (final IOException e) {
                    logger.error(new StringBuilder("Error closing input stream for resource ").append(url).toString(), //$NON-NLS-1$
                            e);
                }
            }
        }
        return null;
    }

    /**
     * Converts the specified input stream to a String.
     * 
     * @param in
     *            the input stream
     * @return a String representation of the input stream
     * @throws IOException
     */
    @SuppressWarnings("nls")
    private String convertInputStreamToString(InputStream in) throws IOException {
        // Decoded as UTF-8 whatever charset the response declares. Every line, including the last,
        // gets "\n", so CRLF input comes out as LF.
        final StringBuilder sb = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8")); //$NON-NLS-1$
        String line = null;

        while ((line = reader.readLine()) != null) {
            sb.append(new StringBuilder(line).append("\n").toString()); //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * Return the input stream for the specified URL.
     * 
     * @param url
     *            the URL of the resource
     * 
     * @return the input stream
     * @throws OAuthRequestException
     */
    @SuppressWarnings("nls")
    private InputStream getResource(String url, Class boundInterface) throws OAuthRequestException {

        HttpResponse resp = null;
        try {

            final HttpGet req = new HttpGet(url);

            // The first match wins. isAssignableFrom also matches supertypes of CompactRendering,
            // so such an interface gets the compact-rendering type rather than a later one.
            if (boundInterface.isAssignableFrom(CompactRendering.class)) {
                req.addHeader("Accept", "application/x-jazz-compact-rendering");
            }
            else if (boundInterface.isAssignableFrom(ServiceDescriptor.class)) {
                req.addHeader("Accept", MIME_TYPE_OSLC_RM_SERVICE_DESC_1_0);
            }
            else if (oslcCoreVersion != null) {
                req.addHeader("Accept", "application/rdf+xml");
            }
            else {
                req.addHeader("Accept", "application/xml");
            }

            // The version header is sent only for a numeric value; a null version sends nothing.
            if (NumberUtils.isNumber(oslcCoreVersion)) {
                req.addHeader("OSLC-Core-Version", oslcCoreVersion);
            }

            final JazzHttpClientHelper httpClientHelper = new JazzHttpClientHelper(jazzConnection);

            resp = httpClientHelper.execute(req);

            // This is read before the status check, so even a failed response updates
            // oslcCoreVersion. A missing header resets it to null, which changes the Accept header
            // of the next request on this instance.
            Header[] oslcVersionHeaders = resp.getHeaders("OSLC-Core-Version"); //$NON-NLS-1$
            oslcCoreVersion = oslcVersionHeaders.length > 0 ? oslcVersionHeaders[0].getValue() : null;
            status = resp.getStatusLine();
            // Only exactly 200 is accepted; other 2xx codes return null.
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            final HttpEntity entity = resp.getEntity();
            if (entity == null) {
                return null;
            }
            // The caller owns this stream and must close it.
            return entity.getContent();
        }
        catch (final IOException e) {
            logger.error(new StringBuilder("Error getting resource ").append(url).toString(), e); //$NON-NLS-1$
            // Turns an I/O failure into a synthetic 500 status line; OAuthRequestException is not
            // caught and propagates.
            status = new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getLocalizedMessage());
        }
        return null;
    }

    public String getOSLCCoreVersion() {
        return oslcCoreVersion;
    }

    public void setOSLCCoreVersion(String v) {
        this.oslcCoreVersion = v;
    }

    public StatusLine getStatus() {
        return status;
    }
}
