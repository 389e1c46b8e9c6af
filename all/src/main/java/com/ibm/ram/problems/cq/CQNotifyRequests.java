package com.ibm.ram.problems.cq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The defect-tracker requests of a review that failed and wait to be sent again, in the order they
 * were added. Stored as an entry of this map so that it encodes to XML with the review.
 */
public class CQNotifyRequests extends HashMap {

	private static final long serialVersionUID = 4620784357043128811L;
	private static String REQUESTS_KEY = "REQUESTS"; //$NON-NLS-1$

	private List getRequestList() {
		List requests = (List)get(REQUESTS_KEY);
		if (requests == null) {
			requests = new ArrayList();
			put(REQUESTS_KEY, requests);
		}
		return requests;
	}

	public void addRequest(CQNotifyRequest request) {
		getRequestList().add(request);
	}

	public CQNotifyRequest[] getRequests() {
		List requests = getRequestList();
		return (CQNotifyRequest[])requests.toArray(new CQNotifyRequest[requests.size()]);
	}
}
