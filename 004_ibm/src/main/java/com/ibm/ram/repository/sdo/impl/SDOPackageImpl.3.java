package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/*
 * Accessors that return the EClass objects and their EAttribute and EReference
 * features for the sdo model's types, such as extension points, favorites,
 * review processes, user groups, forums, topics, attachments and posts.
 */
public class SDOPackageImpl extends EPackageImpl implements SDOPackage {

	/**
	 * These EClass fields start as null and every accessor below reads them without a check, so an
	 * accessor called before its field is assigned throws NullPointerException.
	 */
	private EClass assetRelationTypeEClass = null;

	private EClass extensionPointEClass = null;

	private EClass favoriteEClass = null;

	private EClass reviewProcessEClass = null;

	private EClass classificationSchemaCommunityEClass = null;

	private EClass userGroupEClass = null;

	private EClass userGroup_RoleEClass = null;

	private EClass userGroup_UserEClass = null;

	private EClass userGroupRelationshipEClass = null;

	private EClass forumEClass = null;

	private EClass topicEClass = null;

	private EClass attachmentEClass = null;

	private EClass postEClass = null;

	/**
	 * Each feature accessor picks its feature by position in the EClass's getEStructuralFeatures()
	 * list, so every index must match the order in which that class's features were added. Adding,
	 * removing or reordering a feature shifts each later index. The cast then either throws
	 * ClassCastException, when an attribute and a reference trade places, or quietly returns a
	 * different feature of the same kind. An index past the end of the list throws
	 * IndexOutOfBoundsException.
	 */
	public EAttribute getAssetRelationType_DisplayName() {
		// Index 0 of this class is not read in this class; display name sits at 1 and reverse name
		// at 2.
		return (EAttribute) assetRelationTypeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAssetRelationType_ReverseName() {
		return (EAttribute) assetRelationTypeEClass.getEStructuralFeatures().get(2);
	}

	public EClass getExtensionPoint() {
		return extensionPointEClass;
	}

	public EAttribute getExtensionPoint_Id() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getExtensionPoint_TypeId() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getExtensionPoint_Type() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getExtensionPoint_Configuration() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getExtensionPoint_Collision() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getExtensionPoint_Name() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(5);
	}
	
	public EAttribute getExtensionPoint_ExtAssetID() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(6);
	}

	public EClass getFavorite() {
		return favoriteEClass;
	}

	public EAttribute getFavorite_Id() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getFavorite_UserId() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getFavorite_Title() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getFavorite_Order() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getFavorite_TypeId() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getFavorite_FavoriteType() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getFavorite_ImageMimeType() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getFavorite_DataMimeType() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getFavorite_Collision() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(8);
	}

	public EClass getReviewProcess() {
		return reviewProcessEClass;
	}

	public EAttribute getReviewProcess_Id() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReviewProcess_GroupId() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReviewProcess_Order() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getReviewProcess_ReviewInfoXML() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Only the last feature, index 4, is a reference; indexes 0 to 3 are attributes.
	 */
	public EReference getReviewProcess_ResourceGroup() {
		return (EReference) reviewProcessEClass.getEStructuralFeatures().get(4);
	}

	public EClass getClassificationSchemaCommunity() {
		return classificationSchemaCommunityEClass;
	}

	public EAttribute getClassificationSchemaCommunity_URI() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getClassificationSchemaCommunity_CommunityId() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getClassificationSchemaCommunity_AccessKindId() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getClassificationSchemaCommunity_Access() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * References and attributes interleave here: 4 and 6 are references and 5 is an attribute.
	 * Each cast must follow the kind at that exact position.
	 */
	public EReference getClassificationSchemaCommunity_SchemaSDO() {
		return (EReference) classificationSchemaCommunityEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getClassificationSchemaCommunity_CollisionCount() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(5);
	}

	public EReference getClassificationSchemaCommunity_Community() {
		return (EReference) classificationSchemaCommunityEClass.getEStructuralFeatures().get(6);
	}

	public EClass getUserGroup() {
		return userGroupEClass;
	}

	public EAttribute getUserGroup_Id() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroup_Name() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getUserGroup_Description() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getUserGroup_BindingTypeId() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getUserGroup_BindingId() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getUserGroup_ResourceGroupId() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * User group runs attributes 0 to 5, references 6 to 9, an attribute at 10 and a reference at
	 * 11.
	 */
	public EReference getUserGroup_UsergroupRoles() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(6);
	}

	public EReference getUserGroup_UsergroupUsers() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(7);
	}

	public EReference getUserGroup_ResourceGroup() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * The methods are not in index order: relationships is 11, after problem tracking configs at 9
	 * and collision count at 10. Only the number ties a method to its feature, so moving a method
	 * is harmless but changing its number is not.
	 */
	public EReference getUserGroup_UserGroupRelationships() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(11);
	}
	
	public EReference getUserGroup_ProblemTrackingConfigs() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getUserGroup_CollisionCount() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(10);
	}

	public EClass getUserGroup_Role() {
		return userGroup_RoleEClass;
	}

	public EAttribute getUserGroup_Role_UsergroupId() {
		return (EAttribute) userGroup_RoleEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroup_Role_RoleId() {
		return (EAttribute) userGroup_RoleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Role holds attributes at 0 and 1 and references at 2 and 3.
	 */
	public EReference getUserGroup_Role_Repositoryrole() {
		return (EReference) userGroup_RoleEClass.getEStructuralFeatures().get(2);
	}

	public EReference getUserGroup_Role_Usergroup() {
		return (EReference) userGroup_RoleEClass.getEStructuralFeatures().get(3);
	}

	public EClass getUserGroup_User() {
		return userGroup_UserEClass;
	}

	public EAttribute getUserGroup_User_Userid() {
		return (EAttribute) userGroup_UserEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroup_User_UsergroupId() {
		return (EAttribute) userGroup_UserEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * User holds a reference at 2 between attributes 0, 1 and 3, and another reference at 4.
	 */
	public EReference getUserGroup_User_User() {
		return (EReference) userGroup_UserEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getUserGroup_User_ControlCounter() {
		return (EAttribute) userGroup_UserEClass.getEStructuralFeatures().get(3);
	}

	public EReference getUserGroup_User_UserGroup() {
		return (EReference) userGroup_UserEClass.getEStructuralFeatures().get(4);
	}

	public EClass getUserGroupRelationship() {
		return userGroupRelationshipEClass;
	}

	public EAttribute getUserGroupRelationship_AssetId() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroupRelationship_Kind() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getUserGroupRelationship_UserGroupId() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Asset takes the highest index, 5, although it is declared before Usergroup at 3 and Restrict
	 * at 4. Attributes are 0 to 2 and 4, references 3 and 5.
	 */
	public EReference getUserGroupRelationship_Asset() {
		return (EReference) userGroupRelationshipEClass.getEStructuralFeatures().get(5);
	}

	public EReference getUserGroupRelationship_Usergroup() {
		return (EReference) userGroupRelationshipEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getUserGroupRelationship_Restrict() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(4);
	}

	public EClass getForum() {
		return forumEClass;
	}

	public EAttribute getForum_Id() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getForum_Name() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getForum_OwnerId() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getForum_LastUpdated() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getForum_ProblemConfigId() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getForum_Description() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getForum_Metadata() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Forum's list runs attributes 0 to 6, references 7 to 10, attributes 11 to 13 and a reference
	 * at 14. For example, adding one feature at position 7 would move forum assets from 10 to 11.
	 * getForum_Collision would then cast that reference to EAttribute and throw, while
	 * getForum_Owner would silently return the problem config reference now at 8.
	 */
	public EReference getForum_Owner() {
		return (EReference) forumEClass.getEStructuralFeatures().get(8);
	}

	public EReference getForum_Topics() {
		return (EReference) forumEClass.getEStructuralFeatures().get(9);
	}

	public EReference getForum_ForumAssets() {
		return (EReference) forumEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getForum_Collision() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getForum_PrivateFlag() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(12);
	}

	public EAttribute getForum_Private() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(13);
	}

	public EReference getForum_ProblemTrackingQueries() {
		return (EReference) forumEClass.getEStructuralFeatures().get(14);
	}
	
	/**
	 * Problem config is index 7, the first reference in the list, even though its accessor is
	 * declared last.
	 */
	public EReference getForum_ProblemConfig() {
		return (EReference) forumEClass.getEStructuralFeatures().get(7);

	}

	public EClass getTopic() {
		return topicEClass;
	}

	public EAttribute getTopic_Id() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTopic_Subject() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTopic_ForumId() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTopic_AuthorId() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getTopic_LastUpdated() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTopic_Body() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getTopic_Metadata() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getTopic_AttachmentId() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getTopic_Collision() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Topic holds attributes 0 to 8 and references 9 to 12, so a new attribute inserted before 9
	 * shifts all four reference indexes.
	 */
	public EReference getTopic_Author() {
		return (EReference) topicEClass.getEStructuralFeatures().get(9);
	}

	public EReference getTopic_Topic_attachment() {
		return (EReference) topicEClass.getEStructuralFeatures().get(10);
	}

	public EReference getTopic_Posts() {
		return (EReference) topicEClass.getEStructuralFeatures().get(11);
	}

	public EReference getTopic_Forum() {
		return (EReference) topicEClass.getEStructuralFeatures().get(12);
	}

	public EClass getAttachment() {
		return attachmentEClass;
	}

	public EAttribute getAttachment_Id() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAttachment_Name() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAttachment_Description() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Attachment alternates kinds at the end: 3 is a reference, 4 an attribute and 5 a reference.
	 */
	public EReference getAttachment_Posts() {
		return (EReference) attachmentEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAttachment_FileURI() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(4);
	}

	public EReference getAttachment_Topics() {
		return (EReference) attachmentEClass.getEStructuralFeatures().get(5);
	}

	public EClass getPost() {
		return postEClass;
	}

	public EAttribute getPost_Id() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPost_Body() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPost_ReplyToId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPost_AuthorId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getPost_Created() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getPost_LastUpdated() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getPost_TopicId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getPost_Metadata() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getPost_AttachmentId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getPost_Collision() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * Post holds attributes 0 to 9 and references 10 to 14. Reply-to-post at 12 and replies at 13
	 * are separate features of the same class and must not be swapped.
	 */
	public EReference getPost_Topic() {
		return (EReference) postEClass.getEStructuralFeatures().get(10);
	}

	public EReference getPost_Author() {
		return (EReference) postEClass.getEStructuralFeatures().get(11);
	}

	public EReference getPost_ReplyToPost() {
		return (EReference) postEClass.getEStructuralFeatures().get(12);
	}

	public EReference getPost_Replies() {
		return (EReference) postEClass.getEStructuralFeatures().get(13);
	}

	public EReference getPost_Post_attachment() {
		return (EReference) postEClass.getEStructuralFeatures().get(14);
	}

}
