/*
 * Builds a per-session map from dojo layer names to HTML script markup, so pages can emit the tags
 * that load dojo and each layer's modules. getJSLayers reads the build profile file from the web
 * application's real path, cuts it down to its outermost braces, strips block comments and parses
 * the rest with Gson. It then fills the map: key "dojo/dojo" holds the script tag that loads
 * dojo.js with a djConfig attribute, and each key under the profile's "layers" object holds a
 * script block built by getLayerRequires. The map is stored in the session with the release flag
 * it was built for, and is rebuilt when that flag no longer matches.
 */
package com.ibm.ram.repository.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.web.filters.CachedContentVersioningFilter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * This class reads the dojo build profile and builds, for each layer it
 * defines, the script markup that loads the layer's modules. The map is kept
 * in the session and also holds the script tag that loads dojo itself.
 */
@SuppressWarnings("boxing")
public class JSLayers {
	private static final Logger logger = Logger.getLogger(JSLayers.class);
	public static final String LAYERS_MAP_SESSION_VARIABLE = "layersMap";
	public static final String RELEASE_JS_KEY = "releaseJSKey";
	private static final String jsBuildProfile = "ram.profile.js";
	/**
	 * Paths are relative to the request context path and start from the JavaScript root supplied
	 * by CachedContentVersioningFilter.
	 */
	private static final String releaseDir = CachedContentVersioningFilter.getJavascriptPath() + "/release";

	private static final String dojoRoot = CachedContentVersioningFilter.getJavascriptPath() + "/dojo/" + "dojo173";

	private static final String releaseDojoRoot = releaseDir + "/dojo";

	/**
	 * Chooses between the built release tree and the source dojo tree, using the same release flag
	 * that getJSLayers checks.
	 */
	public static String getDojoDirectory() {
		if (CachedContentVersioningFilter.isReleaseJS()) {
			return releaseDojoRoot;
		}

		return dojoRoot;
	}

	private static final String[] jsBuildRoot = (dojoRoot + "/util").split("/");
	private static final String layerDir = releaseDir + "/dojo/dojo";

	// Codes for singleton pattern.
	private static class JSLayersInstance {
		private static final JSLayers _instance = new JSLayers();
	}

	public static JSLayers getInstance() {
		return JSLayersInstance._instance;
	}

    private JSLayers() {
	}

	/**
	 * With DOTALL, the lazy prefix stops at the first '{' and the greedy inner part runs to the
	 * last '}', so "x = { a: {b: 1} };" yields "{ a: {b: 1} }".
	 */
	private static final Pattern JSON_PATTERN = Pattern.compile("(?s:.*?(\\{.*\\}).*)");
	/**
	 * Without DOTALL, '.' does not cross line breaks, so only comments that open and close on one
	 * line match, and the greedy match spans from the first opener to the last closer on that
	 * line.
	 */
	private static final Pattern JSON_COMMENTS_PATTERN = Pattern.compile("/\\*.*\\*/");

	@SuppressWarnings("rawtypes")
	public Map getJSLayers() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		@SuppressWarnings("unchecked")
		Map<Object, Object> sessionScope = (Map<Object, Object>) facesContext.getApplication().createValueBinding("#{sessionScope}").getValue(facesContext);
		Map<String, Object> layerMap = (Map<String, Object>) sessionScope.get("layersMap");
		// The map is rebuilt when none exists or when it was built for the other release mode;
		// every map built here stores RELEASE_JS_KEY, so the Boolean cast finds a value.
		if ((layerMap == null) || (CachedContentVersioningFilter.isReleaseJS() != ((Boolean)layerMap.get(RELEASE_JS_KEY)).booleanValue())) {
			layerMap = new HashMap<String, Object>();

			layerMap.put(RELEASE_JS_KEY, CachedContentVersioningFilter.isReleaseJS());

			// Converts the Java locale form to dojo's form, e.g. "en_US" becomes "en-us".
			String localeString = facesContext.getExternalContext().getRequestLocale().toString().toLowerCase().replace('_', '-');
			String pageContext = facesContext.getExternalContext().getRequestContextPath();

			ServletContext sc = (ServletContext) facesContext.getExternalContext().getContext();
			JsonObject profile = null;
			Reader rdr = null;
			try {
				// The profile is read from the source dojo tree in both release and source modes.
				rdr = new InputStreamReader(new FileInputStream(sc.getRealPath("javascript/dojo/dojo173/util/buildscripts/profiles/ram.profile.js")),
						Charset.forName("UTF-8"));

				StringWriter w = new StringWriter(100);
				UtilitiesCommon.copyReader(rdr, w, null, true, true);
				// Cleared once the copy returns, so the finally block only closes the reader when
				// the copy failed.
				rdr = null;
				String json = w.toString().trim();

				Matcher m = JSON_PATTERN.matcher(json);
				// Text without braces is passed on unchanged.
				if (m.matches()) {
					// keep only the part within the outermost curly braces
					json = m.group(1);
				}

				// strip comments
				json = JSON_COMMENTS_PATTERN.matcher(json).replaceAll("");

				// Gson parse errors and a non-object top level are not caught here, so they
				// propagate to the caller.
				profile = new JsonParser().parse(json).getAsJsonObject();
			} catch (FileNotFoundException e) {
				logger.error("Could not find layer configuration: ", e);
			} catch (IOException e) {
				logger.error("Could not read layer configuration: ", e);
			} finally {
				if (rdr != null)
					try {
						rdr.close();
					} catch (IOException e) {
						logger.error("Error closing javascript layer file reader", e);
					}
			}

			StringBuilder djConfig = new StringBuilder();
			djConfig.append("async: false, parseOnLoad: true, locale: '").append(localeString).append("', gfxRenderer:'svg,vml'");
			if (CachedContentVersioningFilter.isReleaseJS()) {
				// The module paths differ because the two dojo.js files sit at different depths:
				// the release one in releaseDir/dojo/dojo, the source one in dojoRoot/dojo.
				djConfig.append(", modulePaths: {'jazz': '../jazz', 'ram': '../ram', 'ramx': '../ramx'}");
			} else {
				djConfig.append(", modulePaths: {'jazz': '../../jazz', 'ram': '../../ram', 'ramx': '../../ramx'}");
			}

			if (profile != null) {
				if (CachedContentVersioningFilter.isReleaseJS()) {
					layerMap.put("dojo/dojo", new StringBuilder("<script src='").append(pageContext).append("/").append(layerDir).append("/dojo.js' djConfig=\"")
							.append(djConfig.toString()).append("\"></script>").toString());

					JsonObject layerObj = profile.getAsJsonObject("layers");

					if (layerObj != null) {
						Set<Entry<String, JsonElement>> layers = layerObj.entrySet();

						for (Entry<String, JsonElement> layerEntry : layers) {
							// In release mode each block first requires the layer itself, e.g. key
							// "a/b" adds dojo.require('a.b'), before its listed modules.
							layerMap.put(layerEntry.getKey(), getLayerRequires(layerEntry, true));
						}
					}

				} else {
					layerMap.put("dojo/dojo", new StringBuilder("<script src='").append(pageContext).append("/").append(dojoRoot).append("/dojo/dojo.js' djConfig=\"")
							.append(djConfig.toString()).append("\"></script>").toString());

					JsonObject layerObj = profile.getAsJsonObject("layers");

					if (layerObj != null) {
						Set<Entry<String, JsonElement>> layers = layerObj.entrySet();

						for (Entry<String, JsonElement> layerEntry : layers) {
							// In source mode only the layer's included modules are required, never
							// the layer name itself.
							layerMap.put(layerEntry.getKey(), getLayerRequires(layerEntry, false));
						}
					}
				}
			}

			// Stored even when the profile could not be read.
			sessionScope.put("layersMap", layerMap);
		}

		return layerMap;
	}

	/**
	 * Each layer value must be an object with an "include" array; otherwise getAsJsonObject throws
	 * or the loop dereferences null. An include such as "x/y/z" becomes dojo.require('x.y.z').
	 */
	private static String getLayerRequires(Entry<String, JsonElement> layerEntry, boolean includeLayer) {
		StringBuilder sb = new StringBuilder("<script>\n");
		if (includeLayer)
			sb.append(new StringBuilder("dojo.require('").append(layerEntry.getKey().replace('/', '.')).append("');\n").toString());

		JsonElement layerElement = layerEntry.getValue();
		JsonObject layer = layerElement.getAsJsonObject();

		JsonArray includes = layer.getAsJsonArray("include");
		for (JsonElement incElement : includes) {
			// convert the module path to a dotted module name
			String include = incElement.getAsString();
			include = include.replace('/', '.');

			sb.append(new StringBuilder("dojo.require('").append(include).append("');\n").toString());
		}

		sb.append("</script>\n");
		return sb.toString();
	}

	private static final Pattern PREFIX_PATTERN = Pattern.compile("(.*?)/.*");

	@SuppressWarnings("unused")
	private static String replacePrefix(String s, Map<String, String> map) {
		Matcher m = PREFIX_PATTERN.matcher(s);
		if (m.matches()) {
			String prefix = m.group(1);
			s = s.replaceFirst(prefix, map.get(prefix));
		}
		return s;
	}

	private static String normalizePrefixDir(String pageContext, String dir) {
		String[] dirTrail = dir.split("/");
		int i = jsBuildRoot.length - 1;
		for (String part : dirTrail) {
			if (part.equals("..")) {
				if (i >= 0)
					--i;
				else
					break;
			} else
				break;
		}

		String normDir = new StringBuilder("/").append(dirTrail[(dirTrail.length - 1)]).toString();
		while (i >= 0)
			normDir = new StringBuilder("/").append(jsBuildRoot[i--]).append(normDir).toString();
		normDir = new StringBuilder(String.valueOf(pageContext)).append(normDir).toString();
		return normDir;
	}
}
