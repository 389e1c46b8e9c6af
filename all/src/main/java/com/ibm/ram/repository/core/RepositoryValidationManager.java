/*
 * Extends the validation manager with repository lookups for asset types, their per-community
 * constraint groupings, submit communities, category URIs and artifact content, caching each
 * result on the instance. setCommunity clears the community-dependent caches, and setAssetType
 * picks the groupings that getAssetTypeGroupings later returns. Asset types are cached by URI in
 * repTypes, and a shared sentinel marks URIs the repository does not know, so failed lookups are
 * not repeated. Artifact content is read through a RepositoryArtifactAccessor when an asset or
 * check-out builder was given, otherwise through an accessor that always returns null.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class RepositoryValidationManager extends ValidationManager {

	private static Logger LOGGER = Logger.getLogger(RepositoryValidationManager.class);
	
	private final IUser user;
	private final IAsset asset;
	private final DeltaAssetFileBuilder deltaBuilder;
	private List<CommunityInformation> submitCommunities;
	private List<ResourceGroup> submitGroups;
	private List<String> submitAssetTypes;
	/**
	 * Needed because null is a valid computed result, so submitAssetTypes alone cannot tell "not
	 * computed yet" from "no types".
	 */
	private boolean submitAssetTypesSet;

	public RepositoryValidationManager(IUser user){
		this(user, null, null);
	}

	@Override
	protected FieldValidationError setCommunity(CommunityInformation community){
		// A new community invalidates every community-dependent cache; clearing
		// submitAssetTypesSet makes getValidAssetTypesForCreate recompute. Returning null reports
		// no error.
		if(allCategoryURIs!=null) allCategoryURIs = null;
		unsetAssetType();
		submitCommunities = null;
		submitGroups = null;
		submitAssetTypes = null;
		submitAssetTypesSet = false;
		return null;
	}
	
	/**
	 * @return the communities the user can submit to, or null if there is no user
	 */
	public List<CommunityInformation> getValidSubmitCommunities(){
		// Computed once and kept until setCommunity clears it; with no user nothing is cached, so
		// every call returns null again.
		if(this.submitCommunities==null) {
			if(user==null) {
				return null;
			
			} else {
				ResourceGroup[] groups = AssetManager.getInstance().getSubmitGroups(user);
				// submitGroups is filled here as a side effect, which getValidSubmitResourceGroups
				// depends on.
				submitGroups = Arrays.asList(groups);
				List<CommunityInformation> sg = new ArrayList<CommunityInformation>(groups.length);
				for(ResourceGroup resourceGroup : groups){
					sg.add(DataUtilities.copy(resourceGroup));
				}
				this.submitCommunities = sg;
			}
		}
		return this.submitCommunities;
	}

	/**
	 * Calls getValidSubmitCommunities only to fill submitGroups; the result is null when there is
	 * no user.
	 */
	public List<ResourceGroup> getValidSubmitResourceGroups(){
		getValidSubmitCommunities();
		return this.submitGroups;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.common.util.ValidationManager#getValidAssetTypesForCreate()
	 */
	@Override
	public List<String> getValidAssetTypesForCreate() {
		// The result is cached even when null: an empty list means no community group was found,
		// while null means there is no user or the user has no type list.
		if(!submitAssetTypesSet){
			ResourceGroup group = getGroup();
			if(group!=null){
				if(this.user!=null){
					IInternalUser user_ = (IInternalUser)this.user; 
					String[] typesForThisUser = user_.getValidTypesForCreate(group);
					if(typesForThisUser!=null){
						submitAssetTypes = new ArrayList<String>();
						for(String localized : typesForThisUser){
							// Each type string from the user is turned into a classification
							// schema URI string in the manifest resource set, so it can be
							// compared with manifest type URIs.
							submitAssetTypes.add(Utilities.createClassificationSchemaURIString(localized, getBuilder().getManifestResourceSet()));
						}
					} else {
						submitAssetTypes = null;
					}
				} else {
					submitAssetTypes = null;
				}
			} else {
				submitAssetTypes = Collections.emptyList();
			}
			submitAssetTypesSet = true;
		}
		return submitAssetTypes;
	}
	
	private ResourceGroup getGroup(){
		CommunityInformation cm = getCommunity();
		if(cm==null) return null;
		try {
			// Uses the first group of the returned root; a missing group yields null instead of an
			// exception.
			RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(cm.getId(), false);
			return root.getResourceGroups().get(0);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			return null;
		}
	}	

	public RepositoryValidationManager(IUser user, IAsset asset, DeltaAssetFileBuilder deltaBuilder){
		this.user = user;
		this.asset = asset;
		this.deltaBuilder = deltaBuilder;
	}
	
	/**
	 * Cache keyed by the asset type URI as callers pass it; unknown URIs map to
	 * NOT_FOUND_ASSET_TYPE.
	 */
	private Map<String, AssetType> repTypes = new HashMap<String, AssetType>();


	private List<ConstraintGrouping> currentTypeGroupings;
	
	@Override
	protected FieldValidationError setAssetType(String assetTypeURI){
		// Starts from an empty list, so every path that finds no match leaves the asset with no
		// constraint groupings.
		currentTypeGroupings = Collections.emptyList();
		if(assetTypeURI!=null){
			AssetType type = getAssetType(assetTypeURI);
			if(type!=NOT_FOUND_ASSET_TYPE && getCommunity()!=null){
				int communityId = getCommunity().getId();
				for(AssetTypeCommunityRelationship rel : type.getCommunityRelationships()){
					// A relationship for the current community decides: its own constraints if it
					// overrides them, otherwise the type's constraints.
					if(rel.getCommunityId()==communityId){
						if(rel.isOverrideConstraints()){
							currentTypeGroupings = rel.getAssetTypeConfiguration().getConstraints();
						} else {
							currentTypeGroupings = type.getAssetTypeConfiguration().getConstraints();
						} 
						return null;
					}
				}
				// Without a relationship for this community, a restricted type gives error code 1
				// (type not visible); an unrestricted type uses its constraints only if they are
				// set.
				if(type.isRestricted()){
					return new FieldValidationError(1, MessageFormat.format(CoreMessages.getString("manifestvalidationerror.assettype.notvisible"), type.getName()), false); //$NON-NLS-1$
				} else if(type.getAssetTypeConfiguration().isSetConstraints()){
					currentTypeGroupings = type.getAssetTypeConfiguration().getConstraints();
				}
			}
		}
		return null;
	}

	@Override
	protected List<Attribute> getAttributes(String[] uris){
		AssetTypeManager manager = AssetTypeManager.getInstance();
		List<Attribute> ret = new ArrayList<Attribute>();
		// Unknown attributes are skipped, so the returned list can be shorter than uris; the stack
		// trace is logged only at debug level, otherwise just a warning.
		for(int i=0; i<uris.length;i++){
			try {
				Attribute attribute = manager.getAttribute(uris[i]);
				if(attribute != null){
					ret.add(attribute);
				}
			} catch (AssetTypeManager.AttributeNotFoundException e) {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug(e.getLocalizedMessage(), e);
				} else {
					LOGGER.warn(e.getLocalizedMessage());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Sentinel shared by all instances and compared by identity, never by content.
	 */
	protected static final AssetType NOT_FOUND_ASSET_TYPE = SDOFactory.eINSTANCE.createAssetType();
	private AssetRelationshipManager.AssetRelationTypesLookup lookup;
	protected List<URI>  allCategoryURIs;

	protected AssetType getAssetType(String assetTypeURI) {
		AssetType type = repTypes.get(assetTypeURI);
		if(type==null){
			ResourceSet rset = getBuilder().getManifestResourceSet();
			try {
				// The lookup uses the converted schema URI string, but the cache key is the URI as
				// passed, so each spelling gets its own entry.
				repTypes.put(assetTypeURI, type = AssetTypeManager.getInstance().getAssetType(Utilities.getClassificationSchemaURIString(assetTypeURI, rset)));
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				repTypes.put(assetTypeURI, type = NOT_FOUND_ASSET_TYPE);
			}
		}
		return type;
	}
		
	protected List<ConstraintGrouping> getAssetTypeGroupings(){
		return currentTypeGroupings;
	}

	@Override
	protected String getAssetTypeURIString(String assetId, String assetVersion) {
		try{
			AssetType raType = AssetManager.getInstance().getAssetType(assetId, assetVersion, false);
			if(raType==null){
				return null;
			} else {
				String uriString = Utilities.createClassificationSchemaURIString(raType.getURI(), getBuilder().getManifestResourceSet()) ;
				// An existing entry is kept, so an earlier lookup result, including the sentinel,
				// is not replaced.
				if(!repTypes.containsKey(uriString)) {
					repTypes.put(uriString, raType);
				}
				return uriString;
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// A missing asset is not an error here: it is logged at info level and no type URI is
			// returned.
			LOGGER.info("Unable to find asset with guid="+assetId+", version="+assetVersion, e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	@Override
	protected String getRelationshipDisplayName(String name) {
		// Lookup tables are fetched on first use and reused for the life of this manager.
		if(lookup==null){
			lookup = AssetRelationshipManager.getInstance().getLookupTables();
		}
		String dn = lookup.getDisplayNameFromName(name);
		// Falls back to the raw name when the name has no display name.
		return dn!=null? dn : name;
	}

	@Override
	protected String getAssetTypeName(String assetTypeURI) {
		AssetType type = getAssetType( assetTypeURI);
		// Unknown types give an empty name instead of null.
		return type!=NOT_FOUND_ASSET_TYPE? type.getName() : ""; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.common.util.ValidationManager#getAllCategoryURIs()
	 */
	@Override
	protected Collection<URI> getAllCategoryURIs() {
		// Built once per community and cleared by setCommunity; with no community an empty list is
		// cached.
		if(this.allCategoryURIs==null){
			if(getCommunity()!=null){
				List<ClassificationSchema_sdo> schemas;
				ResourceSet rset = getBuilder().getManifestResourceSet();
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance(rset));
				schemas = schemaManager.getSchemaSDOs(getCommunity());
				allCategoryURIs = new ArrayList<URI>(schemas.size());
				for(ClassificationSchema_sdo schemaSDO : schemas){
					allCategoryURIs.add(Utilities.createClassificationSchemaURI(schemaSDO.getSchemaURI(), rset));
				}
			} else {
				allCategoryURIs = Collections.emptyList();
			}
		}
		return this.allCategoryURIs;
	}
	
	protected ArtifactAccessor getArtifactAccessor(){
		// With neither an asset nor a check-out builder there is no content source, so every
		// artifact reads as null.
		if(this.asset==null && this.deltaBuilder==null){
			return new ArtifactAccessor(){
				public InputStream getArtifactContent(Artifact artifact){
					return null;
				}
				public InputStreamInformation getArtifactContentInformation(Artifact artifact){
					return null;
				}
			};
		} else {
			// A new accessor is created on each call, so its log-missing-asset-once flag applies
			// only to that accessor.
			return new RepositoryArtifactAccessor(getBuilder(), user, asset, deltaBuilder);
		}
	}
	
}
