/*
 * Holds shared connection state: a web service stub, an HTTP client, repository information and a
 * logged-out flag. It also keeps two lists recording which RAMClient instances registered as
 * creators of the HTTP client and of the web services client. Clients are tracked by hashCode
 * rather than by reference, and each list holds a given hash code at most once, so adding the same
 * client twice and removing it once leaves it absent. Callers can ask a list's size or whether a
 * client is in it. With debug logging on, each list operation logs the list's contents in hex.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.jaxb.Repository;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.log4j.Logger;

public class Connections {

	private Logger logger = Logger.getLogger(Connections.class);
	
	private RAM1 webService;
	private CloseableHttpClient httpClient;
	private Repository repositoryInformation;
	/**
	 * Hash codes of clients registered as HTTP client creators; two clients with equal hash codes
	 * count as one entry.
	 */
	private List<Integer> httpCreateClientHashCodes = new ArrayList<Integer>();
	private List<Integer> webServicesCreateClientHashCodes = new ArrayList<Integer>();
	
	private boolean isLoggedOut;
	
	public Connections() {}
	
	public CloseableHttpClient getHttpClient() {
		return httpClient;
	}
	
	/**
	 * An HttpClient that is not a CloseableHttpClient is ignored, and the previously stored client
	 * stays in place.
	 */
	public void setHttpClient(HttpClient httpClient) {
		if (httpClient instanceof CloseableHttpClient) {
			this.httpClient = (CloseableHttpClient)httpClient;
		}
	}

	public RAM1 getWebService() {
		return webService;
	}
	
	public void setWebService(RAM1 webService) {
		this.webService = webService;
	}

	public void addHttpClientCreate(RAMClient client) {
		if(client != null){
			int hashCode = client.hashCode();
			if(logger.isDebugEnabled()){
				logger.debug(getDisplayString("addHttpClientCreate(): Adding HTTP Create Client " + Integer.toHexString(hashCode) + " to ", httpCreateClientHashCodes));
			}
			// The contains check keeps each hash code once, so the list size counts distinct hash
			// codes.
			if(!httpCreateClientHashCodes.contains(hashCode)){
				httpCreateClientHashCodes.add(hashCode);
			}
		}
	}
	
	public void addWebServicesClientCreate(RAMClient client) {
		if(client != null){
			int hashCode = client.hashCode();
			if(logger.isDebugEnabled()){
				logger.debug(getDisplayString("addWebServicesClientCreate(): Adding WebServices Create Client " + Integer.toHexString(hashCode) + " to ", webServicesCreateClientHashCodes));
			}
			if(!webServicesCreateClientHashCodes.contains(hashCode)){
				webServicesCreateClientHashCodes.add(hashCode);
			}
		}
	}
	
	public void removeWebServicesClientCreate(RAMClient client) {
		if(client != null){
			int hashCode = client.hashCode();
			if(logger.isDebugEnabled()){
				logger.debug(getDisplayString("removeWebServicesClientCreate(): Removing WebServices Create Client " + Integer.toHexString(hashCode) + " from ", webServicesCreateClientHashCodes));
			}
			if(webServicesCreateClientHashCodes.contains(hashCode)){
				// Boxing to Integer makes List.remove match by value; passing the int would select
				// the remove-by-index overload and could throw or drop the wrong entry.
				webServicesCreateClientHashCodes.remove(new Integer(hashCode));
			}
		}
	}
	
	public void removeHttpClientCreate(RAMClient client) {
		if(client != null){
			int hashCode = client.hashCode();
			if(logger.isDebugEnabled()){
				logger.debug(getDisplayString("removeHttpClientCreate(): Removing HTTP Create Client " + Integer.toHexString(hashCode) + " from ", httpCreateClientHashCodes));
			}
			if(httpCreateClientHashCodes.contains(hashCode)){
				// Same by-value removal as the web services list; a hash code not in the list
				// leaves it unchanged.
				httpCreateClientHashCodes.remove(new Integer(hashCode));
			}
		}
	}

	public int getHttpClientCreateListSize() {
		if(logger.isDebugEnabled()){
			logger.debug(getDisplayString("getHttpClientCreateListSize(): ", httpCreateClientHashCodes));
		}
		return httpCreateClientHashCodes.size();
	}
	
	public int getWebServicesClientCreateListSize() {
		if(logger.isDebugEnabled()){
			logger.debug(getDisplayString("getWebServicesClientCreateListSize(): ", webServicesCreateClientHashCodes));
		}
		return webServicesCreateClientHashCodes.size();
	}
	
	public boolean isClientInHttpClientCreateList(RAMClient client) {
		if(logger.isDebugEnabled()){
			logger.debug(getDisplayString("isClientInHttpClientCreateList(): ? Is " + client + " in ", httpCreateClientHashCodes));
		}
		// A null client is never reported as present, although the debug message above is still
		// written for it.
		if(client != null){
			return httpCreateClientHashCodes.contains(client.hashCode());
		}
		return false;
	}
	
	public boolean isClientInWebServicesClientCreateList(RAMClient client) {
		if(logger.isDebugEnabled()){
			logger.debug(getDisplayString("isClientInWebServicesClientCreateList(): ? Is " + client + " in ", webServicesCreateClientHashCodes));
		}
		if(client != null){
			return webServicesCreateClientHashCodes.contains(client.hashCode());
		}
		return false;
	}
	
	public void clearHttpClientCreates() {
		if(logger.isDebugEnabled()){
			logger.debug(getDisplayString("clearHttpClientCreates(): Clearing all http client hashcodes: ", httpCreateClientHashCodes));
		}
		httpCreateClientHashCodes.clear();
	}
	
	public void clearWebServiceClientCreates() {
		if(logger.isDebugEnabled()){
			logger.debug(getDisplayString("clearWebServiceClientCreates(): Clearing all WS client hashcodes: ", webServicesCreateClientHashCodes));
		}
		webServicesCreateClientHashCodes.clear();
	}
	
	/**
	 * Builds the debug text from the prefix, the list size, each hash code in hex followed by a
	 * comma, and this object's toString; for example the list [26, 255] appends "(2) [1a, ff, ]
	 * <<...>>" after the prefix.
	 */
	private String getDisplayString(String prefix, List<Integer> list){
		StringBuffer s = new StringBuffer();
		s.append(prefix);
		s.append("("+list.size()+") [");
		for(Integer i:list){
			s.append(Integer.toHexString(i) + ", ");
		}
		s.append("] <<"+this.toString()+">>");
		return s.toString();
	}

	public void setRepositoryInformation(Repository repositoryInformation) {
		this.repositoryInformation = repositoryInformation;
	}

	public Repository getRepositoryInformation() {
		return repositoryInformation;
	}

	/**
	 * Only stores the flag; within this class it is read back solely through isLoggedOut.
	 */
	public void setLoggedOut(boolean isLoggedOut) {
		this.isLoggedOut = isLoggedOut;
	}

	public boolean isLoggedOut() {
		return isLoggedOut;
	}

}
