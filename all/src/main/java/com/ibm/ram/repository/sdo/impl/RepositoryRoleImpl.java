package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.EntitlementTest;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.TopLevelTest;
import com.ibm.ram.repository.sdo.UserGroup_Role;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Role</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.ibm.ram.repository.sdo.impl.RepositoryRoleImpl#getId
 * <em>Id</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.RepositoryRoleImpl#getResourceGroupId
 * <em>Resource Group Id</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.RepositoryRoleImpl#getName
 * <em>Name</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.RepositoryRoleImpl#getResourceGroup
 * <em>Resource Group</em>}</li>
 * <li>
 * {@link com.ibm.ram.repository.sdo.impl.RepositoryRoleImpl#getGroupUserRoles
 * <em>Group User Roles</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class RepositoryRoleImpl extends EDataObjectImpl implements RepositoryRole {
  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  private static final long serialVersionUID = 1L;

  /**
   * The default value of the '{@link #getId() <em>Id</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getId()
   * @generated
   * @ordered
   */
  protected static final int ID_EDEFAULT = -1;

  /**
   * The cached value of the '{@link #getId() <em>Id</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getId()
   * @generated
   * @ordered
   */
  protected int id = ID_EDEFAULT;

  /**
   * The default value of the '{@link #getResourceGroupId()
   * <em>Resource Group Id</em>}' attribute. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getResourceGroupId()
   * @generated
   * @ordered
   */
  protected static final int RESOURCE_GROUP_ID_EDEFAULT = 0;

  /**
   * The cached value of the '{@link #getResourceGroupId()
   * <em>Resource Group Id</em>}' attribute. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getResourceGroupId()
   * @generated
   * @ordered
   */
  protected int resourceGroupId = RESOURCE_GROUP_ID_EDEFAULT;

  /**
   * The default value of the '{@link #getName() <em>Name</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getName()
   * @generated
   * @ordered
   */
  protected static final String NAME_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getName() <em>Name</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getName()
   * @generated
   * @ordered
   */
  protected String name = NAME_EDEFAULT;

  /**
   * The cached value of the '{@link #getResourceGroup()
   * <em>Resource Group</em>}' reference. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getResourceGroup()
   * @generated
   * @ordered
   */
  protected ResourceGroup resourceGroup;

  /**
   * A cache for the role test
   */
  private AbstractRoleTest roleTest;

  /**
   * The cached value of the '{@link #getUserGroupRoles()
   * <em>User Group Roles</em>}' reference list. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getUserGroupRoles()
   * @generated
   * @ordered
   */
  protected EList userGroupRoles;

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  protected RepositoryRoleImpl() {
    super();
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  protected EClass eStaticClass() {
    return SDOPackage.Literals.REPOSITORY_ROLE;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public int getId() {
    return id;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setId(int newId) {
    int oldId = id;
    id = newId;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__ID, oldId, id));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public int getResourceGroupId() {
    return resourceGroupId;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setResourceGroupId(int newResourceGroupId) {
    int oldResourceGroupId = resourceGroupId;
    resourceGroupId = newResourceGroupId;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP_ID,
                                    oldResourceGroupId, resourceGroupId));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public String getName() {
    return name;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setName(String newName) {
    String oldName = name;
    name = newName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__NAME, oldName, name));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public ResourceGroup getResourceGroup() {
    if (resourceGroup != null && ((EObject)resourceGroup).eIsProxy()) {
      InternalEObject oldResourceGroup = (InternalEObject)resourceGroup;
      resourceGroup = (ResourceGroup)eResolveProxy(oldResourceGroup);
      if (resourceGroup != oldResourceGroup) {
        if (eNotificationRequired())
          eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP,
                                        oldResourceGroup, resourceGroup));
      }
    }
    return resourceGroup;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public ResourceGroup basicGetResourceGroup() {
    return resourceGroup;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public NotificationChain basicSetResourceGroup(ResourceGroup newResourceGroup, NotificationChain msgs) {
    ResourceGroup oldResourceGroup = resourceGroup;
    resourceGroup = newResourceGroup;
    if (eNotificationRequired()) {
      ENotificationImpl notification =
                                       new ENotificationImpl(this, Notification.SET,
                                                             3,
                                                             oldResourceGroup,
                                                             newResourceGroup);
      if (msgs == null)
        msgs = notification;
      else
        msgs.add(notification);
    }
    return msgs;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setResourceGroup(ResourceGroup newResourceGroup) {
    if (newResourceGroup != resourceGroup) {
      NotificationChain msgs = null;
      if (resourceGroup != null)
        msgs =
               ((InternalEObject)resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES,
                                                               ResourceGroup.class, msgs);
      if (newResourceGroup != null)
        msgs =
               ((InternalEObject)newResourceGroup).eInverseAdd(this, SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES,
                                                               ResourceGroup.class, msgs);
      msgs = basicSetResourceGroup(newResourceGroup, msgs);
      if (msgs != null)
        msgs.dispatch();
    } else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP,
                                    newResourceGroup, newResourceGroup));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public EList getGroupUserRoles() {
    if (groupUserRoles == null) {
      groupUserRoles = new EObjectWithInverseResolvingEList(GroupUserRole.class, this,
                                                            SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES,
                                                            SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE);
    }
    return groupUserRoles;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public String getTestData() {
    return testData;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setTestData(String newTestData) {
    setRoleTestGen(null);
    setTestDataGen(newTestData);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setTestDataGen(String newTestData) {
    String oldTestData = testData;
    testData = newTestData;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__TEST_DATA, oldTestData,
                                    testData));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRoleType(int newRoleType) {
    // Test the consistency of the roletype being set
    // An ADMIN roletype (bit 1) may only be combined with the FIXED bit (8)
    boolean newAdmin = (newRoleType & 1) != 0;
    if (newAdmin) {
      if (((newRoleType & ~9)) != 0) {
        throw new IllegalArgumentException("Invalid role type settings when setting Admin roletype. New roletype=\"0x"
                                           + Integer.toHexString(newRoleType) + "\"");
      }
    }
    
    // If we're updating the role to be just an ADMIN role, then get rid of the
    // test type
    if (newRoleType == 1) {
      setRoleTest(null);
    }
    
    setRoleTypeGen(newRoleType);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRoleTypeGen(int newRoleType) {
    int oldRoleType = roleType;
    roleType = newRoleType;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__ROLE_TYPE, oldRoleType,
                                    roleType));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public long getRelationshipKinds() {
    return relationshipKinds;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRelationshipKinds(long newRelationshipKinds) {
    if(kinds != null){
      kinds.setBitmap(newRelationshipKinds);
    }
    setRelationshipKindsGen(newRelationshipKinds);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRelationshipKindsGen(long newRelationshipKinds) {
    long oldRelationshipKinds = relationshipKinds;
    relationshipKinds = newRelationshipKinds;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__RELATIONSHIP_KINDS,
                                    oldRelationshipKinds, relationshipKinds));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public long getRoleEntitlements() {
    return roleEntitlements;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRoleEntitlements(long newRoleEntitlements) {
    if(entitlements != null){
      entitlements.setBitmap(newRoleEntitlements);
    }
    setRoleEntitlementsGen(newRoleEntitlements);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRoleEntitlementsGen(long newRoleEntitlements) {
    long oldRoleEntitlements = roleEntitlements;
    roleEntitlements = newRoleEntitlements;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__ROLE_ENTITLEMENTS,
                                    oldRoleEntitlements, roleEntitlements));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public String getDescription() {
    return description;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setDescription(String newDescription) {
    String oldDescription = description;
    description = newDescription;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REPOSITORY_ROLE__DESCRIPTION, oldDescription,
                                    description));
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public int getRoleType() {
    return roleType;
  }

  /**
   * The default value of the '{@link #getTestData() <em>Test Data</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getTestData()
   * @generated
   * @ordered
   */
  protected static final String TEST_DATA_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getTestData() <em>Test Data</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getTestData()
   * @generated
   * @ordered
   */
  protected String testData = TEST_DATA_EDEFAULT;

  /**
   * The default value of the '{@link #getDescription() <em>Description</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getDescription()
   * @generated
   * @ordered
   */
  protected static final String DESCRIPTION_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getDescription() <em>Description</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getDescription()
   * @generated
   * @ordered
   */
  protected String description = DESCRIPTION_EDEFAULT;

  /**
   * The default value of the '{@link #getRoleType() <em>Role Type</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getRoleType()
   * @generated
   * @ordered
   */
  protected static final int ROLE_TYPE_EDEFAULT = 0;

  /**
   * The cached value of the '{@link #getRoleType() <em>Role Type</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @see #getRoleType()
   * @generated
   * @ordered
   */
  protected int roleType = ROLE_TYPE_EDEFAULT;

  /**
   * The default value of the '{@link #getRelationshipKinds()
   * <em>Relationship Kinds</em>}' attribute. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getRelationshipKinds()
   * @generated
   * @ordered
   */
  protected static final long RELATIONSHIP_KINDS_EDEFAULT = 8L;

  /**
   * The cached value of the '{@link #getRelationshipKinds()
   * <em>Relationship Kinds</em>}' attribute. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getRelationshipKinds()
   * @generated
   * @ordered
   */
  protected long relationshipKinds = RELATIONSHIP_KINDS_EDEFAULT;

  /**
   * The default value of the '{@link #getRoleEntitlements()
   * <em>Role Entitlements</em>}' attribute. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getRoleEntitlements()
   * @generated
   * @ordered
   */
  protected static final long ROLE_ENTITLEMENTS_EDEFAULT = 0L;

  /**
   * The cached value of the '{@link #getRoleEntitlements()
   * <em>Role Entitlements</em>}' attribute. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @see #getRoleEntitlements()
   * @generated
   * @ordered
   */
  protected long roleEntitlements = ROLE_ENTITLEMENTS_EDEFAULT;

  static final URI TESTDATA_URI = URI.createURI("testdata.xmi");
  
  static ResourceSet createResourceSet(){
    return ManifestAccessor.createResourceSet((String)null);
  }

  protected static Logger LOGGER = Logger.getLogger(RepositoryRole.class);

  /* (non-Javadoc)
   * @see com.ibm.ram.repository.sdo.impl.RepositoryRole#getRoleTest()
   */
  public AbstractRoleTest getRoleTest() {
    if (getRoleTestGen() == null){
      String roleTestData = getTestData();
      
      // If the role test data is empty, create an entitlement test
      if (UtilitiesCommon.isEmptyString(roleTestData)){
        setRoleTestGen(SDOFactory.eINSTANCE.createEntitlementTest());
      } else {
        boolean errorHappened = false;
        ResourceSet rset = createResourceSet();
        // The test data is stored in XMI format
        Resource res = rset.createResource(TESTDATA_URI);
        try {
          XMIResource xmiRes = (XMIResource) res;          
          xmiRes.load(Utilities.createEMFInputSource(xmiRes, new StringReader(roleTestData)), Collections.EMPTY_MAP);
        } catch (IOException e) {
          // Shouldn't occur
          LOGGER.error("Shouldn't occur on role: " + id, e);  //$NON-NLS-1$
          errorHappened = true;
        }
        
        if (!errorHappened){
          setRoleTestGen((AbstractRoleTest)EcoreUtil.getObjectByType(res.getContents(), SDOPackage.eINSTANCE.getAbstractRoleTest()));
        }

        // If no test was found, create a default
        // To protect against failed loads, make a !Entitlement to deny any
        // access if data can't be read.
        if (getRoleTestGen() == null){
          AggregationTest agTest = SDOFactory.eINSTANCE.createAggregationTest();
          agTest.getTests().add(SDOFactory.eINSTANCE.createEntitlementTest());
          agTest.setNot(true);
          setRoleTestGen(agTest);

          // If the error didn't happen but the test couldn't be found, write a warning message out
          if (!errorHappened){
            LOGGER.warn("Couldn't find the test even though there were no errors. " + this.toString(), new RuntimeException("happened here")); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
    }
    return getRoleTestGen(); 
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public AbstractRoleTest getRoleTestGen() {
    return roleTest;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ram.repository.sdo.RepositoryRole#setRoleTest(com.ibm.ram.repository.sdo.AbstractRoleTest)
   */
  public void setRoleTest(AbstractRoleTest newRoleTest) {
    
    // If the new test is null, or it is an EntitlementTest, or the role is an admin role, set test to null
    if (newRoleTest == null || (newRoleTest instanceof EntitlementTest) || isAdmin()){
      setTestData(null);
      // If the test is a Toplevel test, and the UserClassTest and Standard tests are both null,
      // test is null
    }else if ((newRoleTest instanceof TopLevelTest)  &&
               ((TopLevelTest)newRoleTest).getUserClassTest() == null &&
               ((TopLevelTest)newRoleTest).getStandardTests() == null ){
      setTestData(null);
    }else{
      // The test data is saved in XMI format
      ResourceSet rset = createResourceSet();
      Resource res = rset.createResource(TESTDATA_URI);
      res.getContents().add(EcoreUtil.copy(newRoleTest));
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      try {
        res.save(os, Collections.EMPTY_MAP);
        // Now save this data as the test data.
        setTestData(os.toString("UTF-8")); //$NON-NLS-1$
      } catch (IOException e) {
        // Error, but since the test data can't be set there's no need to reset it
      }
    }//if/then
    
    // Cache the new test
    setRoleTestGen(newRoleTest);
  }
  
  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void setRoleTestGen(AbstractRoleTest test) {
    roleTest = test;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP:
      if (resourceGroup != null)
        msgs =
               ((InternalEObject)resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES,
                                                               ResourceGroup.class, msgs);
      return basicSetResourceGroup((ResourceGroup)otherEnd, msgs);
    case SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES:
      return ((InternalEList)getUserGroupRoles()).basicAdd(otherEnd, msgs);
    case SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES:
      return ((InternalEList)getGroupUserRoles()).basicAdd(otherEnd, msgs);
    }
    return super.eInverseAdd(otherEnd, featureID, msgs);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP:
      return basicSetResourceGroup(null, msgs);
    case SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES:
      return ((InternalEList)getUserGroupRoles()).basicRemove(otherEnd, msgs);
    case SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES:
      return ((InternalEList)getGroupUserRoles()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
    case SDOPackage.REPOSITORY_ROLE__ID:
      return new Integer(getId());
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP_ID:
      return new Integer(getResourceGroupId());
    case SDOPackage.REPOSITORY_ROLE__NAME:
      return getName();
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP:
      if (resolve)
        return getResourceGroup();
      return basicGetResourceGroup();
    case SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES:
      return getUserGroupRoles();
    case SDOPackage.REPOSITORY_ROLE__TEST_DATA:
      return getTestData();
    case SDOPackage.REPOSITORY_ROLE__DESCRIPTION:
      return getDescription();
    case SDOPackage.REPOSITORY_ROLE__ROLE_TYPE:
      return new Integer(getRoleType());
    case SDOPackage.REPOSITORY_ROLE__RELATIONSHIP_KINDS:
      return new Long(getRelationshipKinds());
    case SDOPackage.REPOSITORY_ROLE__ROLE_ENTITLEMENTS:
      return new Long(getRoleEntitlements());
    case SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES:
      return getGroupUserRoles();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
    case SDOPackage.REPOSITORY_ROLE__ID:
      setId(((Integer)newValue).intValue());
      return;
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP_ID:
      setResourceGroupId(((Integer)newValue).intValue());
      return;
    case SDOPackage.REPOSITORY_ROLE__NAME:
      setName((String)newValue);
      return;
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP:
      setResourceGroup((ResourceGroup)newValue);
      return;
    case SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES:
      getUserGroupRoles().clear();
      getUserGroupRoles().addAll((Collection)newValue);
      return;
    case SDOPackage.REPOSITORY_ROLE__TEST_DATA:
      setTestData((String)newValue);
      return;
    case SDOPackage.REPOSITORY_ROLE__DESCRIPTION:
      setDescription((String)newValue);
      return;
    case SDOPackage.REPOSITORY_ROLE__ROLE_TYPE:
      setRoleType(((Integer)newValue).intValue());
      return;
    case SDOPackage.REPOSITORY_ROLE__RELATIONSHIP_KINDS:
      setRelationshipKinds(((Long)newValue).longValue());
      return;
    case SDOPackage.REPOSITORY_ROLE__ROLE_ENTITLEMENTS:
      setRoleEntitlements(((Long)newValue).longValue());
      return;
    case SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES:
      getGroupUserRoles().clear();
      getGroupUserRoles().addAll((Collection)newValue);
      return;
    }
    super.eSet(featureID, newValue);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public void eUnset(int featureID) {
    switch (featureID) {
    case SDOPackage.REPOSITORY_ROLE__ID:
      setId(ID_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP_ID:
      setResourceGroupId(RESOURCE_GROUP_ID_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__NAME:
      setName(NAME_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP:
      setResourceGroup((ResourceGroup)null);
      return;
    case SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES:
      getUserGroupRoles().clear();
      return;
    case SDOPackage.REPOSITORY_ROLE__TEST_DATA:
      setTestData(TEST_DATA_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__DESCRIPTION:
      setDescription(DESCRIPTION_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__ROLE_TYPE:
      setRoleType(ROLE_TYPE_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__RELATIONSHIP_KINDS:
      setRelationshipKinds(RELATIONSHIP_KINDS_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__ROLE_ENTITLEMENTS:
      setRoleEntitlements(ROLE_ENTITLEMENTS_EDEFAULT);
      return;
    case SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES:
      getGroupUserRoles().clear();
      return;
    }
    super.eUnset(featureID);
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public boolean eIsSet(int featureID) {
    switch (featureID) {
    case SDOPackage.REPOSITORY_ROLE__ID:
      return id != ID_EDEFAULT;
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP_ID:
      return resourceGroupId != RESOURCE_GROUP_ID_EDEFAULT;
    case SDOPackage.REPOSITORY_ROLE__NAME:
      return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
    case SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP:
      return resourceGroup != null;
    case SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES:
      return userGroupRoles != null && !userGroupRoles.isEmpty();
    case SDOPackage.REPOSITORY_ROLE__TEST_DATA:
      return TEST_DATA_EDEFAULT == null ? testData != null : !TEST_DATA_EDEFAULT.equals(testData);
    case SDOPackage.REPOSITORY_ROLE__DESCRIPTION:
      return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
    case SDOPackage.REPOSITORY_ROLE__ROLE_TYPE:
      return roleType != ROLE_TYPE_EDEFAULT;
    case SDOPackage.REPOSITORY_ROLE__RELATIONSHIP_KINDS:
      return relationshipKinds != RELATIONSHIP_KINDS_EDEFAULT;
    case SDOPackage.REPOSITORY_ROLE__ROLE_ENTITLEMENTS:
      return roleEntitlements != ROLE_ENTITLEMENTS_EDEFAULT;
    case SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES:
      return groupUserRoles != null && !groupUserRoles.isEmpty();
    }
    return super.eIsSet(featureID);
  }

  private EMFEnumSet<Entitlement> entitlements;
  protected EList groupUserRoles;

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public EList getUserGroupRoles() {
    if (userGroupRoles == null) {
      userGroupRoles = new EObjectWithInverseResolvingEList(UserGroup_Role.class, this,
                                                            SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES,
                                                            SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE);
    }
    return userGroupRoles;
  }

  /**
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  public String toString() {
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (id: "); //$NON-NLS-1$
    result.append(id);
    result.append(", resourceGroupId: "); //$NON-NLS-1$
    result.append(resourceGroupId);
    result.append(", name: "); //$NON-NLS-1$
    result.append(name);
    result.append(", testData: "); //$NON-NLS-1$
    result.append(testData);
    result.append(", description: "); //$NON-NLS-1$
    result.append(description);
    result.append(", roleType: "); //$NON-NLS-1$
    result.append(roleType);
    result.append(", relationshipKinds: "); //$NON-NLS-1$
    result.append(relationshipKinds);
    result.append(", roleEntitlements: "); //$NON-NLS-1$
    result.append(roleEntitlements);
    result.append(')');
    return result.toString();
  }

  /*
   * @see com.ibm.ram.repository.sdo.RepositoryRole#isRegular()
   */
  public boolean isRegular() {
    // Neither an admin (1) nor an asset relationship (2) role
    return (getRoleType() & 3) == 0;
  }

  /*
   * @see com.ibm.ram.repository.sdo.RepositoryRole#isAdmin()
   */
  public boolean isAdmin() {
    return (getRoleType() & 1) != 0;
  }

  /*
   * @see com.ibm.ram.repository.sdo.RepositoryRole#isAssetRelationship()
   */
  public boolean isAssetRelationship() {
    return (getRoleType() & 2) != 0;
  }

  /*
   * @see com.ibm.ram.repository.sdo.RepositoryRole#isFixed()
   */
  public boolean isFixed() {
    return (getRoleType() & 8) != 0;
  }

  /*
   * @see com.ibm.ram.repository.sdo.RepositoryRole#isHidden()
   */
  public boolean isHidden() {
    return (getRoleType() & 4) != 0;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ram.repository.sdo.RepositoryRole#getEntitlements()
   */
  public Set<Entitlement> getEntitlements() {
    if(entitlements==null)
      entitlements = EMFEnumSet.create(getRoleEntitlements(), Entitlement.class);
    return entitlements;
  }

  public Set<Entitlement> getEntitlementsForUpdate(){
    return EMFEnumSet.copyOf(getEntitlements());
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ram.repository.sdo.RepositoryRole#setEntitlements(java.util.Collection)
   */
  public void setEntitlements(Collection<Entitlement> entitlements) {
    setRoleEntitlements(EMFEnumSet.getBitmap(entitlements));    
  }

  private EMFEnumSet<AssetRelationshipKind> kinds;
  /*
   * (non-Javadoc)
   * @see com.ibm.ram.repository.sdo.RepositoryRole#getKinds()
   */
  public Set<AssetRelationshipKind> getKinds() {
    if(kinds==null)
      kinds = EMFEnumSet.create(getRelationshipKinds(), AssetRelationshipKind.class);
    return kinds;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ram.repository.sdo.RepositoryRole#setKinds(java.util.Collection)
   */
  public void setKinds(Collection<AssetRelationshipKind> kinds){
    setRelationshipKinds(EMFEnumSet.getBitmap(kinds));
  }
}
