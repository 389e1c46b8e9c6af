package com.ibm.ram.internal.client.util;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusCodes;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.client.RAMMappings;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;

/**
 * Helpers of the client API for arrays of its objects and for copying assets from one repository
 * (or any source of assets) into a session.
 */
public class AssetUtil {

	private static final Logger logger = Logger.getLogger(AssetUtil.class.getName());

	/**
	 * @return a list that can be changed, holding the elements of the array
	 */
	public static List createList(Object[] array) {
		return array == null ? new ArrayList() : new ArrayList(Arrays.asList(array));
	}

	/**
	 * Fills target, one element shorter than source, with every element of source but the i-th.
	 */
	public static void removeIth(Object[] source, Object[] target, int i) {
		System.arraycopy(source, 0, target, 0, i);
		System.arraycopy(source, i + 1, target, i, source.length - i - 1);
	}

	/**
	 * @param fullPath &lt;schema&gt;/&lt;category&gt;/&lt;categorization&gt;, as
	 *            SubCategory.getFullPath gives it
	 * @return the sub category of the session at the path, null when there is none
	 */
	public static SubCategory fetchSubCategory(RAMSession session, String fullPath) {
		String[] parts = fullPath.split("/", 3); //$NON-NLS-1$
		if (parts.length < 3) {
			return null;
		}
		RAMCategorySchema schema = session.getCategorySchema(parts[0]);
		Category category = schema == null ? null : schema.getCategory(parts[1]);
		return category == null ? null : category.getSubCategory(parts[2]);
	}

	/**
	 * Copies the information of an asset into an asset of the target session: descriptions,
	 * community and asset type (found by name in the target), and on request its categories,
	 * attribute values, owners (their IDs mapped) and tags. A value the target does not know is
	 * reported on the monitor and skipped.
	 */
	public static void portAssetInfo(RAMAsset targetAsset, Asset sourceAsset, RAMMappings mappings, boolean portCategories,
			boolean portAttributes, boolean portOwners, boolean portTags, RAMStatusMonitor monitor) {
		RAMSession session = targetAsset.getSession();
		monitor.beginTask(MessageFormat.format(ClientMessages.getString("AssetUtil.PORT_ASSET_INFO"), sourceAsset.getName()), 5); //$NON-NLS-1$
		if (targetAsset.getName() == null) {
			targetAsset.setName(sourceAsset.getName());
		}
		targetAsset.setShortDescription(sourceAsset.getShortDescription());
		targetAsset.setDescription(sourceAsset.getDescription());
		if (sourceAsset.getCommunity() != null && session.getCommunity(sourceAsset.getCommunity().getName()) != null) {
			targetAsset.setCommunity(session.getCommunity(sourceAsset.getCommunity().getName()));
		}
		if (sourceAsset.getAssetType() != null && session.getAssetType(sourceAsset.getAssetType().getName()) != null) {
			targetAsset.setAssetType(session.getAssetType(sourceAsset.getAssetType().getName()));
		}
		monitor.worked(1);
		if (portCategories && sourceAsset.getCategorySchemas() != null) {
			for (CategorySchema schema : sourceAsset.getCategorySchemas()) {
				for (Category category : schema.getCategories()) {
					portCategorizations(targetAsset, category.getSubCategories(), monitor);
				}
			}
		}
		monitor.worked(1);
		if (portAttributes && sourceAsset.getAssetAttributes() != null) {
			for (AssetAttribute attribute : sourceAsset.getAssetAttributes()) {
				AssetAttribute targetAttribute = targetAsset.getAssetAttribute(attribute.getName());
				if (targetAttribute != null) {
					targetAttribute.setValues(attribute.getValues());
				}
			}
		}
		monitor.worked(1);
		if (portOwners && sourceAsset.getOwners() != null) {
			List<UserInformation> owners = new ArrayList<UserInformation>();
			for (UserInformation owner : sourceAsset.getOwners()) {
				String uid = owner.getUid();
				if (mappings != null && mappings.getUserIdMappings().get(uid) != null) {
					uid = mappings.getUserIdMappings().get(uid);
				}
				owners.add(session.getUser(uid));
			}
			targetAsset.setOwners(owners.toArray(new UserInformation[owners.size()]));
		}
		monitor.worked(1);
		if (portTags && sourceAsset.getTags() != null) {
			for (AssetTag tag : sourceAsset.getTags()) {
				targetAsset.addTags(tag.getLabel());
			}
		}
		monitor.worked(1);
		monitor.done();
	}

	private static void portCategorizations(RAMAsset targetAsset, SubCategory[] subCategories, RAMStatusMonitor monitor) {
		if (subCategories == null) {
			return;
		}
		for (SubCategory subCategory : subCategories) {
			if (subCategory.isSet()) {
				SubCategory target = fetchSubCategory(targetAsset.getSession(), subCategory.getFullPath());
				if (target == null) {
					String message = MessageFormat.format(ClientMessages.getString("AssetUtil.CATEGORY_NOT_FOUND"), subCategory.getFullPath()); //$NON-NLS-1$
					monitor.appendStatus(targetAsset, IStatus.WARNING, RAMStatusCodes.NOT_SAVED, message, null);
				} else {
					targetAsset.categorize(target);
				}
			}
			portCategorizations(targetAsset, subCategory.getSubCategories(), monitor);
		}
	}

	/**
	 * Relates the target asset to the assets of the target session that the source asset is
	 * related to, by the relationship types of the same name.
	 * 
	 * @param reportMissing report a related asset or relationship type that the target session
	 *            lacks
	 */
	public static void portAssetRelationships(RAMAsset targetAsset, Asset sourceAsset, RAMMappings mappings, RAMStatusMonitor monitor,
			boolean reportMissing) {
		RAMSession session = targetAsset.getSession();
		Relationship[] relationships = sourceAsset.getRelationships();
		monitor.beginTask(targetAsset.getName(), relationships == null ? 1 : relationships.length);
		if (relationships != null) {
			for (Relationship relationship : relationships) {
				RAMAsset related = null;
				RelationshipType type = session.getRelationshipType(relationship.getRelationshipTypeName());
				try {
					related = session.getAsset(new AssetIdentification(relationship.getChildAssetGUID(), relationship.getChildAssetVersion()));
				} catch (RuntimeException e) {
					logger.warn(MessageFormat.format(ClientMessages.getString("AssetUtil.COULD_NOT_FETCH_RELAEDTED_ASSET"), //$NON-NLS-1$
							relationship.getChildAssetGUID(), relationship.getChildAssetVersion(), sourceAsset), e);
				}
				if (related != null && type != null) {
					targetAsset.addRelatedAsset(related, type);
				} else if (reportMissing) {
					String message = MessageFormat.format(ClientMessages.getString("BatchTarget.MISSING_RELATIONSHIP"), //$NON-NLS-1$
							relationship.getRelationshipTypeName(), sourceAsset);
					monitor.appendStatus(targetAsset, IStatus.WARNING, RAMStatusCodes.NOT_SAVED, message, null);
				}
				monitor.worked(1);
			}
		}
		monitor.done();
	}
}
