package com.ibm.ram.repository.jobs.server;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.TimestampOutputStream;
import com.ibm.ram.jazz.DefaultGetContextData;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.SimplePasswordConfiguration;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.artifacts.ArtifactHandlerConfiguration;
import com.ibm.ram.repository.jobs.server.db.DBConnectionAccess;
import com.ibm.ram.repository.jobs.server.db.DBConnectionUtil;
import com.ibm.ram.repository.rest.RestDebugLogService;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.rtc.access.JazzClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

/**
 * Base for the job server. It listens on the loopback address and hands each accepted socket to
 * the subclass's createWorkerThread. The socket, logger, MAIN_HANDLER and HANDSHAKE_KEY are
 * static, so they are shared by every instance in the JVM.
 */
public abstract class RemoteProcessServerBase {

	public static final String INFO_LOGGER_NAME = "com.ibm.ram.jobserver.info";

	/**
	 * Java2 JNDI Context Path. Used for binding JNDI values for the Apply Assets Process.
	 */
	public static final String CONTEXT_PATH = "java:comp/env";

	/**
	 * The log directory in the index directory that will contain the job server logs
	 */
	public static final String JOB_SERVER_LOG_DIR = "/jobServerLogs/";

	/**
	 * The amount of time (10 minutes) to wait for a client to connect to the server before
	 * the server shuts down.
	 */
	public static final int SERVER_TIMEOUT = 60 * 10 * 1000;

	/**
	 * The main {@link RepositorySessionHandler} to use for jobs. This is initialized to the Indexer
	 * handler.
	 */
	public static RepositorySessionHandler MAIN_HANDLER;

	/**
	 * The string sent from the client upon connecting
	 */
	public static String HANDSHAKE_KEY;
	/**
	 * The Server socket.
	 */
	private static ServerSocket listener = null;
	/**
	 * The number of connections that the server has accepted. The server will only accept the
	 * configured maximum number of connections before shutting down.
	 */
	private int connectionCount = 0;

	/**
	 * Key under which the session handler, notification context and cache are registered in init.
	 */
	public static final String INDEXER_WAR_ID = "INDEXER";

	private static Logger logger;

	/**
	 * The positions of the arguments in the args array.
	 */
	static final int ARG_DB_TYPE = 0;
	static final int ARG_DB_URL = 1;
	static final int ARG_DB_PORT = 2;
	static final int ARG_DB_NAME = 3;
	static final int ARG_DB_USER = 4;
	static final int ARG_DB_PASSWORD = 5;
	static final int ARG_STELLENT_EXPORTER_PATH = 6;
	static final int ARG_LISTEN_PORT = 7;
	static final int ARG_DB_INSTANCE = 8;
	static final int ARG_PERSIST = 9;
	static final int ARG_LOCAL = 10;
	static final int ARG_INDEX = 11;
	static final int ARG_JAZZ_CLIENT = 12;
	static final int ARG_HANDSHAKE = 13;
	/**
	 * Number of argument positions, 0 to 13; init reads every one of them.
	 */
	static final int ARG_SIZE = 14;

	/**
	 * Rolled copies run from name.1 to name.10; anything past .10 is deleted.
	 */
	private static final int MAX_BACKUP_INDEX = 10;
	private static final int MAX_FILE_SIZE = 100000; //the amount of bytes to start a new log on
	private final String dbType;

	/**
	 * Start the server on the specified port and accept the maximum number of connections before shutting
	 * down.
	 * 
	 * @param port The port to use to start the server.
	 * @param transactionsBeforeShutdown the number of connections the server should accept before shutting
	 *        itself down. 0 means do not shutdown.
	 * @param singleThreaded if the server should process each client synchronously.
	 * @throws java.io.IOException if Thrown when a socket error occurs accepting connections.
	 */
	protected void startServer(int port, int transactionsBeforeShutdown, boolean singleThreaded) throws IOException {
		try {
			// The socket is never reset to null after closing, so a second call in the same JVM
			// skips this whole block.
			if (listener == null) {
				int id = 0;
				boolean stated = false;
				int connectionAttempts = 0;
				// Up to 5 bind attempts, moving to the next port each time; for example, if 8080
				// is busy, 8081 is tried.
				while(!stated && connectionAttempts < 5) {
					try {
						// A null host resolves to loopback, so only local clients can connect. The
						// backlog is 50.
						listener = new ServerSocket(port, 50, InetAddress.getByName(null));
						stated = true;
					} catch (IOException e) {
						if( logger.isDebugEnabled()){
							logger.debug("Failed to start server on port "+port+" : "+e.getLocalizedMessage());
						}
						connectionAttempts++;
						port++;
					}
				}
				if (!stated) {
					throw new IOException("Unable to start server on ports " + (port - connectionAttempts) + " to " + (port - 1));
				}
				// The port is the one actually bound, which may be higher than the port requested.
				logger.info("Server started on port "+port);
				listener.setSoTimeout(SERVER_TIMEOUT);
				// The post-increment tests the old count, so a limit of 3 accepts exactly 3
				// clients. A limit of 0 never stops on count.
				while ((connectionCount++ < transactionsBeforeShutdown || transactionsBeforeShutdown == 0) && listener != null) {
					try {
						Socket client = listener.accept();
						Thread worker = createWorkerThread(client, id++);
						if (singleThreaded) {
							// Runs on this thread, so the next accept waits until this client is
							// done.
							worker.run();
						} else {
							worker.start();
						}
					} catch (SocketTimeoutException e) {
						logger.warn("The server on port " + port + " has not had any clients for " + SERVER_TIMEOUT+ " milliseconds.  It will now shutdown");
						break;
					}
				}
			}
		} finally {
			// Closes the socket on normal exit, after an idle timeout, or when an exception
			// propagates.
			if (listener != null && !listener.isClosed()) {
				try {
					listener.close();
					logger.warn("Server socket is closed.");
				} catch (IOException ioe) {
					logger.error("Error shutting down server socket", ioe);
				}
			}
		}

	}

	/**
	 * @param client The new accepted socket connection.
	 * @param i the number id of the created thread.
	 * @return a new {@link Thread} to process theclients request. Must call {@link Thread#start()} in order
	 *         for the processing to continue.
	 */
	public abstract Thread createWorkerThread(Socket client, int i);

	/**
	 * Get if the current server instance is running.
	 * 
	 * @return If the current server instance is running.
	 */
	public boolean isServerRunning() {
		if (listener != null) {
			// Counts as running only while the socket is bound and not yet closed.
			if (!listener.isBound() || listener.isClosed()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static void init(String[] args, String sysOutLogFileNameBase, String sysErrLogFileNameBase) {
		// The RAM_EAR property, default empty, is appended so log file names differ per value.
		String sysOutLogFileName = sysOutLogFileNameBase + System.getProperty("RAM_EAR", "");
		String sysErrLogFileName = sysErrLogFileNameBase + System.getProperty("RAM_EAR", "");
		// Only this read is guarded against a short array; the steps below index every position
		// directly.
		initializeLogging(args.length > ARG_INDEX ? args[ARG_INDEX] : null, sysOutLogFileName, sysErrLogFileName);
		// if logger didn't get instantiated means we couldn't write to logs, abort
		if (logger == null) {
			return;
		}
		DBConnectionUtil.init();
		try {
			InitialContext it;
			it = new InitialContext();
			String persist = RAMURLDecoder.decode(args[ARG_PERSIST]);
			String local = RAMURLDecoder.decode(args[ARG_LOCAL]);
			String index = RAMURLDecoder.decode(args[ARG_INDEX]);
			it.bind(CONTEXT_PATH + "/url/RAM_Persist", persist);
			it.bind(CONTEXT_PATH + "/url/RAM_Local", local);
			it.bind(CONTEXT_PATH + "/url/RAM_Index", index);

		} catch (NamingException e) {
			logger.error("Error binding jndi variables for storage and persist folders", e);
		}
		try {
			// "." in the port slot selects the short form, which passes no port, database name or
			// instance.
			if (!".".equals(args[ARG_DB_PORT])) {
				DBConnectionAccess.createRepositoryAccess(args[ARG_DB_TYPE], args[ARG_DB_URL], args[ARG_DB_PORT], args[ARG_DB_NAME], args[ARG_DB_USER], 
						SimplePasswordConfiguration.decode(args[ARG_DB_PASSWORD]), args[ARG_DB_INSTANCE]);
			} else {
				DBConnectionAccess.createRepositoryAccess(args[ARG_DB_TYPE], args[ARG_DB_URL], args[ARG_DB_USER],
						SimplePasswordConfiguration.decode(args[ARG_DB_PASSWORD]));
			}
		} catch (Exception e) {
			logger.error("Unable to connect to DB", e);
		}

		// Must be assigned before setCurrentUser below is called on it.
		MAIN_HANDLER = RepositorySessionHandler.getRepositorySessionHandler(INDEXER_WAR_ID);
		NotificationManager.getManager().initializeForContext(INDEXER_WAR_ID);
		Cache webCache = new Cache();
		try {
			Cache.setCache(INDEXER_WAR_ID, webCache);
		} catch (Cache.CacheAlreadyExistsException e) {
			logger.error("", e); //$NON-NLS-1$
		}
		MAIN_HANDLER.setCurrentUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"));
		StorageAccess.deleteTempDirectory(null, false);
		JazzClient.setCLIENT_FOLDER(new File(RAMURLDecoder.decode(args[ARG_JAZZ_CLIENT])));
		JazzClient.startContext(new DefaultGetContextData());
		// Treated as a resource path: the "file:" prefix is stripped and the path decoded.
		// Separators are converted to the native style and nothing is URL-encoded.
		ArtifactHandlerConfiguration.getInstance().setExportURL(Utilities.filePathHandler(args[ARG_STELLENT_EXPORTER_PATH], Utilities.isUnix(), true, false, Utilities.isUnix()));
		ArtifactHandlerConfiguration.getInstance().setInsideApplicationServer(false);
		HANDSHAKE_KEY = args[ARG_HANDSHAKE];
		// Configured levels are applied before the debug check below, so they decide whether the
		// arguments are logged.
		Utilities.setLoggingLevels(ConfigurationManager.getInstance().getProperty("com.ibm.ram.logs"));
		if (logger.isDebugEnabled()) {
			for (int i = 0; i < args.length; i++) {
				// never write the password or the handshake key to the log
				logger.debug("args[" + i + "] = " + ((i == ARG_DB_PASSWORD || i == ARG_HANDSHAKE) ? "********" : args[i]));
			}
			try {
				StringWriter sw = new StringWriter();
				PrintWriter ptrw = new PrintWriter(sw);
				RestDebugLogService.putJavaArgs(ptrw);
				ptrw.close();
				logger.debug(sw.toString());
			} catch (IOException e) {
				logger.error(e);
			}
		}
	}

	private static void initializeLogging(String indexFolder, String sysOutLogFileNameRoot, String sysErrLogFileNameRoot) {
		if (sysOutLogFileNameRoot == null || sysErrLogFileNameRoot == null) {
			return;
		}
		// LOG_ROOT takes precedence over the index folder.
		String logRoot = System.getProperty("LOG_ROOT", null);
		File logFolder = null;
		if (logRoot != null) {
			logFolder = new File(logRoot);
		} else if (indexFolder != null) {
			indexFolder = RAMURLDecoder.decode(indexFolder);
			// File collapses the repeated separators that come from JOB_SERVER_LOG_DIR's own
			// leading slash.
			logFolder = new File(indexFolder + '/' + JOB_SERVER_LOG_DIR);
		} else {
			//the logger initialization falls back to default if it can't find the logging, so this is
			//normal. So we won't log an error or warning here.
			return;
		}

		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}

		String sysOutLogFileName = sysOutLogFileNameRoot + ".txt";
		String sysErrLogFileName = sysErrLogFileNameRoot + ".txt";
		// Rolling happens before the streams are opened, so an oversized log moves to .1 and this
		// run starts a fresh file.
		rollLogs(logFolder, sysOutLogFileName);
		rollLogs(logFolder, sysErrLogFileName);

		File sysOutLogFile = new File(logFolder, sysOutLogFileName);
		File sysErrLogFile = new File(logFolder, sysErrLogFileName);
		// If either file can't be created in the log folder, both fall back to the working
		// directory. A second failure is ignored.
		if (!sysOutLogFile.exists() || !sysErrLogFile.exists()) {
			try {
				sysOutLogFile.createNewFile();
				sysErrLogFile.createNewFile();
			} catch (IOException e) {
				//If we get IOException, fall back to creating the log files
				//in the working directory
				sysOutLogFile = new File(sysOutLogFileName);
				sysErrLogFile = new File(sysErrLogFileName);
				try {
					sysOutLogFile.createNewFile();
					sysErrLogFile.createNewFile();
				} catch (IOException e1) {
				}
			}
		}

		try {
			// Opened in append mode. If opening fails, System.out and System.err stay as they
			// were.
			System.setOut(new PrintStream(new TimestampOutputStream(new FileOutputStream(sysOutLogFile, true))));
			System.setErr(new PrintStream(new TimestampOutputStream(new FileOutputStream(sysErrLogFile, true))));
		} catch (FileNotFoundException e) {
			//if this fails, we will just print to the system.out.
		}
		logger = Logger.getLogger(RemoteProcessServerBase.class);
		if( logger == null ){
			System.err.println("Couldn't allocate logger for RemoteProcessServerBase. Could not continue.");
			return;
		}

		// log to the info logger that this is what the sysOutLogFile is called
		Logger startupLogger = Logger.getLogger(INFO_LOGGER_NAME);
		startupLogger.info("Job server System.out log file located at " + sysOutLogFile.getPath());
		startupLogger.info("Job server System.err log file located at " + sysErrLogFile.getPath());

		Calendar cal = new GregorianCalendar();
		// Locale.US keeps day and month names in English whatever the default locale.
		DateFormat logDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		String startTime = logDateFormat.format(cal.getTime());
		logger.warn("Starting job server at " + startTime);
	}

	private static void rollLogs(File logDirectory, String fileName) {
		// Split out the extension
		String fn;
		String extension;
		// lastIndexOf splits only the final extension: "a.b.txt" gives "a.b" and ".txt".
		int extNdx = fileName.lastIndexOf('.');
		if (extNdx > -1) {
			fn = fileName.substring(0, extNdx);
			extension = fileName.substring(extNdx);
		} else {
			fn = fileName;
			extension = "";
		}

		// Allow only a certain number of files
		File log = new File(logDirectory, fileName);
		// Nothing is rolled while the file is missing or smaller than 100000 bytes.
		if (!log.exists() || log.length() < MAX_FILE_SIZE)
			return;

		File file = new File(logDirectory, fn + '.' + MAX_BACKUP_INDEX + extension);
		if (file.exists())
			file.delete();

		// Renames descend from 9 to 1 so that no rename overwrites a file not yet moved. For
		// example, out.9.txt becomes out.10.txt and out.1.txt becomes out.2.txt.
		for (int i = MAX_BACKUP_INDEX - 1; i >= 1; i--) {
			file = new File(logDirectory, fn + '.' + i + extension);
			if (file.exists()) {
				File target = new File(logDirectory, fn + '.' + (i + 1) + extension);
				LogLog.debug("Renaming file " + file + " to " + target);
				file.renameTo(target);
			}
		}
		// Rename fileName to fileName.1
		File target = new File(logDirectory, fn + "." + 1 + extension);
		file = new File(logDirectory, fileName);
		file.renameTo(target);
	}

	/**
	 * Constructor.
	 * @param dbType the type of database being used.
	 */
	protected RemoteProcessServerBase(String dbType) {
		this.dbType = dbType;
	}

	/**
	 * Close the cached datasource so that we can reopen it for this JVM.
	 */
	protected void closeDatasource() {
		// Clean up database resources
		try {
			// Unbinds the datasource by the type given to the constructor. A NamingException is
			// ignored.
			DBConnectionUtil.unbindRegisteredDataBase(dbType);
			logger.debug("Closing database type:" + dbType);
		} catch (NamingException e) {
		}

	}
}
