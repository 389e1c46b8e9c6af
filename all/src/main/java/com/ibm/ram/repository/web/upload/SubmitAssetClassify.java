package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.CategorizationConstraintValidationError;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.jsf.components.WebCategory;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.jsf.components.WebSubCategoryWithDescriptor;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The page of the submit wizard that classifies the asset with the categories of the schemas of
 * its community. The schemas are handed to the page with the categories the manifest holds marked;
 * the page's choices are put into the manifest when the submission finishes.
 */
public class SubmitAssetClassify extends SubmitAssetPageBase {

	private static final Logger logger = Logger.getLogger(SubmitAssetClassify.class);

	private SubmitAssetHandler handler;

	/** the schemas of the community, with the categories chosen so far */
	private List<WebCategorySchema> schemas;

	/** schema name to (path of node descriptor to node descriptor) of the categories in the manifest */
	private Map resultDescriptorNames;

	public SubmitAssetClassify(SubmitAssetHandler handler) {
		this.handler = handler;
	}

	public boolean isCompleted() {
		return getCategoriationErrors().length == 0;
	}

	public boolean isEnabled() {
		return handler.isUpdateMode() || handler.isSubmitLikeAnotherMode() || handler.getSubmitAssetInfo().isEnabled();
	}

	/**
	 * @return the errors of the categorization constraints of the asset type
	 */
	public CategorizationConstraintValidationError[] getCategoriationErrors() {
		return handler.getValidationManager().validateCategorizationConstraints();
	}

	/**
	 * @return the schemas of the asset's community with their categories, sorted by name
	 */
	public List<WebCategorySchema> getSchemaWrappers() {
		if (schemas == null) {
			schemas = new ArrayList<WebCategorySchema>();
			ResourceGroup group = handler.getSubmitAssetInfo().getGroup();
			if (group != null) {
				ClassificationSchemaManager schemaManager = getSchemaManager();
				WebCategoryConverter converter = new WebCategoryConverter(getResultDescriptorNames());
				for (ClassificationSchema_sdo schemaSDO : schemaManager.getSchemaSDOs(group)) {
					WebCategorySchema schema = convert(schemaManager, converter, schemaSDO);
					if (schema != null && schema.getCategories().length != 0) {
						schemas.add(schema);
					}
				}
			}
			final Collator collator = Collator.getInstance(handler.getLocale());
			Collections.sort(schemas, new Comparator<WebCategorySchema>() {
				public int compare(WebCategorySchema s1, WebCategorySchema s2) {
					return collator.compare(s1.getName(), s2.getName());
				}
			});
		}
		return schemas;
	}

	/**
	 * @return the schema with the URI, as a list of one; empty if the community has no such schema
	 */
	public List<WebCategorySchema> getSchemaWrappers(String uri) {
		for (WebCategorySchema schema : getSchemaWrappers()) {
			if (uri.equals(schema.getURI())) {
				return Collections.singletonList(schema);
			}
		}
		return Collections.emptyList();
	}

	private ClassificationSchemaManager getSchemaManager() {
		return ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance(handler.getManifestBuilder().getManifestResourceSet()));
	}

	private WebCategorySchema convert(ClassificationSchemaManager schemaManager, WebCategoryConverter converter, ClassificationSchema_sdo schemaSDO) {
		try {
			ClassificationSchema schema = schemaManager.getSchema(schemaSDO);
			ClassificationSchemaCommunity access = (ClassificationSchemaCommunity) (schemaSDO.getCommunities().isEmpty() ? null : schemaSDO.getCommunities().get(0));
			return converter.getSchema(schema, schemaSDO.getURI(), access, true);
		} catch (FileNotFoundException e) {
			logger.warn("Shouldn't occur", e); //$NON-NLS-1$
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.warn("Shouldn't occur", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Reads the categories the asset's manifest holds, and has the schemas built anew with them
	 * marked.
	 */
	public void rehydrate() {
		schemas = null;
		resultDescriptorNames = null;
		Classification classification = handler.getManifestBuilder().getManifest().getClassification();
		if (classification != null) {
			for (Iterator iter = classification.getDescriptorGroup().iterator(); iter.hasNext();) {
				DescriptorGroup dg = (DescriptorGroup) iter.next();
				if (dg.getName() == null || ManifestAccessor.isStandardDescriptorGroup(dg.getName()) || dg.getClassificationSchema().size() != 1) {
					continue;
				}
				ClassificationSchema schema = (ClassificationSchema) dg.getClassificationSchema().get(0);
				for (Iterator nodes = dg.getNodeDescriptor().iterator(); nodes.hasNext();) {
					addNodeToResults(schema.getName(), (NodeDescriptor) nodes.next());
				}
			}
		}
	}

	/**
	 * Puts the categories chosen on the page into the manifest, and takes out those cleared.
	 */
	public void doFinishAction() {
		if (schemas == null) {
			return;
		}
		for (WebCategorySchema schema : schemas) {
			for (WebCategory category : schema.getCategories()) {
				setNode(category.isSet(), category.getInternalNodeDescriptor());
				setSubCategories(category.getSubCategories());
			}
		}
	}

	private void setSubCategories(SubCategory[] subCategories) {
		if (subCategories == null) {
			return;
		}
		for (SubCategory subCategory : subCategories) {
			WebSubCategoryWithDescriptor sub = (WebSubCategoryWithDescriptor) subCategory;
			setNode(sub.isSet(), sub.getInternalNodeDescriptor());
			setSubCategories(sub.getSubCategories());
		}
	}

	private void setNode(boolean set, NodeDescriptor node) {
		if (set) {
			handler.getManifestBuilder().addNodeDescriptorToManifest(node);
		} else {
			handler.getManifestBuilder().removeNodeDescriptorFromManifest(node);
		}
	}

	@SuppressWarnings("unchecked")
	private Map getResultDescriptorNames() {
		if (resultDescriptorNames == null) {
			resultDescriptorNames = new HashMap();
		}
		return resultDescriptorNames;
	}

	@SuppressWarnings("unchecked")
	private void addNodeToResults(String schemaName, NodeDescriptor nd) {
		Map nodes = (Map) getResultDescriptorNames().get(schemaName);
		if (nodes == null) {
			nodes = new HashMap();
			getResultDescriptorNames().put(schemaName, nodes);
		}
		nodes.put(WebCategoryConverter.getPathToNodeDescriptor(nd), nd);
	}
}
