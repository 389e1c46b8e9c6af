/*
 * Wraps an asset's feedback data object. Getters forward to the wrapped object. Each setter marks
 * the object dirty only when it actually changes a value. A separate delete flag is kept apart
 * from the dirty flag. Package-level accessors let other client code read the wrapped object and
 * set or clear both flags.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;

public class RAMAssetFeedback extends AssetFeedback {

	private RAMAsset fAsset;
	private RAMUser fUser;
	private AssetFeedback fAssetFeedback;
	private boolean fDirty = false;
	private boolean fDelete = false;
    /**
     * hidden constructor to wrap existing feedback of an asset
     * 
     * @param asset asset the feedback belongs to
     * @param feedback feedback data object to wrap
     */
    RAMAssetFeedback(RAMAsset asset, AssetFeedback feedback) throws RAMRuntimeException{
        fAsset = asset;
        fAssetFeedback = feedback;
    }
    
    /**
     * New feedback starts dirty, so it counts as changed even before any setter is called.
     */
    RAMAssetFeedback(RAMAsset asset) throws RAMRuntimeException{
        fAsset = asset;
        fAssetFeedback = new AssetFeedback();
        fDirty = true;
    }
    
    public String getComment() {
        return fAssetFeedback.getComment();
    }
    
    AssetFeedback getInternalFeedback() {
        return fAssetFeedback;
    }
    
    public long getId() {
        return fAssetFeedback.getId();
    }
    
    public int getRating() {
        return fAssetFeedback.getRating();
    }
    
    public long getTimestamp() {
        return fAssetFeedback.getTimestamp();
    }
    
    public UserInformation getUser() {
        if( fUser == null ) {
            // The full user record is fetched once through the asset's session and kept in fUser.
            // Later calls return that cached object without fetching again.
            fUser = fAsset.getSession().fetchUser(fAssetFeedback.getUser());
        }
        return fUser;
    }
    
    public boolean isAnonymous() {
        return fAssetFeedback.isAnonymous();
    }
    public AssetInformation getAsset() {
        return fAsset;
    }
    public void setAnonymous(boolean anonymous) {
        if( anonymous != fAssetFeedback.isAnonymous() ) {
            fAssetFeedback.setAnonymous(anonymous);
            fDirty = true;
        }
    }
    public void setComment(String comment) {
        // A null comment is ignored, and a comment equal to the current one leaves the dirty flag
        // unchanged.
        if( comment != null && !comment.equals(fAssetFeedback.getComment()) ) {
            fAssetFeedback.setComment(comment);
            fDirty = true;
        }
    }
    public void setId(long id){
        throw new RAMRuntimeException("The ID can only be set by the server");
    }
    public void setRating(int rating) {
        if( rating != fAssetFeedback.getRating() ) {
            // Range checks run only when the rating differs from the stored one, so the accepted
            // range is 0 to 5 inclusive. For example, 6 throws, while 3 is stored and marks the
            // object dirty.
            if( rating < 0 ) {
                throw new RAMRuntimeException("Rating cannot be less than zero");
            }
            if( rating > 5 ) {
                throw new RAMRuntimeException("Rating cannot be greater than 5");
            }
            fAssetFeedback.setRating(rating);
            fDirty = true;
        }
    }
    public void setTimestamp(long timestamp) {
        if( timestamp != fAssetFeedback.getTimestamp() ) {
            fAssetFeedback.setTimestamp(timestamp);
            fDirty = true;
        }
    }
    public void setUser(UserInformation user) {
        // A user is accepted only when none is set yet or the UIDs match. A user with a different
        // UID is skipped without an error.
        if( user != null && (fAssetFeedback.getUser() == null || UtilitiesCommon.objectsEqual(user.getUid(), fAssetFeedback.getUser().getUid())) ) {
            fAssetFeedback.setUser(user);
            fDirty = true;
        }
    }
    boolean isDirty() {
        return fDirty;
    }
    void setDirty( boolean dirty ) {
        fDirty = dirty;
    }
    void setDelete( boolean delete ) {
        fDelete = delete;
    }
    boolean isDelete() {
        return fDelete;
    }
}
