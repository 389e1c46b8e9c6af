/*
 * Loads a properties file once at construction and offers typed lookups that fall back to a
 * caller-supplied default when a key is missing or, for integers, unparseable. configure() then
 * copies those values into static settings on the NFS, mount and cache classes. Each setting's
 * current value is passed as the default, so a key left unset keeps that setting as it was.
 * getFSExportList splits the comma-separated export list for the service to register. configure()
 * has to run before the servers read those statics.
 */
package com.ibm.ram.nfs.server;

import com.ibm.ram.nfs.libonc.mountd.MountdServer;
import com.ibm.ram.nfs.libonc.nfs.NFSServer;
import com.ibm.ram.nfs.libonc.nfs.types.RAMFileFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class NFSConfiguration {
	private static final Logger LOGGER = Logger.getLogger(NFSConfiguration.class);
	public static final String NFSD_PORT = "com.ibm.nfsd.port";
	public static final String MOUNTD_PORT = "com.ibm.mountd.port";
	public static final String CONSOLE_LOG = "com.ibm.nfs.log.console";
	public static final String NFS_THREAD_COUNT = "com.ibm.nfs.thread.count";
	public static final String LOG_LEVEL = "com.ibm.nfs.log.level";
	
	public static final String FS_TO_EXPORT = "com.ibm.nfs.export.fs";
	public static final String NFS_CACHE_ROOT = "com.ibm.nfs.cache.root";
	
	public static final String PERSIST_ASSETS = "com.ibm.nfs.ram.persist.assets";
	public static final String PERSIST_INDEX = "com.ibm.nfs.ram.persist.index";
	public static final String PERSIST_TEMP = "com.ibm.nfs.ram.persist.temp";
	
	public static final String DB_PORT="com.ibm.nfs.ram.db.port";
	public static final String DB_URL="com.ibm.nfs.ram.db.url";
	public static final String DB_TYPE="com.ibm.nfs.ram.db.type";
	public static final String DB_UID="com.ibm.nfs.ram.db.uid";
	public static final String DB_PASS="com.ibm.nfs.ram.db.password";
	public static final String DB_NAME="com.ibm.nfs.ram.db.name";
	public static final String DB_INSTANCE="com.ibm.nfs.ram.db.instance";
	
	
	public static final String RELATIONSHIP_NAMES = "com.ibm.nfs.export.asset.relationships.follow";
	public static final String RELATIONSHIP_DEPTH = "com.ibm.nfs.export.asset.relationships.depth";
	
	
	public static final String CACHE_COUNT = "com.ibm.nfs.cache.entries.count";
	public static final String CACHE_CLEANUP_COUNT = "com.ibm.nfs.cache.entries.cleanup.count";
	
	private Properties props = null;
	
	/**
	 * Mutable static: a change affects only instances constructed afterwards, since the
	 * constructor reads it once.
	 */
	public static String configFileName = "nfsd.properties";
	
	public NFSConfiguration(){
		InputStream istream = null;
		try{
			props = new Properties();
			// The file is first looked up relative to the working directory. Only if that fails is
			// it loaded as a classpath resource at the root. If neither exists the properties stay
			// empty and every getter returns its default.
			try {
				istream = new FileInputStream(new File(configFileName));
			} catch (FileNotFoundException e) {
				istream = this.getClass().getResourceAsStream("/"+configFileName);
			}
			if (istream != null) {
				LOGGER.info("Loading configuration file: "+configFileName);
				props.load(istream);
			} else {
				LOGGER.warn("Could not find configuration file: "+configFileName);
			}
		}catch(IOException e){
			LOGGER.error("Could not read configuration file ["+configFileName+"].", e);
			// A partial load is discarded, so a read error yields all defaults rather than a mix
			// of loaded and default values.
			props = new Properties();
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {}
			}
		}
		
	}

	/**
	 * Example: with "com.ibm.nfsd.port=abc" the parse fails and current is returned unchanged, the
	 * same result as a missing key.
	 */
	public int getInt(String key, int current){
		String val = props.getProperty(key);
		if (val != null) {
			try {
				return Integer.parseInt(val);
			} catch (NumberFormatException e) {
				return current;
			}
		}
		return current;
	}
	
	public String getString(String key, String current){
		String val = props.getProperty(key);
		if (val != null) {
			return val;
		}
		return current;
	}

	/**
	 * Any value other than "true" in any letter case, such as "yes" or "1", gives false; only a
	 * missing key keeps current.
	 */
	public boolean getBool(String key, boolean current){
		String val = props.getProperty(key);
		if(val != null){
			if(val.compareToIgnoreCase(Boolean.TRUE.toString()) == 0)
				return true;
			else
				return false;
		}
		return current;
		
	}

	/**
	 * StringTokenizer drops empty tokens but keeps spaces, so "a,,b" yields ["a","b"] while "a, b"
	 * yields ["a"," b"]. An empty or absent key gives an empty array.
	 */
	public String[] getFSExportList(){
		String export = getString(FS_TO_EXPORT, "");
		StringTokenizer st = new StringTokenizer(export, ",");
		if(st.hasMoreTokens()){
			List<String> l = new ArrayList<String>(st.countTokens());
			while(st.hasMoreTokens())
				l.add(st.nextToken());
			return l.toArray(new String[l.size()]);
		}
		return new String[0];
	}
	
	public void configure() throws IOException{
		// The ports are updated before the log line below, so that line reports the configured
		// values.
		NFSServer.NFS_PORT = getInt(NFSD_PORT, NFSServer.NFS_PORT );
		MountdServer.MNTPROC_PORT = getInt(MOUNTD_PORT, MountdServer.MNTPROC_PORT);
	
		NFSService.debugLogLevel = getString(LOG_LEVEL, NFSService.debugLogLevel);
		NFSService.consoleLog = getBool(CONSOLE_LOG, NFSService.consoleLog);
		NFSService.threadCount = getInt(NFS_THREAD_COUNT, NFSService.threadCount);
		
		// Only the cache root value is trimmed; it then passes through File before its path goes
		// to setCacheDir.
		File root = new File(getString(NFS_CACHE_ROOT, RAMFileFactory.NFS_CACH_DIR).trim());
		RAMFileFactory.setCacheDir(root.getPath());
		
		LOGGER.info("NFS port: "+NFSServer.NFS_PORT+", Mount port: "+MountdServer.MNTPROC_PORT);
		
		RAMFileFactory.ASSET_RELATIONSHIP_FOLLOW= getString(RELATIONSHIP_NAMES,RAMFileFactory.ASSET_RELATIONSHIP_FOLLOW);
		RAMFileFactory.ASSET_RELATIONSHIP_DEPTH = getInt(RELATIONSHIP_DEPTH, RAMFileFactory.ASSET_RELATIONSHIP_DEPTH);
		
		RAMFileFactory.NFS_CACH_ENTRIES = getInt(CACHE_COUNT,RAMFileFactory.NFS_CACH_ENTRIES);
		RAMFileFactory.NFS_CACH_ENTRIES_CLEAN = getInt(CACHE_CLEANUP_COUNT,RAMFileFactory.NFS_CACH_ENTRIES_CLEAN);
		
	}
}
