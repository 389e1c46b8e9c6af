package com.ibm.ram.repository.core;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

public class ImportExportManager {
	protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);

	public static abstract class BaseExportInput {
		
		protected static class BuildMaps {
			IUser user;
			
			Set<String> addedCategories = new HashSet<String>();
			Set<String> addedRelatedAssetNames = new HashSet<String>();
			/**
			 * Keyed by community id, so each community is added once.
			 */
			Map<Integer,ResourceGroup> addedCommunities = new HashMap<Integer,ResourceGroup>();
			Set<Object> addedAssetTypes = new HashSet<Object>();
			List<String> addedReviewNames = new ArrayList<String>();
			AssetRelationshipManager.AssetRelationTypesLookup relTypeLookup = AssetRelationshipManager.getInstance().getLookupTables();
			AssetTypeManager assetTypeManager = AssetTypeManager.getInstance();
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			RAMURIConverter uriConverter = repo.getRAMURIConverter();
			boolean postProcess = false;							
		}

		/**
		 * Pulls in the attributes, categories, relationships and required asset types referenced
		 * by a type's constraint groupings.
		 */
		private void processAssetTypeGroupings(List<ConstraintGrouping> groupings, BuildMaps bldMaps) {
			Iterator<ConstraintGrouping> grpItr = groupings.iterator();
			while (grpItr.hasNext()) {
				ConstraintGrouping grouping = grpItr.next();
				if (grouping instanceof Attribute751Grouping) {
					for (AttributeConstraint ac : ((Attribute751Grouping) grouping).getConstraintsIterator(false)) {
						addAttribute(ac.getAttributeName(), bldMaps);
					}
				}
				else if (grouping instanceof CategoryGrouping) {
					Iterator<String> catsItr = ((CategoryGrouping) grouping).getClassificationSchemaURIs().iterator();
					while (catsItr.hasNext()) {
						String catURI = catsItr.next();
						addCategory(catURI, bldMaps);
					}
				}
				else if (grouping instanceof RelationshipGrouping) {
					Iterator<RelationshipConstraint> relsItr = ((RelationshipGrouping) grouping).getConstraints().iterator();
					while (relsItr.hasNext()) {
						RelationshipConstraint relConstraint = relsItr.next();
						addRelatedAssetRelationship(relConstraint.getRelationship(), bldMaps);
						// A relationship constraint may have no required asset type, and then only
						// the relationship is added.
						if (relConstraint.getRequiredAssetType() != null)
							addAssetType(relConstraint.getRequiredAssetType(), bldMaps);
					}
				}
			}
		}

		protected void processAssetSDO(Asset_sdo assetSDO) {
			// Clears state, user and group relationships, type and community from the exported
			// SDO. Type and community are exported through their own entries.
			assetSDO.setState(null);		
			
			// Scrub the user relationship information
			assetSDO.getUserGroupRelationships().clear();
			assetSDO.getUserRelationships().clear();
			
			assetSDO.setAssetType(null);
			assetSDO.setResourceGroup(null);
		}
	}
	
	private List<AssetType> types = new ArrayList<AssetType>();
	private List<ResourceGroup> communities = new ArrayList<ResourceGroup>();	
	
	
	public static class ExportInput extends BaseExportInput {
		/**
		 * A set of keys, so adding the same asset, type, category, relationship or attribute twice
		 * has no effect.
		 */
		private Set<SchemaKey> accumulatedInputs = new HashSet<SchemaKey>();
		
		public static final int MAX_EXPORT_ASSET_COUNT = 1000;
		private Collection<String> reviewNames;

		@Override
		public boolean isIncludeAssets() {
			return true;
		}
		
		Attribute[] getAttributes() {
			return (Attribute[]) attributes.values().toArray(new Attribute[attributes.values().size()]);
		}
		
		public boolean addAsset(IAssetInformation assetInfo) {
			// The cap counts every accumulated key (types, categories, relationships, attributes),
			// not just assets. Once 1000 keys are held, no asset is accepted.
			if (accumulatedInputs.size() < MAX_EXPORT_ASSET_COUNT) {
				assetInfo.loadAssetInformationFields();
				if (assetInfo.isSubmissionAsset())
					return false;
				
				// A key that is already present returns true but leaves the cached snapshot alone.
				// Only a real change clears exportRoot, which forces the next snapshot to rebuild.
				if (accumulatedInputs.add(new AssetsKey(assetInfo))) {
					if (exportRoot != null)
						exportRoot = null;
				}

				return true;
			} 

			return false;
		}

		public boolean isAddedAsset(IAssetInformation assetInfo) {
			return accumulatedInputs.contains(new AssetsKey(assetInfo));			
		}

		public void removeAsset(IAssetInformation assetInfo) {
			if (accumulatedInputs.remove(new AssetsKey(assetInfo))) {
				if (exportRoot != null)
					exportRoot = null;
			}
		}

		public boolean addAssetType(int assetTypeId) {
			// System types are never accepted, and removeAssetType ignores them as well.
			if (!AssetTypeManager.isSystemTypeId(assetTypeId)) {
				if (accumulatedInputs.add(new AssetTypeKey(assetTypeId))) {
					if (exportRoot != null)
						exportRoot = null;
				}

				return true;
			}

			return false;
		}

		public boolean isAddedAssetType(int assetTypdId) {
			return accumulatedInputs.contains(new AssetTypeKey(assetTypdId));			
		}

		public void removeAssetType(int assetTypeId) {
			if (!AssetTypeManager.isSystemTypeId(assetTypeId)) {
				if (accumulatedInputs.remove(new AssetTypeKey(assetTypeId))) {
					if (exportRoot != null)
						exportRoot = null;
				}
			}
		}

		public boolean addCategory(String categoryURI) {
			// Categories under the asset types schema are refused.
			if (categoryURI.startsWith("classif/assetTypesSchema"))
				return false;

			if (accumulatedInputs.add(new CategoryKey(categoryURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}

			return true;
		}

		public boolean isAddedCategory(String categoryURI) {
			return accumulatedInputs.contains(new CategoryKey(categoryURI));			
		}

		public void removeCategory(String categoryURI) {
			if (accumulatedInputs.remove(new CategoryKey(categoryURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}
		}

		public boolean addAssetRelationship(String relationshipName) {
			// Standard relationships are refused, and removeAssetRelationship ignores them.
			if (!AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relationshipName)) {
				if (accumulatedInputs.add(new AssetRelationshipKey(relationshipName))) {
					if (exportRoot != null)
						exportRoot = null;
				}
				return true;
			}

			return false;
		}

		public boolean isAddedAssetRelationship(String relationshipName) {
			return accumulatedInputs.contains(new AssetRelationshipKey(relationshipName));			
		}

		public void removeAssetRelationship(String relationshipName) {
			if (!AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relationshipName)) {
				if (accumulatedInputs.remove(new AssetRelationshipKey(relationshipName))) {
					if (exportRoot != null)
						exportRoot = null;
				}
			}
		}

		public void addGlobalAttribute(String attributeURI) {
			if (accumulatedInputs.add(new AttributeKey(attributeURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}			
		}

		public boolean isAddedGlobalAttribute(String attributeURI) {
			return accumulatedInputs.contains(new AttributeKey(attributeURI));			
		}

		public void removeGlobalAttribute(String attributeURI) {
			if (accumulatedInputs.remove(new AttributeKey(attributeURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}			
		}

		@Override
		public void snapshot(boolean refresh, IUser user) {
			// With refresh false, an existing snapshot is reused. Any add or remove that changed
			// the inputs has already set exportRoot to null.
			if (refresh || (exportRoot == null)) {		
				if (UtilitiesCommon.isEmptyString(getName()))
					setName(getDefaultName());
				if (UtilitiesCommon.isEmptyString(getExternalId()))
					setExternalId(UniqueIDGenerator.getUniqueID());
				if (UtilitiesCommon.isEmptyString(getVersion()))
					setVersion("1.0");
				if (UtilitiesCommon.isEmptyString(getShortDescription()))
					setShortDescription(getDefaultShortDescription());

				BuildMaps bldMaps = new BuildMaps();
				bldMaps.user = user;

				exportRoot = bldMaps.repo.createEmptyDataRoot();			

				AssetManager assetMgr = AssetManager.getInstance();

				// Collected assets and attributes are reset so each snapshot starts from empty.
				addedAssets =  new HashSet<IAssetInformation>();
				attributes = new HashMap<String, Attribute>();

				// Process each accumulated key -- list iterator to allow adding new elements.
				List<SchemaKey> accumulatedKeys = new ArrayList<SchemaKey>(accumulatedInputs);
				ListIterator<SchemaKey> accumulateditr = accumulatedKeys.listIterator();
				while (accumulateditr.hasNext()) {
					SchemaKey acummKey = (SchemaKey) accumulateditr.next();

					switch (acummKey.getKeyTypeId()) {
					case assetKey:
						try {
							addAsset(assetMgr, (AssetsKey)acummKey, bldMaps, accumulateditr);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							// An asset that can no longer be found is dropped only from this
							// snapshot's working list. Its key stays in accumulatedInputs.
							accumulateditr.remove();
							continue;
						}							    			
						break;
					case relationshipKey:
						addRelatedAssetRelationship(((AssetRelationshipKey)acummKey).getRelationName(), bldMaps);
						break;
					case categoryKey:
						addCategory(((CategoryKey)acummKey).getCategoryURI(), bldMaps);
						break;
					case attributeKey:
						addAttribute(((AttributeKey)acummKey).getAttributeURI(), bldMaps);
						break;						
					case assetTypeKey:
						AssetTypeKey assetTypeKey = (AssetTypeKey) acummKey;
						addAssetType(assetTypeKey.getAssetTypeId(), null, bldMaps);
						break;
					default:
						break;
					}
				}

				postProcess(bldMaps);
				
				// Stays null until the first snapshot runs.
				reviewNames = Collections.unmodifiableCollection(bldMaps.addedReviewNames);
			}
		}

		protected void addAsset(AssetManager assetMgr, AssetsKey assetKey, BuildMaps bldMaps, ListIterator<SchemaKey> assetKeysItr) throws IRepositoryAccess.AssetNotFoundException {
			// If the asset is missing, this throws before anything is recorded for it.
			IAsset asset = assetMgr.getAsset(bldMaps.user, assetKey.getAssetInfo().getAssetIdentification());
			addedAssets.add(assetKey.getAssetInfo());
			ManifestAccessor accessor = asset.getManifestAccessor();

			Map<URI, ManifestAccessor.ClassificationInfo> classifications = accessor.initializeClassifications(true, Collections.<URI>emptyList());
			Map<String, ManifestAccessor.CustomAttribute> attributes = accessor.initializeCustomAttributes(true, Collections.<String>emptyList());


			Asset_sdo assetSDO = ((IInternalAsset) asset).getAssetSDO();
			// Community and type are read before processAssetSDO, because processAssetSDO sets
			// both to null on the SDO.
			ResourceGroup community = assetSDO.getResourceGroup();
			AssetType assetType = assetSDO.getAssetType();
			processAssetSDO(assetSDO);
			exportRoot.getAssets().add(assetSDO);

			for (String attrURI : attributes.keySet()) {
				addAttribute(localize(attrURI, bldMaps), bldMaps);				
			}

			for (URI catURI : classifications.keySet()) {				
				// The fragment is trimmed so the category refers to its whole schema rather than a
				// single node.
				addCategory(localize(catURI.trimFragment().toString(), bldMaps), bldMaps);				
			}

			for (RelatedAsset relAsset : accessor.getRelatedAssets()) {
				addRelatedAssetRelationship(relAsset.getRelationshipType(), bldMaps);				
			}

			// The community comes back as an asset to export. It is queued only when not already
			// accumulated.
			IAssetInformation comPage = addCommunity(community.getId(), bldMaps);
			if (comPage != null) {
				AssetsKey comKey = new AssetsKey(comPage);
				if (!accumulatedInputs.contains(comKey)) {
					accumulatedInputs.add(comKey);
					// ListIterator.add inserts the community key before the cursor, so next()
					// would skip it. Stepping back with previous() makes the snapshot loop visit
					// it next. Adding it to accumulatedInputs too keeps it in later snapshots.
					assetKeysItr.add(comKey);
					assetKeysItr.previous();
				}				
			}

			if (assetType != null) {
				addAssetType(assetType.getId(), assetType.getURI(), bldMaps);
			}
		}

		public Collection<IAssetInformation> getIAssetInformations() {
			return Collections.unmodifiableCollection(addedAssets);
		}

		public Collection<Attribute> getGlobalAttributes() {
			return Collections.unmodifiableCollection(attributes.values());
		}
		
		/**
		 * These views read exportRoot, so snapshot must have run first.
		 */
		public Collection<ClassificationSchema_sdo> getCategories() {
			return Collections.unmodifiableCollection(exportRoot.getClassificationSchemas());
		}

		public Collection<AssetRelationType> getAssetRelationships() {
			return Collections.unmodifiableCollection(exportRoot.getAssetRelationTypes());
		}

		public Collection<ResourceGroup> getCommunities() {
			return Collections.unmodifiableCollection(exportRoot.getResourceGroups());
		}

		public Collection<AssetType> getAssetTypes() {
			return Collections.unmodifiableCollection(exportRoot.getAssetTypes());
		}

		public Collection<String> getReviewNames() {
			return reviewNames;
		}
	}
	
	public static class FullExportInput extends BaseExportInput {
		private final boolean includeAssets;
		
		public FullExportInput(boolean includeAssets) {
			this.includeAssets = includeAssets;
			// A full export always includes reviews and roles.
			setReviewsExported(true);
			setRolesExported(true);
		}

		@Override
		public boolean isIncludeAssets() {
			return includeAssets;
		}
					
		@Override
		public void snapshot(boolean refresh, IUser user) {
			if (refresh || (exportRoot == null)) {
				if (UtilitiesCommon.isEmptyString(getName()))
					setName(CoreMessages.getString("ImportExportManager.fullLibrary")); //$NON-NLS-1$
				if (UtilitiesCommon.isEmptyString(getExternalId()))
					setExternalId(UniqueIDGenerator.getUniqueID());
				if (UtilitiesCommon.isEmptyString(getVersion()))
					setVersion("1.0"); //$NON-NLS-1$
				if (UtilitiesCommon.isEmptyString(getShortDescription())) {
					DateFormat df = RAMDateFormat.getDateTimeInstance();
					// When no description is set, the default one carries the current date and
					// time.
					String desc = MessageFormat.format(CoreMessages.getString("ImportExportManager.fullLibraryShortDescription"), new Object[] { df.format(new Date()) }); //$NON-NLS-1$
					setShortDescription(desc); 
				}

				IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();												
				exportRoot = repo.createEmptyDataRoot();

				// Handle Classification Schemas and Communities
				RAMDataRoot csroot = repo.getAllClassificationSchemas();				
				exportRoot.getClassificationSchemas().addAll(csroot.getClassificationSchemas());
				exportRoot.getSchemaCommunities().addAll(csroot.getSchemaCommunities());

				// Iterate through the relationships and find the ones that are not standard
				RAMDataRoot arroot = repo.getAssetRelationTypes();
				Iterator<AssetRelationType> itr = arroot.getAssetRelationTypes().iterator();
				while (itr.hasNext()) {
					AssetRelationType relationship = (AssetRelationType) itr.next();
					// Each type is removed through the iterator before it is added to exportRoot.
					// This keeps the iteration valid as the object leaves arroot's list.
					if (!ignoreRelationType(relationship.getName())) {
						itr.remove();
						exportRoot.getAssetRelationTypes().add(relationship);
					}
				}

				List<ResourceGroup> communities = repo.getResourceGroups();
				if (!communities.isEmpty()) {
				  for (ResourceGroup rg : communities) {
					try {
						RAMDataRoot communityRoot = repo.getResourceGroup(rg.getId(), true);

						// The root returned for one community holds that community as its first
						// resource group.
						ResourceGroup community = (ResourceGroup) communityRoot.getResourceGroups().get(0);
						// The community with id 1 is left out of the export.
						if (community.getId() != 1) {
							processCommunityRoles(communityRoot);
						
							addReviewProcesses(community, null, repo);
						
							exportRoot.getResourceGroups().add(community);
						}
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						// The id came from the repository's own community list, so a missing
						// community is only logged and skipped.
						ImportExportManager.LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
					}
				  }
				}

				// Handle Asset Types
				RAMDataRoot atroot = repo.getAssetTypes();
				EList assetTypes = atroot.getAssetTypes();
				if (!assetTypes.isEmpty()) {
				  // Iterates a copied array so the loop is not affected if moving a type into
				  // exportRoot changes assetTypes.
				  AssetType[] types = (AssetType[]) assetTypes.toArray(new AssetType[assetTypes.size()]);
				  for (int tc = 0; tc < types.length; tc++) {
					AssetType assetType = types[tc];
					// System types are never exported.
					if (!AssetTypeManager.isSystemType(assetType)) {
						processAssetType(assetType, null);					
						exportRoot.getAssetTypes().add(assetType);
						exportRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
					}
				  }
				}


				// Handle assets
				if (isIncludeAssets()) {
					RAMDataRoot allAssets = ((RAMSchemaAccess)repo).getAssetsForExport();

					exportRoot.getAssets().addAll(allAssets.getAssets());

					// Every exported asset is scrubbed the same way as in a selective export.
					Iterator<Asset_sdo> itr1 = exportRoot.getAssets().iterator();
					while (itr1.hasNext()) {
						Asset_sdo assetSDO = (Asset_sdo) itr1.next();
						processAssetSDO(assetSDO);				
					}
				}
			}			
		}

		@Override
		Attribute[] getAttributes() {
			return AssetTypeManager.getInstance().getAttributes();
		}
	}

	private static class ExportData {
		public ManifestBuilder builder;
		public IRepositoryAccess.LibraryEntry[] libEntriesNeeded;

		public ExportData(ManifestBuilder builder, IRepositoryAccess.LibraryEntry[] libEntriesNeeded) {
			this.builder = builder;
			this.libEntriesNeeded = libEntriesNeeded;
		}
	}	
}
