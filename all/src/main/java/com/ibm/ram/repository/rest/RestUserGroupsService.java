package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserGroupResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * REST service responsible for finding User Groups
 *
 */
public class RestUserGroupsService extends AbstractRestService {
		
	/**
	 * constructor
	 * @param context the REST context
	 * @param request the REST request
	 */
	public RestUserGroupsService(RestContext context, Request request) {
		super(context, request);
	}
		
	private String fUserGroupId;
	
	/**
	 * The name of the query parameter indicating the ID of the Teamspace.
	 */
	public final String PARAM_TEAMSPACEID = "tid"; 	
	
	/**
	 * A null value means the parameter has not been read yet, so the lookup runs again on the next
	 * call.
	 */
	private String teamspaceParam = null;
	
	private String getTeamspaceID() throws URISyntaxException {
		if (teamspaceParam == null)
			teamspaceParam = getRequestParameter(PARAM_TEAMSPACEID);
		return teamspaceParam;
	}	
	
	@Override
	public Response doGet() throws RAMRestException {
		
		Response response = new Response(getContext());
		
		try {
			
			//parse the request URL
			parseId(response);
						
			//get the security manager
			SecurityManager manager = SecurityManager.getManager();
			
			//now ask RAM for a list of user groups of interest
			if (fUserGroupId==null) {
				
				//get optional search param and the teamspace id
				String qparam = getQueryParam();
				String tidParam = getTeamspaceID();
				ResourceGroup tsSDO = null;
				
				// A missing or non-numeric tid makes parseInt throw NumberFormatException. The
				// catch-all at the end wraps it in a RAMRestException.
				int tid = Integer.parseInt(tidParam);				
		
				//find the resource group "teamspace" in this repository
				RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(tid, true);
				// Only the first resource group of the returned root is used as the teamspace.
				tsSDO = root.getResourceGroups().get(0);				
				
				List<EntryType> userGroupAtomEntries = new ArrayList<EntryType>();
				List<UserGroup> userGroups = new ArrayList<UserGroup>();
				
				if (tsSDO != null) {
					//ask the RAM core search support to find user groups of interest
					if (qparam!=null && qparam.trim().length() > 0) {
						
						// Search results keep the order the search returns. Only the full listing
						// below is sorted.
						UserGroupResultEntry[] userGroupResults = UserSearchUtilities.searchUserGroups(qparam, tsSDO, RepositorySessionHandler.getSessionHandler().getLocale());
						if (userGroupResults != null)
						{
							for (int i = 0; i < userGroupResults.length; i++)
							{
								userGroups.add(RestUtils.getUserGroup(userGroupResults[i], tsSDO, getContext().getBaseURI().toString()));
							}
						}
					} else {
						List<com.ibm.ram.repository.sdo.UserGroup> tsUgs = tsSDO.getUsergroups();
						
						if (tsUgs != null) {
							for (com.ibm.ram.repository.sdo.UserGroup ug: tsUgs)
							{
								userGroups.add(RestUtils.getUserGroup(ug, tsSDO, getContext().getBaseURI().toString()));
							}
							
							// Sort the user group entries in alphabetical order.
							
							final Collator c = Collator.getInstance(RepositorySessionHandler.getSessionHandler().getLocale());
							// A locale-aware Collator orders names by language rules rather than
							// char codes. For example, "apple" sorts before "Banana" here, while
							// String.compareTo would put "Banana" first ('B' is 66, 'a' is 97).
							java.util.Collections.sort(userGroups, new Comparator<UserGroup>()
							{
								public int compare(UserGroup o1, UserGroup o2)
								{
										return c.compare(o1.getName(), o2.getName());
								}
							});
						}
					}
				}
				
				//convert pojos to atom entries as required
				for(UserGroup userGroup: userGroups) {
					EntryType entry = JAXButil.createAtomEntry(userGroup, getContext().getBaseURI().toString());
					userGroupAtomEntries.add(entry);
				}
				
				//format output as atom if required
				if (response.getSerializationFormat() == SerializationFormat.XML) {
					//package up atom feed
					response.setSerializationFormat(SerializationFormat.ATOM);
					EntryType[] aEntries = userGroupAtomEntries.toArray(new EntryType[userGroupAtomEntries.size()]);
					//construct feed date
					
					XMLGregorianCalendar feedDate = null;
					if (feedDate == null) {
						feedDate = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
					}
					String requestURI = null;
					try
					{
						requestURI = getRequest().getRequestURI().toString();
					}
					catch (URISyntaxException e)
					{
						// If the request URI cannot be read, requestURI stays null and the feed is
						// still built.
						logger.error(e.getLocalizedMessage(),e);
					}
					FeedType ft = JAXButil.createAtomFeed(aEntries, "User Group Search Feed", requestURI, getContext().getBaseURI().toString(), feedDate);
					
					ObjectFactory atomFactory = new ObjectFactory();		
					@SuppressWarnings("unchecked")
					JAXBElement<FeedType> feed = atomFactory.createFeed(ft);
					
					response.setValue(feed);
					
				} else {
					//plain Java format is the same as POJO output
					response.setValue(userGroups);
				}
				
				//done
				return response;
				
			} else {
				
				//run this flow for all serialization formats
				
				try {
					
					// The id must be numeric. Otherwise NumberFormatException reaches the
					// catch-all and becomes a RAMRestException.
					IUserGroupInformation userGroup = manager.getUserGroupInfo(Integer.parseInt(fUserGroupId));
					//TODO tidy this up so that IUserGroupInformation has the logic
					//to return a POJO
					UserGroup jaxUserGroup = RestUtils.getUserGroup(userGroup, getContext().getBaseURI().toString());
					//format output if required
					if (response.getSerializationFormat() == SerializationFormat.XML)
					{
						//wrap the java pojo in a JAXB element then set it into the 
						//response object.
						com.ibm.ram.internal.jaxb.ObjectFactory factory = new com.ibm.ram.internal.jaxb.ObjectFactory();	
						JAXBElement<UserGroup> jaxUserGroupElement = factory.createUserGroup(jaxUserGroup);
						response.setValue(jaxUserGroupElement);
					} else {
						//just send the POJO back and let JAXB figure it out
						response.setValue(jaxUserGroup);
					}						
					return response;
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
					// An unknown group id is reported as a missing resource rather than a generic
					// REST error.
					throw new ResourceNotFoundException(e.getMessage());
				}				
			}
			
		} catch(RAMEntitlementException rEx) {
			// Entitlement and REST exceptions pass through unchanged. Only other exceptions are
			// wrapped by the last catch.
			throw rEx;
		} catch(RAMRestException rEx) {
			throw rEx;
		}
		catch(Exception ex) {
			throw new RAMRestException(ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * parses the ID of the user group to retrieve, if included 
	 * on the request URI.
	 * @param response the REST response object
	 * @throws URISyntaxException if the URI is malformed
	 * @throws UnsupportedEncodingException if the URI chars cannot be decoded
	 */
	private void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		// Tokens up to and including "userGroups" (case-insensitive) are skipped, and the next
		// token becomes the id. For example, ".../userGroups/42/x" gives "42", and anything after
		// it is ignored. If "userGroups" never appears, the tokenizer is exhausted, the id stays
		// null, and doGet lists groups.
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());			
		StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
		while(tokenizer.hasMoreTokens()) {
			String token = parseLeafURLPart(response, tokenizer.nextToken());
			if ("userGroups".equalsIgnoreCase(token))
				break;
		}
		if (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			fUserGroupId = parseLeafURLPart(response, token);
		}
	}

}
