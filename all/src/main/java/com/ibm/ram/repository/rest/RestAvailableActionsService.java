/*
 * Returns the lifecycle actions the current user may take on one asset. doGet parses the asset id,
 * fetches the asset with workflow data, and asks AssetLifecycleManager for that user's available
 * actions. renderAllActions turns them into an Atom feed for XML, ATOM and WML (XML becomes ATOM,
 * and WML gets a mobile stylesheet); any other format gets the raw array. fAsset, set in doGet, is
 * read again by renderAllActions to add a related link back to the asset.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.ContentType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.IdType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

public class RestAvailableActionsService extends AbstractRestAssetsService
{
	/**
	 * Actions computed for the current request; set by doGet before rendering.
	 */
	protected Action[] fActions;

	/**
	 * Constructor
	 */
	public RestAvailableActionsService(RestContext context, Request request)
	{
		super(context, request);
	}

	/*
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	public Response doGet() throws RAMRestException
	{
		try
		{
			Response response = new Response (getContext());
			
			parseId(response);
			
			String baseURI = getContext().getBaseURI().toString();
			AssetLifecycleManager alm = new AssetLifecycleManager(baseURI);
			
			// Workflow data is requested because the lifecycle manager derives the actions from
			// the asset's workflow state.
			fetchAssets(response, AssetPropOptions.AVERAGE.setWorkflow(true));
			if (fAssets.size() < 1)
			{
				throw new ResourceNotFoundException("Asset " + fGUID + "[" + fVersion + "] not found");
			}
			// Only the first matching asset is used; both an empty result and a null first entry
			// become a not-found error.
			fAsset = fAssets.get(0);

			if (fAsset == null)
			{
				throw new ResourceNotFoundException("Asset " + fGUID + "[" + fVersion + "] was not found");
			}


			fActions = alm.getAvailableActions(fAsset, getContext().getUser());
			renderAllActions(response, fActions);
			
			return response;
		}
		catch (RAMEntitlementException e)
		{
			throw e;
		}
		catch (RAMRestException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	
	private void renderAllActions(Response response, Action[] actions)
	{
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML ||
			response.getSerializationFormat() == RestContext.SerializationFormat.ATOM ||
			response.getSerializationFormat() == RestContext.SerializationFormat.WML)
		{
			// XML is rewritten to ATOM; WML stays WML but is rendered through the mobile actions
			// stylesheet.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML)
			{
				response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			}
			else if (response.getSerializationFormat() == RestContext.SerializationFormat.WML)
			{
				response.setXslStyleSheet("mobile/actions.xsl");
			}
			
			
			// render all the actions
			EntryType[] aEntries = new EntryType[actions.length];

			// Each action becomes one entry: an alternate link to its href, the action itself as
			// XML content, and id, summary and title taken from its identifier, description and
			// name.
			for (int i = 0; i < aEntries.length; i++)
			{
				Action action = actions[i];
				EntryType entry = new EntryType();
				
				LinkType link = new LinkType();
				link.setHref(action.getHref());
				link.setRel("alternate");
				link.setType("text/xml");
				entry.getLink().add(link);
				ContentType content = new ContentType();
				content.setBase(getContext().getBaseURI().toString());
				
				content.setType("application/xml");
				content.getContent().add(new ObjectFactory().createAction(action));
				entry.setContent(content);
				IdType id = new IdType();
				id.setValue(action.getIdentifier());
				entry.setId(id);
				TextType summary = new TextType();
				summary.getContent().add(action.getDescription());
				entry.setSummary(summary);
				TextType title = new TextType();
				title.getContent().add(action.getName());
				entry.setTitle(title);
				aEntries[i] = entry;
			}
			
			XMLGregorianCalendar l = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
			
			// Left null when the request URI cannot be parsed; the error is only logged.
			String requestURI = null;
			try
			{
				requestURI = getRequest().getRequestURI().toString();
			}
			catch (URISyntaxException e)
			{
				logger.error(e.getLocalizedMessage(), e);
			}
			
			List<LinkType> links = new ArrayList<LinkType>();
			// Adds a related link to the asset, titled as title[version], e.g. "Parser[1.0]".
			if (fAsset != null )
			{
				LinkType link = new LinkType();
				link.setHref(JAXBLinksUtil.getOSLCAssetURL(fAsset.getId()));
				link.setRel("related");
				link.setType("application/xml");
				link.setTitle(JAXButil.toString(fAsset.getTitle()) + "[" + fAsset.getId().getVersion() + "]");
				links.add(link);
			}
			
			FeedType ft = JAXButil.createAtomFeed(
					aEntries, "Actions Feed", requestURI, getContext().getBaseURI().toString(), l, links, Collections.EMPTY_MAP);
			// The feed base is set so relative hrefs in entries resolve against this server.
			ft.setBase(getContext().getBaseURI().toString());
			
			JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory().createFeed(ft);
			response.setValue(feed);
		}
		else
		{
			response.setValue(actions);
		}		
	}
}
