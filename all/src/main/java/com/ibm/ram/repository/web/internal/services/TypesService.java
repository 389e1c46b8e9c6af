/*
 * Lists the repository's asset types for the web UI as WebAssetType copies, sorted by name with a
 * Collator for the session locale. Each copy carries the type's fields, a converted URI and its
 * community relationships, and is flagged deletable unless AssetTypeManager reports it a system
 * type.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.DataUtilities;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Web service for supporting asset type management
 * 
 * 
 */
@InternalService
public class TypesService {

	private Locale locale;

	/**
	 * Adds to AssetTypeSO the flag telling the client whether the type may be deleted.
	 */
	public class WebAssetType extends AssetTypeSO {
		private boolean canDelete;

		public void setCanDelete(boolean canDelete) {
			this.canDelete = canDelete;
		}

		public boolean isCanDelete() {
			return canDelete;
		}
	}

	@InternalServiceGet
	public WebAssetType[] getTypes(IUser user, Map parameters) {
		List<AssetType> iAssetTypes = AssetTypeManager.getInstance().getAssetTypes();
		// A null resource set is passed, so URIs are built without one.
		WebAssetType[] assetTypes = copy(iAssetTypes.toArray(new AssetType[iAssetTypes.size()]), null);
		Arrays.sort(assetTypes, new Comparator() {
			private Collator collator;

			{
				// The collator is built once per sort, from the locale cached by getLocale.
				collator = Collator.getInstance(getLocale());
			}

			public int compare(Object o1, Object o2) {
				return collator.compare(((AssetTypeSO) o1).getName(), ((AssetTypeSO) o2).getName());
			}
		});
		return assetTypes;
	}

	/**
	 * A null array gives null; each element is copied in order, and a null element becomes a null
	 * entry.
	 */
	public WebAssetType[] copy(AssetType[] assetTypes, ResourceSet rset) {
		WebAssetType[] copy = null;
		if (assetTypes != null) {
			copy = new WebAssetType[assetTypes.length];
			for (int gc = 0; gc < assetTypes.length; gc++) {
				copy[gc] = copy(assetTypes[gc], rset);
			}
		}
		return copy;
	}

	public WebAssetType copy(AssetType assetType, ResourceSet rset) {
		WebAssetType copy = null;
		if (assetType != null) {
			copy = new WebAssetType();
			copy.setName(assetType.getName());
			copy.setDescription(assetType.getDescription());
			copy.setId(assetType.getId());
			// The URI is rewritten as a classification schema URI string relative to the given
			// resource set.
			copy.setURI(Utilities.createClassificationSchemaURIString(assetType.getURI(), rset));
			copy.setPrivate(assetType.isPrivate());
			copy.setRestricted(assetType.isRestricted());
			copy.setCollisionCount(assetType.getCollisionCount());
			List soRels = new ArrayList();
			List rels = assetType.getCommunityRelationships();
			for (Iterator iter = rels.iterator(); iter.hasNext();) {
				AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) iter.next();
				soRels.add(DataUtilities.copy(rel));
			}
			// Community relationships are set only when there is at least one, otherwise the
			// AssetTypeSO default is left.
			if (soRels.size() > 0) {
				copy.setCommunityRelationships((AssetTypeCommunityRelationshipSO[]) soRels.toArray(new AssetTypeCommunityRelationshipSO[soRels
						.size()]));
			}
			// System types are marked as not deletable.
			copy.setCanDelete(!AssetTypeManager.isSystemType(assetType));
		}
		return copy;
	}

	/**
	 * Read from SessionHandler on the first call and reused afterwards by this instance.
	 */
	protected Locale getLocale() {
		if (locale == null) {
			locale = SessionHandler.getSessionHandler().getLocale();
		}
		return locale;
	}
}
