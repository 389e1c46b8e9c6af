package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_User;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>User Group User</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *   <ul>
 *     <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_UserImpl#getUserid <em>Userid</em>}</li>
 *     <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_UserImpl#getUsergroupId <em>Usergroup Id</em>}</li>
 *     <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_UserImpl#getUser <em>User</em>}</li>
 *     <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_UserImpl#getControlCounter <em>Control Counter</em>}</li>
 *     <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_UserImpl#getUserGroup <em>User Group</em>}</li>
 *   </ul>
 * </p>
 *
 * Feature IDs: 0 userid, 1 usergroupId, 2 user, 3 controlCounter, 4 userGroup.
 * The opposite feature ID on both User and UserGroup is 7.
 *
 * @generated
 */
public class UserGroup_UserImpl extends EDataObjectImpl implements UserGroup_User {
    /**
     * The default value of the '{@link #getUserid() <em>Userid</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUserid()
     * @generated
     * @ordered
     */
    protected static final int USERID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getUserid() <em>Userid</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUserid()
     * @generated
     * @ordered
     */
    protected int userid = USERID_EDEFAULT;

    /**
     * The default value of the '{@link #getUsergroupId() <em>Usergroup Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUsergroupId()
     * @generated
     * @ordered
     */
    protected static final int USERGROUP_ID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getUsergroupId() <em>Usergroup Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUsergroupId()
     * @generated
     * @ordered
     */
    protected int usergroupId = USERGROUP_ID_EDEFAULT;

    /**
     * The serial version UID of this object.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    private static final long serialVersionUID = 899835942128408391L;

    /**
     * The cached value of the '{@link #getUser() <em>User</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUser()
     * @generated
     * @ordered
     */
    protected User user;

    /**
     * The default value of the '{@link #getControlCounter() <em>Control Counter</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getControlCounter()
     * @generated
     * @ordered
     */
    protected static final int CONTROL_COUNTER_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getControlCounter() <em>Control Counter</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getControlCounter()
     * @generated
     * @ordered
     */
    protected int controlCounter = CONTROL_COUNTER_EDEFAULT;

    /**
     * The cached value of the '{@link #getUserGroup() <em>User Group</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUserGroup()
     * @generated
     * @ordered
     */
    protected UserGroup userGroup;

    protected UserGroup_UserImpl() {
        super();
    }

    protected EClass eStaticClass() {
        return SDOPackage.Literals.USER_GROUP_USER;
    }

    @Override
    public int getUserid() {
        return userid;
    }

    @Override
    public void setUserid(int newUserid) {
        int oldUserid = userid;
        userid = newUserid;
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__USERID, oldUserid, userid));
    }

    @Override
    public int getUsergroupId() {
        return usergroupId;
    }

    @Override
    public void setUsergroupId(int newUsergroupId) {
        int oldUsergroupId = usergroupId;
        usergroupId = newUsergroupId;
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__USERGROUP_ID, oldUsergroupId, usergroupId));
    }

    @Override
    public User getUser() {
        if (user != null && ((EObject)user).eIsProxy()) {
            InternalEObject oldUser = (InternalEObject)user;
            user = (User)eResolveProxy(oldUser);
            if (user != oldUser) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_GROUP_USER__USER, oldUser, user));
            }
        }
        return user;
    }

    public User basicGetUser() {
        return user;
    }

    public NotificationChain basicSetUser(User newUser, NotificationChain msgs) {
        User oldUser = user;
        user = newUser;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__USER, oldUser, newUser);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    @Override
    public void setUser(User newUser) {
        if (newUser != user) {
            NotificationChain msgs = null;
            if (user != null)
                msgs = ((InternalEObject)user).eInverseRemove(this, SDOPackage.USER__USERGROUP_USERS, User.class, msgs);
            if (newUser != null)
                msgs = ((InternalEObject)newUser).eInverseAdd(this, SDOPackage.USER__USERGROUP_USERS, User.class, msgs);
            msgs = basicSetUser(newUser, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__USER, newUser, newUser));
    }

    @Override
    public int getControlCounter() {
        return controlCounter;
    }

    @Override
    public void setControlCounter(int newControlCounter) {
        int oldControlCounter = controlCounter;
        controlCounter = newControlCounter;
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__CONTROL_COUNTER, oldControlCounter, controlCounter));
    }

    @Override
    public UserGroup getUserGroup() {
        if (userGroup != null && ((EObject)userGroup).eIsProxy()) {
            InternalEObject oldUserGroup = (InternalEObject)userGroup;
            userGroup = (UserGroup)eResolveProxy(oldUserGroup);
            if (userGroup != oldUserGroup) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_GROUP_USER__USER_GROUP, oldUserGroup, userGroup));
            }
        }
        return userGroup;
    }

    public UserGroup basicGetUserGroup() {
        return userGroup;
    }

    public NotificationChain basicSetUserGroup(UserGroup newUserGroup, NotificationChain msgs) {
        UserGroup oldUserGroup = userGroup;
        userGroup = newUserGroup;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__USER_GROUP, oldUserGroup, newUserGroup);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    @Override
    public void setUserGroup(UserGroup newUserGroup) {
        if (newUserGroup != userGroup) {
            NotificationChain msgs = null;
            if (userGroup != null)
                msgs = ((InternalEObject)userGroup).eInverseRemove(this, SDOPackage.USER_GROUP__USERGROUP_USERS, UserGroup.class, msgs);
            if (newUserGroup != null)
                msgs = ((InternalEObject)newUserGroup).eInverseAdd(this, SDOPackage.USER_GROUP__USERGROUP_USERS, UserGroup.class, msgs);
            msgs = basicSetUserGroup(newUserGroup, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_USER__USER_GROUP, newUserGroup, newUserGroup));
    }

    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case SDOPackage.USER_GROUP_USER__USER:
                if (user != null)
                    msgs = ((InternalEObject)user).eInverseRemove(this, SDOPackage.USER__USERGROUP_USERS, User.class, msgs);
                return basicSetUser((User)otherEnd, msgs);
            case SDOPackage.USER_GROUP_USER__USER_GROUP:
                if (userGroup != null)
                    msgs = ((InternalEObject)userGroup).eInverseRemove(this, SDOPackage.USER_GROUP__USERGROUP_USERS, UserGroup.class, msgs);
                return basicSetUserGroup((UserGroup)otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case SDOPackage.USER_GROUP_USER__USER:
                return basicSetUser(null, msgs);
            case SDOPackage.USER_GROUP_USER__USER_GROUP:
                return basicSetUserGroup(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case SDOPackage.USER_GROUP_USER__USERID:
                return new Integer(getUserid());
            case SDOPackage.USER_GROUP_USER__USERGROUP_ID:
                return new Integer(getUsergroupId());
            case SDOPackage.USER_GROUP_USER__USER:
                if (resolve) return getUser();
                return basicGetUser();
            case SDOPackage.USER_GROUP_USER__CONTROL_COUNTER:
                return new Integer(getControlCounter());
            case SDOPackage.USER_GROUP_USER__USER_GROUP:
                if (resolve) return getUserGroup();
                return basicGetUserGroup();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case SDOPackage.USER_GROUP_USER__USERID:
                setUserid(((Integer)newValue).intValue());
                return;
            case SDOPackage.USER_GROUP_USER__USERGROUP_ID:
                setUsergroupId(((Integer)newValue).intValue());
                return;
            case SDOPackage.USER_GROUP_USER__USER:
                setUser((User)newValue);
                return;
            case SDOPackage.USER_GROUP_USER__CONTROL_COUNTER:
                setControlCounter(((Integer)newValue).intValue());
                return;
            case SDOPackage.USER_GROUP_USER__USER_GROUP:
                setUserGroup((UserGroup)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case SDOPackage.USER_GROUP_USER__USERID:
                setUserid(USERID_EDEFAULT);
                return;
            case SDOPackage.USER_GROUP_USER__USERGROUP_ID:
                setUsergroupId(USERGROUP_ID_EDEFAULT);
                return;
            case SDOPackage.USER_GROUP_USER__USER:
                setUser((User)null);
                return;
            case SDOPackage.USER_GROUP_USER__CONTROL_COUNTER:
                setControlCounter(CONTROL_COUNTER_EDEFAULT);
                return;
            case SDOPackage.USER_GROUP_USER__USER_GROUP:
                setUserGroup((UserGroup)null);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case SDOPackage.USER_GROUP_USER__USERID:
                return userid != USERID_EDEFAULT;
            case SDOPackage.USER_GROUP_USER__USERGROUP_ID:
                return usergroupId != USERGROUP_ID_EDEFAULT;
            case SDOPackage.USER_GROUP_USER__USER:
                return user != null;
            case SDOPackage.USER_GROUP_USER__CONTROL_COUNTER:
                return controlCounter != CONTROL_COUNTER_EDEFAULT;
            case SDOPackage.USER_GROUP_USER__USER_GROUP:
                return userGroup != null;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (userid: ");
        result.append(userid);
        result.append(", usergroupId: ");
        result.append(usergroupId);
        result.append(", controlCounter: ");
        result.append(controlCounter);
        result.append(')');
        return result.toString();
    }

} //UserGroup_UserImpl
