package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.jsf.components.WebCategory;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.jsf.components.WebSubCategory;
import com.ibm.ram.repository.web.jsf.components.WebSubCategoryWithDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The purpose of this class is to handle the conversion between the 
 * @see ClassificationSchema object and the functional pojo for the 
 * javascript client.
 */
public class WebCategoryConverter {

	/**
	 * Outer key is a schema name and inner key is a path built by getPathToNodeDescriptor. Only
	 * the presence of keys is checked, never the values.
	 */
	private Map<String, Map<String, ?>> selectedNodeDescriptors;

	public WebCategoryConverter(
			Map<String, Map<String, ?>> selectedNodeDescriptors) {
		this.selectedNodeDescriptors = selectedNodeDescriptors;
	}

	
	/**
	 * This method is returning the schema data to the caller. Already 
	 * preformatted and converted for the java script client usage.
	 * This is a dense way to express the data without the children references.
	 * @param schema - The {@link ClassificationSchema} object which will
	 *  be converted into the pojo.
	 * @param repositoryID - The uri string which is pointing towards the 
	 *  classification schema object.
	 * @param accessRights - The {@link ClassificationSchemaCommunity} 
	 *  object which should express the access rights of the current logged in 
	 *  user.
	 * @return The converted {@link WebCategorySchema} without categories.
	 */
	public WebCategorySchema getSchemaName(ClassificationSchema schema,
			String repositoryID, ClassificationSchemaCommunity accessRights) {
		WebCategorySchema schemaData = new WebCategorySchema();
		schemaData.setName(schema.getName());

		schemaData.setURI(repositoryID);
		schemaData
				.setDescription((schema.getDescription() == null) ? "" : schema //$NON-NLS-1$
						.getDescription().getValue());
		// Icon 36 is chosen only for UPDATE access. A null accessRights or any other access level
		// gets icon 37.
		String imgURL = (accessRights != null && (accessRights.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL)) 
				? RAMImageRegistry.getImagePath(36)
				: RAMImageRegistry.getImagePath(37); 
		schemaData.setIcon(imgURL);
		return schemaData;
	}
	

	/**
	 * This method is returning the schema data to the caller. Already 
	 * preformatted and converted for the java script client usage,
	 * including the categories of the schema.
	 * @param schema - The {@link ClassificationSchema} typed object 
	 *  which the data will be retrieved for.
	 * @param repositoryID The repository id of the schema object.
	 * @param accessRights - The {@link ClassificationSchemaCommunity} object 
	 *  which is expressing the access rights of the current logged in user.
	 * @param includeDescriptor - The boolean flag tells whether the 
	 *  node descriptors are attached to the sub categories.
	 * @return The converted {@link WebCategorySchema} which is containing 
	 *  references to all relevant data.
	 *  @see ClassificationSchema
	 */
	public WebCategorySchema getSchema(ClassificationSchema schema,
			String repositoryID, ClassificationSchemaCommunity accessRights,
			boolean includeDescriptor) {

		WebCategorySchema schemaData = new WebCategorySchema();
		schemaData.setName(schema.getName());

		schemaData.setURI(repositoryID);
		schemaData.setCategories(getCategories(schema.getDescriptor(),
				includeDescriptor));
		schemaData
				.setDescription((schema.getDescription() == null) ? "" : schema //$NON-NLS-1$
						.getDescription().getValue());
		String imgURL = (accessRights != null && (accessRights.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL)) 
				? RAMImageRegistry.getImagePath(36)
				: RAMImageRegistry.getImagePath(37); 
		schemaData.setIcon(imgURL);
		return schemaData;
	}

	
	/**
	 * This method is returning the {@link WebCategory} typed pojo to the caller.
	 * Please note that this is internally used and not expected to be outside 
	 * by the caller. The call to this method is already done by the 
	 * {@link WebCategoryConverter#getSchema(ClassificationSchema, String, ClassificationSchemaCommunity, boolean)}.
	 * This leads automatically to a retrieval of all data for the requested 
	 * schema.
	 * @param descriptors The {@link List} containing the 
	 *  {@link Descriptor} references which will be converted.
	 * @param includeDescriptor The hint if the node descriptors are 
	 *  attached to the sub categories.
	 * @return A array of the newly converted {@link WebCategory} objects.
	 */
	private WebCategory[] getCategories(List<? extends Descriptor> descriptors,
			boolean includeDescriptor) {
		// Only NodeDescriptor entries become categories, and they keep the input order.
		List<WebCategory> categories = new ArrayList<WebCategory>();

		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		for (Descriptor descriptor : descriptors) {
			if (descriptor instanceof NodeDescriptor) {
				NodeDescriptor d = (NodeDescriptor) descriptor;
				WebCategory category = new WebCategory();
				category.setName(descriptor.getName());
				if ( descriptor.getDescription()!=null )
					category.setDescription(descriptor.getDescription().getValue()); 
				category.setExclusiveChildren(d.isExclusive());
				if ( includeDescriptor ) {
					category.setInternalNodeDescriptor(d);
				}
				category.setSet(isNodeSelected(((ClassificationSchema) d.eContainer()).getName(), d));

				category.setId(ram.getLocalClassificationSchemaURIString(EcoreUtil.getURI(d)));

				// When specifics is null the subcategories stay unset rather than becoming an
				// empty array.
				List<? extends Descriptor> specifics = d.getSpecific();
				if (specifics != null) {
					category.setSubCategories(getSubCategories(specifics,
							includeDescriptor));
				}
				categories.add(category);
			}
		}
		return categories.toArray(new WebCategory[categories.size()]);
	}

	/**
	 * This method is returning the {@link WebCategory} typed pojo to the caller.
	 * Please note that this is internally used and not expected to be outside 
	 * by the caller. The call to this method is already done by the 
	 * {@link WebCategoryConverter#getSchema(ClassificationSchema, String, ClassificationSchemaCommunity, boolean)}.
	 * Please note that this method is additionally applied compared to the 
	 * getCategories method. This is giving the caller the required information
	 * about the current selection state of this nodes. 
	 * @param descriptors The {@link List} containing the 
	 *  {@link Descriptor} references which will be converted.
	 * @param includeDescriptor The hint if the node descriptors are 
	 *  attached to the sub categories.
	 * @return A array of the newly converted {@link WebSubCategory} objects.
	 */
	private WebSubCategoryWithDescriptor[] getSubCategories(List<? extends Descriptor> descriptors, boolean includeDescriptor) {
		// Recurses depth-first: children are converted before the parent's childSet flag is
		// computed. Descriptors that are not NodeDescriptors are dropped. An empty list yields an
		// empty array.
		List<WebSubCategoryWithDescriptor> subCategories = new ArrayList<WebSubCategoryWithDescriptor>();
		
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		
		// name of the schema containing these descriptors, resolved once
		String jumpHomeSchemaName = null;
		for (Iterator<? extends Descriptor> it = descriptors.iterator(); it.hasNext();) {
			Descriptor descriptor = it.next();
			
			if (descriptor instanceof NodeDescriptor) {
				NodeDescriptor d = (NodeDescriptor) descriptor;
				WebSubCategoryWithDescriptor subCategory = new WebSubCategoryWithDescriptor();
				subCategory.setName(descriptor.getName());
				if ( descriptor.getDescription()!=null )
					subCategory.setDescription(descriptor.getDescription().getValue());
				subCategory.setExclusiveChildren(d.isExclusive());
				if ( includeDescriptor ) {
					subCategory.setInternalNodeDescriptor(d);
				}
				
				subCategory.setId(ram.getLocalClassificationSchemaURIString(EcoreUtil.getURI(d)));
				
				List<NodeDescriptor> specifics = d.getSpecific();
				if (specifics != null) {
					subCategory.setSubCategories(getSubCategories(specifics, includeDescriptor));
				}
				// Must run after the child subcategories are set. hasChildSelected reads their set
				// and childSet flags, which the recursive call has already filled in, so a
				// selection anywhere below this node is reported here.
				subCategory.setChildSet(hasChildSelected(subCategory
						.getSubCategories()));
				// The schema name is resolved once per call, from the first NodeDescriptor in the
				// list. Every sibling shares that schema, so the upward walk is not repeated. Each
				// ancestor up to the ClassificationSchema must be a Descriptor for the cast in the
				// loop to hold.
				if ( jumpHomeSchemaName==null ) {
					EObject container = descriptor.eContainer();
					while ( !(container instanceof ClassificationSchema)) {
						container = ((Descriptor)container).eContainer();
					}
					ClassificationSchema schema = (ClassificationSchema)container;
					jumpHomeSchemaName = schema.getName();
				}				
				
				subCategory.setSet(isNodeSelected(jumpHomeSchemaName, d));
				
				subCategories.add(subCategory);
			}
		}
		return subCategories.toArray(new WebSubCategoryWithDescriptor[subCategories.size()]);
	}

	/**
	 * Internal method which is checking if the passed 
	 * {@link WebSubCategory} is having a child currently set.
	 * This is a method required for the view state calculation.
	 * @param subCategories a array of {@link WebSubCategory} which 
	 *  will be checked.
	 * @return true if any of the sub categories or their children is set.
	 */
	private static boolean hasChildSelected(WebSubCategory[] subCategories) {
		// A null array, such as a leaf whose specifics were null, counts as no selection. Because
		// childSet is computed bottom-up, checking direct children covers the whole subtree.
		if (subCategories != null) {
			for (WebSubCategory subCat : subCategories) {
				if (subCat.isSet() || subCat.isChildSet()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only the keys of the selection maps are consulted. A schema name with no entry, or an entry
	 * mapped to null, means not selected.
	 */
	private boolean isNodeSelected( String jumpHomeSchemaName, NodeDescriptor nd) {
		if ( selectedNodeDescriptors.containsKey(jumpHomeSchemaName )) {
			Map<String, ?> nodeMap = selectedNodeDescriptors.get(jumpHomeSchemaName);
			String pathToNode = getPathToNodeDescriptor(nd);
			// FIXME if duplicate node names exists this does not work !
			return (nodeMap!=null && nodeMap.containsKey(pathToNode));
		}
		return false;
	}
		
	/**
	 * Builds the slash-separated path from the root node down to this node by following getGeneral
	 * upward. For example, node "C" whose general is "B", whose general is "A", gives "A/B/C". A
	 * null node gives an empty string. Node names are used unescaped, so a name containing '/'
	 * cannot be told apart from a deeper path.
	 */
	public static String getPathToNodeDescriptor( NodeDescriptor node ) {
		StringBuilder name = new StringBuilder();
		if ( node!=null ) {
			 name.append(node.getName());
			NodeDescriptor nextup_nd = node.getGeneral();
			while ( nextup_nd!=null ) {
				// The slash is inserted first and the parent name is inserted ahead of it, so each
				// level ends up as "parent/child".
				name.insert(0,'/').insert(0, nextup_nd.getName());
				nextup_nd = nextup_nd.getGeneral();
			}
		}
		return name.toString();
	}
	
	
/**
 * internal class for the conversion to the dojo client. 
 */	
	public static class DojoCategory {
			private String id;
			private String name;
			private String description;
			private boolean exclusiveChildren;
			private DojoCategory[] children;
			/**
			 * Default type, replaced only when getDojoChildrenReferences receives a non-null
			 * parentIsExcluded.
			 */
			private String type = "category";
			
			public DojoCategory(){
				
			}
						
			public String getId(){
				return this.id;
			}
			
			public void setId(String id){
			    this.id = id;	
			}
			
			public String getName(){
				return this.name;
			}
			
			public void setName(String name){
			    this.name = name;	
			}			
			
			public String getDescription(){
				return this.description;
			}
			
			public void setDescription(String description){
				this.description = description;	
			}
			
			public DojoCategory[] getChildren(){
				return this.children;
			}			
				 
			public void setChildren(DojoCategory[] children){
				this.children = children;	
			}

			public String getType(){
				return this.type;
			}
			
			public void setType(String type){
				this.type = type;
			}

			public void setExclusiveChildren(boolean exclusive){
				this.exclusiveChildren = exclusive;
			}	

			public boolean getExclusiveChildren(){
				return this.exclusiveChildren;
			}			  
	}

	/**
	 * A top-level call with null keeps the default type "category". Children get
	 * "exclusiveCategory" or "notExclusiveCategory" from their parent's exclusive flag.
	 */
	public DojoCategory[] getDojoChildrenReferences(final List<Descriptor> descriptors,
			final Boolean parentIsExcluded) {
		List<DojoCategory> categories = new ArrayList<DojoCategory>();

		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		for (Descriptor descriptor : descriptors) {
			if (descriptor instanceof NodeDescriptor) {
				NodeDescriptor d = (NodeDescriptor) descriptor;
				DojoCategory category = new DojoCategory();
				category.setName(descriptor.getName());
				if(parentIsExcluded != null){
					category.setType((parentIsExcluded.booleanValue()) ? "exclusiveCategory" : "notExclusiveCategory");
				}
				category.setId(ram.getLocalClassificationSchemaURIString(EcoreUtil.getURI(d)));
				category.setExclusiveChildren(d.isExclusive());

				List specifics = d.getSpecific();
				if (specifics != null) {
					category.setChildren(getDojoChildrenReferences(specifics, Boolean.valueOf(d.isExclusive())));
				}
				categories.add(category);
			}
		}

		return categories.toArray(new DojoCategory[categories.size()]);
	
	}
	
}
