package com.ibm.ram.internal.client.batch;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.client.RAMMappings;

import java.util.ArrayList;
import java.util.List;

/**
 * The repository that a batch import copies assets into: its session, the mappings from the
 * sources, and the assets to copy, each with the asset of the target session it becomes.
 */
public class BatchTarget {

	private final RAMSession targetSession;
	private final RAMMappings mappings = new RAMMappings();
	private final BatchAssets assets = new BatchAssets();

	public BatchTarget(RAMSession targetSession) {
		this.targetSession = targetSession;
	}

	public RAMSession getTargetSession() {
		return targetSession;
	}

	public RAMMappings getMappings() {
		return mappings;
	}

	public BatchAssets getAssets() {
		return assets;
	}

	/**
	 * The assets of a batch target.
	 */
	public class BatchAssets {
		private final List<BatchAsset> list = new ArrayList<BatchAsset>();

		public BatchAsset[] getAssets() {
			return list.toArray(new BatchAsset[list.size()]);
		}

		/**
		 * Adds a source asset, selected, with a new asset of the same ID and version in the target
		 * session.
		 */
		public BatchAsset addAsset(Asset sourceAsset) {
			BatchAsset batchAsset = new BatchAsset(sourceAsset,
					targetSession.createAsset(sourceAsset.getIdentification().getGUID(), sourceAsset.getIdentification().getVersion()));
			list.add(batchAsset);
			return batchAsset;
		}
	}

	/**
	 * An asset to copy and the asset of the target session it becomes; only selected assets are
	 * copied.
	 */
	public static class BatchAsset {
		private final Asset sourceAsset;
		private final RAMAsset targetAsset;
		private boolean selected = true;

		public BatchAsset(Asset sourceAsset, RAMAsset targetAsset) {
			this.sourceAsset = sourceAsset;
			this.targetAsset = targetAsset;
		}

		public Asset getSourceAsset() {
			return sourceAsset;
		}

		public RAMAsset getTargetAsset() {
			return targetAsset;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	public static class BatchAssetType {
		private final AssetType sourceAssetType;

		public BatchAssetType(AssetType sourceAssetType) {
			this.sourceAssetType = sourceAssetType;
		}

		public AssetType getSourceAssetType() {
			return sourceAssetType;
		}
	}

	public static class BatchCommunity {
		private final CommunityInformation sourceCommunity;

		public BatchCommunity(CommunityInformation sourceCommunity) {
			this.sourceCommunity = sourceCommunity;
		}

		public CommunityInformation getSourceCommunity() {
			return sourceCommunity;
		}
	}

	public static class BatchForum {
		private final Forum sourceForum;

		public BatchForum(Forum sourceForum) {
			this.sourceForum = sourceForum;
		}

		public Forum getSourceForum() {
			return sourceForum;
		}
	}

	public static class BatchRelationshipType {
		private final RelationshipType sourceRelationshipType;

		public BatchRelationshipType(RelationshipType sourceRelationshipType) {
			this.sourceRelationshipType = sourceRelationshipType;
		}

		public RelationshipType getSourceRelationshipType() {
			return sourceRelationshipType;
		}
	}

	public static class BatchUser {
		private final UserInformation sourceUser;

		public BatchUser(UserInformation sourceUser) {
			this.sourceUser = sourceUser;
		}

		public UserInformation getSourceUser() {
			return sourceUser;
		}
	}

	public static class BatchSubCategory {
		private final SubCategory sourceSubCategory;

		public BatchSubCategory(SubCategory sourceSubCategory) {
			this.sourceSubCategory = sourceSubCategory;
		}

		public SubCategory getSourceSubCategory() {
			return sourceSubCategory;
		}
	}
}
