/*
 * Keeps the portmap registry in memory as a HashMap keyed by program, version and transport, whose
 * values carry the port. register and set store an entry, unset removes one, getport looks one up
 * and dump copies them all. Each operation is synchronized on the server and also holds the
 * single-permit semaphore. If waiting for the permit is interrupted, the operation returns without
 * touching the map, giving nothing, 0, false or null.
 */
package com.ibm.ram.nfs.libonc.portmap;

import com.ibm.ram.nfs.libonc.ProgramServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Implements the portmap server using the HashMap.
 */
public class PortmapServer extends ProgramServer {

	public static int PMAP_PORT = 111;

	public static int PMAP_PROG = 100000;

	public static int PMAP_VERS = 2;

	public static int PMAPPROC_NULL = 0;

	public static int PMAPPROC_SET = 1;

	public static int PMAPPROC_UNSET = 2;

	public static int PMAPPROC_GETPORT = 3;

	public static int PMAPPROC_DUMP = 4;

	public static int PMAPPROC_CALLIT = 5;

	/** Logging */
	private static final Logger LOGGER = Logger.getLogger(PortmapServer.class);

	/**
	 * Guard for operations to the map.
	 */
	Semaphore semaphore;

	/**
	 * Map of PortmapMapping related to their ID ex "1 2 3".
	 */
	HashMap<String, PortmapMapping> map;

	public PortmapServer() {
		this.map = new HashMap<String, PortmapMapping>();
		this.semaphore = new Semaphore(1);
	}

	public synchronized void register(PortmapMapping mapping) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			return;
		}
		try {
			map.put(key(mapping), mapping);
		} finally {
			semaphore.release();
		}
	}

	private String key(PortmapMapping mapping) {
		// Port is left out of the key, so a second entry for program 100003 version 3 over TCP
		// (key "100003 3 6") replaces the first whatever its port.
		return new StringBuilder(String.valueOf(mapping.program())).append(" ").append(mapping.version()).append(" ").append(mapping.transport()).toString();
	}

	// SunRPC
	public synchronized void nullp() {
	}

	// SunRPC
	public synchronized int set(PortmapMapping mapping) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			return 0;
		}
		try {
			String key = key(mapping);
			// The port returned is the one just stored, that of the given mapping.
			map.put(key, mapping);
			PortmapMapping get = map.get(key);
			return get.port();
		} finally {
			semaphore.release();
		}
	}

	// SunRPC
	public synchronized boolean unset(PortmapMapping mapping) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			return false;
		}
		// Returns true whether or not an entry existed for the key.
		map.remove(key(mapping));
		semaphore.release();
		return true;
	}

	// SunRPC
	public synchronized int getport(PortmapMapping mapping) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			return 0;
		}
		try {
			String key = key(mapping);
			PortmapMapping get = map.get(key);
			if (get != null) {
				return get.port();
			}
			LOGGER.info(new StringBuilder("getport(prog(nfs:100003) version transport(tcp=6, udp=17)) no mapping for: ")
					.append(key)
					.toString());
			// Zero stands for no registered mapping.
			return 0;
		} finally {
			semaphore.release();
		}
	}

	// SunRPC
	public synchronized Collection<PortmapMapping> dump() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			return null;
		}
		// The values are copied so the returned list does not change with later register or unset
		// calls.
		Collection<PortmapMapping> collection = new ArrayList<PortmapMapping>(map.values());
		semaphore.release();
		return collection;
	}
}
