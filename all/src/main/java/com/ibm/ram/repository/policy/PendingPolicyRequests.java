package com.ibm.ram.repository.policy;

import com.ibm.ram.internal.common.util.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the requests as an array of XML strings under one key, not as request objects. Every read
 * decodes the strings again.
 */
public class PendingPolicyRequests extends HashMap {

	private static final long serialVersionUID = -2996687908594970143L;
	
	private static String REQUESTS_KEY = "REQUESTS";

	/**
	 * Get an array of all the PendingPolicyRequests.
	 * 
	 * @return An array of all the PendingPolicyRequests
	 */
	@SuppressWarnings("unchecked")
	public PendingPolicyRequest[] getRequests() {
		
		String requestStrings[] = (String[])get(REQUESTS_KEY);
		PendingPolicyRequest ret[]; 
		if(requestStrings != null){
		
			ret = new PendingPolicyRequest[requestStrings.length];
			for (int i=0;i<requestStrings.length;i++){
				ret[i] = new PendingPolicyRequest();
				// A string that decodes to null leaves an empty request, whose getters return -1
				// or null. The result always has one entry per stored string.
				Map requestFields = Utilities.decodeXML(requestStrings[i]);
				if(requestFields != null){
					ret[i].putAll(requestFields);
				}
			}
		} else{
			ret = new PendingPolicyRequest[0];
		}

		return ret;
	}

	/**
	 * Set the list of all the pending requests for the server.
	 * 
	 * @param requests
	 *            The list of all the pending requests for the server.
	 */
	public void setRequests(PendingPolicyRequest[] requests) {		
		
		if(requests != null){
			
			String data[] = new String[requests.length];
			
			for (int i=0;i<data.length;i++){
				data[i] = requests[i].toString();
			}
			put(REQUESTS_KEY, data);
		}
		else
		{
			// The key stays in the map with a null value, so getRequests then returns an empty
			// array.
			put(REQUESTS_KEY, null);
		}
	}
	
	/**
	 * Add a single PendingPolicyRequest.
	 * 
	 * @param request The request to append to the list.
	 */
	public void addRequest(PendingPolicyRequest request)
	{
		String requestStrings[] = (String[])get(REQUESTS_KEY);
		if (requestStrings == null)
			requestStrings = new String[0];
		
		// The array grows by one on each call and the new request goes last. A null request throws
		// NullPointerException.
		String newRequests[] = new String[requestStrings.length +1];
		System.arraycopy(requestStrings,0, newRequests, 0,requestStrings.length); 
			newRequests[requestStrings.length] = request.toString();
		
		put(REQUESTS_KEY, newRequests);
		
	}

}
