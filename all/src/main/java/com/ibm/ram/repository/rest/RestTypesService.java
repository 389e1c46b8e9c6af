/*
 * Serves asset types over REST: parseId takes the type id from the URI segments after "types", and
 * doGet either lists every type or returns one. A listing is filtered by the query parameter,
 * sorted by name, and sent as an Atom feed for XML or ATOM requests or as a plain array otherwise.
 * A single type is loaded by fetchAssetType into fAssetType and sent as JSON, as RDF, or as an XML
 * element. Subclasses share fId and fAssetType, can override parseId, and reuse fetchAssetType;
 * getSupportedMediaTypes adds RDF to the inherited media types.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.RAMEntitlementException;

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

public class RestTypesService extends AbstractRestService {

	protected static Logger LOGGER = Logger.getLogger(RestTypesService.class);

	/** Contains the asset type id */
	protected String fId;

	/**
	 * Set by fetchAssetType; subclasses read it after calling that method.
	 */
	protected AssetType fAssetType;

	public RestTypesService(RestContext context, Request request) {
		super(context, request);
	}

	public Response doGet() throws RAMRestException {
		try {
			Response response = new Response(getContext());
			parseId(response);

			// A null id, meaning nothing followed "types", selects the listing of all types.
			if (fId == null) {
				AssetTypeManager am = AssetTypeManager.getInstance();
				List<com.ibm.ram.repository.sdo.AssetType> typeList = am
						.getAssetTypes();
				List<AssetType> pojoTypeList = new ArrayList<AssetType>();
				// Filtering applies only when a query parameter is present: a case-insensitive
				// substring test on the name, so "comp" keeps "Component", and types without a
				// name are dropped.
				boolean checkQuery = !UtilitiesCommon.isEmptyString(this
						.getQueryParam());
				for (com.ibm.ram.repository.sdo.AssetType sdoType : typeList) {
					if (checkQuery) {
						if (sdoType.getName() == null
								|| !sdoType.getName().toLowerCase().contains(
										this.getQueryParam().toLowerCase())) {
							continue;
						}
					}
					AssetType pojoType = RestUtils.getAssetType(sdoType,
							getContext().getBaseURI().toString());
					pojoTypeList.add(pojoType);
				}

				AssetType[] typeArray = pojoTypeList
						.toArray(new AssetType[pojoTypeList.size()]);

				// A Collator for the request's locale orders the names by that locale's rules
				// rather than by raw character codes.
				Arrays.sort(typeArray, new Comparator() {
					Collator c = Collator.getInstance(getContext().getLocale());

					public int compare(Object o1, Object o2) {
						return c.compare(((AssetType) o1).getName(),
								((AssetType) o2).getName());
					}
				});
				this.storeAssetTypes(response, typeArray);
				return response;
			}
			// A single type was requested; fetchAssetType fills fAssetType from fId.
			fetchAssetType(response);

			if (fAssetType == null) {
				throw new ResourceNotFoundException("Asset Type " //$NON-NLS-1$
						+ fId + " not found"); //$NON-NLS-1$
			}

			// JSON and RDF take the plain object, with RDF also passed to
			// RestUtils.handleRDFResponse; any other format gets an XML JAXBElement.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
				response.setValue(fAssetType);
			} else if (response.getSerializationFormat() == RestContext.SerializationFormat.RDF) {
				response.setValue(this.fAssetType);
				RestUtils.handleRDFResponse(response, getRequest());
			} else {
				ObjectFactory of = new ObjectFactory();
				JAXBElement<AssetType> atElement = of
						.createAssetType(fAssetType);
				response.setValue(atElement);
			}
			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private void storeAssetTypes(Response response, AssetType[] types)
			throws JAXBException, IOException, UnsupportedEncodingException {
		// XML and ATOM listings are both sent as an Atom feed, and the response format is switched
		// to ATOM to match.
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			EntryType[] aEntries = new EntryType[types.length];
			String baseURI = getContext().getBaseURI().toString();
			int lastElement = -1;

			// Records the latest of all of the last modified dates; the feed
			// itself is dated with the current time
			XMLGregorianCalendar feedDate = null;
			for (AssetType type : types) {
				lastElement++;
				// lastElement keeps each Atom entry at the same index as its type in the sorted
				// array.
				aEntries[lastElement] = JAXButil.createAtomEntry(type, baseURI);
				XMLGregorianCalendar lastModified = type.getLastModified();
				long modifiedLong = (lastModified != null) ? lastModified
						.getMillisecond()
						: 0;
				if (lastModified != null
						&& (feedDate == null
						|| feedDate.getMillisecond() < lastModified
								.getMillisecond())) {
					feedDate = lastModified;
				}
			}

			// The feed's updated time is the current time.
			XMLGregorianCalendar updated = JAXButil.getXMLCalendar(Calendar
					.getInstance().getTime());

			String requestURI = null;
			// If the request URI cannot be built, the error is logged and the feed is created with
			// a null request URI instead of the request failing.
			try {
				requestURI = getRequest().getRequestURI().toString();
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			FeedType ft = JAXButil.createAtomFeed(aEntries,
					"Asset Types", requestURI, baseURI, updated); //$NON-NLS-1$
			com.ibm.ram.internal.jaxb.atom.ObjectFactory of = new com.ibm.ram.internal.jaxb.atom.ObjectFactory();
			JAXBElement<FeedType> feed = of.createFeed(ft);

			response.setValue(feed);
		} else {
			// Other formats, such as JSON, get the sorted array itself.
			response.setValue(types);
		}

	}

	protected String getAssetTypeId() {
		return fId;
	}

	protected void setAssetTypeId(String id) {
		this.fId = id;
	}

	protected AssetType getAssetType() {
		return this.fAssetType;
	}

	protected void setAssetType(AssetType assetType) {
		this.fAssetType = assetType;
	}

	/**
	 * Sets fAssetType to the fetched asset type if the Id parameter refers to a
	 * valid asset type.
	 */
	protected void fetchAssetType(Response response)
			throws IRepositoryAccess.AssetTypeNotFoundException {

		// The lookup goes through getAssetTypeId, so it uses whatever fId parseId left; an
		// AssetTypeNotFoundException from the manager propagates to the caller.
		AssetTypeManager atm = AssetTypeManager.getInstance();
		com.ibm.ram.repository.sdo.AssetType type = atm.getAssetType(getAssetTypeId());
		fAssetType = RestUtils.getAssetType(type,
				getContext().getBaseURI().toString());
	}

	protected void parseId(Response response) throws URISyntaxException,
			UnsupportedEncodingException {

		// Skips tokens through the first "types", each passed through parseLeafURLPart, then joins
		// the remaining tokens with "/", with only the last one going through parseLeafURLPart.
		// E.g. "/rest/types/a/b" gives "a/b". With nothing after "types", or no "types" segment at
		// all, fId becomes null and doGet lists every type.
		StringTokenizer fTokenizer = new StringTokenizer(getRequest()
				.getRequestURI().toString(), "/"); //$NON-NLS-1$

		while (fTokenizer.hasMoreTokens()) {
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			if ("types".equalsIgnoreCase(token)) { //$NON-NLS-1$
				break;
			}
		}

		StringBuffer typeIdBuffer = new StringBuffer();
		while (fTokenizer.hasMoreTokens()) {
			String token = fTokenizer.nextToken();
			if (fTokenizer.hasMoreTokens()) {
				typeIdBuffer.append(token);
				typeIdBuffer.append("/"); //$NON-NLS-1$
			} else {
				typeIdBuffer.append(parseLeafURLPart(response, token));
			}
		}
		this.fId = typeIdBuffer.length() > 0 ? typeIdBuffer.toString() : null;
	}

	/**
	 * Returns this service's supported media types. These are RDF in addition
	 * to the defaults.
	 */
	public String[] getSupportedMediaTypes() {
		String[] supers = super.getSupportedMediaTypes();
		// The inherited array is copied into an ArrayList because the fixed-size list from
		// Arrays.asList cannot be appended to.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml"); //$NON-NLS-1$

		return newTypesList.toArray(new String[newTypesList.size()]);
	}
}
