package com.ibm.ram.problems.admin;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.util.ProblemsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracker is a plain map of persisted keys. The getters cast values to String, so a non-String
 * value stored under one of the keys below throws ClassCastException.
 */
public class EntityTrackerImpl extends HashMap implements EntityTracker {

	/**
	 * Keys used to persist information about the single artifact representing this query, chart or report on the backend 
	 */
	public static String BACKEND_ID_KEY = "BACKEND_ID";
	public static String BACKEND_URL_KEY = "BACKEND_URL";
	public static String BACKEND_TYPE_KEY = "BACKEND_TYPE";

	private static final long serialVersionUID = 5720286695555438164L;
	
	/**
	 * Accepts the XML form produced by toString and restores the same entries.
	 */
	public EntityTrackerImpl(String trackerAsXML) {
		this(Utilities.decodeXML(trackerAsXML));
	}

	public EntityTrackerImpl(Map map) {
		putAll(map);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.EntityTracker#getBackendId()
	 */
	@Override
	public String getBackendId() {
		return (String) get(BACKEND_ID_KEY);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.EntityTracker#getBackendType()
	 */
	@Override
	public String getBackendType() {
		return (String) get(BACKEND_TYPE_KEY);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.EntityTracker#getBackendURL()
	 */
	@Override
	public String getBackendURL() {
		return (String) get(BACKEND_URL_KEY);
	}
	
	/**
	 * Encodes the metadata into XML.
	 * 
	 * @return XML-based string representation of the metadata.
	 */
	@Override
	public String toString() {
		return ProblemsUtil.encodeToXML(this);
	}



}
