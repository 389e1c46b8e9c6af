/*
 * Streams the icon for a workflow action or state. doGet reads three segments after "icons" in the
 * request URI: the kind (actions or states), the workflow id and the item id, and any missing
 * piece yields a not-found error. getLocalFileURI asks JazzClient for the icon's location using a
 * project handle from getProjectHandle, and the file is handed to InputStreamInformation to fill
 * the response. Lookup and missing-file errors become ResourceNotFoundException, while URI and
 * client errors become RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.rtc.access.Handle;
import com.ibm.ram.rtc.access.JCProjectArea;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

/**
 * RestIconService
 * 
 * URI: http://&lt;host&gt;:&lt;port&gt;/&lt;ram_context_root&gt;/icons/&lt;actions|states&gt;/
 * &lt;workflow_name&gt;/&lt;id&gt;
 * <ul>
 * <li>GET: Returns the action or state icon</li>
 * 
 */
public class RestIconService extends AbstractRestService {

	private String fId;
	private String fWorkflowId;
	/**
	 * ACTIONS or STATES, set from the first segment after "icons"; stays null for any other word.
	 */
	private RequestType fRequestType;

	public RestIconService(RestContext context, Request request) {
		super(context, request);

	}


	@Override
	public Response doGet() throws RAMRestException {
		Response<InputStreamInformation> response = new Response(getContext()); 
		try { 
			
			URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
			StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
			String token;

			// Unlike the draft services, the segments up to "icons" are not passed through
			// parseLeafURLPart.
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();	
				if ("icons".equalsIgnoreCase(token)) {
					break;
				}
			}

			if (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();

				if ("actions".equalsIgnoreCase(token)) {
					fRequestType = RequestType.ACTIONS;
				} else if ("states".equalsIgnoreCase(token)) {
					fRequestType = RequestType.STATES;
				}	if (tokenizer.hasMoreTokens()){
					token = tokenizer.nextToken();//workflow name
					fWorkflowId = parseLeafURLPart(response, token);
					if (tokenizer.hasMoreTokens()){
						token = tokenizer.nextToken();//action or state id
						fId = parseLeafURLPart(response, token);

				}
			}
			}

			// Any of the three pieces missing, including extra-short URIs, is answered as not
			// found with the full request URI.
			if (fRequestType == null || fWorkflowId == null || fId == null) {
				throw new ResourceNotFoundException("File not found: " + getRequest().getRequestURI().toString());
			} else {
				URI localFileURI = getLocalFileURI();
				
				File file = new File(localFileURI);

				InputStreamInformation.create(file,response,getRequest());

				getRequest().throwStatus(getRequest().getRequestURI().toString());
			}
			return response;
		} catch (NotFoundException e ) {
			throw new ResourceNotFoundException(e);
		}catch( FileNotFoundException e){
			throw new ResourceNotFoundException(e);
		} catch (RAMRestException e) {
			throw e;
		} catch (RAMRuntimeException ex) {
			throw ex;
		} catch (URISyntaxException e) {
			throw new RAMRestException(e);
		} catch (JazzClientException e) {
			throw new RAMRestException(e);
		}
	}


	private Handle<JCProjectArea> getProjectHandle() throws RAMRestException {

		try {

			// It is enough for either of the two connection checks to succeed; the handle is then
			// built from the value stored under the configuration key.
			if (ConfigurationManager.getInstance().isRTCConnectionSuccesful(false) || ConfigurationManager.getInstance().isRTCConnectionSuccesful(true)) {

				return JazzClient.getInstance().createHandle(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.projecthande"));
			} else {
				// Otherwise the last recorded connection error is attached as the cause.
				throw new RAMRestException("Cannot connect to internal RTC", ConfigurationManager.getInstance().getLastConnectRTCError());
			}
		} catch (JazzClientException e) {
			throw new RAMRestException("Error connecting to internal RTC", e);
		}

	}

	private URI getLocalFileURI() throws JazzClientException, NotFoundException, RAMRestException {

		// doGet only calls this once fRequestType is non-null, so the switch never sees null.
		switch(fRequestType) {

		case STATES:
			return JazzClient.getInstance().getStateIcon(getProjectHandle(), fWorkflowId,fId);
		case ACTIONS:
			return JazzClient.getInstance().getActionIcon(getProjectHandle(), fWorkflowId,fId);
		default:
			return null;
		}
	}

	private static enum RequestType {
		STATES, ACTIONS
	}

}
