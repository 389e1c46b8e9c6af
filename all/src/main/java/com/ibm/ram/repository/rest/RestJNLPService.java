/*
 * Serves a JNLP launch document for a named applet. doGet takes the application name from the path
 * segment after "jnlp". getJnlp builds a fresh JAXB bean from the bundled "/resource/<name>.jnlp"
 * template, and the customizer registered in customMap for that name fills in codebase, security,
 * jar and applet parameters, including request parameters. The bean is marshalled, its
 * namespace-prefixed root is rewritten to a plain jnlp element, and the text is written to a temp
 * file returned as a FILE response. A configuration observer keeps cachedCodeBase in step with
 * ram.serverPath and raises cacheMapInvalid when it changes.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.internal.jaxb.AllPermission;
import com.ibm.ram.internal.jaxb.AppletDesc;
import com.ibm.ram.internal.jaxb.Homepage;
import com.ibm.ram.internal.jaxb.Information;
import com.ibm.ram.internal.jaxb.Jar;
import com.ibm.ram.internal.jaxb.Jnlp;
import com.ibm.ram.internal.jaxb.Param;
import com.ibm.ram.internal.jaxb.Resources;
import com.ibm.ram.internal.jaxb.Security;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;

public class RestJNLPService extends AbstractRestService {

	/**
	 * The constant names are the keys of customMap and the base names of the bundled template
	 * resources.
	 */
	private enum APP_NAMES {
		visualBrowse;
	};

	/**
	 * Per-application customizer: update fills in a freshly unmarshalled template with server and
	 * request values and returns the same bean.
	 */
	interface JNLPCustom {
		public final String APPLET_PATH = "applets/";

		public abstract Jnlp update(Jnlp jnlp, Map<String, String> params);

	}

	private static Logger logger = Logger.getLogger(RestJNLPService.class);
	private String appName;
	private static Map<String, Jnlp> jnlpMap = new HashMap<String, Jnlp>();
	private static Map<String, File> jnlpFileMap = new HashMap<String, File>();

	/**
	 * Filled once in the static block with one customizer per APP_NAMES constant, keyed by the
	 * constant's name.
	 */
	private static ConcurrentHashMap<String, JNLPCustom> customMap;

	/**
	 * Set by invalidateCachedMap only when the computed code base differs from the cached one;
	 * volatile so other threads see the write.
	 */
	static volatile boolean cacheMapInvalid = false;

	/**
	 * @return the cachedCodeBase
	 */
	private static String getCachedCodeBase() {
		synchronized (cachedCodeBase) {
			return cachedCodeBase;
		}
	}

	/**
	 * Rebuilds the code base as ram.serverPath plus "applets/" and swaps it in only on a real
	 * change, so repeated notifications with an unchanged path leave the flag alone; for example,
	 * a path "S" yields "Sapplets/".
	 */
	static void invalidateCachedMap() {
		String newCodeBase = ConfigurationManager.getInstance()
				.getProperty("ram.serverPath")
				+ JNLPCustom.APPLET_PATH;
		if (!getCachedCodeBase().equals(newCodeBase)) {
			synchronized (cachedCodeBase) {
				cachedCodeBase = newCodeBase;
			}
			cacheMapInvalid = true;
		}
	}

	/**
	 * Static initializers run in textual order, so this is set before the static block below
	 * registers the observer that reads it.
	 */
	private static String cachedCodeBase = ConfigurationManager
			.getInstance()
			.getProperty("ram.serverPath")
			+ JNLPCustom.APPLET_PATH;

	static {

		ConfigurationManager.ConfigurationPropertyObserver webServerUrlObserver = new ConfigurationManager.ConfigurationPropertyObserver() {

			@Override
			public void notified() {
				invalidateCachedMap();
			}

			// Any observer reporting the same name counts as equal, whatever its class.
			@Override
			public boolean equals(Object obj) {
				if (!(obj instanceof ConfigurationManager.ConfigurationPropertyObserver))
					return false;
				ConfigurationManager.ConfigurationPropertyObserver obr = (ConfigurationManager.ConfigurationPropertyObserver) obj;
				if (this == obr)
					return true;
				if (getName().equals(obr.getName()))
					return true;
				return false;
			}

			@Override
			public String getName() {
				return "JNLPObserver@ram.serverPath";
			}
		};

		// whenever the ram server path changes, reset the cached jnlp map
		// to force reinitializing.
		ConfigurationManager
				.getInstance()
				.addConfigurationPropertyObserver(
						"ram.serverPath",
						webServerUrlObserver);

		customMap = new ConcurrentHashMap<String, JNLPCustom>();
		// Reads ram.serverPath on each call rather than using cachedCodeBase, so a changed path
		// takes effect on the next request. The template must already contain information,
		// homepage, security, resources, jar and applet-desc elements, because each getter result
		// is used without a null check.
		customMap.put(APP_NAMES.visualBrowse.name(), new JNLPCustom() {
			private final String VISUALBROWSEFILE = "visualbrowse.jar";

			@Override
			public Jnlp update(Jnlp jnlp, Map params) {
				String codeBase = ConfigurationManager
						.getInstance()
						.getProperty("ram.serverPath")
						+ APPLET_PATH;
				jnlp.setCodebase(codeBase);
				jnlp.setSpec("6.0+");
				Information info = jnlp.getInformation();
				info.setTitle("RAM visual browse");
				Homepage hp = info.getHomepage();
				hp.setHref(ConfigurationManager.getInstance().getProperty(
						"ram.serverPath"));
				Security security = jnlp.getSecurity();
				security.setAllPermission(new AllPermission());
				Resources res = jnlp.getResources();
				Jar jar = res.getJar();
				// With code base "Sapplets/", the jar href becomes "Sapplets/visualbrowse.jar".
				jar.setHref(codeBase + VISUALBROWSEFILE);
				AppletDesc ad = jnlp.getAppletDesc();
				ad.setAlt("");
				ad.setAlign("MIDDLE");
				ad.setVspace("0");
				ad.setHspace("0");
				ad.setName("visualBrowseApplet");
				ad
						.setMainClass("com.ibm.ram.applet.visualbrowse.VisualBrowseApplet");

				// add NEW Param
				List<Param> paramList = ad.getParams();
				paramList.add(new Param("java_arguments",
						"-Djnlp.packEnabled=true"));
				paramList.add(new Param("locale", "en"));

				paramList.add(new Param("window", "true"));

				paramList.add(new Param("favourite", "null"));

				// A request without guid, version or pending yields a Param whose value is null.
				paramList.add(new Param("guid", (String) params.get("guid")));

				paramList.add(new Param("version", (String) params
						.get("version")));

				paramList.add(new Param("pending", (String) params
						.get("pending")));

				paramList.add(new Param("Permissions", "all-permissions"));

				paramList.add(new Param("Application-Library-Allowable-Codebase",
						"*"));

				paramList.add(new Param("Caller-Allowable-Codebase", "*"));

				return jnlp;
			}

		});

	}

	/*
	 * Loads the JAXB bean from the bundled jnlp resource of the given
	 * application.
	 * 
	 * @param appName: valid value for APP_NAMES. If no resource exists for
	 * it, exception thrown
	 */
	private Jnlp _generateJnlp(String appName) throws JAXBException {
		// The leading slash makes the lookup absolute on the classpath, for example
		// "/resource/visualBrowse.jnlp"; a missing resource fails fast with
		// IllegalArgumentException.
		InputStream is = this.getClass().getResourceAsStream(
				JNLP_RESOURCE_PATH + appName + JNLP_FORMAT);
		if (is == null)
			throw new IllegalArgumentException("Resource JNLP file for: "
					+ appName + " NOT exist");

		try {
			Unmarshaller um = JAXButil.getXMLunMarshaller();
			// The template root is expected to unmarshal to a JAXBElement wrapping Jnlp; any other
			// root fails this cast.
			JAXBElement<Jnlp> jaxbJnlp = (JAXBElement<Jnlp>) um.unmarshal(is);
			return jaxbJnlp.getValue();
		} finally {
			// The stream is closed even when unmarshalling fails, and close errors are ignored so
			// they never hide the unmarshalling result.
			try {
				is.close();
			} catch (IOException e) {
			}
		}

	}

	private Jnlp _initilizeJNLPMap(String appName) throws JAXBException {
		Jnlp ret = null;
		APP_NAMES appEnum = null;
		// APP_NAMES.valueOf throws IllegalArgumentException for an unknown name, and getJnlp and
		// doGet let that propagate.
		if ((appEnum = APP_NAMES.valueOf(appName)) != null) {
			// make generating jaxb synchronized on the enum constant
			// to prevent double generating jaxb problem
			synchronized (appEnum) {
				ret = _generateJnlp(appEnum.name());
				// Needs a customMap entry for every APP_NAMES constant, since the lookup result is
				// used directly.
				ret = customMap.get(appEnum.name()).update(ret, getRequest()
						.getParameterMap());
			}
		}

		return ret;
	}

	/***************************************************************************
	 * Returns the Jaxb bean corresponding to the jnlp file for the supplied
	 * application name.
	 * 
	 * This jaxb is built for each request, since it carries the request
	 * parameters.
	 * 
	 * @param appName
	 *            for which the jnlp file has to be found
	 * @return Jnlp jaxb bean reference
	 **************************************************************************/
	public Jnlp getJnlp(String appName) {
		Jnlp ret = null;
		if (logger.isDebugEnabled())
			logger.info("Initialize JNLP Jaxb for:" + appName);
		try {
			ret = _initilizeJNLPMap(appName);
		} catch (JAXBException e) {
			// On a JAXB failure the error is logged and null is returned to the caller.
			logger.error(
					"Error in deserialization jnlp file: " + appName, e);
		}
		return ret;

	}

	public RestJNLPService(RestContext context, Request request) {
		super(context, request);

	}

	private static final String JNLP_RESOURCE_PATH = "/resource/";
	private static final String JNLP_FORMAT = ".jnlp";

	/**
	 * Matches the XML declaration, a newline and the prefixed root start tag as one span. For
	 * example, a declaration plus "<ns2:jnlp xmlns:ns2=... codebase=...>" becomes "<jnlp
	 * codebase=\"C\" spec=\"6.0+\">", dropping the declaration and namespace attributes. Because
	 * "." does not match line breaks, the root tag must sit on the line after the declaration.
	 */
	private static final String REG_EXP_HEAD = "^<\\?xml .*\\?>\\n<.*:jnlp .*>";
	private static final String REG_EXP_TAIL = "</.*:jnlp>";

	@Override
	public Response doGet() {
		Response response = new Response(getContext());
		try {
			// Only URISyntaxException becomes a 500 here; a missing application name leaves
			// parseParams as IllegalArgumentException.
			parseParams();
		} catch (URISyntaxException e) {
			logger.error("Fail to parse realtive URI.", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return response;
		}

		Jnlp jnlp = getJnlp(appName);
		String ret_str = null;
		try {
			Marshaller m = JAXButil
					.getXMLMarshaller(new NamespacePrefixMapper() {

						@Override
						public String getPreferredPrefix(String namespaceUri,
								String suggestion, boolean requirePrefix) {
							// Returning null leaves prefix choice to the marshaller, so the root
							// may come out prefixed, which is the form REG_EXP_HEAD and
							// REG_EXP_TAIL rewrite.
							return null;
						}
					});
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m.marshal(jnlp, baos);
			ret_str = baos.toString();
			ret_str = ret_str.replaceFirst(REG_EXP_HEAD,
					"<jnlp codebase=\"" + jnlp.getCodebase() + "\" spec=\""
							+ jnlp.getSpec() + "\">");
			ret_str = ret_str.replaceFirst(REG_EXP_TAIL, "</jnlp>");
			// The application name is the temp-file prefix, and File.createTempFile rejects
			// prefixes shorter than three characters.
			final File tempFile = File.createTempFile(appName, JNLP_FORMAT);
			StringBufferInputStream sbis = new StringBufferInputStream(ret_str);
			baos.write(ret_str.getBytes());
			FileOutputStream fos = new FileOutputStream(tempFile);
			try {
				IOUtils.copy(sbis, fos);
			} finally {
				fos.close();
			}
			// The wrapped stream deletes the temp file when closed, so the file lives exactly as
			// long as the response stream. Its length, name, timestamp and eTag are all taken from
			// the file just written.
			InputStreamInformation isi = new InputStreamInformation(
					new FileInputStream(tempFile) {
						@Override
						public void close() throws IOException {
							super.close();
							tempFile.delete();
						}
					}, tempFile.length(), true,
					tempFile.getName(), tempFile.lastModified(), InputStreamInformation.eTag(
							tempFile, tempFile), null);
			isi.setFilePath(tempFile.getAbsolutePath());
			response.setValue(isi);
			response.setSerializationFormat(RestContext.SerializationFormat.FILE);

		} catch (FileNotFoundException e) {
			logger.error(e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (JAXBException e) {
			logger.error(e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (IOException e) {
			logger.error(e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

		return response;
	}

	/**
	 * jnlp/<appName>?key1=value1&key2=value2&...
	 * 
	 * @throws URISyntaxException
	 */
	private void parseParams() throws URISyntaxException {
		// Skips segments up to the first "jnlp" and takes the next one as the name, so
		// "rest/jnlp/visualBrowse" gives appName "visualBrowse". Later segments are ignored, and
		// with no "jnlp" segment the loop consumes every token and the method throws.
		URI relativeURI = getRelatveURI(getContext().getBaseURI(),
				getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(),
				"/");

		while (fTokenizer.hasMoreTokens()) {
			String token = fTokenizer.nextToken();
			if ("jnlp".equals(token)) {
				break;
			}
		}
		StringBuffer params = new StringBuffer();
		if (fTokenizer.hasMoreTokens()) {
			appName = fTokenizer.nextToken();
			return;
		} else {
			throw new IllegalArgumentException(
					"Name for JNLP does not exist");
		}

	}
}
