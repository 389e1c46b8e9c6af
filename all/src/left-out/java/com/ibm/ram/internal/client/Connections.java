package com.ibm.ram.internal.client;

import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.jaxb.Repository;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.log4j.Logger;

/**
 * Class responsible for keeping a list of the clients created within the life of an ILocalRepository
 * connection.
 */
public class Connections {
	
	private Logger logger = Logger.getLogger(Connections.class);
	
	private RAM1 webService;
	private CloseableHttpClient httpClient;
	private Repository repositoryInformation;
	/**
	 * Clients are tracked by hash code rather than by reference. Two clients with equal hash codes
	 * therefore count as one entry, and neither list ever holds a duplicate.
	 */
	private List<Integer> httpCreateClientHashCodes = new ArrayList<Integer>();
	private List<Integer> webServicesCreateClientHashCodes = new ArrayList<Integer>();
	private boolean isLoggedOut;

	public CloseableHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * A client that is not a CloseableHttpClient, or null, is ignored, and the previously stored
	 * client stays in place.
	 */
	public void setHttpClient(HttpClient httpClient) {
		if (httpClient instanceof CloseableHttpClient)
			this.httpClient = (CloseableHttpClient)httpClient;
	}

	public RAM1 getWebService() {
		return webService;
	}

	public void setWebService(RAM1 webService) {
		this.webService = webService;
	}
	
	public void addHttpClientCreate(RAMClient c){
		if(c != null) {
			int hashCode = c.hashCode();
			// This guard skips building the list dump when debug logging is off.
			if (logger.isDebugEnabled())
				logger.debug(getDisplayString("addHttpClientCreate(): Adding HTTP Create Client " + Integer.toHexString(hashCode) + " to ", httpCreateClientHashCodes));
			// Each hash code is stored at most once, so a single remove call clears it however
			// many times the client was added.
			if (!httpCreateClientHashCodes.contains(hashCode))
				httpCreateClientHashCodes.add(hashCode);
		}
	}
	
	public void addWebServicesClientCreate(RAMClient c){
		if(c != null) {
			int hashCode = c.hashCode();
			if (logger.isDebugEnabled())
				logger.debug(getDisplayString("addWebServicesClientCreate(): Adding WebServices Create Client " + Integer.toHexString(hashCode) + " to ", webServicesCreateClientHashCodes));
			if (!webServicesCreateClientHashCodes.contains(hashCode))
				webServicesCreateClientHashCodes.add(hashCode);
		}
	}
	
	public void removeWebServicesClientCreate(RAMClient c){
		if(c != null) {
			int hashCode = c.hashCode();
			if (logger.isDebugEnabled())
				logger.debug(getDisplayString("removeWebServicesClientCreate(): Removing WebServices Create Client " + Integer.toHexString(hashCode) + " from ", webServicesCreateClientHashCodes));
			if (webServicesCreateClientHashCodes.contains(hashCode))
				webServicesCreateClientHashCodes.remove(new Integer(hashCode));
		}
	}
	
	public void removeHttpClientCreate(RAMClient c){
		if(c != null) {
			int hashCode = c.hashCode();
			if (logger.isDebugEnabled())
				logger.debug(getDisplayString("removeHttpClientCreate(): Removing HTTP Create Client " + Integer.toHexString(hashCode) + " from ", httpCreateClientHashCodes));
			if (httpCreateClientHashCodes.contains(hashCode))
				httpCreateClientHashCodes.remove(new Integer(hashCode));
		}
	}
	
	public int getHttpClientCreateListSize() {
		if (logger.isDebugEnabled())
			logger.debug(getDisplayString("getHttpClientCreateListSize(): ", httpCreateClientHashCodes));
		return httpCreateClientHashCodes.size();
	}
	
	public int getWebServicesClientCreateListSize() {
		if (logger.isDebugEnabled())
			logger.debug(getDisplayString("getWebServicesClientCreateListSize(): ", webServicesCreateClientHashCodes));
		return webServicesCreateClientHashCodes.size();
	}

	/**
	 * Determines if the provided client was created using an http connection within the life
	 * of the ILocalRepository connection.
	 * @param c - the client to check if it was requested for initiating an http connection.
	 * @return true if the client's hashcode is in the http client create list, false otherwise.
	 */
	public boolean isClientInHttpClientCreateList(RAMClient c){
		// The message is built before the null check, so a null client is logged as null and then
		// reported as absent.
		if (logger.isDebugEnabled())
			logger.debug(getDisplayString("isClientInHttpClientCreateList(): ? Is " + c + " in ", httpCreateClientHashCodes));
		if(c != null)
			return httpCreateClientHashCodes.contains(c.hashCode());
		return false;
	}

	/**
	 * Determines if the provided client was created using a WebService connection within the life
	 * of the ILocalRepository connection.
	 * @param c - the client to check if it was requested for initiating a WebService connection.
	 * @return true if the client's hashcode is in the WebService client create list, false otherwise.
	 */
	public boolean isClientInWebServicesClientCreateList(RAMClient c){
		if (logger.isDebugEnabled())
			logger.debug(getDisplayString("isClientInWebServicesClientCreateList(): ? Is " + c + " in ", webServicesCreateClientHashCodes));
		if(c != null)
			return webServicesCreateClientHashCodes.contains(c.hashCode());
		return false;
	}

	/**
	 * Clears the recorded hashcodes of all clients that created HTTP clients.
	 */
	public void clearHttpClientCreates(){
		if (logger.isDebugEnabled())
			logger.debug(getDisplayString("clearHttpClientCreates(): Clearing all http client hashcodes: ", httpCreateClientHashCodes));
		httpCreateClientHashCodes.clear();
	}	

	/**
	 * Clears the recorded hashcodes of all clients that created WebService clients.
	 */
	public void clearWebServiceClientCreates(){
		if (logger.isDebugEnabled())
			logger.debug(getDisplayString("clearWebServiceClientCreates(): Clearing all WS client hashcodes: ", webServicesCreateClientHashCodes));
		webServicesCreateClientHashCodes.clear();
	}
	
	/**
	 * Formats the list in hex and appends this object's toString. For example, prefix "x " with
	 * codes 255 and 16 gives "x (2) [ff, 10, ] <<...>>". Negative codes print as two's complement,
	 * so -1 shows as ffffffff.
	 */
	private String getDisplayString(String prefix, List<Integer> list) {
		StringBuffer s = new StringBuffer();
		s.append(prefix);
		s.append("(" + list.size() + ") [");
		for (Integer i : list)
			s.append(Integer.toHexString(i) + ", ");
		s.append("] <<" + toString() + ">>");
		return s.toString();
	}
	
	public void setRepositoryInformation(Repository repositoryInformation) {
		this.repositoryInformation = repositoryInformation;
	}
	
	public Repository getRepositoryInformation() {
		return repositoryInformation;
	}
	
	public void setLoggedOut(boolean isLoggedOut) {
		this.isLoggedOut = isLoggedOut;
	}
	
	public boolean isLoggedOut() {
		return isLoggedOut;
	}

	
}
