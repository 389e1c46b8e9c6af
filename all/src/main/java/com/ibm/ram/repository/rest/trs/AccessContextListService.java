/*
 * Serves, as a JSON-LD document, the communities that a console administrator may act on. doGet
 * checks whether the caller's uid matches one of the console admin users. If it does, doGet writes
 * an @context block, a graph node for the list itself and one AccessContext node per community
 * from getCommunities; otherwise the body is an empty string. getCommunities gathers the groups
 * where the user holds admin or forum-admin entitlement, leaves out repository communities and
 * sorts them by name with getLocale, which caches the session locale on the instance.
 */
package com.ibm.ram.repository.rest.trs;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.util.DataUtilities;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class AccessContextListService extends AbstractRestService {
	
	// Logging facility variable
	private static final Logger logger = Logger.getLogger(AccessContextListService.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not switch this
	 * class's debug output on or off.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled(); 
	
	/**
	 * Filled on the first getLocale call, after which this instance keeps using the same locale.
	 */
	private Locale locale;
	
	public AccessContextListService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
		Response response = null;
		
			// create the response
			response = new Response(getContext());
			IUser user = RestUtils.getIUser(getContext().getUser());
			
			//a list representing the communities is returned
			
			List<CommunityInformation> communities = null;
			
			
			//check if the current user is admin user
			StringBuilder accList = new StringBuilder();
			String uid = user.getUid();
			IUserInformation[] admins = com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers();
			// An empty admin array, or a uid that matches no admin, leaves accList empty, so the
			// response body is "" rather than a JSON object.
			if(admins.length == 0){
				//do nothing; return empty string
			}else{
				for(int i = 0;i<admins.length;i++){
					if(uid.equals(admins[i].getUid())){
							// The @context maps the short keys id and type to @id and @type, and
							// title and description to Dublin Core terms, so the graph nodes below
							// can use the short names.
							accList.append("{\"@context\":");
							accList.append("{\"acc\":\"http://open-services.net/ns/core/acc#\",");
							accList.append("\"id\":\"@id\",");
							accList.append("\"type\":\"@type\",");
							accList.append("\"title\":\"http://purl.org/dc/terms/title\",");
							accList.append("\"description\":\"http://purl.org/dc/terms/description\"},");
							accList.append("\"@graph\":[");
							
							
							// The list resource is always the first graph node, at the server base
							// URL plus "acclist".
							accList.append("{\"id\":\"").append(RestUtils.getServerBaseURL()).append("acclist").append("\"").append(",");
							accList.append("\"type\":\"acc:AccessContextList\"}");
							
							
							communities = getCommunities(user);
							
				
							// Every community node is preceded by a comma because the list node is
							// already present; with no communities the graph holds only that node.
							for (CommunityInformation community : communities) {
								accList.append(",");
								// The node id is the list URL with the URL-encoded community name
								// as its fragment, while the title below carries the same name
								// JSON-escaped.
								accList.append("{\"id\":\"").append(RestUtils.getServerBaseURL()).append("acclist").append("#").append(RAMURLEncoder.encode(community.getName())).append("\"").append(",");
								accList.append("\"type\":\"acc:AccessContext\",");
								accList.append("\"title\":\"").append(escapeJson(community.getName())).append("\"").append(",");
								accList.append("\"description\":\"").append(escapeJson(community.getDescription())).append("\"").append("}");
								
							}
							accList.append("]}");
				
					// Stops after the first match, so the document is written only once even if
					// the uid appears twice among the admins.
					break;
				}
			}
		}	
			if(DEBUG){
				logger.debug("The acclist is " + accList.toString());
			}
			
			response.setSerializationFormat(RestContext.SerializationFormat.JSON_LD);
			response.setValue(accList.toString());
			response.setContentType("application/ld+json");

		return response;		
	}
	
	/***
	 * @param user
	 * @return list of non-repository communities the user has admin or forum admin entitlement for, sorted by name
	 */
	public List<CommunityInformation> getCommunities(IUser user){
		
		ResourceGroup[] groups = user.getEntitledGroups(false, Entitlement.ADMIN_LITERAL, Entitlement.FORUM_ADMIN_LITERAL);
		
		List<CommunityInformation> communities = new ArrayList<CommunityInformation>();
		for (int i = 0; i < groups.length; i++) {
			ResourceGroup group = groups[i];
			// Repository communities are dropped, so only the remaining entitled groups become
			// access contexts.
			if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(group.getId())) {

				// Each kept group is copied into a CommunityInformation before it is sorted.
				communities.add(DataUtilities.copy(group));
			}
		}
		Collections.sort(communities, new Comparator<CommunityInformation>() {
			// A single collator built from the session locale serves the whole sort, so names
			// follow that locale's ordering rules rather than raw character codes.
			private Collator collator = Collator.getInstance(getLocale());
			
			@Override
			public int compare(CommunityInformation o1, CommunityInformation o2) {
				return collator.compare(o1.getName(), o2.getName());
			}
		});
		
		
		return communities;
		
	}
	
	protected Locale getLocale() {
		// Lazy lookup: the session locale is fetched only once per service instance.
		if (locale == null) {
			locale = SessionHandler.getSessionHandler().getLocale();
		}
		return locale;
	}
	
	// escapes a value for use inside a JSON string literal; null becomes "null"
	private static String escapeJson(String value) {
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
}
