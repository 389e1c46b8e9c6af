package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetRelationshipKind;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * 
 * Defines the repository role interface for SDO
 * 
 * @generated
 */
public interface RepositoryRole extends EDataObject {

	public final static int REPOSITORY_ADMIN_ROLE_ID = 0;

	public final static int ADMIN = 1;
	public final static int ASSET_RELATIONSHIP = 1 << 1;
	public final static int HIDDEN = 1 << 2;
	
	/** Flag marking a fixed role */
	public final static int FIXED = 1 << 3;
	
	/** Test mask of the admin and asset relationship flags **/
	public final static int REGULAR_TEST_FLAG = ASSET_RELATIONSHIP | ADMIN;
	
	/** This is a constant that says the role has no flags */
	public final static int REGULAR = 0;
	
	public int getId();

	public void setId(int value);

	public String getName();

	public void setName(String value);

	public int getResourceGroupId();

	public void setResourceGroupId(int value);

	public ResourceGroup getResourceGroup();

	public void setResourceGroup(ResourceGroup value);

	public EList<GroupUserRole> getGroupUserRoles();

	public String getTestData();

	public void setTestData(String value);

	public int getRoleType();

	public void setRoleType(int value);

	public long getRelationshipKinds();

	public void setRelationshipKinds(long value);

	public long getRoleEntitlements();

	public void setRoleEntitlements(long value);

	public boolean isRegular();
	
	public boolean isAdmin();
	
	public boolean isAssetRelationship();
	
	public boolean isHidden();
	
	public boolean isFixed();

	public String getDescription();

	public void setDescription(String value);

	public AbstractRoleTest getRoleTest();

	public void setRoleTest(AbstractRoleTest value);

	public EList getUserGroupRoles();
	
	public java.util.Set<Entitlement> getEntitlements();
	
	public java.util.Set<Entitlement> getEntitlementsForUpdate();
	
	public void setEntitlements(java.util.Collection<Entitlement> chosenEntitlements);
	
	public java.util.Set<AssetRelationshipKind> getKinds();
	
	public void setKinds(java.util.Collection<AssetRelationshipKind> kinds);
}
