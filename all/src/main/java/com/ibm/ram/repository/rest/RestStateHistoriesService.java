package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * The RestStateHistoriesService class provides an interface to 
 * perform operations on State Histories associated with assets.
 * 
 *
 */
public class RestStateHistoriesService extends AbstractRestAssetsService {
	
	/** The state history uuid identifier. */
	protected String fStateHistoryId;
	
	/** The state histories. */
	protected StateHistory[] fHistories;
	
	/** The state history. */
	protected StateHistory fHistory;
	
	/**
	 * Instantiates a new rest state histories service.
	 *
	 * @param context the context
	 * @param request the request
	 */
	public RestStateHistoriesService(RestContext context, Request request) {
		super(context, request);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.rest.AbstractRestAssetsService#doGet()
	 */
	public Response doGet() throws RAMRestException {
		// Without a history id, all state histories of the asset are returned. With one, a single
		// history is returned, where "current" selects the active one.
		Response response = new Response(getContext());
		try {			
			parseId(response);
			fetchHistories(response);
			if (fStateHistoryId == null) { // asset review details
				if (getContext().getSerializationFormat() == RestContext.SerializationFormat.XML || getContext().getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
					// XML list requests are answered as an Atom feed.
					getContext().setSerializationFormat(RestContext.SerializationFormat.ATOM);
					String requestURI = null;
					try {
						// If the request URI cannot be parsed, the feed is still built with a null
						// URI.
						requestURI = getRequest().getRequestURI().toString();
					} catch (URISyntaxException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
					FeedType ft = JAXButil.createAtomFeed(fHistories,  requestURI, getContext().getBaseURI().toString());
					// create the JAXB element
					ObjectFactory of = new ObjectFactory();
					JAXBElement<FeedType> feed = of.createFeed(ft);
					response.setValue(feed);
				} else {
					response.setValue(fHistories);
				}
			} else { // render the current state history
				if (getContext().getSerializationFormat() == RestContext.SerializationFormat.XML) {
					response.setValue(new com.ibm.ram.internal.jaxb.ObjectFactory().createStateHistory(fHistory));
				} else {
					response.setValue(fHistory);
				}
			}
		} catch (RAMEntitlementException e) {
			// Entitlement and REST exceptions pass through unchanged. Anything else becomes a
			// generic error naming the asset GUID and version.
			throw e;
		} catch (RAMRestException rre) {
			throw rre;
		} catch (Exception e) {
			throw new RAMRestException("Error getting review histories for asset "+fGUID+"["+fVersion+"]");
		}		
		return response;
	}	
	
	/**
	 * Fetch histories.
	 *
	 * @param response the response
	 * @throws RAMRestException the RAM rest exception
	 * @throws ResourceNotFoundException 
	 */
	protected void fetchHistories(Response response) throws RAMRestException, ResourceNotFoundException {
		AssetLifecycleManager alm = new AssetLifecycleManager(getContext().getBaseURI().toString());
		// Must run before the history lookups below, which read fAsset. A null result from any
		// lookup is reported as not found.
		fetchAssets(response, AssetPropOptions.MINIMUM.setLifecycle(true), alm);
		if (fStateHistoryId == null) {
			fHistories = alm.getStateHistory(fAsset, getContext().getUser());
			if (fHistories == null) {
				throw new ResourceNotFoundException("Error getting review histories for asset "+fGUID+"["+fVersion+"]");
			}
		} else {
			fHistory = null;
			// "current" is reserved and never looked up as a history id.
			if ("current".equals(fStateHistoryId)) {
				fHistory = alm.getActiveStateHistory(fAsset, getContext().getUser());
			} else {
				fHistory = alm.getStateHistoryById(fAsset, fStateHistoryId, getContext().getUser());
			}
			if (fHistory == null) {
				throw new ResourceNotFoundException("Error getting review histories for asset "+fGUID+"["+fVersion+"]");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doPut()
	 */
	public Response doPut() throws RAMRestException {	
		Response response = new Response(getContext());
		try {
			parseId(response);
			// Fetching first makes a missing asset or history fail as not found before the body is
			// read.
			fetchHistories(response);
			StateHistory sh = null;			
			Vote vote = null;
			sh = getStateHistoryFromRequest();
			// Tolerates a null history, so the null check below still reports the missing body.
			vote = getVoteFromRequest(sh);
			if (sh == null) {
				throw new ResourceNotFoundException("Error updating state history : State History was not submited");
			}
		
			if (vote != null) {
				// A comment sent only as a link is resolved by a GET through the dispatcher. An
				// XML result arrives wrapped in a JAXBElement.
				if ((vote.getComment() != null) && (vote.getComment().getValue() == null)) {
					// read link for comment
					RepositoryRestDispatcher dispatcher = new RepositoryRestDispatcher(getContext());
					Response comResponse = dispatcher.getRestService(vote.getComment(), Comment.class).doGet();
					if (comResponse.getSerializationFormat() == RestContext.SerializationFormat.XML) {
						vote.getComment().setValue(((JAXBElement<Comment>)comResponse.getValue()).getValue());
					} else {
						vote.getComment().setValue((Comment)comResponse.getValue());
					}
				}

				//update status vote for the current user
				AssetLifecycleManager manager = new AssetLifecycleManager(getContext().getBaseURI().toString());
				// Reduces to isSetWithdrawn() && isWithdrawn(). Only an explicit withdrawn=true
				// removes the vote, and any other vote is cast for all of the user's member
				// groups.
				if (vote.isSetWithdrawn() && ((!vote.isSetWithdrawn()) || (vote.isWithdrawn()))) {
					manager.withdrawCurrentVote(fAsset, getContext().getUser());
				} else {
					manager.voteForAllMemberGroups(fAsset, getContext().getUser(), vote);
				}
			} else { // this is for updating comments on the state history
				if (fAsset == null) {
					throw new ResourceNotFoundException("Error updating state history : Asset was not found");
				}
				AssetLifecycleManager manager = new AssetLifecycleManager(getContext().getBaseURI().toString());
				sh = manager.updateStateHistory(fAsset, getContext().getUser(), sh);
			}
			
			// With a vote, the submitted history is echoed back rather than re-read.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				JAXBElement<StateHistory> stateHistoryElement = new com.ibm.ram.internal.jaxb.ObjectFactory().createStateHistory(sh);
				response.setValue(stateHistoryElement);
			} else {
				response.setValue(sh);
			}
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException rre) {
			throw rre;
		} catch (JAXBException jbe) {
			String message = null;
			// JAXB often leaves its own message null and puts the cause in the linked exception,
			// so that message is preferred.
			if (jbe.getLocalizedMessage() == null && jbe.getLinkedException() != null && jbe.getLinkedException().getLocalizedMessage() != null) {
				message = "Error parsing the uploaded state history : " + jbe.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message, jbe);
			}
			message = "Error parsing the uploaded state history : " + (jbe.getLocalizedMessage() == null ? "Null pointer exception" : jbe.getLocalizedMessage());
			throw new RAMRestException(message, jbe);
		} catch (Exception e) {
			throw new RAMRestException("Error Voting", e);
		}
		return response;
	}

	/**
	 * Returns the first Vote from the provided StateHistory.
	 * 
	 * If there are no Votes set into the StateHistory, the method will return null.
	 * If there are multiple votes, only the first vote will be returned.
	 * 
	 * @param sh
	 * @return Vote
	 * @throws JAXBException
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private Vote getVoteFromRequest(StateHistory sh) throws JAXBException, IOException, IllegalAccessException, InstantiationException {
		Vote vote = null;
		if (sh != null) {
			List<Vote> votes = sh.getVotes();
			if ((votes != null) && (votes.size() > 0)) {
				vote = votes.get(0);				
			}
		}
		return vote;    	
	}
	
	/**
	 * Returns a StateHistory object from the current request object. It checks the following
	 * in this order when trying to retrieve the state history object.
	 * 1) If the request was an InputStreamRequest, then it will read the data
	 * 2) get the value of the Link object if the link object is not null
	 * 3) extract the value of the JAXBElement object if the value is not null
	 * @return returns a StateHistory object from the input request, or null if nothing is obtained
	 * @throws JAXBException 
	 * @throws IOException
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	private StateHistory getStateHistoryFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException {
		StateHistory sh = null;

		// Raw request bodies are read as XML or JSON by format. Internally dispatched requests
		// carry the object, bare or wrapped, in their link.
		if (getRequest() instanceof InputStreamRequest) {
			InputStreamRequest isr = (InputStreamRequest) getRequest();    		
			InputStream requestBody = isr.getInputStream();
			if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
				JAXBElement<StateHistory> element = (JAXBElement)unmarshaller.unmarshal(requestBody);
				sh = element.getValue();
			} else {
				sh = JsonUtil.readJsonObjectFromStream(requestBody, StateHistory.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
			}
		} else if (getRequest().getLink().getValue() instanceof StateHistory) {
			sh = (StateHistory) getRequest().getLink().getValue();
		} else if (getRequest().getLink().getValue() instanceof JAXBElement) {
			sh =  (StateHistory) ((JAXBElement) getRequest().getLink().getValue()).getValue();
		}

		return sh;    	
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#parseId(com.ibm.ram.internal.rest.Response)
	 */
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		super.parseId(response);
		// check for state histories relative URL
		if (fTokenizer.hasMoreTokens()) {
			// The token after the asset part is consumed even when it is not "stateHistories". An
			// id is taken only when one follows that segment.
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			if ("stateHistories".equals(token) && (fTokenizer.hasMoreTokens())) {
				fStateHistoryId = parseLeafURLPart(response, fTokenizer.nextToken());
			}
		}
	}
}
