/*
 * Lists the actions currently available on a draft asset. doGet parses the asset id from the URI
 * and loads the draft, failing with a not-found error when the manager returns null. It then asks
 * DraftAssetManager for actions, using a link that carries the loaded asset. renderAllActions
 * turns the action array into an Atom feed for XML or Atom requests and returns the raw array for
 * any other format.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.ContentType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.IdType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.net.URISyntaxException;
import java.util.Calendar;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * RestDraftAvailableActionsService
 * 
 * The draft available actions service is a resource of the draft assets service.
 * 
 * <ul>
 * <li>GET: Returns available actions on the draft asset</li>
 * 
 */
public class RestDraftAvailableActionsService extends RestDraftAssetsService {

	/**
	 * @param ctx
	 * @param request
	 */
	public RestDraftAvailableActionsService(RestContext ctx, Request request) {
		super(ctx, request);
	}
	
	/**
	 * Actions returned by the last GET; each becomes one feed entry.
	 */
	protected Action[] fActions;
	
	@Override
	public Response doGet() throws RAMRestException{
		try {
			Response response = new Response(getContext());
			
			// Called directly instead of through geDraftAssetLink, because the link is built below
			// from fID.
			parseId(response);
			String baseURI = getContext().getBaseURI().toString();
			DraftAssetManager dam = new DraftAssetManager(baseURI);

			Link<Asset> assetRef = JAXBLinksUtil.getDraftAssetLink(fID);
						
			fAsset = dam.getDraftAsset(assetRef,getContext().getUser());
			// A missing draft becomes ResourceNotFoundException, naming the id taken from the URI.
			if ( fAsset == null ) {
				throw new ResourceNotFoundException(new StringBuilder("Draft Asset ").append(fID).append(" was not found").toString());
			}

			// The link must carry the loaded asset, not only its id, before getAvailableActions is
			// called.
			assetRef.setValue(fAsset);	//set asset to link
						
			fActions = dam.getAvailableActions(assetRef,getContext().getUser());
			
			renderAllActions(response,fActions);			
			
			return response;
		} catch(RAMEntitlementException e) {
			throw e;
		}catch(RAMRestException e) {
			throw e;//Already converted
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(),e);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void renderAllActions(Response response, Action[] actions) {
		
		// XML requests are answered as Atom too: the format is switched so that the feed is
		// serialized as Atom.
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML ||
				response.getSerializationFormat() == RestContext.SerializationFormat.ATOM ) {
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			
			EntryType[] aEntries = new EntryType[actions.length];
			for (int i = 0 ; i < aEntries.length ; i++) { 
				Action action = actions[i];
				EntryType entry = new EntryType();

				

				LinkType link = new LinkType();
				// The alternate link points at the action's own href.
				link.setHref(action.getHref());
				link.setRel("alternate");
				link.setType("text/xml");

				entry.getLink().add(link);

				// Embeds the whole action as XML content, with the server base URI as its base.
				ContentType content = new ContentType();
				content.setBase(getContext().getBaseURI().toString());
				content.setType("application/xml");
				content.getContent().add((new ObjectFactory()).createAction(action));
				entry.setContent(content);


				// The entry id is the action identifier, the summary is its description and the
				// title is its name.
				IdType id = new IdType();
				id.setValue(action.getIdentifier());
				entry.setId(id);


				TextType sum = new TextType();
				sum.getContent().add(action.getDescription());
				entry.setSummary(sum);

				TextType title = new TextType();
				title.getContent().add(action.getName());
				entry.setTitle(title);

				aEntries[i] =  entry;
			}

			// The feed's update time is the current moment.
			XMLGregorianCalendar l = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
			String requestURI = null;
			// A malformed request URI is only logged; the feed is then built with a null request
			// URI and the request does not fail.
			try {
				requestURI = getRequest().getRequestURI().toString();
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage(),e);
			}
			FeedType ft = JAXButil.createAtomFeed(aEntries,"Actions Feed", requestURI, getContext().getBaseURI().toString(), l);
			ft.setBase(getContext().getBaseURI().toString());
			JAXBElement<FeedType> feed = (new com.ibm.ram.internal.jaxb.atom.ObjectFactory()).createFeed(ft);

			response.setValue(feed);
		} else {
			// Non-XML formats get the bare Action array.
			response.setValue(actions);
		}
	}
}
