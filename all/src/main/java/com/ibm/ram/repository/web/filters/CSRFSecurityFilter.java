package com.ibm.ram.repository.web.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This filter protects against CSRF attacks. Form-encoded POST requests within a session must carry a token
 * matching the one stored in the session.
 * </p>
 */
public class CSRFSecurityFilter implements Filter {

	public static final String CSRF_TOKEN_KEY = "csrfToken";

	public void destroy() {

	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		boolean validRequest = false;

		String contentType = req.getContentType();
		// Only form-encoded bodies are checked. The substring test also matches values with a
		// charset suffix. Other content types, such as multipart, pass without a token check.
		if (contentType != null && contentType.length() > 0 && contentType.contains("application/x-www-form-urlencoded")) {

			HttpServletRequest httpReq = (HttpServletRequest) req;

			if ("POST".equals(httpReq.getMethod())) {
				HttpSession session = httpReq.getSession(false);
				if (session != null) {
					// This must come before the first getParameter call, because the container
					// decodes the body with the encoding in effect when parameters are first read.
					httpReq.setCharacterEncoding("UTF-8");
					String token = req.getParameter(CSRF_TOKEN_KEY);
					if (token != null && token.length() > 0) {
						String sessionToken = (String) session.getAttribute(CSRF_TOKEN_KEY);
						if (sessionToken != null && sessionToken.length() > 0) {
							// A missing or empty token on either side leaves validRequest false,
							// so the request is rejected.
							validRequest = sessionToken.equals(token);
						}
					}
				} else {
					// if no session exists, need to let the request pass
					validRequest = true;
				}
			} else {
				// not POST so skip it
				validRequest = true;
			}
		} else {
			// not the right content type so skip it
			validRequest = true;
		}

		if (validRequest) {
			chain.doFilter(req, resp);
		} else {
			HttpServletResponse httpResp = (HttpServletResponse) resp;
			// The status is set before forwarding so the error page is sent with 403.
			httpResp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			req.getRequestDispatcher("/error/errorInvalidRequest.jsp").forward(req, httpResp);
		}
	}

	public void init(FilterConfig config) throws ServletException {

	}
}
