/*
 * Controller used when WebSphere is running, where all contexts share the global LogManager
 * repository. The first registered context configures it from ram.log4j.xml, and the context ids
 * are tracked in a set. When the last id is released and a configuration has been applied, log4j
 * is shut down and the next context configures it again. Variables resolve through WebSphere
 * substitution first, then system properties, then substitution properties. Each lookup result is
 * stored in a static cache.
 */
package com.ibm.ram.logging;

import com.ibm.ram.was.WebsphereAccessInstance;

import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.DOMConfigurator;

class WebsphereLog4JController extends Log4JController {

	/**
	 * Guarded by its own monitor, which also covers every change to initialized.
	 */
	private Set<String> contexts = new HashSet<String>(2);
	private boolean initialized = false;

	public WebsphereLog4JController() {
		super(new WebsphereDOMConfigurator());
	}

	@Override
	protected void doInitializeForContext(String contextID) {
		synchronized (contexts) {
			// Repeated ids are ignored, and configuration loads only when none has been applied
			// since start or since the last full release.
			if (!contexts.contains(contextID)) {
				if (!initialized) {
					initializeConfig();
				}
				contexts.add(contextID);
			}
		}
	}

	private void initializeConfig() {
		URL configXMLURL = Loader.getResource(DEFAULT_RAM_CONFIGURATION_FILE);
		if (configXMLURL != null) {
			try {
				configure(configXMLURL, LogManager.getLoggerRepository());
			} catch (NullPointerException e) {
				LogLog.error("Couldn't do Websphere log4j configuration", e);
			} finally {
				// The finally block marks configuration done even after a NullPointerException, so
				// later contexts do not retry a failing file.
				initialized = true;
			}
		} else {
			initialized = true; //no configuration file to load
		}
	}

	@Override
	public void reinitializeForContext(String contextID) {
		synchronized (contexts) {
			if (contexts.contains(contextID)) {
				// Only a registered context can trigger reconfiguration; configure resets the
				// global repository first.
				initializeConfig();
			}
		}
	}

	static class WebsphereDOMConfigurator extends SubstituteDOMConfigurator {

		/**
		 * Static and shared by all instances, and nothing here removes entries, so the first
		 * result for a name is returned on every later call.
		 */
		private static Map<String, String> CACHED_LOG4J_VARIABLES = new Hashtable<String, String>(2);

		WebsphereAccessInstance.WebsphereSubstitution substituter = ((WebsphereAccessInstance) WebsphereAccessInstance.INSTANCE).new WebsphereSubstitution();

		public WebsphereDOMConfigurator() {
			super(new Properties());
		}

		@Override
		protected DOMConfigurator getDOMConfiguration() {
			return new WrapperedDOMConfigurator() {
				@Override
				public String subst(String value) {
					// WebSphere variables are replaced first; any ${...} still left goes through
					// the base substitution properties.
					return super.subst(substituter.substitute(value));
				}
			};
		}

		/**
		 * A distinct instance used by identity as the cached "not found" marker, so it never
		 * matches a real empty value.
		 */
		private static final String USE_DEFAULT = new String();

		@Override
		public String getProperty(String variableName, String ifAllElseFails) {
			String cached = CACHED_LOG4J_VARIABLES.get(variableName);
			if (cached != null) {
				if (cached != USE_DEFAULT) {
					return cached;
				} else {
					return ifAllElseFails;
				}
			}
			// For "LOG_ROOT" this builds "${LOG_ROOT}"; getting the same text back means WebSphere
			// does not know the variable.
			final String subString = new StringBuilder("${").append(variableName).append("}").toString();
			String value = subString;
			try {
				value = substituter.substitute(subString);
			} catch (NullPointerException e) {
				//not sure how this might happen
				LogManager.getLogger(WebsphereLog4JController.class).warn(new StringBuilder("Couldn't substitute ").append(variableName).toString(), e);
			}
			if (subString.equals(value)) {
				value = System.getProperty(variableName, substitutionProperties.getProperty(variableName, ifAllElseFails));
				// The default came back as the same instance, so the name was found nowhere, and
				// the marker is cached instead of this caller's default.
				if (value != ifAllElseFails) {
					CACHED_LOG4J_VARIABLES.put(variableName, value);
				} else {
					CACHED_LOG4J_VARIABLES.put(variableName, USE_DEFAULT);
				}
			} else {
				CACHED_LOG4J_VARIABLES.put(variableName, value);
			}
			return value;
		}
	}

	@Override
	public void releaseForContext(String contextID) {
		synchronized (contexts) {
			contexts.remove(contextID);
			// Shutdown happens only when the last context leaves after a configuration; clearing
			// initialized lets the next context reconfigure.
			if (contexts.isEmpty()) {
				if (initialized) {
					initialized = false;
					LogManager.shutdown();
				}
			}
		}
	}

	@Override
	public String getLog4jVariable(String variableName) {
		return configurator.getProperty(variableName, "");
	}

	@Override
	public String resolveVariables(String pattern) {
		// The cast holds because getDOMConfiguration returns an anonymous
		// WrapperedDOMConfigurator, so the pattern gets both substitution steps.
		return ((WebsphereDOMConfigurator.WrapperedDOMConfigurator) configurator.getDOMConfiguration()).subst(pattern);
	}
}
