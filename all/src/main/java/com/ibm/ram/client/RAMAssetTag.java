/*
 * Wraps an AssetTag for one RAMAsset and passes most getters through to it, plus a dirty flag. The
 * first constructor wraps an existing tag and leaves it clean. The second builds a new tag from a
 * string, with label and tag both set to that string, the session's user as owner and deletion
 * allowed, and marks it dirty. Setters for id, can-delete and label always throw.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

/**
 * Wrapper on a tag object on an asset.
 */
public class RAMAssetTag extends AssetTag
{

   private RAMAsset fAsset;
   private AssetTag fAssetTag;
   /**
    * False for tags wrapped from an existing AssetTag, true only for tags built from a string;
    * read through isDirty.
    */
   private boolean fDirty;

   /**
    * Constructor
    * 
    * @param asset
    *           the asset that is tagged.
    * @param assetTag
    *           the tag (field and user information)
    * @throws RAMRuntimeException
    */
   RAMAssetTag (RAMAsset asset, AssetTag assetTag) throws RAMRuntimeException
   {
      this.fAsset = asset;
      this.fAssetTag = assetTag;
   }

   /**
    * Constructor
    * 
    * @param asset
    *           the asset that is to be tagged with the tag.
    * @param tag
    *           the string to tag the asset with
    * @throws RAMRuntimeException
    */
   RAMAssetTag (RAMAsset asset, String tag) throws RAMRuntimeException
   {
      this.fAsset = asset;
      this.fDirty = true;
      this.fAssetTag = new AssetTag();
      fAssetTag.setAsset(asset.getInternalAssetInformation());
      fAssetTag.setLabel(tag);
      fAssetTag.setTag(tag);
      fAssetTag.setOwner(asset.getSession().getUser().getInternalUser());
      // Replaces the internal owner set just above with the session's RAMUser; it must run after
      // fAsset is assigned, because setOwner reads the session through getAsset.
      setOwner(asset.getSession().getUser());
      fAssetTag.setCanDelete(true);
   }

   
   /**
    * {@inheritDoc}
    */
   public AssetInformation getAsset ()
   {
      // Returns the RAMAsset itself, which setOwner relies on when it casts this result.
      return fAsset;
   }


   /**
    * {@inheritDoc}
    */
   public int getId ()
   {
      return fAssetTag.getId();
   }


   /**
    * {@inheritDoc}
    */
   public UserInformation getOwner ()
   {
      return fAssetTag.getOwner();
   }


   /**
    * {@inheritDoc}
    */
   public String getTag ()
   {
      return fAssetTag.getTag();
   }


   /**
    * {@inheritDoc}
    */
   public boolean isCanDelete ()
   {
      return fAssetTag.isCanDelete();
   }


   boolean isDirty ()
   {
      return fDirty;
   }


   /**
    * {@inheritDoc}
    */
   public String getLabel ()
   {
      return fAssetTag.getLabel();
   }


   /**
    * {@inheritDoc}
    */
   public void setAsset (AssetInformation asset)
   {
      // Changes only the inner tag's asset; getAsset still returns fAsset.
      fAssetTag.setAsset(asset);
   }


   /**
    * {@inheritDoc}
    */
   public void setCanDelete (boolean canDelete)
   {
      throw new RAMRuntimeException(ClientMessages.getString("RAMAssetTag.CAN_DELETE_CANNOT_BE_SET"), true);
   }


   /**
    * {@inheritDoc}
    */
   public void setId (int id)
   {
      throw new RAMRuntimeException(ClientMessages.getString("RAMAssetTag.DB_ID_CANNOT_BE_SET"), true);
   }


   /**
    * {@inheritDoc}
    */
   public void setLabel (String label)
   {
      throw new RAMRuntimeException(ClientMessages.getString("RAMAssetTag.METHOD_NOT_IMPLEMENTED"), true);
   }


   /**
    * {@inheritDoc}
    */
   public void setOwner (UserInformation owner)
   {
      // A null owner passes through unchanged; a non-RAMUser, or a RAMUser from another session,
      // is looked up by uid in this asset's session.
      if (owner != null && (!(owner instanceof RAMUser) || ((RAMUser)owner).getSession() != ((RAMAsset)getAsset()).getSession()))
      {
         owner = ((RAMAsset)getAsset()).getSession().getUser(owner.getUid());
      }
      fAssetTag.setOwner(owner);
   }


   /**
    * {@inheritDoc}
    */
   public void setTag (String tag)
   {
      fAssetTag.setTag(tag);
   }


   public String toString ()
   {
      // Falls back from label to tag to Object's default text when both are null.
      return (getLabel() != null) ? getLabel() : (getTag() != null) ? getTag() : super.toString();
   }
}
