package com.ibm.ram.opensocial.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

/**
 * Helpers for answering servlet requests and reading outgoing responses.
 */
public class ServletUtil {

	/** headers that belong to one connection and are not passed on */
	private static final String[] HOP_HEADERS = { "connection", "keep-alive", "transfer-encoding", "content-length", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"content-encoding", "proxy-authenticate", "proxy-authorization", "te", "trailer", "upgrade", "set-cookie" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	static boolean acceptsGzip(HttpServletRequest request) {
		String accept = request.getHeader("Accept-Encoding"); //$NON-NLS-1$
		return accept != null && accept.toLowerCase().contains("gzip"); //$NON-NLS-1$
	}

	/**
	 * A UTF-8 writer on the response body, gzip-compressed when the requester accepts it. The caller
	 * sets the content type before and closes the writer.
	 */
	public static Writer negotiateWriter(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
		OutputStream out = response.getOutputStream();
		if (acceptsGzip(request)) {
			response.setHeader("Content-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
			out = new GZIPOutputStream(out);
		}
		return new OutputStreamWriter(out, "UTF-8"); //$NON-NLS-1$
	}

	/**
	 * The body of a response, decompressed when it came gzip-encoded.
	 */
	public static InputStream negotiateInputStream(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();
		Header encoding = entity.getContentEncoding();
		if (encoding == null) {
			encoding = response.getFirstHeader("Content-Encoding"); //$NON-NLS-1$
		}
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) { //$NON-NLS-1$
			in = new GZIPInputStream(in);
		}
		return in;
	}

	/**
	 * @return the charset the response names in its content type, or null
	 */
	public static String responseCharset(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null || entity.getContentType() == null) {
			return null;
		}
		try {
			ContentType type = ContentType.parse(entity.getContentType().getValue());
			return type.getCharset() == null ? null : type.getCharset().name();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * @return scheme, host and port under which the requester reached this server, e.g.
	 *         http://host:9080
	 */
	public static String externalDomain(HttpServletRequest request) {
		StringBuilder result = new StringBuilder();
		String scheme = request.getScheme();
		int port = request.getServerPort();
		result.append(scheme).append("://").append(request.getServerName()); //$NON-NLS-1$
		if (port > 0 && !(("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443))) { //$NON-NLS-1$ //$NON-NLS-2$
			result.append(':').append(port);
		}
		return result.toString();
	}

	/**
	 * Sends an outgoing response on to the requester: status, end-to-end headers and body.
	 */
	public static void pipeResponse(HttpServletRequest request, HttpResponse from, HttpServletResponse to) throws IOException {
		to.setStatus(from.getStatusLine().getStatusCode());
		for (Header header : from.getAllHeaders()) {
			if (!isHopHeader(header.getName())) {
				to.addHeader(header.getName(), header.getValue());
			}
		}
		HttpEntity entity = from.getEntity();
		if (entity == null) {
			return;
		}
		if (entity.getContentType() != null) {
			to.setContentType(entity.getContentType().getValue());
		}
		InputStream in = negotiateInputStream(from);
		OutputStream out = to.getOutputStream();
		if (acceptsGzip(request)) {
			to.setHeader("Content-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
			out = new GZIPOutputStream(out);
		}
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static boolean isHopHeader(String name) {
		for (String hop : HOP_HEADERS) {
			if (hop.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
