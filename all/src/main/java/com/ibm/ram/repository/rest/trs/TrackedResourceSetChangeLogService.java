/*
 * Serves the change log of a tracked resource set over REST, for users with admin rights on the
 * console group. doGet checks that entitlement and reads the change-log timestamp from the request
 * path through getRequestTimestamp. It then has TrackedResourceSetBuilder build the ChangeLog for
 * that timestamp and returns it wrapped in an OSLCEncoder as RDF, with the log's etag. doHead
 * reuses doGet and drops the body, and getSupportedMediaTypes adds RDF/XML to the inherited media
 * types.
 */
package com.ibm.ram.repository.rest.trs;

import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.trs.ChangeEvent;
import com.ibm.ram.internal.rest.trs.ChangeLog;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.v2.OSLCEncoder;

public class TrackedResourceSetChangeLogService extends AbstractRestService {
	
	protected static final Logger logger = Logger.getLogger(TrackedResourceSetChangeLogService.class);
	protected static final boolean DEBUG = logger.isDebugEnabled();
	
	public TrackedResourceSetChangeLogService(RestContext context, Request request) {
		super(context, request);
	}

	/** 
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doHead()
	 */
	public Response doHead() throws RAMRestException {
		// Running the full GET gives HEAD the same status, etag and format; only an encoded body
		// is removed, so a response without one passes through unchanged.
		Response response = doGet();
		if ( response.getValue() instanceof OSLCEncoder) {
			response.setValue(null); // Strip the value, HEAD returns no body
		}
		return response;
	}
	
	public Response doGet() throws RAMRestException  {
		if ( DEBUG ) {
			logger.debug("doGet(): "+"GET "+getRequest().getLink().getHref());
		}
		IUser iuser = RestUtils.getIUser(this.getContext().getUser());
		ResourceGroup trsGranularity = SecurityManager.getManager().getConsoleGroup();
		// Every non-admin, anonymous or not, is refused with an exception here, unlike the set
		// service, which gives a signed-in non-admin an empty response.
		if ( !iuser.isEntitled(trsGranularity, Entitlement.ADMIN_LITERAL)) {
			throw new RAMEntitlementException(iuser, trsGranularity, Entitlement.ADMIN_LITERAL);
		}
		Response response = new Response(getContext());

		// Only XML or RDF requests get content; any other format gets the bare Response with no
		// value.
		if ( response.getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.RDF ) {
			long epoch;
			try {
				// A missing or unparseable timestamp comes back as -1 and is still passed to
				// createChangeLog.
				epoch = getRequestTimestamp();
			} catch (URISyntaxException uriex) {
				throw new RAMRestException(uriex.getMessage(),uriex);
			}
			TrackedResourceSetBuilder trsBuilder = new TrackedResourceSetBuilder(response); 
			ChangeLog changeLog = trsBuilder.createChangeLog(epoch);
			
			if ( DEBUG ) {
				logger.debug("doGet(): "+"BASE: "+changeLog.getBase());
				if ( changeLog.getChanges() != null ) {
					StringBuffer b = new StringBuffer();
					b.append("("+changeLog.getChanges().size()+")\r\n");
					for(ChangeEvent ref : changeLog.getChanges() ) {
						b.append (" - "+ref.getId()+" >> "+ref.getResource().getResource()+"\r\n");
					}
					logger.debug("doGet(): "+"Changes: "+b.toString());
				}
				logger.debug("doGet(): "+"Previous Changelog: "+changeLog.getPrevious().getResource());
			}

			OSLCEncoder builder = new OSLCEncoder(getRequest(),true);
			builder.encode(changeLog);
			response.setValue(builder);
			response.setEtag(changeLog.getEtag());
			// The reply is marked RDF whichever of the two accepted formats was requested.
			response.setSerializationFormat(RestContext.SerializationFormat.RDF);
		}
		return response;
	}
	
	/**
	 * Returns the segment after the first path segment equal to changelog, URL-decoded and parsed
	 * as a long, or -1. For example, a path of trs/changelog/42 gives 42. A path of
	 * trs/changelog/abc gives -1 after a debug log. A path with no changelog segment uses up every
	 * token in the loop and so also gives -1.
	 */
	private long getRequestTimestamp() throws URISyntaxException {
		URI uri = getRequest().getRequestURI();
		URI base = getRequest().getContext().getBaseURI();
		uri = getRelatveURI(base,uri);
		StringTokenizer tokens = new StringTokenizer(uri.toString(),"/");
		// Skip path segments up to and including "changelog"
		token: while(tokens.hasMoreTokens()) {
			String token = JAXButil.urlDecode(tokens.nextToken());
			if ( "changelog".equals(token) ) {
				break token;
			}
		}
		long timestamp = -1;
		if ( tokens.hasMoreTokens() ) {
			try {
				String token = JAXButil.urlDecode(tokens.nextToken());
				timestamp = Long.parseLong(token);
			} catch (Exception e) {
				// Parse failures are logged only at debug level and swallowed, so a bad timestamp
				// never fails the request by itself.
				logger.debug(e.getMessage(),e);
			}	
		}
		return timestamp;
	}
	
	/** 
	 * @see com.ibm.ram.internal.rest.AbstractRestService#getSupportedMediaTypes()
	 */
	public String[] getSupportedMediaTypes() {
		String[] supers = super.getSupportedMediaTypes();
		// Arrays.asList is fixed-size, so it is copied into an ArrayList before the RDF type is
		// appended.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}
}
