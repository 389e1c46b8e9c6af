/*
 * Presents an asset type as configured for one community by wrapping an
 * AssetTypeCommunityRelationshipSO, taking name and URI from the master asset type. Constraints
 * are parsed lazily from the configuration XML into ConstraintGrouping objects through a transient
 * EMF resource, upgraded for servers below 7.5.1, and exposed as RAMAttributeConstraint wrappers.
 * Edits set fConfigModified, and the next getConfiguration call serializes the groupings back,
 * downgrading them for older servers. Dirty state is mirrored into the session cache through
 * setDirty, so the dirty flag and cache membership always change together.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * An in memory class used to represent an asset type as configured for a community within RAM.
 * The name and URI come from the master asset type; the description and configuration fall back
 * to the master asset type when they are not set for the community.
 * 
 *
 */
public class RAMCommunityAssetType extends CommunityAssetType implements IRAMSessionObject {

	private static String COMMUNITY_ASSET_TYPE_HASH_KEY = "COMMUNITY_ASSET_TYPE:"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(RAMAssetType.class.getName());
	private AssetTypeCommunityRelationshipSO fCommunityAssetType;

	private RAMSession fSession;

	private RAMAction fAction;
	private boolean fDirty = false;
	private boolean fConfigModified = false;
	
	/**
	 * Cached wrappers built from the groupings; null means the next getAttributeConstraints call
	 * rebuilds them.
	 */
	private volatile RAMAttributeConstraint[] fAttributeConstraints;
	/**
	 * Stays null until loadConstraints runs; setConfiguration resets it to null.
	 */
	private List<ConstraintGrouping> fConstraintGroupings;

	/**
	 * Root object of a configuration in the newer format; it is reused when serializing, so its
	 * other content is written back with the constraints.
	 */
	private AssetTypeConfiguration fAssetTypeConfig;
	/**
	 * True while the constraints come from the master asset type; set in loadConstraints and
	 * cleared once edited constraints are serialized.
	 */
	boolean fUseMasterForConstraints;
	
	RAMCommunityAssetType(RAMSession session, AssetTypeCommunityRelationshipSO webServiceAssetType) {
		fSession = session;
		fCommunityAssetType = webServiceAssetType;

		// Without a master type on the service object, all session asset types are scanned by ID;
		// the loop does not break, so the last match wins.
		if (webServiceAssetType.getMasterAssetType() == null) {
			RAMAssetType[] allTypes = getSession().getAllAssetTypes();
			for (int i = 0; i < allTypes.length; i++) {
				if (allTypes[i].getId() == webServiceAssetType.getAssetTypeID()) {
					setMasterAssetType(allTypes[i]);
				}
			}	
		} else {
			// Resolving by name through the session yields the session's own RAMAssetType
			// instance.
			setMasterAssetType(session.getAssetType(webServiceAssetType.getMasterAssetType().getName()));
		}

		// The community ID is resolved through the session when the service object carries no
		// community.
		if (webServiceAssetType.getCommunity() == null) {
			//fix up the transient community
			RAMCommunity community = getSession().getCommunity(webServiceAssetType.getCommunityID());
			setCommunity(community);
		} else {
			setCommunity(webServiceAssetType.getCommunity());
		}
		
		// Wraps an object that already exists on the server, so a commit updates it; it starts
		// clean and is not cached.
		fAction = RAMAction.UPDATE;
	}
	
	/**
	 * Creates a new community configuration for an existing asset type; it is dirty, and so cached
	 * in the session, until assetTypeCommited runs.
	 */
	RAMCommunityAssetType(RAMAssetType assetType, RAMCommunity community) {
		fSession = assetType.getSession();
		fCommunityAssetType = new AssetTypeCommunityRelationshipSO();
		setMasterAssetType(assetType);
		setCommunity(community);
		fAction = RAMAction.CREATE;
		setDirty(true);
	}

	/**
	 * Called after a commit: later commits become updates and the object leaves the session cache.
	 */
	void assetTypeCommited() throws RAMRuntimeException {
		fAction = RAMAction.UPDATE;
		setDirty(false);
	}
	
	List<ConstraintGrouping> getConstatintGroupings() {
		if (fConstraintGroupings == null) {
			loadConstraints();			
		}
		
		return fConstraintGroupings;	
	}
	
	boolean isMasterUsedForConstraints() {
		// The call forces loadConstraints, so the flag reflects the loaded configuration.
		getConstatintGroupings(); //make sure things are loaded
		return fUseMasterForConstraints;	
	}
	
	private URI getConfigURI() {
		// For master ID 12 and community ID 3 this gives config:/config/12/3; loading and
		// serializing both use this URI.
		return URI.createURI("config:/config/"+getMasterAssetType().getId()+'/'+getCommunity().getId()); //$NON-NLS-1$
	}
	
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	private void loadConstraints() {
		
		// The non-inherited form returns null for a non-local type with no configuration of its
		// own, so the master's XML is never parsed as this community's constraints.
		String config = getConfiguration(false);
		if (!UtilitiesCommon.isEmptyString(config)) {
			Resource res = getResource(getConfigURI(), config, getSession().getResourceSet());
			try {
				// Two stored formats are handled: a bare list of groupings as root objects, or an
				// AssetTypeConfiguration root that holds the constraints.
				if (res.getContents().isEmpty() || !(res.getContents().get(0) instanceof AssetTypeConfiguration)) {
					List<EObject> contents = res.getContents();
					fConstraintGroupings = new ArrayList<ConstraintGrouping>(contents.size());
					for (EObject eObject : contents) {
						// Each root object must be a ConstraintGrouping, or this cast throws.
						fConstraintGroupings.add((ConstraintGrouping) eObject);
					}
					
					fUseMasterForConstraints = false;
				} else {
					fAssetTypeConfig = (AssetTypeConfiguration) res.getContents().get(0);
					
					// Constraints are inherited only when the type is not local and the
					// configuration has not set its constraints feature.
					fUseMasterForConstraints = !isLocal() && !fAssetTypeConfig.isSetConstraints();
					// A copy, so edits to the list leave fAssetTypeConfig unchanged until
					// serializeConstraints rebuilds it.
					fConstraintGroupings = new ArrayList<ConstraintGrouping>(fAssetTypeConfig.getConstraints());
				}	

				//migrate up for older installs
				if (getSession().compareServicesVersion(RAMSession.RAM_7_5_1_0_SERVICES_VERSION) < 0) {
					// Old AttributeGroupings are replaced in place through ListIterator.set; any
					// grouping the factory cannot migrate (null result) is dropped.
					ListIterator<ConstraintGrouping> gItr = fConstraintGroupings.listIterator(); 						
					while(gItr.hasNext()) {
						ConstraintGrouping next = gItr.next();
						
						//first transform to 7.5.1
						if (next instanceof AttributeGrouping) {
							Attribute751Grouping grouping = EMFFactory.eINSTANCE.migrateAttributeGrouping((AttributeGrouping) next);
							if (grouping != null) {
								gItr.set(grouping);
							} else {
								gItr.remove();
							}	
						}
					}
				}

			} finally {
				if (res != null) {
					// The resource leaves the shared session resource set whatever the outcome;
					// otherwise getResource would hand back this stale resource for the same URI
					// and ignore new data.
					res.getResourceSet().getResources().remove(res);
					res = null;					
				}
			}

		} else {
			//a community cannot be null, as a new RAMCommunityAssetType does not have
			//working copy
			fConstraintGroupings = new ArrayList<ConstraintGrouping>(0); 
			// With no configuration, non-local types inherit the master's constraints and local
			// types start with none.
			fUseMasterForConstraints = !isLocal();
		}
		
	}

	
	
	/**
	 * An existing resource for the URI is returned as is, and data is ignored. A load error is
	 * logged and thrown, and the failed resource leaves the resource set.
	 */
	private Resource getResource(URI uri, String data, ResourceSet rset) {
		XMIResource res = (XMIResource) rset.getResource(uri, false);
		if (res == null) {
			res = (XMIResource) rset.createResource(uri);
			if (!UtilitiesCommon.isEmptyString(data)) {
				try {
					// If the data is empty, the new resource stays empty and is returned without
					// loading anything.
					res.load(Utilities.createEMFInputSource(res, new StringReader(data)), null);
				} catch (Exception e) {
					//log it and stop
					logger.error(e.getLocalizedMessage(), e);
					// Removing the failed resource lets a later call with the same URI create and
					// load it again.
					rset.getResources().remove(res);
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Returns null when there are no groupings or when nothing ends up in the resource to save.
	 */
	private String serializeConstraints() {
		String ret = null;
		
		if (fConstraintGroupings != null && fConstraintGroupings.size() > 0) {
			List<ConstraintGrouping> cg = fConstraintGroupings;
			ResourceSet rset = getSession().getResourceSet();
			URI configURI = getConfigURI();
			XMIResource res = (XMIResource) rset.createResource(configURI);
			List<EObject> contents = res.getContents(); 
			
			//migrate the EMF down if it is older 
			if (getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) < 0) {					
				// Below 7.1.1 the groupings are saved as bare root objects, with each 7.5.1
				// grouping regressed; any that regress to null are dropped.
				contents.clear();
				for (ConstraintGrouping grouping : cg) {
					if (grouping instanceof Attribute751Grouping) {
						AttributeGrouping regressed = EMFFactory.eINSTANCE.regressAttributeGrouping((Attribute751Grouping) grouping);
						if (regressed != null) contents.add(regressed);
					} else {
						contents.add(grouping);
					}
				}				
			} else {
				// From 7.1.1 on, the groupings are wrapped in an AssetTypeConfiguration, reusing
				// the loaded one so its other settings survive.
				if (fAssetTypeConfig == null) {
					fAssetTypeConfig = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
				} else {
					fAssetTypeConfig.getConstraints().clear();
				}

				List<ConstraintGrouping> constraints = fAssetTypeConfig.getConstraints();					

				//migrate down if it is older.  7.5.1 has migrated up, so we migrate down
				if (getSession().compareServicesVersion(RAMSession.RAM_7_5_1_0_SERVICES_VERSION) < 0) {
					// Servers from 7.1.1 up to 7.5.1 get the same regression applied inside the
					// configuration object.
					for (ConstraintGrouping grouping : cg) {
						if (grouping instanceof Attribute751Grouping) {
							AttributeGrouping regressed = EMFFactory.eINSTANCE.regressAttributeGrouping((Attribute751Grouping) grouping);
							if (regressed != null) constraints.add(regressed);
						} else {
							constraints.add(grouping);
						}
					}	
				} else {
					constraints.addAll(cg);
				}
				
				contents.clear();
				
				if (!fAssetTypeConfig.isClean()) {
					//if the whole object is clean, then don't bother serializing
					contents.add(fAssetTypeConfig);							
				}
			}

			// With empty contents nothing is saved and ret stays null.
			if (!res.getContents().isEmpty())
			try {
				StringWriter sw = new StringWriter(1000);
				res.save(sw, null);
				ret = sw.toString();
			} catch (IOException e) {
				rset.getResources().remove(res);
				throw new RAMRuntimeException(ClientMessages.getString("RAMAssetType.1"),e); //$NON-NLS-1$
			}
			// The temporary resource is removed so it does not stay in the session's resource set.
			rset.getResources().remove(res);
		}						

		return ret;

	}
	
	/**
	 * Adds the constraint both to the cached wrapper array and to column 1 of the first
	 * Attribute751Grouping, or to a new default grouping if none exists; fConfigModified makes the
	 * next getConfiguration serialize the change.
	 */
	public RAMAttributeConstraint createAttributeConstraint(RAMAssetAttribute attribute, boolean required) {
		RAMAttributeConstraint ret = new RAMAttributeConstraint((RAMAssetType) getMasterAssetType(), attribute, required);
		// Existing constraints are built before the append: with 2 of them, the new array has
		// length 3 and the new constraint sits at index 2.
		RAMAttributeConstraint[] attributes = getAttributeConstraints();
		RAMAttributeConstraint[] newAttributes = new RAMAttributeConstraint[attributes.length + 1];
		System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
		newAttributes[attributes.length] = ret;
		
		List<ConstraintGrouping> groupings = getConstatintGroupings();
		boolean found = false;
		for (ConstraintGrouping grouping : groupings) {
			if (grouping instanceof Attribute751Grouping) {
				((Attribute751Grouping) grouping).getColumn1().add(ret.getInternalAttributeConstraint());
				found = true;
				break;
			}
		}
		
		if (!found) {
			Attribute751Grouping attGrouping = EMFFactory.eINSTANCE.createDefaultAttribute751Grouping();			
			attGrouping.getColumn1().add(ret.getInternalAttributeConstraint());
			// fConstraintGroupings is non-null here, because getConstatintGroupings has already
			// loaded it.
			fConstraintGroupings.add(attGrouping);
		}
		
		fAttributeConstraints = newAttributes;
		fConfigModified = true;
		setDirty(true);
		return ret;
	}

	
	/**
	 * Returns all the attribute constraints for this asset type
	 * @return an empty array if no attributes
	 */
	public RAMAttributeConstraint[] getAttributeConstraints() {
		// Only Attribute751Grouping instances give constraints; other grouping types add none, and
		// old AttributeGroupings were already migrated during load.
		if (fAttributeConstraints == null) {																	
			List<ConstraintGrouping> groupings = getConstatintGroupings();
			List<RAMAttributeConstraint> ramAttributeConstraints = new ArrayList<RAMAttributeConstraint>();
			for (ConstraintGrouping grouping : groupings) {
				if (grouping instanceof Attribute751Grouping) {
					for (AttributeConstraint ac : ((Attribute751Grouping) grouping).getConstraintsIterator(false)) {
						ramAttributeConstraints.add(new RAMAttributeConstraint((RAMAssetType) getMasterAssetType(), ac));
					}
				}
			}

			fAttributeConstraints = ramAttributeConstraints.toArray(new RAMAttributeConstraint[ramAttributeConstraints.size()]);			
		} 
		return fAttributeConstraints;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() throws RAMRuntimeException{						
		// A non-local type whose own description is null or empty falls back to the master's
		// description.
		if (!isLocal() && (fCommunityAssetType.getDescription() == null || "".equals(fCommunityAssetType.getDescription()))) { //$NON-NLS-1$
			return getMasterAssetType().getDescription();
		} else {
			return fCommunityAssetType.getDescription();
		}
	}
	
	public void setDescription(String description) {
		fCommunityAssetType.setDescription(description);
		setDirty(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() throws RAMRuntimeException{						
		return getMasterAssetType().getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getURI() throws RAMRuntimeException{						
		return getMasterAssetType().getURI();
	}

	AssetTypeCommunityRelationshipSO getInternalCommunityAssetType() {
		// The IDs are synchronized from the current master and community before the service object
		// is handed out.
		fCommunityAssetType.setCommunityID(getCommunity().getId());
		fCommunityAssetType.setMasterAssetType(getMasterAssetType());
		fCommunityAssetType.setAssetTypeID(getMasterAssetType().getId());
		return fCommunityAssetType;
	}
	
	RAMSession getSession() {
		return fSession;		
	}
	
	/**
	 * Dirty objects are kept in the session cache and clean ones are removed from it.
	 */
	void setDirty(boolean dirtyFlag) {
		fDirty = dirtyFlag;
		if (dirtyFlag) {
			getSession().cache(this);
		} else {
			getSession().uncache(this);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public boolean isDirty() {
		return fDirty;
	}

	/**
	 * {@inheritDoc}
	 */
	String getSessionKey() {
		// The key has the form "COMMUNITY_ASSET_TYPE:" + the master's session key + " : " + the
		// community's session key.
		String ret = COMMUNITY_ASSET_TYPE_HASH_KEY+((RAMAssetType) getMasterAssetType()).getSessionKey()+" : " + ((RAMCommunity) getCommunity()).getSessionKey(); //$NON-NLS-1$
		return ret;
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(getMasterAssetType().getName())).append("(").append(getCommunity().getName()).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	/**
	 * Replaces the raw XML and drops every parsed cache so the next read parses it again; clearing
	 * fConfigModified discards any constraint edits not yet serialized.
	 */
	public void setConfiguration(String configuration) {
		fCommunityAssetType.setConfiguration(configuration);
		fConstraintGroupings = null;
		fAssetTypeConfig = null;
		fAttributeConstraints = null;
		
		fConfigModified = false;
		setDirty(true);		
	}

	@Override
	public void setCommunity(CommunityInformation community) {
		// A plain CommunityInformation, or a RAMCommunity from another session, is replaced by
		// this session's community of the same name; the constructors set fSession before calling
		// this for that reason.
		if (community != null && (!(community instanceof RAMCommunity) || ((RAMCommunity) community).getSession() != getSession())) {
			community = getSession().getCommunity(community.getName());
		}
		super.setCommunity(community);	
	}

	
	/**
	 * Gets the community configuration (constraints).  If this asset type is configured
	 * on a community, then those constraints are returned, otherwise the master asset type is
	 * used.
	 * @return null if no configuration
	 */
	@Override
	public String getConfiguration() {
		return getConfiguration(true);
	}
	
	private String getConfiguration(boolean inherited) {		
		// The master's configuration is inherited only for a non-local type with no pending edits
		// and no configuration of its own.
		if (!isLocal() && !fConfigModified && UtilitiesCommon.isEmptyString(fCommunityAssetType.getConfiguration())) {			
			if (inherited) {			
				return ((RAMAssetType) getMasterAssetType()).getConfiguration();
			} else {
				return null;
			}
		}
		
		if (fConfigModified) {
			// Pending edits are serialized here lazily, and from then on the community no longer
			// inherits the master's constraints.
			String config = serializeConstraints();
			fCommunityAssetType.setConfiguration(config);			
			fConfigModified = false;
			fUseMasterForConstraints = false;
			setDirty(true);
		}
		
		return fCommunityAssetType.getConfiguration();		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RAMAction getAction() {
		return fAction;
	}
	
	/**
	 * Determines the action for a RAMSessionObject
	 * @param action
	 */
	public void setAction(RAMAction action)
	{
		// Only CREATE, UPDATE and DELETE are accepted; DELETE also marks the object dirty so it is
		// cached for the commit, and the others leave the dirty state unchanged.
		if (action == RAMAction.CREATE || action == RAMAction.UPDATE ||
		    action == RAMAction.DELETE) {
			fAction = action;
			if (action == RAMAction.DELETE) {
				setDirty(true);				
			}			
		} else {
			// Any other action is rejected with an exception that names the action and this class.
			String message = MessageFormat.format(ClientMessages.getString("ACTION_NOT_ACCEPTABLE"), action.getName() , getClass().getName()); //$NON-NLS-1$
			throw new RAMRuntimeException(message, true);
		}
	}
	

}
