package com.ibm.ram.client;
import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.AbstractRESTClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.RAMSessionModificationEvent;
import com.ibm.ram.internal.client.util.SessionManager;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Marshaller;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A session with a RAM server. It caches the objects read from the server and
 * writes modified objects back to it.
 */
public class RAMSession {
  
  private static final Logger logger;


  private AbstractRAMClient fRAMClient;
  private RAMUser fUser;
  private String  fLocalStorageLocation;

  
  private Map fAssets = new HashMap();
  private List fAssetQueue = new ArrayList();
  private List fModified = new ArrayList();
  
  private Map fAssetTypesByName;
  private Map fAssetTypesByURI;
  
  private Map fCommunitiesByName;
  private Map fCommunitiesById;
  
  private  Map fRelationshipTypeByName;
  private  Map fRelationshipTypeByDisplayName;
  
  private Map fCategorySchemasByURI;
  private Map fCategorySchemasByName;

  private Map fAttributesByName;
 
  private ResourceSet fResourceSet;

  private File fLocalStorageFolder;
  
  private RAMUser fOnBehalfOfUser;

  private boolean fOverrideValidation;

  boolean server = false;
  
  /**
   * Remove the specified IRAMSessionObject from the session cache and any other
   * collection that it may belong to.<BR>
   * 
   * @param cachedObject
   *            a session object
   * @see #put(IRAMSessionObject, IProgressMonitor)
   * @see #cache(IRAMSessionObject)
   * @see #uncache(IRAMSessionObject)
   */
  public void remove(IRAMSessionObject cachedObject) {
    String key = getSessionKey(cachedObject);
    // Objects without a session key were never cached, so there is nothing to remove.
    if(key == null)
      return;
       
    if(cachedObject instanceof RAMAsset) {
      RAMAsset asset = (RAMAsset) cachedObject;
      
      // If it's a full asset, then we need to remove the asset's manifest resource from the resource set.
      if(asset.isFullAsset()) {
        Resource resource = asset.getManifestBuilder().getManifestResource();
        getResourceSet().getResources().remove(resource);
      }
      
      // The asset is dropped from the put queue and the modified list as well as the cache, so a
      // later put of the queue cannot write it back.
      fAssetQueue.remove(asset);
      fModified.remove(asset);
      fAssets.remove(key);
    }
    else if(cachedObject instanceof RAMCommunity) {
      
      RAMCommunity community = (RAMCommunity) cachedObject;
      fCommunitiesById.remove(new Integer(community.getId()));
      fCommunitiesByName.remove(community.getName());
    }
    else if(cachedObject instanceof RAMCategorySchema) {
      RAMCategorySchema schema = (RAMCategorySchema) cachedObject;
      fCategorySchemasByName.remove(schema.getName());
      fCategorySchemasByURI.remove(schema.getURI());
    }
    else if(cachedObject instanceof RAMAssetType) {
      RAMAssetType type = (RAMAssetType) cachedObject;
      fAssetTypesByName.remove(type.getName());
      fAssetTypesByURI.remove(type.getURI());
    }
    else if(cachedObject instanceof RAMAssetAttribute) {
      RAMAssetAttribute attribute = (RAMAssetAttribute) cachedObject;
      fAttributesByName.remove(attribute.getName());      
    }
    else if(cachedObject instanceof RAMCommunity) {
      RAMCommunity ramCommunity = (RAMCommunity)cachedObject;
      fCommunitiesById.remove(new Integer(ramCommunity.getId()));
      fCommunitiesByName.remove(ramCommunity.getName());
    }
    else if(cachedObject instanceof RAMRelationshipType) {
      RAMRelationshipType ramRelationshipType = (RAMRelationshipType)cachedObject;
      fRelationshipTypeByDisplayName.remove(ramRelationshipType.getDisplayName());
      fRelationshipTypeByName.remove(ramRelationshipType.getName());
    }
  }

  /**
   * Create or update the specified object in the server. If the object already
   * exists, it is updated, otherwise it is created.
   * 
   * @param cachedObject
   *            the object to put
   * @param monitor
   *            a progress monitor
   * @return a status object detailing the result of this method invocation
   * @see #remove(IRAMSessionObject)
   * @see #cache(IRAMSessionObject)
   * @see #uncache(IRAMSessionObject)
   */
  public RAMStatus put(IRAMSessionObject cachedObject, IProgressMonitor monitor) {
    String key = getSessionKey(cachedObject);

    // The monitor must not be null. Any monitor that is not already a RAMStatusMonitor is started
    // with 100 units and wrapped, so the rest of the method can read and append status through one
    // type.
    if(!(monitor instanceof RAMStatusMonitor)) {
      monitor.beginTask(ClientMessages.getString("RAMSession.23"), 100); //$NON-NLS-1$
      monitor = new RAMStatusMonitor(monitor, 100);
    }
    RAMStatusMonitor ramStatusMonitor = (RAMStatusMonitor) monitor;
    RAMStatus status = ramStatusMonitor.getStatus();

    try {
      // A null key or a clean object skips the server call. The task is still begun and marked
      // fully worked, so callers see a finished monitor either way.
      if(key != null && cachedObject.isDirty()) {

      if(cachedObject instanceof RAMAsset) {
        RAMAsset asset = (RAMAsset) cachedObject;
        assertAssetUpdatable(asset);
        try {
          putAsset(asset, ramStatusMonitor);
        } catch (RAMRuntimeException e) {
          throw e;
        }
      }
      else if(cachedObject instanceof RAMCommunity) {
        RAMCommunity community = (RAMCommunity) cachedObject;
        putCommunity(community, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMCategorySchema) {
        RAMCategorySchema schema = (RAMCategorySchema) cachedObject;
        putCategorySchema(schema, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMAssetType) {
        RAMAssetType type = (RAMAssetType) cachedObject;
        putAssetType(type, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMAssetAttribute) {
        RAMAssetAttribute attribute = (RAMAssetAttribute) cachedObject;
        putAssetAttribute(attribute, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMRelationshipType) {
        RAMRelationshipType relationshipType = (RAMRelationshipType) cachedObject;
        putRelationshipType(relationshipType, ramStatusMonitor);
      }
      else if (cachedObject instanceof RAMUser) {
        RAMUser ramUser = (RAMUser)cachedObject;
        putUser(ramUser,ramStatusMonitor);
      }
      else if (cachedObject instanceof RAMCommunityAssetType) {
        RAMCommunityAssetType ramCommunityAssetType = (RAMCommunityAssetType)cachedObject;
        putCommunityAssetType(ramCommunityAssetType,ramStatusMonitor);
      }
      
    } else {
      monitor.beginTask(ClientMessages.getString("RAMSession.23"), 100); //$NON-NLS-1$
      monitor.worked(100);
    }

    } finally {
      // This finally block runs even when a put throws, so the shared status always ends with code
      // 2, whether the object was written, skipped or failed.
      ramStatusMonitor.getStatus().setCode(2);
    }
    
    return status;
  }

  /**
   * Registered users are updated and unregistered users are registered. Both paths report to the
   * same 10-unit task.
   */
  private void putUser(RAMUser user,RAMStatusMonitor monitor) {
 
      String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_USER"), new Object[] { user }); //$NON-NLS-1$ 
      monitor.beginTask( message, 10 );
      
      try {
      
        UserInformation updatedUser = null;
        if (user.isRegistered()) {
          try {
            // Only the uid, name, phone and email come from the user. The remaining arguments are
            // always zero or empty arrays.
            updatedUser = getRAMClient().getRAM1Webservice().updateUser(user.getUid(),
                                                                        user.getName(), 
                                                                        user.getPhone(), 
                                                                        user.getEmail(), 
                                                                        0,0, 
                                                                        new int[]{},
                                                                        new int[][]{});
            
          } catch (RAMRuntimeException e) {
            throw e;
          } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
          }
          
          // A null result from updateUser is not an error. It adds a status with code 4 and logs
          // it, and the method returns normally.
          if (updatedUser!=null) {
            user.setInternalUser(updatedUser);
            String status = MessageFormat.format(ClientMessages.getString("RAMSession.USER_UPDATED_SUCCESSFULLY"), new Object[] { user });
            monitor.appendStatus(user, 1, 12, status, null);
          }
          else {
            String status = MessageFormat.format(ClientMessages.getString("RAMSession.USER_NOT_UPDATED"), new Object[] { user });
            monitor.appendStatus(user, 4, 1012, status, null);            
            logger.error(status);
          }
          
        }
        else {
                 
          String message2 = MessageFormat.format(ClientMessages.getString("RAMSession.REGISTER_USER"), new Object[] { user }); //$NON-NLS-1$ 
          monitor.beginTask( message2, 10 );
          
          try{
            updatedUser = getRAMClient().getRAM1Webservice().registerUser(
                              user.getUid(),
                              user.getName(), 
                              user.getPhone(), 
                              user.getEmail(), 
                              0, 0);
            
          }catch(RAMRuntimeException e) {
            String message3 = MessageFormat.format(ClientMessages.getString("RAMSession.USER_NOT_CREATED"), new Object[] { user }); //$NON-NLS-1$ 
            monitor.appendStatus( user, 4, 1016, message3, null );
            logger.error(message3);
            throw e;
          }catch(Throwable e) {
            String message3 = MessageFormat.format(ClientMessages.getString("RAMSession.USER_NOT_CREATED"), new Object[] { user }); //$NON-NLS-1$ 
            monitor.appendStatus( user, 4, 1016, message3, null );
            logger.error(message3);           
            throw new RAMRuntimeException( message3, e );           
          }
          if (updatedUser!=null) {
            
            user.setInternalUser(updatedUser);
            String status = MessageFormat.format(ClientMessages.getString("RAMSession.USER_CREATED"), new Object[] { user });
            monitor.appendStatus(user, 1, 16, status, null);
              
          }
          
          // The modification event fires after every registration attempt that did not throw, even
          // when registerUser returned null. Registered users that are only updated raise no
          // event.
          RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
          me.setUsersModified(true);
          SessionManager.getSessionManager().handleSessionModificationEvent(me);
        }       
      
      } finally {
        // Runs on success and on failure, so the 10 units begun for this user are always consumed.
        monitor.worked( 10 );
      }
  }
  

  /**
   * Marks an object of this session as modified.
   * @param cachedObject the object to cache
   * @see #put(IRAMSessionObject, IProgressMonitor)
   * @see #remove(IRAMSessionObject)
   * @see #uncache(IRAMSessionObject)
   */
  synchronized void cache(IRAMSessionObject cachedObject) {
    String key = getSessionKey(cachedObject);

    // The contains check keeps each object in the modified list at most once. Objects with a null
    // key are never tracked.
    if(key != null && ! fModified.contains(cachedObject)) {
      fModified.add(cachedObject);
    }

  }
  

  /**
   * Queues an asset for save. The actual write will occur when the put is called.
   * @param asset The RAMAsset to queue for put.
   */
  public void queueAssetForPut(RAMAsset asset) {
    
    queueAssetForPut(asset,false);
  }

  public void queueAssetForPut(RAMAsset asset,boolean force) {
    
    // Locked assets are rejected with IllegalStateException before anything is queued.
    assertAssetUpdatable(asset);
    String key = getSessionKey(asset);
    if(key != null) {
      // The force flag is set even when the asset is already queued, so queueing again with a
      // different flag replaces the earlier one.
      asset.setForce(force);
      if(! fAssetQueue.contains(asset)) {
        fAssetQueue.add(asset);
      }
    }
  }

  private void assertAssetUpdatable(RAMAsset asset) {
    if(asset.isLocked()){
      throw new IllegalStateException("The asset is locked. It cannot be updated.");
    }    
  }

  /**
   * Removes the specified object from the modified objects and the asset queue of the session.<BR>
   * @param cachedObject the object to uncache.
   * @see #cache(IRAMSessionObject)
   * @see #remove(IRAMSessionObject)
   */
  synchronized void uncache(IRAMSessionObject cachedObject) {
    // Unlike remove, this leaves the object in the lookup maps and the resource set. It only stops
    // the object from being written.
    String key = getSessionKey(cachedObject);
    if(key != null) {
      fModified.remove(cachedObject);
      fAssetQueue.remove(cachedObject);
    }
  }
  
  /**
   * Removes the specified asset from the session's asset queue.<BR>
   * @param asset the asset to remove
   * @see #queueAssetForPut(RAMAsset)
   */
  public void dequeueAssetForPut(RAMAsset asset) {
    String key = getSessionKey(asset);
    if(key != null) {
      fAssetQueue.remove(asset);
    }
  }

  /**
   * Sets the user associated with this session.<BR>
   * @param user the user to set
   */
  public void setUser(RAMUser user) {
    this.fUser = user;
  }

  AbstractRAMClient getRAMClient() {
    return fRAMClient;
  }
  
  AbstractRESTClient getRESTClient() throws RAMServiceException {
    return fRAMClient.getRestClient();
  }

  /**
   * Releases this session: removes it from the session manager, cleans its resource set and
   * disconnects the client, after which the local storage folder and the session caches are cleared.
   */
  public void release() {
    // The session is taken out of the session manager first. The resource set is cleaned only if
    // it was ever created.
    SessionManager.getSessionManager().releaseSession(this);
    
    if (fResourceSet != null)
      fRAMClient.cleanResourceSet(getResourceSet());
    
    // Clearing the storage folder and the caches is deferred to the Runnable handed to disconnect.
    // It happens when the client runs that callback, not when release returns.
    fRAMClient.disconnect(new Runnable() 
    {
      @Override
      public void run()
      {
        clearStorageFolder();
        clear(true);        
      }
    });
  }
  
  private void clearStorageFolder()
  {
    try
    {
      // Deletion failures are only logged, so release still goes on to clear the caches.
      if(fLocalStorageFolder != null && fLocalStorageFolder.exists())    
        deleteDir(fLocalStorageFolder);      
    }
    catch(Exception e)
    {
      logger.error(new StringBuilder("Failed to delete the cache diectory ").append(fLocalStorageLocation).toString() , e);
    }
  }
  
  // Deletes all files and subdirectories under dir.
  // Returns true if all deletions were successful.
  // If a deletion fails, the method stops attempting
  // to delete and returns false.
  private static boolean deleteDir(File dir) {
    // A plain file skips the loop and is deleted directly. A directory is deleted only after all
    // its children are gone, so one failed child leaves the directory in place.
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
            return false;
        }
      }
    }
    // The directory is now empty so delete it   
    return dir.delete();   
  }
  
  public RAMUser getOnBehalfOfUser() {
    return fOnBehalfOfUser;
  }
  
  /**
   * Logs at debug level which code source Marshaller was loaded from. Every Throwable is
   * swallowed, so this never affects the caller.
   */
  private static void printJAXBLocations () {
    URL url = null;
    try {
      Class clazz = Marshaller.class;
      // get the ProtectionDomain for this class
      // This may be null for some system classes, e.g. Object.class
      if ( clazz != null ) {
          ProtectionDomain pd = clazz.getProtectionDomain();
          // get the CodeSource
          if ( pd != null ) {
              // Classes loaded by the bootstrap loader can have a null code source, which leaves
              // url null.
              CodeSource cs = pd.getCodeSource();
              if ( cs != null )
                  url = cs.getLocation();
          }
      }

      if (url != null)
        logger.debug("Class Marshaller was found in JAR "+url+".");
      else {
        if (clazz != null && clazz.getClassLoader() != null){
          logger.debug("Unable to locate JAR for class Marshaller.  It is not the JVM");
        }
      }
        
    }
    catch (Throwable t) {
      logger.debug("Error locating JAR for class Marshaller.  Will attempt to start job server without class.");
    }
  }
  
  protected void setRAMClient(AbstractRAMClient ramClient) {
    fRAMClient = ramClient;    
  }
  
  protected boolean isServerMode() {
    return server;
  }
  
  /**
   * The session's temporary files go under the JVM-wide java.io.tmpdir, not a per-session folder.
   */
  protected String getSessionTempDir() {
    return System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
  }
  
  /**
   * Sets the internal flag that overrides model validation.
   */
  public void setOverrideValidation(boolean overrideValidation) {
    fOverrideValidation = overrideValidation;
  }

  public boolean isOverrideValidation() {
    return fOverrideValidation;
  }

  /**
   * Requests the given URL through the RAM client.
   * @throws IOException 
   * @throws RAMServiceException 
   */
  protected AbstractRAMClient.Response getURL(URL url, boolean followRedirects, int timeout) throws IOException, RAMServiceException {
    return getRAMClient().getURL(url, followRedirects, timeout);
  }

  /**
   * Each of these capability checks asks the client whether the server is compatible with the
   * given version constant.
   */
  boolean isServerSupportLocking(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_752);
  }

  boolean isServerSupportGetVersionDB(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_7522);
  }
  
  boolean isServerSupportOSLCSearch(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_753);
  }
  boolean isServierSupportCategorizeForce(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_7521);
  }
}
