/*
 * Serves asset attribute definitions for REST GET requests. doGet first calls parseId to set fId
 * from the path after the "attributes" segment. With no id, it lists every attribute from
 * AssetTypeManager, filtered by a case-insensitive name match on the query parameter when one is
 * given. It marks each attribute with a modify flag, sorts by locale-aware name, and
 * storeAttributes renders them as an Atom feed or a plain array. With an id, fetchAssetAttribute
 * loads the single attribute into fAssetAttribute, which doGet returns as the bean for JSON and as
 * a JAXB element otherwise.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.JAXBRichLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class RestAttributesService extends AbstractRestService
{
	/**
	 * Attribute bean carrying an extra flag; setCanDelete stores the value that isCanModify
	 * returns, and doGet sets it true only for attributes that Utilities.isDefinedAttribute does
	 * not report as defined.
	 */
	public static class WebAssetAttribute extends AssetAttribute
	{
		private boolean canModify;
		
		public void setCanDelete(boolean canModify)
		{
			this.canModify = canModify;
		}
		
		public boolean isCanModify()
		{
			return canModify;
		}
		
	}
	
	/** The standard logger */
	protected static Logger LOGGER = Logger.getLogger(RestAttributesService.class);

	/**
	 * Attribute id from the request path, possibly containing "/"; null means the request asks for
	 * the whole list.
	 */
	private String fId;
	
	/**
	 * Single attribute loaded by fetchAssetAttribute; only meaningful after parseId has set a
	 * non-null fId.
	 */
	private AssetAttribute fAssetAttribute;

	/**
	 * Constructor
	 */
	public RestAttributesService(RestContext context, Request request)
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
			
			// Must run before the fId check, since it is what sets fId for this request.
			parseId(response);

			if (fId == null)
			{
				// no attribute id, so return all attributes, optionally filtered by the query parameter
				Attribute[] attributes = AssetTypeManager.getInstance().getAttributes();
				
				List <WebAssetAttribute> pojoAttributeList = new ArrayList<WebAssetAttribute>();
				
				// A null or empty query parameter disables filtering, so every attribute is
				// returned.
				boolean checkQuery = !UtilitiesCommon.isEmptyString(getQueryParam());
				
				IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();
				ResourceSet rSet = repoAccess.getResourceSet();
				
				for (Attribute emfAttribute : attributes)
				{
					// Substring match ignoring case, e.g. query "own" keeps "Owner" and
					// "Co-Owner"; attributes with a null name are dropped when filtering but kept
					// when not.
					if (!checkQuery || 
						(emfAttribute.getName() != null && 
						emfAttribute.getName().toLowerCase().contains(getQueryParam().toLowerCase())))
					{
						// A WebAssetAttribute is passed in, and the casts on the next lines rely
						// on getAttribute returning that type.
						AssetAttribute pojoAttribute = JAXBRichLinksUtil.getAttribute(emfAttribute, rSet, new WebAssetAttribute());
						((WebAssetAttribute) pojoAttribute).setCanDelete(!Utilities.isDefinedAttribute(emfAttribute));
						
						pojoAttributeList.add((WebAssetAttribute) pojoAttribute);
					}
				}
						
				AssetAttribute[] attributesArray = pojoAttributeList.toArray(new AssetAttribute[pojoAttributeList.size()]);
				
				// Sorting happens after filtering, so only the surviving attributes are ordered.
				Arrays.sort(attributesArray, new Comparator<AssetAttribute>()
					{
						// One Collator for the request locale serves every comparison in this
						// sort; null names compare as "" and so sort first.
						private Collator c = Collator.getInstance(getContext().getLocale());
						public int compare(AssetAttribute o1, AssetAttribute o2)
						{
							return c.compare(o1.getName() == null ? "" : o1.getName(), o2.getName() == null ? "" : o2.getName());
						}
					});
				
				storeAttributes(response, attributesArray);
				return response;
			}
			
			fetchAssetAttribute(response);
			
			if (fAssetAttribute == null)
			{
				// This is thrown inside the try, so the catch below rewraps it as a
				// RAMRestException carrying its message.
				throw new ResourceNotFoundException("Asset Attribute " + fId + " not found");
			}
			
			// JSON serializes the bean as is; other formats need the JAXB element wrapper for a
			// root element.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON)
				response.setValue(fAssetAttribute);
			else
				response.setValue(new ObjectFactory().createAssetAttribute(fAssetAttribute));
			return response;
		}
		catch (Exception e)
		{
			// Every failure, including RAMRestException subclasses, is wrapped here with its
			// localized message.
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	private void storeAttributes(Response response, AssetAttribute[] attributes) throws JAXBException, IOException, UnsupportedEncodingException
	{
		// Plain XML is switched to ATOM so the list goes out as a feed; JSON and other formats get
		// the sorted array unchanged.
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML ||
			response.getSerializationFormat() == RestContext.SerializationFormat.ATOM)
		{
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			// render all the attributes
			EntryType[] aEntries = new EntryType[attributes.length];

			// Starts at -1 because it is pre-incremented, so the first entry lands at index 0.
			int entryIndex = -1;
			String baseURI = getContext().getBaseURI().toString();
			
			XMLGregorianCalendar latest = null;
			for (AssetAttribute attribute : attributes)
			{
				aEntries[++entryIndex] = (JAXButil.createAtomEntry(attribute, baseURI));
				XMLGregorianCalendar lastModified = attribute.getLastModified();
				if (lastModified != null)
					lastModified.getMillisecond();
				if (lastModified != null && (latest == null || latest.getMillisecond() < lastModified.getMillisecond()))
					latest = lastModified;
			}
			XMLGregorianCalendar l = null;
			if (l == null)
				l = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
			
			String requestURI = null;
			// If the request URI cannot be parsed, the error is logged and the feed is built with
			// a null request URI instead of failing.
			try
			{
				requestURI = getRequest().getRequestURI().toString();
			}
			catch (URISyntaxException e)
			{
				logger.error(e.getLocalizedMessage(), e);
			}
			FeedType ft = JAXButil.createAtomFeed(
				aEntries, "Asset Attributes", requestURI, baseURI, l);
			
			JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory().createFeed(ft);
			response.setValue(feed);
		}
		else
		{
			response.setValue(attributes);
		}
	}

	/**
	 * return the attributeId
	 */
	protected String getAttributeId()
	{
		return fId;
	}

	/**
	 * Protected method to allow for adjustment of the ID
	 */
	protected void setAttributeId(String id)
	{
		this.fId = id;
	}

	/**
	 * Protected method to allow for access to an attribute that has already been looked up
	 */
	protected AssetAttribute getAssetAttribute()
	{
		return fAssetAttribute;
	}
	
	/**
	 * Protected method to allow for adjustment of the returned attribute
	 */
	protected void setAssetAttribute(AssetAttribute attribute)
	{
		this.fAssetAttribute = attribute;
	}


	/**
	 * Requires fId to be set; AssetTypeManager.getAttribute signals an unknown id with
	 * AttributeNotFoundException, which doGet wraps like any other failure.
	 */
	protected void fetchAssetAttribute(Response response) throws AssetTypeManager.AttributeNotFoundException
	{
		IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();
		ResourceSet rSet = repoAccess.getResourceSet();
		
		Attribute emfAttribute = AssetTypeManager.getInstance().getAttribute(fId);
		fAssetAttribute = JAXBRichLinksUtil.getAttribute(emfAttribute, rSet);
				
		// The base URI lets relative links in the returned attribute resolve against this server.
		fAssetAttribute.setBase(getContext().getBaseURI().toString());
	}

	/**
	 * Parse the attribute ID in the request, the part of the path after "attributes".
	 * If there is no attribute ID, the ID is set to null.
	 */
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException, RAMRestException
	{
		// Tokens up to and including the first "attributes" segment (any case) are consumed; if no
		// such segment exists, every token is consumed and fId ends up null.
		StringTokenizer fTokenizer = new StringTokenizer(getRequest().getRequestURI().toString(), "/");
		while (fTokenizer.hasMoreTokens())
		{
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			if ("attributes".equalsIgnoreCase(token))
				break;
		}
		
		StringBuffer attributeIdBuffer = new StringBuffer();
		// Remaining segments are rejoined with "/", and only the last passes through
		// parseLeafURLPart; e.g. ".../attributes/a/b" gives "a/" plus the parsed form of "b".
		while (fTokenizer.hasMoreTokens())
		{
			String token = fTokenizer.nextToken();
			if (fTokenizer.hasMoreTokens())
			{
				attributeIdBuffer.append(token);
				attributeIdBuffer.append("/");
			}
			else
			{
				attributeIdBuffer.append(parseLeafURLPart(response, token));
			}
		}
		
		// An empty buffer maps to null so doGet takes the list branch.
		fId = attributeIdBuffer.length() > 0 ? attributeIdBuffer.toString() : null;
	}
}
