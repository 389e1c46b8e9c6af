package com.ibm.ram.client;

import com.ibm.ram.client.copy.CopyOption;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.RAMMappings;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;
import com.ibm.ram.internal.client.util.SessionManager;
import com.ibm.ram.internal.client.util.SessionStore;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.rest.RAMRestException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

public class RAMSession {

	public final static String RAM_7_5_2_4_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7524;
	private static final Logger logger;
	private Map fAssets = new HashMap();
	private List fAssetQueue = new ArrayList();
	private List fModified = new ArrayList();
			
	CommunitySO fetchCommunityFromServer(int id) throws RAMException, RemoteException, RAMServiceException {
		CommunitySO[] wsCommunities = getRAMClient().getRAM1Webservice().getCommunities(new int[] { id }, false, false);
		if (wsCommunities != null && wsCommunities.length > 0)
			return wsCommunities[0];

		return null;
	}	
	
    /**
     * Returns one shared RAMAsset per identification. A cached instance is returned unchanged, and
     * the data in wsAsset is ignored for it.
     */
    RAMAsset getAssetFromLocalCache(AssetInformation wsAsset) throws RAMRuntimeException {
        String key = RAMAsset.createSessionKey(wsAsset.getIdentification());
        RAMAsset ret = null;
        if (fAssets.containsKey(key)) {
            ret = (RAMAsset) fAssets.get(key);
        }
        if (ret == null) {
            ret = new RAMAsset(RAMSession.this, wsAsset);
            fAssets.put(ret.getSessionKey(), ret);
        }

        return ret;
    }
	
	/**
	 * Only RAMAsset entries of fModified that are dirty at call time are returned. Other entries
	 * are skipped.
	 */
	public RAMAsset[] getModifiedAssets() {
		List ret = new ArrayList();
		
		for (int i = 0; i < fModified.size(); i++) {
			Object workItem = fModified.get(i);
			if (workItem instanceof RAMAsset)
			if (((RAMAsset) workItem).isDirty())
				ret.add(workItem);
		}
		
		return (RAMAsset[]) ret.toArray(new RAMAsset[ret.size()]);
	}
	
	public RAMAsset[] getQueuedAssets() {
		return (RAMAsset[]) fAssetQueue.toArray(new RAMAsset[fAssetQueue.size()]);
	}
	
	/**
	 * Returns null both when the identification is not in this session and when its asset has no
	 * changes.
	 */
	public RAMAsset getModifiedAsset(AssetIdentification id) {
		String key = RAMAsset.createSessionKey(id);
		RAMAsset ret = null;
		
		if (fAssets.containsKey(key)) {
			RAMAsset tmp = (RAMAsset) fAssets.get(key);
			if (tmp.isDirty())
				ret = tmp;
		}
		
		return ret;
	}
	
	public RAMAsset getModifiedAsset(String GUID, String version) {
		AssetIdentification id = new AssetIdentification(GUID, version);
		String key = RAMAsset.createSessionKey(id);
		RAMAsset ret = null;
		
		if (fAssets.containsKey(key)) {
			RAMAsset tmp = (RAMAsset) fAssets.get(key);
			if (tmp.isDirty())
				ret = tmp;
		}
		
		return ret;
	}
	
	/**
	 * A null GUID is passed through to RAMAsset, and management style 0 is used.
	 */
	public RAMAsset createAsset(String version) {
		RAMAsset ret = new RAMAsset(RAMSession.this, null, version, 0);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	public RAMAsset createAsset(String GUID, String version) {
		RAMAsset ret = new RAMAsset(RAMSession.this, GUID, version, 0);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	protected RAMAsset primCreateAsset(String GUID, String version, int managementStyle) {
		RAMAsset ret = new RAMAsset(RAMSession.this, GUID, version, managementStyle);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	
	public RAMAsset createAsset(Asset asset) {
		return createAsset(asset, new RAMStatusMonitor());
	}
	
	public RAMAsset createAsset(Asset asset, RAMStatusMonitor monitor) {
		if (asset == null)
			throw new RAMRuntimeException(ClientMessages.getString("RAMSession.NULL_ASSET_EXCEPTION"));
		
		return createAsset(asset, null, asset.getIdentification().getVersion(), monitor);
	}	
	
	public RAMAsset createAsset(Asset asset, String GUID) {
		return createAsset(asset, GUID, new RAMStatusMonitor());
	}
	
	public RAMAsset createAsset(Asset asset, String GUID, RAMStatusMonitor monitor) {
		if (asset == null)
			throw new RAMRuntimeException(ClientMessages.getString("RAMSession.NULL_ASSET_EXCEPTION"));
		
		return createAsset(asset, GUID, asset.getIdentification().getVersion(), monitor);
	}	
	
	public RAMAsset createAsset(Asset asset, String GUID, String version) {
		return createAsset(asset, GUID, version, new RAMStatusMonitor());
	}
	
	/**
	 * Reverse relationships are registered on the children before the new asset is put in the
	 * session map.
	 */
	public RAMAsset createAsset(Asset asset, String GUID, String version, RAMStatusMonitor monitor) {
		RAMAsset ret = clone(asset, GUID, version, monitor);
		copyRelationship(ret);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	/**
	 * Copies an asset under the options in co and registers the copy in this session. A null co
	 * returns null rather than throwing. A null monitor is replaced by a fresh one. Metadata
	 * copying gets 90 of the 100 units and relationships the remaining 10.
	 */
	public RAMAsset createAsset(RAMAsset asset, String GUID, String version, CopyOption co, boolean checkDuplicate, RAMStatusMonitor monitor) {
		if (co == null) {
			logger.warn("parameter CopyOption could not be null, a valid Copy Option need to be offered. CopyAsset will return null.");
			return null;
		}

		if (monitor == null) {
			monitor = new RAMStatusMonitor();
		}
		
		// Only read when debug logging is on, in which case it has been set just below.
		long start = 0;
		
		if (logger.isDebugEnabled()) {
			start = System.currentTimeMillis();
			logger.debug(new StringBuilder("Copy asset with copy option: ").append(co.toString()).toString());
		}	
		
		if (!monitor.isCanceled()) {
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.COPY_ASSET"), new Object[] { asset.getName() });
			int workRemaining = 100;
            monitor.beginTask(message, workRemaining);
        }	
		
		monitor.subTask("copy asset meta data");
		RAMAsset ret = clone(asset, GUID, version, co, checkDuplicate, new RAMStatusMonitor(monitor, 90));
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("copy asset took: ").append(System.currentTimeMillis() - start).append(" ms to finish copying metadata of asset: ").append(asset.getIdentification().toString()).toString());
			start = System.currentTimeMillis();			
		}
		
		// Bit 256 selects relationship copying. It runs after the clone so the target already
		// exists to receive the links.
		if (co.isSet(256L)) {
			monitor.subTask("copy asset relationship");
			copyRelationship(asset, ret);
		}
	
			
		// Reported even when relationships were not copied, so the task still totals 100.
		monitor.worked(10);
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("copy asset took: ").append(System.currentTimeMillis() - start).append(" ms to finish copying relationships of asset: ").append(asset.getIdentification().toString()).toString());
		}			
		
		monitor.subTask("cache asset");
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		
		monitor.done();
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("copy asset finshed for asset: ").append(asset.getIdentification().toString()).toString());	
		}		
		
		
		return ret;
	}
	
	private void copyRelationship(RAMAsset sourceAsset, RAMAsset ret) {
		for (RAMRelationship rel:  (RAMRelationship[]) sourceAsset.getRelationships()) {
			ret.addRelatedAsset(rel.getChildAsset(), rel.getRelationshipType());
		}
	}
	
    /**
     * Mirrors each relationship of a freshly cloned asset onto its child as a reverse
     * relationship. A failure on one relationship is logged and the loop moves on. name and
     * version keep their last values for the error message, so an early failure may report the
     * previous child or the placeholders.
     */
    private void copyRelationship(RAMAsset ret) {
        Relationship[] rels = ret.getRelationships();
        String name = "Unknown Name", version = "Unknown Version";
        for (int j = 0; j < rels.length; j++) {
            try {
                RAMRelationship rel = (RAMRelationship) rels[j];
                name = rel.getChildAssetGUID();
                version = rel.getChildAssetVersion();

                RAMRelationshipType type = (RAMRelationshipType) rel.getRelationshipType();

                // Without a type no reverse can be derived; the relationship stays on the asset
                // and is only logged.
                if (type == null) {
                    AssetInformation asset = new AssetInformation();
                    asset.getIdentification().setGUID(rel.getChildAssetGUID());
                    asset.getIdentification().setVersion(version);
                    logger.warn(MessageFormat.format(ClientMessages.getString("BatchTarget.MISSING_RELATIONSHIP"), new Object[] {ret, asset} )); 

                } else {
                    RAMAsset child = (RAMAsset) rel.getChildAsset();
                    if (child == null) {
                        AssetInformation asset = new AssetInformation();
                        asset.getIdentification().setGUID(rel.getChildAssetGUID());
                        asset.getIdentification().setVersion(version);
                        logger.warn(MessageFormat.format(ClientMessages.getString("AssetUtil.COULD_NOT_FETCH_RELAEDTED_ASSET"), new Object[] {name, version, ret} ));
                    } else {
                        // Get relationship related asset info, so that we can see what the appropiate
                        // relationship range should be
                        RelatedAsset relatedAsset = rel.getInternalRelatedAsset(); 
                        RelationshipInfo info = RelationshipRangeUtility.getInfo(relatedAsset); 

                        /* A reverse range relationship is dropped from this asset
                         */
                        if (info != null && info.isReverseRange()) {
                            // Reverse-range relationships are removed here instead of being
                            // mirrored on the child.
                            ret.removeRelationship(rel, false); 
                        } else {

                            /* source range: clear the description of the related asset
                             */
                            if (info != null && info.isSource()) {
                                relatedAsset.setDescription(null);
                            }

                            // The last argument is true only when range info exists and carries a
                            // range.
                            child.addReverseRelationship(ret, type.getReverseType(), info != null && info.getRange() != null); 
                        }
                    }
                }
            } catch (Exception e) {
                logger.warn(MessageFormat.format(ClientMessages.getString("BatchTarget.FETCH_RELATED"), new Object[] {ret, name, version} ), e ); 
            }
        }
    }
	
	public RAMAsset createAssetNewVersion(Asset asset, String version) {
		return createAssetNewVersion(asset, version, new RAMStatusMonitor());
	}
	
	/**
	 * The copy keeps the source GUID under the new version and records the original GUID and
	 * version as the base of the new version.
	 */
	public RAMAsset createAssetNewVersion(Asset asset, String version, RAMStatusMonitor monitor) {
		if (asset == null)
			throw new RAMRuntimeException(ClientMessages.getString("RAMSession.NULL_ASSET_EXCEPTION"));
		
		AssetIdentification originalID = asset.getIdentification();
		RAMAsset ret = clone(asset, originalID.getGUID(), version, monitor);
		ret.setAsCreateNewVersion(originalID.getGUID(), originalID.getVersion());
		copyRelationship(ret);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	/**
	 * Changes the version of an existing asset in place and marks it for update; no copy is made.
	 * An asset from another session, or a plain Asset, is first replaced by this session's asset
	 * with the same GUID and old version.
	 */
	public RAMAsset replaceAssetNewVersion(Asset asset, String version) {		
		if (!(asset instanceof RAMAsset) || !this.equals(((RAMAsset) asset).getSession())) {
			String GUID = asset.getIdentification().getGUID();
			String oldVersion = asset.getIdentification().getVersion();
			asset = getAsset(GUID, oldVersion);
			if (asset == null)
				throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_NOT_FOUND"), new Object[] {asset}), true);
		}
			
		RAMAsset ramAsset = (RAMAsset) asset;
		ramAsset.internalSetVersion(version);
		ramAsset.setUpdateAction();
		return ramAsset;	
	}
	
	/**
	 * Builds a RAMAsset from any Asset. A null GUID gets a fresh unique ID. If the monitor is
	 * already cancelled, nothing is done and null is returned. The work budget is 200: 100 for
	 * asset info and 100 for artifacts. Whatever a failed or skipped step leaves unspent is
	 * reported at the end, so the monitor still reaches 200.
	 */
	private RAMAsset clone(Asset sourceAsset, String GUID, String version, RAMStatusMonitor monitor) throws RAMRuntimeException {
		RAMAsset targetAsset = null;
		if (GUID == null)
			GUID = UniqueIDGenerator.getUniqueID();
		
		if (!monitor.isCanceled()) {
			String message = MessageFormat.format(ClientMessages.getString("AssetUtil.PORT_ASSET_INFO"), new Object[] { sourceAsset.getName() } );
			int workRemaining = 200;
            monitor.beginTask(message, workRemaining);
            boolean validManifest = true;
            
			try {
				// An asset already known under the target identification is reused as is. Only
				// when this lookup throws is a new target built and given the source name.
				targetAsset = getAsset(new AssetIdentification(GUID, version));
				
			} catch (RAMRuntimeException e) {
				if (sourceAsset instanceof RAMAsset) {
					try {
						targetAsset = portAssetManifest((RAMAsset) sourceAsset, GUID, version);
						
					} catch (Exception e1) {
						// do not use the asset manifest
						logger.error(new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString(), e1); 
						// Artifact porting below is skipped entirely once the manifest could not
						// be ported.
						validManifest = false;
					}
				}
				
				if (targetAsset == null) {
					targetAsset = createAsset(GUID, version);
				}
				targetAsset.setName(sourceAsset.getName());
			}
			
			SessionStore store = SessionManager.getSessionManager().getSessionStore(this); 
			final RAMMappings mappings = store.getMappings();
  		    AssetUtil.portAssetInfo(targetAsset, sourceAsset, mappings, false, false, false, false, new RAMStatusMonitor(monitor, 100));
			workRemaining -= 100;

			// port artifacts
			if (validManifest) {
				// deal with the ram asset
				if (sourceAsset instanceof RAMAsset) {
					// deal with RAM asset. Load all the artifact model resource and solution from the manifest
					try {
						new LocalArchiveFolderArtifact(targetAsset, sourceAsset, new RAMStatusMonitor(monitor, 100));
						((RAMFolderArtifact) targetAsset.getArtifactsRoot()).setAsRoot(targetAsset, targetAsset.getManifestBuilder().getSolution(), true);
						// Only deducted on success; on failure these 100 units are reported by the
						// leftover step below.
						workRemaining -= 100;
					} catch (Exception ex) {
						logger.error(new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString(), ex);
					}

				} else {
					try {
						FolderArtifact sourceRoot = sourceAsset.getArtifactsRoot();
						RAMFolderArtifact targetRoot = (RAMFolderArtifact) targetAsset.getArtifactsRoot();
						portArtifacts(sourceRoot, targetRoot);
					} catch (Exception ex) {
						logger.error(new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString(), ex);
					}
				}
			}
			if (workRemaining > 0) {
				monitor.worked(workRemaining);
			}
			monitor.done();
		}
		
		return targetAsset;
	}
	
    /**
     * Needs a server whose services version is at least RAM_7_5_2_4_SERVICES_VERSION. Older
     * servers get a runtime exception instead of a result.
     */
    protected boolean checkAsset(String guid, String version) throws RAMServiceException, RAMRestException {
        if (compareServicesVersion(RAM_7_5_2_4_SERVICES_VERSION)>=0)
        	return getRESTClient().checkAsset(guid, version);
        else
        	throw new RAMRuntimeException(new StringBuilder("Associated service for check asset is not implemented in RAM repository. Need a RAM repository with version: ").append(getRAMClient().getServerVersion().toString()).append(" or above.").toString());                
    }
	
	/**
	 * Copies a RAMAsset field by field, each field gated by one CopyOption bit. A null version
	 * means the source version is kept. Every step checks cancellation first and reports 10 units
	 * whether or not its bit is set. If cancelled before the first step, no target is created and
	 * null is returned.
	 */
	private RAMAsset clone(RAMAsset sourceAsset, String GUID, String version, CopyOption co, boolean checkDuplicate, RAMStatusMonitor monitor) throws RAMRuntimeException {
		RAMAsset targetAsset = null;
		if (GUID == null)
			GUID = UniqueIDGenerator.getUniqueID();
		
		if (version == null)
			version = sourceAsset.getIdentification().getVersion();
		
		if (!monitor.isCanceled()) {
			if (checkDuplicate) {
				monitor.subTask("check existing asset");
				boolean exist = false;
				try {
					// Any match on GUID/version aborts the copy with an error status and a thrown
					// exception. A service or REST failure here is only printed, and the copy goes
					// on as if no duplicate existed.
					exist = checkAsset(GUID, version);
					if (exist) {
						RAMRuntimeException ex = new RAMRuntimeException(new StringBuilder("Duplicated asset identification detected. There is a asset existing in repository with identification: ").append(GUID).append("/").append(version).toString());
						monitor.appendStatus(targetAsset, 4, 1019, ex.getMessage(), ex);
						monitor.done();
						throw ex;
					}
				} catch (RAMServiceException e) {
					e.printStackTrace();
				} catch (RAMRestException e) {
					e.printStackTrace();
				}
			}
			monitor.subTask("create target asset with identification");
			if (targetAsset==null)
				targetAsset = createAsset(GUID, version);
			
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset name");
			if (co.isSet(2048L)) {
				targetAsset.setName(sourceAsset.getName());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset community");
			if (co.isSet(8L)) {
				targetAsset.setCommunity(sourceAsset.getCommunity());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset type");
			if (co.isSet(16L)) {
				targetAsset.setAssetType(sourceAsset.getAssetType());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset short description");
			if (co.isSet(1024L)) {
				targetAsset.setShortDescription(sourceAsset.getShortDescription());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset description");
			if (co.isSet(512L)) {
				targetAsset.setDescription(sourceAsset.getDescription());
			}
				
			monitor.worked(10);
		}		
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset attributes");
			if (co.isSet(64L)) {
				AssetAttribute[] assetAttributes = sourceAsset.getAssetAttributes();
				for(AssetAttribute attr:assetAttributes){
					// Attributes are matched by name. Only attributes already defined on the
					// target receive values; the rest are logged and skipped.
					AssetAttribute targetAttr = targetAsset.getAssetAttribute(attr.getName());
					if(targetAttr != null){
						targetAttr.setValues(attr.getValues());
					}else {
						logger.warn(new StringBuilder("Asset attribute: ").append(attr.getName()).append(" from source is not found in target. copy for this attribute will be skipped").toString());
					}	
				}
			}
				
			monitor.worked(10);
		}		
		
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset artifacts");
			if (co.isSet(4L)) {
				long start = System.currentTimeMillis();
				processArtifact(sourceAsset, targetAsset, new RAMStatusMonitor(monitor, 100));
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Function takes: ").append(System.currentTimeMillis()-start).append(" ms to finish artifact copying").toString());
				}
					
			}
				
			monitor.worked(10);
			monitor.subTask("copy category");
			if (co.isSet(32L)) {
				long start = System.currentTimeMillis();
				portAssetCategories(sourceAsset, targetAsset);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Function takes: ").append(System.currentTimeMillis()-start).append(" ms to finish category copying").toString());
				}				
			}
				
			monitor.worked(10);
		}
		
		
		monitor.appendStatus(targetAsset, 0, 2, "Finish copying asset.", null);
		
		monitor.done();
		return targetAsset;
	}
	
	/**
	 * Loads the source's repository artifacts into the target, then, if the source has local
	 * changes, ports its local artifact tree after them. Each failure is logged and appended as an
	 * error status without aborting. The finally block always closes the monitor.
	 */
	private void processArtifact(RAMAsset sourceAsset, RAMAsset targetAsset, RAMStatusMonitor monitor) {
		try {
			InputStream is = null;
			try {
				is = sourceAsset.getContents();
			} catch (RAMRuntimeException e) {
				logger.warn("Error happens while get artifact stream from repository.", e);
				monitor.appendStatus(targetAsset, 4, 1020, "Error happens while get artifact stream from repository.", e);
			} catch (IOException e) {
				logger.warn("IOException happens while get artifact stream from repository.", e);
				monitor.appendStatus(targetAsset, 4, 1020, "IOException happens while get artifact stream from repository.", e);
			}
			
			// A null stream, from either caught exception, skips the repository load but still
			// allows the local port below.
			if (is != null) {
				try {
					// load manifest
					monitor.subTask("load artifacts existing in repository.");
					new LocalArchiveFolderArtifact(targetAsset, sourceAsset, new RAMStatusMonitor(monitor, 100));
					((RAMFolderArtifact) targetAsset.getArtifactsRoot()).setAsRoot(targetAsset, targetAsset.getManifestBuilder().getSolution(), true);
					monitor.worked(40);
				} catch (Exception ex) {
					String msg = new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString();
					logger.error(msg, ex);
					monitor.appendStatus(targetAsset, 4, 1020, msg, ex);
				}
			}
			
			// Runs after the repository load, so locally changed artifacts are ported onto a
			// target that already holds the repository ones.
			if (sourceAsset.isAssetDirty()) {
				// local changes on the source asset: its artifact root needs to be ported to the target
				if (!sourceAsset.isArtifactsRootNull()) {
					monitor.subTask("load local artifact.");
					// get artifact root from source 
					try {
						FolderArtifact sourceRoot = sourceAsset.getArtifactsRoot();
						RAMFolderArtifact targetRoot = (RAMFolderArtifact) targetAsset.getArtifactsRoot();
						portArtifacts(sourceRoot, targetRoot);
						monitor.worked(40);
					} catch (Exception ex) {
						String msg = new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString();
						logger.error(msg, ex);
						monitor.appendStatus(targetAsset, 4, 1020, msg, ex);
					}
				} else {
					logger.warn("artifacts root of source asset is not specified. User needs to invoke RAMAsset.setArtifactsRoot(FolderArtifact root) to specify the artifact root for local artifacts. Copy artifact process will skip copy local artifacts untill root artifact of source asset is specified.");
				}
			}
		} finally {
			monitor.done();
		}
	}

}
