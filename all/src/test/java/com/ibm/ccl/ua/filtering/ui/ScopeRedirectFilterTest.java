/*
 * Checks `ScopeRedirectFilter`, which wraps a page's output stream for a topic request. On an
 * ordinary topic page it inserts a script that redirects to index.jsp with the topic and the scope
 * from the "filters" cookie, and it sets the body's onload to checkScope(). For pages under
 * com.ibm.ccl.ut.filter it hands back the given stream untouched.
 */
package com.ibm.ccl.ua.filtering.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ScopeRedirectFilterTest {

	/**
	 * The request URI is the URL from "/help" on, and the servlet path is always "/topic". Any
	 * other method answers null.
	 */
	private static HttpServletRequest request(String url, Cookie[] cookies) {
		return (HttpServletRequest) Proxy.newProxyInstance(ScopeRedirectFilterTest.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, args) -> {
			switch (m.getName()) {
				case "getRequestURL": return new StringBuffer(url);
				case "getRequestURI": return url.substring(url.indexOf("/help"));
				case "getServletPath": return "/topic";
				case "getCookies": return cookies;
				default: return null;
			}
		});
	}

	private static String filter(HttpServletRequest req, String page) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = new ScopeRedirectFilter().filter(req, bytes);
		out.write(page.getBytes(StandardCharsets.UTF_8));
		// Closing the returned stream is what makes the filter emit the rewritten page into the
		// byte buffer.
		out.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void addsRescopeToTopicPage() throws Exception {
		// The cookie value "installing&amp;admin" appears in the script as "installing&admin". The
		// uppercase BODY tag and its class attribute are kept, with onload appended.
		String page = filter(request("http://localhost:8080/help/topic/doc/page.html", new Cookie[] { new Cookie("filters", "installing&amp;admin") }),
				"<html><head><title>Caf\u00e9</title></head><BODY class=\"x\"><p>Text</p></BODY></html>");
		// The script goes right after the title, inside head, and the accented title survives the
		// UTF-8 round trip.
		assertTrue(page, page.startsWith("<html><head><title>Caf\u00e9</title>\n<script type=\"text/javascript\">"));
		assertTrue(page, page.contains("window.parent.parent.parent.location.href='http://localhost:8080/help/index.jsp?topic=/doc/page.html&scope=installing&admin';"));
		assertTrue(page, page.contains("if (urlScope!='installing&admin'){rescope();}"));
		assertTrue(page, page.endsWith("</script>\n</head><BODY class=\"x\" onload=\"checkScope();\"><p>Text</p></BODY></html>"));

		// With no cookies the redirect URL has no scope parameter, and an existing onload='init()'
		// is replaced, not kept.
		String unscoped = filter(request("http://localhost:8080/help/topic/doc/page.html", null), "<html><head></head><body onload='init()'></body></html>");
		assertTrue(unscoped, unscoped.contains("location.href='http://localhost:8080/help/index.jsp?topic=/doc/page.html';"));
		assertTrue(unscoped, unscoped.endsWith("<body onload=\"checkScope();\"></body></html>"));
	}

	@Test
	public void leavesFilterPagesAlone() {
		OutputStream out = new ByteArrayOutputStream();
		// `assertSame` proves no wrapping stream was made for this page.
		assertSame(out, new ScopeRedirectFilter().filter(request("http://localhost:8080/help/topic/com.ibm.ccl.ut.filter/list.html", null), out));
	}
}
