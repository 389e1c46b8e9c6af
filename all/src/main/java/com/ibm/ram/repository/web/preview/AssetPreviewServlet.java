package com.ibm.ram.repository.web.preview;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple servlet that forwards to an asset preview web page
 * 
 *
 */
public class AssetPreviewServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	 /**
     * Forwards on a request to the asset preview jsp
     */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// The path info is expected as /guid/version; for /ABC/1.0 the guid is ABC and the version
		// is 1.0.
		String path = req.getPathInfo();
		StringTokenizer st = new StringTokenizer(path == null ? "" : path, "/");
		if (st.countTokens() < 2) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String guid = st.nextToken();
		// Extra segments are ignored; fewer than two segments are answered with a bad request.
		String version = st.nextToken();
		
		// Read by AssetPreviewBean.getAsset() in the forwarded page.
		req.setAttribute("guid", guid);
		req.setAttribute("version", version);
		
		req.getRequestDispatcher("/previewResource/asset.jsp").forward(req, resp);//$NON-NLS-1$
	}
}
