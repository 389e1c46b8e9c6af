/*
 * Starts a repository-backed NFS server in one process. main collects database driver jars from
 * the arguments, configures log4j and reads the configuration and export list. It then binds
 * storage paths in JNDI, connects to the repository database, starts portmap, mount and NFS server
 * threads and blocks joining them. The server threads live in static fields so shutdown() can stop
 * whichever were created. readConfiguration must run before the servers are built, because it sets
 * fileExports and the static ports and thread settings they read.
 */
package com.ibm.ram.nfs.server;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.nfs.libonc.PipeliningTCPServerThread;
import com.ibm.ram.nfs.libonc.TCPServerThread;
import com.ibm.ram.nfs.libonc.UDPServerThread;
import com.ibm.ram.nfs.libonc.mountd.Exports;
import com.ibm.ram.nfs.libonc.mountd.MountdHandler;
import com.ibm.ram.nfs.libonc.mountd.MountdServer;
import com.ibm.ram.nfs.libonc.nfs.NFSHandler;
import com.ibm.ram.nfs.libonc.nfs.NFSServer;
import com.ibm.ram.nfs.libonc.portmap.PortmapHandler;
import com.ibm.ram.repository.configuration.SimplePasswordConfiguration;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.jobs.server.db.DBConnectionAccess;
import com.ibm.ram.repository.jobs.server.db.DBConnectionUtil;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/*****************************************************************************
 * NFS service main program.
 ***************************************************************************** 
 */

public class NFSService {

	public static final int ARG_INDEX_PERSIST=0;
	public static final int ARG_INDEX_LOCAL=1;
	public static final int ARG_INDEX_INDEX=2;
	public static final int ARG_INDEX_DB_PORT=3;
	public static final int ARG_INDEX_DB_TYPE=4;
	public static final int ARG_INDEX_DB_URL=5;
	public static final int ARG_INDEX_DB_USER=6;
	public static final int ARG_INDEX_DB_NAME=7;
	public static final int ARG_INDEX_DB_PASSWORD=8;
	public static final int ARG_INDEX_DB_INSTANCE=9;
	
	public static final String NFS_WAR_ID = "NFSSERVER";
	public static final String CONTEXT_PATH = "java:comp/env";
	
	private static final Logger LOGGER = Logger.getLogger(NFSService.class);
	
	private static TCPServerThread portmap_tcp = null;
	private static UDPServerThread portmap_udp = null;

	private static PipeliningTCPServerThread mountd_tcp = null;
	private static UDPServerThread mountd_udp = null;

	private static PipeliningTCPServerThread nfs = null;

	/**
	 * These defaults are overwritten by NFSConfiguration.configure before main applies the log
	 * level and console setting.
	 */
	public static String debugLogLevel = "warn";
	public static boolean consoleLog = false;
	public static int threadCount = 4;
	
	public static RepositorySessionHandler MAIN_HANDLER;
	
	public static String HANDSHAKE_KEY;
	
	private static Exports fileExports = null;
	
	/**
	 * Both portmap threads share one handler over one portmap registry. Any failure while creating
	 * or starting them is logged as a portmapper already running on its port. Any thread created
	 * so far is then stopped and startup continues without its own portmapper.
	 */
	private static void startPortMapper(){
		com.ibm.ram.nfs.libonc.portmap.PortmapServer ps = new com.ibm.ram.nfs.libonc.portmap.PortmapServer();
		try {
			PortmapHandler h = new PortmapHandler(ps);
			
			portmap_tcp = new TCPServerThread(h);
			portmap_udp = new UDPServerThread(h);
	
			portmap_tcp.start();
			portmap_udp.start();
		} catch(Throwable e){
			LOGGER.info("Portmapper already running on port: "+com.ibm.ram.nfs.libonc.portmap.PortmapServer.PMAP_PORT);
			if(portmap_tcp != null){
				portmap_tcp.setContinue(false);
				portmap_tcp.interrupt();
			}
			if(portmap_udp!=null){
				portmap_udp.setContinue(false);
				portmap_udp.interrupt();
			}
		}
		
	}
	
	/**
	 * Each thread is stopped by clearing its continue flag and then interrupting it so a blocked
	 * wait wakes up. The NFS thread also has its worker pool stopped before the interrupt. The
	 * null checks let this run before startup or part-way through it.
	 */
	public static void shutdown(){
		if(portmap_tcp!=null){
			portmap_tcp.setContinue(false);
			portmap_tcp.interrupt();
		}
		if(portmap_udp!=null){ 
			portmap_udp.setContinue(false); 
			portmap_udp.interrupt(); 
		}
		if(mountd_tcp!=null){ 
			mountd_tcp.setContinue(false); 
			mountd_tcp.interrupt(); 
		}
		if(mountd_udp!=null){ 
			mountd_udp.setContinue(false);
			mountd_udp.interrupt();
		}
		if(nfs!=null){ 
			nfs.setContinue(false); 
			nfs.stopThreadPool(); 
			nfs.interrupt(); 
		}

	}
	
	/**
	 * Replaces fileExports with a fresh Exports holding each entry of the export list, in order.
	 */
	public static NFSConfiguration readConfiguration() throws IOException{
		NFSConfiguration cfg = new NFSConfiguration();
		cfg.configure();
		String[] files = cfg.getFSExportList();
		fileExports = new Exports();
		for(int i = 0; i<files.length; i++)
			fileExports.addExport(files[i]);
		
		return cfg;
	}
	
	/**
	 * Returns the driver jar URLs actually used so main can log them.
	 */
	private static Collection<URL> initRAMServer(NFSConfiguration cfg,  List<File> dbJars) throws URISyntaxException, MalformedURLException, IllegalAccessException{
		DBConnectionUtil.init();
		try {
			InitialContext it = new InitialContext();
			String persist = cfg.getString(NFSConfiguration.PERSIST_ASSETS, "");
			String local = cfg.getString(NFSConfiguration.PERSIST_TEMP, "");
			String index = cfg.getString(NFSConfiguration.PERSIST_INDEX, "");
			
			// Empty strings are bound when the persist, temp or index keys are absent. A naming
			// failure is only logged and startup continues.
			it.bind("java:comp/env/url/RAM_Persist",persist);		
			it.bind("java:comp/env/url/RAM_Local",local);
			it.bind("java:comp/env/url/RAM_Index",index);
		} catch (NamingException e) {
			LOGGER.error("Error binding jndi variables for storage and persist folders",e);
		}

		String dbPort=cfg.getString(NFSConfiguration.DB_PORT,"5000");
		String dbUrl=cfg.getString(NFSConfiguration.DB_URL,"localhost");
		String dbType=cfg.getString(NFSConfiguration.DB_TYPE,"db2");
		String dbUid=cfg.getString(NFSConfiguration.DB_UID,"db2admin");
		String dbPass= cfg.getString(NFSConfiguration.DB_PASS,"FY8EMWKzdVPhy50IhIDp4Q==");
		String dbName=cfg.getString(NFSConfiguration.DB_NAME,"RAMDB");
		String dbInst=cfg.getString(NFSConfiguration.DB_INSTANCE,"com.ibm.ram.fake.instance");
		
		// Driver jars are chosen in one of three ways. With no jar arguments, default jars for
		// dbType are looked up in the folder holding this class's code source. With a directory as
		// the first entry, that directory is searched the same way. Otherwise each listed jar file
		// is used directly.
		Collection<URL> dbURLs;
		if (dbJars.isEmpty()) {
			ProtectionDomain pd = NFSService.class.getProtectionDomain();
			CodeSource cs = null;
			URL url = null;
			if (pd != null) {
				cs = pd.getCodeSource();
				if (cs != null) {
					url = cs.getLocation();
				}
			}
			// Spaces are escaped because the code-source URL may contain raw spaces, which the URI
			// parser rejects.
			URI uri = new URI(url.toExternalForm().replace(" ", "%20"));
			File file = new File(uri);
			File baseFolder = file.getParentFile();
			dbURLs = DBConnectionAccess.getDefaultJars(dbType, baseFolder);
		} else {
			if (!dbJars.get(0).isDirectory()) {
				dbURLs = new ArrayList<URL>(dbJars.size());
				for (File file : dbJars) {
					dbURLs.add(file.toURI().toURL());
				}
			} else {
				dbURLs = DBConnectionAccess.getDefaultJars(dbType, dbJars.get(0));
			}
		}
		if (!dbURLs.isEmpty()) {
			// The new loader delegates to this class's loader and becomes the thread's context
			// loader, so driver classes in the jars can be loaded through it. If no jars were
			// found the context loader is left unchanged.
			ClassLoader ccl = new URLClassLoader(dbURLs.toArray(new URL[dbURLs.size()]), NFSService.class.getClassLoader());
			Thread.currentThread().setContextClassLoader(ccl);
		}
	
		try {
			// A port value of "." selects the overload without port, name and instance. A
			// connection failure is only logged, so startup continues.
			if (!".".equals(dbPort)) {
				DBConnectionAccess.createRepositoryAccess(dbType, dbUrl, dbPort, dbName, dbUid, SimplePasswordConfiguration.decode(dbPass), dbInst);
			} else {
				DBConnectionAccess.createRepositoryAccess(dbType, dbUrl, dbUid, SimplePasswordConfiguration.decode(dbPass));
			}
		} catch (Exception e) {
			LOGGER.error("Unable to connect to DB",e);
		}
		
        // The session handler, notification context and cache are all registered under the same
        // NFS_WAR_ID key. If a cache already exists for that key, the error is logged and the new
        // one is not set.
        MAIN_HANDLER = RepositorySessionHandler.getRepositorySessionHandler(NFS_WAR_ID);
        NotificationManager.getManager().initializeForContext(NFS_WAR_ID);
        Cache webCache = new Cache();
		try {
			Cache.setCache(NFS_WAR_ID, webCache);
		} catch (Cache.CacheAlreadyExistsException e) {
			LOGGER.error("",e);
		}
		
        // Requests then run as the repository process user, and the temp directory is cleared
        // before the servers start.
        MAIN_HANDLER.setCurrentUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"));
        StorageAccess.deleteTempDirectory(null, false);
       
        return dbURLs;
	}
	
	/** 
	 * NFS service main entry point.
	 */
	public static void main(String[] args) throws Exception{
		// Nonexistent paths are skipped and files ending in .jar are collected. A directory is
		// taken only if nothing was collected before it, and scanning then stops; a directory
		// after a jar is ignored. Example: "a.jar lib/" gives [a.jar], while "lib/ a.jar" gives
		// [lib].
		List<File> dbJars = new ArrayList<File>(args.length);
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			File f = new File(arg);
			if (!f.exists()) {
				continue;
			}
			if (f.isDirectory()) {
				if (!dbJars.isEmpty()) {
					continue;
				}
				dbJars.add(f);
				break;
			} else {
				if (f.getName().endsWith(".jar")) {
					dbJars.add(f);
				}
			}
		}
		// Logging is configured from the bundled XML before anything else logs; the configured
		// level is applied once the configuration is read.
		DOMConfigurator.configure(NFSService.class.getResource("ram.nfs.log4j.xml"));

		NFSConfiguration cfg = readConfiguration();
		Collection<URL> dbJarURLs = initRAMServer(cfg,dbJars);

		//At this point everything should be good to go
		Logger.getRootLogger().setLevel(Level.toLevel(debugLogLevel));
		
		// With console logging off, the appender named consoleAppender is removed from the
		// com.ibm.ram logger.
		if(!consoleLog)
			Logger.getLogger("com.ibm.ram").removeAppender("consoleAppender");
		
		if (LOGGER.isInfoEnabled()) {
			StringBuilder sb = new StringBuilder("RAM NFS Server started with database jar(s):\n");
			for (URL url : dbJarURLs) {
				sb.append(url).append('\n');
			}
			LOGGER.info(sb);
		}
		
		// The portmapper starts before the mount and NFS servers, and its threads are not joined
		// below.
		startPortMapper();

		// The mount and NFS servers share the same Exports, and the mount server also holds the
		// NFS server.
		NFSServer ns = new NFSServer(fileExports);
		NFSHandler nh = new NFSHandler(ns);
		nfs = new PipeliningTCPServerThread(nh);

		MountdServer ms = new MountdServer(fileExports, ns);
		MountdHandler mh = new MountdHandler(ms);
		mountd_tcp = new PipeliningTCPServerThread(mh);
		mountd_udp = new UDPServerThread(mh);

		mountd_tcp.start();
		mountd_udp.start();
		nfs.start();
		
		// main blocks until the mount and NFS threads all end, for example after shutdown().
		mountd_tcp.join();
		mountd_udp.join();
		nfs.join();
	}

}
