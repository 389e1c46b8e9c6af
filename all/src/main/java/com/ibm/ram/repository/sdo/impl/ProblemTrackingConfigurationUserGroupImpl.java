/*
 * Implements the link object that joins one problem tracking configuration to one user group,
 * carrying both numeric ids and both object references. The config reference is the inverse of the
 * configuration's configUserGroups list, and the usergroup reference is the inverse of the user
 * group's problem-tracking-configs feature. Setting either reference through its setter detaches
 * the previous target, attaches the new one, and dispatches the notifications together. The
 * numeric ids are plain attributes and are not derived from or synchronized with the references.
 * Reflective access is routed by SDOPackage feature IDs.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.UserGroup;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class ProblemTrackingConfigurationUserGroupImpl extends EDataObjectImpl implements
        ProblemTrackingConfigurationUserGroup
{

    private static final long serialVersionUID = 1L;

    /**
     * A default of 0 means an id explicitly set to 0 is reported as unset by eIsSet.
     */
    protected static final int PTR_CONFIG_ID_EDEFAULT = 0;

    protected int ptrConfigId = PTR_CONFIG_ID_EDEFAULT;
    
    protected static final int USER_GROUP_ID_EDEFAULT = 0;

    protected int userGroupId = USER_GROUP_ID_EDEFAULT;

    /**
     * Only assigned through basicSetConfig, which is reached from setConfig and from the two
     * inverse callbacks; it may hold an unresolved proxy.
     */
    protected ProblemTrackingConfiguration config;

    /**
     * Paired with the user group's problem-tracking-configs feature and managed the same way as
     * config.
     */
    protected UserGroup usergroup;

    protected ProblemTrackingConfigurationUserGroupImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return SDOPackage.Literals.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP;
    }

    public int getPtrConfigId()
    {
        return ptrConfigId;
    }

    /**
     * Changes only the stored number; the config reference is left as it is, and the reverse holds
     * for setConfig.
     */
    public void setPtrConfigId(int newPtrConfigId)
    {
        int oldPtrConfigId = ptrConfigId;
        ptrConfigId = newPtrConfigId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID, oldPtrConfigId, ptrConfigId));
    }

    public int getUserGroupId()
    {
        return userGroupId;
    }

    public void setUserGroupId(int newUserGroupId)
    {
        int oldUserGroupId = userGroupId;
        userGroupId = newUserGroupId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID, oldUserGroupId, userGroupId));
    }

    /**
     * Resolves a proxy in place and sends a RESOLVE notification when the resolved object differs
     * from the proxy.
     */
    public UserGroup getUsergroup()
    {
        if (usergroup != null && ((EObject)usergroup).eIsProxy())
        {
            InternalEObject oldUsergroup = (InternalEObject)usergroup;
            usergroup = (UserGroup)eResolveProxy(oldUsergroup);
            if (usergroup != oldUsergroup)
            {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE,
                        SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP, oldUsergroup, usergroup));
            }
        }
        return usergroup;
    }

    public UserGroup basicGetUsergroup()
    {
        return usergroup;
    }

    /**
     * Assigns the field and queues a SET notification without touching the user group's side of
     * the link.
     */
    public NotificationChain basicSetUsergroup(UserGroup newUsergroup, NotificationChain msgs)
    {
        UserGroup oldUsergroup = usergroup;
        usergroup = newUsergroup;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP, oldUsergroup, newUsergroup);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * The old group is unlinked before the new one is linked, and the field is assigned last, so
     * all three changes reach listeners in one dispatch.
     */
    public void setUsergroup(UserGroup newUsergroup)
    {
        if (newUsergroup != usergroup)
        {
            NotificationChain msgs = null;
            if (usergroup != null)
                msgs = ((InternalEObject)usergroup).eInverseRemove(this,
                    SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS, UserGroup.class, msgs);
            if (newUsergroup != null)
                msgs = ((InternalEObject)newUsergroup).eInverseAdd(this,
                    SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS, UserGroup.class, msgs);
            msgs = basicSetUsergroup(newUsergroup, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP, newUsergroup, newUsergroup));
    }

    /**
     * Called when the other end links to this object. The previous target is unlinked first, so
     * this object points to at most one configuration and one user group. For example, a group
     * added to config B's list while it is in A's list is removed from A's list.
     */
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG:
                if (config != null)
                    msgs = ((InternalEObject)config).eInverseRemove(this,
                        SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS, ProblemTrackingConfiguration.class, msgs);
                return basicSetConfig((ProblemTrackingConfiguration)otherEnd, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP:
                if (usergroup != null)
                    msgs = ((InternalEObject)usergroup).eInverseRemove(this,
                        SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS, UserGroup.class, msgs);
                return basicSetUsergroup((UserGroup)otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    /**
     * Clears only the local reference; the caller has already updated its own side.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG:
                return basicSetConfig(null, msgs);
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP:
                return basicSetUsergroup(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    /**
     * With resolve false, either reference is returned as stored, possibly still a proxy.
     */
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID:
                return new Integer(getPtrConfigId());
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID:
                return new Integer(getUserGroupId());
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG:
                if (resolve) return getConfig();
                return basicGetConfig();
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP:
                if (resolve) return getUsergroup();
                return basicGetUsergroup();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * Id features require an Integer; null or another type fails on the cast or unboxing.
     */
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID:
                setPtrConfigId(((Integer)newValue).intValue());
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID:
                setUserGroupId(((Integer)newValue).intValue());
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG:
                setConfig((ProblemTrackingConfiguration)newValue);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP:
                setUsergroup((UserGroup)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * References are cleared through their setters, so the other side's list loses this object as
     * well.
     */
    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID:
                setPtrConfigId(PTR_CONFIG_ID_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID:
                setUserGroupId(USER_GROUP_ID_EDEFAULT);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG:
                setConfig((ProblemTrackingConfiguration)null);
                return;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP:
                setUsergroup((UserGroup)null);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * References count as set when they are non-null, even if they are unresolved proxies.
     */
    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID:
                return ptrConfigId != PTR_CONFIG_ID_EDEFAULT;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID:
                return userGroupId != USER_GROUP_ID_EDEFAULT;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG:
                return config != null;
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP:
                return usergroup != null;
        }
        return super.eIsSet(featureID);
    }

    /**
     * Same in-place proxy resolution as getUsergroup, with the RESOLVE notification on this
     * object's config feature.
     */
    public ProblemTrackingConfiguration getConfig()
    {
        if (config != null && ((EObject)config).eIsProxy())
        {
            InternalEObject oldConfig = (InternalEObject)config;
            config = (ProblemTrackingConfiguration)eResolveProxy(oldConfig);
            if (config != oldConfig)
            {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE,
                        SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG, oldConfig, config));
            }
        }
        return config;
    }

    public ProblemTrackingConfiguration basicGetConfig()
    {
        return config;
    }

    public NotificationChain basicSetConfig(ProblemTrackingConfiguration newConfig, NotificationChain msgs)
    {
        ProblemTrackingConfiguration oldConfig = config;
        config = newConfig;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG, oldConfig, newConfig);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * Linking goes through the configuration's configUserGroups feature. On that side it performs
     * a basicAdd into the list, and the local field is then set here by basicSetConfig.
     */
    public void setConfig(ProblemTrackingConfiguration newConfig)
    {
        if (newConfig != config)
        {
            NotificationChain msgs = null;
            if (config != null)
                msgs = ((InternalEObject)config).eInverseRemove(this,
                    SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS, ProblemTrackingConfiguration.class, msgs);
            if (newConfig != null)
                msgs = ((InternalEObject)newConfig).eInverseAdd(this,
                    SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS, ProblemTrackingConfiguration.class, msgs);
            msgs = basicSetConfig(newConfig, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG, newConfig, newConfig));
    }

    /**
     * Only the two numeric ids are printed; neither reference appears in the output.
     */
    public String toString()
    {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (ptrConfigId: ");
        result.append(ptrConfigId);
        result.append(", userGroupId: ");
        result.append(userGroupId);
        result.append(')');
        return result.toString();
    }

}
