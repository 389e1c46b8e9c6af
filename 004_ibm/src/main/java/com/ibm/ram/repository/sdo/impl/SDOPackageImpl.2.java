package com.ibm.ram.repository.sdo.impl;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/*
 * Accessors that return the EMF metaclasses of this package and their
 * attributes and references, looked up by feature index.
 */
public class SDOPackageImpl extends EPackageImpl implements SDOPackage {

    /**
     * Every EClass field stays null until the package contents are created, so any getter here
     * throws NullPointerException if called earlier. Each feature getter reads
     * getEStructuralFeatures() by position. The index must equal the feature's place in that
     * class's list, not the getter's place in this file. Inserting or reordering features means
     * renumbering every later getter of the same class.
     */
    private EClass classificationSchema_sdoEClass = null;

    @Override
    public EAttribute getClassificationSchema_sdo_Fragment() {
        // ClassificationSchema getters start at index 1; no accessor in this class reads position
        // 0. The cast fails with ClassCastException if the feature at that position is a reference
        // rather than an attribute.
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_Name() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_LastModified() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_CollisionCount() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_SharedId() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_Sharing() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EReference getClassificationSchema_sdo_Communities() {
        // Communities is the only reference in this class, and it sits after the six attributes at
        // 1 through 6.
        return (EReference)classificationSchema_sdoEClass.getEStructuralFeatures().get(7);
    }

    private EClass asset_sdoEClass = null;

    @Override
    public EClass getAsset_sdo() {
        return asset_sdoEClass;
    }

    @Override
    public EAttribute getAsset_sdo_Id() {
        // A list shorter than the index gives IndexOutOfBoundsException. A feature of the other
        // kind at the index gives ClassCastException, not a null result.
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAsset_sdo_AssetTypeId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAsset_sdo_StateId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getAsset_sdo_Name() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAsset_sdo_Version() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getAsset_sdo_LastModified() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getAsset_sdo_ExternalId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EReference getAsset_sdo_AssetType() {
        // AssetType and State are references at 7 and 8. They sit apart from their id attributes
        // AssetTypeId at 1 and StateId at 2.
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EReference getAsset_sdo_State() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getAsset_sdo_StorageURI() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getAsset_sdo_ResourceGroupId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(10);
    }

    @Override
    public EReference getAsset_sdo_ResourceGroup() {
        // Index 28 is the highest Asset position read here, so the Asset list holds at least 29
        // features. Positions 11 through 27 all precede it, even though this getter comes right
        // after ResourceGroupId at 10.
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(28);
    }

    @Override
    public EReference getAsset_sdo_UserRelationships() {
        // The Asset getters from here on are not in index order. Forums reads 15 and ResourceGroup
        // reads 28, so check the number, not the neighbouring getter.
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(11);
    }

    @Override
    public EReference getAsset_sdo_Tags() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(12);
    }

    @Override
    public EAttribute getAsset_sdo_LastDirty() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(13);
    }

    @Override
    public EReference getAsset_sdo_UserGroupRelationships() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(14);
    }

    @Override
    public EAttribute getAsset_sdo_LastArtifactsDirty() {
        // Index 15, between UserGroupRelationships at 14 and this one, belongs to Forums, whose
        // getter appears further down.
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(16);
    }

    @Override
    public EAttribute getAsset_sdo_MgmtStyle() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(17);
    }

    @Override
    public EAttribute getAsset_sdo_RevisionCount() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(18);
    }

    @Override
    public EAttribute getAsset_sdo_RowVersion() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(19);
    }

    @Override
    public EAttribute getAsset_sdo_PersistCount() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(20);
    }

    @Override
    public EAttribute getAsset_sdo_PendingControlFlagId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(21);
    }

    @Override
    public EAttribute getAsset_sdo_PendingControl() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(22);
    }

    @Override
    public EAttribute getAsset_sdo_PendingId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(23);
    }

    @Override
    public EAttribute getAsset_sdo_Pending() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(24);
    }

    @Override
    public EAttribute getAsset_sdo_LifecycleId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(25);
    }

    @Override
    public EAttribute getAsset_sdo_InlineCC() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(26);
    }

    @Override
    public EAttribute getAsset_sdo_InlineFlags() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(27);
    }

    @Override
    public EReference getAsset_sdo_Forums() {
        // Index 15 places Forums after UserGroupRelationships (14) and before LastArtifactsDirty
        // (16) in the feature list.
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(15);
    }

    private EClass assetTypeEClass = null;

    @Override
    public EClass getAssetType() {
        return assetTypeEClass;
    }

    @Override
    public EAttribute getAssetType_Id() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAssetType_Name() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAssetType_Version() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getAssetType_Asset_assetType() {
        // Index 12 is the last AssetType position read. It comes after ContainerURI at 11, whose
        // getter appears later in this file.
        return (EReference)assetTypeEClass.getEStructuralFeatures().get(12);
    }

    private EClass assetTypeCommunityRelationshipEClass = null;

    @Override
    public EClass getAssetTypeCommunityRelationship() {
        return assetTypeCommunityRelationshipEClass;
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_AssetTypeId() {
        // AssetTypeCommunityRelationship getters read positions 0 through 9 in order. Community at
        // 7 and AssetTypeRelationship_assetType at 9 are references, and the rest are attributes.
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_CommunityId() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_Description() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_Configuration() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_LocalCol() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_Local() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_CollisionCount() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EReference getAssetTypeCommunityRelationship_Community() {
        return (EReference)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_ContainerURI() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EReference getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType() {
        // This reference is the last read position, 9, of the relationship class, following
        // ContainerURI at 8.
        return (EReference)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(9);
    }

    /**
     * The AssetType getters resume here for positions 3 through 11. Positions 0 to 2 are read near
     * the AssetType field above.
     */
    @Override
    public EAttribute getAssetType_URI() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAssetType_Description() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getAssetType_Configuration() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getAssetType_RestrictedCol() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EAttribute getAssetType_Restricted() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EReference getAssetType_CommunityRelationships() {
        return (EReference)assetTypeEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getAssetType_CollisionCount() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getAssetType_Private() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(10);
    }

    @Override
    public EAttribute getAssetType_ContainerURI() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(11);
    }

    private EClass stateEClass = null;

    @Override
    public EClass getState() {
        return stateEClass;
    }

    @Override
    public EAttribute getState_Id() {
        return (EAttribute)stateEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getState_Name() {
        return (EAttribute)stateEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getState_WorkflowId() {
        return (EAttribute)stateEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getState_Asset_state() {
        return (EReference)stateEClass.getEStructuralFeatures().get(3);
    }

    private EClass userRelationshipEClass = null;

    @Override
    public EClass getUserRelationship() {
        return userRelationshipEClass;
    }

    @Override
    public EAttribute getUserRelationship_UserId() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getUserRelationship_AssetId() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getUserRelationship_Asset_UserRelationship() {
        // Asset_UserRelationship reads index 5, after Restrict at 4. User at 2 is the other
        // reference in this class.
        return (EReference)userRelationshipEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EReference getUserRelationship_User() {
        return (EReference)userRelationshipEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getUserRelationship_Kind() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getUserRelationship_Restrict() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(4);
    }

    private EClass abstractRoleTestEClass = null;

    @Override
    public EClass getAbstractRoleTest() {
        return abstractRoleTestEClass;
    }

    @Override
    public EAttribute getAbstractRoleTest_Not() {
        // Not is the only feature read from AbstractRoleTest, at position 0.
        return (EAttribute)abstractRoleTestEClass.getEStructuralFeatures().get(0);
    }

    private EClass entitlementTestEClass = null;

    @Override
    public EClass getEntitlementTest() {
        // EntitlementTest, AssetAttributeTest, AssetOwnerTest, ArtifactAttributeTest,
        // AssetRelationshipTest, ReviewerTest, ReviewBoardTest and PublishedStateFixedTest expose
        // only their EClass here; no feature getter reads from them.
        return entitlementTestEClass;
    }

    private EClass assetAttributeTestEClass = null;

    @Override
    public EClass getAssetAttributeTest() {
        return assetAttributeTestEClass;
    }

    private EClass assetOwnerTestEClass = null;

    @Override
    public EClass getAssetOwnerTest() {
        return assetOwnerTestEClass;
    }

    private EClass artifactAttributeTestEClass = null;

    @Override
    public EClass getArtifactAttributeTest() {
        return artifactAttributeTestEClass;
    }

    private EClass artifactTypeTestEClass = null;

    @Override
    public EClass getArtifactTypeTest() {
        return artifactTypeTestEClass;
    }

    @Override
    public EAttribute getArtifactTypeTest_Type() {
        return (EAttribute)artifactTypeTestEClass.getEStructuralFeatures().get(0);
    }

    private EClass assetTypeTestEClass = null;

    @Override
    public EClass getAssetTypeTest() {
        return assetTypeTestEClass;
    }

    @Override
    public EAttribute getAssetTypeTest_TypeURI() {
        return (EAttribute)assetTypeTestEClass.getEStructuralFeatures().get(0);
    }

    private EClass classificationTestEClass = null;

    @Override
    public EClass getClassificationTest() {
        return classificationTestEClass;
    }

    @Override
    public EAttribute getClassificationTest_NodeDescriptorURI() {
        return (EAttribute)classificationTestEClass.getEStructuralFeatures().get(0);
    }

    private EClass aggregationTestEClass = null;

    @Override
    public EClass getAggregationTest() {
        return aggregationTestEClass;
    }

    @Override
    public EAttribute getAggregationTest_And() {
        // And is an attribute at 0 and Tests a reference at 1. Swapping their order in the class
        // would make both casts fail.
        return (EAttribute)aggregationTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getAggregationTest_Tests() {
        return (EReference)aggregationTestEClass.getEStructuralFeatures().get(1);
    }

    private EClass configurationEClass = null;

    @Override
    public EClass getConfiguration() {
        return configurationEClass;
    }

    @Override
    public EAttribute getConfiguration_Key() {
        return (EAttribute)configurationEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getConfiguration_Value() {
        return (EAttribute)configurationEClass.getEStructuralFeatures().get(1);
    }

    private EClass assetRelationshipTestEClass = null;

    @Override
    public EClass getAssetRelationshipTest() {
        return assetRelationshipTestEClass;
    }

    private EClass reviewerTestEClass = null;

    @Override
    public EClass getReviewerTest() {
        return reviewerTestEClass;
    }

    private EClass reviewBoardTestEClass = null;

    @Override
    public EClass getReviewBoardTest() {
        return reviewBoardTestEClass;
    }

    private EClass fixedRelationshipTestEClass = null;

    @Override
    public EClass getFixedRelationshipTest() {
        return fixedRelationshipTestEClass;
    }

    @Override
    public EAttribute getFixedRelationshipTest_Kind() {
        // FixedRelationshipTest holds Kind, Kinds and OnHasPending at positions 0 to 2, all read
        // as attributes.
        return (EAttribute)fixedRelationshipTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getFixedRelationshipTest_Kinds() {
        return (EAttribute)fixedRelationshipTestEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getFixedRelationshipTest_OnHasPending() {
        return (EAttribute)fixedRelationshipTestEClass.getEStructuralFeatures().get(2);
    }

    private EClass publishedStateFixedTestEClass = null;

    @Override
    public EClass getPublishedStateFixedTest() {
        return publishedStateFixedTestEClass;
    }

    private EClass stateFixedTestEClass = null;

    @Override
    public EClass getStateFixedTest() {
        return stateFixedTestEClass;
    }

    @Override
    public EAttribute getStateFixedTest_StateIds() {
        return (EAttribute)stateFixedTestEClass.getEStructuralFeatures().get(0);
    }

    private EClass userClassTestEClass = null;

    @Override
    public EClass getUserClassTest() {
        return userClassTestEClass;
    }

    @Override
    public EAttribute getUserClassTest_Expression() {
        // Expression at 0 and MatchType at 1 are both attributes of UserClassTest.
        return (EAttribute)userClassTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getUserClassTest_MatchType() {
        return (EAttribute)userClassTestEClass.getEStructuralFeatures().get(1);
    }

    private EClass topLevelTestEClass = null;

    @Override
    public EClass getTopLevelTest() {
        return topLevelTestEClass;
    }

    @Override
    public EReference getTopLevelTest_UserClassTest() {
        // Both TopLevelTest features are references: UserClassTest at 0 and StandardTests at 1.
        return (EReference)topLevelTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getTopLevelTest_StandardTests() {
        return (EReference)topLevelTestEClass.getEStructuralFeatures().get(1);
    }

    private EClass assetRelationTypeEClass = null;

    @Override
    public EClass getAssetRelationType() {
        return assetRelationTypeEClass;
    }

    @Override
    public EAttribute getAssetRelationType_Name() {
        // Name is the only AssetRelationType feature read, at position 0.
        return (EAttribute)assetRelationTypeEClass.getEStructuralFeatures().get(0);
    }

}
