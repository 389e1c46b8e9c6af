package com.ibm.ccl.help.webapp.war.updater.host;

import com.ibm.war.updater.activator.Activator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.update.internal.configurator.ConfigurationActivator;
import org.eclipse.update.internal.core.UpdateCore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The help server's part for the updater and content filter plug-ins, for the example host of
 * web.xml: starts an OSGi framework, serves it with the Eclipse runtime of the class path
 * (preferences, extension registry, platform), installs the user admin bundle, the plug-in (its
 * plugin.xml and sites.rss) and the update engine's plug-in, and starts the plug-ins' activators on
 * them. Instance preferences
 * are kept in memory; users and other configuration preferences in the given folder.
 */
public class HelpHost implements ServletContextListener {

	private static Framework framework;
	private static BundleActivator[] runtime;

	public void contextInitialized(ServletContextEvent event) {
		String area = event.getServletContext().getInitParameter("help.host.area"); //$NON-NLS-1$
		try {
			start(new File(area != null ? area : System.getProperty("java.io.tmpdir") + "/help-host")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			throw new IllegalStateException("The help host did not start", e); //$NON-NLS-1$
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		try {
			stop();
		} catch (Exception e) {
			event.getServletContext().log("The help host did not stop", e); //$NON-NLS-1$
		}
	}

	/**
	 * Starts the framework, the runtime and the plug-in once; later calls do nothing.
	 */
	public static synchronized void start(File area) throws Exception {
		if (framework != null)
			return;
		Map<String, String> config = new HashMap<>();
		config.put("osgi.configuration.area", area.getAbsolutePath()); //$NON-NLS-1$
		config.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("osgi.instance.area", "@none"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("osgi.framework.activeThreadType", "daemon"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("org.eclipse.update.reconcile", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		// the bundles use these service interfaces from the class path
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.osgi.service.prefs;version=1.1.2,org.osgi.service.useradmin;version=1.1.1,org.eclipse.update.internal.core"); //$NON-NLS-1$
		Framework started = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		BundleContext system = null;
		Bundle plugin;
		Bundle updateCore;
		runtime = new BundleActivator[] { new org.eclipse.core.internal.preferences.Activator(), new org.eclipse.core.internal.registry.osgi.Activator() };
		int running = 0;
		try {
			started.start();
			system = started.getBundleContext();
			for (BundleActivator activator : runtime) {
				activator.start(system);
				running++;
			}
			InternalPlatform.getDefault().start(system);
			running++;
			system.installBundle("reference:" + jarOf("org/eclipse/equinox/internal/useradmin/Activator.class")); //$NON-NLS-1$ //$NON-NLS-2$
			plugin = system.installBundle(Activator.PLUGIN_ID, bundleJar(Activator.PLUGIN_ID, null, HelpHost.class.getResource("plugin.xml"), HelpHost.class.getResource("sites.rss"))); //$NON-NLS-1$ //$NON-NLS-2$
			// the update engine that the update-manager servlets call, its plugin.xml in a bundle whose classes come from the class path
			String core = "jar:" + jarOf("org/eclipse/update/internal/core/UpdateCore.class") + "!/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			updateCore = system.installBundle("org.eclipse.update.core", bundleJar("org.eclipse.update.core", "org.eclipse.update.internal.core", new URL(core + "plugin.xml"), new URL(core + "plugin.properties"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			started.adapt(FrameworkWiring.class).resolveBundles(null);
			plugin.start();
			updateCore.start();
		} catch (Exception | Error e) {
			try {
				// what started on the framework stops first, as in stop()
				if (running > runtime.length)
					InternalPlatform.getDefault().stop(system);
				for (int i = Math.min(running, runtime.length) - 1; i >= 0; i--)
					runtime[i].stop(system);
			} catch (Exception suppressed) {
				e.addSuppressed(suppressed);
			}
			try {
				started.stop();
				started.waitForStop(10000);
			} catch (Exception suppressed) {
				e.addSuppressed(suppressed);
			}
			throw e;
		}
		framework = started;
		new Activator().start(plugin.getBundleContext());
		new ConfigurationActivator().start(system);
		new UpdateCore().start(updateCore.getBundleContext());
	}

	public static synchronized void stop() throws Exception {
		if (framework == null)
			return;
		BundleContext system = framework.getBundleContext();
		InternalPlatform.getDefault().stop(system);
		for (int i = runtime.length - 1; i >= 0; i--)
			runtime[i].stop(system);
		framework.stop();
		framework.waitForStop(10000);
		framework = null;
	}

	/**
	 * The location of the JAR on the class path holding the resource.
	 */
	private static String jarOf(String resource) {
		String url = HelpHost.class.getClassLoader().getResource(resource).toString();
		return url.substring("jar:".length(), url.indexOf("!/")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A plug-in as a bundle: a manifest naming it and the packages it takes from the class path, and
	 * its files (plugin.xml, sites.rss, plugin.properties).
	 */
	private static InputStream bundleJar(String name, String imports, URL... files) throws Exception {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		main.putValue(Constants.BUNDLE_MANIFESTVERSION, "2"); //$NON-NLS-1$
		main.putValue(Constants.BUNDLE_SYMBOLICNAME, name + ";singleton:=true"); //$NON-NLS-1$
		main.putValue(Constants.BUNDLE_VERSION, "1.0.0"); //$NON-NLS-1$
		main.putValue(Constants.BUNDLE_LOCALIZATION, "plugin"); //$NON-NLS-1$
		if (imports != null)
			main.putValue(Constants.IMPORT_PACKAGE, imports);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
			for (URL file : files) {
				jar.putNextEntry(new JarEntry(file.getPath().substring(file.getPath().lastIndexOf('/') + 1)));
				try (InputStream in = file.openStream()) {
					in.transferTo(jar);
				}
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}
}
