package com.ibm.ram.repository.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.derby.tools.ij;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import com.ibm.ram.repository.core.sdo.NetworkDatabase;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.repository.web.security.FormAndBasicAuthenticator;
import com.sun.faces.config.ConfigureListener;

/**
 * Test support: the repository web application as the host runs it, started once a test JVM:
 * Jetty over the built classes and the application's own files, the host's sign-in and the users
 * of its realm (admin/admin, user/user), on the Derby database made from the shipped schema and
 * the host's settings.
 */
public final class RepositoryServer {

	/** the project's root folder */
	public static final File ROOT = root();

	private static Server server;

	private static String base;

	private static File home;

	/** the database that Derby's network server serves, when startServed started the server */
	private static NetworkDatabase network;

	/** configuration keys and their values that replace the host's, when startServed started it */
	private static String[] served = new String[0];

	private RepositoryServer() {
	}

	private static File root() {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) { //$NON-NLS-1$
			if (new File(dir, "all/src/main/webapp").isDirectory()) { //$NON-NLS-1$
				return dir;
			}
		}
		throw new IllegalStateException("no project folder above the working directory"); //$NON-NLS-1$
	}

	/**
	 * Starts the server as start() does, on a database that Derby's network server serves, as the
	 * host's is, so that the server's child programs (the defect-tracker server) reach it.
	 * @param settings configuration keys and their values, which replace the host's settings or
	 *            the defaults
	 */
	public static synchronized String startServed(String... settings) throws Exception {
		if (server == null) {
			home = java.nio.file.Files.createTempDirectory("ramdb").toFile(); //$NON-NLS-1$
			network = new NetworkDatabase(home);
			served = settings;
		}
		return start();
	}

	/**
	 * Starts the server unless it runs, and waits until the repository answers.
	 * @return the URL of the repository, http://127.0.0.1:port/ram
	 */
	public static synchronized String start() throws Exception {
		if (server != null) {
			return base;
		}
		System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog"); //$NON-NLS-1$ //$NON-NLS-2$
		// the EL of the JSP engine, as in the host; the EL API on the class path names another
		System.setProperty("javax.el.ExpressionFactory", "org.apache.el.ExpressionFactoryImpl"); //$NON-NLS-1$ //$NON-NLS-2$
		// the database and the names of java:comp/env, then the host's settings
		if (network == null) {
			home = RepositoryDatabase.start();
		}
		// the folder of the team server's client that the build makes
		System.setProperty("ram.pjclient", new File(ROOT, "all/target/rampjClient").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		System.setProperty("LOG_ROOT", new File(home, "logs").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		try (Connection connection = database(); InputStream in = new FileInputStream(new File(ROOT, "all/src/main/jetty/ram-host.sql"))) { //$NON-NLS-1$
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (ij.runScript(connection, in, "UTF-8", out, "UTF-8") != 0) { //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalStateException(out.toString("UTF-8")); //$NON-NLS-1$
			}
		}

		// the URLs the server gives its clients: those of a free port (ram-host.sql names port 8080)
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/ram"; //$NON-NLS-1$ //$NON-NLS-2$
		try (Connection connection = database();
				java.sql.PreparedStatement update = connection.prepareStatement("UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = ?")) { //$NON-NLS-1$
			update.setString(1, url + "/"); //$NON-NLS-1$
			update.setString(2, "ram.serverPath"); //$NON-NLS-1$
			update.executeUpdate();
			update.setString(1, url);
			update.setString(2, "com.ibm.ram.ws.path"); //$NON-NLS-1$
			update.executeUpdate();
			// the team server of the lifecycles in the test's folder, set up as the host's build does
			File teamServer = new File(home, "teamserver"); //$NON-NLS-1$
			com.ibm.team.teamserver.TeamServer.main(new String[] { teamServer.getPath(), "ram", "ram", "RAM Lifecycle" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			update.setString(1, "file:" + teamServer.getAbsolutePath()); //$NON-NLS-1$
			update.setString(2, "com.ibm.ram.rtc.path"); //$NON-NLS-1$
			update.executeUpdate();
			// the defect tracker in the folder of the stored files, with the host's settings
			File defectTracker = new File(home, "RAM_Persist/defecttracker"); //$NON-NLS-1$
			defectTracker.mkdirs();
			java.nio.file.Files.copy(new File(ROOT, "all/src/main/jetty/defecttracker.properties").toPath(), new File(defectTracker, "defecttracker.properties").toPath()); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < served.length; i += 2) {
				update.setString(1, served[i + 1]);
				update.setString(2, served[i]);
				// a key that the host leaves at its default is stored anew
				if (update.executeUpdate() == 0) {
					try (java.sql.PreparedStatement insert = connection.prepareStatement("INSERT INTO RAMSCHEMA.CONFIGURATION (VALUE, CONFIG_KEY) VALUES (?, ?)")) { //$NON-NLS-1$
						insert.setString(1, served[i + 1]);
						insert.setString(2, served[i]);
						insert.executeUpdate();
					}
				}
			}
			// the indexes are built in the server itself: a job server process cannot reach this
			// database, which no network server serves
			connection.createStatement().executeUpdate("INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.job.server.status', 'false')"); //$NON-NLS-1$
		}

		Server jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1"); //$NON-NLS-1$
		connector.setPort(port);
		jetty.addConnector(connector);
		HashLoginService realm = new HashLoginService("Asset repository", new File(ROOT, "all/src/main/jetty/realm.properties").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		jetty.addBean(realm);

		WebAppContext context = new WebAppContext(new File(ROOT, "all/src/main/webapp").getPath(), "/ram"); //$NON-NLS-1$ //$NON-NLS-2$
		context.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new MetaInfConfiguration(),
				new FragmentConfiguration(), new JettyWebXmlConfiguration() });
		context.setParentLoaderPriority(true);
		// the pages are JSPs, with the tags of the JSF runtime
		context.setExtraClasspath(ConfigureListener.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.setTempDirectory(new File(home, "work")); //$NON-NLS-1$
		context.getSecurityHandler().setLoginService(realm);
		context.getSecurityHandler().setAuthenticator(new FormAndBasicAuthenticator());
		jetty.setHandler(context);
		jetty.start();
		server = jetty;
		base = url;

		// the repository starts on a thread of its own and answers 503 until it is up
		long end = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < end) {
			HttpURLConnection about = (HttpURLConnection) new URL(base + "/about.faces").openConnection(); //$NON-NLS-1$
			int status = about.getResponseCode();
			about.disconnect();
			if (status != 503) {
				break;
			}
			Thread.sleep(1000);
		}
		return base;
	}

	/** Stops the server. */
	public static synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
		if (network != null) {
			network.stop();
			network = null;
		}
	}

	/** @return the folder of the database and the repository's folders */
	public static File home() {
		return home;
	}

	/** @return a connection to the repository's database */
	public static Connection database() throws SQLException {
		if (network != null) {
			return DriverManager.getConnection(network.url, "ram", "ram"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return DriverManager.getConnection("jdbc:derby:" + new File(home, "db").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
