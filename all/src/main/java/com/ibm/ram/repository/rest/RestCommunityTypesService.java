/*
 * Answers GET requests for the asset types of one community. parseId sets fId from the URL, and
 * that id must parse as an integer. Types are read for the current user through RestUtils and
 * sorted by name with a collator for the request locale. They are stored either as an Atom feed
 * or, for JSON, as a plain array. Entitlement and REST exceptions pass through, a missing
 * community becomes ResourceNotFoundException, and any other failure is wrapped in a
 * RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * rest service to access asset types associated with a particular community
 * 
 */
public class RestCommunityTypesService extends RestCommunitesService {

	public RestCommunityTypesService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() 
	throws RAMRestException {	
		try {
			Response response = new Response(getContext());

			parseId(response);

			// fId is null when the URL does not name a community.
			if (fId == null)
				throw new RAMRestException ("No communiy was provided");
			
			// A non-numeric id throws NumberFormatException here. The general Exception clause
			// wraps it.
			List<AssetType> pojoTypeList = RestUtils.getAssetTypesForACommunity(Integer.parseInt(fId), getContext().getUser(), getContext().getBaseURI().toString());
			AssetType[] typeArray = pojoTypeList.toArray(new AssetType[pojoTypeList.size()]);
			
			// Sort the Asset Type list
			Arrays.sort(typeArray, new Comparator(){
				// The collator follows the request locale instead of String.compareTo. For
				// example, "apple" sorts before "Banana", where plain character codes would put
				// "Banana" first because 'B' is 66 and 'a' is 97.
				Collator c = Collator.getInstance(getContext().getLocale());
				@Override
				public int compare(Object o1, Object o2){
			        return c.compare(((AssetType) o1).getName(),((AssetType) o2).getName());
			    }
			});
			
			storeAssetTypes(response, typeArray);
			return response;
		}
		catch (RAMEntitlementException e){
			throw e;
		}
		catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			// Reported as not found, with the requested community id in the message.
			throw new ResourceNotFoundException("Community not found : " + fId, e);
		}
		catch (RAMRestException e){
			throw e;
		}
		catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Every format but JSON produces an Atom feed titled "Asset Types", with entries in the order
	 * given and a feed date of the current time. JSON gets the array itself.
	 */
	private void storeAssetTypes(Response response, AssetType[] types)
	throws  JAXBException,
	        IOException,
	        UnsupportedEncodingException {
		if (response.getSerializationFormat() != RestContext.SerializationFormat.JSON) {
			// XML, HTML and ATOM requests all end up as ATOM here.
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			EntryType[] aEntries = new EntryType[types.length];
			String baseURI = getContext().getBaseURI().toString();
			XMLGregorianCalendar latest = null;
			// Starts at -1 because it is incremented before each use, so the first type fills slot
			// 0.
			int entryIndex = -1;
			for (AssetType type : types) {
				entryIndex++;
				aEntries[entryIndex] = JAXButil.createAtomEntry(type, baseURI);
			    XMLGregorianCalendar lastModified = type.getLastModified();
			    if (lastModified != null) {
			    	lastModified.getMillisecond();
			    }
			    if (latest == null) {
			    	latest = lastModified; //store the first one as latest
			    }
			    else if (lastModified != null && latest.getMillisecond() < lastModified.getMillisecond()) {
			    	// this is more recent than previous
			    	latest = lastModified;
			    }
			}
			XMLGregorianCalendar calendar = null;
			if (calendar == null) {
				calendar = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
			}
			// An unparsable request URI is logged and left null; the feed is still created.
			String requestURI = null;
			try {
				requestURI = getRequest().getRequestURI().toString();
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage(),e);
				//Allow to continue as it is not critical
			}
			FeedType ft = JAXButil.createAtomFeed(aEntries, "Asset Types", requestURI, baseURI, calendar);

			JAXBElement<FeedType> feed = new ObjectFactory().createFeed(ft);
			response.setValue(feed);
		}
		else {
			response.setValue(types);
		}
	}
}
