/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.servlet.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;

/**
 * Turns servlet requests into HTTP messages.
 */
public class HttpTransformUtil {

	/**
	 * Copies the method, URI, headers and body of a servlet request.
	 * 
	 * @param uri the URI to give the request, or null for the request's own URL and query
	 * @param entity the body to give the request, or null for the request's own body (if any)
	 */
	public static HttpRequest createHttpRequest(HttpServlet servlet, HttpServletRequest request, String uri, HttpEntity entity) throws IOException, HttpException {
		if (uri == null) {
			StringBuffer url = request.getRequestURL();
			if (request.getQueryString() != null)
				url.append('?').append(request.getQueryString());
			uri = url.toString();
		}
		if (entity == null && (request.getContentLength() > 0 || request.getHeader("Transfer-Encoding") != null)) { //$NON-NLS-1$
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = request.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			entity = new ByteArrayEntity(body.toByteArray());
		}
		HttpRequest ret;
		if (entity != null) {
			BasicHttpEntityEnclosingRequest withBody = new BasicHttpEntityEnclosingRequest(request.getMethod(), uri);
			withBody.setEntity(entity);
			ret = withBody;
		} else {
			ret = new BasicHttpRequest(request.getMethod(), uri);
		}
		for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			for (Enumeration<String> values = request.getHeaders(name); values.hasMoreElements();)
				ret.addHeader(name, values.nextElement());
		}
		return ret;
	}
}
