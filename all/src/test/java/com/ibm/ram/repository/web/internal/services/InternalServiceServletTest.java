/*
 * Tests drive InternalServiceServlet.doGet with dynamic proxies in place of the request, session
 * and response, then check what the servlet did. The response proxy writes its status, content
 * type, headers and body into this test's fields, and each test reads them back. get() links the
 * request to a session and the session to a Login, and that Login hands the servlet USER. The
 * fields and EchoService's static records keep their values between requests, so reset() runs
 * before each test and is called again between requests within one test.
 */
package com.ibm.ram.repository.web.internal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

/**
 * The internal services are reached at /internal/&lt;class&gt;.&lt;method&gt;: the servlet finds
 * the class (relative to its package), its singleton and the annotated method, and answers with
 * the method's result.
 */
public class InternalServiceServletTest {

	/**
	 * USER answers only toString, with "user", and returns null for every other method, so tests
	 * compare it only by identity.
	 */
	static final IUser USER = (IUser) Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class[] { IUser.class }, new InvocationHandler() {
		public Object invoke(Object proxy, Method method, Object[] args) {
			return method.getName().equals("toString") ? "user" : null;
		}
	});

	/** an internal service with a singleton */
	@InternalService
	public static class EchoService {
		/**
		 * getInstance returns this object, and the dispatch test checks that the call ran on
		 * exactly this instance rather than on a new one.
		 */
		static final EchoService INSTANCE = new EchoService();
		/**
		 * These are static so a test can see what the servlet passed in; lastThis stays null when
		 * no annotated method ran.
		 */
		static Object lastThis;
		static IUser lastUser;

		public static EchoService getInstance() {
			return INSTANCE;
		}

		@InternalServiceGet
		public Map<String, Object> echo(IUser user, Map<String, Object> parameters) {
			lastThis = this;
			lastUser = user;
			return Collections.singletonMap("a", parameters.get("a"));
		}

		/**
		 * The STRING response type is why aFullClassNameAndAStringResult expects TYPE_TEXT instead
		 * of TYPE_JSON.
		 */
		@InternalServiceGet(defaultResponseType = InternalServiceGet.RESPONSE_TYPE.STRING)
		public String text(IUser user, Map<String, Object> parameters) {
			return "plain " + parameters.get("a");
		}

		public String notAService(IUser user, Map<String, Object> parameters) {
			return "no";
		}

		@InternalServiceGet
		public String fails(IUser user, Map<String, Object> parameters) {
			// The thrown exception is expected to reach the client as status 500.
			throw new IllegalStateException("broken");
		}
	}

	/** a class that is no internal service */
	public static class Plain {
		@InternalServiceGet
		public String echo(IUser user, Map<String, Object> parameters) {
			return "no";
		}
	}

	/**
	 * status starts at 200 and changes only when sendError is called, so 200 means the servlet
	 * sent no error.
	 */
	int status;
	String contentType;
	Map<String, String> headers;
	StringWriter body;

	@Before
	public void reset() {
		status = 200;
		contentType = null;
		headers = new HashMap<String, String>();
		body = new StringWriter();
		EchoService.lastThis = null;
		EchoService.lastUser = null;
	}

	void get(String pathInfo, final Map<String, String> params) throws Exception {
		final Login login = new Login() {
			@Override
			public IUser refreshUser(HttpServletRequest req, boolean force) {
				return USER;
			}
		};
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getAttribute")) {
					// Only the "loginUser" attribute yields the Login; every other attribute is
					// null.
					return "loginUser".equals(args[0]) ? login : null;
				}
				return null;
			}
		});
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getPathInfo")) {
					return pathInfo;
				} else if (name.equals("getSession")) {
					return session;
				} else if (name.equals("getParameterNames")) {
					return Collections.enumeration(params.keySet());
				} else if (name.equals("getParameter")) {
					return params.get(args[0]);
				} else if (name.equals("getContentLength")) {
					// A length of -1 tells the servlet that the request has no known body.
					return -1;
				}
				return null;
			}
		});
		final PrintWriter writer = new PrintWriter(body);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("sendError")) {
					// sendError(int) boxes its code, so args[0] can be cast to Integer.
					status = (Integer) args[0];
				} else if (name.equals("setContentType")) {
					contentType = (String) args[0];
				} else if (name.equals("setHeader")) {
					headers.put((String) args[0], (String) args[1]);
				} else if (name.equals("getWriter")) {
					return writer;
				}
				return null;
			}
		});
		new InternalServiceServlet().doGet(request, response);
	}

	@Test
	public void dispatchesToTheAnnotatedMethodOfTheSingleton() throws Exception {
		get("/InternalServiceServletTest$EchoService.echo", Collections.singletonMap("a", "1"));
		assertEquals(200, status);
		assertSame(EchoService.INSTANCE, EchoService.lastThis);
		assertSame(USER, EchoService.lastUser);
		assertEquals(InternalServiceServlet.TYPE_JSON, contentType);
		assertEquals("no-cache", headers.get("Cache-Control"));
		assertEquals("{\"a\":\"1\"}", body.toString());
	}

	@Test
	public void aFullClassNameAndAStringResult() throws Exception {
		get("/" + EchoService.class.getName() + ".text", Collections.singletonMap("a", "x"));
		assertEquals(200, status);
		assertEquals(InternalServiceServlet.TYPE_TEXT, contentType);
		assertEquals("plain x", body.toString());
	}

	@Test
	public void refusesWhatIsNoInternalService() throws Exception {
		Map<String, String> none = Collections.emptyMap();
		get("/InternalServiceServletTest$Plain.echo", none);
		assertEquals(400, status);
		// reset() clears status and lastThis, so each 400 below comes from its own request.
		reset();
		get("/InternalServiceServletTest$EchoService.notAService", none);
		assertEquals(400, status);
		assertEquals(null, EchoService.lastThis);
		reset();
		get("/InternalServiceServletTest$EchoService.missing", none);
		assertEquals(400, status);
		reset();
		get("/NoSuchService.echo", none);
		assertEquals(400, status);
		reset();
		get("/noMethod", none);
		assertEquals(400, status);
		assertTrue(body.toString().isEmpty());
	}

	@Test
	public void aFailingServiceIsAServerError() throws Exception {
		get("/InternalServiceServletTest$EchoService.fails", Collections.<String, String>emptyMap());
		assertEquals(500, status);
	}
}
