/*
 * Extends the asset type service to address an asset type's community binding at paths of the form
 * types/<type id>/communities/<community id>. The overriding parseId sets both fId and
 * fCommunityId, and doGet first confirms the type exists through the inherited fetchAssetType.
 * Without a community id it falls back to the inherited handler. Otherwise it builds a
 * CommunityAssetType through RestUtils and sets it on the response as JSON, as RDF, or as an XML
 * element.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.CommunityAssetType;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;

/**
 * Serves an asset type's binding to a community.
 */
public class RestTypeCommunitesService extends RestTypesService {

	/**
	 * Stays -1 when no segment follows "communities" or the path has no "communities" part; doGet
	 * then serves the plain asset type.
	 */
	protected int fCommunityId = -1;

	protected CommunityAssetType fCommunityAssetType;

	public RestTypeCommunitesService(RestContext context, Request request) {
		super(context, request);
	}

	public Response doGet() throws RAMRestException {
		try {
			Response response = new Response(getContext());
			parseId(response);
			fetchAssetType(response);
			// The type is checked before the community branch, so a binding request for an unknown
			// type is also answered with not found.
			if (fAssetType == null) {
				throw new ResourceNotFoundException("Asset Type " //$NON-NLS-1$
						+ fId + " not found"); //$NON-NLS-1$
			}

			// A type, rather than community binding
			if (fCommunityId == -1) {
				// super.doGet parses and fetches again, but through overriding it calls this
				// class's parseId, so the same decoded fId is used.
				return super.doGet();
			}

			fCommunityAssetType = RestUtils.getCommunityAssetType(fId,
					fCommunityId, getContext().getBaseURI().toString());

			// JSON and RDF take the plain object, with RDF also passed to
			// RestUtils.handleRDFResponse; any other format gets an XML JAXBElement.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
				response.setValue(fCommunityAssetType);

			} else if (response.getSerializationFormat() == RestContext.SerializationFormat.RDF) {
				response.setValue(this.fCommunityAssetType);
				RestUtils.handleRDFResponse(response, getRequest());
			} else {
				ObjectFactory of = new ObjectFactory();
				JAXBElement<CommunityAssetType> casElement = of
						.createCommunityAssetType(fCommunityAssetType);
				response.setValue(casElement);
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

	@Override
	protected void parseId(Response response) throws URISyntaxException,
			UnsupportedEncodingException {

		// Unlike RestTypesService.parseId, segments after "types" are URL-decoded and collection
		// stops at "communities". E.g. ".../types/a%20b/c/communities/7" gives fId "a b/c" and
		// fCommunityId 7.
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
			if ("communities".equalsIgnoreCase(token)) { //$NON-NLS-1$
				// Drop the trailing slash
				typeIdBuffer.deleteCharAt(typeIdBuffer.length() - 1);
				break;
			} else if (fTokenizer.hasMoreTokens()) {
				// Decode the string so that any %20's and such would be parsed
				// correctly
				typeIdBuffer.append(JAXButil.urlDecode(token));
				typeIdBuffer.append("/"); //$NON-NLS-1$
			} else {
				// Last segment of a plain type request
				typeIdBuffer.append(JAXButil.urlDecode(parseLeafURLPart(
						response, token)));
			}
		}
		// No segment after "types" leaves fId null.
		this.fId = typeIdBuffer.length() > 0 ? typeIdBuffer.toString() : null;

		// Community ID
		if (fTokenizer.hasMoreTokens()) {
			String token = fTokenizer.nextToken();
			// A non-numeric community id throws NumberFormatException, which doGet wraps in
			// RAMRestException; any later segments are ignored.
			this.fCommunityId = Integer.parseInt(token);
		}

	}

}
