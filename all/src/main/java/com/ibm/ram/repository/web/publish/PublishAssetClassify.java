/*
 * Backs the wizard page where an asset is classified, limited throughout to the schema named
 * "Service Registry". getSchemaWrappers builds and caches one sorted SchemaWrapper per such schema
 * with categories, converting each with the descriptors that rehydrate gathered from the manifest
 * into resultDescriptorNames. SchemaWrapper.setSchema pushes checked and unchecked subcategories
 * into the handler's ManifestBuilder, and the last three public getters read the resulting
 * classification updates back. rehydrate clears the cached wrappers and rebuilds them after
 * collecting descriptors.
 */
package com.ibm.ram.repository.web.publish;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.util.POJODataUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.jsf.components.WebSubCategoryWithDescriptor;
import com.ibm.ram.repository.web.upload.WebCategoryConverter;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public class PublishAssetClassify extends PublishAssetPageBase {
	
	private static Logger LOGGER = Logger.getLogger(PublishAssetClassify.class);
	

	private PublishAssetHandler handler;
	/**
	 * schemaWrappers holds only schemas with categories, sorted by name, and schemaTableMap
	 * indexes the same wrappers by schema name. Both are null until getSchemaWrappers runs and are
	 * reset by rehydrate.
	 */
	private List schemaWrappers;
	private Map schemaTableMap;

	/**
	 * Two-level map from schema name to a map of node path to NodeDescriptor, filled by
	 * addNodeToResults and handed to WebCategoryConverter.
	 */
	private Map resultDescriptorNames;
	private List appliedSchemas;

	
	/**
	 * Inner, non-static class so that setSchema can reach the enclosing page's handler.
	 */
	public class SchemaWrapper {
		
		
		private WebCategorySchema schema;

		public WebCategorySchema getSchema() {
			return schema;
		}
		
		/**
		 * The argument is only read, not stored. Each category's subcategory tree is walked depth
		 * first, and every node is added to or removed from the manifest by its isSet flag; then
		 * the page is marked changed. getSchema keeps returning whatever setInternalSchema gave.
		 */
		public void setSchema(WebCategorySchema selected) {
			for (int c = 0; c < selected.getCategories().length; c++) {
				setSubCategories(selected.getCategories()[c].getSubCategories());
			}
			

			handler.setPageChanges(true);
		}
		
		protected void setInternalSchema(WebCategorySchema selected) {
			schema = selected;
		}

		private void setSubCategories(SubCategory[] subCategories) {
			for (int i = 0; i < subCategories.length; i++)
				setSubCategory((WebSubCategoryWithDescriptor)subCategories[i]);
		}

		private void setSubCategory(WebSubCategoryWithDescriptor subCategory) {
			if (subCategory.isSet())
				handler.getManifestBuilder().addNodeDescriptorToManifest(subCategory.getInternalNodeDescriptor());
			else
				handler.getManifestBuilder().removeNodeDescriptorFromManifest(subCategory.getInternalNodeDescriptor());
			// Recurses after handling the node itself, so parents are written before their
			// children, and an unset parent does not stop set children from being added.
			setSubCategories(subCategory.getSubCategories());
		}

	}

	/**
	 * Holder pairing a schema name with the display strings for its chosen categories, as built by
	 * getConfirmedCategories.
	 */
	public static class CategoryDisplay {
		private String schema;
		private List categories = new ArrayList();
		
		public void setSchema(String schema) {
			this.schema = schema;
		}
		
		public String getSchema() {
			return schema;
		}
		
		public void addCategory(String category){
			categories.add(category);
		}
		
		public List getCategories() {
			return categories;
		}
	}
	
	
	public PublishAssetClassify(PublishAssetHandler handler) {
		this.handler = handler;
	}
	
	public String getHelpText(){
		 return MessageFormat.format(WebMessages.getString("publish_wiz_categorize_help"), new Object[]{WebMessages.getString("publish_wiz_categorize_add"), WebMessages.getString("common_remove")});		 //$NON-NLS-1$
	 }	
	
	/**
	 * Clears the change flag, then routes by the hidden URL the page posted: another wizard page
	 * is jumped to directly, this page yields an empty outcome, and no URL yields next. The hidden
	 * URL is cleared on every path, so it acts only once.
	 */
	public String doNextAction() {
		if (handler.isPageChanges())
			handler.setPageChanges(false);
		
		String wizardPage = handler.getHiddenURL();
		if (wizardPage !=  null && wizardPage.length() > 0 && wizardPage.indexOf("AssetClassify") == -1 ) { //$NON-NLS-1$
			// jump straight to the requested wizard page
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		}

		handler.setHiddenURL(null);
		if (wizardPage !=  null && wizardPage.length() > 0 && wizardPage.indexOf("AssetClassify") != -1 ) { //$NON-NLS-1$
			return "";
		}
		
		return "next"; //$NON-NLS-1$
	}

	public String doBackAction() {
		return "back"; //$NON-NLS-1$
	}

	public boolean isCompleted() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}
	
	public List getSchemaWrappers() {
		// The converter wraps resultDescriptorNames, so descriptors gathered by rehydrate are
		// available when schemas are converted.
		WebCategoryConverter converter = new WebCategoryConverter(getResultDescriptorNames());
		if (schemaWrappers == null) {
			handler.setPageChanges(true);
			schemaWrappers = new ArrayList();
			schemaTableMap = new HashMap();
			ClassificationSchemaManager schemaManager = 
				ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance(handler.getManifestBuilder().getManifestResourceSet()));
			List allCategories = new ArrayList();
			// Schemas come from the asset's group, and every one not named Service Registry is
			// skipped.
			List allSDO = schemaManager.getSchemaSDOs(handler.getAsset().getGroup());
			Iterator iter = allSDO.iterator();
			while (iter.hasNext()) {
				ClassificationSchema_sdo schemaSDO = (ClassificationSchema_sdo) iter.next();
				if (!schemaSDO.getName().equals("Service Registry")) //$NON-NLS-1$
					continue;
				try {
					ClassificationSchema schema = schemaManager.getSchema(schemaSDO);
					SchemaWrapper ste = new SchemaWrapper();
					ste.setInternalSchema(converter.getSchema(schema, schemaSDO.getURI(), (ClassificationSchemaCommunity)(schemaSDO.getCommunities().isEmpty() ? null : schemaSDO.getCommunities().get(0)), true));
					allCategories.add(ste);
				} catch (FileNotFoundException e) {
					// A schema that fails to load is logged and left out, so the rest still load.
					LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
				}
			}
			iter = allCategories.iterator();
			while (iter.hasNext()) {
				SchemaWrapper ste = (SchemaWrapper)iter.next();
				Category[] descriptors = ste.getSchema().getCategories();
				// Schemas with no categories are dropped from both the list and the name map.
				if (descriptors.length != 0) {
					schemaWrappers.add(ste);
					schemaTableMap.put(ste.getSchema().getName(), ste);
				}
			}
			Collections.sort(schemaWrappers, new Comparator() {
				// The collator uses the current request's locale, so sorting needs an active Faces
				// request; it is created once per sort.
				Collator c = Collator.getInstance(FacesContext.getCurrentInstance().getExternalContext().getRequestLocale());
				public int compare(Object o1, Object o2) {
					SchemaWrapper w1 = (SchemaWrapper)o1;
					SchemaWrapper w2 = (SchemaWrapper)o2;
					return c.compare(w1.getSchema().getName(), w2.getSchema().getName());
				}
			});
		}
		
		return schemaWrappers;
	}
	
	/**
	 * only the service registry schema and its selected categories are
	 * considered for publishing.
	 */
	public List<CategoryDisplay> getConfirmedCategories() {
		List<CategoryDisplay> schemas = new ArrayList<CategoryDisplay>();
		
		Map<URI, ManifestBuilder.ClassificationUpdate> classificationInfos = handler.getManifestBuilder().getClassificationUpdates();
		if (classificationInfos.isEmpty()) {
			return schemas;
		}
		
		// Add Schema selected categories
		List<NodeDescriptor> nodelist = new ArrayList<NodeDescriptor>();
		// Updates with a null schema pass this filter along with Service Registry ones.
		for (ManifestBuilder.ClassificationUpdate cu : classificationInfos.values()) {
			if ((cu.getSchema() != null) && (!cu.getSchema().getName().equals("Service Registry"))) { //$NON-NLS-1$
				continue;
			}

			CategoryDisplay cd = new CategoryDisplay();
			cd.setSchema(cu.getSchema() != null ? cu.getSchema().getName() : null);
			Iterator iter = cu.getNodeDescriptors().iterator();
			while (iter.hasNext()) {
				NodeDescriptor nd = (NodeDescriptor)iter.next();
				// nodelist is reused for each descriptor, so it is cleared first. It then runs
				// from the leaf at index 0 up through getGeneral to the topmost ancestor.
				nodelist.clear();
				NodeDescriptor nextup_nd = nd.getGeneral();
				nodelist.add(nd);
				while (nextup_nd != null) {
					nodelist.add(nextup_nd);
					nextup_nd = nextup_nd.getGeneral();
				}
				
				String nodeURL = "";
				String topnodeRef = "";
				StringBuffer category = new StringBuffer();
				if (!nodelist.isEmpty()) {
					topnodeRef = nodelist.get(nodelist.size() - 1).getName();
					if (topnodeRef != null && topnodeRef.length() > 0) {
						// keep consistent Facet namings
						topnodeRef = FacetConverter.convertFacetName(topnodeRef);

						// we form a description for the category like "topcategory: subcat1 / subcat2 / leaf"
						StringBuffer nodeBuffer = new StringBuffer();
						// Walks from the top down. For leaf C under B under A, nodelist is [C, B,
						// A]: i=2 puts "A: " into category, i=1 adds "B / " and i=0 adds "C",
						// giving "A: B / C" with the direction mark before each separator. Nodes
						// without names are skipped.
						for (int i = nodelist.size() - 1; i >= 0; i--) {
							String nodename = nodelist.get(i).getName();
							if (nodename != null && nodename.length() > 0) {
								// keep consistent Facet namings
								String facetnodename = FacetConverter.convertFacetName(nodename);
								
								if (i == nodelist.size() - 1) {
									category.append(nodename + WebMessages.getString("common_ltr_mark") + ": "); //$NON-NLS-1$
								} else {
									nodeBuffer.append(nodename);
									if (i > 0)
										nodeBuffer.append(WebMessages.getString("common_ltr_mark") + " / "); //$NON-NLS-1$
									nodeURL += "|" + topnodeRef + "," + facetnodename; //$NON-NLS-1$
								}
							}
						}
						cd.addCategory(category.append(nodeBuffer).toString());
					}
				}

			}
			// Schemas that produced no category strings are left out.
			if (!cd.getCategories().isEmpty())
				schemas.add(cd);
		}
		return schemas;
	}

	
	// rehydrate our schema and its wrappers into the set as needed
	public void rehydrate() {
		// start fresh!
		this.schemaWrappers = null;
		// Dropping the caches makes the getSchemaWrappers call at the end rebuild against the
		// descriptors collected below.
		this.schemaTableMap = null;
		
		Classification assetClassification = handler.getManifestBuilder().getManifest().getClassification(); 
		if (assetClassification != null) {
			List dgs = assetClassification.getDescriptorGroup();
			Iterator iter = dgs.iterator();
			while (iter.hasNext()) {
				DescriptorGroup dg = (DescriptorGroup) iter.next();
				// Only named, non-standard descriptor groups count; each must reference exactly
				// one schema, and that schema must be Service Registry.
				if (dg.getName() != null && (!ManifestAccessor.isStandardDescriptorGroup(dg.getName()))) {
					// this will be our target descriptor group in our asset manifest
					if (dg.getClassificationSchema().size() != 1)
						continue;
					ClassificationSchema schema = (ClassificationSchema)dg.getClassificationSchema().get(0);
					if (!schema.getName().equals("Service Registry")) //$NON-NLS-1$
						continue;
					// Nodes
					List nds = dg.getNodeDescriptor();
					Iterator iterator = nds.iterator();
					while (iterator.hasNext()) {
						NodeDescriptor nd = (NodeDescriptor)iterator.next();
						// Each node descriptor already in the manifest is recorded under its
						// schema name and path.
						addNodeToResults(schema.getName(), nd);
					}
				}
			}
		}
		
		// populate our schema and their categories into our checkboxed widgets
		getSchemaWrappers();
	}
	
	
	/**
	 * Returns a fresh list on each call, with one entry per Service Registry or schemaless update
	 * that has node descriptors.
	 */
	public List getAppliedSchemas() {
		// go through our category modifications and collect the relevant
		// service registry schemas. POJODataUtilities deep copies each
		// classification update before it is handed out.
		
		appliedSchemas = new ArrayList();
		
		Map<URI, ManifestBuilder.ClassificationUpdate> classificationInfos = handler.getManifestBuilder().getClassificationUpdates();
		
		if (classificationInfos.isEmpty())
			return appliedSchemas;

		// only the service registry schema is
		// considered for publishing.
		for (ManifestBuilder.ClassificationUpdate cu : classificationInfos.values()) {
			if ((cu.getSchema() != null) && (!cu.getSchema().getName().equals("Service Registry"))) { //$NON-NLS-1$
				continue;
			}

			if (cu.getNodeDescriptors().isEmpty())
				continue;

			appliedSchemas.add(POJODataUtilities.copy(cu));
		}

		return appliedSchemas;
	}
	
	
	private Map getResultDescriptorNames() {
		if (resultDescriptorNames == null) {
			resultDescriptorNames = new HashMap();
		}
		return resultDescriptorNames;
	}
	
	/**
	 * Nodes are keyed by the path WebCategoryConverter derives; a repeated path under the same
	 * schema replaces the earlier descriptor, and the inner map is created on first use.
	 */
	private void addNodeToResults(String schemaName, NodeDescriptor nd) {
		String pathToNode = WebCategoryConverter.getPathToNodeDescriptor(nd);
		if (getResultDescriptorNames().get(schemaName) != null) {
			Map nodes = (Map) getResultDescriptorNames().get(schemaName);
			nodes.put(pathToNode, nd);
		} else {
			Map nodes = new HashMap();
			nodes.put(pathToNode, nd);
			getResultDescriptorNames().put(schemaName, nodes);
		}
	}
	
	/**
	 * Returns description strings from only the first qualifying update in the map's iteration
	 * order. Descriptors with no or empty description are skipped, and with no qualifying update
	 * the shared empty list is returned.
	 */
	public List getSelectedClassifications() {
		Map<URI, ManifestBuilder.ClassificationUpdate> classificationInfos = handler.getManifestBuilder().getClassificationUpdates();
		
		if (classificationInfos.isEmpty())
			return Collections.EMPTY_LIST;

		// Add Schema selected categories
		for (ManifestBuilder.ClassificationUpdate cu : classificationInfos.values()) {
			if ((cu.getSchema() != null) && (!cu.getSchema().getName().equals("Service Registry"))) { //$NON-NLS-1$
				continue;
			}

			if (cu.getNodeDescriptors().isEmpty())
				continue;
	
			List list = new ArrayList();
			Iterator iterator = cu.getNodeDescriptors().iterator();
			while (iterator.hasNext()) {
				NodeDescriptor descriptor = (NodeDescriptor) iterator.next();
				if (descriptor.getDescription() != null && descriptor.getDescription().getValue() != null && descriptor.getDescription().getValue().length() > 0)
					list.add(descriptor.getDescription().getValue());
			}
			return list;
		}
		return Collections.EMPTY_LIST;
	}

}
