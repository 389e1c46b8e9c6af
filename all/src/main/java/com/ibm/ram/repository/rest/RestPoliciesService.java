/*
 * Serves read-only GET requests for external policy governors and their policies. parseId sorts
 * each URL into one of three modes: a policy search, a single governor, or a single policy of a
 * governor. A search goes through every external governor and keeps policies whose own name or
 * whose governor's name contains the query, ignoring case. It sorts the matches by locale and caps
 * them at MAX_POLICY_SUGGESTIONS. The other two modes turn one governor or one policy into its
 * JAXB form, wrapped as an element when the reply is XML.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.GovernorPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.PolicyPropOptions;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This service requires one of the following:
 * 
 * a) /repository/{id1}/[contextPath]/rest/policies
 * b) /repository/{id1}/[contextPath]/rest/governors/{id2}
 * c) /repository/{id1}/[contextPath]/rest/governors/{id2}/policies/{id3}
 * 
 * For a) a query param q=search_string selects the external governors/policies whose names contain it.  
 * The result is truncated to MAX_POLICY_SUGGESTIONS entries.
 * 
 * For b) the id2 must resolve to an external governor.
 * 
 * For c) the id2 must resolve to an external governor, which will resolve to an external policy w/ id3.
 * 
 */
public class RestPoliciesService extends AbstractRestService {

	private String fPolicyId;
	private String fGovernorId;
	/**
	 * Set by parseId when "policies" is reached before any "governors" segment.
	 */
	private boolean fPolicySearch;
	/**
	 * The cap applies after sorting, so the results are always the first entries in collated
	 * order.
	 */
	public static final int MAX_POLICY_SUGGESTIONS = 20;

	public RestPoliciesService(RestContext resContext,Request request) {
		super(resContext, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
		try{
			Response response = new Response(getContext());
			parseId(response);
			String baseURI = getContext().getBaseURI().toString();
			if(fPolicySearch){
				String query = getQueryParam();
				// Without a q parameter, search mode returns a response with no value set.
				if(query != null){
					List<Policy> policiesList = new ArrayList<Policy>();
					PolicyGovernor[] governors = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernors();
					// Matching is a substring test, not anchored at the start. For example, "pol"
					// matches "Approval Policy".
					String lcPrefix = query.toLowerCase();
					for(int i=0; i<governors.length; i++){
						String lcGovernorName = governors[i].getName(getContext().getLocale()).toLowerCase();
						// When the governor's name matches, every policy under that governor is
						// kept, whatever the policy is called.
						boolean governorMatches = lcGovernorName.indexOf(lcPrefix) > -1;
						AssetPolicy[] assetPolicies = governors[i].getAssetPolicies();
						com.ibm.ram.internal.jaxb.PolicyGovernor governor = null;
						for(int j=0; j<assetPolicies.length; j++){
							// The JAXB governor is built at most once per governor, and only if it
							// has at least one policy; governors without policies add nothing to
							// the results.
							if(governor == null){
								governor = RestUtils.getPolicyGovernor(governors[i], baseURI, getContext().getLocale(), GovernorPropOptions.FULL);
							}
							Policy policy = RestUtils.getPolicy(governor, assetPolicies[j], baseURI, getContext().getLocale(), PolicyPropOptions.FULL);
							if(governorMatches || assetPolicies[j].getName(getContext().getLocale()).toLowerCase().indexOf(lcPrefix) > -1){
								policiesList.add(policy);
							}
						}
					}
					Collator c = Collator.getInstance(getContext().getLocale());
					// The sort key is "governor name > policy name", compared with the request
					// locale's Collator. This groups policies by governor and orders names by that
					// locale's rules, not by raw character codes.
					Collections.sort(policiesList, new Comparator<Policy>() {
						public int compare(Policy o1, Policy o2) {
							String name1 = o1.getGovernor().getValue().getName() + " > " + o1.getName();
							String name2 = o2.getGovernor().getValue().getName() + " > " + o2.getName();
							return c.compare(name1, name2);
						}
					});
					List<Policy> returnList = new ArrayList<Policy>();
					// For example, 35 matches become 20 entries, while 7 matches are all kept.
					for(int idx=0; idx<policiesList.size() && idx<MAX_POLICY_SUGGESTIONS; idx++){
						returnList.add(policiesList.get(idx));
					}
					
					// An XML search result is sent as an Atom feed with one entry per policy,
					// dated at the current time. Other formats get the plain list.
					if(response.getSerializationFormat() == RestContext.SerializationFormat.XML){
						EntryType[] aEntries = new EntryType[returnList.size()];
						XMLGregorianCalendar l = null;
						for (int idx = 0; idx < aEntries.length; idx++) {
							aEntries[idx] = JAXButil.createAtomEntry(returnList.get(idx), baseURI);
						}
						if(l == null) l = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
						
						String requestURI = null;
						// If the request URI cannot be rebuilt, the error is logged and the feed
						// is built with a null request URI instead of failing the request.
						try {
							requestURI = getRequest().getRequestURI().toString();
						} catch (URISyntaxException e) {
							logger.error(e.getLocalizedMessage(), e);
						}
						FeedType ft = JAXButil.createAtomFeed(aEntries, "Policy Feed", requestURI, baseURI, l);
						JAXBElement<FeedType> feed = new ObjectFactory().createFeed(ft);
						response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
						response.setValue(feed);
						return response;
					}
					response.setValue(returnList);
					
				}
			}
			else if(fPolicyId == null && fGovernorId != null){
				PolicyManager pMan = PolicyManager.SOLE_INSTANCE;
				// A non-numeric governor id throws NumberFormatException, which the final catch
				// wraps in a RAMRestException.
				int govId = Integer.parseInt(fGovernorId);
				PolicyGovernor governor = pMan.createExternalPolicyGovernor(govId);
				com.ibm.ram.internal.jaxb.PolicyGovernor jaxGovernor = 
					RestUtils.getPolicyGovernor(governor, baseURI, getContext().getLocale(), GovernorPropOptions.FULL);
				// A governor that converts to null is reported as not found rather than returned
				// empty.
				if(jaxGovernor == null)
					throw new ResourceNotFoundException("Policy Governor " + fGovernorId + " was not found");
				if(response.getSerializationFormat() == RestContext.SerializationFormat.XML){
					JAXBElement<com.ibm.ram.internal.jaxb.PolicyGovernor> govElement = 
						new com.ibm.ram.internal.jaxb.ObjectFactory().createPolicyGovernor(jaxGovernor);
					response.setValue(govElement);
				}
				else response.setValue(jaxGovernor);
			}
			else {
				PolicyManager pMan = PolicyManager.SOLE_INSTANCE;
				PolicyGovernor governor = pMan.createExternalPolicyGovernor(Integer.parseInt(fGovernorId));
				com.ibm.ram.internal.jaxb.PolicyGovernor jaxGovernor = 
					RestUtils.getPolicyGovernor(governor, baseURI, getContext().getLocale(), GovernorPropOptions.FULL);
				if(jaxGovernor == null)
					throw new ResourceNotFoundException("Governor not found for (Governor - Policy) " + 
							fGovernorId + " - " +  fPolicyId + ".");
				// The policy id is passed on as a string, so it is not required to be numeric like
				// the governor id.
				com.ibm.ram.policy.Policy policy = governor.getPolicy(fPolicyId);
				Policy jaxPolicy = RestUtils.getPolicy(jaxGovernor, policy, baseURI, getContext().getLocale(), PolicyPropOptions.FULL);
				if(jaxPolicy == null)
					throw new ResourceNotFoundException("Policy not found for (Governor - Policy) " + 
							fGovernorId + " - " +  fPolicyId + ".");
				if(response.getSerializationFormat() == RestContext.SerializationFormat.XML){
					JAXBElement<Policy> policyElement = new com.ibm.ram.internal.jaxb.ObjectFactory().createPolicy(jaxPolicy);
					response.setValue(policyElement);
				}
				else response.setValue(jaxPolicy);
			}
			return response;
		}
		catch (RAMEntitlementException e) {
			throw e;	
		}
		catch (RAMRestException e) {
			throw e;	
		}
		catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}

	}
	
	/**
	 * The scan stops at the first "governors" or "policies" token, matched case-sensitively. The
	 * tokens after it are read whichever marker stopped the scan. For "governors/7/policies/abc",
	 * fGovernorId is "7" and fPolicyId is "abc". A trailing "policies" with nothing after it
	 * leaves fPolicyId null.
	 */
	private void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		String token;
		while (fTokenizer.hasMoreTokens()) {
			token = parseLeafURLPart(response, fTokenizer.nextToken());
			if("governors".equals(token))
				break;
			if("policies".equals(token)){
				fPolicySearch = true;
				break;
			}
		}
		if(fTokenizer.hasMoreTokens()){
			token = fTokenizer.nextToken();
			fGovernorId = parseLeafURLPart(response, token);
			if(fTokenizer.hasMoreTokens()){
				token = fTokenizer.nextToken();
				if("policies".equals(token) && fTokenizer.hasMoreTokens()){
					token = fTokenizer.nextToken();
					fPolicyId = parseLeafURLPart(response, token);
				}
			}
		}
	}

}
