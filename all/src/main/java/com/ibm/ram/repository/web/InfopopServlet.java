/*
 * Answers GET requests for context-sensitive help by fetching a help document from the configured
 * docPath and turning it into an HTML fragment. It builds the lookup URL from the contextId
 * parameter and fetches it with a commons-httpclient GET. The request forwards the browser's
 * Accept-Language and uses a 15 second socket timeout. On a 200 reply the XML body is parsed, then
 * the first description's text and a link for each topic element are written. On 404, any other
 * status, or an exception while fetching or parsing, it writes the HTML-escaped "default"
 * parameter if one was sent, otherwise a localized error message.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.ssl.RAM1AccessUtils;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InfopopServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final String CONTEXT_ID_PARAM = "contextId"; //$NON-NLS-1$
    private static final String DEFAULT_PARAM = "default"; //$NON-NLS-1$

    private static final String TOPIC_EXT = "/index.jsp?topic="; //$NON-NLS-1$
    
    /**
     * Read by httpclient as the SO_TIMEOUT in milliseconds, so a help server that stops sending
     * data fails the request after 15 seconds instead of blocking the servlet thread.
     */
    private static final Integer DEFAULT_SOCKET_TIMEOUT = new Integer(15000); //15 secs

    private static Logger logger = Logger.getLogger(InfopopServlet.class);
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        RAM1AccessUtils.updateHTTPClientSSLProperties();
        response.setContentType("text/html"); //$NON-NLS-1$
        response.setCharacterEncoding(request.getCharacterEncoding());

        String contextId = request.getParameter(CONTEXT_ID_PARAM);

        String docPath = ConfigurationManager.getInstance().getProperty("docPath"); //$NON-NLS-1$

        String cshPath = docPath + "/context?id=com.ibm.ram.web.cshelp." + contextId; //$NON-NLS-1$
        HttpClient httpClient = new HttpClient();
        GetMethod get = new GetMethod(cshPath);
        get.addRequestHeader("Accept-Language", request.getHeader("Accept-Language")); //$NON-NLS-1$ //$NON-NLS-2$        
        get.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
        String defaultContent = request.getParameter(DEFAULT_PARAM);
        if (defaultContent != null && defaultContent.length() > 0) {
		    // The value is URL-encoded, each "%20" in the encoded form is turned back into a
		    // space, and the result is decoded and HTML-escaped. The fallback is only computed
		    // when the caller supplied a non-empty value.
		    defaultContent = RAMURLEncoder.encode(defaultContent);
      	        //This is needed to encode the white space created by the earlier encoding
		    defaultContent = defaultContent.replace("%20" , " ");
		    // Escaping makes the fallback appear as text, not markup, when it is written to the
		    // response; "a<b" is written as "a&lt;b".
		    defaultContent = escapeHtml(RAMURLDecoder.decode(defaultContent));
        }

        // Taken before the try so every branch, including the catch, writes into the same response
        // body.
        PrintWriter writer = response.getWriter();

        try {
            httpClient.executeMethod(get);

            switch (get.getStatusCode()) {
                case HttpServletResponse.SC_OK: {
                    InputStream inputStream = get.getResponseBodyAsStream();
                    String result = convertInputStreamToString(inputStream);
                    // description and topic sections are wrapped in a CDATA block so need to escape b tags
                    result = result.replace("<b>", "&lt;b&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
                    result = result.replace("</b>", "&lt;/b&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
                    // do not resolve external entities or DTDs of the help content
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
                    factory.setXIncludeAware(false);
                    // The body was read as UTF-8 in convertInputStreamToString, so it is encoded
                    // back to UTF-8 bytes here to keep characters intact for the parser.
                    Document document = factory.newDocumentBuilder()
                            .parse(new ByteArrayInputStream(result.getBytes("UTF-8"))); //$NON-NLS-1$
                    // The order matters for the output: the description text comes first, then the
                    // rule and the topic links.
                    processDescription(writer, document);
                    processTopics(writer, document, docPath + TOPIC_EXT);
                    break;
                }
                case HttpServletResponse.SC_NOT_FOUND:
                    logger.error("Help content not found: " + cshPath); //$NON-NLS-1$
                    if (defaultContent != null && defaultContent.length() > 0) {
                        writer.write(defaultContent);
                    }
                    else {
                        writer.write(WebMessages.getString("infopop_not_found")); //$NON-NLS-1$
                    }
                    break;
                default:
                    logger.error("Error retrieving help content (" + get.getStatusCode() + " - " + get.getStatusText() + "): " + cshPath); //$NON-NLS-1$ //$NON-NLS-2$
                    if (defaultContent != null && defaultContent.length() > 0) {
                        writer.write(defaultContent);
                    }
                    else {
                        // The status text comes from the remote help server's reply, so it is
                        // escaped before it is placed inside the paragraph.
                        writer.write(WebMessages.getString("infopop_error") + "<p>" + escapeHtml(get.getStatusText()) + "</p>"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches connection failures, socket timeouts and XML parse errors alike. The
            // exception message is escaped, but the exception class name is written as-is.
            if (defaultContent != null && defaultContent.length() > 0) {
                writer.write(defaultContent);
            }
            else {
                writer.write(WebMessages.getString("infopop_error") + "<p>" + e.getClass().getName() + ":<br/>" + escapeHtml(e.getMessage()) + "</p>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            // Runs whichever branch was taken, so the httpclient connection is released even after
            // an exception.
            get.releaseConnection();
        }
    }

    /**
     * Replaces &, <, >, " and ' with entities in a single pass and returns null for null input;
     * "Tom's <b>" becomes "Tom&#39;s &lt;b&gt;".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break; //$NON-NLS-1$
                case '<': sb.append("&lt;"); break; //$NON-NLS-1$
                case '>': sb.append("&gt;"); break; //$NON-NLS-1$
                case '"': sb.append("&quot;"); break; //$NON-NLS-1$
                case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void processTopics(PrintWriter writer, Document document, String path) {
        NodeList topics = document.getElementsByTagName("topic"); //$NON-NLS-1$
        if (topics == null || topics.getLength() <= 0) {
            return;
        }
        writer.write("<br/><hr id=\"infopop_hr\"/>"); //$NON-NLS-1$
        for (int i = 0; i < topics.getLength(); i++) {
            Element topic = (Element) topics.item(i);
            String href = path + topic.getAttribute("href"); //$NON-NLS-1$
            String label = topic.getAttribute("label"); //$NON-NLS-1$
            writer.write("<a href=\"" + href + "\" target=\"_blank\">" + label + "</a><br/>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Only the first description element is used. Its getTextContent is written directly into the
     * response without escaping.
     */
    private void processDescription(PrintWriter writer, Document document) {
        NodeList descriptions = document.getElementsByTagName("description"); //$NON-NLS-1$
        if (descriptions == null || descriptions.getLength() <= 0) {
            return;
        }
        Element descElement = (Element) descriptions.item(0);
        String description = descElement.getTextContent();
        writer.write(description);
    }

    /**
     * Reads line by line and appends "\n" after each line, so CR LF endings become LF and
     * non-empty input always ends with a newline. On an IOException the error HTML is appended to
     * whatever was read, and that text then goes to the XML parser. The stream is closed in every
     * case.
     */
    private String convertInputStreamToString(InputStream in) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8")); //$NON-NLS-1$
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n"); //$NON-NLS-1$
            }
        } catch (IOException e) {
            sb.append(WebMessages.getString("infopop_error") + "<p>" + e.getClass().getName() + ":<br/>" + e.getMessage() + "</p>"); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
