/*
 * Stores key-value pairs that expire thirty minutes after construction; get throws
 * SessionExpiredException once expired, while set and remove keep working regardless.
 */
package com.ibm.ccl.help.webapp.war.updater;

import java.util.Date;
import java.util.Hashtable;

public class ConfigSession {

	private Hashtable data;
	private long expiration;

	public ConfigSession() {
		data = new Hashtable();
		// Expiry is an epoch-millisecond deadline: 30 * 60 * 1000 = 1,800,000 ms later.
		expiration = new Date().getTime() + (30 * 60 * 1000);
	}

	public boolean isExpired() {
		Date currentDate = new Date();
		if (currentDate.getTime() >= expiration) {
			return true;
		}
		return false;
	}

	public Object get(Object key) throws SessionExpiredException {
		if (key == null) {
			return null;
		}
		if (isExpired()) {
			throw new SessionExpiredException();
		} else {
			return data.get(key);
		}
	}

	public void set(Object key, Object value) {
		// Hashtable rejects nulls, so such pairs are skipped instead.
		if (key == null || value == null) {
			return;
		}
		data.put(key, value);
	}

	public void remove(Object key) {
		if (key == null) {
			return;
		}
		data.remove(key);
	}

}
