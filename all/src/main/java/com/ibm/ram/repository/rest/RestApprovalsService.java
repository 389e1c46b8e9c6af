/*
 * Finds assets awaiting review by a set of users and user groups and returns them as an
 * ApprovalQuery. doPost reads the comma-separated approvers parameter, turns each user or group
 * URL into a field query on reviewer or reviewGroups, joins them with OR and runs the search as
 * the current user. Each hit becomes a reference to its oslc asset URL, with a 'name [version]'
 * title and a state icon. The list is sorted by title and returned as JSON or wrapped for XML.
 * With no parameter or no usable approvers, the response has no value.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.ApprovalQuery;
import org.melmezo.asset.internal.ApprovalQueryResult;
import org.melmezo.asset.internal.ApprovalQueryResultRef;
import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ResourceRef;

public class RestApprovalsService extends AbstractRestService {
	
	/**
	 * Approver URLs containing this fragment name a user, whose id is the last path segment;
	 * RestApproversService builds references of the same shape.
	 */
	public static final String USER_URL = "internal" + "/" + "users";//$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Marks a group URL. 'internal/userGroups' does not contain 'internal/users', so at most one
	 * of the two branches below matches a given entry.
	 */
	public static final String USER_GROUP_URL = "internal" + "/" + "userGroups";//$NON-NLS-1$ //$NON-NLS-2$
	
	public RestApprovalsService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doPost() throws RAMRestException {
		Response response = new Response(getContext());
		try {
			String approversParameter = getRequestParameter("approvers"); //$NON-NLS-1$;
			if (approversParameter != null){
				String[] approvers = approversParameter.split(","); //$NON-NLS-1$
				StringBuilder query = new StringBuilder();
				StringBuilder fieldQuery;
				for (String approver : approvers){
					// Example: 'x/internal/users/u1,x/internal/userGroups/7' yields the reviewer
					// field query for u1, then OR, then the reviewGroups field query for 7.
					// Entries that match neither fragment add nothing.
					if (approver.contains(USER_URL)){
						int index = approver.lastIndexOf("/");  //$NON-NLS-1$
						// The length check skips an entry ending in '/', which would otherwise
						// give an empty id.
						if (index != -1 && approver.length() > (index + 1)){
							String uid = approver.substring(index + 1);
							fieldQuery = new StringBuilder(QueryUtilities.createLuceneFieldQuery("reviewer", uid)); //$NON-NLS-1$
							fieldQuery.append(" OR "); //$NON-NLS-1$
							query.append(fieldQuery);
						}					
					} else if (approver.contains(USER_GROUP_URL)) {
						int index = approver.lastIndexOf("/");  //$NON-NLS-1$
						if (index != -1 && approver.length() > (index + 1)){
							String gid = approver.substring(index + 1);
							fieldQuery = new StringBuilder(QueryUtilities.createLuceneFieldQuery("reviewGroups", gid)); //$NON-NLS-1$
							fieldQuery.append(" OR "); //$NON-NLS-1$
							query.append(fieldQuery);
						}						
					} 
				}
				if (query.length() > 0){
					// Drops the trailing ' OR ' left by the last entry; the length check above
					// guarantees at least one entry is present.
					query.setLength(query.length() - " OR ".length()); //$NON-NLS-1$
					IUser user = RestUtils.getIUser(getContext().getUser());
					QueryBuilder queryBuilder = new QueryBuilder(user);
					BasicQuery basicQuery = new BasicQuery(query.toString().trim());
                    queryBuilder.addQuery(basicQuery);
                    SearchResults searchResults = null;
                    searchResults = AssetManager.getInstance()
                                    .searchAssets(queryBuilder);
                    AbstractSearchAsset[] assets = searchResults.getAssets();
					ApprovalQuery approvalQuery = new ApprovalQuery();
					String title = ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.title"); //$NON-NLS-1$
					approvalQuery.setTitle(title);
					approvalQuery.setBase(getContext().getBaseURI().toString());
					for (AbstractSearchAsset asset : assets){
						StringBuilder assetUrlBuilder = new StringBuilder();
						assetUrlBuilder.append("oslc"); //$NON-NLS-1$
						assetUrlBuilder.append("/"); //$NON-NLS-1$
						assetUrlBuilder.append("assets"); //$NON-NLS-1$
						assetUrlBuilder.append("/"); //$NON-NLS-1$
						// The about URL has the form 'oslc/assets/<id>/<version>', is encoded with
						// RAMURLEncoder, and is relative to the base set on the query.
						assetUrlBuilder.append(asset.getId());
						assetUrlBuilder.append("/"); //$NON-NLS-1$
						assetUrlBuilder.append(asset.getVersion());
						ApprovalQueryResultRef ref = new ApprovalQueryResultRef();
						ref.setAbout(RAMURLEncoder.encode(assetUrlBuilder.toString()));
						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(asset.getName());
						titleBuilder.append(" [");
						titleBuilder.append(asset.getVersion());
						titleBuilder.append("]");
						ApprovalQueryResult result = new ApprovalQueryResult();
						result.setTitle(titleBuilder.toString());
						ResourceRef iconRef = new ResourceRef();
						String stateIconURL = JAXBLinksUtil.getStateIconURL(asset.getWorkflowId(), asset.getJazzStateId());
						// Strips one leading '/' before the path is appended to the base URI
						// string; a bare '/' is left as it is.
						if ((stateIconURL != null) && (stateIconURL.length() > 1) && stateIconURL.startsWith("/")){
							stateIconURL = stateIconURL.substring(1);
						}
						iconRef.setResource(getContext().getBaseURI().toString() + stateIconURL);
						result.setIcon(iconRef);
						ref.setValue(result);
						approvalQuery.getApproval().add(ref);			
					}
					
					// Sorts results by title ignoring case, so 'alpha [1.0]' comes before 'Beta
					// [1.0]'.
					Collections.sort(approvalQuery.getApproval(), new Comparator(){
						@Override
						public int compare(Object arg0, Object arg1) {
							return (((ApprovalQueryResultRef)arg0).getValue().getTitle()).compareToIgnoreCase(((ApprovalQueryResultRef)arg1).getValue().getTitle());
						}
					});
					
					// JSON takes the ApprovalQuery bean directly; every other format gets it
					// wrapped as a JAXBElement.
					if (RestContext.SerializationFormat.JSON.equals(response.getSerializationFormat())){
						response.setValue(approvalQuery);
					} else {
						JAXBElement<ApprovalQuery> jaxbApprovalQuery = new ObjectFactory().createApprovalQuery(approvalQuery);
						response.setValue(jaxbApprovalQuery);
					}
				}				
			}				
			return response;

		} catch (InvalidQueryException exception) {
			logger.error("Error querying for approvals", exception);
			throw new RAMRestException(exception);
		} catch (URISyntaxException exception) {
			logger.error("Error retriving URL parameters", exception);
			throw new RAMRestException(exception);
		} catch (RAMEntitlementException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new RAMRestException(exception.getLocalizedMessage(),
					exception);
		}
	}

}
