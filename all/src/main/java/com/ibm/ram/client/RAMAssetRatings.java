package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRating;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;

import org.apache.log4j.Logger;

/**
 * Class that stores ratings and feedback information about an asset.
 */
public class RAMAssetRatings extends AssetRatings
{
   /**
    * The logger
    */
   private static final Logger logger = Logger.getLogger(RAMAssetRatings.class);
   
   /**
    * The asset that is rated.
    */
   private RAMAsset fAsset;

   
   /**
    * Wrapped ratings structure. setFeedback keeps its feedback array index-aligned with the
    * wrapper array held by the superclass.
    */
   private AssetRatings fAssetRatings;

   /**
    * Constructor
    * 
    * @param asset
    *           the asset that is rated
    * @param assetRatings
    *           the ratings structure
    * @throws RAMRuntimeException 
    */
   RAMAssetRatings(RAMAsset asset, AssetRatings assetRatings) throws RAMRuntimeException
   {
      fAsset = asset;
      
      // A null structure becomes an empty one, so the getters below can dereference fAssetRatings
      // without null checks.
      fAssetRatings = (assetRatings != null) ? assetRatings : new AssetRatings();
   }

   
   RAMAssetRatings(RAMAsset asset) throws RAMRuntimeException
   {
      fAsset = asset;
      
      fAssetRatings = new AssetRatings();
   }


   /**
    * Method that allows you to add rating and feedback information about the asset.
    * <p />
    * It will set the user, timestamp, anonymous and rating
    * @param rating The rating that the user gives to the asset
    * @param comment The optional comment to be linked to the rating
    * @param asAnonymous true if the rating/comment should be posted anonymously, false otherwise 
    */
   public void rateAsset (int rating, String comment, boolean asAnonymous)
   {
      // Retrieve the RAMUser logged in from the RAMSession
      RAMAssetFeedback feedback = null;
      RAMUser user = fAsset.getSession().getUser();
      
      AssetFeedback[] feedbacks = getFeedback();
      // A user has at most one entry here. The first entry whose user uid matches the session user
      // is reused in place instead of a second entry being added.
      for (int i = 0; i < feedbacks.length; i++)
      {
         if (feedbacks[i] != null && feedbacks[i].getUser() != null
             && UtilitiesCommon.objectsEqual(user.getUid(), feedbacks[i].getUser().getUid()))
         {
            feedback = (RAMAssetFeedback)feedbacks[i];
            break;
         }
      }
      
      // When no entry matches, the array grows by one and the new entry goes at the end. For
      // example, 3 entries become 4 with the new one at index 3.
      if (feedback == null)
      {
         feedback = new RAMAssetFeedback(fAsset);
         
         AssetFeedback[] oldFeedbacks = feedbacks;
         feedbacks = new AssetFeedback[oldFeedbacks.length + 1];
         System.arraycopy(oldFeedbacks, 0, feedbacks, 0, oldFeedbacks.length);
         feedbacks[oldFeedbacks.length] = feedback;
      }

      feedback.setRating(rating);
      feedback.setComment(comment);
      feedback.setAnonymous(asAnonymous);
      feedback.setTimestamp(System.currentTimeMillis());
      feedback.setUser(user);
      
      // This is needed even when an existing entry was updated, because it marks the asset's
      // ratings dirty. A new entry exists only in the local array until this call.
      setFeedback(feedbacks);
   }
   
   
   @Override
   public AssetFeedback[] getFeedback()
   {
      // The wrappers are built once, on the first call, and then served from the superclass. An
      // absent internal array becomes length 0 on both sides, so callers never get null.
      if (super.getFeedback() == null)
      {
         if (fAssetRatings.getFeedback() != null)
         {
            super.setFeedback(new RAMAssetFeedback[fAssetRatings.getFeedback().length]);
            for (int i = 0; i < fAssetRatings.getFeedback().length; i++)
            {
               super.getFeedback()[i] = new RAMAssetFeedback(fAsset, fAssetRatings.getFeedback()[i]);
            }
         }
         else
         {
            fAssetRatings.setFeedback(new AssetFeedback[0]);
            super.setFeedback(new RAMAssetFeedback[0]);
         }
      }
      return super.getFeedback();
   }


   @Override
   public AssetRating getRating()
   {
      if (super.getRating() == null)
      {
         // The rating wrapper is built once and cached in the superclass.
         super.setRating(new RAMAssetRating(fAsset, fAssetRatings.getRating()));
      }
      return super.getRating();
   }


   /**
    * {@inheritDoc}
    */
   public AssetInformation getAsset ()
   {
      return fAsset;
   }


   /**
    * {@inheritDoc}
    */
   public void setFeedback (AssetFeedback[] feedback)
   {
      // A null argument fails here on length. Both arrays keep the same index for the same entry.
      AssetFeedback[] internalFeedbacks = new AssetFeedback[feedback.length];
      RAMAssetFeedback[] feedbacks = new RAMAssetFeedback[feedback.length];
      for (int i = 0; i < feedback.length; i++)
      {
         if (feedback[i] instanceof RAMAssetFeedback)
         {
            RAMAssetFeedback curFeedback = (RAMAssetFeedback)feedback[i];
            internalFeedbacks[i] = curFeedback.getInternalFeedback();
            // A wrapper already bound to this asset is kept as is, along with its dirty state. A
            // wrapper bound to any other asset is rewrapped for this asset and marked dirty.
            if (fAsset.equals(curFeedback.getAsset()))
            {
               feedbacks[i] = (RAMAssetFeedback)feedback[i];
            }
            else
            {
               feedbacks[i] = new RAMAssetFeedback(fAsset, internalFeedbacks[i]);
               feedbacks[i].setDirty(true);
            }
         }
         else
         {
            internalFeedbacks[i] = feedback[i];
            feedbacks[i] = new RAMAssetFeedback(fAsset, feedback[i]);
            feedbacks[i].setDirty(true);
         }
      }
      fAssetRatings.setFeedback(internalFeedbacks);
      super.setFeedback(feedbacks);
      // This is set on every call, whatever the contents.
      fAsset.setRatingDirty(true);
   }


   /**
    * {@inheritDoc}
    */
   public void setRating (AssetRating rating) {
      // This always throws; the rating cannot be set from this side.
      throw new RAMRuntimeException("Rating is computed by the server");
   }
   
   /**
    * Method that allows you to remove a user's rating (and feedback) information about the asset.
    */
   public void removeRating() {
      RAMAssetFeedback feedback = null;
      RAMUser user = fAsset.getSession().getUser();
      
      AssetFeedback[] feedbacks = getFeedback();
      for (int i = 0; i < feedbacks.length; i++)
      {
         if (feedbacks[i] != null && feedbacks[i].getUser() != null
             && UtilitiesCommon.objectsEqual(user.getUid(), feedbacks[i].getUser().getUid()))
         {
            feedback = (RAMAssetFeedback)feedbacks[i];
            break;
         }
      }
      // The entry is flagged for deletion rather than removed, so it stays in the array.
      if(feedback != null) {
         // delete feedback of current user
         feedback.setDelete(Boolean.TRUE);
         feedback.setDirty(Boolean.TRUE);
      } else {
         logger.warn("Feedback from user "+
               user.getName()+" on asset "+fAsset.getName()+"["+fAsset.getVersion()+"]"+" does not exist. ");
      }

      // This runs even when nothing matched, so the asset's ratings are still marked dirty.
      setFeedback(feedbacks);
   }

}
