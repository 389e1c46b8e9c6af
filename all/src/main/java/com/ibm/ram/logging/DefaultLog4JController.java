/*
 * Fallback log4j controller that gives each calling class loader a shared, configured log4j
 * hierarchy. On initialization it installs a Log4JContextRepository as the LogManager's repository
 * selector if none is set. It then joins the current context to a shared hierarchy under a fixed
 * share name, building that hierarchy from ram.log4j.xml when the name is not yet registered.
 * Release and reinitialize act on whichever repository the current context maps to. Variable
 * lookups check system properties first, then substitution properties seeded with a log root taken
 * from catalina.base.
 */
package com.ibm.ram.logging;

import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootLogger;

class DefaultLog4JController extends Log4JController {

	private static final String RAM_SHARE_NAME = "com.ibm.ram.share.7.1.1.1";
	private static final String CURRENT_DIRECTORY = ".";
	private static final String CATALINA_BASE = "catalina.base";

	DefaultLog4JController() {
		super(new DefaultDOMConfigurator());
	}

	@Override
	protected void doInitializeForContext(String contextID) {
		// setIntoLogManager can lose to another thread, so the installed instance is read again
		// below instead of keeping this local.
		if (Log4JContextRepository.getCurrentSetInstance() == null) {
			Log4JContextRepository cr = new Log4JContextRepository();
			cr.setIntoLogManager();
		}
		Log4JContextRepository cr = Log4JContextRepository.getCurrentSetInstance();
		// addToShared returns null only when the share name is not registered; otherwise it has
		// already joined the current context to the existing share.
		if (cr.addToShared(RAM_SHARE_NAME) == null) {
			Hierarchy h = new Hierarchy(new RootLogger(Level.DEBUG));
			// The hierarchy is configured before it is published, so no context can join an
			// unconfigured share.
			initializeWithConfig(h);
			// A false result means another thread registered the name first; this hierarchy is
			// discarded and the context joins the winner's share instead.
			if (!cr.createSharedRepository(RAM_SHARE_NAME, h)) {
				//safety in case of race condition. 
				h.shutdown();
				cr.addToShared(RAM_SHARE_NAME);
			}
		}
	}

	private void initializeWithConfig(LoggerRepository repository) {
		URL configXMLURL = Loader.getResource(DEFAULT_RAM_CONFIGURATION_FILE);
		if (configXMLURL != null) {
			try {
				configure(configXMLURL, repository);
			} catch (NullPointerException e) {
				LogLog.error("Couldn't do Default log4j configuration", e);
			}
		}
	}

	@Override
	public void releaseForContext(String contextID) {
		Log4JContextRepository cr = Log4JContextRepository.getCurrentSetInstance();
		if (cr != null) {
			// shutdown(true) shuts a shared hierarchy only when its last context leaves, then
			// reapplies ram.default.log4j.xml to that repository when the file is found.
			cr.shutdown(true);
		}
	}

	@Override
	public void reinitializeForContext(String contextID) {
		Log4JContextRepository cr = Log4JContextRepository.getCurrentSetInstance();
		if (cr != null) {
			synchronized (cr) {
				// getLoggerRepository resolves the current context loader's repository; the lock
				// keeps concurrent reset-and-configure runs from interleaving.
				initializeWithConfig(cr.getLoggerRepository());
			}
		}
	}

	private static class DefaultDOMConfigurator extends SubstituteDOMConfigurator {

		public DefaultDOMConfigurator() {
			super(createProperties());
		}

		/**
		 * With catalina.base=/opt/tomcat, both SERVER_LOG_ROOT and LOG_ROOT become
		 * "/opt/tomcat/logs"; without that property, both are ".".
		 */
		private static Properties createProperties() {
			Properties p = new Properties();
			String catalinaBase = System.getProperty(CATALINA_BASE);
			if (catalinaBase != null) {
				p.setProperty(SERVER_LOG_ROOT, new StringBuilder(catalinaBase).append("/logs").toString());
			} else {
				p.setProperty(SERVER_LOG_ROOT, CURRENT_DIRECTORY);
			}
			p.setProperty(LOG_ROOT, p.getProperty(SERVER_LOG_ROOT));
			return p;
		}

		@Override
		public String getProperty(String key, String ifAllElseFails) {
			// When neither source has the key, the default instance itself is returned, which
			// resolveVariables relies on to detect unknown names.
			return System.getProperty(key, substitutionProperties.getProperty(key, ifAllElseFails));
		}

	}

	@Override
	public String getLog4jVariable(String variableName) {
		return configurator.getProperty(variableName, "");
	}

	@Override
	public String resolveVariables(String pattern) {
		final int vlen = pattern.length();
		int firstVar = pattern.indexOf("${");
		if (firstVar == -1) {
			return pattern;
		} else if (pattern.indexOf("}", firstVar + "${".length()) == -1) {
			return pattern;
		} else {
			// Found names are replaced; unknown placeholders are copied literally. For "a${X}b"
			// with X=1: "a" is appended, "1" replaces "${X}", and no further "${" means "b" is
			// appended, giving "a1b".
			StringBuilder sb = new StringBuilder(vlen);
			int start = 0;
			int varStart = firstVar;
			while (start < vlen) {
				sb.append(pattern, start, varStart);
				int varEnd = pattern.indexOf("}", varStart + "${".length());
				// An unclosed placeholder after a valid one makes the whole pattern come back
				// unexpanded.
				if (varEnd == -1) {
					return pattern;
				} else {
					varEnd += "}".length();
					String variable = pattern.substring(varStart, varEnd);
					//pass in default as variable so we can tell the difference between a property that is null and one that is not found.
					String replace = configurator.getProperty(pattern.substring(varStart + "${".length(), varEnd - "}".length()), variable);
					// An identity test, not equals, so a property whose value happens to be the
					// text "${X}" still counts as found.
					if (replace == variable) {
						// Keeping start at the placeholder makes the next append copy it literally
						// along with the text that follows.
						start = varStart;
					} else {
						sb.append(replace);
						start = varEnd;
					}
					varStart = pattern.indexOf("${", varEnd);
					if (varStart == -1) {
						sb.append(pattern, start, pattern.length());
						break;
					}
				}
			}
			return sb.toString();
		}
	}
}
