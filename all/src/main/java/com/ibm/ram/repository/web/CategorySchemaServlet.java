/*
 * Serves classification schemas as JSON in one of two shapes, chosen by the "format" parameter.
 * With "dojo.data", the single schema named by "uri" is turned into a DojoSchemaObject that holds
 * its name, its description and its category tree as items. For any other format, the response is
 * a list of WebCategorySchema objects, sorted by name with a Collator from the session locale.
 * That list covers the community named by "gid", or the whole repository when no gid is given, and
 * "uri" narrows it to one schema. getSchemas and getRepositorySchemas follow the same steps and
 * differ only in where the schema list comes from.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.upload.WebCategoryConverter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <code>CategorySchemaServlet</code> is the servlet responsible for reading and returning the list of classification models.
 * The list of classification models is serialized into web categories as JSON.
 * 
 */
public class CategorySchemaServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CategorySchemaServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8;");
		response.setHeader("Cache-Control", "no-cache");
		response.setCharacterEncoding("UTF-8");

		String groupId = request.getParameter("gid");
		String uri = request.getParameter("uri");
		String format = request.getParameter("format");
		// -1 means no community. A non-numeric gid is not caught here, so the
		// NumberFormatException escapes doGet.
		int communityId = -1;
		if (!UtilitiesCommon.isEmptyString(groupId))
			communityId = Integer.parseInt(groupId);

		String result = null;
		if ("dojo.data".equals(format)) {
			DojoSchemaObject schema;
			// A FileNotFoundException from an unknown uri is an IOException and leaves doGet
			// through its throws clause.
			try {
				schema = getDojoDataFormat(uri);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				// On a collision the request ends with headers set but no body written.
				return;
			}
			result = JsonUtil.getGson().toJson(schema);
		} else {
			List<WebCategorySchema> schemas = null;
			// A given gid lists that community's schemas; otherwise every schema in the repository
			// is listed.
			if (communityId != -1) {
				schemas = getSchemas(communityId, uri);
			} else
				schemas = getRepositorySchemas(uri);

			result = JsonUtil.getGson().toJson(schemas);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(result);
		}
		PrintWriter out = response.getWriter();
		if (result != null)
			out.write(result);
		out.close();
	}

	private List<WebCategorySchema> getSchemas(int communityId, String uri) {
		List<WebCategorySchema> allCategories = new ArrayList<WebCategorySchema>();
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(ram);
		
		List classificationSchemas = null;

		// An unknown uri makes the result an empty list, which serializes as "[]".
		if (uri != null) {
			try {
				classificationSchemas = Collections.singletonList(schemaManager.getSchemaSDO(uri));
			} catch (FileNotFoundException e) {
				return Collections.EMPTY_LIST;
			}
		} else {
			classificationSchemas = schemaManager.getSchemaSDOs(new CommunityInformation(communityId));
		}
		// A new converter with an empty map is built for each call, so nothing carries over
		// between requests.
		WebCategoryConverter converter = new WebCategoryConverter(new HashMap());

		if (!classificationSchemas.isEmpty()) {
			Iterator shcemasItr = classificationSchemas.iterator();
			while (shcemasItr.hasNext()) {
				// A schema that fails to load is logged and skipped, so the returned list can be
				// shorter than the input list.
				try {
					ClassificationSchema_sdo schemaSDO = (ClassificationSchema_sdo) shcemasItr.next();
					ClassificationSchema schema = schemaManager.getSchema(schemaSDO);
					allCategories.add(converter.getSchema(schema, schemaSDO.getURI(), null, false));				
				} catch (FileNotFoundException e) {
					logger.warn("Shouldn't occur", e);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.warn("Shouldn't occur", e);
				}
			}
		}
		// Sorting happens after conversion, by display name in the session locale.
		Collections.sort(allCategories, new Comparator<WebCategorySchema>() {
			Collator c = Collator.getInstance(getLocale());

			public int compare(WebCategorySchema o1, WebCategorySchema o2) {
				return this.c.compare(o1.getName(), o2.getName());
			}
		});
		return allCategories;
	}

	private List<WebCategorySchema> getRepositorySchemas(String uri) {
		// The list is left untyped because converter results are added to it directly; the typed
		// comparator below still treats each element as a WebCategorySchema.
		List allCategories = new ArrayList();
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(ram);
		
		List<ClassificationSchema_sdo> classificationSchemas = null;

		if (uri != null) {
			try {
				classificationSchemas = Collections.singletonList(schemaManager.getSchemaSDO(uri));
			} catch (FileNotFoundException e) {
				return Collections.EMPTY_LIST;
			}
		} else {
			// Without a uri, every schema in the repository is listed, not just those of one
			// community.
			classificationSchemas = schemaManager.getAllClassificationSchemas();
		}
		WebCategoryConverter converter = new WebCategoryConverter(new HashMap());

		if (!classificationSchemas.isEmpty()) {
			for (Iterator shcemasItr = classificationSchemas.iterator();shcemasItr.hasNext();) {
				try {
					ClassificationSchema_sdo schemaSDO = (ClassificationSchema_sdo) shcemasItr.next();
					ClassificationSchema schema = schemaManager.getSchema(schemaSDO);
					allCategories.add(converter.getSchema(schema, schemaSDO.getURI(), null, false));
				} catch (FileNotFoundException e) {
					logger.warn("Shouldn't occur", e);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.warn("Shouldn't occur", e);
				}
			}
		}
		Collections.sort(allCategories, new Comparator<WebCategorySchema>() {
			Collator c = Collator.getInstance(getLocale());

			public int compare(WebCategorySchema o1, WebCategorySchema o2) {
				return this.c.compare(o1.getName(), o2.getName());
			}
		});
		return allCategories;
	}

	/**
	 * Get the selected schema as Dojo specific JSON.
	 * 
	 * @param uri the URI of the schema
	 * @return the schema object
	 * @throws FileNotFoundException
	 * @throws IRepositoryAccess.CollisionDetectedException
	 */
	private DojoSchemaObject getDojoDataFormat(String uri) throws FileNotFoundException, IRepositoryAccess.CollisionDetectedException {
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(ram);
		ClassificationSchema_sdo schemaSDO = null;

		// An unknown uri throws FileNotFoundException here, before any object is built.
		schemaSDO = schemaManager.getSchemaSDO(uri);
		DojoSchemaObject dojoSchema = new DojoSchemaObject();
		// get and convert schema
		WebCategoryConverter converter = new WebCategoryConverter(null);
		ClassificationSchema schema = schemaManager.getSchema(schemaSDO);
		dojoSchema.setSchemaName(schema.getName());
		// A missing description becomes an empty string, so the JSON always carries a description
		// value.
		dojoSchema.setSchemaDescription(schema.getDescription() == null ? "" : schema.getDescription().getValue());
		// The items are the category tree below the schema's root descriptor, as converted by
		// WebCategoryConverter.
		dojoSchema.setItems(converter.getDojoChildrenReferences(schema.getDescriptor(), null));

		return dojoSchema;
	}

	/**
	 * Object representing a classification JSON object that can be rendered by
	 * the UI.
	 *  
	 */
	protected static class DojoSchemaObject {
		private WebCategoryConverter.DojoCategory [] items = null;
		private String schemaName;
		private String schemaDescription;


		/**
		 * Dojo data stores read "identifier" and "label" to learn which item properties hold the
		 * key and the display text; here they are fixed as "id" and "name".
		 */
		public String getIdentifier() {
			return "id";
		}

		public String getLabel() {
			return "name";
		}

		public WebCategoryConverter.DojoCategory [] getItems() {
			return items;
		}

		public void setItems(WebCategoryConverter.DojoCategory [] items) {
			this.items = items;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return schemaName;
		}

		public void setSchemaDescription(String schemaDescription) {
			this.schemaDescription = schemaDescription;
		}

		public String getSchemaDescription() {
			return schemaDescription;
		}
	}
	
    private Locale getLocale(){
    	SessionHandler sh = RepositorySessionHandler.getSessionHandler(); 
    	return sh.getLocale();
    }
}
