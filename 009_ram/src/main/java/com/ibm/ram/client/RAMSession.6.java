package com.ibm.ram.client;

import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.CachedRAMURIConverter;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.RAMSessionModificationEvent;
import com.ibm.ram.internal.client.util.SessionManager;
import com.ibm.ram.internal.common.data.CommunitySO;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * Entry point for consumers that programmatically manipulate the RAM client.
 * @see com.ibm.ram.client.RAMAsset
 */
public class RAMSession {
   
	private static final Logger logger;
	private Map fCommunitiesByName;
	private Map fCommunitiesById;
	private Map fCategorySchemasByURI;
	private Map fCategorySchemasByName;
	private Map fAttributesByName;
	private Map fAttributesByURI;
	
	/**
	 * Swaps the generic RETIRE or ARCHIVE action on an asset in a lifecycle for that lifecycle's
	 * own action: RETIRE becomes the phase-out action and ARCHIVE becomes the retire action. It
	 * returns false only after an error status is added to the monitor. Every other asset or
	 * action is left as it is and returns true.
	 */
	private boolean isInALifecycleAndUseRetireActionsSwitchFromConsts(RAMAsset asset, RAMStatusMonitor monitor) {
		if ((RAMAction.RETIRE == asset.getAction() || RAMAction.ARCHIVE == asset.getAction()) && asset.isInLifecycle()) {
			RAMAction[] actions = asset.getAvailableActions();
			if (actions == null) {
				//no attached lifecycle, or no transitions defined, or not a valid action for this start state
				monitor.appendStatus(asset, IStatus.ERROR, 1014, "There are no available actions for " + asset, null);
				return false;
			} else if (RAMAction.RETIRE == asset.getAction()) {
				//find the phase out action in this list
				RAMAction phaseOutAction = null;
				for (RAMAction action : actions) {
					// Identifiers must match exactly, and the first match in the available actions
					// wins.
					if ("com.ibm.ram.internal.retire.action.phaseOut".equals(action.getIdentifier())) {
						phaseOutAction = action;
						break;
					}
				}
				if (phaseOutAction != null) {
					asset.setAction(phaseOutAction);
				} else {
					//no attached lifecycle, or no transitions defined, or not a valid action for this start state
					monitor.appendStatus(asset, IStatus.ERROR, 1014, "There are no available actions for " + asset, null);
					return false;
				}			
			} else if (RAMAction.ARCHIVE == asset.getAction()) {
				//find the retire action in this list
				RAMAction retireAction = null;
				for (RAMAction action : actions) {
					if ("com.ibm.ram.internal.retire.action.retire".equals(action.getIdentifier())) {
						retireAction = action;
						break;
					}
				}
				if (retireAction != null) {
					asset.setAction(retireAction);
				} else {
					//oops - can't find retire action
					monitor.appendStatus(asset, IStatus.ERROR, 1015, "Retire action not found", null);
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Creates a monitor to be used in uploads.
	 * The percentage value is given in the sub-monitor's task name.
	 */
	private AbstractRAMClient.IUploadProgress createUploadMonitor(final String message, final IProgressMonitor uploadMonitor) {		
		// A total of 100 makes each reported percentage point one unit of work.
		uploadMonitor.beginTask(ClientMessages.getString("RAMSession.30"),100);
		return new AbstractRAMClient.IUploadProgress(){			
			int fReported = 0;
			public boolean isCanceled() {
				return uploadMonitor.isCanceled();
			}
			public void setProgress(int percentage) {
		  
				// Only forward progress is reported, so the work done never goes backwards.
				// Reports of 30 then 45 call worked(15), and a later 40 is ignored.
				if(fReported < percentage){
					int delta = percentage - fReported;
					// worked is called only while the previous total is at most 100, but the
					// subtask text is still updated.
					if(fReported <= 100)
						uploadMonitor.worked(delta);
					uploadMonitor.subTask(message + " (" + percentage + "%)");
					fReported = percentage ;
				}
			}
		};
	}

	private void putCategorySchema(RAMCategorySchema categorySchema, RAMStatusMonitor monitor) throws RAMRuntimeException {
		// When the monitor is canceled, nothing is sent, no status is added and no exception is
		// thrown.
		if (!monitor.isCanceled()) {
			monitor.beginTask(ClientMessages.getString("RAMSession.38"), 10);
			try {
				if (categorySchema.getAction() == RAMAction.DELETE) {
					// The caches are built before removing entries so that they are never null
					// here.
					if (fCategorySchemasByName == null) {
						initCategorySchemaCache();
					}
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_CATEGORY_SCHEMA"), categorySchema.getName());
					monitor.subTask(message);
					String name = categorySchema.getName();
					String uri = categorySchema.getURI();
					getRAMClient().getRAM1Webservice().deleteCategorySchemas(new String[] { uri }, new int[0], false);
					if (name != null)
						fCategorySchemasByName.remove(name);
					if (uri != null)
						fCategorySchemasByURI.remove(uri);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.CATEGORY_SCHEMA_WAS_DELETED"), categorySchema);
					monitor.appendStatus(categorySchema, IStatus.INFO, 13, message, null);
				} else if (categorySchema.getAction() == RAMAction.UPDATE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_CATEGORY_SCHEMA"), categorySchema.getName());
					monitor.subTask(message);
					// Now check if for this update we have to set sharing and
					// admin community settings
					int communityIds[] = null;
					int accessKinds[] = null;
					if (categorySchema.isRestricted() || !getUser().isRepositoryAdministrator()) {
						CommunityInformation[] communities = categorySchema.getRestrictedCommunities();
						// Here the restricted communities must not be null; a null ends in the
						// catch block as error 1012.
						communityIds = new int[communities.length];
						accessKinds = new int[communities.length];
						for (int i = 0; i < communities.length; i++) {
							communityIds[i] = communities[i].getId();
							// Each listed community is given access kind 1.
							accessKinds[i] = 1;
						}
					}
					int sharingType = (categorySchema.isRestricted() ? getConstants().getSHARING_TYPE_RESTRICTED() : getConstants().getSHARING_TYPE_GLOBAL());
					// Now that we have the sharing and admin data call the
					// webservice to update the schema
					String uri = getRAMClient().getRAM1Webservice().updateCategorySchema(categorySchema.getURI(), categorySchema.getConfiguration(), false, ((communityIds != null) ? communityIds : new int[0]), ((accessKinds != null) ? accessKinds : new int[0]), getUser().isRepositoryAdministrator(), sharingType);
					ResourceSet resSet = getResourceSet();					
					URI schemaURI = URI.createURI(uri);					
					Resource existingResource = resSet.getResource(schemaURI.trimFragment(), false);
					// Every resource loaded from the fragment-free schema URI is unloaded and
					// removed, so the getEObject below with loadOnDemand set loads the updated
					// schema again instead of returning a cached copy.
					while (existingResource != null) { 
						existingResource.unload();
						resSet.getResources().remove(existingResource);
						existingResource = resSet.getResource(schemaURI.trimFragment(), false);
					}
				
					// This runs after the old resources are gone and before the schema is loaded
					// again.
					copySchemasToLocalOS(new String[] {uri});					
					ClassificationSchema newSchema = (ClassificationSchema) resSet.getEObject(schemaURI, true);
					categorySchema.setInternalClassificationSchema(newSchema);
					fCategorySchemasByURI.put(categorySchema.getURI(), categorySchema);
					fCategorySchemasByName.put(categorySchema.getName(), categorySchema);
									
					message = MessageFormat.format(ClientMessages.getString("RAMSession.CATEGORY_SCHEMA_UPDATED"), categorySchema);
					monitor.appendStatus(categorySchema, IStatus.INFO, 12, message, null);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_CAT_SCHEMA"), categorySchema.getName());
					monitor.subTask(message);
					// Now check for sharing and admin community settings
					int communityIds[] = null;
					int accessKinds[] = null;
					if (categorySchema.isRestricted() || !getUser().isRepositoryAdministrator()) {
						CommunityInformation[] communities = categorySchema.getRestrictedCommunities();
						if (communities != null) {
							communityIds = new int[communities.length];
							accessKinds = new int[communities.length];
							for (int i = 0; i < communities.length; i++) {
								communityIds[i] = communities[i].getId();
								accessKinds[i] = 1;
							}
						}
					}
					String uri = getRAMClient().getRAM1Webservice().createCategorySchema(categorySchema.getURI(), categorySchema.getConfiguration(), ((communityIds != null) ? communityIds : new int[0]), ((accessKinds != null) ? accessKinds : new int[0]), getUser().isRepositoryAdministrator(), (categorySchema.isRestricted() ? getConstants().getSHARING_TYPE_RESTRICTED() : getConstants().getSHARING_TYPE_GLOBAL()));
					ResourceSet resSet = getResourceSet();
					ClassificationSchema newSchema = (ClassificationSchema) resSet.getEObject(URI.createURI(uri), true);
					categorySchema.setInternalClassificationSchema(newSchema);
					fCategorySchemasByURI.put(categorySchema.getURI(), categorySchema);
					
					String[] localFileNames = copySchemasToLocalOS(new String[] {uri});
					// The server-to-local mapping is best effort. A missing file or a converter of
					// another type is only logged, and the create still succeeds.
					if(localFileNames != null && localFileNames.length >= 1 ){
						try{					
							String localFileName = localFileNames[0];
							URIConverter resolver = getResourceSet().getURIConverter();
							if (resolver instanceof CachedRAMURIConverter) {
								CachedRAMURIConverter ramURIConverter = (CachedRAMURIConverter) resolver;
								URI serverUri = URI.createURI(uri);						
								URI localFileUri = URI.createFileURI(localFileName);
								if(serverUri != null && localFileUri != null){
									ramURIConverter.addCacheMapping(serverUri,localFileUri);						
								}
								
							} else {
								logger.error("Resource set was not a CachedRAMURIConverter"); //$NON-NLS-1$
							}
						}catch(Exception e){
							logger.error(e.getMessage(),e);
						}		
					}else{
						logger.error("Failed to create a local file for uri " + uri); //$NON-NLS-1$
					}
					
					message = MessageFormat.format(ClientMessages.getString("RAMSession.CAT_SCHEMA_CREATED"), categorySchema);
					monitor.appendStatus(categorySchema, IStatus.INFO, 11, message, null);
					
				}
				// Every successful delete, update or create marks the schema committed and sends a
				// categorization-modified event to the session manager.
				categorySchema.categorySchemaCommited();
				RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
				me.setCategorizationsModified(true);
				SessionManager.getSessionManager().handleSessionModificationEvent(me);
				
			} catch (Exception e) {
				// Failed updates report 1012; failed creates and deletes report 1011. Either way
				// the error is rethrown wrapped, after the status is recorded.
				if (categorySchema.getAction() == RAMAction.UPDATE) {
					monitor.appendStatus(categorySchema, IStatus.ERROR, 1012, e.getLocalizedMessage(), e);
				} else {
					monitor.appendStatus(categorySchema, IStatus.ERROR, 1011, e.getLocalizedMessage(), e);
				}
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			} finally {
				// The full 10 units are used up even when the step fails, so the parent monitor's
				// total stays consistent.
				monitor.worked(10);
			}
		}
		
	}

	private void putCommunity(RAMCommunity community, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (!monitor.isCanceled()) {
			monitor.beginTask(ClientMessages.getString("RAMSession.42"), 10);
			// Work units given to the homepage sub-monitor. The finally block adds only the rest,
			// so the total is always 10. A dirty homepage uses 5 there and 5 in finally; otherwise
			// finally adds all 10.
			int tickleSize = 0;
			try {
				if (community.getAction() == RAMAction.DELETE) {
					if (fCommunitiesByName == null) {
						initCommunitiesCache();
					}
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_COMMUNITY"), community.getName());
					monitor.subTask(message);
					String name = community.getName();
					int id = community.getId();
					getRAMClient().getRAM1Webservice().deleteCommunities(new int[] { id }, -1);
					if (name != null)
						fCommunitiesByName.remove(name);
					// An id of -1 is taken as having no entry in the id cache.
					if (id != -1)
						fCommunitiesById.remove(new Integer(id));
					message = MessageFormat.format(ClientMessages.getString("RAMSession.COMMUNITY_DELETED"), community);
					monitor.appendStatus(community, IStatus.INFO, 13, message, null);
				} else if (community.getAction() == RAMAction.UPDATE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_COMMUNITY"), community.getName());
					monitor.subTask(message);
					// Now handle setting admins that may have changed
					RAMUser[] adminObjs = community.getAdministrators();
					String[] admins;
					// getAdministrators must not return null. With no administrators, the current
					// user becomes the only one, so the community is never sent with none.
					if (adminObjs.length != 0) {
						admins = new String[adminObjs.length];
						for (int i = 0; i < adminObjs.length; i++) {
							admins[i] = adminObjs[i].getUid();
						}
					} else {
						// Make the current user the admin if there are no other
						// admins
						admins = new String[] { getUser().getUid() };
					}
					if (community.isHomepageAssetDirty()) {
						//save the homepage
						tickleSize = 5;
						community.commitHomepageAsset(new SubProgressMonitor(monitor, tickleSize));
					}
					getRAMClient().getRAM1Webservice().updateCommunity(community.getId(), community.getName(), community.getDescription(), admins);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.COMMUNITY_UPDATED"), community);
					monitor.appendStatus(community, IStatus.INFO, 12, message, null);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_COMMUNITY"), community.getName());
					monitor.subTask(message);
					// Collect the administrators of the new community
					RAMUser[] adminObjs = community.getAdministrators();
					String[] admins;
					if (adminObjs.length != 0) {
						admins = new String[adminObjs.length];
						for (int i = 0; i < adminObjs.length; i++) {
							admins[i] = adminObjs[i].getUid();
						}
					} else {
						// Make the current user the admin if there are no other
						// admins
						admins = new String[] { getUser().getUid() };
					}
					CommunitySO comm = getRAMClient().getRAM1Webservice().createCommunity(community.getName(), community.getDescription(), admins);
					// The id assigned by the server is stored first, because it is the cache key.
					community.setId(comm.getId());
					fCommunitiesById.put(new Integer(comm.getId()), community);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.COMMUNITY_CREATED"), community);
					monitor.appendStatus(community, IStatus.INFO, 12, message, null);
				}
				community.communityCommited();
				RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
				me.setCommunitiesModified(true);
				SessionManager.getSessionManager().handleSessionModificationEvent(me);
			} catch (Exception e) {
				if (community.getAction() == RAMAction.UPDATE) {
					monitor.appendStatus(community, IStatus.ERROR, 1012, e.getLocalizedMessage(), e);
				} else {
					monitor.appendStatus(community, IStatus.ERROR, 1011, e.getLocalizedMessage(), e);
				}
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			} finally {
				monitor.worked(10-tickleSize);
			}
		}
		
	}

	/**
	 * An attribute on a canceled monitor is skipped without a status. Any Throwable, including
	 * Errors, is rethrown as a RAMRuntimeException, and no error status is added here.
	 */
	private void putAssetAttribute(RAMAssetAttribute assetAttribute, RAMStatusMonitor monitor)
			throws RAMRuntimeException {
		if (!monitor.isCanceled()) {
			monitor.beginTask(ClientMessages.getString("RAMSession.46"), 10);
			try {
				if (assetAttribute.getAction() == RAMAction.DELETE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET_ATTRIBUTE"), assetAttribute.getName());
					monitor.subTask(message);
					String name = assetAttribute.getName();
					String uri = assetAttribute.getURI();
					getRAMClient().getRAM1Webservice().deleteAttributes(new String[] { assetAttribute.getURI() });
					// The attribute caches are only trimmed if they were already built; they are
					// not built here.
					if (fAttributesByName != null && name != null)
						fAttributesByName.remove(name);
					if (fAttributesByURI != null && uri != null)
						fAttributesByURI.remove(uri);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_ATTRIBUT_DELETED"), assetAttribute);
					monitor.appendStatus(assetAttribute, IStatus.INFO, 13, message, null);
				} else if (assetAttribute.getAction() == RAMAction.UPDATE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_ASSET_ATTRIBUTE"), assetAttribute.getName());
					monitor.subTask(message);
					// Only the difference is sent. Original {a,b} and valid {b,c} give removes {a}
					// and adds {c}. With no originals every valid value is added, and with no
					// valid values every original is removed. Array elements must not be null, and
					// a value repeated in one list is repeated in the result.
					String[] oldVals = assetAttribute.getOriginalValues();
					String[] newVals = assetAttribute.getValidValues();
					List tmpList = new ArrayList();
					List removeList = new ArrayList();
					if (oldVals != null) {
						for (int i = 0; i < oldVals.length; i++) {
							String str = oldVals[i];
							if (newVals != null) {
								boolean remove = true;
								for (int j = 0; j < newVals.length; j++) {
									String s2 = newVals[j];
									if (s2.equals(str)) {
										remove = false;
										break;
									}
								}
								if (remove) {
									removeList.add(str);
								}
							} else {
								removeList.add(str);
							}
						}
						if (newVals != null) {
							for (int i = 0; i < newVals.length; i++) {

								String str = newVals[i];
								boolean add = true;
								for (int j = 0; j < oldVals.length; j++) {
									String s2 = oldVals[j];
									if (s2.equals(str)) {
										add = false;
										break;
									}
								}
								if (add) {
									tmpList.add(str);
								}
							}
						}
					} else {
						if (newVals != null) {
							for (int i = 0; i < newVals.length; i++) {
								tmpList.add(newVals[i]);
							}
						}
					}
					String[] adds = (String[]) tmpList.toArray(new String[tmpList.size()]);
					String[] removes = (String[]) removeList.toArray(new String[removeList.size()]);

					getRAMClient().getRAM1Webservice().updateAttribute(assetAttribute.getURI(), assetAttribute.getName(),
							assetAttribute.getDescription(), assetAttribute.getType(), assetAttribute.getConfiguration(),
							assetAttribute.isSingleSetting(), removes, adds, null);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_ATTRIBUTE_UPDATED"), assetAttribute);
					monitor.appendStatus(assetAttribute, IStatus.INFO, 12, message, null);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_NEW_ATTRIBUTE"), assetAttribute.getName());
					monitor.subTask(message);
					AssetAttribute asset = getRAMClient().getRAM1Webservice().createAttribute(assetAttribute.getURI(), assetAttribute.getName(),
							assetAttribute.getDescription(), assetAttribute.getType(), assetAttribute.getConfiguration(),
							assetAttribute.isRestrictedSetting(), assetAttribute.isSingleSetting(), assetAttribute.getValidValues(), assetAttribute.getValidValues());
                    // The URI returned by the server is written back onto the attribute and used
                    // as its cache key, so later updates and deletes refer to the stored
                    // attribute.
                    assetAttribute.getInternalWebServiceAssetAttribute().setURI(asset.getURI());
					fAttributesByURI.put(asset.getURI(), assetAttribute);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.ATTRIBUTE_CREATED"), assetAttribute.getName());
					monitor.appendStatus(assetAttribute, IStatus.INFO, 11, message, null);
				}
				assetAttribute.assetAttributeCommited();
				RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
				me.setAttributesModified(true);
				SessionManager.getSessionManager().handleSessionModificationEvent(me);
				
			} catch (Throwable th) {
				throw new RAMRuntimeException(th.getLocalizedMessage(), th);
			} finally {
				monitor.worked(10);
			}
		}
		
	}

}
