/*
 * Serves single categories over REST through GET and HEAD, where the URL leaf names a category as
 * {schemaId}#{categoryId}. parseId stores the leaf in fId. fetchCategory splits it, loads the
 * schema through ClassificationSchemaManager, extracts the category and writes it as RDF, JSON or
 * a JAXB element, with the schema's etag and last-modified headers. An id without a schema part
 * ends as a not-found error, and RDF is added to the media types this service accepts.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;

import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * RestCategoriesService handles the REST APIs for categories of the form:
 * 
 * GET /internal/categories/{categoryId} - get the specified category HEAD /internal/categories/{categoryId} - get the info for the specified category
 */
public class RestCategoriesService extends AbstractRestService {

	protected static Logger LOGGER = Logger.getLogger(RestCategoriesService.class);

	private static final URI BASE_RELATIVE_URI = URI.create("internal/categories/");

	/**
	 * Full leaf id in the form {schemaId}#{categoryId}, set by parseId.
	 */
	private String fId;
	/**
	 * Category built by the last fetchCategory call, exposed to subclasses through its getter and
	 * setter.
	 */
	private Category fCategory;

	/**
	 * @param context
	 * @param request
	 */
	public RestCategoriesService(RestContext context, Request request) {
		super(context, request);
	}

	protected URI getRelativeURIToRequest() throws URISyntaxException {
		return getRelatveURI(BASE_RELATIVE_URI, getRelativeURI());
	}

	@Override
	public Response doHead() throws RAMRestException {
		// HEAD shares the GET path; fetchCategory sets only headers for info-only requests when
		// the schema contents are not loaded.
		return doGet();
	}

	@Override
	public Response doGet() throws RAMRestException {

		try {
			Response response = new Response(getContext());

			parseId(response);

			fetchCategory(response);

			return response;

		} catch (ResourceNotFoundException e) {

			// Not-found errors pass through unchanged instead of being wrapped.
			throw e;
		} catch (URISyntaxException e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);

		} catch (FileNotFoundException e) {

			throw new ResourceNotFoundException(e.getMessage());

		} catch (IRepositoryAccess.CollisionDetectedException e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	protected String getCategoryId() {
		return fId;
	}

	protected void setCategoryId(String id) {
		fId = id;
	}

	protected Category getCategory() {
		return fCategory;
	}

	protected void setCategory(Category category) {
		fCategory = category;
	}

	protected void fetchCategory(Response response) throws FileNotFoundException,
	        IRepositoryAccess.CollisionDetectedException, RAMRestException {

		IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();

		// Need the contents of the classification schema
		ClassificationSchemaManager manager = ClassificationSchemaManager.getInstance(repoAccess);

		// the id has the form {schemaId}#{categoryId}
		int separatorIndex = fId.indexOf('#');
		// The separator must come after a non-empty schema part: "7#loc" gives schema "7" and
		// category "loc", while "#loc" (index 0) and "loc" (index -1) both end in
		// FileNotFoundException.
		if (separatorIndex > 0) {
			String schema = fId.substring(0, separatorIndex);
			String catid = fId.substring(separatorIndex + 1);

			ClassificationSchema_sdo sdo = manager.getSchemaAndContents(schema, getRequest());

			//if the schema contents are available, cache them and add them to the response
			if (sdo.getSchema() != null) {
				fCategory = RestUtils.getCategory(sdo, sdo.getSchema(), catid, getContext().getBaseURI().toString());

				// The etag and last-modified come from the whole schema, so any change to the
				// schema changes them for every category in it.
				response.setEtag(ClassificationSchemaManager.encodeETag(sdo));
				response.setLastModified(sdo.getLastModified().getTime());

				if (response.getSerializationFormat() == RestContext.SerializationFormat.RDF) {
					response.setValue(fCategory);
					// RDF output is set as the plain value first and then converted by
					// handleRDFResponse for this request.
					RestUtils.handleRDFResponse(response, getRequest());
				} else if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
					response.setValue(fCategory);
				} else {
					response.setValue(new ObjectFactory().createCategory(fCategory));

				}
			} else if (getRequest().isInfoOnly()) {
				// set etag/last modified headers for info only operations
				response.setEtag(ClassificationSchemaManager.encodeETag(sdo));
				response.setLastModified(sdo.getLastModified().getTime());
			}
			// The category part, not the full id, is passed when reporting a recorded status.
			getRequest().throwStatus(catid);
		} else {
			throw new FileNotFoundException(fId);
		}

	}

	protected void parseId(Response response) throws URISyntaxException {
		String relURI = parseLeafURLPart(response, getRelativeURIToRequest().toString());
		fId = relURI;
	}

	@Override
	public String[] getSupportedMediaTypes() {
		// The parent's list is copied into a growable list before RDF is appended.
		String[] superTypes = super.getSupportedMediaTypes();
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(superTypes));

		newTypesList.add("application/rdf+xml");

		return newTypesList.toArray(new String[newTypesList.size()]);
	}
}
