package com.ibm.ram.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Settings of the client API. A setting is read from the value set here, else from the system
 * property of the same name. Observers subscribed to a setting are told its new value.
 */
public class RAMClientProperties {

	/**
	 * "true" makes the client reach the server's web and web services paths under the base URL
	 * it was given, instead of the URLs the server reports.
	 */
	public static final String REQUEST_BASE_PATH_KEY_API = "com.ibm.ram.client.requestBase"; //$NON-NLS-1$

	/**
	 * The folder of the REST cache.
	 */
	public static final String REST_CACHE_FOLDER_PROPERTY_KEY = RAMSession.REST_CACHE_FOLDER_PROPERTY_KEY;

	/**
	 * "true" deletes the temporary files of the REST cache.
	 */
	public static final String REST_CACHE_TEMP_DELET_KEY = "com.ibm.ram.client.rest.deleteTemp"; //$NON-NLS-1$

	private static final Map<String, String> properties = new HashMap<String, String>();

	private static final Map<String, List<Observer>> observers = new HashMap<String, List<Observer>>();

	private static final Observable SOURCE = new Observable();

	public static synchronized String getProperty(String key) {
		String value = properties.get(key);
		return value != null ? value : System.getProperty(key);
	}

	/**
	 * Sets a setting and tells its observers the new value.
	 */
	public static void setProperty(String key, String value) {
		List<Observer> toTell;
		synchronized (RAMClientProperties.class) {
			properties.put(key, value);
			List<Observer> subscribed = observers.get(key);
			toTell = subscribed == null ? new ArrayList<Observer>() : new ArrayList<Observer>(subscribed);
		}
		for (Observer observer : toTell) {
			observer.update(SOURCE, value);
		}
	}

	/**
	 * @param keys the settings whose changes the observer is told
	 */
	public static synchronized void subscribe(Observer observer, String[] keys) {
		for (String key : keys) {
			List<Observer> subscribed = observers.get(key);
			if (subscribed == null) {
				subscribed = new ArrayList<Observer>();
				observers.put(key, subscribed);
			}
			subscribed.add(observer);
		}
	}
}
