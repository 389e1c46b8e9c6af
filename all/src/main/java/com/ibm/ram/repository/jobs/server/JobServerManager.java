package com.ibm.ram.repository.jobs.server;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.logging.Log4JController;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.DBCredentialsConfiguration;
import com.ibm.ram.repository.configuration.ServerPathConfiguration;
import com.ibm.ram.repository.configuration.SimpleConfiguration;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.jobs.TimedJobs;
import com.ibm.ram.repository.jobs.server.db.DBConnectionAccess;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.was.ServerAccess;
import com.ibm.ram.was.ServerAccess.LogSelector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Handles communication between the web application (The main server) and the
 * job server.
 */
public class JobServerManager {

	/**
	 * Each key embeds this JVM's class-load time in milliseconds. A server process left from an
	 * earlier run therefore answers with a different key and is reported as not compatible. The
	 * two entries come from separate Date calls and may differ.
	 */
	public static final String[] HANDSHAKE_KEYS_BUILD = new String[]{"JobServer" + (new Date().getTime()), "CQServer" + (new Date().getTime())};// Keys
													// for each server, used to verify the two servers are compatible
	private static String[] HANDSHAKE_KEYS = new String[2];// Keys for each
									// server, used
									// to verify the
									// two servers
									// are
									// compatible
	
	/* The port that the server is operating on once it is running */
	public static int[] SERVER_PORTS = new int[]{-1, -1};

	/* The maximum ports on which to search for the server */
	public static final int MAX_SERVER_PORTS = 5;

	private final static Logger logger = Logger.getLogger(JobServerManager.class);// Logger
																												// for
																												// this
																												// class

	/*
	 * These are the beginning commands needed to start a windows process
	 * for the job server
	 */
	public static final String[] jobServerWindowsCommands = new String[]{"cmd", "/c", "start", "\"\"", "/low", "/w"};

	/**
	 * The job server runs at the lowest nice priority on Unix.
	 */
	public static final String[] jobServerUnixCommands = new String[] {"nice", "-19"};
	
	
	public static final String[] cqWindowsCommands = new String[]{"cmd", "/c", "start", "\"\"", "/w"};
	/**
	 * The CQ server gets no launcher prefix on Unix.
	 */
	public static final String[] cqUnixCommands = new String[0];
	
	/**
	 * Index 0 is the job server and index 1 the CQ server; all per-server arrays must keep this
	 * order.
	 */
	public static final String[][] windowsCommands = new String[][]{jobServerWindowsCommands, cqWindowsCommands};
	public static final String[][] unixCommands = new String[][]{jobServerUnixCommands, cqUnixCommands};
		
	/*
	 * The java command to run the job server, leading up to the -classpath
	 * arguments.
	 */

	public static final String JAVA_COMMAND = "bin/javaw";// Command used to
																												// start the Java process

	public static final String XMX_COMMAND = "-Xmx";// Command needed to control
																									// the max size of the
																									// java heap

	public static final String CLASSPATH_COMMAND = "-classpath";// Command
																																// needed to
																																// set the
																																// java
																																// classpath

	public static final String JOB_SERVER_MAIN_CLASS = "com.ibm.ram.repository.jobs.server.JobServer";// The
																																										// main
																																										// java
																																										// class
																																										// to
																																										// start
																																										// the
																																										// job
																																										// server

	public static final String CQ_SERVER_MAIN_CLASS = "com.ibm.ram.repository.jobs.server.CQServer";// The
																																									// main
																																									// java
																																									// class
																																									// to
																																									// start
																																									// the
																																									// CQ
																																									// server

	public static final String[] MAIN_CLASSES = new String[]{JOB_SERVER_MAIN_CLASS, CQ_SERVER_MAIN_CLASS};

	/**
	 * These values serve both as indices into every per-server array and as lock objects. new
	 * Integer gives instances that are not shared with autoboxed values.
	 */
	public static final Integer JOB_SERVER = new Integer(0);
	public static final Integer CQ_SERVER = new Integer(1);

	
	/** The server names index by server type **/
	public static final String[] SERVER_NAMES = new String[]{"Job Server", "CQ Sever"};
	
	/* Names of log files */
	private static final String[] SERVER_LOG_FILES = new String[]{"ramJobServerDebug", "ramCQServerDebug"};	

	/**
	 * Indexed by server type, like the other per-server arrays.
	 */
	public static final String[] SERVER_SYSOUT_LOGFILES = new String[]{"indexJobServerSystemOutLog", "cqJobServerSystemOutLog"};
	public static final String[] SERVER_SYSERR_LOGFILES = new String[]{"indexJobServerSystemErrLog", "cqJobServerSystemErrLog"};

	/** An array where the index corresponds the server's type **/
	public static final int[]SERVER_TYPES = new int[]{JOB_SERVER, CQ_SERVER};
	
	/**
	 * Indexed by server type. Set only by a successful handshake and cleared by stop or a failed
	 * start.
	 */
	private boolean[] isServerOn = new boolean[2];// Flag for whether or not a
																								// remote server is
																								// running or not

	private Boolean isServerEnabled = null;

	/**
	 * These names are used only to find the JAR that holds each class. A class that cannot be
	 * found is logged and its JAR left out.
	 */
	public static final String[] JOB_SERVER_JAR_CLASSES = new String[]{"javax.xml.stream.XMLStreamException",// The
		// JAR file which contains the stax API
		"org.apache.log4j.Logger",// The
		// JAR file which contains the Log4J API
		"com.ibm.fsearch.index.IndexStatus",// The
		// JAR file which contains the Index API
		"com.ibm.ram.internal.common.bundles.CommonMessages",// The
		// JAR file which
		// contains the
		// common utility
		// methods and
		// classes
		"com.ibm.websphere.sdo.mediator.JDBCMediator",// The
		// JAR file which
		// contains the
		// mediator for the
		// index framework
		"org.eclipse.emf.common.CommonPlugin",// The
		// JAR file which
		// contains the
		// eclipse common
		// plugin
		"commonj.sdo.DataGraph",// The JAR
		// file which
		// contains the SDO
		// API
		"org.eclipse.emf.ecore.change.ChangeDescription",// The
		// JAR file which
		// contains the
		// eclipse change
		// description
		"org.eclipse.emf.ecore.sdo.EChangeSummary",// The
		// JAR file which
		// contains the
		// change summary
		"org.eclipse.emf.ecore.xmi.XMLHelper",// The
		// JAR file which
		// contains the XMI
		// helper
		"org.eclipse.emf.ecore.EAnnotation",// The
		// JAR file which
		// contains the
		// ecore API
		"org.eclipse.hyades.logging.events.cbe.impl.EventFactoryContext",// The
		// JAR file which
		// contains the
		// hyades logging API
		"com.ibm.ejs.ras.RasProperties",// The
		// JAR file which
		// contains
		// websphere ras
		// foundation API
		"com.ibm.ejs.EJSException",// The
		// JAR file which
		// contains
		// websphere
		// foundation API
		"com.ibm.websphere.classloader.ClassLoaderPlugin",// The
		// JAR file which
		// contains
		// websphere class
		// loader API
		"com.ibm.ejs.models.base.bindings.BuildInfo",// The
		// JAR file which
		// contains the EJB
		// library
		"org.apache.lucene.LucenePackage",// The
		// JAR file which
		// contains the
		// Lucene library
		"com.stellent.scd.Export",// The
		// JAR file which
		// contains the
		// stellent library
		"com.ibm.ram.cache.Cache",// The
		// JAR file which
		// contains the
		// cache library
		"com.ibm.ws.ffdc.FFDCFilter",// The
		// JAR file which
		// contains the FFDC
		// Filter library
		"org.apache.commons.logging.LogFactory",// The
		// JAR file which
		// contains the
		// Apache Commons
		// Logging library
		"org.apache.commons.httpclient.Credentials",// The
		// JAR file which
		// contains the
		// Apache Commons
		// Httpclient
		// library
		"org.apache.commons.codec.Decoder",// The
		// JAR file which
		// contains the
		// Apache Commons
		// Codec library
		"com.sun.xml.bind.marshaller.NamespacePrefixMapper",// The
		// JAR file which
		// contains the
		// jaxb-impl library

		"org.apache.commons.collections.map.ListOrderedMap",// The
		// JAR file which
		// contains the commons
		// collection library
		"org.apache.commons.beanutils.DynaBean",// The
		// JAR file which
		// contains the commons
		// beanutils library
		"org.eclipse.core.runtime.NullProgressMonitor",
		// The JAXB and activation APIs, which the JVM no longer holds
		"javax.xml.bind.JAXBContext", "javax.activation.DataSource",
		"javax.mail.Message$RecipientType"};// The
		// JAR file which
		// contains the JavaMail
		// library

	public static final String[] JOB_SERVER_WEBSPHERE_JAR_CLASSES = new String[]{"com.ibm.websphere.management.repository.client.ConfigRepositoryClient",// The
		// JAR file
		// which
		// contains
		// the config
		// repository API
		"com.ibm.xml.xlxp2.jaxb.JAXBContextFactory",// The
		// JAR file which
		// contains the JAXB
		"com.ibm.websphere.ssl.protocol.SSLSocketFactory"};// The
		// JAR file which
		// contains the
		// websphere SSL
		// API

	public static final String[] JOB_SERVER_TOMCAT_JAR_CLASSES = new String[]{"com.sun.xml.bind.v2.ContextFactory"};
	
	/**
	 * These are the CQ server's classpath classes, resolved the same way as the job server's.
	 */
	public static final String[] CQ_JAR_CLASSES = new String[]{"org.apache.log4j.Logger",// The
		// JAR file which contains the Log4J API
		"com.ibm.fsearch.index.IndexStatus",// The
		// JAR file which contains the Index API
		"com.ibm.ram.internal.common.bundles.CommonMessages",// The
		// JAR file which
		// contains the
		// common utility
		// methods and
		// classes
		"com.ibm.websphere.sdo.mediator.JDBCMediator",// The
		// JAR file which
		// contains the
		// mediator for the
		// index framework
		"org.eclipse.emf.common.CommonPlugin",// The
		// JAR file which
		// contains the
		// eclipse common
		// plugin
		"commonj.sdo.DataGraph",// The JAR
		// file which
		// contains the SDO
		// API
		"org.eclipse.emf.ecore.change.ChangeDescription",// The
		// JAR file which
		// contains the
		// eclipse change
		// description
		"org.eclipse.emf.ecore.sdo.EChangeSummary",// The
		// JAR file which
		// contains the
		// change summary
		"org.eclipse.emf.ecore.xmi.XMLHelper",// The
		// JAR file which
		// contains the XMI
		// helper
		"org.eclipse.emf.ecore.EAnnotation",// The
		// JAR file which
		// contains the
		// ecore API
		"org.eclipse.hyades.logging.events.cbe.impl.EventFactoryContext",// The
		// JAR file which
		// contains the
		// hyades logging API
		"com.ibm.ejs.ras.RasProperties",// The
		// JAR file which
		// contains
		// websphere ras
		// foundation APIs
		"com.ibm.ejs.EJSException",// The
		// JAR file which
		// contains
		// websphere
		// foundation APIs
		"com.ibm.websphere.classloader.ClassLoaderPlugin",// The
		// JAR file which
		// contains
		// websphere class
		// loader APIs
		"com.ibm.ejs.models.base.bindings.BuildInfo",// The
		// JAR file which
		// contains the EJB
		// library
		"com.ibm.ws.ffdc.FFDCFilter",// The
		// JAR file which
		// contains the FFDC
		// Filter library
		"org.apache.lucene.LucenePackage",// The
		// JAR file which
		// contains the
		// Lucene library
		"javax.mail.MessagingException",// The
		// JAR file which
		// contains the JavaMail
		// library
		"javax.activation.DataSource",// The
		// JAR file which
		// contains the Activation
		// library
		"javax.xml.bind.JAXBContext",// The JAXB API, which the JVM no longer holds
		"com.ibm.ram.cache.Cache",// The
		// JAR file which
		// contains the
		// cache library
		"org.apache.commons.logging.LogFactory",// The
		// JAR file which
		// contains the
		// Apache Commons
		// Logging library
		"com.bravoria.clearquest.cqjni.CQException"};// ClearQuest specific JNI call

	public static final String[] CQ_WEBSPHERE_JAR_CLASSES = new String[]{"com.ibm.websphere.management.repository.client.ConfigRepositoryClient",// The
		// JAR file
		// which
		// contains
		// the config
		// repository API
		"com.ibm.xml.xlxp2.jaxb.JAXBContextFactory",// The
		// JAR file which
		// contains the JAXB
		"com.ibm.websphere.ssl.protocol.SSLSocketFactory"};// The
		// JAR file which
		// contains the
		// websphere SSL
		// API

	public static final String[] CQ_TOMCAT_JAR_CLASSES = new String[]{"com.sun.xml.bind.v2.ContextFactory"};
	
	/**
	 * Indexed by server type; these are the JARs used on every container.
	 */
	public static final String[][] JAR_CLASSES = new String[][]{JOB_SERVER_JAR_CLASSES, CQ_JAR_CLASSES};
	public static final String[][] WEBSPHERE_JAR_CLASSES = new String[][]{JOB_SERVER_WEBSPHERE_JAR_CLASSES, CQ_WEBSPHERE_JAR_CLASSES};
	public static final String[][] TOMCAT_JAR_CLASSES = new String[][]{JOB_SERVER_TOMCAT_JAR_CLASSES, CQ_TOMCAT_JAR_CLASSES};
	
	/**
	 * Chosen in startServer by the database type in args[0].
	 */
	public static final String DB2_JAR_CLASSES[] = new String[] { "com.ibm.db2.jcc.DB2BaseDataSource",
		// Derby's network client, to which the DB2 data source hands on here
		"org.apache.derby.jdbc.ClientConnectionPoolDataSource", "org.apache.derby.client.ClientAutoloadedDriver",
		"org.apache.derby.shared.common.reference.SQLState" };// The
																																																			// JAR
																																																			// file
																																																			// which
																																																			// contains
																																																			// the
																																																			// DB2
																																																			// JCC
																																																			// driver

	public static final String ORACLE_JAR_CLASS[] = new String[] { "oracle.jdbc.pool.OracleConnectionPoolDataSource" };// The
																																																			// JAR
																																																			// file
																																																			// which
																																																			// contains
																																																			// the
																																																			// Oracle
																																																			// driver

	public static final String SQL_SERVER_JAR_CLASS[] = new String[] { "com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource" };// The
																																																			// JAR
																																																			// file
																																																			// which
																																																			// contains
																																																			// the
																																																			// SQL
																																																			// Server
																																																			// JDBC
																																																			// driver
	
	/**
	 * Recomputed at the start of each server launch.
	 */
	private boolean unix = true;

	/* Groups of servers to restart on configuration changes */
	private static Integer[] JOB_SERVER_ONLY = new Integer[]{JOB_SERVER};
	private static Integer[] CQ_SERVER_ONLY = new Integer[]{CQ_SERVER};
	private static Integer[] BOTH_SERVERS = new Integer[]{JOB_SERVER, CQ_SERVER};

	/**
	 * A Restart listener that restarts a specified group of servers
	 */
	private class JobServerRestartListener extends SimpleConfiguration.ConfigurationInvalidationAdapter {

		/** The servers to restart */
		private final Integer[] restartServers;

		/**
		 * Creates a new {@link JobServerRestartListener} that restarts the specified
		 * servers
		 *
		 * @param restartServers The server types to restart when this configuration
		 *                       has been touched
		 */
		public JobServerRestartListener(Integer[] restartServers) {
			this.restartServers = restartServers;
		}

		/**
		 * The listed servers are only stopped here. The next getJobServerConnection or
		 * getCQServerConnection call starts them again with the new configuration.
		 */
		protected void touched(Cache.ICacheEntry cacheEntry, boolean local) {
			for (int i = 0; i < restartServers.length; i++) {
				stopServer(restartServers[i]);
			}
			// Clearing the cache makes isServerEnabled reread the status on its next call.
			if (cacheEntry.getKey().equals("com.ibm.ram.job.server.status")) {
				isServerEnabled = null;
			}
		}
	}
	
	/**
	 * A Restart listener that restarts a specified group of servers only when server path has been updated
	 */
	private class JobServerRestartServerPathListener extends ServerPathConfiguration.ServerPathChangeListener{
		/** The servers to restart */
		private final Integer[] restartServers;

		/**
		 * Creates a new restart listener for the server path.
		 * @param restartServers The servers to restart when a change in the web application path is detected 
		 * @param sc The configuration to monitor
		 */
		public JobServerRestartServerPathListener(Integer[] restartServers, ServerPathConfiguration sc) {
			super(sc);
			this.restartServers = restartServers;
		}

		/**
		 * Changes to the web application path stop both servers, like the other configuration
		 * listeners.
		 */
		@Override
		protected void touched(boolean local) {
			
			for (int i = 0; i < restartServers.length; i++) {
				stopServer(restartServers[i]);
			}
		}
		
	}
	

	/**
	 * A listener that notifies the job server when the security cache is cleared
	 */
	private class SecurityCacheClearedListener extends Cache.InvalidatedRunnableAdapter<Integer> {

		/**
		 * Nothing is sent while the job server is marked off. Because of this guard,
		 * getJobServerConnection below connects to the running server rather than starting one.
		 */
		protected void touched(Cache.ICacheEntry<Integer> cacheEntry, boolean local) {
			if (isServerOn(JOB_SERVER)) {
				try {
					Socket js = getJobServerConnection();
					if (js != null) {
						PrintWriter out = null;
						try {
							if (logger.isDebugEnabled()) {
								logger.debug("Notifying job server of security cache clearing.");
							}
							out = new PrintWriter(new OutputStreamWriter(js.getOutputStream()));
							// Command 12 tells the job server that the security cache was cleared.
							out.write(12);
							out.flush();
						}
						catch (IOException e) {
							logger.error("Unable to notify job server of security cache clear", e);
						}
						finally {
							try {
								if (out != null) {
									out.close();
								}
								// The socket is closed even when the write fails.
								js.close();
							}
							catch (IOException ioe) {
								logger.error("Unable to close connection to job server", ioe);
							}
						}
					}
				}
				catch (RAMJobServerException e) {
					logger.warn("Error clearing security cache", e);
				}
			}
		}

	}

	/**
	 * Constructor for the job server manager
	 */
	private JobServerManager() {
		/* Listeners that restart both servers, only the job server or only the CQ server */
		JobServerRestartListener both = new JobServerRestartListener(BOTH_SERVERS);
		JobServerRestartListener job = new JobServerRestartListener(JOB_SERVER_ONLY);
		JobServerRestartListener cq = new JobServerRestartListener(CQ_SERVER_ONLY);

		/*
		 * Listen to all the properties that will require a new server start on a
		 * change
		 */
		ConfigurationManager cmgr = ConfigurationManager.getInstance();
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.local.folder")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.persist.folder")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.persist.type")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.remote.process.init.port")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.job.server.heap.size")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.db.credentials")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.external.server.production.keys")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.logs")).addInvalidationListener(both);
		// The server path uses its own listener type, which is given the configuration it watches.
		ServerPathConfiguration spconfig=(ServerPathConfiguration)cmgr.getConfiguration("ram.serverPath");
		spconfig.addInvalidationListener(new JobServerRestartServerPathListener(BOTH_SERVERS,spconfig));
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.job.server.status")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.stellent.status")).addInvalidationListener(job);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.stellent.timeout")).addInvalidationListener(job);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.remote.process.init.debug")).addInvalidationListener(both);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.cq.jre.jndi.variable.name")).addInvalidationListener(cq);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.cq.jre.node.path.value")).addInvalidationListener(cq);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.cq.jre.style")).addInvalidationListener(cq);
		((SimpleConfiguration)cmgr.getConfiguration("com.ibm.ram.cq.server.enabled")).addInvalidationListener(cq);

		/* When security is cleared, notify the job servers */
		com.ibm.ram.repository.security.SecurityManager.getManager().addCacheInvalidationListener(new SecurityCacheClearedListener());

		Log4JController log4j = Log4JController.INSTANCE;// Get access to the singleton object in the current VM
		
		String logRoot = log4j.getLog4jVariable("LOG_ROOT");
		File root=null;
		if(logRoot!="LOG_ROOT")
			root=new File(logRoot.replace('\\', '/'));
		else
			root=new File("");
			
		String ramEar=log4j.getLog4jVariable("RAM_EAR");
		// This matches only the current debug log, for example ramJobServerDebugear1.log when
		// RAM_EAR is "ear1".
		jobServerDebugLogSelector= Collections.singletonMap(root, Collections.singleton(new ServerAccess.LogSelector(Pattern.compile(SERVER_LOG_FILES[0]+ramEar+"\\.log"), false)));
				
		// Selectors for the debug, system out and system err logs of both servers
		LogSelector jobServerDebugLogsSelector=new ServerAccess.LogSelector(Pattern.compile(SERVER_LOG_FILES[0]+ramEar+"(\\..*?)?\\.log"), false);
		LogSelector cqServerDebugLogsSelector=new ServerAccess.LogSelector(Pattern.compile(SERVER_LOG_FILES[1]+ramEar+"(\\..*?)?\\.log"),false);
		LogSelector jobServerSysoutLogsSelector=new ServerAccess.LogSelector(Pattern.compile(SERVER_SYSOUT_LOGFILES[0]+ramEar+"(\\..*?)?\\.txt"),false);
		LogSelector cqServerSysoutLogsSelector=new ServerAccess.LogSelector(Pattern.compile(SERVER_SYSOUT_LOGFILES[1]+ramEar+"(\\..*?)?\\.txt"),false);
		LogSelector jobServerSyserrLogsSelector=new ServerAccess.LogSelector(Pattern.compile(SERVER_SYSERR_LOGFILES[0]+ramEar+"(\\..*?)?\\.txt"),false);
		LogSelector cqServerSyserrLogsSelector=new ServerAccess.LogSelector(Pattern.compile(SERVER_SYSERR_LOGFILES[1]+ramEar+"(\\..*?)?\\.txt"),false);
		// All six selectors search the same root folder.
		jobServerSupportLogsSelector=Collections.singletonMap(root, Arrays.asList(new ServerAccess.LogSelector[] {jobServerDebugLogsSelector,cqServerDebugLogsSelector,jobServerSysoutLogsSelector,cqServerSysoutLogsSelector,jobServerSyserrLogsSelector,cqServerSyserrLogsSelector }));

		/* Run the timed jobs, which send the index builds to the job server */
		timedJobs = TimedJobs.start(RepositorySessionHandler.WEB_WARID);
	}

	/** The timed jobs of the web application */
	private final TimedJobs timedJobs;

	/**
	 * Static inner class to hold the singleton instance of the job server
	 * manager.
	 */
	private static class JobServerManagerInstance {

		/**
		 * The singleton instance of the job server manager.
		 */
		private static final JobServerManager _instance = new JobServerManager();

		static {
			// This static block runs after _instance is assigned, so the flag becomes true only
			// once the constructor has finished. The holder class is loaded on the first
			// getInstance call.
			initialized = true;
		}

	}

	/**
	 * Method used to get the singleton instance of the job server manager.
	 * 
	 * @return The singleton instance of the JobServerManager.
	 */
	public static JobServerManager getInstance() {
		return JobServerManagerInstance._instance;
	}

	/**
	 * Returns true if the JobServerManager singleton instance has been
	 * created.
	 * 
	 * @return Returns true if the JobServerManager singleton instance has been
	 *         created
	 */
	public static boolean isInstanceCreated() {
		return initialized;
	}

	/**
	 * volatile so that other threads see the flag once the holder class is initialised.
	 */
	private static volatile boolean initialized;

	/**
	 * This method returns a socket connection to the specified remote server.
	 * If the server is not running, it will attempt to start the server. If the
	 * server cannot be contacted, null is returned.
	 * @param serverType The type of the server to connect to
	 * @param startPort The first port on which to look for the server
	 * 
	 * @return A socket connection to the remote server
	 * @throws RAMJobServerException
	 *                 When the server, which is non-critical, cannot be started
	 */
	private Socket getServerConnection(Integer serverType, int startPort) throws RAMJobServerException {
		// Locking on the server type lets only one thread per server probe or start it. The port
		// is read inside the lock, so a thread that waited sees the port set by the thread that
		// did the start.
		Socket sock = null;
		int type=serverType.intValue();
		/*
		 * Wait until no other thread of this process is in the middle of
		 * starting up a server
		 */
		synchronized (serverType) {
			/* If the server is already running, then create a connection to it */
			int port = SERVER_PORTS[type];
			try {
				if (port == -1) {
					// An unknown port is routed through the same catch block that handles a failed
					// connection, so both lead to a start.
					throw new Exception("The server has never been started, trying starting now");
				}
				sock = new Socket(InetAddress.getByName(null), port);
			}
			catch (Exception e) {
				if (port == -1) {
					if (logger.isDebugEnabled()) {
						logger.debug("A " + SERVER_NAMES[type] + " has never been started.  Starting now.");
					}
				} else {
					logger.warn("Exception getting job server connection", e);

				}

				/*
				 * Otherwise, set the isServerOn to false so the method
				 * startServer know that it is starting this operation
				 */
				SERVER_PORTS[type] = -1;
				isServerOn[type] = false;

				/* Start the server */
				startServer(type, startPort);

				/*
				 * Assuming the start up was successful, create a connection and
				 * return it. Else, the connection will be null
				 */
				if (SERVER_PORTS[type] != -1) {
					try {
						sock = new Socket(InetAddress.getByName(null), SERVER_PORTS[type]);
					}
					catch (Exception e1) {
						logger.error("Unable to connect to " + SERVER_NAMES[type] + " on port " + SERVER_PORTS[type] + " after initial start.");
					}
				}
				/*
				 * This is debug level as the first server start may fail to
				 * communicate back over the handshake, and ports are shifting
				 */
				else {
					if (logger.isDebugEnabled()) {
						logger.debug("Unable to connect to " + SERVER_NAMES[type] + " on port " + SERVER_PORTS[type]
								+ " in time.  This message may be expected on the first attempt if the server is slow to start");
					}
				}
			}
		}

		return sock;
	}

	/**
	 * This fast path connects without locking. Only a failure falls back to the synchronized start
	 * path in getServerConnection.
	 */
	public Socket getJobServerConnection() throws RAMJobServerException {
		Socket sock = null;

		/* See if a job server on the last used port can be connected to */
		try {
			int port = SERVER_PORTS[JOB_SERVER];

			if (port == -1) {
				throw new Exception("The server has never been started, trying starting now");
			}
			sock = new Socket(InetAddress.getByName(null), port);
		}
		/* If the above fails, then try restarting the server */
		catch (Exception e) {
			/* Get the initial port of the job server */
			ConfigurationManager configManager = ConfigurationManager.getInstance();
			
			// The configured value is unboxed to int; a missing value fails here before any start
			// is attempted.
			sock=getServerConnection(JOB_SERVER, (Integer)configManager.getPropertyValue("com.ibm.ram.remote.process.init.port"));
		}

		return sock;
	}
	
	public Socket getCQServerConnection() throws RAMJobServerException {
		Socket sock = null;

		/* See if a CQ server on the last used port can be connected to */
		try {
			int port = SERVER_PORTS[CQ_SERVER];

			if (port == -1) {
				throw new Exception("The server has never been started, trying starting now");
			}
			sock = new Socket(InetAddress.getByName(null), port);
		}
		/* If the above fails, then try restarting the server */
		catch (Exception e) {
			ConfigurationManager configManager = ConfigurationManager.getInstance();
			int initPort = ((Integer)configManager.getPropertyValue("com.ibm.ram.remote.process.init.port")).intValue();

			/* The CQ server is at a different port */
			sock=getServerConnection(CQ_SERVER, initPort + MAX_SERVER_PORTS + 1);
		}

		return sock;
	}	

	/**
	 * Starts the given server unless a handshake with a running one succeeds
	 */
	private void startServer(int serverType, int startPort) throws RAMJobServerException {
		// A running server that answers with the expected key is reused; a new process is spawned
		// only when none does.
		int initPort = startPort;

		/* Verify handshakes works */
		if (!handshake(serverType, initPort)) {
			/*
			 * Collect the arguments to start the server. If one is missing,
			 * an exception is thrown
			 */
			// Determine the platform
			unix = Utilities.isUnix();
			/*
			 * Locate the oiexport folder, if present
			 */
			URL exportURL = JobServerManager.class.getResource("/oiexport");
			String exportPath = "";// the default value for exportPath

			if (exportURL != null) {
				exportPath = exportURL.getPath();
				if (!exportPath.endsWith("/"))
					exportPath = exportPath + "/";
				exportPath = Utilities.filePathHandler(exportPath, unix, true, false, true);

			}

			// The 14 arguments are positional and follow the main class on the command line. Every
			// slot must be filled, or the check before launch throws RAMJobServerException.
			String[] args = new String[14];

			// Get the database connection information (dbConnectionInfo) and
			// set the jar class name for the db jdbc driver
			String dbInfo[] = DBConnectionAccess.getDBConnectionInformation();
			String[] dbDriverPath = null;

			// dbInfo[0..3] map to args[0..3], while dbInfo[4] goes to args[8].
			args[0] = dbInfo[0];
			args[1] = dbInfo[1];
			args[2] = dbInfo[2];
			args[3] = dbInfo[3];
			args[8] = dbInfo[4];

			if (args[0].equals("db2")) {
				dbDriverPath = DB2_JAR_CLASSES;
			}
			else if (args[0].equals("oracle")) {
				dbDriverPath = ORACLE_JAR_CLASS;			
			}
			else if (args[0].equals("sqlserver")) {
				dbDriverPath = SQL_SERVER_JAR_CLASS;
			}
		
			
			ConfigurationManager configManager = ConfigurationManager.getInstance();
			DBCredentialsConfiguration credentialsConfig = (DBCredentialsConfiguration)configManager.getConfiguration("com.ibm.ram.db.credentials");
			
			args[4] = credentialsConfig.getProperty()[0];// dbUser
			args[5] = credentialsConfig.getEncodedPassword();// encoded db password

			// A placeholder keeps the positional slot filled when no oiexport folder exists.
			args[6] = (!UtilitiesCommon.isEmptyString(exportPath)) ? exportPath : "noExportPath"; // exportLocation
			args[7] = String.valueOf(startPort);// initPort

			args[9] = Utilities.filePathHandler(configManager.getProperty("com.ibm.ram.persist.folder"), unix, false, true, true);
			args[10] = Utilities.filePathHandler(configManager.getProperty("com.ibm.ram.local.folder"), unix, false, true, true);
			args[11] = Utilities.filePathHandler(configManager.getProperty("com.ibm.ram.index.folder"), unix, false, true, true);
			try {
				args[12] = Utilities.filePathHandler(JazzClient.getCLIENT_FOLDER().getPath(), unix, false, true, true);// clientPath
			} catch (JazzClientException e) {
				// The job server only loads the client from this folder at its first lifecycle call,
				// so like the export folder an absent one gets a placeholder.
				logger.warn("Starting job server without the Jazz client folder", e);
				args[12] = "noClientPath";
			}

			// conditionally generate a new handshake key
			if (configManager.getBooleanProperty("com.ibm.ram.external.server.production.keys")) {
				StringBuilder keyBuffer = new StringBuilder();

				keyBuffer.append(SERVER_NAMES[serverType]);
				keyBuffer.append(args[0]);// db type
				keyBuffer.append(args[1]);
				keyBuffer.append(args[2]);
				keyBuffer.append(args[3]);
				keyBuffer.append(args[4]);// db username
				keyBuffer.append(args[7]);// remote process init port
				keyBuffer.append(args[8]);
				keyBuffer.append(args[9]);// persist folder
				keyBuffer.append(args[10]);// local folder
				keyBuffer.append(args[11]);// index folder
				keyBuffer.append(args[12]);// client folder
				HANDSHAKE_KEYS[serverType] = RAMURLEncoder.encode(keyBuffer.toString());// encode
																																								// the
																																								// key
			} else {
				// This swaps in the per-run build keys array. After this assignment both fields
				// refer to the same array, so a later write through HANDSHAKE_KEYS[serverType]
				// also changes HANDSHAKE_KEYS_BUILD.
				HANDSHAKE_KEYS = HANDSHAKE_KEYS_BUILD;
			}
			if (logger.isDebugEnabled()) {
				logger.debug(SERVER_NAMES[serverType] + " handshake key is " + HANDSHAKE_KEYS[serverType]);
			}
			args[13] = HANDSHAKE_KEYS[serverType];// clientKey

			// Set the class path
			Set<String> jars = new HashSet<String>();

			if (ServerAccess.INSTANCE.isWebsphereRunning()) {
				for (String curClassName : WEBSPHERE_JAR_CLASSES[serverType]) {
					URL url = getJarURL(curClassName);
					if (url != null) {
						jars.add(Utilities.filePathHandler(url.getPath(), unix, true, false, true));
					}
				}
			} else {
				for (String curClassName : TOMCAT_JAR_CLASSES[serverType]) {
					URL url = getJarURL(curClassName);
					if (url != null) {
						jars.add(Utilities.filePathHandler(url.getPath(), unix, true, false, true));
					}
				}
			}
			for (String curClassName : JAR_CLASSES[serverType]) {
				URL url = getJarURL(curClassName);
				if (url != null) {
					jars.add(Utilities.filePathHandler(url.getPath(), unix, true, false, true));
				}
			}
			for (String curClassName : dbDriverPath) {
				URL url = getJarURL(curClassName);
				if (url != null) {
					jars.add(Utilities.filePathHandler(url.getPath(), unix, true, false, true));
				}
			}

			List<String> execCommand = new ArrayList<String>(29);// initial
																														// ArrayList
																														// size

			// Set the proper windows or unix commands
			String[] commands;
			if (unix) {				
				commands = unixCommands[serverType];
			}

			else {
				commands = windowsCommands[serverType];
			}
			
			Collections.addAll(execCommand, commands);

			/*
			 * The fully qualified path to the JRE being used needs to be added
			 * here. This will be either the default JVM path or local/remote
			 * JRE.
			 */

			boolean doDefault = true;

			// For the CQ server, style 1 uses the node path value and style 2 uses the JNDI
			// variable name. Any other style, or a NumberFormatException, falls back to this JVM's
			// own java.
			if (serverType == CQ_SERVER) {
				try {
					ConfigurationManager config = ConfigurationManager.getInstance();
					int style = ((Integer)config.getPropertyValue("com.ibm.ram.cq.jre.style")).intValue();

					/* 1==Remote */
					if (style == 1) {
						/* We will set this later */
						doDefault = false;

						String remoteJRE = config.getProperty("com.ibm.ram.cq.jre.node.path.value");
						execCommand.add(Utilities.filePathHandler(remoteJRE, unix, true, false, Boolean.valueOf(unix)));
					}

					if (style == 2) {
						/* We will set this later */
						doDefault = false;

						String remoteJRE = config.getProperty("com.ibm.ram.cq.jre.jndi.variable.name");
						execCommand.add(Utilities.filePathHandler(remoteJRE, unix, true, false, Boolean.valueOf(unix)));
					}
				}
				/*
				 * If the JRE was not properly configured, the default option
				 * will be used
				 */
				catch (NumberFormatException e) {
					/* Do nothing; doDefault is already true */
				}
			}

			/* Get the JRE used by this JVM */
			if (doDefault) {
				// java.home plus JAVA_COMMAND, for example "/opt/java" becomes
				// "/opt/java/bin/javaw". A slash is added only when java.home does not already end
				// in one.
				StringBuilder javaBinPath = new StringBuilder(System.getProperty("java.home"));

				char lastChar = javaBinPath.charAt(javaBinPath.length() - 1);
				if (lastChar != '/' && lastChar != '\\') {
					javaBinPath.append('/');
				}
				// javaw exists on Windows only
				javaBinPath.append(unix ? "bin/java" : JAVA_COMMAND);

				execCommand.add(Utilities.filePathHandler(javaBinPath.toString(), unix, true, false, Boolean.valueOf(unix)));
			}

			/* Add in the heap size argument */
			execCommand.add(getMaxHeapSizeCommand());

			/* Add the classpath command */
			execCommand.add(CLASSPATH_COMMAND);

			// Every entry is followed by a separator, for example "a.jar:b.jar:" on Unix or
			// "a.jar;b.jar;" on Windows.
			StringBuilder cp = new StringBuilder();
			Iterator<String> itr = jars.iterator();
			/* Add in all the classes */
			while (itr.hasNext()) {
				/* Add the class to the command */
				String jar = itr.next();
				if (unix) {
					cp.append(jar).append(':');
				}

				else {
					cp.append(jar).append(';');
				}
			}
			execCommand.add(cp.toString());

			/* Conditionally attach a debugger */
			if (configManager.getBooleanProperty("com.ibm.ram.remote.process.init.debug")) {
				// The debug port is "800" followed by the type: 8000 for the job server and 8001
				// for the CQ server.
				execCommand.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=800" + serverType);
			}

			// Config log4j of the Job Server
			execCommand.add("-Dlog4j.configuration=ram.jobserver.log4j.xml");

			// Extra parms needed by JobServer
			execCommand.add("-DJOB_SERVER_LOG=" + SERVER_LOG_FILES[serverType]);
			execCommand.add("-DLOG_ROOT=" + Utilities.filePathHandler(Log4JController.INSTANCE.getLog4jVariable("LOG_ROOT"), unix, false, false, true));
			execCommand.add("-DRAM_EAR="+Log4JController.INSTANCE.getLog4jVariable("RAM_EAR"));

			if(RAMSchemaAccess.VERSIONINFO_URL!=null)
				execCommand.add("-Dram.versionInfo=" + RAMURLEncoder.encode(RAMSchemaAccess.VERSIONINFO_URL.toExternalForm()));
			if(RAMSchemaAccess.BUILDINFO_URL!=null)
			 execCommand.add("-Dram.buildInfo=" + RAMURLEncoder.encode( RAMSchemaAccess.BUILDINFO_URL.toExternalForm()));

			// The main class must come right before the positional args, because the password mask
			// above counts back from the end of the list.
			execCommand.add(MAIN_CLASSES[serverType]);
			for (int i = 0; i < args.length; i++) {
				if(args[i]==null)
					throw new RAMJobServerException("Missing needed arguments to start server (arg #"+i);
				execCommand.add(args[i]);
			}

			if (logger.isInfoEnabled()) {
				// Hide the database password in the logged command
				List<String> loggedCommand = new ArrayList<String>(execCommand);
				// args is always appended last, so its first entry sits at size minus 14. Adding 5
				// lands on args[5], the encoded password. For example, with 20 entries before args
				// the list has 34 entries and index 29 is masked. Anything appended after args
				// would shift this index onto the wrong entry.
				loggedCommand.set(loggedCommand.size() - args.length + 5, "********");
				logger.info("Starting index server with command: " + loggedCommand);
			}

			// spawn the server process
			try {
				ProcessBuilder builder = new ProcessBuilder(execCommand);
				// The Process is not kept and its exit is never observed. Whether the server is
				// running is judged only by the handshake.
				builder.start();

				// Try the handshake 10 times because the job server will need
				// time to start up. If it is not started by then, it will be
				// assumed that something went wrong
				boolean connected = false;
				int sleepTime = 5000;// 5 seconds
				// The handshake runs in the update clause, so every attempt comes after a 5 second
				// sleep. That gives at most 10 sleeps and 10 handshakes, roughly 50 seconds plus
				// handshake time, before giving up without an exception.
				for (int i = 0; !connected && i < 10; i++, connected = handshake(serverType, initPort)) {
					/* Try again in five seconds if it was unsuccessful */
					try {
						Thread.sleep(sleepTime);
					}
					catch (InterruptedException e) {
						logger.error("Failed to wait for server start up");
					}
				}
				/*
				 * Log a warning if the debugger is turned on that it is on for
				 * easy tracking in the log
				 */
				if (connected && configManager.getBooleanProperty("com.ibm.ram.remote.process.init.debug")) {
					logger.warn("Job server started in debug mode. The port is 800" + serverType);
				}
			}		
			catch (IOException ioe) {
				// If the process cannot be spawned, the server is marked off and the failure
				// reaches the caller.
				isServerOn[serverType] = false;
				logger.error("Unable to start job server", ioe);
				throw new RAMJobServerException("Unable to start job server", ioe);
			}
			
		}
	}

	/**
	 * This method will attempt a handshake with the job server. It will start by attempting a handshake on the specified port and
	 * increment this port MAX_SERVER_PORTS times until the handshake is successful or the port number is exhausted. If the handshake
	 * is successful on a port, isServerOn is set to true and the SERVER_PORTS entry is set to that port.
	 * 
	 * @param serverType The type of the server
	 * @param initPort The first port to try
	 * @return boolean whether the server is on
	 */
	private boolean handshake(int serverType, int initPort) {
		int attemps = 0;

		// can not perform handshake without key
		if (HANDSHAKE_KEYS[serverType] == null) {
			return false;
		}
		int port = initPort;
		// Up to MAX_SERVER_PORTS consecutive ports are tried, starting at initPort (for example
		// 8000-8004). The loop stops once a matching key is found. If isServerOn is already true,
		// it returns true without contacting anything.
		while (!isServerOn[serverType] && attemps < MAX_SERVER_PORTS) {
			/* Assume nothing */
			
			BufferedReader in = null;
			PrintWriter out = null;
			Socket sock = null;
			try {
				/*
				 * We now will establish a connection to verify handshakes work
				 */
				sock = new Socket(InetAddress.getByName(null), port);

				if (sock != null) {
					// The readLine below waits at most 10 seconds. A timeout lands in the
					// Throwable handler, is logged as a warning, and the next port is tried.
					sock.setSoTimeout(10000);// 10 seconds

					// Setup reader & writers to verify the server is valid
					in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
					out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));

					// Send the handshake request to the server
					out.write(7);
					out.flush();

					// Verify that the server returned a successfull handshake
					// key
					String result = in.readLine();

					/*
					 * If the server keys do not match, the server is not
					 * compatible
					 */
					if (HANDSHAKE_KEYS[serverType].equals(result)) {
						// Only a successful handshake records a port. getServerConnection relies
						// on this to tell whether a start worked.
						isServerOn[serverType] = true;
						SERVER_PORTS[serverType] = port;
						if (logger.isDebugEnabled()) {
							logger.debug("Handshake was successful for server " + SERVER_NAMES[serverType] + " on port " + port);
						}
					} else {
						// A mismatched key leaves the flag false, so the scan moves on to the next
						// port.
						logger.warn("Server " + result + " is not compatible with client " + HANDSHAKE_KEYS[serverType] + " on port " + port);
					}
				}
			}
			catch (ConnectException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Did not find " + SERVER_NAMES[serverType] + " on port " + port + ".  Trying next port. " + e.getMessage());
				}
			}
			catch (Throwable e) {
				logger.warn("Error attempting handshake with remote server on port " + port, e);
			}
			finally {
				try {
					if (in != null) {
						try {
							in.close();
						}
						catch (IOException e) {
							// Do nothing, just free the resources
						}
					}

					if (out != null) {
						out.close();
					}

					if (sock != null) {
						sock.close();
					}
				}
				catch (IOException ioe) {
					logger.error("Unable to close connection to " + SERVER_NAMES[serverType] + " on port" + port, ioe);
				}
			}

			if (logger.isDebugEnabled()) {
				if (!isServerOn[serverType]) {
					logger.debug("Unable to find a live " + SERVER_NAMES[serverType] + " on port " + port);
				} else {
					logger.debug("Found server " + SERVER_NAMES[serverType] + " on port " + port);
				}
			}
			attemps++;
			port++;// try on the next port
		}

		return isServerOn[serverType];
	}

	/**
	 * Stops the job server
	 */
	private void stopServer(Integer serverType, int port) {
		/* Synchronized on the service type */
		synchronized (serverType) {
			/* If the server is on, stop it */
			if (isServerOn[serverType.intValue()]) {
				/*
				 * Attempt to stop the job server creating connections to the
				 * appropriate ports
				 */
				try {
					// Port -1 means no server was ever found, so nothing is sent and only the flag
					// is cleared.
					if (port != -1) {
						/* Create the socket connection and write the command */
						Socket sock = new Socket(InetAddress.getByName(null), port);
						PrintWriter out = null;
						try {
							out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
							// Command 1 tells the server to stop.
							out.write(1);
							out.flush();
							out.close();
							// Setting out to null keeps the finally block from closing it a second
							// time.
							out = null;
						}
						finally {
							if (out != null) {
								out.close();
							}
							if (sock != null) {
								try {
									sock.close();
								}
								catch (IOException e) {
									/*
									 * Nothing to be done, resources don't
									 * matter anymore
									 */
								}
							}
						}
						// Wait (up to 10 s) until the server takes no more connections, so that
						// the next request starts a new server instead of reaching this one as it
						// exits.
						for (int i = 0; i < 100; i++) {
							try {
								new Socket(InetAddress.getByName(null), port).close();
							} catch (IOException stopped) {
								break;
							}
							Thread.sleep(100);
						}
					}
				}
				/*
				 * Log a warning if the server could not be reached
				 */
				catch (Exception e) {
					logger.warn("Unable to stop job server, maybe it was already not running");
				}

				/* Finally, set the server flag to false */
				isServerOn[serverType.intValue()] = false;
			}
		}
	}

	/**
	 * Stops the job server
	 */
	public void stopServer(Integer serverType) {
		// The last port found by a handshake is used; -1 means no stop command is sent.
		stopServer(serverType, SERVER_PORTS[serverType.intValue()]);
	}
	
	/**
	 * Stops all of the job servers
	 */
	public void stopServers() {
		timedJobs.stop();
		/* Stop the servers */
		stopServer(CQ_SERVER);
		// The CQ server is stopped before the job server.
		stopServer(JOB_SERVER);
	}	

	/**
	 * Returns true if the given server is running
	 * 
	 * @return True if the given server is running
	 */
	public boolean isServerOn(int serverType) {
		return isServerOn[serverType];
	}

	/**
	 * Returns true if the Job Server is enabled or false if it is not enabled
	 * 
	 * @return True if the Job Server is enabled
	 */
	public boolean isServerEnabled() {
		// The status is read once and cached until the status listener resets it.
		if (isServerEnabled == null) {
			isServerEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.job.server.status");
		}
		return isServerEnabled;
	}

	/* BEGIN: Some internal methods */

	/**
	 * Returns a command to set the maximum heap size for the java virtual
	 * machine.
	 * 
	 * @return A command to set the maximum heap size for the java virtual
	 *         machine
	 */
	private String getMaxHeapSizeCommand() {
		StringBuilder retVal = new StringBuilder(XMX_COMMAND);
		// The heap size is in megabytes, for example 1024 gives "-Xmx1024m". The Object cast
		// selects append(Object).
		retVal.append((Object) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.job.server.heap.size"));
		retVal.append('m');
		return retVal.toString();
	}
	
	/**
	 * Returns the URL containing the given class or null if it could not be found
	 * 
	 * @param className The full name of the class whose JAR URL is to be found
	 * @return The URL containing the given class or null if it could not be found
	 */
	private URL getJarURL(String className) {
		URL url = null;
		try {
			// Class.forName also initialises the class. Throwable is caught so that a missing
			// class only drops its JAR from the classpath.
			Class<?> clazz = Class.forName(className);
			if (clazz != null) {
				ProtectionDomain pd = clazz.getProtectionDomain();
				if (pd != null) {
					CodeSource cs = pd.getCodeSource();
					if (cs != null) {
						url = cs.getLocation();
					}
				}
			}
			if (url != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Class " + className + " was found in JAR " + url + ".");
				}
			} else if (clazz != null && clazz.getClassLoader() != null) {
				logger.warn("Unable to locate JAR for class " + className + ".  It is not in the JVM");
			}
		}

		/*
		 * If the class cannot be loaded, then log an error and continue
		 * trying to start the server
		 */catch (Throwable e) {
			logger.error("Error locating JAR for class " + className + ".  Will attempt to start job server without class.");
		}
		return url;
	}
	
	private Map<File, ? extends Collection<LogSelector>> jobServerDebugLogSelector;


	public Map<File, ? extends Collection<LogSelector>> getJobServerDebugLogSelector() {
		return jobServerDebugLogSelector;
	}
	
	private Map<File, ? extends Collection<LogSelector>> jobServerSupportLogsSelector;

	public Map<File, ? extends Collection<LogSelector>> getJobServerSupportLogsSelectors() {
		return jobServerSupportLogsSelector;
	}
}
