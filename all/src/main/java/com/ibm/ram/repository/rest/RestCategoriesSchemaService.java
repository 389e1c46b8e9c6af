/*
 * Serves category schemas over REST. GET and HEAD return either one schema by id or a name-sorted
 * list of all schemas, which can be filtered by a case-insensitive substring given as the query
 * parameter. PUT replaces an existing schema and POST creates one. GET, HEAD and PUT first take
 * the id from the URL leaf into fId, and every handler keeps the schema it read or produced in
 * fCategorySchema. PUT and POST share one path: decode the body as XML or JSON, copy name,
 * description and etag into a repository SDO and a freshly built ClassificationSchema, rebuild the
 * category tree with createCategories, save through ClassificationSchemaManager, and echo the
 * stored schema with its etag and last-modified headers.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.CategorySchema;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.rest.ResourceCollisionException;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * RestCategoriesSchemaService handles the REST APIs for category schemas of the form:
 * 
 * GET /internal/categorySchemas - get all categorySchemas
 * GET /internal/categorySchemas/{categorySchemaId} - get the specified categorySchema
 * PUT /internal/categorySchemas/{categorySchemaId} - update the specified categorySchema
 * POST /internal/categorySchemas - create a categorySchema
 */
public class RestCategoriesSchemaService extends AbstractRestService {

	protected static Logger LOGGER = Logger.getLogger(RestCategoriesSchemaService.class);

	/**
	 * ALL_SCHEMAS is both the collection path and, with a trailing slash, the base that request
	 * paths are made relative to; parseId compares the leaf against it to recognise a collection
	 * request.
	 */
	private static final String ALL_SCHEMAS = "internal/categorySchemas";
	private static final URI BASE_RELATIVE_URI = URI.create(ALL_SCHEMAS + "/");

	/**
	 * Schema id taken from the URL leaf by parseId; an empty string means the whole collection.
	 * doPost never assigns it.
	 */
	private String fId;
	/**
	 * Last schema fetched, decoded or saved by this service instance; each of fetchCategorySchema,
	 * doPut and doPost overwrites it.
	 */
	private CategorySchema fCategorySchema;

	/**
	 * @param context
	 * @param request
	 */
	public RestCategoriesSchemaService(RestContext context, Request request) {
		super(context, request);
	}

	protected URI getRelativeURIToRequest() throws URISyntaxException {
		return getRelatveURI(BASE_RELATIVE_URI, getRelativeURI());
	}

	@Override
	public Response doHead() throws RAMRestException {
		// HEAD runs the full GET path; fetchCategorySchema uses isInfoOnly to set only headers
		// when the schema contents are not loaded.
		return doGet();
	}

	@Override
	public Response doGet() throws RAMRestException {

		try {
			Response response = new Response(getContext());

			parseId(response);

			// A non-empty id selects one schema; an empty id lists all schemas.
			if (fId.length() > 0) {

				fetchCategorySchema(response);

			} else {

				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();

	  			// Need the contents of the classification schema
	  			ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				List<ClassificationSchema_sdo> schemaList = schemaManager.getAllClassificationSchemas();

				// Both the query and each name are lower-cased before contains, so a query of
				// "Dept" keeps a schema named "Departments".
				boolean checkQuery = !UtilitiesCommon.isEmptyString(getQueryParam());
				String queryParam = "";
				if (checkQuery) {
					queryParam = getQueryParam().toLowerCase();
				}
				
				String baseURI =  getContext().getBaseURI().toString();
				List<CategorySchema> pojoSchemaList = new ArrayList<CategorySchema>(schemaList.size());
				for( ClassificationSchema_sdo sdoSchema : schemaList ) {
					if (checkQuery && !sdoSchema.getName().toLowerCase().contains(queryParam)) {
						continue;
					}

					// The full model is loaded only for schemas that pass the filter, so their
					// descriptions can be built.
					ClassificationSchema schema = schemaManager.getSchema(sdoSchema);
					
					pojoSchemaList.add(RestUtils.getCategorySchemaWithDescription(sdoSchema, schema, baseURI ));
				}

				// A malformed request URI is logged and requestURI stays null; the listing is
				// still produced, with null passed on as the feed's link.
				String requestURI = null;
				try {
					requestURI = getRequest().getRequestURI().toString();
				} catch (URISyntaxException e) {
					logger.error(e.getLocalizedMessage(), e);
				}

				// The repository order is not kept; returnCategorySchemas sorts the list before
				// storing it.
				returnCategorySchemas(pojoSchemaList, response, getContext(), requestURI);
			}
			return response;
		} catch (FileNotFoundException e) {

			// A missing schema is reported as not-found rather than as a general REST error.
			throw new ResourceNotFoundException( e.getMessage());

		} catch (RuntimeException e) {

			// Runtime failures are wrapped so callers only see RAMRestException subtypes from this
			// method.
			throw new RAMRestException(e.getLocalizedMessage(), e );

		} catch (URISyntaxException e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);

		} catch (IRepositoryAccess.CollisionDetectedException e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);

		} catch (JAXBException e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);

		} catch (IOException e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Static and package-visible, it uses no instance state. It copies the collection into an
	 * array, sorts it by name with a Collator for the request locale, so ordering follows that
	 * locale's rules rather than raw character codes, and hands the array to storeSchemas.
	 */
	static void returnCategorySchemas(Collection<? extends CategorySchema> pojoSchemaList, 
	                                  Response response, 
	                                  RestContext context,
	                                  String requestURI ) throws JAXBException, IOException {

        CategorySchema[] pojoSchemas = pojoSchemaList.toArray(new CategorySchema[pojoSchemaList.size()]);
        Arrays.sort(pojoSchemas, new Comparator<CategorySchema>() {
        	// One Collator is created per sort and reused for every comparison.
        	Collator collator = Collator.getInstance(context.getLocale());
        	
			public int compare(CategorySchema o1, CategorySchema o2) {
				return collator.compare(o1.getName(), o2.getName());
			}
		});
        storeSchemas(response, pojoSchemas, context, requestURI);
	}

	/**
	 * The response format decides the shape: any non-JSON format is switched to ATOM and given a
	 * feed with one entry per schema, in sorted order; JSON receives the sorted array unchanged.
	 */
	private static void storeSchemas( Response response, 
			                          CategorySchema[] schemas, 
			                          RestContext context,
			                          String requestURI) throws JAXBException, IOException {

		if (response.getSerializationFormat() != RestContext.SerializationFormat.JSON) {

			// Requests other than JSON (XML, or HTML through a community) are answered as an Atom
			// feed, so the format is switched to ATOM before the value is set.
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);

			EntryType[] aEntries = new EntryType[schemas.length];

			String baseURI = context.getBaseURI().toString();

			// entryIndex starts at -1 and is pre-incremented, so the first entry lands at index 0
			// and exactly schemas.length slots are filled.
			int entryIndex = -1;

			for (CategorySchema schema: schemas) {

				aEntries[++entryIndex] = JAXButil.createAtomEntry(schema, baseURI);
			}

			// The feed's updated time is the moment of the request, not the last change to any
			// schema.
			XMLGregorianCalendar updated = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());

			FeedType feedType = JAXButil.createAtomFeed(aEntries, "Category Schemas", requestURI, baseURI, updated);

			JAXBElement<FeedType> feed = new ObjectFactory().createFeed(feedType);

			response.setValue(feed);

		} else {

			// JSON gets the sorted array itself.
			response.setValue(schemas);
		}
	}

	protected String getSchemaId() {
		return fId;
	}

	protected void setSchemaId(String id) {
		fId = id;
	}

	protected CategorySchema getCategorySchema() {
		return fCategorySchema;
	}

	protected void setCategorySchema(CategorySchema categorySchema) {
		fCategorySchema = categorySchema;
	}

	/**
	 * getSchemaAndContents receives the request, and the SDO it returns may have no loaded schema.
	 * In that case no body is set, and only info-only requests get the etag and last-modified
	 * headers, taken straight from the SDO.
	 */
	protected void fetchCategorySchema(Response response) throws FileNotFoundException,
	        IRepositoryAccess.CollisionDetectedException, RAMRestException {

		IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();

		// Need the contents of the classification schema
		ClassificationSchemaManager manager = ClassificationSchemaManager.getInstance(repoAccess);
		ClassificationSchema_sdo sdo = manager.getSchemaAndContents(fId, getRequest());
		ClassificationSchema schema = manager.getSchema(sdo);

		//if the schema contents are available, cache them and add them to the response
		if (sdo.getSchema() != null) {
			fCategorySchema = RestUtils.getCategorySchema(sdo, schema, getContext().getBaseURI().toString());

			response.setEtag(fCategorySchema.getEtag());
			// The schema's XMLGregorianCalendar is converted to epoch milliseconds for the header.
			response.setLastModified(fCategorySchema.getLastModified().toGregorianCalendar().getTimeInMillis());

			// Ensure response is valid JSON or XML based on content-type.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
				// JSON takes the bare object; XML needs it wrapped as a JAXBElement to have a root
				// element.
				response.setValue(fCategorySchema);
			} else {
				response.setValue(new com.ibm.ram.internal.jaxb.ObjectFactory().createCategorySchema(fCategorySchema));
			}

		} else if (getRequest().isInfoOnly()) {
			// set etag/last modified headers for info only operations
			response.setEtag(ClassificationSchemaManager.encodeETag(sdo));
			response.setLastModified(sdo.getLastModified().getTime());
		}
		// Runs on every path through the method, so any status recorded on the request is reported
		// with the schema id.
		getRequest().throwStatus(fId);
	}

	/**
	 * When the leaf part equals ALL_SCHEMAS the request addresses the collection and fId becomes
	 * empty; any other leaf is used as the id unchanged.
	 */
	protected void parseId(Response response) throws URISyntaxException {
		String relURI = parseLeafURLPart(response, getRelativeURIToRequest().toString());
		fId = ALL_SCHEMAS.equals(relURI) ? "" : relURI;
	}

	@Override
	public Response doPut() throws RAMRestException {

		try {
			Response response = new Response(getContext());

			parseId(response);

			IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();

			// Need the contents of the classification schema
			ClassificationSchemaManager manager = ClassificationSchemaManager.getInstance(repoAccess);

			ClassificationSchema_sdo sdo = manager.getSchemaSDO(fId);
			// shouldUpdateContent compares the stored last-modified time and etag with the
			// request. When it returns false the body is never read and nothing is saved;
			// throwStatus then reports whatever status the request holds.
			boolean updateContent = getRequest().shouldUpdateContent(sdo.getLastModified(), ClassificationSchemaManager.encodeETag(sdo));

			if (updateContent) {
				// PUT is handled only for requests carrying a body, which this service reads
				// through InputStreamRequest.
				InputStreamRequest inputRequest = (InputStreamRequest) getRequest();
				// XML bodies go through JAXB; any other format is parsed as JSON with the
				// request's prefix-mapping Gson.
				if ( inputRequest.getSerializationFormat() == RestContext.SerializationFormat.XML) {
					InputStream requestBody = inputRequest.getInputStream();

					// Reconstruct the category from the input stream.
					Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
					@SuppressWarnings("unchecked")
					JAXBElement<CategorySchema> element = (JAXBElement<CategorySchema>) unmarshaller.unmarshal(requestBody);

					fCategorySchema = element.getValue();
				} else {
					fCategorySchema = JsonUtil.readJsonObjectFromStream( inputRequest.getInputStream(), CategorySchema.class, false, RestUtils.getGsonWithPrefixMapper( getRequest()));
				}

				// if the id was provided on a section of the URL and in the body then they had better be the same ...
				if (!fId.equals(fCategorySchema.getIdentifier())) {
					throw new ResourceCollisionException(null, null, MessageFormat.format(CommonMessages.getString("rest_category_id_conflict"), fCategorySchema.getIdentifier())); //$NON-NLS-1$
				}

				sdo.setName(fCategorySchema.getName());
				// The etag sent in the body is decoded into the SDO's collision count, so the save
				// carries the version the client last read.
				sdo.setCollisionCount(ClassificationSchemaManager.decodeETag(fCategorySchema.getEtag()));
				// The model is built fresh from the body rather than edited, so categories left
				// out of the body are not kept.
				ClassificationSchema schema = manager.createSchema();
				schema.setName(sdo.getName());
				if (!UtilitiesCommon.isEmptyString(fCategorySchema.getDescription())) {
					Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
					desc.setValue(fCategorySchema.getDescription());
					schema.setDescription(desc);
				}

				// create the categories
				XMLResource resource = (XMLResource) schema.eResource();
				for (Category cat : fCategorySchema.getCategories()) {
					createCategories(cat, schema.getDescriptor(), resource);
				}

				try {
					ClassificationSchema_sdo updatedSDO = manager.updateSchema(RestUtils.getIUser(getContext().getUser()), sdo, schema);
					// The response is rebuilt from the saved SDO, so the etag and last-modified
					// reflect the new stored state rather than the body.
					fCategorySchema = RestUtils.getCategorySchema(updatedSDO, updatedSDO.getSchema(), getContext().getBaseURI().toString());

					// for 200 responses, we should include etag and last-modified for the caller
					response.setEtag(fCategorySchema.getEtag());
					response.setLastModified(fCategorySchema.getLastModified().toGregorianCalendar().getTimeInMillis());

					// Ensure response is valid JSON or XML based on content-type.
					if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
						response.setValue(fCategorySchema);
					} else {
						response.setValue(new com.ibm.ram.internal.jaxb.ObjectFactory().createCategorySchema(fCategorySchema));
					}
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					// A collision is recorded as a conflict status instead of being thrown;
					// throwStatus below reports it.
					getRequest().setContentStatus(RequestStatus.ContentStatus.conflict);
				}
			}

			getRequest().throwStatus(fId);

			// The referer parameter is parsed as a query string for gid; for example "a=1&gid=7"
			// yields "7", and the assets of resource group 7 are marked dirty.
			String r = getParameterValue("referer"); //$NON-NLS-1$
			String gid = parseQueryHeaderParams(r, "gid"); //$NON-NLS-1$

			if (gid != null) {
				try {

					// A non-numeric gid or any repository error here is swallowed, so the update's
					// response is unaffected.
					IRepositoryAccess.FACTORY.getInstance().markAssetsInResourceGroupDirty(Integer.parseInt(gid));
				} catch (Exception e) {
					// optional step; errors are ignored
				}
			}

			return response;
		} catch (java.net.URISyntaxException e) {
			throw new RAMRestException(e.getLocalizedMessage(), e );
		} catch (FileNotFoundException e) {

			throw new ResourceNotFoundException( e.getMessage());

		} catch (JAXBException e) {

			// JAXB errors often carry their text only in the linked exception, so that text is
			// preferred when the outer message is null.
			if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null) {
				throw new RAMRestException(e.getLinkedException().getLocalizedMessage(), e);
			} else {
				throw new RAMRestException(e);
			}

		} catch (IOException e) {

			throw new RAMRestException(e);

		} catch (IllegalAccessException e) {

			throw new RAMRestException(e);

		} catch (InstantiationException e) {

			throw new RAMRestException(e);
		}
	}

	@Override
	public Response doPost() throws RAMRestException {

		try {
			Response response = new Response(getContext());

			IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();

			// Need the contents of the classification schema
			ClassificationSchemaManager manager = ClassificationSchemaManager.getInstance(repoAccess);

			// POST bodies are read the same way as in doPut: XML through JAXB, any other format as
			// JSON.
			InputStreamRequest inputRequest = (InputStreamRequest) getRequest();
			if ( inputRequest.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				InputStream requestBody = inputRequest.getInputStream();

				// Reconstruct the category from the input stream.
				Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
				@SuppressWarnings("unchecked")
				JAXBElement<CategorySchema> element = (JAXBElement<CategorySchema>) unmarshaller.unmarshal(requestBody);

				fCategorySchema = element.getValue();
			} else {
				fCategorySchema = JsonUtil.readJsonObjectFromStream( inputRequest.getInputStream(), CategorySchema.class, false, RestUtils.getGsonWithPrefixMapper( getRequest()));
			}

			// An optional numeric segment after "categorySchemas/" names a community:
			// ".../categorySchemas/12.json" is cut at the dot to "12" and parsed as 12. With no
			// such segment, or a non-numeric one, communityId stays -1 and the parse errors are
			// ignored.
			String path = null;
			int communityId = -1;
			//check for CommunityID
			try {
				getRelativeURI();
				path = getRelativeURI().getPath();
				int index = path.indexOf("categorySchemas/");
				if( index > 0 ) {
					path = path.substring( index + "categorySchemas/".length());
					if( path.indexOf('.') > -1 )
						path = path.substring(0, path.indexOf('.'));
					communityId = Integer.parseInt( path );
				}
			} catch (URISyntaxException e) {
			} catch (NumberFormatException nfe) {
			}
            ClassificationSchema_sdo sdo; 
			// Only a positive id creates a community-scoped schema; otherwise a repository-wide
			// SDO is created.
			if(communityId > 0){
	            sdo = manager.createCommunitySchemaSDO(getCommunity(communityId));
			}
			else{
				sdo = manager.createSchemaSDO();
			}

			sdo.setName(fCategorySchema.getName());
			// The body's etag is decoded into the collision count even on create, as in doPut.
			sdo.setCollisionCount(ClassificationSchemaManager.decodeETag(fCategorySchema.getEtag()));
			ClassificationSchema schema = manager.createSchema();
			schema.setName(sdo.getName());
			if (!UtilitiesCommon.isEmptyString(fCategorySchema.getDescription())) {
				Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
				desc.setValue(fCategorySchema.getDescription());
				schema.setDescription(desc);
			}

			// create the categories
			XMLResource resource = (XMLResource) schema.eResource();
			for (Category cat : fCategorySchema.getCategories()) {
				createCategories(cat, schema.getDescriptor(), resource);
			}

			try {
				ClassificationSchema_sdo updatedSDO = manager.createSchema( RestUtils.getIUser( getContext().getUser()), sdo, schema, schema.getName(), true);
				fCategorySchema = RestUtils.getCategorySchema(updatedSDO, updatedSDO.getSchema(), getContext().getBaseURI().toString());

				// for 200 responses, we should include etag and last-modified for the caller
				response.setEtag(fCategorySchema.getEtag());
				response.setLastModified(fCategorySchema.getLastModified().toGregorianCalendar().getTimeInMillis());

				// Ensure response is valid JSON or XML based on content-type.
				if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
					response.setValue(fCategorySchema);
				} else {
					response.setValue(new com.ibm.ram.internal.jaxb.ObjectFactory().createCategorySchema(fCategorySchema));
				}
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				getRequest().setContentStatus(RequestStatus.ContentStatus.conflict);
			}

			// Reports any status recorded on the request, such as the conflict set above.
			getRequest().throwStatus(fId);

			return response;

		} catch (FileNotFoundException e) {

			throw new ResourceNotFoundException(e.getMessage());

		} catch (JAXBException e) {

			if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null) {
				throw new RAMRestException(e.getLinkedException().getLocalizedMessage(), e);
			} else {
				throw new RAMRestException(e);
			}

		} catch (IOException e) {

			throw new RAMRestException(e);

		} catch (IllegalAccessException e) {

			throw new RAMRestException(e);

		} catch (InstantiationException e) {

			throw new RAMRestException(e);
		} catch (IllegalArgumentException e) {

			throw new RAMRestException(e);
		} catch (ClassificationSchemaManager.ClassificationSchemaAlreadyExists e) {

			throw new RAMRestException(e);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {

			throw new RAMRestException(e);
		}
	}

	/**
	 * Splits the string on "&" and each pair on "=", and returns the value of the first pair whose
	 * key matches ignoring case. Pairs that do not split into exactly two parts are logged and
	 * skipped: "gid=5=6" gives three parts, and "gid=" gives one, because split drops the trailing
	 * empty string. A null query or no match gives null.
	 */
	private String parseQueryHeaderParams(String query, String key) {

		if (query != null) {
			String[] pairs = query.split("&"); //$NON-NLS-1$

			for (String pair : pairs) {

				String[] parts = pair.split("="); //$NON-NLS-1$

				if (parts.length == 2) {
					try {

						if (key.equalsIgnoreCase(parts[0])) {

							return parts[1];
						} else {
							continue;
						}
					} catch (Exception e) {
						logger.error("Invalid query pair: " + pair, e); //$NON-NLS-1$
					}
				} else {
					logger.error("Invalid query pair: " + pair); //$NON-NLS-1$
				}
			}
		}

		return null;
	}

	/**
	 * Builds NodeDescriptors depth-first: each category is appended to its parent's list, and its
	 * subcategories are then added recursively to the new descriptor's specific list, so the tree
	 * keeps the body's nesting and order.
	 */
	private void createCategories(Category cat, List<? super NodeDescriptor> parentList, XMLResource res) {

		NodeDescriptor descriptor = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
		descriptor.setName(cat.getName());
		if (!UtilitiesCommon.isEmptyString(cat.getDescription())) {
			Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
			desc.setValue(cat.getDescription());
			descriptor.setDescription(desc);
		}
		descriptor.setExclusive(cat.isExclusive());
		parentList.add(descriptor);

		String categoryId = cat.getIdentifier();
		// remove namespace in case it was included
		if (!UtilitiesCommon.isEmptyString(categoryId)) {
			// An identifier such as "schema#cat" is cut to "cat" before it is registered; an empty
			// identifier registers no id.
			int hashIndex = categoryId.indexOf('#');
			if (hashIndex > -1) {
				categoryId = categoryId.substring(hashIndex + 1);
			}
			res.setID(descriptor, categoryId);
		}

		List<NodeDescriptor> childNDs = descriptor.getSpecific();

		for (Category subCategory : cat.getSubCategories()) {
			createCategories(subCategory, childNDs, res);
		}
	}
    /**
     * Looks up the resource group by id and returns the first group in the result's list.
     */
    public ResourceGroup getCommunity(int id) throws IRepositoryAccess.ResourceGroupNotFoundException{
		
		// Get the specified community.
		IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance(); 
		ResourceGroup community  = repoAccess.getResourceGroup(id).getResourceGroups().get(0);
		
		return community;
	}
}
