/*
 * Returns an asset's XML manifest for a GET on a path ending in "manifests/<numeric id>". doGet
 * extracts the id, loads the asset through AssetManager as the requesting user, and streams the
 * manifest serialized into memory with Content-Type text/xml. A missing or non-numeric id becomes
 * ResourceNotFoundException, entitlement and REST exceptions pass through unchanged, and any other
 * exception is wrapped in RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public class RestManifestsService extends AbstractRestService {

	protected static final Logger logger = Logger
			.getLogger(RestManifestsService.class);

	/**
	 * The raw id segment set by parseId; it stays null when no segment follows "manifests".
	 */
	protected String fId;

	public RestManifestsService(RestContext context, Request request) {
		super(context, request);

	}

	@Override
	public Response doGet() throws RAMRestException {
		try {
			// /manifests/<id>

			Response response = new Response(getContext());
			// Must run before fId is read, since fId is set only here.
			parseId(response);
			if (fId == null) {
				throw new ResourceNotFoundException(
						"Database id was not provided");
			}

			// "42" parses to 42, while "abc" throws NumberFormatException, which is reported as
			// "Failed to parse database id abc".
			int id = Integer.parseInt(fId);
			IUser user = RestUtils.getIUser(getContext().getUser());
			AssetManager am = AssetManager.getInstance();

			IAsset asset = am.getAsset(user, id);

			response.getHeaders().put("Content-Type", "text/xml");

			response.setSerializationFormat(RestContext.SerializationFormat.InputStreamInformation);
			response.setValue(getAssetManifest(asset));

			return response;
		} catch (NumberFormatException e) {
			throw new ResourceNotFoundException(
					"Failed to parse database id " + fId, e);
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	private InputStreamInformation getAssetManifest(IAsset asset) {

		ManifestBuilder bldr = asset.getManifestBuilder(0);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// The resource gets a fixed URI before every save, replacing whatever URI it had.
			bldr.getManifestResource().setURI(URI.createURI("dummyuri"));
			bldr.getManifestResource().save(os, Collections.EMPTY_MAP);
			byte[] bytes = os.toByteArray();
			// The whole manifest is buffered in memory, so the stream length is known up front.
			return new InputStreamInformation(new ByteArrayInputStream(bytes), bytes.length, true);
		} catch (IOException e) {
			logger.warn(e.getMessage(), e);
			logger.error("Unable to serialize asset manifest", e);
			// doGet's generic catch wraps this IllegalStateException in a RAMRestException.
			throw new IllegalStateException("Unable to serialize asset manifest", e);
		}
	}

	protected void parseId(Response response) throws URISyntaxException,
			UnsupportedEncodingException, RAMRestException {
		java.net.URI relativeURI = getRelatveURI(getContext().getBaseURI(),
				getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI
				.toString(), "/");

		// need to make sure we only get the text after /manifests/
		while (fTokenizer.hasMoreTokens()) {
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			if ("manifests".equalsIgnoreCase(token)) {
				break;
			}
		}

		if (fTokenizer.hasMoreTokens()) {
			String token = fTokenizer.nextToken();
			fId = parseLeafURLPart(response, token);
		}
	}

}
