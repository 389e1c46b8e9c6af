package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.internal.rest.RequestStatus;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * Defines the Asset_sdo interface for SDO
 * 
 * 
 * @generated
 */
public interface Asset_sdo
        extends EDataObject
    {


	public int getId();

	public void setId(int value);

	public int getAssetTypeId();

	public void setAssetTypeId(int value);

	public int getStateId();

	public void setStateId(int value);

	public String getName();

	public void setName(String value);

	public String getVersion();

	public void setVersion(String value);

	public java.sql.Timestamp getLastModified();

	public void setLastModified(java.sql.Timestamp value);

	public String getExternalId();

	public void setExternalId(String value);

	public AssetType getAssetType();

	public void setAssetType(AssetType value);

	public State getState();

	public void setState(State value);

	public String getStorageURI();

	public void setStorageURI(String value);

	public int getResourceGroupId();

	public void setResourceGroupId(int value);

	public ResourceGroup getResourceGroup();

	public void setResourceGroup(ResourceGroup value);

	public ManagementStyle getManagementStyle();

	public void setManagementStyle(ManagementStyle value);

	public EList<UserRelationship> getUserRelationships();

	public EList getTags();

	public java.sql.Timestamp getLastDirty();

	public void setLastDirty(java.sql.Timestamp value);

	public EList getUserGroupRelationships();

	public java.sql.Timestamp getLastArtifactsDirty();

	public void setLastArtifactsDirty(java.sql.Timestamp value);

	public int getMgmtStyle();

	public void setMgmtStyle(int value);

	public int getRevisionCount();

	public void setRevisionCount(int value);

	public int getRowVersion();

	public void setRowVersion(int value);

	public int getPersistCount();

	public void setPersistCount(int value);

	public short getPendingControlFlagId();

	public void setPendingControlFlagId(short value);

	public AssetPendingControl getPendingControl();

	public void setPendingControl(AssetPendingControl value);

	public short getPendingId();

	public void setPendingId(short value);

	public AssetPendingStatus getPending();

	public void setPending(AssetPendingStatus value);

	public String getLifecycleId();

	public void setLifecycleId(String value);

	public int getInlineCC();

	public void setInlineCC(int value);

	public long getInlineFlags();

	public void setInlineFlags(long value);

	public EList getForums();

	/**
	 * @param theStatus
	 *            to see if this instance should return content
	 * @return true if the asset should return content
	 * 
	 * @generated NOT
	 */
	public boolean shouldReturnContent(RequestStatus theStatus);

	public java.sql.Timestamp getRequestLastModified();

	public String getRequestETag();

	public java.util.Set<InlineChange> getInlineChanges();

	public void setInlineChanges(java.util.Set<InlineChange> inlineChanges);
    }
