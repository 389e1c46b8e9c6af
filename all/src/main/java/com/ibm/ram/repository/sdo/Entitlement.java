package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.util.EMFEnumSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 *  
 * @generated
 */

public final class Entitlement extends AbstractEnumerator
{

	/**
	 * The '<em><b>Admin</b></em>' literal object.
	 * @generated
	 */
	public static final int ADMIN = 0;

	/**
	 * The '<em><b>Admin</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement ADMIN_LITERAL = new Entitlement(
			Entitlement.ADMIN, "Admin", "Admin"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>UseSchema NoUse</b></em>' literal object.
	 * @generated
	 */
	public static final int USE_SCHEMA_NO_USE = 1;

	/**
	 * The '<em><b>UseSchema NoUse</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement USE_SCHEMA_NO_USE_LITERAL = new Entitlement(
			Entitlement.USE_SCHEMA_NO_USE, "UseSchema_NoUse", "UseSchema_NoUse"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>CreateAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int CREATE_ASSET = 2;

	/**
	 * The '<em><b>CreateAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement CREATE_ASSET_LITERAL = new Entitlement(
			Entitlement.CREATE_ASSET, "CreateAsset", "CreateAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>SearchAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int SEARCH_ASSET = 3;

	/**
	 * The '<em><b>SearchAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement SEARCH_ASSET_LITERAL = new Entitlement(
			Entitlement.SEARCH_ASSET, "SearchAsset", "SearchAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>UpdateAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int UPDATE_ASSET = 4;

	/**
	 * The '<em><b>UpdateAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement UPDATE_ASSET_LITERAL = new Entitlement(
			Entitlement.UPDATE_ASSET, "UpdateAsset", "UpdateAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>DeleteAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int DELETE_ASSET = 5;

	/**
	 * The '<em><b>DeleteAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement DELETE_ASSET_LITERAL = new Entitlement(
			Entitlement.DELETE_ASSET, "DeleteAsset", "DeleteAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>DownloadAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int DOWNLOAD_ASSET = 6;

	/**
	 * The '<em><b>DownloadAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement DOWNLOAD_ASSET_LITERAL = new Entitlement(
			Entitlement.DOWNLOAD_ASSET, "DownloadAsset", "DownloadAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>ReviewAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int REVIEW_ASSET = 7;

	/**
	 * The '<em><b>ReviewAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement REVIEW_ASSET_LITERAL = new Entitlement(
			Entitlement.REVIEW_ASSET, "ReviewAsset", "ReviewAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>SubscribeToAsset</b></em>' literal object.
	 * @generated
	 */
	public static final int SUBSCRIBE_TO_ASSET = 8;

	/**
	 * The '<em><b>SubscribeToAsset</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement SUBSCRIBE_TO_ASSET_LITERAL = new Entitlement(
			Entitlement.SUBSCRIBE_TO_ASSET, "SubscribeToAsset", "SubscribeToAsset"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>ReviewBoard</b></em>' literal object.
	 * @generated
	 */
	public static final int REVIEW_BOARD = 9;

	/**
	 * The '<em><b>ReviewBoard</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement REVIEW_BOARD_LITERAL = new Entitlement(
			Entitlement.REVIEW_BOARD, "ReviewBoard", "ReviewBoard"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>BrowseArtifact NoUse</b></em>' literal object.
	 * @generated
	 */
	public static final int BROWSE_ARTIFACT_NO_USE = 10;

	/**
	 * The '<em><b>BrowseArtifact NoUse</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement BROWSE_ARTIFACT_NO_USE_LITERAL = new Entitlement(
			Entitlement.BROWSE_ARTIFACT_NO_USE, "BrowseArtifact_NoUse", "BrowseArtifact_NoUse"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>CreateSchema NoUse</b></em>' literal object.
	 * @generated
	 */
	public static final int CREATE_SCHEMA_NO_USE = 11;

	/**
	 * The '<em><b>CreateSchema NoUse</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement CREATE_SCHEMA_NO_USE_LITERAL = new Entitlement(
			Entitlement.CREATE_SCHEMA_NO_USE, "CreateSchema_NoUse", "CreateSchema_NoUse"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>AddArtifactToAsset NoUse</b></em>' literal object.
	 * @generated
	 */
	public static final int ADD_ARTIFACT_TO_ASSET_NO_USE = 12;

	/**
	 * The '<em><b>AddArtifactToAsset NoUse</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement ADD_ARTIFACT_TO_ASSET_NO_USE_LITERAL = new Entitlement(
			Entitlement.ADD_ARTIFACT_TO_ASSET_NO_USE, "AddArtifactToAsset_NoUse", "AddArtifactToAsset_NoUse"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>ReadAssetDetail</b></em>' literal object.
	 * @generated
	 */
	public static final int READ_ASSET_DETAIL = 13;

	/**
	 * The '<em><b>ReadAssetDetail</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement READ_ASSET_DETAIL_LITERAL = new Entitlement(
			Entitlement.READ_ASSET_DETAIL, "ReadAssetDetail", "ReadAssetDetail"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>BrowseAsset NoUse</b></em>' literal object.
	 * @generated
	 */
	public static final int BROWSE_ASSET_NO_USE = 14;

	/**
	 * The '<em><b>BrowseAsset NoUse</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement BROWSE_ASSET_NO_USE_LITERAL = new Entitlement(
			Entitlement.BROWSE_ASSET_NO_USE, "BrowseAsset_NoUse", "BrowseAsset_NoUse"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>ForumAdmin</b></em>' literal object.
	 * @generated
	 */
	public static final int FORUM_ADMIN = 15;

	/**
	 * The '<em><b>ForumAdmin</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement FORUM_ADMIN_LITERAL = new Entitlement(
			Entitlement.FORUM_ADMIN, "ForumAdmin", "ForumAdmin"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>PublishAdmin</b></em>' literal object.
	 * @generated
	 */
	public static final int PUBLISH_ADMIN = 16;

	/**
	 * The '<em><b>PublishAdmin</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement PUBLISH_ADMIN_LITERAL = new Entitlement(
			Entitlement.PUBLISH_ADMIN, "PublishAdmin", "PublishAdmin"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>Asset Type Admin</b></em>' literal object.
	 * @generated
	 */
	public static final int ASSET_TYPE_ADMIN = 17;

	/**
	 * The '<em><b>Asset Type Admin</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement ASSET_TYPE_ADMIN_LITERAL = new Entitlement(
			Entitlement.ASSET_TYPE_ADMIN, "AssetTypeAdmin", "AssetTypeAdmin"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * The '<em><b>Permission Admin</b></em>' literal object.
	 * @generated
	 */
	public static final int PERMISSION_ADMIN = 18;

	/**
	 * The '<em><b>Permission Admin</b></em>' literal instance.
	 * @generated
	 */
	public static final Entitlement PERMISSION_ADMIN_LITERAL = new Entitlement(
			Entitlement.PERMISSION_ADMIN, "PermissionAdmin", "PermissionAdmin"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * An array of all the '<em><b>Entitlement</b></em>' enumerators.
	 * @generated
	 */
	private static final Entitlement[] VALUES_ARRAY =
		new Entitlement[] {ADMIN_LITERAL, USE_SCHEMA_NO_USE_LITERAL, CREATE_ASSET_LITERAL,
				SEARCH_ASSET_LITERAL, UPDATE_ASSET_LITERAL, DELETE_ASSET_LITERAL, DOWNLOAD_ASSET_LITERAL,
				REVIEW_ASSET_LITERAL, SUBSCRIBE_TO_ASSET_LITERAL, REVIEW_BOARD_LITERAL,
				BROWSE_ARTIFACT_NO_USE_LITERAL, CREATE_SCHEMA_NO_USE_LITERAL,
				ADD_ARTIFACT_TO_ASSET_NO_USE_LITERAL, READ_ASSET_DETAIL_LITERAL, BROWSE_ASSET_NO_USE_LITERAL,
				FORUM_ADMIN_LITERAL, PUBLISH_ADMIN_LITERAL, ASSET_TYPE_ADMIN_LITERAL,
				PERMISSION_ADMIN_LITERAL};


	/**
	 * A public read-only list of all the '<em><b>Entitlement</b></em>' enumerators.
	 * @generated
	 */
	public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));


	private static final Set<Entitlement> ADMIN_ENTITLEMENTS;
	private static final Set<Entitlement> NON_ADMIN_ENTITLEMENTS;
	private static final Set<Entitlement> ASSET;
	private static final Set<Entitlement> COMMUNITY;
	private static final Set<Entitlement> DOWNLOAD;
	private static final Set<Entitlement> READ;
	private static final Set<Entitlement> PERMISSIONS;
	private static final Set<Entitlement> RESTRICT_TO_DOWNLOAD;

	private static final Set<Entitlement> UNUSED;

	/**
	 * Returns the '<em><b>Entitlement</b></em>' literal with the specified literal value.
	 * @generated
	 */
	public static Entitlement get(String literal)
	   {
		for (int i = 0; i < Entitlement.VALUES_ARRAY.length; ++i)
		  { 
			Entitlement result = Entitlement.VALUES_ARRAY[i];
			if (result.toString().equals(literal))
			  {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Entitlement</b></em>' literal with the specified name.
	 * @generated
	 */
	public static Entitlement getByName(String name)
	  {
		for (int i = 0; i < Entitlement.VALUES_ARRAY.length; ++i)
		  {
			Entitlement result = Entitlement.VALUES_ARRAY[i];
			if (result.getName().equals(name))
			  {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Entitlement</b></em>' literal with the specified integer value.
	 * @generated
	 */
	public static Entitlement get(int value)
	  {
		switch (value) {
		case Entitlement.ADMIN :
			return Entitlement.ADMIN_LITERAL;
		case Entitlement.USE_SCHEMA_NO_USE :
			return Entitlement.USE_SCHEMA_NO_USE_LITERAL;
		case Entitlement.CREATE_ASSET :
			return Entitlement.CREATE_ASSET_LITERAL;
		case Entitlement.SEARCH_ASSET :
			return Entitlement.SEARCH_ASSET_LITERAL;
		case Entitlement.UPDATE_ASSET :
			return Entitlement.UPDATE_ASSET_LITERAL;
		case Entitlement.DELETE_ASSET :
			return Entitlement.DELETE_ASSET_LITERAL;
		case Entitlement.DOWNLOAD_ASSET :
			return Entitlement.DOWNLOAD_ASSET_LITERAL;
		case Entitlement.REVIEW_ASSET :
			return Entitlement.REVIEW_ASSET_LITERAL;
		case Entitlement.SUBSCRIBE_TO_ASSET :
			return Entitlement.SUBSCRIBE_TO_ASSET_LITERAL;
		case Entitlement.REVIEW_BOARD :
			return Entitlement.REVIEW_BOARD_LITERAL;
		case Entitlement.BROWSE_ARTIFACT_NO_USE :
			return Entitlement.BROWSE_ARTIFACT_NO_USE_LITERAL;
		case Entitlement.CREATE_SCHEMA_NO_USE :
			return Entitlement.CREATE_SCHEMA_NO_USE_LITERAL;
		case Entitlement.ADD_ARTIFACT_TO_ASSET_NO_USE :
			return Entitlement.ADD_ARTIFACT_TO_ASSET_NO_USE_LITERAL;
		case Entitlement.READ_ASSET_DETAIL :
			return Entitlement.READ_ASSET_DETAIL_LITERAL;
		case Entitlement.BROWSE_ASSET_NO_USE :
			return Entitlement.BROWSE_ASSET_NO_USE_LITERAL;
		case Entitlement.FORUM_ADMIN :
			return Entitlement.FORUM_ADMIN_LITERAL;
		case Entitlement.PUBLISH_ADMIN :
			return Entitlement.PUBLISH_ADMIN_LITERAL;
		case Entitlement.ASSET_TYPE_ADMIN :
			return Entitlement.ASSET_TYPE_ADMIN_LITERAL;
		case Entitlement.PERMISSION_ADMIN :
			return Entitlement.PERMISSION_ADMIN_LITERAL;
		}
		return null;
	}


	/**
	 * Only this class can construct instances.
	 * @generated
	 */
	private Entitlement(int value, String name, String literal)
	   {
		super(value, name, literal);
	}
	
	/**
	 * @return Set of unused entitlements
	 */
	public static Set<Entitlement> getUnused() {
		return UNUSED;
	}

	/**
	 * @param value entitlement to check
	 * @return whether the entitlement is used (true) or not (false)
	 */
	public static boolean isUsed(Entitlement value) {
		return !UNUSED.contains(value);
	}
	
	/**
	 * 
	 * This method returns the Set of admin Entitlements.
	 * 
	 * @return a set of entitlements
	 */
	public static Set<Entitlement> getAdminEntitlements() {
		return ADMIN_ENTITLEMENTS;
	}
	
	/**
	 * 
	 * This method returns the Set of all Entitlements that are not admin Entitlements.
	 * 
	 * @return a set of entitlements
	 */
	public static Set<Entitlement> getNonAdminEntitlements() {
		return NON_ADMIN_ENTITLEMENTS;
	}
	 
	public static Set<Entitlement> getAssetEntitlements() {
		return ASSET;
	}
	 
	public static Set<Entitlement> getCommunityEntitlements() {
		return COMMUNITY;
	}
	
	public static Set<Entitlement> getDownloadEntitlements() {
		return DOWNLOAD;
	}
	
	public static Set<Entitlement> getReadEntitlements() {
		return READ;
	}
	
	 public static Set<Entitlement> getRestrictedToDownloadEntitlements() {
		 return RESTRICT_TO_DOWNLOAD;
	 }
	 
	 public static Set<Entitlement> getPermissionEntitlements() {
		 return PERMISSIONS;
	 }

	static {
		
		/* entitlements */
		EMFEnumSet<Entitlement> entitlements;

		/* start with the read entitlements */
		entitlements = EMFEnumSet.noneOf(Entitlement.class);
		
		entitlements.add(SEARCH_ASSET_LITERAL);
		entitlements.add(READ_ASSET_DETAIL_LITERAL);
		entitlements.add(SUBSCRIBE_TO_ASSET_LITERAL);
		
		READ = Collections.unmodifiableSet(entitlements);
		
		/* download entitlements */
		entitlements = EMFEnumSet.copyOf(entitlements);
		
		entitlements.add(DOWNLOAD_ASSET_LITERAL);
		
		DOWNLOAD = Collections.unmodifiableSet(entitlements);
		
		/* permissions */
		entitlements = EMFEnumSet.copyOf(entitlements);
		
		entitlements.add(PERMISSION_ADMIN_LITERAL);
		
		PERMISSIONS = Collections.unmodifiableSet(entitlements);
		
		/* asset entitlements */
		entitlements = EMFEnumSet.noneOf(Entitlement.class);
		
		entitlements.add(SEARCH_ASSET_LITERAL);
		entitlements.add(UPDATE_ASSET_LITERAL);
		entitlements.add(DELETE_ASSET_LITERAL);
		entitlements.add(DOWNLOAD_ASSET_LITERAL);
		entitlements.add(SUBSCRIBE_TO_ASSET_LITERAL);
		entitlements.add(READ_ASSET_DETAIL_LITERAL);
		entitlements.add(REVIEW_ASSET_LITERAL);
		entitlements.add(REVIEW_BOARD_LITERAL);
		entitlements.add(PERMISSION_ADMIN_LITERAL);
		
		ASSET = Collections.unmodifiableSet(entitlements);
		
		/* community entitlements: everything not in asset, plus permission admin */
		EMFEnumSet<Entitlement> communities = 
			EMFEnumSet.complimentOf(entitlements);

		communities.add(PERMISSION_ADMIN_LITERAL);
		
		COMMUNITY = Collections.unmodifiableSet(communities);
		
		/* restriction of ASSET to DOWNLOAD */
		entitlements = EMFEnumSet.copyOf(entitlements);
		
		entitlements.removeAll(DOWNLOAD);
		
		RESTRICT_TO_DOWNLOAD = Collections.unmodifiableSet(entitlements);
		
		/* unused */
		entitlements = EMFEnumSet.noneOf(Entitlement.class);
		
		entitlements.add(ADD_ARTIFACT_TO_ASSET_NO_USE_LITERAL);
		entitlements.add(BROWSE_ARTIFACT_NO_USE_LITERAL);
		entitlements.add(BROWSE_ASSET_NO_USE_LITERAL);
		entitlements.add(CREATE_SCHEMA_NO_USE_LITERAL);
		entitlements.add(USE_SCHEMA_NO_USE_LITERAL);
		
		UNUSED = Collections.unmodifiableSet(entitlements);
		
		/* admin entitlements */
		entitlements = EMFEnumSet.of(
				ADMIN_LITERAL, 
				ASSET_TYPE_ADMIN_LITERAL,
				PERMISSION_ADMIN_LITERAL
		);
		
		ADMIN_ENTITLEMENTS = Collections.unmodifiableSet(entitlements);
		
		/* non-admin entitlements */
		entitlements = EMFEnumSet.complimentOf(entitlements);
		
		NON_ADMIN_ENTITLEMENTS = Collections.unmodifiableSet(entitlements);
	}
}
