/*
 * Handles REST requests on the lifecycles of one community, at URLs like
 * ".../communities/{communityId}/lifecycles/{lifecycleId}". Each request method first runs parseId
 * to set the community id and the optional lifecycle identifier, then fetchCommunity to load the
 * community, and only then reads or changes lifecycles through a new LifecycleManager. fIdentifier
 * and fLifecycle are per-request state: fetchLifecycle needs both the identifier and the loaded
 * community. Results go into the Response in a shape chosen by its serialization format. HTML
 * requests may get redirect URLs to the web pages instead. Entitlement and REST exceptions are
 * rethrown as they are, and any other failure is wrapped in a RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.SelectivePropertiesParser;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

@SuppressWarnings({ "restriction", "unchecked", "rawtypes" })
public class RestCommunityLifecyclesService extends RestCommunitesService {
	
	protected static Logger LOGGER = Logger.getLogger(RestCommunitesService.class);
	// Returned as-is by getSupportedMediaTypes.
	public static final String[] SUPPORTED_MEDIA_TYPES = {
		"text/html",
		"application/json",
		"application/xml",
		"text/xml"
	};
	
	// Lifecycle identifier taken from the URL segment after "lifecycles". It stays null when the
	// URL ends at the community or at "lifecycles", which the request methods treat as "all
	// lifecycles of the community".
	private  String         fIdentifier;
	// Set only by fetchLifecycle. It holds the looked-up lifecycle for storing in the response.
	private  Lifecycle       fLifecycle;
	
	public RestCommunityLifecyclesService(RestContext context, Request request) {
		super(context, request);
	} 

	
	// Splits the URI relative to the base on "/" (StringTokenizer drops empty segments) and reads
	// it in order. Every token up to and including "communities" is consumed. The next token is
	// the community id, the one after that must be "lifecycles", and the one after that is the
	// identifier. For example "communities/12/lifecycles/7" gives community "12" and identifier
	// "7", while "communities/12" sets only the community. If no "communities" token exists, the
	// loop uses up all tokens and nothing is set. Tokens after the identifier are ignored.
	@Override
	protected void parseId(Response response) throws URISyntaxException,
	                                                 UnsupportedEncodingException,
	                                                 RAMRestException {
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		
		//consume communities
		String token;
		// Each token passes through parseLeafURLPart before it is compared, so the match against
		// "communities" works on the processed value and ignores case.
		while(fTokenizer.hasMoreTokens()) {
			token = parseLeafURLPart(response, fTokenizer.nextToken());
			if ("communities".equalsIgnoreCase(token)){
				break;
			}
		}
		if (fTokenizer.hasMoreTokens()){
			token = fTokenizer.nextToken();
			setCommunityId(parseLeafURLPart(response, token));
			if (fTokenizer.hasMoreTokens()) {
				token = parseLeafURLPart(response, fTokenizer.nextToken());
				// Any segment other than "lifecycles" after the community id makes the URL
				// invalid, for example "communities/12/types".
				if (!"lifecycles".equalsIgnoreCase(token)) {
					throw new RAMRestException("Invalid URL " + getRequest().getRequestURI());
				}
				if (fTokenizer.hasMoreTokens()) {
					fIdentifier = parseLeafURLPart(response, fTokenizer.nextToken());
				}
			}
		}
	}

	
	// Must run after parseId and fetchCommunity, because it looks up fIdentifier within the loaded
	// community for the current user. A failed lookup throws ResourceNotFoundException, so callers
	// never continue with a null fLifecycle.
	protected void fetchLifecycle(Response response)
	throws  IRepositoryAccess.ResourceGroupNotFoundException,
	        ResourceNotFoundException {
		LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());
		Link<Community> link = JAXBLinksUtil.getLink(getCommunity());
		
		fLifecycle = lm.getLifecycle(link, fIdentifier, getContext().getUser());
		if (fLifecycle == null){
			throw new ResourceNotFoundException("Failed to find Lifecycle " + fIdentifier);
		}
		// The found lifecycle is passed to populateLifecycle for the current user before callers
		// store it.
		lm.populateLifecycle(fLifecycle,getContext().getUser(),false);
	}


	// Parses the URL, loads the community and the lifecycle, then deletes it. The returned
	// response carries no value. A missing lifecycle surfaces as ResourceNotFoundException from
	// fetchLifecycle.
	@Override
	public Response doDelete()
	throws RAMRestException {
		Response response = new Response(getContext());
		try {
			parseId(response);
			fetchCommunity(response);
			fetchLifecycle(response);
			LifecycleManager manager = new LifecycleManager(getContext().getBaseURI().toString());
			manager.deleteLifecycle(fLifecycle, getContext().getUser());
			return response;
		}
		catch (RAMEntitlementException e) {
		    throw e;
		}
		catch (RAMRestException e){
			throw e;
		}
		catch (Exception e) {
			// Any non-REST failure, such as a missing resource group, is wrapped here with the
			// community in the message.
			throw new RAMRestException("Error deleteing lifecycles for community " + getCommunity(), e);
		}
	}

	
	// Updates only when the URL names a lifecycle. Without an identifier it returns an empty
	// response and leaves the request body unread. After the update, the stored copy is loaded
	// again by the URL identifier, not by any id inside the submitted body, and that copy becomes
	// the response value.
	@Override
	public Response doPut()
			throws RAMRestException {

		Response response = new Response(getContext());
		try {
			String baseURI = getContext().getBaseURI().toString();
			parseId(response);
			fetchCommunity(response);
             if (fIdentifier != null) {
                 Lifecycle lifecycle = null;
                    // Passing null means a request with no lifecycle body or link value yields
                    // null, which is rejected just below.
                    lifecycle = getLifecycleFromRequest(lifecycle);
					
				if (lifecycle == null) {
					throw new ResourceNotFoundException("Error creating lifecycle : Lifecycle was not submited");
				}
				LifecycleManager manager = new LifecycleManager(baseURI);
				//Set community entity in lifecyle if not set by request
				if (!lifecycle.getCommunity().isValueSet()) {
					// A community given in the body is kept. Only an unset one is filled from the
					// URL's community.
					lifecycle.getCommunity().setValue(getCommunity());
				}
				manager.updateLifecycle(lifecycle, getContext().getUser());
					
				//re-fetch the updated lifecycle
				fetchLifecycle(response);
				if (fLifecycle == null) {
					throw new ResourceNotFoundException("Error updating lifcycle " + fIdentifier
							+ " for community " + getCommunity());
				}
				storeLifecycle(response, fLifecycle);
			}
			return response;
		}
		catch (RAMEntitlementException e) {
		    throw e;
		}
		catch (RAMRestException e){
			throw e;
		}
		catch (JAXBException e) {
			// JAXB parse errors often carry their text only on the linked exception. That text is
			// used when the JAXBException itself has no message.
			String message;
			if (e.getLocalizedMessage() == null && 
				e.getLinkedException() != null &&
				e.getLinkedException().getLocalizedMessage() != null) {
				message = "Error parsing the uploaded lifecycle : " + e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message,e);
			}
			// When neither message exists, the fixed text "Null pointer exception" is reported.
			message = "Error parsing the uploaded lifecycle : " + (e.getLocalizedMessage() == null
					? "Null pointer exception" : e.getLocalizedMessage());
			throw new RAMRestException(message, e);
		}
		catch (Exception e) {
			throw new RAMRestException("Error updating lifecycles for community " + getCommunity() +
					": " + e.getMessage(), e);
		}
	}

	/**
	 * This method looks at the request to determine the format of the requesting object
	 * and reads the lifecycle from it, either from the request input stream (XML or JSON)
	 * or from the request link value.
	 * @param lifecycle the value returned when the request carries no lifecycle
	 * @return the lifecycle read from the request, or the given lifecycle
	 */
	private Lifecycle getLifecycleFromRequest(Lifecycle lifecycle)
			throws JAXBException, IOException, IllegalAccessException,
			InstantiationException {
		Request req = getRequest();
		// if the request carries a body, retrieve lifecycle from request
		// inputstream
		if ((Object) req instanceof InputStreamRequest) {
			// A request with a body is read from its input stream in the request's serialization
			// format.
			InputStreamRequest isr = (InputStreamRequest) (Object) req;
			InputStream requestBody = isr.getInputStream();
			// Only XML goes to the JAXB unmarshaller. Every other format, including ATOM, is
			// parsed as JSON.
			if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {

				Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
				JAXBElement<Lifecycle> element = (JAXBElement<Lifecycle>) unmarshaller
						.unmarshal(requestBody);
				lifecycle = element.getValue();
			}
			else {
				// The Gson instance comes from RestUtils, built for this request's prefix mapping.
				lifecycle = JsonUtil.readJsonObjectFromStream(
						requestBody, Lifecycle.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
			}
		}
		else if (getRequest().getLink().getValue() instanceof Lifecycle) {
			// Without a body, the lifecycle may sit on the request link, either directly or
			// wrapped in a JAXBElement. Any other link value leaves the passed-in lifecycle
			// unchanged.
			lifecycle = (Lifecycle) getRequest().getLink().getValue();
		}
		else if (getRequest().getLink().getValue() instanceof JAXBElement) {
			lifecycle = ((JAXBElement<Lifecycle>) getRequest()
					.getLink().getValue()).getValue();
		}
		return lifecycle;
	}
	
	// Covers four cases chosen by whether the URL names a lifecycle and whether the response
	// format is HTML. HTML requests get a redirect to an editor or view page, and other formats
	// get one lifecycle or the whole list. Anonymous users get an entitlement exception wherever
	// HTML asks for an edit or view page they may not update.
	@Override
	public Response doGet()
	throws RAMRestException {
		Response response = new Response(getContext());
		try {
			parseId(response);
			fetchCommunity(response);
			LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());
			

			// There are 3 potential cases here
			//if the community and lifecycle are found
			//then if we are not in a browser format we store the lifecycle
			//and return
			if (fIdentifier != null) {
				//if we are a browser we return a redirect
				//Html is the serialization format used by the web based REST interface
				if (RestContext.SerializationFormat.HTML.equals(response.getSerializationFormat())) {
					
				
					// Starts as true and drops to false only when the update-entitlement check
					// fails for a signed-in user.
					boolean editAccess = true;
					//if the user can update the community lifecycles
					//then we send him to the admin page to edit lifecycle 
					//otherwise we send him to the view version
					try {
						LifecycleManager.assertUpdateLifecycle(getCommunity(), getContext().getUser());
					}
				    catch (RAMEntitlementException e) {
				    	//anonymous users get the entitlement exception
						if (getContext().getUser().isAnonymous()) {
						    // Anonymous users cannot fall back to the view page; the entitlement
						    // exception propagates unchanged.
						    throw e;
						}
						editAccess = false;
					}
					StringBuilder urlBuilder = new StringBuilder();
					if (editAccess) {
						// For community "12" and lifecycle "7", the editor URL is
						// "/admin/group/lifecycleEditor.faces?rpid=7&gid=12" and the view URL is
						// "/community/lifecycle.faces?gid=12&rpid=7".
						urlBuilder.append("/admin/group/lifecycleEditor.faces?rpid=");
						urlBuilder.append(fIdentifier);
						urlBuilder.append("&gid=");
						urlBuilder.append(getCommunityId());
					}
					else {
						urlBuilder.append("/community/lifecycle.faces?gid=");
						urlBuilder.append(getCommunityId());
						urlBuilder.append("&rpid=");
						urlBuilder.append(fIdentifier);
					}
					// The response value is the relative URL itself, and the REDIRECT format tells
					// the serializer to send it as a redirect.
					response.setValue(urlBuilder.toString());
					response.setSerializationFormat(RestContext.SerializationFormat.REDIRECT);
					return response;
				}
				else {
					fetchLifecycle(response);
		            if (fLifecycle == null) {
		            	throw new ResourceNotFoundException("Error getting lifcycle " + fIdentifier
		            			+ " for community " + getCommunity());
		            }
		            storeLifecycle(response, fLifecycle);
		            return response;
				}
			}
			// if the community is found but not the IDENTIFIER
			// we do a redirect if it is a browser based request
			//otherwise we do a store of all the community lifecycles
			if (!RestContext.SerializationFormat.HTML.equals(response.getSerializationFormat())) {
				// Lifecycle content is loaded for the list only when the request's selective
				// properties include "atom:content". Otherwise the manager is asked for links
				// without content.
				Link<Community> link = JAXBLinksUtil.getLink(getCommunity());
				List<SelectivePropertiesParser.Property> selectiveProperties = getSelectiveProperties();
				boolean loadContent = false;
				for (SelectivePropertiesParser.Property property : selectiveProperties) {
					if ("atom:content".equals(property.getIdentifier())) {
						loadContent = true;
						break;
					}
				}
				List<Link<Lifecycle>> lifecycles = lm.getCommunityLifecycles(link, getContext().getUser(), loadContent);
				storeLifecycles(response, lifecycles);
				return response;
			}
			else {
				if (getContext().getUser().isAnonymous()) {
					//if we are an anyuser or not logged in
					int communityId = -1;
					try {
						communityId = Integer.parseInt(getCommunityId());
					}
					catch (NumberFormatException e) {
					}
					throw new RAMEntitlementException("ram.anyuser", communityId,
							"Anonymous users may not view lifecycle configurations");
				}
				//community admins are sent to the review page, other users to the lifecycles view
				IUser iUser = RestUtils.getIUser(getContext().getUser());
				boolean communityAdmin = false;
				// A non-numeric community id leaves communityAdmin false, so the user goes to the
				// plain lifecycles view.
				try {
					communityAdmin = iUser.isEntitled(Integer.parseInt(getCommunityId()), 
							Entitlement.ADMIN_LITERAL);
				}
				catch (NumberFormatException e) {
				}
				StringBuilder urlBuilder = new StringBuilder();
				if (communityAdmin) {
					// For community "12", admins are sent to "/admin/group/review.faces?gid=12"
					// and other users to "/community/lifecycles.faces?gid=12".
					urlBuilder.append("/admin/group/review.faces?gid=");
					urlBuilder.append(getCommunityId());
				} else {
					urlBuilder.append("/community/lifecycles.faces?gid=");
					urlBuilder.append(getCommunityId());
				}
				response.setValue(urlBuilder.toString());
				response.setSerializationFormat(RestContext.SerializationFormat.REDIRECT);

				return response;
			}
		}
		catch (RAMEntitlementException e){
		    throw e;
		}
		catch (RAMRestException e){
			throw e;
		}
		catch (Exception e) {
			throw new RAMRestException("Error getting lifcycle " + fIdentifier  +
			        " for community " + getCommunity(), e);
		}
	}

	
	// Creates a lifecycle in the URL's community from the request body or link value; any
	// lifecycle identifier in the URL is not used. The master lifecycle id is derived from the
	// submitted master's resource link. The master is then loaded without a permission check. The
	// stored response value is the lifecycle returned by createCommunityLifecycle, not the
	// submitted one.
	@Override
	public Response doPost()
			throws RAMRestException {
		Response response = new Response(getContext());
		try {
			parseId(response);
			fetchCommunity(response);
			Lifecycle lifecycle = null;
			lifecycle = getLifecycleFromRequest(lifecycle);
			if (lifecycle == null) {throw new ResourceNotFoundException("Error creating lifecycle : Lifecycle was not submited");}
			LifecycleManager manager = new LifecycleManager(getContext().getBaseURI().toString());
			// Turns the master's resource link into a workflow identifier, and that identifier
			// into the master lifecycle id used for the lookup below.
			String masterLifecycleURL = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getMaster().getResource());
			String masterLifecycleId = JAXBLinksUtil.getMasterLifecycleIdentifer(masterLifecycleURL);
			Lifecycle masterLifecycle = manager.getMasterLifecycleWithoutPermissionCheck(masterLifecycleId);
			Community community = getCommunity();
			Link<Community> comRef = JAXBLinksUtil.getLink(community);
			//Use the default lifecycle of the master when no state configurations were submitted
			if (lifecycle.getStateConfigurations().isEmpty()) {
				// Name and description are saved before the lifecycle is replaced by the master's
				// default for this community. They are the only submitted fields that survive when
				// no state configurations were sent.
				String name = lifecycle.getName();
				String description = lifecycle.getDescription();
				
				lifecycle = manager.defaultLifecycle(comRef, masterLifecycle);
				lifecycle.setName(name);
				lifecycle.setDescription(description);
			}
			lifecycle =
				manager.createCommunityLifecycle(lifecycle, getContext().getUser());
			storeLifecycle(response, lifecycle);
			return response;
		}
		catch (RAMEntitlementException e) {
		    throw e;
		}
		catch (RAMRestException e){
			throw e;
		}
		catch (JAXBException e) {
			// Parse failures get the same message handling as in doPut.
			String message;
			if (e.getLocalizedMessage() == null && 
				e.getLinkedException() != null &&
				e.getLinkedException().getLocalizedMessage() != null) {
				message = "Error parsing the uploaded lifecycle : " + e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message,e);
			}
			message = "Error parsing the uploaded lifecycle : " + (e.getLocalizedMessage() == null
					? "Null pointer exception" : e.getLocalizedMessage());
			throw new RAMRestException(message, e);
		}
		catch (Exception e) {
			throw new RAMRestException("Error creating lifecycle for community " + getCommunity() +
					    ": " + e.getMessage(), e);
		}
	}
	// XML and ATOM responses get an Atom feed with one entry per lifecycle link, in list order.
	// The feed is titled "Community <name> Lifecycles Feed" and dated at the current time. Every
	// other format, JSON included, gets the list itself.
	private void storeLifecycles(Response response, List<Link<Lifecycle>> lifecycles)
	throws  JAXBException,
	        IOException,
	        UnsupportedEncodingException {
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML ||
				response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
			// XML requests are switched to ATOM, so the serializer writes the feed rather than
			// plain XML.
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			EntryType[] aEntries = new EntryType[lifecycles.size()];
			String baseURI = getContext().getBaseURI().toString();
			for (int i = 0; i < lifecycles.size(); i++) {
				Link<Lifecycle> lifecycle = lifecycles.get(i);
				aEntries[i] = JAXButil.createAtomEntry(lifecycle, baseURI);
			}
			// An unparsable request URI is logged and left null. The feed is still built without
			// it.
			String requestURI = null;
			try {
				requestURI = getRequest().getRequestURI().toString();
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage(),e);
				//Allow to continue as it is not critical
			}
			XMLGregorianCalendar calendar = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
			FeedType ft = JAXButil.createAtomFeed(aEntries, "Community " + getCommunity().getName() 
					+ " Lifecycles Feed", requestURI, baseURI, calendar);
			JAXBElement<FeedType> feed = new ObjectFactory().createFeed(ft);
			response.setValue(feed);
		}
		else {
			response.setValue(lifecycles);
		}
	}
	// Only XML wraps the lifecycle in its JAXB root element so it can be marshalled. Every other
	// format, ATOM included, gets the plain object.
	private void storeLifecycle(Response response,Lifecycle lifecycle)
	throws  JAXBException,
	        IOException,
	        UnsupportedEncodingException {
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
			JAXBElement<Lifecycle> lifecycleElement;
			lifecycleElement = new com.ibm.ram.internal.jaxb.ObjectFactory().createLifecyle(lifecycle);
			response.setValue(lifecycleElement);
		}
		else {
			response.setValue(lifecycle);
		}
	}

	// Returns the shared static array itself, not a copy.
	@Override
	public String[] getSupportedMediaTypes() {
		return SUPPORTED_MEDIA_TYPES;
	}
}
