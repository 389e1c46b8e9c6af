package com.ibm.ram.repository.web.filters;

import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * This filter is responsible for resolving versioned cached content paths. Theme and javascript content is published
 * under versioned virtual directories; this filter strips the version and forwards to the real content.
 * </p>
 * <p>
 * The theme version can be incremented so that clients fetch the current versions of changed files.
 * </p>
 */
public class CachedContentVersioningFilter implements Filter {

	//
	// Static cached content serviced by different servlets resides under virtual directories, which specify
	// the version of the content: (eg: theme is at themev/<version>/theme/global/images, javascript is at javascriptv/<version>/javascript/js/foo.js)
	//
	public static final String VERSIONED_THEME_PATH = "themev"; //$NON-NLS-1$
	public static final String VERSIONED_THEME_SERVLET_PATH = "/" + VERSIONED_THEME_PATH; //$NON-NLS-1$
	public static final String VERSIONED_JAVASCRIPT_PATH = "javascriptv"; //$NON-NLS-1$

	public static final String THEME_PATH_APPLICATION_SCOPE_KEY = "themePath"; //$NON-NLS-1$
	public static final String JAVASCRIPT_PATH_APPLICATION_SCOPE_KEY = "javascriptPath"; //$NON-NLS-1$

	public static final String SLASH_THEME_PATH = "/theme"; //$NON-NLS-1$
	public static final String SLASH_THEME_PATH_SLASH = "/theme/"; //$NON-NLS-1$

	public static final String SLASH_JAVASCRIPT_PATH = "/javascript"; //$NON-NLS-1$
	public static final String SLASH_JAVASCRIPT_SLASH = "/javascript/"; //$NON-NLS-1$
	public static final String DOJO_VERSION = "dojo173";

	/**
	 * This matches "/javascript/", optionally followed by "dojo/" and then "dojo173/", ignoring
	 * case. For example, "/javascript/dojo/dojo173/ram/a.js" becomes
	 * "/javascript/release/dojo/ram/a.js", and "/javascript/js/foo.js" becomes
	 * "/javascript/release/dojo/js/foo.js".
	 */
	public static final Pattern JAVASCRIPT_PATTERN = Pattern.compile("/javascript/((dojo/)(" + DOJO_VERSION + "/)?)?", Pattern.CASE_INSENSITIVE);

	public static final String COMPRESSED_JAVASCRIPT_PATH = "/javascript/release/dojo/";

	/**
	 * Call this at startup with a real context. It publishes both paths and sets compressedExists,
	 * which isReleaseJS relies on.
	 */
	public static void initializeCachedContentVeresions(ServletContext context) {
		setThemeVersion(false, context);
		setJavascriptVersion(context);

		//
		// Set up Javascript resolution
		//
		String contentRoot = context.getRealPath(""); //$NON-NLS-1$
		// This is checked once. Adding or removing the release directory later has no effect until
		// this runs again.
		File compressedDir = new File(contentRoot, "javascript/release"); //$NON-NLS-1$
		CachedContentVersioningFilter.compressedExists = compressedDir.exists();
	}

	public static boolean isReleaseJS() {
		// Compressed JS is used only when the release directory exists and the uncompress property
		// is not true.
		if (CachedContentVersioningFilter.compressedExists && !ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.javascript.uncompress")) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * There is no context here, so the path is stored through FacesContext, which needs a current
	 * Faces request.
	 */
	public static void incrementThemeVersion() {
		setThemeVersion(true);
	}

	public static String getJavascriptPath() {
		return javascriptPath;
	}

	private static void setThemeVersion(boolean increment) {
		setThemeVersion(increment, null);
	}

	private static void setThemeVersion(boolean increment, ServletContext context) {
		ConfigurationManager configurationManager = ConfigurationManager.getInstance();
		String version = null;
		// This serializes the read, compare and write of the stored theme version so concurrent
		// increments do not interleave.
		synchronized (VERSIONED_THEME_PATH) {
			version = configurationManager.getProperty("com.ibm.ram.version.theme"); //$NON-NLS-1$
			try {
				// A stored value is the build version plus an optional suffix. A different prefix
				// means it was written by another build.
				if (!version.startsWith(configurationManager.getBuildVersion())) {
					// stored version belongs to another build; reset to the current build version
					version = configurationManager.getBuildVersion();
					configurationManager.setProperty(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), "com.ibm.ram.version.theme", version); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (increment) {
					// increase the version number
					version = configurationManager.getBuildVersion() + UniqueIDGenerator.getUniqueID().replaceAll("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
					configurationManager.setProperty(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), "com.ibm.ram.version.theme", version); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (RAMConfigurationException e) {
				// fall back to the build version
				version = configurationManager.getBuildVersion();
			}
		}

		if (context != null) {
			// The resulting shape is "themev/<version>/theme".
			context.setAttribute(THEME_PATH_APPLICATION_SCOPE_KEY, VERSIONED_THEME_PATH + "/" + version + SLASH_THEME_PATH); //$NON-NLS-1$
		} else {
			FacesContext
					.getCurrentInstance()
					.getExternalContext()
					.getApplicationMap()
					.put(THEME_PATH_APPLICATION_SCOPE_KEY,
							VERSIONED_THEME_PATH + "/" + version + SLASH_THEME_PATH); //$NON-NLS-1$
		}

	}

	private static final Object JAVASCRIPT_PATH_LOCK = new Object();
	private static volatile String javascriptPath;

	private static boolean compressedExists;

	private static void setJavascriptVersion(javax.servlet.ServletContext context) {
		synchronized (JAVASCRIPT_PATH_LOCK) {
			// This stamp file is optional. Its first line becomes a "_TF" suffix on the version
			// segment.
			File testFixJSVersionFile = new File(context.getRealPath("javascript/buildStamp.txt"));
			String testFixJSVersion = "";
			if (testFixJSVersionFile.exists()) {
				BufferedReader rdr = null;
				try {
					rdr = new BufferedReader(new InputStreamReader(new FileInputStream(testFixJSVersionFile), Charset.forName("UTF-8")));
					testFixJSVersion = rdr.readLine();
					if (testFixJSVersion == null) {
						// empty stamp file
						testFixJSVersion = "";
					} else {
						// Slashes and colons become hyphens and spaces become underscores, keeping
						// the stamp inside one path segment. For example, "2012/01/01 14:00"
						// becomes "_TF2012-01-01_14-00".
						testFixJSVersion = "_TF" + testFixJSVersion.replace('/', '-').replace(' ', '_').replace(':', '-');
					}
				} catch (FileNotFoundException e) {
					// unexpected - actually checked for existence above
					testFixJSVersion = "";
				} catch (IOException e) {
					testFixJSVersion = "";
				}
				finally {
					if (rdr != null) {
						try {
							rdr.close();
						} catch (IOException e) {
						}
					}
				}
			}

			// The result is "javascriptv/<version><stamp suffix>/javascript". The suffix is empty
			// when there is no usable stamp file.
			javascriptPath = VERSIONED_JAVASCRIPT_PATH + "/" + ConfigurationManager.getInstance().getProperty("com.ibm.ram.version.javascript") + testFixJSVersion //$NON-NLS-1$
					+ SLASH_JAVASCRIPT_PATH;
		}

		// This is published outside the lock. javascriptPath is volatile, so getJavascriptPath
		// readers see the whole value.
		context.setAttribute(JAVASCRIPT_PATH_APPLICATION_SCOPE_KEY, javascriptPath);
	}

	public void destroy() {

	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		// Strip the version from the path and forward to the real content

		HttpServletRequest httpReq = (HttpServletRequest) req;
		String servletPath = httpReq.getServletPath(); // /themev or the javascript servlet path
		String requestPath = httpReq.getPathInfo() != null ? httpReq.getPathInfo() : ""; // eg /2012-01-01-1400/theme/global/foo.css
		int index = -1;
		try {
			if (VERSIONED_THEME_SERVLET_PATH.equals(servletPath)) {
				// check the path for /theme and adjust as necessary
				index = requestPath.indexOf(SLASH_THEME_PATH_SLASH);
				if (index != -1) {
					requestPath = requestPath.substring(index);
					req.getRequestDispatcher(requestPath).forward(req, resp);
					return;
				}
			} else {
				// check the path for /javascript and adjust as necessary
				index = requestPath.indexOf(SLASH_JAVASCRIPT_SLASH);
				if (index != -1) {
					requestPath = requestPath.substring(index);
					// Branch order matters. The ckeditor and mermaid source swaps apply only in
					// uncompressed mode. In release mode, anything not already under the
					// compressed tree is rewritten into it.
					if (requestPath.endsWith("ckeditor/ckeditor.js") && !CachedContentVersioningFilter.isReleaseJS()) {
						requestPath = requestPath.replace("ckeditor.js", "ckeditor_source.js");
					} else if (requestPath.endsWith("mermaid/mermaid.min.js") && !CachedContentVersioningFilter.isReleaseJS()) {
						requestPath = requestPath.replace("mermaid.min.js", "mermaid.js");
					} else if (!requestPath.startsWith(COMPRESSED_JAVASCRIPT_PATH) && CachedContentVersioningFilter.isReleaseJS()) {
						requestPath = JAVASCRIPT_PATTERN.matcher(requestPath).replaceFirst(COMPRESSED_JAVASCRIPT_PATH);
					} else if (!CachedContentVersioningFilter.isReleaseJS() && requestPath.indexOf(DOJO_VERSION+"/ram") != -1) {
						// In uncompressed mode, "dojo173/" is removed from ram module paths. For
						// example, "/javascript/dojo/dojo173/ram/a.js" becomes
						// "/javascript/dojo/ram/a.js".
						requestPath = requestPath.replace(DOJO_VERSION + "/", "");
					}
					
					req.getRequestDispatcher(requestPath).forward(req, resp);
					return;
				}
			}
			chain.doFilter(req, resp);
		} catch (FileNotFoundException e) {
			HttpServletResponse rsp = (HttpServletResponse) resp;
			// Once committed, the status can no longer change, so the exception is rethrown.
			// Otherwise a missing file becomes a 404.
			if (rsp.isCommitted()) {
				throw e;
			} else {
				rsp.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
	}

	public void init(FilterConfig config) throws ServletException {
	}
}
