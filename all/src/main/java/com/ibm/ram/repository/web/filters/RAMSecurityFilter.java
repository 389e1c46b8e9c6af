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

/**
 * <p>
 * This class is responsible for filtering invalid attempts to bypass normal JSF traversal to access artifacts and resources
 * </p>
 */
public class RAMSecurityFilter implements Filter {

	public RAMSecurityFilter() {

	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		//
		// Ensure security relating to J_Hidden parameters on login. These contain an origin path, which must not reference a protected area
		//
		if (request.getParameter("j_hidden") != null){ //$NON-NLS-1$
			String j_hidden = request.getParameter("j_hidden"); //$NON-NLS-1$
			if(j_hidden.contains("artifact")){
				HttpServletResponse httpResp = (HttpServletResponse) resp;
				req.getRequestDispatcher("/secure" + "/loginProxy.faces?origin=/home.jsp").forward(req, httpResp);
				// Returning here keeps the rest of the chain from running, since the login proxy
				// has produced the response.
				return;
			}
		}

		// Requests without an offending j_hidden value pass through unchanged.
		chain.doFilter(req, resp);
		return;
	}

	public void init(FilterConfig config) throws ServletException {
	}
}
