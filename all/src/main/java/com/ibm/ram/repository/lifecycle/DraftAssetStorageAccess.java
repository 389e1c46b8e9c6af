package com.ibm.ram.repository.lifecycle;

import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.IOException;

/**
 * This class accesses the storage system
 *
 */
public class DraftAssetStorageAccess extends StorageAccess
{
	/**
	 * Creates a new DraftAssetDescriptor. This should only be called once to initialize the
	 * directory and after that DraftAssetManager should be used to access the information.
	 * 
	 * @param userMakingRequest
	 * @return A PersistDraftAssetDescriptor that represents the area in storage that can be used
	 *         to persist assets prior to them being saved as artifacts.
	 * @throws IOException
	 */
	public PersistDraftAssetDescriptor createDraftAssetArea(User userMakingRequest) 
	throws IOException
	{
		return getPersistenceAdapter(null).createDraftAssetArea(userMakingRequest); 
	}
	
	/**
	 * Same as the one-argument form, but also passes the given id through to the persistence
	 * adapter.
	 */
	public PersistDraftAssetDescriptor createDraftAssetArea(User userMakingRequest, String id) 
	throws IOException
	{
		return getPersistenceAdapter(null).createDraftAssetArea(userMakingRequest, id); 
	}
	
	/**
	 * Takes the identifier first and the user second. The overload below takes the same two types
	 * in the reverse order, so swapping the arguments calls the other lookup.
	 */
	public PersistDraftAssetDescriptor getDraftAssetArea(String uniqueIdentifier, User userMakingRequest) 
	throws PersistDraftAssetDescriptor.NotFoundException, IOException
	{
		return getPersistenceAdapter(null).getDraftAssetArea(uniqueIdentifier, userMakingRequest);
	}
	
	/**
	 * Takes the user first and passes both arguments to the adapter's lookup in that same order.
	 */
	public PersistDraftAssetDescriptor getDraftAssetArea(User userMakingRequest, String id)
		throws PersistDraftAssetDescriptor.NotFoundException, IOException
	{
		return getPersistenceAdapter(null).getDraftAssetArea(userMakingRequest, id);
	}
	
	 /**
     * Delete the draft asset area
     * @param uniqueIdentifier
     */
    public void deleteDraftAssetArea(String uniqueIdentifier, User userMakingRequest) throws IOException
    {
    	getPersistenceAdapter(null).deleteDraftAssetArea(uniqueIdentifier, userMakingRequest);
    }
}
