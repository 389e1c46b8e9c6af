/*
 * Implements the data object for a problem tracking configuration on top of the EMF SDO base
 * class. It holds five scalar attributes, one reference to its owning repository, and four lists
 * of related objects: users, queries, forums and user groups. Each reference and list is kept
 * two-way, so that changing one side calls eInverseAdd or eInverseRemove on the other side and
 * collects the change notifications in one chain. The metadata attribute is loaded lazily through
 * a resource-set adapter the first time it is read. The reflective eGet, eSet, eUnset and eIsSet
 * methods route feature IDs from SDOPackage to the typed accessors.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Scalar fields start at their *_EDEFAULT constants, and eIsSet compares against those same
 * constants, so a value equal to its default reports as unset.
 */
public class ProblemTrackingConfigurationImpl extends EDataObjectImpl implements ProblemTrackingConfiguration
{

    private static final long serialVersionUID = 1L;

    /**
     * Because the default is 0, an id that was explicitly set to 0 still makes eIsSet return false
     * for this feature.
     */
    protected static final int ID_EDEFAULT = 0;

    protected int id = ID_EDEFAULT;

    protected static final String NAME_EDEFAULT = null;

    protected String name = NAME_EDEFAULT;

    protected static final String DESCRIPTION_EDEFAULT = null;

    protected String description = DESCRIPTION_EDEFAULT;

    protected static final int REPO_ID_EDEFAULT = 0;

    protected int repoId = REPO_ID_EDEFAULT;
    
    protected static final String METADATA_EDEFAULT = null;

    protected String metadata = METADATA_EDEFAULT;

    /**
     * May hold an unresolved proxy until getProblemRepository resolves it;
     * basicGetProblemRepository returns it as is.
     */
    protected ProblemTrackingRepository problemRepository;
   
    /**
     * The four lists stay null until their getter first runs. eIsSet treats a null list the same
     * as an empty one.
     */
    protected EList configUsers;

    protected EList queries;

    protected EList forums;

    protected EList configUserGroups;
    
	/**
	 * Once true, the adapter is never asked for metadata again. It is set by the first
	 * lazyLoadMetadata call, whether or not an adapter was found, and by every setMetadata call.
	 */
	private boolean lazyLoaded;

	protected ProblemTrackingConfigurationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return SDOPackage.Literals.PROBLEM_TRACKING_CONFIGURATION;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int newId)
    {
        int oldId = id;
        id = newId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__ID, oldId,
                id));
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        String oldName = name;
        name = newName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__NAME,
                oldName, name));
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String newDescription)
    {
        String oldDescription = description;
        description = newDescription;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION,
                oldDescription, description));
    }

    public int getRepoId()
    {
        return repoId;
    }

    public void setRepoId(int newRepoId)
    {
        int oldRepoId = repoId;
        repoId = newRepoId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__REPO_ID,
                oldRepoId, repoId));
    }
    
	/**
	 * Reading through this getter triggers the lazy load once; after that it only returns the
	 * field.
	 */
	public String getMetadata()
	{
	    lazyLoadMetadata();
		return getMetadataGen();	
	}

    /**
     * If no adapter is attached, the flag is still set, so a later getMetadata will not retry even
     * if an adapter is attached afterwards.
     */
    private void lazyLoadMetadata()
	{
		if (!lazyLoaded)
		{
			LazyLoadFeatureResourceSetAdapter lazyAdapter = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
			if (lazyAdapter!=null) {
    			// The current deliver state is saved so it can be restored exactly, rather than
    			// forced back on, after the load.
    			boolean wasDeliver = eDeliver();
    			eSetDeliver(false); // no notifications while lazy loading
    			
    			String metadata = lazyAdapter.getPTR_Config_MetaData(this);
    			// A null result from the adapter leaves the field as it was, so an existing value
    			// is not cleared.
    			if (metadata!=null)
    			    setMetadataGen(metadata);
    			
    			eSetDeliver(wasDeliver);
			}
			lazyLoaded = true;
		}
		
	}

	/**
	 * Returns the raw field without triggering the lazy load; eIsSet and toString also read the
	 * field directly, so before the first load they see null.
	 */
	public String getMetadataGen()
    {
        return metadata;
    }

    public void setMetadata(String newMetadata)
    {
    	lazyLoaded = true;// an explicitly set value must not be overwritten by lazy loading
    	setMetadataGen(newMetadata);
    }
    
    /**
     * Sets the field without touching lazyLoaded; the lazy loader uses it so that loading does not
     * count as an explicit set.
     */
    public void setMetadataGen(String newMetadata)
    {
        String oldMetadata = metadata;
        metadata = newMetadata;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__METADATA,
                oldMetadata, metadata));
    }
    

	/**
	 * Resolves a proxy in place; when resolution yields a different object, the field is replaced
	 * and a RESOLVE notification reports the old proxy and the new object.
	 */
	public ProblemTrackingRepository getProblemRepository()
    {
        if (problemRepository != null && ((EObject)problemRepository).eIsProxy())
        {
            InternalEObject oldProblemRepository = (InternalEObject)problemRepository;
            problemRepository = (ProblemTrackingRepository)eResolveProxy(oldProblemRepository);
            if (problemRepository != oldProblemRepository)
            {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE,
                        SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY, oldProblemRepository,
                        problemRepository));
            }
        }
        return problemRepository;
    }

    public ProblemTrackingRepository basicGetProblemRepository()
    {
        return problemRepository;
    }

    /**
     * Only assigns the field and queues a SET notification; it does not update the repository's
     * configurations list, so callers must handle the inverse side themselves.
     */
    public NotificationChain basicSetProblemRepository(ProblemTrackingRepository newProblemRepository,
        NotificationChain msgs)
    {
        ProblemTrackingRepository oldProblemRepository = problemRepository;
        problemRepository = newProblemRepository;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY, oldProblemRepository, newProblemRepository);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * The old repository is detached before the new one is attached, and the field is set last.
     * All notifications from both inverse calls and the local set are dispatched together.
     */
    public void setProblemRepository(ProblemTrackingRepository newProblemRepository)
    {
        if (newProblemRepository != problemRepository)
        {
            NotificationChain msgs = null;
            if (problemRepository != null)
                msgs = ((InternalEObject)problemRepository).eInverseRemove(this,
                    SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS, ProblemTrackingRepository.class, msgs);
            if (newProblemRepository != null)
                msgs = ((InternalEObject)newProblemRepository).eInverseAdd(this,
                    SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS, ProblemTrackingRepository.class, msgs);
            msgs = basicSetProblemRepository(newProblemRepository, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY, newProblemRepository, newProblemRepository));
    }

    /**
     * Adding a user to this list makes the list call that user's inverse add for its config
     * feature, and removing one clears it, so both sides stay consistent. Proxies in the list are
     * resolved on access.
     */
    public EList getConfigUsers()
    {
        if (configUsers == null)
        {
            configUsers = new EObjectWithInverseResolvingEList(ProblemTrackingConfigurationUser.class, this,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG);
        }
        return configUsers;
    }

    public EList getQueries()
    {
        if (queries == null)
        {
            queries = new EObjectWithInverseResolvingEList(ProblemTrackingQuery.class, this,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES, SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG);
        }
        return queries;
    }
    
    public EList getConfigUserGroups()
    {
        if (configUserGroups == null)
        {
            configUserGroups = new EObjectWithInverseResolvingEList(ProblemTrackingConfigurationUserGroup.class, this,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG);
        }
        return configUserGroups;
    }


	/**
	 * Called by the opposite end when it links itself to this object. For the single repository
	 * reference, the previous repository is detached first so that a configuration belongs to at
	 * most one repository's list.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY:
                if (problemRepository != null)
                    msgs = ((InternalEObject)problemRepository).eInverseRemove(this,
                        SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS, ProblemTrackingRepository.class, msgs);
                // The cast assumes the caller passes a ProblemTrackingRepository for this feature
                // ID.
                return basicSetProblemRepository((ProblemTrackingRepository)otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS:
                // basicAdd inserts without calling back into the other end, which already holds
                // its side of the link.
                return ((InternalEList)getConfigUsers()).basicAdd(otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES:
                return ((InternalEList)getQueries()).basicAdd(otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS:
                return ((InternalEList)getForums()).basicAdd(otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS:
                return ((InternalEList)getConfigUserGroups()).basicAdd(otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    /**
     * The opposite end is unlinking itself; only the local side is cleared, without calling back.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY:
                return basicSetProblemRepository(null, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS:
                return ((InternalEList)getConfigUsers()).basicRemove(otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES:
                return ((InternalEList)getQueries()).basicRemove(otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS:
                return ((InternalEList)getForums()).basicRemove(otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS:
                return ((InternalEList)getConfigUserGroups()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    /**
     * Integer attributes are boxed. Metadata goes through getMetadata, so a reflective read also
     * triggers the lazy load.
     */
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__ID:
                return new Integer(getId());
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__NAME:
                return getName();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION:
                return getDescription();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__REPO_ID:
                return new Integer(getRepoId());
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__METADATA:
                return getMetadata();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY:
                // With resolve false, a proxy is returned unresolved.
                if (resolve) return getProblemRepository();
                return basicGetProblemRepository();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS:
                return getConfigUsers();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES:
                return getQueries();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS:
                return getForums();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS:
                return getConfigUserGroups();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * Integer features expect an Integer: a value of another type throws ClassCastException, and
     * null throws NullPointerException when unboxed.
     */
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__ID:
                setId(((Integer)newValue).intValue());
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__NAME:
                setName((String)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION:
                setDescription((String)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__REPO_ID:
                setRepoId(((Integer)newValue).intValue());
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__METADATA:
                setMetadata((String)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY:
                setProblemRepository((ProblemTrackingRepository)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS:
                // A list is replaced by clearing it and then adding every element. Clearing
                // unlinks each old user from this configuration, and adding links each new one.
                // For example, setting [a, b] over [b, c] first unlinks b and c, then links a and
                // b.
                getConfigUsers().clear();
                getConfigUsers().addAll((Collection)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES:
                getQueries().clear();
                getQueries().addAll((Collection)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS:
                getForums().clear();
                getForums().addAll((Collection)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS:
                getConfigUserGroups().clear();
                getConfigUserGroups().addAll((Collection)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Each feature is reset to its default through the normal setter, so inverse references and
     * notifications are handled as for an ordinary set.
     */
    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__ID:
                setId(ID_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__NAME:
                setName(NAME_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION:
                setDescription(DESCRIPTION_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__REPO_ID:
                setRepoId(REPO_ID_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__METADATA:
                // Going through setMetadata marks the metadata as loaded, so an unset null value
                // is not later replaced by the lazy loader.
                setMetadata(METADATA_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY:
                setProblemRepository((ProblemTrackingRepository)null);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS:
                getConfigUsers().clear();
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES:
                getQueries().clear();
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS:
                getForums().clear();
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS:
                getConfigUserGroups().clear();
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * For example, name "x" reports true and name null reports false, while a list that was
     * created and then emptied reports false.
     */
    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__ID:
                return id != ID_EDEFAULT;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__REPO_ID:
                return repoId != REPO_ID_EDEFAULT;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__METADATA:
	            // Checks the raw field without loading, so metadata held only in the adapter
	            // reports as unset until it has been read.
	            return METADATA_EDEFAULT == null ? metadata != null : !METADATA_EDEFAULT.equals(metadata);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY:
                return problemRepository != null;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS:
                return configUsers != null && !configUsers.isEmpty();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES:
                return queries != null && !queries.isEmpty();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS:
                return forums != null && !forums.isEmpty();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS:
                return configUserGroups != null && !configUserGroups.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    /**
     * Created on first access, like the other lists; each forum's problem-config reference is kept
     * in step with its membership here.
     */
    public EList getForums()
    {
		if (forums == null) {
		forums = new EObjectWithInverseResolvingEList(Forum.class, this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS, SDOPackage.FORUM__PROBLEM_CONFIG);
		}
		return forums;
    }

    /**
     * Proxies print only the base form. Metadata is printed from the raw field and may show null
     * if it has not been loaded yet.
     */
    public String toString()
    {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (id: ");
        result.append(id);
        result.append(", name: ");
        result.append(name);
        result.append(", description: ");
        result.append(description);
        result.append(", repoId: ");
        result.append(repoId);
        result.append(", metadata: ");
        result.append(metadata);
        result.append(')');
        return result.toString();
    }

}
