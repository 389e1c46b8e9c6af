/*
 * Lists asset relationship types for the web layer, sorted by name. getRelationshipTypes fills in
 * missing reverse names from other types and copies each type into a WebRelationshipType that adds
 * a canEdit flag. It then sorts with a collator for the locale that getLocale caches on the
 * instance.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.impl.AssetRelationTypeImpl;
import com.ibm.ram.repository.security.IUser;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@InternalService
public class RelationshipService {

	private Locale locale;
	
	/**
	 * Relationship type with an extra flag telling whether the type may be edited; copy sets it.
	 */
	public class WebRelationshipType extends RelationshipType {
		private boolean canEdit;
		
		public void setCanEdit(boolean canEdit) {
			this.canEdit = canEdit;
		}
		
		public boolean isCanEdit() {
			return canEdit;
		}
	}
	
	/**
	 * Return all relationship names
	 * @param user
	 * @param parameters
	 * @return RelationshipType[]
	 */
	@InternalServiceGet
	public WebRelationshipType[] getRelationshipTypes(IUser user, Map parameters){
		List types = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
		
		// do reverse lookup of names
		HashMap reverseNameLookUp = new HashMap();
		// Maps each name to its reverse and each reverse back to its name, so a type listed only
		// as another's reverse can find its partner. Example: type A with reverse B adds A to B
		// and B to A.
		for (int i = 0; i < types.size(); i++) {
			AssetRelationType sdoType = (AssetRelationType)types.get(i);
			if (sdoType.getReverseName() != null) {
				reverseNameLookUp.put(sdoType.getName(), sdoType.getReverseName());
				reverseNameLookUp.put(sdoType.getReverseName(), sdoType.getName());
			}
		}
		
		AssetRelationType[] ret = new AssetRelationType[types.size()];
		for (int i = 0; i < ret.length; i++) {
			AssetRelationType sdoType = (AssetRelationType)types.get(i);
			// Types without a reverse name take one from the map; it is set on the returned type
			// object itself through the implementation cast.
			if (sdoType.getReverseName() == null) {
				if (reverseNameLookUp.containsKey(sdoType.getName())) {
					((AssetRelationTypeImpl)sdoType).setReverseName(
							(String)reverseNameLookUp.get(sdoType.getName()));
				}
			}
			ret[i] = sdoType;
		}
		
		WebRelationshipType[] rels = copy(ret);
		
		// Sorting is by internal name, not display name.
		Arrays.sort(rels, new Comparator<WebRelationshipType>() {
			private Collator collator = Collator.getInstance(getLocale());
			public int compare(WebRelationshipType o1, WebRelationshipType o2) {
				return collator.compare(o1.getName(), o2.getName());
			}
		});
			
		return rels;
	}
	
	public WebRelationshipType[] copy(AssetRelationType[] assetRelationType){
		WebRelationshipType[] copy = null;
		// A null array gives null, and null elements give null entries.
		if(assetRelationType != null){
			copy = new WebRelationshipType[assetRelationType.length];
			for(int gc = 0; gc < assetRelationType.length; gc++)
				copy[gc] = copy(assetRelationType[gc]);
		}
		return copy;
	}

	public WebRelationshipType copy(AssetRelationType assetRelationType){
		WebRelationshipType copy = null;
		if(assetRelationType != null){
			copy = new WebRelationshipType();
			
			copy.setName(assetRelationType.getName());
			copy.setDisplayName(assetRelationType.getDisplayName());
			copy.setReverseName(assetRelationType.getReverseName());
			copy.setPreferredEnd(assetRelationType.isPreferredEnd());
			// A type is editable only when its name is not a standard relationship and, when
			// getReverse() is non-null, its reverse name is not standard either.
			copy.setCanEdit(!AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(assetRelationType.getName()) &&
					(assetRelationType.getReverse() == null || 
					 !AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(assetRelationType.getReverseName())));
		}
		return copy;
	}
	
	/**
	 * The locale is read from the session once per service instance and reused afterward.
	 */
	protected Locale getLocale() {
		if (locale == null) {
			locale = SessionHandler.getSessionHandler().getLocale();
		}
		return locale;		
	}
}
