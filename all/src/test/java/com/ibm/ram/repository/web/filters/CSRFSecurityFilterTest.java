/*
 * Tests CSRFSecurityFilter by running it on request, session, response and dispatcher proxies
 * built per call. Each `filter` call resets three fields and then records what the filter did into
 * them: how often the chain ran, the status set, and the path forwarded to. Tests then assert on
 * those fields right after each call.
 */
package com.ibm.ram.repository.web.filters;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Form posts within a session must carry the session's token; everything else passes.
 */
public class CSRFSecurityFilterTest {

	/**
	 * Carries a charset parameter after the media type, so the form-post cases send a content type
	 * with parameters.
	 */
	static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

	/**
	 * Reset to 0 by each filter call, so every assertEquals(1, passed) checks that single run
	 * only.
	 */
	int passed;
	/**
	 * Stays 200 unless the response proxy sees setStatus.
	 */
	int status;
	String forwardedTo;

	/**
	 * Runs the filter on a request; the session holds sessionToken, or there is no session if it is
	 * "no session".
	 */
	void filter(final String method, final String contentType, final String sessionToken, final String token) throws Exception {
		passed = 0;
		status = 200;
		forwardedTo = null;
		// When a session exists, it answers only getAttribute of the token key, with sessionToken,
		// and null to every other call.
		final HttpSession session = sessionToken == "no session" ? null : (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("getAttribute") && CSRFSecurityFilter.CSRF_TOKEN_KEY.equals(args[0]) ? sessionToken : null;
			}
		});
		final Map<String, String> params = new HashMap<String, String>();
		// Stored even when token is null, so getParameter then returns null just as for an absent
		// field.
		params.put(CSRFSecurityFilter.CSRF_TOKEN_KEY, token);
		// Only five request methods get answers; every other call returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String name = m.getName();
				if (name.equals("getContentType")) {
					return contentType;
				} else if (name.equals("getMethod")) {
					return method;
				} else if (name.equals("getSession")) {
					return session;
				} else if (name.equals("getParameter")) {
					return params.get(args[0]);
				} else if (name.equals("getRequestDispatcher")) {
					final String path = (String) args[0];
					// The dispatcher records its path on any call made to it, forward or
					// otherwise.
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RequestDispatcher.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method m, Object[] args) {
							forwardedTo = path;
							return null;
						}
					});
				}
				return null;
			}
		});
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("setStatus")) {
					status = (Integer) args[0];
				}
				return null;
			}
		});
		// The chain only counts, so passed is 1 when the request was let through and 0 when it was
		// stopped.
		new CSRFSecurityFilter().doFilter(request, response, new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) {
				passed++;
			}
		});
	}

	@Test
	public void aFormPostWithTheSessionTokenPasses() throws Exception {
		filter("POST", FORM, "t1", "t1");
		assertEquals(1, passed);
		assertEquals(200, status);
	}

	@Test
	public void aFormPostWithAWrongOrMissingTokenIsForbidden() throws Exception {
		// A different token, an empty one and none at all each must be refused.
		for (String token : new String[] { "t2", "", null }) {
			filter("POST", FORM, "t1", token);
			assertEquals(0, passed);
			assertEquals(HttpServletResponse.SC_FORBIDDEN, status);
			assertEquals("/error/errorInvalidRequest.jsp", forwardedTo);
		}
		// a session without a token accepts no form post
		filter("POST", FORM, null, "t1");
		assertEquals(0, passed);
	}

	@Test
	public void otherRequestsPassUnchecked() throws Exception {
		// Each case differs from the passing form post in one respect: method, content type,
		// missing content type, or no session.
		filter("GET", FORM, "t1", null);
		assertEquals(1, passed);
		filter("POST", "multipart/form-data; boundary=x", "t1", null);
		assertEquals(1, passed);
		filter("POST", null, "t1", null);
		assertEquals(1, passed);
		filter("POST", FORM, "no session", null);
		assertEquals(1, passed);
	}
}
