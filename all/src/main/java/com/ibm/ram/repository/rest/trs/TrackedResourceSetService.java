/*
 * Serves the whole tracked resource set document over REST. doGet checks the caller's admin
 * entitlement on the console group and has TrackedResourceSetBuilder build the set with its base
 * and change log. It returns the set wrapped in an OSLCEncoder as RDF with the set's etag. doHead
 * reuses doGet without the body, and getSupportedMediaTypes adds RDF/XML to the inherited types.
 */
package com.ibm.ram.repository.rest.trs;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.trs.ChangeEvent;
import com.ibm.ram.internal.rest.trs.TrackedResourceSet;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.v2.OSLCEncoder;

public class TrackedResourceSetService extends AbstractRestService {
	
	protected static final Logger logger = Logger.getLogger(TrackedResourceSetService.class);
	protected static final boolean DEBUG = logger.isDebugEnabled();
	
	public TrackedResourceSetService(RestContext context, Request request) {
		super(context, request);
	}

	/** 
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doHead()
	 */
	public Response doHead() throws RAMRestException {
		// Reusing GET keeps headers such as the etag the same for HEAD and GET; only an encoded
		// body is dropped.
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

		// Entitlement is checked before any format test, so the outcome for non-admins is the same
		// whatever format was requested.
		if ( !iuser.isEntitled(trsGranularity, Entitlement.ADMIN_LITERAL)) {
			// Anonymous users are rejected, other non-admin users get an empty response
			if ( iuser.isAnonymous() ) {
				throw new RAMRestException(HttpServletResponse.SC_UNAUTHORIZED,"Anonymous users unauthorized for Tracked Resource Set content");
			} else {
				// A signed-in non-admin gets a fresh Response with no value set, in any format,
				// instead of an error.
				return new Response(getContext());
			}
		}
		Response response = new Response(getContext());

		// Unlike the change log service, no timestamp is read from the path; the builder is asked
		// for the whole set. Formats other than XML and RDF fall through with an empty response.
		if ( response.getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.RDF ) {
			TrackedResourceSetBuilder trsBuilder = new TrackedResourceSetBuilder(response); 
			TrackedResourceSet trs = trsBuilder.createTrackedResourceSet();
			
			if ( DEBUG ) {
				logger.debug("doGet(): "+"TRS BASE: "+trs.getBaseResource().getResource());
				if ( trs.getChangeLog() != null ) {
					List<ChangeEvent> changes = trs.getChangeLog().getChanges();
					if ( changes != null ) {
						StringBuffer b = new StringBuffer("("+changes.size()+")\r\n");
						for(ChangeEvent changeEvent: changes ) {
							b.append (" - "+changeEvent.getId()+">>"+changeEvent.getResource().getResource()+"\r\n");
						}
						logger.debug("doGet(): "+"TRS Changes: "+b.toString());
					}
					logger.debug("doGet(): "+"TRS Previous Changelog: "+trs.getChangeLog().getPrevious().getResource());
				}
			}

			OSLCEncoder builder = new OSLCEncoder(getRequest(),true);
			builder.encode(trs);
			response.setValue(builder);
			// The reply is labelled RDF whether XML or RDF was requested.
			response.setSerializationFormat(RestContext.SerializationFormat.RDF);
			response.setEtag(trs.getEtag());
		}
		return response;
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
