/*
 * Represents a relationship from a parent RAMAsset to a child asset described by a RelatedAsset
 * record. The child asset and the relationship type are fetched through the parent's session on
 * first use and then cached. Until then, the GUID, version, type name and toString fall back to
 * the RelatedAsset fields. A relationship with no child asset whose version holds only a range is
 * marked range-only and never fetches a child. The structural setters throw; setRelationshipType
 * and removeRange are the only ways to change it.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;

public class RAMRelationship extends Relationship{

	private RAMAsset fParentAsset;
	private RAMAsset fChildAsset;
	private RelatedAsset fRelatedAsset;
	/**
	 * Volatile, so a type fetched or set on one thread is visible to others. Two threads may still
	 * both fetch it, and the later write wins.
	 */
	private volatile RAMRelationshipType fRelationshipType;
	private boolean rangeOnly;
	
	/**
	 * Constructor for initializing an instance of <code>RAMRelationship</code>
	 * from the passed in paramters
	 * @param parentAsset
	 * @param childAsset
	 * @param relatedAsset
	 * @throws RAMRuntimeException
	 */  
	RAMRelationship(RAMAsset parentAsset, RAMAsset childAsset, RelatedAsset relatedAsset)
		throws RAMRuntimeException {
		
		this.fParentAsset = parentAsset;
		this.fChildAsset = childAsset;
		this.fRelatedAsset = relatedAsset;
		// Range-only holds when three things are true: no child was given, the related asset
		// carries a range, and the range's text equals the stored version. In that case the
		// version field holds the range rather than one asset version.
		rangeOnly = fChildAsset == null && RelationshipRangeUtility.isRangeRelationship(relatedAsset)
		&& RelationshipRangeUtility.getRange(relatedAsset).getRangeInfo().toString().equals(relatedAsset.getAssetVersion());
		
	}

	public Asset getParentAsset() {
		return fParentAsset;
	}

	public Asset getChildAsset() throws RAMRuntimeException {
		// For a range-only relationship this returns null on every call, since there is no single
		// version to fetch. A non-null fetched child is cached, so later calls skip the session.
		if(this.fChildAsset == null && ! rangeOnly) {
			//We should do the fetch
			AssetIdentification id = new AssetIdentification(this.fRelatedAsset.getAssetId(),this.fRelatedAsset.getAssetVersion());
			this.fChildAsset = ((RAMAsset)this.getParentAsset()).getSession().getAsset(id);
		}
		return fChildAsset;
	}

	public RelationshipType getRelationshipType() throws RAMRuntimeException {
		if(this.fRelationshipType == null)
		{
			//We should do the fetch 
			this.fRelationshipType = ((RAMAsset)this.getParentAsset()).getSession().getRelationshipType(this.fRelatedAsset.getRelationshipType());
		}
		return this.fRelationshipType;
	}
	
	/**
	 * Sets the reationship type for this relationship.
	 * 
	 * @param type
	 */
	public void setRelationshipType(RelationshipType type) {
		// The cast throws ClassCastException for any RelationshipType that is not a
		// RAMRelationshipType, including plain RelationshipType instances.
		this.fRelationshipType = (RAMRelationshipType)type;
	}
	
	public String getChildAssetGUID() {
		// Prefers the fetched child's identification and falls back to the raw GUID in the related
		// asset before any fetch.
		String ret = null;
		if(this.fChildAsset != null)
			ret = this.fChildAsset.getIdentification().getGUID();
		else 
			ret = this.fRelatedAsset.getAssetId();
	
		return ret;
	}

	public String getChildAssetVersion() {
		String ret = null;
		if(this.fChildAsset != null)
			ret = this.fChildAsset.getIdentification().getVersion();
		else 
			ret = this.fRelatedAsset.getAssetVersion();
	
		return ret;
	}
	
	RelatedAsset getInternalRelatedAsset(){
		return this.fRelatedAsset;
	}
	
	public String toString(){
		if(this.fRelatedAsset == null || this.fParentAsset == null)
			return super.toString();
		else{
			String parent = this.fParentAsset.toString();
			String child = null;
			String relName = null;
			if(this.fChildAsset != null)
				child = this.fChildAsset.toString();
			else
				child = this.fRelatedAsset.getAssetId() + "[" + this.fRelatedAsset.getAssetVersion() + "]" ; //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			if (this.fRelationshipType != null)
				relName = this.fRelationshipType.toString();
			else
				relName = this.fRelatedAsset.getName();
			
			return relName + ":" + "(" + parent + ")" + "->" + "(" + child + ")";   //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
	}

	public String getRelationshipTypeName() {
		String name;
		// Uses the cached type's name when present and otherwise the type name stored in the
		// related asset; it never triggers a fetch.
		if (null != fRelationshipType){
			name = this.fRelationshipType.getName();
		}
		else {
			name = this.fRelatedAsset.getRelationshipType();
		}
		return name;
	}
	
	public void setChildAssetGUID(String childAssetGUID) {		
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setChildAssetVersion(String childAssetVersion) {		
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setParentAsset(Asset parentAsset) {		
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setRelationshipTypeName(String relationshipTypeName) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	/**
	 * Returns the supplied range for this relationship or null if no range is supplied.
	 */
	public RelationshipRange getRelationshipRange() {
		// The range is worked out from the related asset on each call, so the effect of
		// removeRange shows at once.
		return fRelatedAsset != null ? RelationshipRangeUtility.getRange(fRelatedAsset) : null;
	}
	
	/**
	 * Removes the range from this relationship
	 */
	void removeRange() {
		if (fRelatedAsset != null) {
			// Clearing the related asset's description is what removes the range here, and any
			// other description text is lost along with it.
			fRelatedAsset.setDescription(null);
		}
	}
}
