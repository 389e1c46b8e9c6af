/*
 * Abstract base and process-wide holder for the log4j controller. Class initialization picks the
 * WebSphere subclass by reflection when ServerAccess reports WebSphere running, and the default
 * subclass otherwise. It hands the chosen controller to ServerAccess and builds regex selectors
 * for debug log files under the server log root. Subclasses supply per-context initialize, release
 * and reinitialize plus variable lookup. XML configuration goes through a
 * SubstituteDOMConfigurator, whose wrapped DOMConfigurator resolves ${...} from the configurator's
 * own substitution properties.
 */
package com.ibm.ram.logging;

import com.ibm.ram.was.ServerAccess;
import com.ibm.ram.was.ServerAccess.LogSelector;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.xml.DOMConfigurator;

public abstract class Log4JController {

	public static final String SERVER_LOG_ROOT = "SERVER_LOG_ROOT";
	public static final String LOG_ROOT = "LOG_ROOT";

	public static final Log4JController INSTANCE;

	protected final SubstituteDOMConfigurator configurator;

	public static final String DEFAULT_RAM_CONFIGURATION_FILE = "ram.log4j.xml";

	static {
		Log4JController ctrl = null;
		if (ServerAccess.INSTANCE.isWebsphereRunning()) {
			try {
				// The class is loaded by name; if it or something it needs is absent, ctrl stays
				// null and the default controller is chosen below.
				final Class<? extends Log4JController> websphereLog4JController = Class.forName("com.ibm.ram.logging.WebsphereLog4JController").asSubclass(Log4JController.class);
				ctrl = websphereLog4JController.newInstance();
			} catch (ClassNotFoundException cnfve) {
				//ignore no websphere
			} catch (InstantiationException e) {
				// Instantiation or access failures also fall back to the default controller, but
				// unlike a missing class they are logged as errors.
				ctrl = new DefaultLog4JController();
				LogManager.getLogger(ServerAccess.class).error("Websphere Log4J controller creation exception.", e);
			} catch (IllegalAccessException e) {
				ctrl = new DefaultLog4JController();
				LogManager.getLogger(ServerAccess.class).error("Websphere Log4J controller creation exception.", e);
			} catch (NoClassDefFoundError e) {
				//ignore no Websphere
			}
		}
		if (ctrl == null) {
			ctrl = new DefaultLog4JController();
		}
		INSTANCE = ctrl;
		// ServerAccess receives the controller before any log variable is read for the selectors.
		ServerAccess.INSTANCE.initializeLog4JController(INSTANCE);
		String serverRoot = INSTANCE.getLog4jVariable(SERVER_LOG_ROOT);
		File root;
		// Identity comparison with the constant; when the check passes, backslashes in the root
		// are turned into slashes for the File.
		if (serverRoot != SERVER_LOG_ROOT) {
			root = new File(serverRoot.replace('\\', '/'));
		} else {
			root = new File("");
		}
		// With RAM_EAR "X" this matches exactly "ramDebugX.log"; the second pattern's optional
		// "(\..*?)?" also accepts names such as "ramDebugX.1.log". RAM_EAR's value is inserted
		// into the regex unescaped.
		INSTANCE.ramDebugLogPattern = Collections.singletonMap(root,
				Collections.singleton(
						new LogSelector(Pattern.compile(new StringBuilder("ramDebug").append(INSTANCE.getLog4jVariable("RAM_EAR")).append("\\.log").toString()), false))
				);
		INSTANCE.ramDebugLogsPattern = Collections.singletonMap(root,
				Collections.singleton(
						new LogSelector(Pattern.compile(new StringBuilder("ramDebug").append(INSTANCE.getLog4jVariable("RAM_EAR")).append("(\\..*?)?\\.log").toString()), false))
				);
	}

	protected Log4JController(SubstituteDOMConfigurator configurator) {
		this.configurator = configurator;
	}

	public void addSubstitutionProperties(Map<String, String> properties) {
		// A null value in the map removes that key; other entries are added or overwritten.
		configurator.addSubstiutionProperties(properties);
	}

	/**
	 * Final, so the ServerAccess notification always follows the subclass's own initialization.
	 */
	public final void initializeForContext(String contextID) {
		doInitializeForContext(contextID);
		ServerAccess.INSTANCE.postInitializeLog4JController(this);
	}

	protected abstract void doInitializeForContext(String contextID);

	public abstract void releaseForContext(String contextID);

	public abstract void reinitializeForContext(String contextID);

	public abstract String getLog4jVariable(String variableName);

	public abstract String resolveVariables(String pattern);

	public Map<File, ? extends Collection<LogSelector>> getRAMDebugLogSelector() {
		return ramDebugLogPattern;
	}

	public Map<File, ? extends Collection<LogSelector>> getRAMDebugLogsSelector() {
		return ramDebugLogsPattern;
	}

	protected abstract static class SubstituteDOMConfigurator {

		protected final Properties substitutionProperties;

		public SubstituteDOMConfigurator(Properties substitutionProperties) {
			super();
			this.substitutionProperties = substitutionProperties;
		}

		public void addSubstiutionProperties(Map<String, String> properties) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				// Properties, as a Hashtable, rejects null values, so null is treated as a request
				// to remove the key.
				if (entry.getValue() != null) {
					substitutionProperties.put(entry.getKey(), entry.getValue());
				} else {
					substitutionProperties.remove(entry.getKey());
				}
			}
		}

		protected String subst(String value) {
			try {
				// OptionConverter.substVars fills ${key} from system properties or the given
				// properties; a malformed pattern throws IllegalArgumentException, and the raw
				// value is then kept.
				return OptionConverter.substVars(value, substitutionProperties);
			} catch (IllegalArgumentException e) {
				LogLog.warn("Could not perform variable substitution.", e);
				return value;
			}
		}

		public abstract String getProperty(String key, String ifAllElseFails);

		protected class WrapperedDOMConfigurator extends DOMConfigurator {

			/**
			 * Being an inner class, each wrapper routes substitution back to the enclosing
			 * configurator, so subclass overrides of subst apply during XML parsing.
			 */
			@Override
			public String subst(String value) {
				return SubstituteDOMConfigurator.this.subst(value);
			}
		}

		protected DOMConfigurator getDOMConfiguration() {
			// A new wrapper is made per call; subclasses override this to add a substitution step
			// before the base one.
			return new WrapperedDOMConfigurator();
		}

		public void doConfigure(URL xmlInput, LoggerRepository repository) {
			getDOMConfiguration().doConfigure(xmlInput, repository);
		}
	}

	protected void configure(URL xmlInput, LoggerRepository repository) {
		// Resetting first removes loggers and appenders from any earlier configuration, so
		// reinitializing does not stack appenders.
		repository.resetConfiguration();
		configurator.doConfigure(xmlInput, repository);
	}

	/**
	 * Assigned once in the static initializer, as single-entry maps from the log root directory to
	 * one selector.
	 */
	private Map<File, Set<LogSelector>> ramDebugLogPattern;

	private Map<File, Set<LogSelector>> ramDebugLogsPattern;
}
