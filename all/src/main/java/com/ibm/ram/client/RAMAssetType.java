/*
 * Wraps a web-service asset type record on the client and keeps it in step with the session's
 * cache of pending changes. The plain setters write to the wrapped record and mark the object
 * dirty, which caches it in the session; assetTypeCommited switches it back to UPDATE and uncaches
 * it. The configuration XML is parsed lazily through an EMF XMI resource into a list of constraint
 * groupings, which are migrated or regressed by the session's services version. Pending constraint
 * edits are written back to the record only when getConfiguration runs after
 * createAttributeConstraint. Community asset types and attribute constraints are also built lazily
 * into cached arrays.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;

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
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * This is the asset type object for the repository. It has basics needed for setting asset type
 * metadata. This object also keeps track of all attribute constraints. It
 * implements edit capabilities of the asset type.
 */
public class RAMAssetType extends AssetType implements IRAMSessionObject {

	/**
	 * Prefix of the key under which the session caches this object; see getSessionKey.
	 */
	private static String ASSET_TYPE_HASH_KEY = "ASSET_TYPE:"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(RAMAssetType.class.getName());

	/**
	 * The record that the simple getters and setters read and write directly, and whose
	 * configuration getConfiguration refreshes from the groupings.
	 */
	private AssetTypeSO fAssetType;

	private RAMSession fSession; 

	/**
	 * Pending operation: CREATE for a new type, UPDATE for one fetched from the server or already
	 * committed, DELETE once requested through setAction.
	 */
	private RAMAction fAction; 

	/**
	 * Mirrors whether the session cache holds this object; change it only through setDirty so the
	 * flag and the cache stay in step.
	 */
	private boolean fDirty = false;

	/**
	 * Set by createAttributeConstraint so the next getConfiguration serializes the groupings into
	 * the record; cleared by setConfiguration and after serializing.
	 */
	private boolean fConfigModified = false;

	/**
	 * Built from the record's community relationships on first use; createCommunityAssetType
	 * replaces the whole array under the object lock rather than changing it in place.
	 */
	private volatile RAMCommunityAssetType[] fCommunityAssetTypes;

	/**
	 * Wrappers derived from fConstraintGroupings; null means getAttributeConstraints rebuilds them
	 * on its next call.
	 */
	private volatile RAMAttributeConstraint[] fAttributeConstraints;
	
	/**
	 * Parsed groupings; null until loadConstraints runs and again after setConfiguration.
	 */
	private List<ConstraintGrouping> fConstraintGroupings;
	
	private AssetTypeConfiguration fAssetTypeConfig;
	
	/**
	 * Wraps a type that exists on the server, so the action is UPDATE and the object starts clean
	 * and uncached.
	 */
	RAMAssetType(RAMSession session, AssetTypeSO webServiceAssetType) {
		this.fSession = session;
		this.fAssetType = webServiceAssetType;
		this.fAction=RAMAction.UPDATE; 
	}

	/**
	 * A new type gets placeholder id -1 and is marked dirty at once, so the session caches it
	 * under the key for unsaved types.
	 */
	RAMAssetType(RAMSession session, String name) {
		this.fSession = session;
		this.fAssetType = new AssetTypeSO();
		this.fAssetType.setId(-1);
		this.fAssetType.setName(name);
		this.fAction = RAMAction.CREATE;
		setDirty(true);
	}

	/**
	 * Called once the type is stored: switches it and each of its community asset types to UPDATE,
	 * then clears the dirty flag, which removes it from the session cache.
	 */
	void assetTypeCommited() throws RAMRuntimeException {
		fAction = RAMAction.UPDATE;  
		RAMCommunityAssetType[] communityAssetTypes = (RAMCommunityAssetType[])getCommunityAssetTypes();
		for (int i = 0; i < communityAssetTypes.length; i++) {
			communityAssetTypes[i].setAction(RAMAction.UPDATE);  
		}
		setDirty(false);
	}

	/**
	 * Returns the cached list itself; changes made through it are serialized only after
	 * fConfigModified is set, as createAttributeConstraint does.
	 */
	public List<ConstraintGrouping> getConstatintGroupings() {
		if (this.fConstraintGroupings == null) {
			loadConstraints();
		}
		return this.fConstraintGroupings;
	}

	@SuppressWarnings("deprecation")
	private void loadConstraints() {
		String config = getConfiguration();
		if (config != null) {
			ResourceSet rset = getSession().getResourceSet();

			// Keying the URI by asset type id lets a resource with that URI already in the
			// session's shared resource set be reused instead of parsed again.
			URI configURI = URI.createURI("config:/config/" + this.fAssetType.getId()); //$NON-NLS-1$
			XMIResource res = (XMIResource) rset.getResource(configURI, false);
			try {
				// Only a newly created resource is loaded from the XML text; a resource found in
				// the set is used as it stands.
				if (res == null) {
					res = (XMIResource) rset.createResource(configURI);
					try {
						// Load failures are logged and then thrown as RAMRuntimeException.
						res.load(Utilities.createEMFInputSource(res, new StringReader(config)), null);
					} catch (Exception e) {
						logger.error(e.getLocalizedMessage(), e);
						throw new RAMRuntimeException(e.getLocalizedMessage(), e);
					}
				}
				
				
				if(getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) < 0) {
					List<EObject> contents = res.getContents();
					this.fConstraintGroupings = new ArrayList<ConstraintGrouping>(contents.size());
					for (EObject eObject : contents) {
						this.fConstraintGroupings.add((ConstraintGrouping) eObject);
					}
					fAssetTypeConfig = null;
				} else {
					fAssetTypeConfig = (AssetTypeConfiguration) res.getContents().get(0);
					this.fConstraintGroupings = new ArrayList<ConstraintGrouping>(fAssetTypeConfig.getConstraints());
				}
				
				if(getSession().compareServicesVersion(RAMSession.RAM_7_5_1_0_SERVICES_VERSION) < 0) {
					ListIterator<ConstraintGrouping> gItr = this.fConstraintGroupings.listIterator();
					while (gItr.hasNext()) {
						ConstraintGrouping next = gItr.next();
						if(next instanceof AttributeGrouping) {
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
				// The resource leaves the shared set after each load, so a later call for the same
				// id creates and parses a fresh one.
				if (res != null){
					if(res.getResourceSet() != null){
						res.getResourceSet().getResources().remove(res);
						res=null; 
					}
				}
			}

		} else {
			// Without configuration text the list is empty but modifiable, so
			// createAttributeConstraint can still add a new grouping.
			this.fConstraintGroupings = new ArrayList<ConstraintGrouping>(0);
		}
	}

	@SuppressWarnings("deprecation")
	private String serializeConstraints() {
		// Stays null when there are no groupings or nothing ends up in the resource;
		// getConfiguration then stores null as the configuration.
		String ret = null;
		if (this.fConstraintGroupings != null && this.fConstraintGroupings.size() > 0) {
			
			List<ConstraintGrouping> cg = this.fConstraintGroupings;
			ResourceSet rset = getSession().getResourceSet();
			URI configURI = URI.createURI("config:/config/" + this.fAssetType.getId()); //$NON-NLS-1$
			// A fresh resource is created for each call and removed again in the finally block.
			XMIResource res = (XMIResource) rset.createResource(configURI);
			try {
				List<EObject> contents = res.getContents();
				
				if(getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) < 0) {
					contents.clear();
					for (ConstraintGrouping grouping : cg) {
						if (grouping instanceof Attribute751Grouping) {
							AttributeGrouping o = EMFFactory.eINSTANCE.regressAttributeGrouping((Attribute751Grouping) grouping);
							if (o != null) {
								contents.add(o);
							}
						} else {
							contents.add(grouping);
						}
					}
				} else {
					
					// The root kept from loading is reused rather than recreated; only its
					// constraint list is rebuilt from the groupings.
					if (fAssetTypeConfig == null) {
						fAssetTypeConfig = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
					} else {
						fAssetTypeConfig.getConstraints().clear();
					}
					
					List<ConstraintGrouping> constraints = fAssetTypeConfig.getConstraints();
					if (getSession().compareServicesVersion(RAMSession.RAM_7_5_1_0_SERVICES_VERSION) < 0) {
						for (ConstraintGrouping grouping : cg) {
							if (grouping instanceof Attribute751Grouping) {
								AttributeGrouping o = EMFFactory.eINSTANCE.regressAttributeGrouping((Attribute751Grouping) grouping);
								if (o != null) {
									constraints.add(o);
								}
							} else {
								constraints.add(grouping);
							}
						}
					}
					else {
						constraints.addAll(cg);
					}
					
					contents.clear();
					// The root is added only when isClean() is false; otherwise contents stay
					// empty, nothing is saved, and null is returned.
					if (!fAssetTypeConfig.isClean()) {
						contents.add(fAssetTypeConfig);
					}
				}
				if (!res.getContents().isEmpty()) {
					try {
						StringWriter sw = new StringWriter(1000);
						res.save(sw, null);
						ret = sw.toString();
					} catch (IOException e) {
						// The resource is still removed from the set by the finally block when
						// saving fails.
						throw new RAMRuntimeException(ClientMessages.getString("RAMAssetType.1"), e); //$NON-NLS-1$
					}
				}
			} finally {
				if (res != null)
					res.getResourceSet().getResources().remove(res);
			}
		}
		return ret;
	}

	/**
	 * @return a new attribute constraint
	 */
	public RAMAttributeConstraint createAttributeConstraint(RAMAssetAttribute attribute, boolean required) {
		// Timing is measured only with debug logging on; otherwise start stays 0 and is never
		// read.
		long start = 0l;
		if (logger.isDebugEnabled()) {
			start = System.currentTimeMillis();
		}
		// The wrapper is built first so its internal constraint can replace an existing entry with
		// the same attribute name.
		RAMAttributeConstraint ret = new RAMAttributeConstraint(this, attribute, required);
		List<ConstraintGrouping> groupings = getConstatintGroupings();
		boolean found = false;
		boolean internalExist = false;
		// Only the first Attribute751Grouping is used: in its column1 a constraint with the same
		// attribute name is replaced at its index, otherwise the new one is appended. Example:
		// column1 holds constraints for a and b; creating one for b replaces index 1, one for c is
		// added at index 2.
		for (ConstraintGrouping grouping : groupings) {
			if (grouping instanceof Attribute751Grouping) {
				for (int idx = 0; idx < ((Attribute751Grouping)grouping).getColumn1().size(); idx++) {
					Object obj = ((Attribute751Grouping)grouping).getColumn1().get(idx);
					if (obj instanceof AttributeConstraint) {
						if (logger.isDebugEnabled()) {
							logger.debug("AttributeConstraint object found at index: " + idx + " replacing existing AttributeConstraint."); //$NON-NLS-1$ //$NON-NLS-2$
						}
						if (((AttributeConstraint)obj).getAttributeName().equals(ret.getInternalAttributeConstraint().getAttributeName())) {
							((Attribute751Grouping)grouping).getColumn1().set(idx, ret.getInternalAttributeConstraint());
							found = true;
							break;
						}
					}
				}
				if (!found) {
					if (logger.isDebugEnabled()) {
						logger.debug("Existing AttributeConstraint not found. Adding new AttributeConstraint."); //$NON-NLS-1$
					}
					((Attribute751Grouping)grouping).getColumn1().add(ret.getInternalAttributeConstraint());
				}
				internalExist = true;
				break;
			}
		}
		// With no Attribute751Grouping present, a default one holding only the new constraint is
		// appended to the groupings.
		if (!internalExist) {
			if (logger.isDebugEnabled()) {
				logger.debug("Attribute751Grouping not found. Creating new Attribute751Grouping."); //$NON-NLS-1$
			}
			Attribute751Grouping attGrouping = EMFFactory.eINSTANCE.createDefaultAttribute751Grouping();
			attGrouping.getColumn1().add(ret.getInternalAttributeConstraint());
			this.fConstraintGroupings.add(attGrouping);
		}

		// the array is built again from the groupings at its next use
		this.fAttributeConstraints = null;
		if (logger.isDebugEnabled()) {
			logger.debug("function took: " + ((System.currentTimeMillis()) - start) + " to finish create constraints"); //$NON-NLS-1$ //$NON-NLS-2$
			logger.debug("Finish attribute constraint adding, set modifcation flag."); //$NON-NLS-1$
		}
		// Flags the groupings for serialization on the next getConfiguration and caches the type
		// in the session.
		this.fConfigModified = true;
		setDirty(true);
		return ret;
	}

	/**
	 * @return an array containing all attribute constraints for this type
	 */
	public RAMAttributeConstraint[] getAttributeConstraints() {
		// The array is built lazily from Attribute751Groupings only and cached until
		// setConfiguration or createAttributeConstraint clears it. Callers receive the cached array itself.
		if (this.fAttributeConstraints == null) {
			List<ConstraintGrouping> groupings = getConstatintGroupings();
			List<RAMAttributeConstraint> ramAttributeConstraints = new ArrayList<RAMAttributeConstraint>();
			for (ConstraintGrouping grouping : groupings) {
				if (grouping instanceof Attribute751Grouping) {
					for (AttributeConstraint ac : ((Attribute751Grouping)grouping).getConstraintsIterator(false)) {
						ramAttributeConstraints.add(new RAMAttributeConstraint(this, ac));
					}
				}
			}
			// Groupings of other kinds contribute no constraints, so an empty configuration gives
			// an array of length 0.
			this.fAttributeConstraints = ramAttributeConstraints.toArray(new RAMAttributeConstraint[ramAttributeConstraints.size()]);
		}
		return this.fAttributeConstraints;
	}

	/**
	 * @return description
	 */
	public String getDescription() throws RAMRuntimeException {
		return this.fAssetType.getDescription();
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		this.fAssetType.setDescription(description);
		setDirty(true);
	}

	/**
	 * @return id
	 */
	public int getId() throws RAMRuntimeException {
		return this.fAssetType.getId();
	}

	/**
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.fAssetType.setId(id);
		setDirty(true);
	}

	/**
	 * @return name
	 */
	public String getName() throws RAMRuntimeException {
		return this.fAssetType.getName();
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		this.fAssetType.setName(name);
		setDirty(true);
	}

	/**
	 * @return the namespace for this asset type
	 */
	public String getURI() throws RAMRuntimeException {
		if (fAssetType == null) {
			return null;
		}
		return fAssetType.getURI();
	}

	/**
	 * @return the internal asset type
	 */
	AssetTypeSO getInternalAssetType() throws RAMRuntimeException {
		return this.fAssetType;
	}

	/**
	 * 
	 * @return the session from which this asset type originated
	 */
	RAMSession getSession() {
		return this.fSession;
	}
	
	/**
	 * Dirty objects are held in the session cache and clean ones removed, so cache membership
	 * always follows the last value passed here.
	 */
	void setDirty(boolean dirtyFlag){
		this.fDirty=dirtyFlag;
		if(dirtyFlag){
			getSession().cache(this);
		}else{
			getSession().uncache(this);
		}
	}
	
	public boolean isDirty(){
		return this.fDirty; 
	}
	
	/**
	 * An unsaved type with id -1 is keyed as ASSET_TYPE:-1; any other is keyed by name, for
	 * example ASSET_TYPE:MyType for a type named MyType.
	 */
	String getSessionKey() {
		String ret;
		if( getId()==-1){
			ret= ASSET_TYPE_HASH_KEY +getId(); 
		}else{
			ret= ASSET_TYPE_HASH_KEY +getName(); 
		}
		return ret;
	}
	
	@SuppressWarnings("nls")
    public String toString(){
		if(this.fAssetType!=null){
			return this.fAssetType.getName(); 
		}
		return super.toString(); 
	}
	
	public boolean isPrivate() {
		return this.fAssetType.isPrivate();
	}

	public boolean isRestricted() {
		return this.fAssetType.isRestricted();
	}

	public void setPrivate(boolean isPrivate) {
		this.fAssetType.setPrivate(isPrivate);
		setDirty(true);
	}

	public void setRestricted(boolean restricted) {
		this.fAssetType.setRestricted(restricted);
		setDirty(true);
	}
	
	public void setURI(String uri) {		
		this.fAssetType.setURI(uri);
		setDirty(true);
	}
	
	/**
	 * New raw XML discards the parsed groupings, the constraint wrappers and the pending-edit
	 * flag, so the next read parses the new text and unserialized constraint edits are lost.
	 */
	public void setConfiguration(String configuration) {
		this.fAssetType.setConfiguration(configuration);
		this.fConstraintGroupings=null;
		this.fAttributeConstraints=null;
		this.fConfigModified = false;
		setDirty(true);
	}
	
	/**
	 * Pending constraint edits are serialized into the record first, so the returned text and the
	 * record's configuration agree.
	 */
	public String getConfiguration() {
		if (this.fConfigModified) {
			String config = serializeConstraints();
			this.fAssetType.setConfiguration(config);
			this.fConfigModified = false;
		}
		return this.fAssetType.getConfiguration();
	}

	public CommunityAssetType[] getCommunityAssetTypes() {
		// Relationships whose community resolves to null are skipped; the array is built once, so
		// later changes to the record's relationships are not seen here.
		if (this.fCommunityAssetTypes == null) {
			List<RAMCommunityAssetType> tmpAssetTypes = new ArrayList<RAMCommunityAssetType>();
			AssetTypeCommunityRelationshipSO[] rawCommunityAssetTypes = getInternalAssetType().getCommunityRelationships();
			if (rawCommunityAssetTypes != null) {
				for (AssetTypeCommunityRelationshipSO ramCommunityAssetType : rawCommunityAssetTypes) {
					RAMCommunityAssetType communityAssetType = new RAMCommunityAssetType(getSession(), ramCommunityAssetType);
					if (communityAssetType.getCommunity() != null) {
						tmpAssetTypes.add(communityAssetType);
					}
				}
			}
			this.fCommunityAssetTypes = tmpAssetTypes.toArray(new RAMCommunityAssetType[tmpAssetTypes.size()]);
		}
		return fCommunityAssetTypes;
	}

	/**
	 * Builds new service objects from the current wrappers, including ones added by
	 * createCommunityAssetType, each pointing back to this type and its id.
	 */
	AssetTypeCommunityRelationshipSO[] getCommunityAssetTypeSOs() {
		CommunityAssetType[] assetTypes = getCommunityAssetTypes();
		AssetTypeCommunityRelationshipSO[] relationships = new AssetTypeCommunityRelationshipSO[assetTypes.length];
		for (int i = 0; i < assetTypes.length; i++) {
			relationships[i] = new AssetTypeCommunityRelationshipSO();
			relationships[i].setCommunity(assetTypes[i].getCommunity());
			relationships[i].setConfiguration(assetTypes[i].getConfiguration());
			relationships[i].setDescription(assetTypes[i].getDescription());
			relationships[i].setLocal(assetTypes[i].isLocal());
			relationships[i].setMasterAssetType(this);
			relationships[i].setCommunityID(assetTypes[i].getCommunity().getId());
			relationships[i].setAssetTypeID(getId());
		}
		return relationships;
	}

	public CommunityAssetType getCommunityAssetType(CommunityInformation community){
		RAMCommunity ramCommunity = null;
		RAMCommunityAssetType communityAssetType = null;
		// A community that is not a RAMCommunity of this session is looked up by name here; an
		// unknown name throws. Entries are matched by community id, and null is returned when this
		// type has none for it.
		if (community instanceof RAMCommunity
				&& (((RAMCommunity)community).getSession() == getSession())) {
			ramCommunity = (RAMCommunity) community;
		} else {
			ramCommunity = getSession().getCommunity(community.getName());
		}
		if(ramCommunity == null){
			//error condition
			String message = MessageFormat.format(ClientMessages.getString("RAMAssetType.COMMUNITY_NOT_FOUND"), community); //$NON-NLS-1$
			throw new RAMRuntimeException(message, true);
		}
		RAMCommunityAssetType[] communityAssetTypes = (RAMCommunityAssetType[]) getCommunityAssetTypes();
		for(int i = 0; i < communityAssetTypes.length; i++){
			if(ramCommunity.getId() == communityAssetTypes[i].getCommunity().getId()){
				communityAssetType = communityAssetTypes[i];
				break;
			}
		}
		return communityAssetType;
	}
	
	public CommunityAssetType createCommunityAssetType(CommunityInformation community){
		
		RAMCommunity ramCommunity = null;
		RAMCommunityAssetType communityAssetType = null;
		if (community instanceof RAMCommunity
				&& (((RAMCommunity)community).getSession() == getSession())) {
			ramCommunity = (RAMCommunity) community;
		} else {
			ramCommunity = getSession().getCommunity(community.getName());
		}
		if(ramCommunity == null){
			//error condition
			String message = MessageFormat.format(ClientMessages.getString("RAMAssetType.COMMUNITY_NOT_FOUND"), community); //$NON-NLS-1$
			throw new RAMRuntimeException(message, true);
		}
		// Lookup and append run under the object lock so two concurrent calls for one community
		// cannot both append an entry. The array is copied one slot longer and replaced whole; two
		// entries become three, with the new one at index 2.
		synchronized(this) {
			RAMCommunityAssetType[] communityAssetTypes = (RAMCommunityAssetType[]) getCommunityAssetTypes();
			for(int i = 0; i < communityAssetTypes.length; i++){
				if(ramCommunity.getId() == communityAssetTypes[i].getCommunity().getId()){
					communityAssetType = communityAssetTypes[i];
					break;
				}
			}
			if(communityAssetType == null){
				// didn't find a matching community asset type. Let's create a new community asset type
				communityAssetType = new RAMCommunityAssetType(this, ramCommunity);
				RAMCommunityAssetType[] tmpAssetTypes = new RAMCommunityAssetType[communityAssetTypes.length + 1];
				for(int i = 0; i < communityAssetTypes.length; i++){
					tmpAssetTypes[i] = communityAssetTypes[i];
				}
				tmpAssetTypes[communityAssetTypes.length] = communityAssetType;
				this.fCommunityAssetTypes = tmpAssetTypes;
			}
		}
		return communityAssetType;
	}
	
    public RAMAction getAction() {
    	return this.fAction;
    }
    
    
    /**
     * @param action
     */
    public void setAction(RAMAction action){
    	// Only CREATE, UPDATE and DELETE are accepted; any other action throws. DELETE also marks
    	// the type dirty so the session caches it, while CREATE and UPDATE leave the dirty flag as
    	// it was.
    	if(action!=RAMAction.CREATE && action!=RAMAction.UPDATE && action!=RAMAction.DELETE){
    		String message= MessageFormat.format(ClientMessages.getString("ACTION_NOT_ACCEPTABLE"), action.getName(),  getClass().getName()); //$NON-NLS-1$
    		throw new RAMRuntimeException(message, true); 
    	}
    	this.fAction=action; 
    	if(action==RAMAction.DELETE){
    		setDirty(true); 
    	}
    }

}
