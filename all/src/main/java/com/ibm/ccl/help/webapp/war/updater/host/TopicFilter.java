package com.ibm.ccl.help.webapp.war.updater.host;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.eclipse.help.webapp.IFilter;

/**
 * The help server's part for help web application filters, for the example host of web.xml: passes
 * the pages it is mapped to through the IFilter named by the init parameter "filter", as the help
 * server does with its topics.
 */
public class TopicFilter implements Filter {

	private IFilter filter;

	public void init(FilterConfig config) throws ServletException {
		try {
			filter = (IFilter) Class.forName(config.getInitParameter("filter")).getConstructor().newInstance(); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		FilteredResponse response = new FilteredResponse((HttpServletResponse) resp, filter.filter((HttpServletRequest) req, resp.getOutputStream()));
		chain.doFilter(req, response);
		response.finish();
	}

	public void destroy() {
	}

	/**
	 * A response whose page goes through the filter's stream; its length is left open since the
	 * filter may change it.
	 */
	private static class FilteredResponse extends HttpServletResponseWrapper {

		private final OutputStream out;
		private final ServletOutputStream stream;
		private PrintWriter writer;
		private boolean error = false;

		FilteredResponse(HttpServletResponse response, final OutputStream out) {
			super(response);
			this.out = out;
			this.stream = new ServletOutputStream() {
				public void write(int b) throws IOException {
					out.write(b);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
				}

				public boolean isReady() {
					return true;
				}

				public void setWriteListener(WriteListener listener) {
				}
			};
		}

		public ServletOutputStream getOutputStream() {
			return stream;
		}

		public PrintWriter getWriter() throws IOException {
			if (writer == null)
				writer = new PrintWriter(new OutputStreamWriter(stream, getCharacterEncoding()));
			return writer;
		}

		public void setContentLength(int len) {
		}

		public void setContentLengthLong(long len) {
		}

		public void setHeader(String name, String value) {
			if (!"Content-Length".equalsIgnoreCase(name)) //$NON-NLS-1$
				super.setHeader(name, value);
		}

		public void addHeader(String name, String value) {
			if (!"Content-Length".equalsIgnoreCase(name)) //$NON-NLS-1$
				super.addHeader(name, value);
		}

		public void sendError(int sc) throws IOException {
			error = true;
			super.sendError(sc);
		}

		public void sendError(int sc, String msg) throws IOException {
			error = true;
			super.sendError(sc, msg);
		}

		/**
		 * Ends the filtered page, unless an error page answers the request.
		 */
		void finish() throws IOException {
			if (error)
				return;
			if (writer != null)
				writer.flush();
			out.close();
		}
	}
}
