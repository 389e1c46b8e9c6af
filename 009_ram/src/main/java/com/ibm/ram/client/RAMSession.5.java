package com.ibm.ram.client;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.RAMSessionModificationEvent;
import com.ibm.ram.internal.client.util.SessionManager;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;

public class RAMSession {
	private static final Logger logger;
	private AbstractRAMClient fRAMClient;
	private Map fAssets = new HashMap();
	/**
	 * Returns an empty list for a null asset or asset type. The community asset type's groupings
	 * are used only when it is local or does not defer to the master type; otherwise the master
	 * type's groupings replace them, and the result may then be null.
	 */
	private List getRelationshipConstaints(RAMAsset asset) {
		boolean useMaster = true;
		List constraintGroupings = null;
		if(asset == null || asset.getAssetType() == null) {
			return Collections.EMPTY_LIST;
		} else {
			
			if(asset.getCommunity() != null) {
				RAMCommunityAssetType communityAssetType = getCommunityAssetType(asset.getAssetType(),asset.getCommunity());
				if(communityAssetType != null) {
					useMaster = (!communityAssetType.isLocal() && communityAssetType.isMasterUsedForConstraints()); 
					constraintGroupings = communityAssetType.getConstatintGroupings();
				}
			} 
			if(useMaster && asset.getAssetType() != null ) {
				constraintGroupings = ((RAMAssetType)asset.getAssetType()).getConstatintGroupings();
			}
			return constraintGroupings;
		}
	}
	
	/**
	 * Decodes the stream as UTF-8 in 4096-char chunks until end of stream, then closes the stream
	 * passed in.
	 */
	static String readAssetManifest(InputStream streamedManifest) throws IOException {
		InputStreamReader reader = new InputStreamReader(streamedManifest,"UTF-8"); //$NON-NLS-1$
		StringBuffer buff = new StringBuffer();
		char[] content = new char[4096];
		int read = reader.read(content);
		while(read > -1){
			buff.append(content,0,read);
			read = reader.read(content);
		}
		streamedManifest.close();
		return buff.toString();
	}	
	/**
	 * Progress is budgeted out of 50 units: 40 for delete, or 3 archive + 5 validation + 1 tags +
	 * 20 upload (+10 on retry) + 2 forums + 2 subscriptions + 1 rating + 3 activity. If the
	 * monitor is already cancelled, nothing runs and the asset is not dequeued.
	 */
	private void putAsset(RAMAsset asset, RAMStatusMonitor monitor) throws RAMRuntimeException {
		
		if (!monitor.isCanceled())
		{
			int TOTAL_WORK = 50;
			
			int workDone = 0;		

			monitor.beginTask(ClientMessages.getString("RAMSession.23"), TOTAL_WORK); //$NON-NLS-1$
			

			if (RAMSession.logger.isDebugEnabled()) {
				StringBuffer message = new StringBuffer("Put Asset "); //$NON-NLS-1$
				message.append(asset);
				message.append(" - Action is ");//$NON-NLS-1$
				message.append(asset.getAction());
				RAMSession.logger.debug(message);
			}
			File artifacts = null;
			try {
				// Captured before commit, because committing can change the session key and the
				// map must be re-keyed.
				String oldKey = asset.getSessionKey();
				
				if (!monitor.isCanceled()) {
				
				
					// Runs before any branch reads asset.getAction(), so its effect applies to the
					// branch taken below.
					isInALifecycleAndUseRetireActionsSwitchFromConsts(asset,monitor);
					
					if (RAMAction.DELETE == asset.getAction()){
						
						//unlock the asset first if requested:
						if(asset.isChangeLockStatusDirty() && (asset.getChangeLockStatus() == Boolean.FALSE)) {
							getRESTClient().changeAssetLockStatus((com.ibm.ram.internal.jaxb.Asset)asset.getRestAssetRef().getValue(), asset.getChangeLockStatus(),new StoredMessage().addMessageString(asset.getChangeLockStatusComment()).getStoredMessage());
						}

						deleteAsset(asset,new RAMStatusMonitor(monitor,40));
						workDone += 40;
						String message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_DELETED"),
								new Object[] { asset.toLocalizedString() });
						
						monitor.appendStatus(asset, IStatus.INFO, 13, message, null);
						// A deleted asset leaves the session map only after the delete call
						// returns without throwing.
						fAssets.remove(asset.getSessionKey());
					}
					else if (RAMAction.RETIRE == asset.getAction()){
						String message = MessageFormat.format(ClientMessages.getString("RAMSession.RETIRE_ASSET"),
								new Object[] { asset.toLocalizedString() });
						monitor.subTask(message);
						// Any non-empty message array from the server counts as failure; it is
						// reported as error 1014 but no exception is thrown. Archive below follows
						// the same rule with 1015.
						String[] messages = getRAMClient().getRAM1Webservice().changeAssetStateByID(asset.getIdentification(),State.ASSET_RETIRED_NAME,asset.isForce());
						if(messages != null && messages.length > 0) { 
							message = MessageFormat.format(ClientMessages.getString("RAMSession.PROBLEMS_RETIRING_ASSET"),
									new Object[] { asset.toLocalizedString()});
							StringBuffer buf = new StringBuffer(message);
							for(int i = 0; i <  messages.length; i++) {
								buf.append("\n" + messages[i]); 	
							}
							monitor.appendStatus(asset, IStatus.ERROR, 1014, buf.toString(), null);
						} else {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_WAS_SUCCESSFULLY_RETIRED"),
									new Object[] { asset.toLocalizedString()});
							monitor.appendStatus(asset, IStatus.INFO, 14, message, null);

						}

					} else if (RAMAction.ARCHIVE == asset.getAction()) {
						String message = MessageFormat.format(ClientMessages.getString("RAMSession.ARCHIVE_ASSET"),
								new Object[] { asset.toLocalizedString() });
						monitor.subTask(message);
						String[] messages = getRAMClient().getRAM1Webservice().changeAssetStateByID(asset.getIdentification(),State.ASSET_ARCHIVED_NAME,asset.isForce());
						if(messages != null && messages.length > 0) { 
							message = MessageFormat.format(ClientMessages.getString("RAMSession.PROBLEMS_ARCHIVING_ASSET"),
									new Object[] { asset.toLocalizedString()});
							StringBuffer buf = new StringBuffer(message);
							for(int i = 0; i <  messages.length; i++) {
								buf.append("\n" + messages[i]); 	
							}
							monitor.appendStatus(asset, IStatus.ERROR, 1015, buf.toString(), null);
						} else {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_WAS_SUCCESSFULLY_ARCHIVED"),
									new Object[] { asset.toLocalizedString()});
							monitor.appendStatus(asset, IStatus.INFO, 15, message, null);
						}
						
					}					
					else {
						boolean isUpdate = asset.isUpdate(); 

						//unlock the asset first if requested:
						if(asset.isChangeLockStatusDirty() && (asset.getChangeLockStatus() == Boolean.FALSE)) {
							getRESTClient().changeAssetLockStatus((com.ibm.ram.internal.jaxb.Asset)asset.getRestAssetRef().getValue(), asset.getChangeLockStatus(),new StoredMessage().addMessageString(asset.getChangeLockStatusComment()).getStoredMessage());
						}
						if(asset.isAssetDirty() || asset.isTagDirty()) {
							// Tag-only means an update where just the tags changed.
							boolean isTagOnly = isUpdate && !asset.isAssetDirty() && asset.isTagDirty(); 
							workDone += 3;
							artifacts = asset.getLocalArtifactArchiveFile(new RAMStatusMonitor(monitor,3));
							// Assets with management style 3 skip validation entirely but still
							// get the 5 units of work.
							boolean isHomePageAsset = asset.getManagementStyle() == 3;
							if(!isHomePageAsset && (asset.getAction() == RAMAction.CREATE || asset.getAction() == RAMAction.UPDATE || asset.getAction() ==  RAMAction.CREATE_DRAFT || asset.getAction() ==  RAMAction.UPDATE_DRAFT || asset.getAction() ==  RAMAction.CREATE_AS_IS || asset.getAction() ==  RAMAction.UPDATE_AS_IS)) {
								monitor.subTask(ClientMessages.getString("RAMSession.VALIDATE_ASSET")); //$NON-NLS-1$
								// The forced node is added before validation so the validator sees
								// it.
								asset.getManifestBuilder().addForcedNodeToManifestBuilder();
								Map validatorMap = asset.getManifestBuilder().getValidationManager().validate();
								boolean saveAsIsOrDraft = false;
								if (asset.getAction() == RAMAction.CREATE_DRAFT || asset.getAction() ==  RAMAction.UPDATE_DRAFT || asset.getAction() ==  RAMAction.CREATE_AS_IS || asset.getAction() ==  RAMAction.UPDATE_AS_IS) {
									saveAsIsOrDraft = true;
								}
								// With override or a draft/as-is action, blockers reject the
								// asset; without override, any error rejects it as well. So a
								// draft without override fails on either blockers or errors.
								if (((saveAsIsOrDraft || isOverrideValidation()) && ValidationManager.isAnyBlockers(validatorMap)) || ((!isOverrideValidation() && ValidationManager.isAnyErrors(validatorMap)))){
									RAMAssetValidation[] problems = asset.validate();
									StringBuffer mainMessage = new StringBuffer(MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_VALIDATION_FAILED"),
											new Object[] { asset.toLocalizedString() }));//$NON-NLS-1$
									RAMSession.logger.error(mainMessage);
									for(int i = 0; i < problems.length; i++) {
										RAMSession.logger.error(problems[i].getMessage());
										mainMessage.append(System.getProperty("line.separator") + problems[i].getMessage());	//$NON-NLS-1$
									}
									RAMRuntimeException ex = new RAMRuntimeException(mainMessage.toString(), true);
									monitor.appendStatus(asset,IStatus.ERROR,1019, mainMessage.toString(),ex);
									workDone = TOTAL_WORK;
									monitor.worked(TOTAL_WORK - workDone);
									monitor.done();
									// This exception also passes through the catch below, so the
									// asset gets a second status (1011 or 1012) on top of 1019.
									throw ex; 
								}
								workDone +=5;
								monitor.worked(5);
							} else {
								workDone += 5;
								monitor.worked(5);
							}
							String[] owners = null;
							// Owner ids are sent only when owners were modified; otherwise null is
							// passed.
							if(asset.getOwnersHaveBeenModified()) {
								owners = new String[asset.getOwners().length];
								for(int i =0; i < owners.length; i++) {
									owners[i] = asset.getOwners()[i].getUid();
								}
							}
							
							//if the community is null throw a runtime exception:
							if(asset.getCommunity() == null) {
								// new Object[1] fills the message's single placeholder with null.
								throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMAssetType.COMMUNITY_NOT_FOUND"), //$NON-NLS-1$
										new Object[1])); 
							}
							String ACTION = "saveAsNormal";					 //$NON-NLS-1$
							// A non-legacy workflow action sends its own identifier; otherwise
							// draft and as-is actions map to their fixed names and everything else
							// saves as normal.
							if (asset.getAction().getWorkflowId() != null && !JAXBLinksUtil.LEGACY_WORKFLOW_ID.equals(asset.getAction().getWorkflowId())){
								ACTION = asset.getAction().getIdentifier();
							}
							else if (asset.getAction() == RAMAction.CREATE_DRAFT || asset.getAction() ==  RAMAction.UPDATE_DRAFT) {
								ACTION = "saveAsDraft";					 //$NON-NLS-1$
							} else if (asset.getAction() ==  RAMAction.CREATE_AS_IS || asset.getAction() ==  RAMAction.UPDATE_AS_IS) {
								ACTION = "saveAsIs";					//$NON-NLS-1$
							}
							workDone +=1;
							String tagsString = prepareTags(asset,new SubProgressMonitor(monitor,1));
							String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPLOAD_TO_SERVER"),
									new Object[] { asset.toLocalizedString() });
							monitor.subTask(message);
							AbstractRAMClient.IUploadProgress iProgress = createUploadMonitor(message, new RAMStatusMonitor(monitor,20));
									
							//for a new asset or a kept old version, drop the relationships where this asset is the source:
							if((!isUpdate || asset.isKeepOldVersion())) {
								ManifestBuilder mb = asset.getManifestBuilder();
								List<RelatedAsset> relatedAssets = mb.getRelatedAssets();
								Iterator<RelatedAsset> relItr = relatedAssets.iterator();
								while (relItr.hasNext()){
									RelatedAsset ra = relItr.next();
									RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
									if(info != null) {
										if(info.isSource()) {
											relItr.remove();
										}
									}
								}
							}
							String manifest = asset.getManifestAsString();
							int revCount = -1;
							try {
								workDone +=20;
								AbstractRAMClient.UploadResponse response = fRAMClient.uploadAsset(manifest, artifacts, asset.getCommunity().getId(), ACTION,tagsString,asset.isDelta(), isUpdate,
																asset.getUpdateComments(), asset.getOriginalGUID(),
																asset.getOriginalVersion(),
																asset.isKeepOldVersion(),asset.getMainAssetId() != null, isOverrideValidation(),owners, asset.getManagementStyle(),
																isTagOnly,
																iProgress);
								revCount = response.newRevisionCount;
							} catch(RAMServiceException e) {
								int statusCode = e.getStatusCode();
								// Only 409 is recoverable; any other service error is logged with
								// the manifest and archive path and rethrown unchanged.
								if(statusCode != 409) {
									String lineSep = System.getProperty("line.separator"); //$NON-NLS-1$
									StringBuffer error = new StringBuffer(ClientMessages.getString("RAMSession.ERROR_UPLOADING_ASSET") + asset + lineSep); //$NON-NLS-1$ 
									error.append("Manifest = "); //$NON-NLS-1$
									error.append(manifest + lineSep);
									error.append("Archive = "); //$NON-NLS-1$
									error.append(artifacts != null ? artifacts.getAbsolutePath() : "[no file]"); //$NON-NLS-1$
									RAMSession.logger.error(error);
									throw e;
								}
								// Without force, a 409 is reported under the create or update code
								// and the put fails.
								if (!asset.isForce()){
									RAMSession.logger.error(e.getLocalizedMessage(),e);
									monitor.appendStatus(asset,IStatus.ERROR,isUpdate?1012:1011,e.getLocalizedMessage(), e);
									throw new RAMRuntimeException(e.getLocalizedMessage(),e);													
								}
								// A 409 on a forced put is retried: the server's message is
								// expected to start with its current revision count, e.g. "7 ..."
								// gives revCount 7. Without leading digits, the count is read from
								// the manifest of the asset fetched from the server instead.
								String errorMessage = e.getMessage();
								int cur = 0;
								while  (errorMessage.length() > cur && Character.isDigit(errorMessage.charAt(cur))){
									cur++;
								}
								if(cur > 0)	{
									revCount = Integer.parseInt(errorMessage.substring(0,cur));							
								} else {
									RAMSession.logger.warn("Failed to parse for revision code : " + errorMessage,e); //$NON-NLS-1$
									AssetSO remoteAsset = fetchAssetFromServer(asset.getIdentification(),false,false);
									com.ibm.ram.defaultprofile.Asset parsedAsset =  RAMAsset.loadManifestFromStream(this, "ram://create" + remoteAsset.getIdentification().getGUID() +remoteAsset.getIdentification().getVersion(), new ByteArrayInputStream(remoteAsset.getManifest().getBytes("UTF-8"))); //$NON-NLS-1$ 
									revCount = ManifestAccessor.getRevisionCount(parsedAsset);
								}

								// The revision count is written into the builder and the manifest
								// re-read so that the retry carries the server's count, not the
								// stale one from the first attempt.
								asset.getManifestBuilder().setRevisionCount(revCount);
								manifest = RAMSession.readAssetManifest(asset.getManifestAsStream());

								try {
									iProgress = createUploadMonitor(message, new RAMStatusMonitor(monitor,10));
									workDone +=10;
									// The retry is always sent as an update, with no update
									// comments and no main asset id, and reports 10 more units of
									// work.
									AbstractRAMClient.UploadResponse response = fRAMClient.uploadAsset(manifest, artifacts, asset.getCommunity().getId(), ACTION,tagsString,asset.isDelta(), true,null,
																	asset.getOriginalGUID(),asset.getOriginalVersion(),asset.isKeepOldVersion(),
																	false,isOverrideValidation(),owners, asset.getManagementStyle(), 
																	isTagOnly,
																	iProgress);
									revCount = response.newRevisionCount;
								} catch (RAMServiceException e1) {
									RAMSession.logger.error(e1.getLocalizedMessage(),e1);
									throw new RAMRuntimeException(e1.getLocalizedMessage(),e1);
								}						
							}
							asset.getManifestBuilder().setRevisionCount(revCount);
						}
						
						// Returning here skips relocking, the secondary updates, commit and the
						// session event; the finally block still dequeues the asset.
						if(monitor.isCanceled()) {
							return;
						}

						//if we are making the asset locked again as part of this action:
						if(asset.isChangeLockStatusDirty() && (asset.getChangeLockStatus() == Boolean.TRUE)) {
							getRESTClient().changeAssetLockStatus((com.ibm.ram.internal.jaxb.Asset)asset.getRestAssetRef().getValue(), asset.getChangeLockStatus(),new StoredMessage().addMessageString(asset.getChangeLockStatusComment()).getStoredMessage());
						}						

						// Forum, subscription, rating and activity failures are only warnings; the
						// put still succeeds.
						if(!monitor.isCanceled() && asset.isForumDirty()) {
							try {
								workDone +=2;
								asset.updateForums(new RAMStatusMonitor(monitor,2));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,1000,ClientMessages.getString("RAMSession.36"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.36"),e); //$NON-NLS-1$
							}
						}
						
						if(!monitor.isCanceled() && asset.isSubscriptionsDirty()) {
							try {
								workDone += 2; 
								asset.updateSubscriptions(new RAMStatusMonitor(monitor,2));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,1000,ClientMessages.getString("RAMSession.36"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.36"),e); //$NON-NLS-1$
							}
						}
						

						
						if(!monitor.isCanceled() && asset.isRatingDirty()) {
							try {
								workDone +=1;
								asset.updateRatings(new RAMStatusMonitor(monitor,1));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,1000,ClientMessages.getString("RAMSession.36"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.36"),e); //$NON-NLS-1$
							}
						}
						//upload the ACTIVITY data
						if(!monitor.isCanceled() && asset.isActivityDirty()) {
							try {
								workDone += 3;
								asset.uploadActivities(new RAMStatusMonitor(monitor,3));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,1000,ClientMessages.getString("RAMSession.37"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.37"),e); //$NON-NLS-1$
							}															
						}
						String message = null;
						if(isUpdate) {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_WAS_SUCCESSFULLY_UPLOADED"), //$NON-NLS-1$
										new Object[] { asset.toLocalizedString() }); 
							monitor.appendStatus(asset,IStatus.INFO, 12,message,null);
						} else {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_CREATED_SUCCESSFULLY"),
									new Object[] { asset.toLocalizedString() });
							monitor.appendStatus(asset,IStatus.INFO, 11,message,null);

						}
						// A full commit only when asset content changed; otherwise just metadata
						// is committed.
						if(asset.isAssetDirty()) {
							asset.assetCommited();
						} else {
							asset.metadataCommited();
						}
						// Re-keys the session map when the key changed during commit, so later
						// lookups find the asset under its new key.
						if(!asset.getSessionKey().equals(oldKey)) {
							fAssets.remove(oldKey);
							fAssets.put(asset.getSessionKey(),asset);	
						}
					}

					// Listeners are notified after every action that finished without throwing or
					// cancelling.
					RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
					me.setAssetsModified(true);
					SessionManager.getSessionManager().handleSessionModificationEvent(me);
					workDone = TOTAL_WORK;
					monitor.worked(TOTAL_WORK - workDone);
				}
			} catch (Exception e) {
				// Every failure is reported under the delete, update or create code and rethrown
				// as a RAMRuntimeException, wrapping any other exception type.
				if (asset.getAction() == RAMAction.DELETE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_DELETE_THE_ASSET"),
							new Object[] { asset.toLocalizedString() });
					monitor.appendStatus(asset,IStatus.ERROR, 1013,message,e);
					RAMSession.logger.error(message);
				}
				else if (asset.isUpdate()) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_UPDATE_THE_ASSET"),
							new Object[] { asset.toLocalizedString() });
					monitor.appendStatus(asset,IStatus.ERROR, 1012,message,e);
					RAMSession.logger.error(message);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_CREATE_THE_ASSET"),
							new Object[] { asset.toLocalizedString() });
					monitor.appendStatus(asset,IStatus.ERROR, 1011,message,e);
					RAMSession.logger.error(message);
				}		
				if(e instanceof RAMRuntimeException) {
					workDone = TOTAL_WORK;
					monitor.worked(TOTAL_WORK - workDone);
					throw (RAMRuntimeException)e;
				} else {
					workDone = TOTAL_WORK;
					monitor.worked(TOTAL_WORK - workDone);
					throw new RAMRuntimeException(e.getLocalizedMessage(),e);
				}
			}finally {
				// Runs for every path past the first cancel check, including cancellation and
				// failures.
				dequeueAssetForPut(asset);
				monitor.done();
			}
		}
	}
}
