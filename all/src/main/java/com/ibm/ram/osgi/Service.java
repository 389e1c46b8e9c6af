/*
 * Models an OSGi service, with an id, a ranking, interface names and service properties, and
 * builds from them a flat map of LDAP filter properties used for matching. The interface list is
 * copied when set and returned read-only, and getProperties fills one map that is kept across
 * calls.
 */
package com.ibm.ram.osgi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Service {
	public static final String SERVICE = "service";
	public static final String OBJECTCLASS = "objectClass"; //$NON-NLS-1$
	public static final String RANKING = "service.ranking"; //$NON-NLS-1$
	
	protected String id;
	
	private int ranking;
	/**
	 * Null until setInterfaceNames is called; getInterfaces then returns an empty list.
	 */
	private ArrayList<String> interfaceNames;
	private ArrayList<ServiceProperty> serviceProperties = new ArrayList<ServiceProperty>();
	/**
	 * The same map is filled on every getProperties call, so its entries are overwritten each time
	 * and callers share it.
	 */
	private Map<String, String> properties = new HashMap<String, String>();
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	
	public List<String> getInterfaces() {
		if (interfaceNames == null) {
			return Collections.emptyList();
		}
		
		return Collections.unmodifiableList(interfaceNames);
	}
	
	public void setInterfaceNames(List<String> interfaceNames) {
		// Copies the list so that later changes to the caller's list do not reach this service.
		this.interfaceNames = interfaceNames != null ? new ArrayList<String>(interfaceNames) : null;
	}
	
	public List<ServiceProperty> getServiceProperties() {
		if (serviceProperties == null) {
			return Collections.emptyList();
		}
		
		return Collections.unmodifiableList(serviceProperties);
	}
	
	public void addServiceProperty(ServiceProperty property) {
		if (serviceProperties != null) {
			serviceProperties.add(property);
		}
	}

	/**
	 * Helper method to generate the map representing the LDAP filter properties
	 * that can be used to find matches.
	 * @return The map of LDAP properties.
	 */
	public Map getProperties() {
		
		properties.put("service", "service");
		StringBuilder interfaces = new StringBuilder();
		// Two or more interfaces are joined with commas and the trailing comma is removed, for
		// example [a.A, b.B] becomes "a.A,b.B".
		if (getInterfaces().size() > 1) {
			for (String temp : getInterfaces()) {
				interfaces.append(temp).append(","); //$NON-NLS-1$
			}
			StringBuilder newBuilder = interfaces.deleteCharAt(interfaces.length() - 1);
			
			properties.put(OBJECTCLASS, newBuilder.toString());
		} else {
			// With exactly one interface, its name is stored as it is.
			properties.put(OBJECTCLASS, getInterfaces().get(0));
		}
		
		// Ranking is stored as a decimal string; an unset ranking gives "0".
		properties.put(RANKING, Integer.toString(getRanking()));
		
		properties.put("mandatory", "");
		return properties;
	}
}
