/*
 * Adapts a v7.2 RAM1 web-service client to the current RAM1 and IRAMService interfaces by
 * forwarding service operations to the wrapped v7.2 object held in the single field. Each service
 * method takes the same path. When the wrapped object is an Axis Stub, it reads the stub's
 * logged-out property and fails fast with a RAMException if that is set. Otherwise it converts any
 * common-data arguments to their v7.2 counterparts with Utilitiesv72.copy, calls the same-named
 * v7.2 operation, and converts object results back the same way. Each v7.2 exception it catches is
 * converted to the matching common exception before being thrown, while RemoteException passes
 * through untouched. Strings, primitive arrays and booleans are returned as received, because both
 * sides share those types.
 */
package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.Subscription;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.internal.common.data.UserSearchResultSO;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * A wrapper for the v7.2 RAM1 Web service to support interface version
 * compatibility
 */
public class RAMv72 implements RAM1, IRAMService {

	/**
	 * The wrapped v7.2 RAM1 Web service
	 */
	private com.ibm.ram.repository.web.ws.core.v72.RAM1 ramv72;
	
	/**
	 * The constructor 
	 * 
	 * @param ram the v7.2 RAM1 Web service
	 */
	public RAMv72(com.ibm.ram.repository.web.ws.core.v72.RAM1 ram) {
		// Stores the v7.2 service with no check. A null here goes unnoticed until the first
		// service call: there the instanceof test is false, and the forwarded call throws
		// NullPointerException.
		ramv72 = ram;
	}

	/**
	 * Returns the actual RAM1 Web service stub
	 */
	public Object getStub() {
		// Returns the wrapped v7.2 object, not this adapter. When that object is an Axis Stub, a
		// caller can cast it to reach stub properties such as the logged-out flag read by every
		// service method below.
		return ramv72;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getServerPath() throws RemoteException, RAMException {
		// This is the logged-out guard shared by every service method. Only an Axis Stub carries
		// client properties, so any other v7.2 implementation skips straight to the remote call.
		// The property must hold a Boolean or be unset; a value of another type makes the cast
		// throw ClassCastException.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			// A null flag means it was never set and counts as logged in; the null test also keeps
			// auto-unboxing from throwing NullPointerException. Only Boolean.TRUE reaches the
			// throw, so no request goes out while logged out. For example, unset or FALSE
			// proceeds, and TRUE throws.
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try
		{
			// The server path comes back as a plain String, a type both interfaces share, so it
			// needs no conversion.
			String result = ramv72.getServerPath();			
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ramEx)
		{
			// The v7.2 exceptions are separate classes from the common ones this interface
			// declares. Each is therefore turned into its common counterpart by Utilitiesv72.copy,
			// and the result is thrown. RemoteException is not caught here and reaches the caller
			// unchanged.
			throw Utilitiesv72.copy(ramEx);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetFeedback rateAsset(String assetID, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID, long timestamp) throws RemoteException, InvalidRatingException, InvalidTextLengthException, AssetNotFoundException, RAMException {
		// The guard runs before anything else. A logged-out connection therefore yields
		// RAMException even when the rating would also be rejected as invalid.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// All seven arguments are forwarded unchanged and in order; nothing is validated in
			// this adapter. Rating and text-length failures come back as v7.2
			// InvalidRatingException or InvalidTextLengthException and are mapped by the clauses
			// below.
			com.ibm.ram.repository.web.ws.core.v72.AssetFeedback result = ramv72.rateAsset(assetID,assetVersion, feedback, rating, rateAnonymously, asUserID, timestamp);
			// The v7.2 AssetFeedback is converted to the common AssetFeedback that this interface
			// returns.
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// Each specific v7.2 exception has its own clause, so the caller gets the matching
			// common type. For example, a missing asset surfaces as the common
			// AssetNotFoundException rather than a generic RAMException.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException ex3)
		{
			throw Utilitiesv72.copy(ex3);			
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex4)
		{
			// RAMException is handled last here, after the three specific kinds, and becomes the
			// common RAMException.
			throw Utilitiesv72.copy(ex4);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void createAssetSubscription(String assetID, String assetVersion, String subscriptionName) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The same logged-out guard as in getServerPath: it stops the subscription request before
		// it is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try
		{
			// This is a void operation, so success needs no conversion. Only the three v7.2
			// failure types caught below are translated.
			ramv72.createAssetSubscription(assetID, assetVersion, subscriptionName);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			// Entitlement failures are converted separately, so callers can tell them apart from a
			// missing asset.
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException {
		// The logged-out guard again; it fails before the group ID array is ever sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The int ID array is passed straight through, since primitive arrays are the same
			// type on both sides. Only the returned GroupPermissionSO array needs converting to
			// the common type.
			com.ibm.ram.repository.web.ws.core.v72.GroupPermissionSO[] result = ramv72.getGroupPermission(groupIDs);
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex1)
		{
			// A v7.2 ResourceGroupNotFoundException becomes the common
			// ResourceGroupNotFoundException that this method declares.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunityInformation[] getCreateGroups() throws RemoteException, RAMException {
		// The logged-out guard; this call has no arguments, so the flag check is the only local
		// work before the request.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The v7.2 CommunityInformation array is converted by Utilitiesv72.copy into the
			// common CommunityInformation array that is returned.
			com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] result = ramv72.getCreateGroups();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Only a v7.2 RAMException is translated for this call.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getAllClassificationSchemaURI() throws RemoteException, RAMException {
		// The logged-out guard, as in getServerPath.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try
		{
			// The schema URIs arrive as a String array and are handed back as received, with no
			// conversion.
			String[] result = ramv72.getAllClassificationSchemaURI();
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted to the common one before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs,	String[] assetVersions) throws RemoteException, RAMException { 
		// The logged-out guard runs before either array is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The ID and version arrays are forwarded exactly as given. Only the AssetPermissionSO
			// result is converted to the common type.
			com.ibm.ram.repository.web.ws.core.v72.AssetPermissionSO[] result = ramv72.getAssetPermissions(assetIDs,	assetVersions);
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) throws RemoteException, RAMException {
		// The logged-out guard stops the subscription before any conversion work.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try
		{
			// The common FacetSelectionSO array is converted to the v7.2 type first, because the
			// stub takes only its own types. The text queries and the subscription name are
			// Strings and pass through unchanged.
			ramv72.createSearchSubscription(textQueries, Utilitiesv72.copy(facetSelections), subscriptionName);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Only a v7.2 RAMException is expected here, and it is converted before being
			// rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetTypeSO[] getAllAssetTypes() throws RemoteException, RAMException {
		// The logged-out guard, identical to the other service methods.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try
		{
			// Every asset type comes back in the v7.2 AssetTypeSO form and is converted on the
			// next line.
			com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO[] result = ramv72.getAllAssetTypes();
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted to the common one.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public TaskSO[] getMyOriginatedToDos(String language) throws RemoteException, RAMException { 
		// The logged-out guard runs before the language is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The language string is forwarded unchanged. The returned v7.2 TaskSO array is
			// converted to common TaskSO objects.
			com.ibm.ram.repository.web.ws.core.v72.TaskSO[] result = ramv72.getMyOriginatedToDos(language);
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteSubscription(Subscription subscription) throws RemoteException, RAMException { 
		// The logged-out guard; a logged-out connection leaves the subscription untouched on the
		// server.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The common Subscription is converted to the v7.2 Subscription inside the argument
			// list, so the conversion runs just before the remote call.
			ramv72.deleteSubscription(Utilitiesv72.copy(subscription));
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated to the common type.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetAttributeSO[] getAllAttributes() throws RemoteException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The v7.2 attribute definitions are converted to the common AssetAttributeSO array on
			// the next line.
			com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO[] result = ramv72.getAllAttributes();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteTags(String tagLabels) throws RemoteException, RAMException { 
		// The logged-out guard prevents the delete from being sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			
			// The tag labels go over as one String and are not split or trimmed here.
			ramv72.deleteTags(tagLabels);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {  
		// The logged-out guard runs before the asset tags are touched.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			
			// The asset ID, version and tag labels pass through unchanged. Nothing is returned, so
			// only failures need conversion.
			ramv72.deleteAssetTags(assetId, assetVersion, tagLabels);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// A missing asset keeps its specific kind: it is thrown as the common
			// AssetNotFoundException.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RelationshipType[] getAllAssetRelationTypes() throws RemoteException, RAMException { 
		// The logged-out guard, shared with the other service methods.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			
			// The v7.2 RelationshipType array is converted to the common RelationshipType array.
			com.ibm.ram.repository.web.ws.core.v72.RelationshipType[] result = ramv72.getAllAssetRelationTypes();
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted to the common one.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTag(String assetID, String assetVersion, String tag, String asUserID) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard comes before the tag is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			
			// The asset identity, tag and asUserID are forwarded unchanged and in the order the
			// v7.2 call declares.
			ramv72.addTag(assetID, assetVersion, tag, asUserID);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// Each of the three v7.2 failure kinds below is mapped to its common counterpart.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Constants getConstants() throws RemoteException, RAMException {
		// The logged-out guard, as in getServerPath.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The unqualified Constants return type has no import, so it resolves to this package.
			// The v7.2 Constants object is converted into it on the next line.
			com.ibm.ram.repository.web.ws.core.v72.Constants result = ramv72.getConstants();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted to the common one.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public State[] getAllStates() throws RemoteException, RAMException { 
		// The logged-out guard runs before the states are fetched.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The v7.2 State array is converted to the common State array for the caller.
			com.ibm.ram.repository.web.ws.core.v72.State[] result = ramv72.getAllStates();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunityInformation[] getAdminGroups() throws RemoteException, RAMException { 
		// The logged-out guard, identical to getCreateGroups.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Converted the same way as getCreateGroups: from a v7.2 CommunityInformation array to
			// the common one.
			com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] result = ramv72.getAdminGroups();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetSO getAsset(String assetID, String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean incluePolicyResults, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the asset request is built.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The ten include flags and the language are forwarded by position. Swapping any two
			// booleans would still compile but silently change the request, so their order must
			// match the v7.2 signature.
			com.ibm.ram.repository.web.ws.core.v72.AssetSO result = ramv72.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, incluePolicyResults, language);
			// The v7.2 AssetSO is converted to the common AssetSO that this interface returns.
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// A missing asset, an entitlement failure and a general failure are mapped in that
			// order.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void renameTag(String oldTag, String newTag) throws RemoteException, RAMException { 
		// The logged-out guard prevents the rename from being sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			 
			// The old and new tag strings are forwarded as given. Neither is checked for empty or
			// equal values here.
			ramv72.renameTag(oldTag, newTag);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunityInformation[] getMemberGroups()	throws RemoteException, RAMException {
		// The logged-out guard, as in getCreateGroups and getAdminGroups.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			 
			// This is the third group query, converted the same way as the other two.
			com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] result = ramv72.getMemberGroups();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted to the common one.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserInformation getUser() throws RemoteException, RAMException {
		// The logged-out guard; getUser takes no arguments, so it is the only step before the
		// call.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{			 
			// The v7.2 UserInformation is converted to the common UserInformation.
			com.ibm.ram.repository.web.ws.core.v72.UserInformation result = ramv72.getUser();
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public TaskSO requestAccessTeamSpace(int teamSpaceId, String additionalComments, String language) throws RemoteException, ResourceGroupNotFoundException, RAMException { 
		// The logged-out guard runs before the access request is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The team-space ID, comments and language pass through unchanged. The returned v7.2
			// TaskSO is converted.
			com.ibm.ram.repository.web.ws.core.v72.TaskSO result = ramv72.requestAccessTeamSpace(teamSpaceId, additionalComments, language);
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex1)
		{
			// An unknown team space surfaces as the common ResourceGroupNotFoundException.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public SearchResultSO search(String[] queries, FacetSelectionSO[] facetSelections, boolean sortAscending, String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, String language) throws RemoteException, InvalidQueryException, RAMException { 
		// The logged-out guard fails a search before any facet conversion happens.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Facet selections are converted to the v7.2 type on the way in, and the
			// SearchResultSO on the way out. The paging and sort values are forwarded unchanged,
			// as are searchFlags and recordSearch; for example, index 20 with maxResults 10 is
			// sent as exactly 20 and 10.
			com.ibm.ram.repository.web.ws.core.v72.SearchResultSO result = ramv72.search(queries, Utilitiesv72.copy(facetSelections), sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.InvalidQueryException ex1)
		{
			// A v7.2 InvalidQueryException keeps its kind, becoming the common
			// InvalidQueryException.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex2)
		{
			// Any other v7.2 RAMException is converted to the common RAMException.
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion, int maxResults, long lastRun, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the events query.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// maxResults and the long lastRun are forwarded unchanged; no time or limit conversion
			// is done here. The v7.2 events are converted to common AssetEventSO objects.
			com.ibm.ram.repository.web.ws.core.v72.AssetEventSO[] result = ramv72.getAssetEvents(assetID, assetVersion, maxResults, lastRun, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// Each of the three v7.2 failure kinds is converted to its common counterpart.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, String assetID, String assetVersion, int[] activityTypes, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Both timestamps and the activityTypes int array pass through unchanged. No range
			// check is made here, so a from value later than the to value is still sent.
			com.ibm.ram.repository.web.ws.core.v72.ActivitySO[] result = ramv72.getActivities(fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// The asset, entitlement and general failures are mapped in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, String language) throws RemoteException, RAMException { 
		// The logged-out guard runs before the personal summary is requested.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// All eight arguments are forwarded in order without clamping, so, for example, a
			// negative maximum count is sent as is. The v7.2 MyInformationSO is converted on
			// return.
			com.ibm.ram.repository.web.ws.core.v72.MyInformationSO result = ramv72.getMyInformation(maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated, maxRecentSubscriptions, maxRecentTasks, includeTags, language);
			return Utilitiesv72.copy(result);
		} 
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getSearchSuggestions(String searchText) throws RemoteException, RAMException { 
		// The logged-out guard stops suggestion lookups while logged out.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Suggestions come back as a String array and are returned without conversion.
			String[] result = ramv72.getSearchSuggestions(searchText);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex2)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAsset(String assetID, String assetVersion) throws RemoteException, EntitlementException, AssetNotFoundException, RAMException { 
		// The logged-out guard means a logged-out connection never sends the delete.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The asset ID and version are forwarded unchanged. Nothing is returned on success.
			ramv72.deleteAsset(assetID, assetVersion);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// The missing-asset, entitlement and general failures are each mapped to the common
			// type.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean shouldSubmitAskReviewOptions(String newManifest, String assetTypeURI, int communityID, String originalAssetID, String originalAssetVersion) throws RemoteException, ResourceGroupNotFoundException, ParseException, AssetTypeNotFoundException, AssetNotFoundException, RAMException, EntitlementException { 
		// The logged-out guard runs before the manifest text is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The decision comes back as a primitive boolean and is returned directly.
			boolean result = ramv72.shouldSubmitAskReviewOptions(newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex1)
		{
			// Six v7.2 exception kinds are mapped one to one, with RAMException handled last.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ParseException ex4)
		{
			throw Utilitiesv72.copy(ex4);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex5)
		{
			throw Utilitiesv72.copy(ex5);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex6)
		{
			throw Utilitiesv72.copy(ex6);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getVersion() throws RemoteException, RAMException { 
		// The logged-out guard applies even to this version query.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The version string comes from the remote v7.2 service, not from this adapter, and is
			// returned unchanged.
			String result = ramv72.getVersion();
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex2)
		{
			// The v7.2 RAMException is converted to the common one.
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public TaskSO requestAssetAccess(String assetID, String assetVersion, String additionalComments, String language) throws RemoteException, AssetNotFoundException, RAMException {
		// The logged-out guard runs before the access request.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The comments and language pass through unchanged. The returned v7.2 TaskSO is
			// converted to the common TaskSO.
			com.ibm.ram.repository.web.ws.core.v72.TaskSO result = ramv72.requestAssetAccess(assetID, assetVersion, additionalComments, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// A missing asset is rethrown as the common AssetNotFoundException.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {
		// The logged-out guard prevents any ownership change from being sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The new owners array is converted from common UserInformation to the v7.2 type
			// before sending. The asset ID and version pass through.
			ramv72.changeAssetOwners(assetID, assetVersion, Utilitiesv72.copy(newOwners));
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex1)
		{
			// The asset, entitlement and general failures are mapped to their common counterparts.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}	

	/**
	 * {@inheritDoc}
	 */
	public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException { 
		// The logged-out guard runs before the forum is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The title, description, asUserID and timestamp pass through. The created v7.2 Forum
			// is converted to the common Forum.
			com.ibm.ram.repository.web.ws.core.v72.Forum result = ramv72.createDiscussionForum(assetID, assetVersion, title, description, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Here RAMException comes first, ahead of the asset and entitlement kinds. Each clause
			// still converts only its own type.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID	, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// topicID and replyToPostID are ints passed unchanged. No asset is named in the call,
			// yet a v7.2 AssetNotFoundException is still mapped below.
			com.ibm.ram.repository.web.ws.core.v72.Post result = ramv72.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are converted in the same order as in
			// createDiscussionForum.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}	

	/**
	 * {@inheritDoc}
	 */
	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException { 
		// The logged-out guard runs before the topic is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// forumID chooses the parent forum and is forwarded as an int. The created v7.2 Topic
			// is converted to the common Topic.
			com.ibm.ram.repository.web.ws.core.v72.Topic result = ramv72.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws RemoteException, RAMException, RAMException { 
		// The logged-out guard prevents the forum delete.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The forum ID, asset ID and version are forwarded unchanged. Only a v7.2 RAMException
			// is translated.
			ramv72.deleteDiscussionForum(forumID, assetID, assetVersion);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteDiscussionPost(long postID) throws RemoteException, RAMException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The post ID is a long here, unlike the int forum and topic IDs, and is forwarded
			// unchanged.
			ramv72.deleteDiscussionPost(postID);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteDiscussionTopic(int topicID) throws RemoteException, RAMException, RAMException {
		// The logged-out guard prevents the topic delete.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The int topic ID is forwarded as is. Nothing is returned.
			ramv72.deleteDiscussionTopic(topicID);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated to the common type.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RemoteException, RAMException { 
		// The logged-out guard runs before the user query is sent.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The query, flag and language pass through unchanged. The matches come back as v7.2
			// UserInformation and are converted.
			com.ibm.ram.repository.web.ws.core.v72.UserInformation[] result = ramv72.searchUsers(userQuery, searchUnregisteredUsers, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Forum updateDiscussionForum(String assetID, String assetVersion,	int forumID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The parameter spelled descripton fills the description position of the v7.2 call.
			// The updated v7.2 Forum is converted on return.
			com.ibm.ram.repository.web.ws.core.v72.Forum result = ramv72.updateDiscussionForum(assetID, assetVersion, forumID, title, descripton, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each mapped to the common type.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException { 
		// The logged-out guard runs before the post update.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The long postID identifies the post and is forwarded unchanged. The updated v7.2
			// Post is converted.
			com.ibm.ram.repository.web.ws.core.v72.Post result = ramv72.updateDiscussionPost(assetID, assetVersion, postID, title, descripton, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are converted in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Topic updateDiscussionTopic(String assetID, String assetVersion,	int topicID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The int topicID is forwarded with the other fields in order. The v7.2 Topic result
			// is converted.
			com.ibm.ram.repository.web.ws.core.v72.Topic result = ramv72.updateDiscussionTopic(assetID, assetVersion, topicID, title, descripton, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are mapped to their common counterparts.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws RemoteException, RAMException { 
		// The logged-out guard runs before the communities are fetched.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The ID array and both include flags pass through unchanged. The v7.2 CommunitySO
			// array is converted.
			com.ibm.ram.repository.web.ws.core.v72.CommunitySO[] result = ramv72.getCommunities(communityIDs, includeUserInformation, includeRoleInformation);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserInformation[] getUsers(String[] userIDs) throws RemoteException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The user ID strings pass through. The v7.2 UserInformation array is converted to the
			// common one.
			com.ibm.ram.repository.web.ws.core.v72.UserInformation[] result = ramv72.getUsers(userIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RelationshipType createAssetRelationType(String preferredName, String preferredDisplayName, String reverseName, String reverseDisplayName) throws RemoteException, EntitlementException, RAMException {
		// The logged-out guard runs before the relation type is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// All four names are Strings and are forwarded unchanged. The new v7.2
			// RelationshipType is converted.
			com.ibm.ram.repository.web.ws.core.v72.RelationshipType result = ramv72.createAssetRelationType(preferredName, preferredDisplayName, reverseName, reverseDisplayName);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and entitlement failures are each mapped.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetTypeSO createAssetType(String id, String name,	String description, String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Only the communityRelationships array needs converting to the v7.2 type; the scalar
			// fields and flags pass straight through. The created v7.2 AssetTypeSO is converted
			// back.
			com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO result = ramv72.createAssetType(id, name, description, configuration, restricted, isPrivate, Utilitiesv72.copy(communityRelationships));
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException and EntitlementException are converted separately.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetAttributeSO createAttribute(String id, String attributeName, String description, String attributeType, String configuration, boolean isRestrictedAttribute, 
													 boolean isSingleSetting, String[] settingNames, String[] settingDescriptions) throws RemoteException, RAMException { 
		// The logged-out guard runs before the attribute is defined.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// settingNames and settingDescriptions are forwarded as separate arrays, and their
			// lengths are not compared here. The v7.2 AssetAttributeSO result is converted.
			com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO result = ramv72.createAttribute(id, attributeName, description, attributeType, configuration, isRestrictedAttribute, 
																								 isSingleSetting, settingNames, settingDescriptions);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Only a v7.2 RAMException is translated for this call.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String createCategorySchema(String id, String schemaXMI,	int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws RemoteException, ResourceGroupNotFoundException, EntitlementException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The schema XMI text and both int arrays are forwarded untouched. The new schema
			// comes back as a String, so no conversion is needed.
			String result = ramv72.createCategorySchema(id, schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and entitlement failures are converted to the common types.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunitySO createCommunity(String name,	String description, String[] adminUIDs) throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard runs before the community is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The name, description and admin user IDs pass through. The v7.2 CommunitySO is
			// converted.
			com.ibm.ram.repository.web.ws.core.v72.CommunitySO result = ramv72.createCommunity(name, description, adminUIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and entitlement failures are each mapped.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAssetRelationType(String assetRelationTypeName) throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard prevents the delete.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The relation type is named by a single String and forwarded unchanged.
			ramv72.deleteAssetRelationType(assetRelationTypeName);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException and EntitlementException are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) throws RemoteException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The force flag is forwarded as given. The returned String array is handed back as
			// received.
			String[] result = ramv72.deleteAssetTypes(assetTypeURIs, force);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		} 
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] deleteAttributes(String[] attributeURI)	throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard runs before the attributes are deleted.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The attribute URI array goes out unchanged, and the String array result comes back
			// without conversion.
			String[] result = ramv72.deleteAttributes(attributeURI);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and entitlement failures are converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws RemoteException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// moveAssetsToCommunityID is forwarded as an int. The int array result is returned as
			// received.
			int[] result = ramv72.deleteCommunities(communityIDs, moveAssetsToCommunityID);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated to the common type.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] deleteCategorySchemas(String[] uris, int[] uriCommunityIDs, boolean force) throws RemoteException, RAMException { 
		// The logged-out guard runs before the schemas are deleted.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The URIs, the community ID array and force pass through. The String array result
			// needs no conversion.
			String[] result = ramv72.deleteCategorySchemas(uris, uriCommunityIDs, force);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) throws RemoteException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The URIs and loadSchemaModel are forwarded. The v7.2 CategorySchemaSO array is
			// converted.
			com.ibm.ram.repository.web.ws.core.v72.CategorySchemaSO[] result = ramv72.getCategorySchemas(uris, loadSchemaModel);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetTypeSO updateAssetType(String assetTypeURI,	String name, String description, String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard runs before the asset type update.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// collisionCount is forwarded unchanged between isPrivate and the converted
			// relationships array. The updated v7.2 AssetTypeSO is converted back.
			com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO result = ramv72.updateAssetType(assetTypeURI, name, description, configuration, restricted, isPrivate, collisionCount, Utilitiesv72.copy(communityRelationships));
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and entitlement failures are each mapped.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetAttributeSO updateAttribute(String attributeURI, String name, String description, String attributeType, String configuration, boolean isSingleSetting, 
														 String[] removeNames, String[] addSettingNames, String[] addSettingDescriptions) throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The three String arrays that add or remove settings pass through unchanged. The
			// updated v7.2 AssetAttributeSO is converted.
			com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO result = ramv72.updateAttribute(attributeURI, name, description, attributeType, configuration, isSingleSetting, removeNames, addSettingNames, addSettingDescriptions);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException and EntitlementException are converted separately.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws RemoteException, ResourceGroupNotFoundException, RAMException {
		// The logged-out guard runs before the schema update.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The clear flag, both int arrays and the sharing type are forwarded as given. The
			// String result is returned unchanged.
			String result = ramv72.updateCategorySchema(uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind, isSystemCategorySchema, systemSharingType);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Only a v7.2 RAMException is translated here.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunitySO updateCommunity(int communityID,	String name, String description, String[] adminUIDs) throws RemoteException, EntitlementException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The community ID, name, description and admin IDs pass through. The v7.2 CommunitySO
			// is converted.
			com.ibm.ram.repository.web.ws.core.v72.CommunitySO result = ramv72.updateCommunity(communityID, name, description, adminUIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and entitlement failures are mapped to the common types.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RemoteException, ResourceGroupNotFoundException, RAMException { 
		// The logged-out guard runs before the role is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The entitlement ID array and testData pass through unchanged. The v7.2 RoleSO is
			// converted.
			com.ibm.ram.repository.web.ws.core.v72.RoleSO result = ramv72.createRole(inCommunityID, name, description, entitlementIDs, testData, roleType);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// RAMException is handled before ResourceGroupNotFoundException here; each is
			// converted to its common counterpart.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserGroupSO createUserGroup(String name,	String description, int inCommunityID, String[] userIDs, int[] roleIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The user ID and role ID arrays are forwarded without conversion. The v7.2
			// UserGroupSO is converted.
			com.ibm.ram.repository.web.ws.core.v72.UserGroupSO result = ramv72.createUserGroup(name, description, inCommunityID, userIDs, roleIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and missing-group failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] deleteRoles(int[] roleIDs) throws RemoteException, RAMException { 
		// The logged-out guard runs before the roles are deleted.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The int array result is returned as received, with no conversion.
			int[] result = ramv72.deleteRoles(roleIDs);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] deleteUserGroups(int[] userGroupIDs) throws RemoteException, RAMException {  
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The group ID array goes out and an int array comes back, both unchanged.
			int[] result = ramv72.deleteUserGroups(userGroupIDs);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RoleSO[] getRoles(int inCommunityID) throws RemoteException, ResourceGroupNotFoundException, RAMException {
		// The logged-out guard runs before the roles are fetched.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The v7.2 RoleSO array for the community is converted to common RoleSO objects.
			com.ibm.ram.repository.web.ws.core.v72.RoleSO[] result = ramv72.getRoles(inCommunityID);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and missing-group failures are mapped in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// All eight arguments are forwarded in order. The recorded v7.2 ActivitySO is
			// converted back.
			com.ibm.ram.repository.web.ws.core.v72.ActivitySO result = ramv72.recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException and EntitlementException are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserInformation registerUser(String userID, String name,	String phone, String email, int emailFormat, int subscriptionFrequency) throws RemoteException, RAMException { 
		// The logged-out guard runs before registration.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The contact fields and the two int settings pass through unchanged. The v7.2
			// UserInformation is converted.
			com.ibm.ram.repository.web.ws.core.v72.UserInformation result = ramv72.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RemoteException, ResourceGroupNotFoundException, RAMException { 
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// roleID selects the role, and the remaining fields are forwarded unchanged. The v7.2
			// RoleSO is converted.
			com.ibm.ram.repository.web.ws.core.v72.RoleSO result = ramv72.updateRole(roleID, name, description, entitlementIDs, testData, roleType);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and missing-group failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs)	throws RemoteException, ResourceGroupNotFoundException, RAMException { 
		// The logged-out guard runs before the user update.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// communityRoleIDs is a two-dimensional int array and, like the one-dimensional
			// arrays, is passed without conversion. Only the returned UserInformation is
			// converted.
			com.ibm.ram.repository.web.ws.core.v72.UserInformation result = ramv72.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and missing-group failures are mapped.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserGroupSO updateUserGroup(int userGroupID,
			String name, String description, String[] addUserIDs,
			String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs)
			throws RemoteException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The add and remove arrays for users and roles pass through unchanged. The v7.2
			// UserGroupSO is converted.
			com.ibm.ram.repository.web.ws.core.v72.UserGroupSO result = ramv72.updateUserGroup(userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] changeAssetState(String assetID, String assetVersion, String newState, boolean force) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException { 
		// The logged-out guard runs before the state change.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The new state name and force flag go out unchanged. The String array result is
			// returned as received.
			String[] result = ramv72.changeAssetState(assetID, assetVersion, newState, force);
			return result;
		} 
		catch (com.ibm.ram.repository.web.ws.core.v72.RAMException ex1) {
			// Only a v7.2 RAMException is translated in this method.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ActivitySO updateActivity(long activityID, int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// activityID comes first, followed by the same fields as recordActivity. The updated
			// v7.2 ActivitySO is converted.
			com.ibm.ram.repository.web.ws.core.v72.ActivitySO result = ramv72.updateActivity(activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		} 
		catch (com.ibm.ram.repository.web.ws.core.v72.RAMException ex1) {
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType) throws RemoteException, ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException {
		// The logged-out guard runs before the relationship is removed.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The common relationship object is converted to the v7.2
			// AssetTypeCommunityRelationshipSO before sending.
			ramv72.deleteCommunityAssetType(Utilitiesv72.copy(communityAssetType));
		} 
		catch (com.ibm.ram.repository.web.ws.core.v72.RAMException ex1) {
			// Only a v7.2 RAMException is translated here.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType) throws RemoteException, ResourceGroupNotFoundException,	AssetTypeNotFoundException, EntitlementException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The relationship is converted the same way as in deleteCommunityAssetType and sent
			// as a single object.
			ramv72.updateCommunityAssetTypes(Utilitiesv72.copy(communityAssetType));
		} 
		catch (com.ibm.ram.repository.web.ws.core.v72.RAMException ex1) {
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isRepositoryAdministrator(String userID) throws RemoteException, RAMException {
		// The logged-out guard runs before the role check.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The primitive boolean answer is returned directly, with no conversion.
			boolean result = ramv72.isRepositoryAdministrator(userID);
			return result;	
		}
		catch (com.ibm.ram.repository.web.ws.core.v72.RAMException ex1) {
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public CommunityAssetType createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType) throws RemoteException, ResourceGroupNotFoundException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The common CommunityAssetType argument is converted for the call. The v7.2 result,
			// typed as AssetTypeCommunityRelationshipSO, is converted back into the
			// CommunityAssetType this method returns.
			com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO result = ramv72.createCommunityAssetType(id, communityAssetTypeName, Utilitiesv72.copy(communityAssetType));
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated to the common type.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void releaseLicenses() throws RemoteException, RAMException {
		// The logged-out guard applies to the license release as well.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		
		try {
			// This call takes no arguments and returns nothing, so only a failure needs
			// converting.
			ramv72.releaseLicenses();
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts) throws RemoteException, RAMException {
		// The logged-out guard runs before the forums are fetched.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The forum IDs and both include flags pass through. The v7.2 Forum array is
			// converted.
			com.ibm.ram.repository.web.ws.core.v72.Forum[] result = ramv72.getForums(forumIDs, includeTopics, includePosts);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Post[] getPosts(int[] postIDs) throws RemoteException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Post IDs are an int array here, while deleteDiscussionPost takes a long. The v7.2
			// Post array is converted.
			com.ibm.ram.repository.web.ws.core.v72.Post[] result = ramv72.getPosts(postIDs);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws RemoteException, RAMException {
		// The logged-out guard runs before the topics are fetched.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The topic IDs and includePosts pass through. The v7.2 Topic array is converted.
			com.ibm.ram.repository.web.ws.core.v72.Topic[] result = ramv72.getTopics(topicIDs, includePosts);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated to the common type.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getUniqueID() throws RemoteException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The ID string is generated remotely and returned unchanged.
			String result = ramv72.getUniqueID();
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public UserSearchResultSO searchForUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RemoteException, RAMException {
		// The logged-out guard runs before the user search.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// This takes the same arguments as searchUsers, but returns one UserSearchResultSO
			// converted from the v7.2 type rather than an array of users.
			com.ibm.ram.repository.web.ws.core.v72.UserSearchResultSO result = ramv72.searchForUsers(userQuery, searchUnregisteredUsers, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is converted before being rethrown.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The ID and version arrays go out unchanged. The v7.2 LibrarySO array is converted.
			com.ibm.ram.repository.web.ws.core.v72.LibrarySO[] result = ramv72.getLibraries(libraryIDs, libraryVersions);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException becomes the common RAMException.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs, String[] libraryVersions)	throws RemoteException, RAMException {
		// The logged-out guard runs before the library lookup.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The same arguments as getLibraries, but the result is the v7.2 LibraryInformationSO
			// array, converted to the common type.
			com.ibm.ram.repository.web.ws.core.v72.LibraryInformationSO[] result = ramv72.getLibraryInformations(libraryIDs, libraryVersions);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The v7.2 RAMException is translated to the common type.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The ByID methods take a common AssetIdentification instead of separate ID and
			// version strings. It is converted to the v7.2 AssetIdentification before the stub
			// receives it.
			ramv72.addTagByID(Utilitiesv72.copy(asset), tagLabels, asUserID);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are mapped in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException {
		// The logged-out guard runs before the ownership change.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Both the asset identity and the owners array are converted to v7.2 types before the
			// call.
			ramv72.changeAssetOwnersByID(Utilitiesv72.copy(asset), Utilitiesv72.copy(newOwners));
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetLockedException ex4)
		{
			// Among the methods shown, only this one and changeAssetStateByID map
			// AssetLockedException, converting it to the common AssetLockedException.
			throw Utilitiesv72.copy(ex4);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{ 
			// The asset identity is converted, while newState and force pass through. The String
			// array result is returned unchanged.
			String result[] = ramv72.changeAssetStateByID(Utilitiesv72.copy(asset), newState, force);
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted, and lock failures
			// follow below.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetLockedException ex4)
		{
			// A v7.2 AssetLockedException becomes the common AssetLockedException declared here.
			throw Utilitiesv72.copy(ex4);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the subscription is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The converted asset identity and the subscription name are sent. Nothing is
			// returned.
			ramv72.createAssetSubscriptionByID(Utilitiesv72.copy(asset), subscriptionName);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped to their common counterparts.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The asset identity is converted, and the other fields, including creationTimestamp,
			// pass through. The v7.2 Forum is converted back.
			com.ibm.ram.repository.web.ws.core.v72.Forum result = ramv72.createDiscussionForumByID(Utilitiesv72.copy(asset), title, description, asUserID, creationTimestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the topic is created.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// This is the ByID form of createDiscussionTopic: it converts the identity, forwards
			// forumID, and converts the returned Topic.
			com.ibm.ram.repository.web.ws.core.v72.Topic result = ramv72.createDiscussionTopicByID(Utilitiesv72.copy(asset), title, description, forumID, asUserID, creationTimestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAssetByID(AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard means the delete is never sent while logged out.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// Only the converted asset identity is sent. Nothing is returned.
			ramv72.deleteAssetByID(Utilitiesv72.copy(asset));
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The converted identity and the tag label String are sent unchanged.
			ramv72.deleteAssetTagsByID(Utilitiesv72.copy(asset), tagLabels);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped to their common types.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the forum delete.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The forum ID comes first, followed by the converted asset identity.
			ramv72.deleteDiscussionForumByID(forumID, Utilitiesv72.copy(asset));
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, AssetIdentification asset, int[] activityTypes, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The timestamps and activityTypes pass through unchanged, with the converted identity
			// between them. The v7.2 ActivitySO array is converted.
			com.ibm.ram.repository.web.ws.core.v72.ActivitySO[] result = ramv72.getActivitiesByID(fromTimeStamp, toTimeStamp, Utilitiesv72.copy(asset), activityTypes, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetSO getAssetByID(AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the asset fetch.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try 
		{
			// The include flags are forwarded by position, exactly as in getAsset. Only the
			// identity is converted on the way in, and the AssetSO on the way out.
			com.ibm.ram.repository.web.ws.core.v72.AssetSO result = ramv72.getAssetByID(Utilitiesv72.copy(asset), includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetEventSO[] getAssetEventsByID(AssetIdentification asset, int maxResults, long lastRun, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The converted identity, maxResults, lastRun and language are sent. The v7.2 events
			// are converted back.
			com.ibm.ram.repository.web.ws.core.v72.AssetEventSO[] result = ramv72.getAssetEventsByID(Utilitiesv72.copy(asset), maxResults, lastRun, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped to the common types.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws RemoteException, RAMException {
		// The logged-out guard runs before the permission lookup.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The whole AssetIdentification array is converted in one copy call, and the
			// permission array result is converted the same way.
			com.ibm.ram.repository.web.ws.core.v72.AssetPermissionSO[] result = ramv72.getAssetPermissionsByID(Utilitiesv72.copy(assets));
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Only a v7.2 RAMException is translated here.
			throw Utilitiesv72.copy(ex1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws RemoteException, AssetNotFoundException, RAMException, InvalidTextLengthException, InvalidRatingException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The asset identity is converted, and the rating, feedback, anonymity flag, user and
			// ratingTime pass through. The v7.2 AssetFeedback is converted back.
			com.ibm.ram.repository.web.ws.core.v72.AssetFeedback result = ramv72.rateAssetByID(Utilitiesv72.copy(asset), feedback, rating, rateAnonymously, asUserID, ratingTime);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// Unlike rateAsset, this method catches RAMException first; each of the four kinds
			// still maps to its common type.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException ex4)
		{
			throw Utilitiesv72.copy(ex4);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the activity is recorded.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// This is the ByID form of recordActivity: it forwards the same fields, with the
			// converted identity in place of ID and version.
			com.ibm.ram.repository.web.ws.core.v72.ActivitySO result = ramv72.recordActivityByID(activityType, numberData, stringData, longStringData, Utilitiesv72.copy(asset), asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public TaskSO requestAssetAccessByID(AssetIdentification asset, String additionalComments, String language) throws RemoteException, AssetNotFoundException, RAMException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The converted identity, comments and language are sent. The v7.2 TaskSO is converted
			// back.
			com.ibm.ram.repository.web.ws.core.v72.TaskSO result = ramv72.requestAssetAccessByID(Utilitiesv72.copy(asset), additionalComments, language);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general and missing-asset failures are mapped to the common types.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean shouldSubmitAskReviewOptionsByID(String newManifest, String assetTypeURI, int communityID, AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetTypeNotFoundException, ParseException, ResourceGroupNotFoundException {
		// The logged-out guard runs before the review decision is requested.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The boolean answer is primitive and returned directly. Only the asset identity needs
			// converting.
			boolean result =  ramv72.shouldSubmitAskReviewOptionsByID(newManifest, assetTypeURI, communityID, Utilitiesv72.copy(asset));
			return result;
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The six v7.2 failure kinds are mapped one to one, this time with RAMException first.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException ex4)
		{
			throw Utilitiesv72.copy(ex4);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException ex5)
		{
			throw Utilitiesv72.copy(ex5);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.ParseException ex6)
		{
			throw Utilitiesv72.copy(ex6);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ActivitySO updateActivityByID(long activityID, int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// This is the ByID form of updateActivity: activityID leads, the identity is
			// converted, and the ActivitySO result is converted back.
			com.ibm.ram.repository.web.ws.core.v72.ActivitySO result = ramv72.updateActivityByID(activityID, activityType, numberData, stringData, longStringData, Utilitiesv72.copy(asset), asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the forum update.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The identity is converted, while the forum ID and the descripton-named description
			// field pass through. The v7.2 Forum is converted.
			com.ibm.ram.repository.web.ws.core.v72.Forum result = ramv72.updateDiscussionForumByID(Utilitiesv72.copy(asset), forumID, title, descripton, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped in turn.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard, as elsewhere.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The long postID is forwarded with the converted identity. The updated v7.2 Post is
			// converted back.
			com.ibm.ram.repository.web.ws.core.v72.Post result = ramv72.updateDiscussionPostByID(Utilitiesv72.copy(asset), postID, title, descripton, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The general, asset and entitlement failures are each converted.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		// The logged-out guard runs before the last update operation in this adapter.
		if (ramv72 instanceof Stub) {
			Stub stub = (Stub)ramv72;
			Boolean isLoggedOut = (Boolean)stub._getProperty("com.ibm.ram.rich.client.isLoggedOut"); //$NON-NLS-1$
			if(isLoggedOut != null && isLoggedOut) {
				throw new RAMException("The repository connection is currently logged out",true);
			}	
		}
		try {
			// The int topicID is forwarded with the converted identity. The v7.2 Topic result is
			// converted to the common Topic.
			com.ibm.ram.repository.web.ws.core.v72.Topic result = ramv72.updateDiscussionTopicByID(Utilitiesv72.copy(asset), topicID, title, descripton, asUserID, timestamp);
			return Utilitiesv72.copy(result);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.RAMException ex1)
		{
			// The three v7.2 failure kinds are mapped to their common counterparts, as in the
			// other ByID updates.
			throw Utilitiesv72.copy(ex1);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException ex2)
		{
			throw Utilitiesv72.copy(ex2);
		}
		catch(com.ibm.ram.repository.web.ws.core.v72.EntitlementException ex3)
		{
			throw Utilitiesv72.copy(ex3);
		}
	}

}
