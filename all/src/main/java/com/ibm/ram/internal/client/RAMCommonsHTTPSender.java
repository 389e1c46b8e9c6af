/*
 * Carries each SOAP call over HTTP by reading an HTTP client and optional context from the Axis
 * message context, buffering the request envelope, and posting it with SOAP, caller and user
 * headers. A 200 reply, or a 500 reply with an XML content type, becomes the response message. Any
 * other status raises an HTTP fault.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.internal.client.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * The web service transport of the client: it posts each SOAP request through the HTTP client and
 * context that the RAMClient put on the stub, so the web service shares the client's session,
 * credentials and SSL settings.
 */
public class RAMCommonsHTTPSender extends BasicHandler {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(RAMCommonsHTTPSender.class);

	/**
	 * Stub property holding the org.apache.http.client.HttpClient to use.
	 */
	public static final String RAM_HTTP_CLIENT_KEY = "com.ibm.ram.internal.client.httpClient"; //$NON-NLS-1$

	/**
	 * Stub property holding the org.apache.http.protocol.HttpContext to use.
	 */
	public static final String RAM_HTTP_CLIENT_CONTEXT_KEY = "com.ibm.ram.internal.client.httpClientContext"; //$NON-NLS-1$

	private static final String AS_USER_HEADER = "com.ibm.ram.asuser"; //$NON-NLS-1$

	/**
	 * The RAM_HTTP_CLIENT_KEY property must be set or the call fails at once; the context property
	 * may be null and is passed to execute as is.
	 */
	public void invoke(MessageContext msgContext) throws AxisFault {
		HttpClient client = (HttpClient) msgContext.getProperty(RAM_HTTP_CLIENT_KEY);
		HttpContext context = (HttpContext) msgContext.getProperty(RAM_HTTP_CLIENT_CONTEXT_KEY);
		if (client == null) {
			throw new AxisFault("No HTTP client for the web service call"); //$NON-NLS-1$
		}
		String url = msgContext.getStrProp(MessageContext.TRANS_URL);
		if (logger.isDebugEnabled()) {
			logger.debug("RAMCommonsHTTPSender: " + url + " " + msgContext.getSOAPActionURI()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		HttpPost post = new HttpPost(url);
		try {
			Message request = msgContext.getRequestMessage();
			// The whole envelope is serialized into memory first, so the entity has a known length
			// and the content type matches the SOAP version in use.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			request.writeTo(body);
			String contentType = request.getContentType(msgContext.getSOAPConstants());
			post.setEntity(new ByteArrayEntity(body.toByteArray(), ContentType.parse(contentType)));
			// The action is always sent quoted; a null action sends an empty quoted string.
			post.setHeader(HTTPConstants.HEADER_SOAP_ACTION, "\"" + (msgContext.getSOAPActionURI() == null ? "" : msgContext.getSOAPActionURI()) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Hashtable headers = (Hashtable) msgContext.getProperty(HTTPConstants.REQUEST_HEADERS);
			if (headers != null) {
				// These headers are set after SOAPAction, and setHeader replaces a header of the
				// same name, so an entry named SOAPAction overrides the one above.
				for (Object entry : headers.entrySet()) {
					Map.Entry header = (Map.Entry) entry;
					post.setHeader(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
				}
			}
			// The user is read from a message context property named like the header; a blank
			// value sends no header.
			String asUser = (String) msgContext.getProperty(AS_USER_HEADER);
			if (!StringUtils.isBlank(asUser)) {
				post.setHeader(AS_USER_HEADER, asUser);
			}
			HttpResponse response = client.execute(post, context);
			int status = response.getStatusLine().getStatusCode();
			// The body is read in full before the status check, so the connection can be released
			// in the finally block; no entity gives an empty array.
			byte[] answer = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			Header type = response.getFirstHeader("Content-Type"); //$NON-NLS-1$
			String answerType = type == null ? null : type.getValue();
			// A SOAP fault comes with status 500; any other failure has no envelope to read.
			if (status != HttpURLConnection.HTTP_OK && !(status == HttpURLConnection.HTTP_INTERNAL_ERROR && answerType != null && answerType.contains("xml"))) { //$NON-NLS-1$
				// A 404 gives "(404) " plus the reason phrase, with the fault detail "404".
				AxisFault fault = new AxisFault("HTTP", "(" + status + ") " + response.getStatusLine().getReasonPhrase(), null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				fault.addFaultDetail(org.apache.axis.Constants.QNAME_FAULTDETAIL_HTTPERRORCODE, Integer.toString(status));
				throw fault;
			}
			Message message = new Message(new ByteArrayInputStream(answer), false, answerType, null);
			message.setMessageType(Message.RESPONSE);
			msgContext.setResponseMessage(message);
		} catch (AxisFault e) {
			// Rethrowing here keeps the HTTP fault from being wrapped again by makeFault below.
			throw e;
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		} finally {
			post.releaseConnection();
		}
	}
}
