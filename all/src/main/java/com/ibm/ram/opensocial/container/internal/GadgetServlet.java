/*
 * Serves gadget XML files stored under /opensocial/gadgets inside the web application's real path.
 * doGet resolves the request path info through getGadgetFile and answers 404 when the result lies
 * outside that folder. Otherwise doGadgetGet streams the file and rewrites two placeholders on
 * every line: one with the request base from RestUtils, one with the JavaScript path held as a
 * servlet context attribute. POST is handled exactly like GET.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.repository.rest.RestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GadgetServlet extends HttpServlet {
	
	/**
	 * A regular expression, not plain text: the escaped dollar sign and braces make replaceAll
	 * match the literal placeholder ${localhost}.
	 */
	public static final String LOCALHOST_VARIABLE = "\\$\\{localhost\\}";

	public static final String GADGET_PATH = "/opensocial/gadgets";
	
	public static final String JAVASCRIPT_PATH = "\\$\\{javasciptPath\\}";
	
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletContext context = getServletConfig().getServletContext();
		File file = GadgetServlet.getGadgetFile(context, request.getPathInfo());
		if (file == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setDateHeader("Last-Modified", file.lastModified());
		
		response.setContentType("application/xml");
		response.setCharacterEncoding("UTF-8");
		// getGadgetFile checks only that the path lies inside the folder, so a path there that
		// names no file reaches doGadgetGet and fails there with an IOException.
		GadgetServlet.doGadgetGet(file, response.getOutputStream(), getJavaScriptPath(context));
	}

	public static File getGadgetFile(ServletContext context, String pathInfo) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(context.getRealPath(""));
		buffer.append(GadgetServlet.GADGET_PATH);
		String root = buffer.toString();
		buffer.append(pathInfo);
		File file = new File(buffer.toString());
		try {
			String rootPath = new File(root).getCanonicalPath();
			// The appended separator makes the root itself fail the test. An empty path info
			// resolves to the gadgets folder and yields null, and "/../x.xml" canonicalises
			// outside it and also yields null.
			if (!file.getCanonicalPath().startsWith(rootPath + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	public static String getJavaScriptPath(ServletContext context) {
		return (String) context.getAttribute("javascriptPath");
	}
	
	public static void doGadgetGet(File file, OutputStream os, String javaScriptPath) throws IOException {
		String hostname = RestUtils.getRequestBase(false);
		
		FileInputStream fis = null;
		OutputStreamWriter writer = null;
		try {
			fis = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
			writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));
			
			String line;
			while ((line = reader.readLine()) != null) {
				//substitute the localhost and javascript path variables in each line
				line = line.replaceAll(LOCALHOST_VARIABLE, hostname);
				line = line.replaceAll(JAVASCRIPT_PATH, javaScriptPath);
				writer.write(line);
				// readLine strips the line terminator, so every line, including the last, is
				// written back with a single "\n".
				writer.write("\n");
			}
			writer.flush();
		} finally {
			if (fis != null) {
				fis.close();
			}
			// Closing the writer also closes the stream passed in, which here is the servlet
			// response stream.
			if (writer != null) {
				writer.close();
			}
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
