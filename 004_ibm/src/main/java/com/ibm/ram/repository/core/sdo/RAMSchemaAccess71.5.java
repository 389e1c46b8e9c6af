package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.melmezo.asset.internal.ResourceRef;

/**
 * Database access object for the Asset repository in version 7.1.
 * 
 */
public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

	protected class ShortMigrateData {
		public boolean migrated = false;
		public boolean changeLastDirty = false;
		public BaseRAMSchemaAccess.ChangeRevisionCount changeRevision = BaseRAMSchemaAccess.ChangeRevisionCount.keep;
		public boolean changeRowVersion = false;
		public ManifestBuilder manifestBuilderFromAsset = null;
	}
	
	@Override
	protected boolean migrateAssetIfNecessary(Asset_sdo asset) throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException {
		ShortMigrateData migrateData = new ShortMigrateData();
		// The low 16 bits of the row version hold the migration level and the high bits are kept.
		// For example, 0x00030002 is level 2 and becomes 0x00030004 after migration.
		int shortRowVersion = asset.getRowVersion() & 0xFFFF;
		boolean didStep2 = false;
		LifecycleManager mlm = new LifecycleManager();
		// Cases deliberately fall through, so an asset at level 0 runs every step up to level 4,
		// and one at level 2 runs only steps 2 and 3.
		switch (shortRowVersion) {
		
		// version 0->4
		case 0:
			/*
			 * If ram.serverPathPre7.0.1 is not set, the URIs are left as they are.
			 * Otherwise:
			 * 1) Check that the storage location of the asset can be read.
			 * 2a) If it can, continue with link migration.
			 * 2b) If the file doesn't exist, the asset is a copy (such as during a zip import) and no migration is required.
			 * 3) Swap the ram.serverPathPre7.0.1 prefix of the proxy URIs for the current server path.
			 */
			String prePath = ConfigurationManager.getInstance().getProperty("ram.serverPathPre7.0.1"); //$NON-NLS-1$
			// With the property unset, the method returns false and saves nothing, so the asset
			// stays at level 0 and later steps do not run either.
			if(UtilitiesCommon.isEmptyString(prePath)){
				// Leave the URIs as is.
				return migrateData.migrated;
			}

			//Check for getting file storage URI
			String storageURIString = asset.getStorageURI();
			if (!UtilitiesCommon.isEmptyString(storageURIString)){
				try {
					java.net.URI storageURI = new java.net.URI(storageURIString);
					RepositoryStorageAccess storage = new RepositoryStorageAccess();
					storage.getAssetContents(storageURI);
				}catch (URISyntaxException e){
					return false;
				}catch (FileNotFoundException e){					
					//this is a copy of an asset (such as during a zip import). In this case, no migration is required.
					migrateData.migrated = true;
					// Leaves the switch with migrated set and changeRowVersion false, so the asset
					// is only restamped to level 4 through saveAsset; the lifecycle steps are
					// skipped.
					break;
				}catch (IOException e){
					LOGGER.error("Migration error", e); //$NON-NLS-1$
					return false;
				}
			}


		  	//Migrate URIs
			URI prePathPrefix = URI.createURI(prePath);
			URI newPathPrefix = URI.createURI(getServer());
			

			migrateData.manifestBuilderFromAsset = getManifestBuilderFromAsset(asset,0);
			
			// When the prefixes are equal, no proxy is rewritten, but the manifest builder is
			// still set, which forces the full saveAsset path below.
			if (!prePathPrefix.equals(newPathPrefix)) {
				Asset manifest = migrateData.manifestBuilderFromAsset.getManifest();
				
				Map map = EcoreUtil.ProxyCrossReferencer.find(manifest);
				Iterator iter = map.keySet().iterator();
				while (iter.hasNext()) {
					InternalEObject proxy = (InternalEObject) iter.next();
					URI proxyURI = EcoreUtil.getURI(proxy);
					if (proxy.eIsProxy()) {
						
						// EMF returns null when the proxy URI does not start with the old prefix;
						// such proxies keep their URI.
						proxyURI = proxyURI.replacePrefix(prePathPrefix, newPathPrefix);
						if (proxyURI != null) {
							proxy.eSetProxyURI(proxyURI);
						}
					}
					
				}
			}
			migrateData.migrated = true;
			
			//fall through to version 1 algorithm
		case 1:
			// Tells case 3 that this lifecycle already went through migrate and merge here, so it
			// is not processed twice.
			didStep2 = true;
			
			if (asset.getLifecycleId() != null) {
				Lifecycle lifecycle;
				try {
					lifecycle = primGetLifecycleAsIs(asset.getLifecycleId());
					mlm.migrate(lifecycle);
					lifecycle.setKind(LifecycleKind.asset);
					lifecycle.setScope(LifecycleScope.INSTANCE);

					// Snapshot taken before merging so recordLifecycleMetrics can compare the
					// lifecycle before and after.
					Lifecycle beforeMerge = lifecycle.clone();
					if (lifecycle.getMaster() == null) {
	                    com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(
	                            com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
	                                    "ram.repositoryprocess"), //$NON-NLS-1$
	                            RestUtils.getServerBaseURL());
						if (lifecycle.getCommunityLifecycle() != null) {
							//lifecycle belongs to a community but has no master
							String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getCommunityLifecycle()
							        .getHref());
							//get lifecycle as repository user
							Lifecycle commLC = mlm.getLifecycleWithoutPermissionCheck(
							        JAXBLinksUtil.getLink(new CommunityInformation(asset.getResourceGroupId())),
							        communityLifecycleId, repoUser);
							// A missing community lifecycle is treated as the master being
							// removed, so the community link is dropped.
							if (commLC != null) {
								//set the master of the lifecycle
								ResourceRef ref = new ResourceRef(commLC.getHref());
								ref.setValue(commLC.getName());
								lifecycle.setMaster(ref);
								lifecycle.setCommunityLifecycle(JAXBLinksUtil.getCommunityLifecycleLink(commLC));
								try {
									// If the merge fails, the master and community links set above
									// are kept on the unmerged lifecycle.
									lifecycle = mlm.merge(commLC, lifecycle);
								} catch (JazzClientException e) {
									LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
								} catch (NotFoundException e) {
									//shouldn't happen
								}
							} else {
								//the community lifecycle no longer exists, we'll treat this as master removed
								lifecycle.setCommunityLifecycle(null);
							}
						}
					} else if (lifecycle.getCommunityLifecycle() != null) {
	                    com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(
	                            com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
	                                    "ram.repositoryprocess"), //$NON-NLS-1$
	                            RestUtils.getServerBaseURL());
					    //lifecycle belongs to a community and has a master
	                    String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle
	                            .getCommunityLifecycle().getHref());
	                    //get lifecycle as repository user
	                    Lifecycle commLC = mlm.getLifecycleWithoutPermissionCheck(
	                            JAXBLinksUtil.getLink(new CommunityInformation(asset.getResourceGroupId())),
	                            communityLifecycleId, repoUser);
	                    if (commLC != null) {
	                        try {
	                            lifecycle = mlm.merge(commLC, lifecycle);
	                        } catch (JazzClientException e) {
	                            LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
	                        } catch (NotFoundException e) {
	                        }
	                    }
					}
					// Runs after the merge so that inherited entries are present when local
					// duplicates are removed.
					migrateAssetShortStep4(lifecycle);


					migrateData.changeLastDirty |= mlm.recordLifecycleMetrics(lifecycle, beforeMerge, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), new RAMAsset(asset)); //$NON-NLS-1$

					try {
						lifecycle = mlm.split(lifecycle);
					} catch (JazzClientException e) {
						LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
					} catch (NotFoundException e) {
						//shouldn't happen
					} catch (CloneNotSupportedException e) {
						//shouldn't happen
					}

					updateLifecycle(lifecycle);
					migrateData.changeRowVersion = true;

				} catch (IRepositoryAccess.LifecycleNotFoundException e) {
					// Lifecycle vanished, nothing to do...
					asset.setLifecycleId(null);
				}
			} else {
				migrateData.changeRowVersion = true;
			}
			migrateData.migrated = true;
		case 2:
			migrateAssetShort3(asset, migrateData);
		case 3:
			// Only assets that entered at level 2 or 3 reach this block; it writes the lifecycle
			// only when something changed, unlike case 1.
			if (!didStep2 && asset.getLifecycleId() != null) {
				Lifecycle lifecycle;
				try {
					lifecycle = primGetLifecycleAsIs(asset.getLifecycleId());

					boolean changed = mlm.migrate(lifecycle);

					Lifecycle beforeMerge = lifecycle.clone();
					if (lifecycle.getCommunityLifecycle() != null) {
                        com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(
                                com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                                        "ram.repositoryprocess"), //$NON-NLS-1$
                                RestUtils.getServerBaseURL());
                        String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle
                                .getCommunityLifecycle().getHref());
                        //get lifecycle as repository user
                        Lifecycle commLC = mlm.getLifecycleWithoutPermissionCheck(
                                JAXBLinksUtil.getLink(new CommunityInformation(asset.getResourceGroupId())),
                                communityLifecycleId, repoUser);
                        if (commLC != null) {
                            try {
                                lifecycle = mlm.merge(commLC, lifecycle);
                            } catch (JazzClientException e) {
                                LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
                            } catch (NotFoundException e) {
                            }
                        }
					}
					changed |= migrateAssetShortStep4(lifecycle);
					try {
						lifecycle = mlm.split(lifecycle);
						migrateData.changeLastDirty |= mlm.recordLifecycleMetrics(lifecycle, beforeMerge, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), new RAMAsset(asset)); //$NON-NLS-1$
					} catch (JazzClientException e) {
						LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
					} catch (NotFoundException e) {
						//shouldn't happen
					} catch (CloneNotSupportedException e) {
						//shouldn't happen
					}
					if (changed) {
						updateLifecycle(lifecycle);
					}
				} catch (IRepositoryAccess.LifecycleNotFoundException e) {
					// Lifecycle vanished, nothing to do...
					//Don't change asset like in the v1 case
				}
			}

			migrateData.changeRowVersion = true;
			
			migrateData.migrated = true;
			break; // The asset is at the 4 version level.
		
		case 4:
			break; // Nothing to do.
		default:
			// Any level above 4 stops the load rather than guessing how to migrate it.
			throw new IRepositoryAccess.RepositoryException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess71.nomigrateunknownversion"), shortRowVersion, asset.getId(), asset.getName())); //$NON-NLS-1$
		}
		if (migrateData.migrated) {
			try {
				// A full save is needed when the manifest was rebuilt or the row version was not
				// flagged for a direct update; otherwise a plain SQL update is enough.
				if (!migrateData.changeRowVersion || migrateData.manifestBuilderFromAsset != null) {
					// The level-4 row version is negated before saveAsset. For example, 0x00010004
					// (65540) is stored as -65540.
					asset.setRowVersion(-((asset.getRowVersion() & ~0xffff) | 0x00000004));

					saveAsset(SaveAssetType.updateAsset, getRAMDataRoot(asset), migrateData.manifestBuilderFromAsset, null, asset.getManagementStyle(), false, null, new AccessContext(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser()), migrateData.changeRevision, false,
							migrateData.changeLastDirty, new HashMap<>(), null);
				}
				else {
					asset.setRowVersion((asset.getRowVersion() & ~0xffff) | 0x00000004);

					int fullRowVersion = asset.getRowVersion();

					ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement stmt = null;
					boolean commit = false;
					try {
               Timestamp originalLastDirty = asset.getLastDirty();
               Timestamp newTimestamp = null;
               // On SQL Server LAST_DIRTY is written unchanged. Elsewhere, the first update writes
               // LAST_DIRTY 10 ms later and a second update restores the original, so 12:00:00.000
               // becomes .010 and then .000 again.
               if (DB_TYPE == RAMSchemaAccess.DbType.sqlServer) {
                 newTimestamp = originalLastDirty;
               } else {
                 newTimestamp = new Timestamp(asset.getLastDirty().getTime() + 10L);
               }
						// When changeLastDirty is set, LAST_DIRTY is not touched here, and the ID
						// moves from parameter 3 to parameter 2.
						stmt = cw.getConnection().prepareStatement((migrateData.changeLastDirty) ? "UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ? WHERE ID = ?" : "UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ?, LAST_DIRTY = ? WHERE ID = ?"); //$NON-NLS-1$  //$NON-NLS-2$
						stmt.setInt(1, fullRowVersion);
						if (!migrateData.changeLastDirty) {
							stmt.setTimestamp(2, newTimestamp);
							stmt.setInt(3, asset.getId());
						}
						else {
							stmt.setInt(2, asset.getId());
						}
						
						stmt.executeUpdate();
						// put the original last dirty back
						if (!migrateData.changeLastDirty && DB_TYPE != RAMSchemaAccess.DbType.sqlServer){
							// Only parameter 2 is rebound; ROW_VERSION and ID keep their earlier
							// values.
							stmt.setTimestamp(2, originalLastDirty);
							stmt.executeUpdate();
						}
						
						commitConnectionWrapper();

						clearSDOLogging(getRAMDataRoot(asset));
						commit = true;
					}
					catch (SQLException e) {
						throw new IRepositoryAccess.RepositoryException(e);
					}
					finally {
						// commit stays false if any step above threw.
						closeConnectionWrapper(null, stmt, commit);
					}
				}
			}
			catch (IRepositoryAccess.AssetAlreadyExistsException e) {
				// shouldn't happen
				throw new IRepositoryAccess.RepositoryException("Shouldn't of happened.", e); //$NON-NLS-1$
			}
		}
		return migrateData.migrated;
	}
	

	/**
	* Removes local policy configurations and exit rules that duplicate inherited ones.
	* Does NOT call {@link LifecycleManager#migrate(Lifecycle)}.
	* @param assetLifecycle. The lifecycle of the asset - must NOT be null.
	* @return True if the lifecycle was changed.
	*/
	private boolean migrateAssetShortStep4(Lifecycle assetLifecycle) {
		boolean changed = false;
		Set<String> inheritedIDs = null;
		// Removes local policy configurations and exit rules that duplicate inherited ones, state
		// by state.
		for (StateConfiguration stateConfig : assetLifecycle.getStateConfigurations()) {
			if (stateConfig.getPolicyConfigurations().isEmpty()) {
				//do nothing
			} else {
				// One set is reused across states and cleared each time to avoid reallocating.
				if (inheritedIDs == null) {
					inheritedIDs = new HashSet<String>(stateConfig.getPolicyConfigurations().size());
				} else {
					inheritedIDs.clear();
				}
				for (PolicyConfiguration pc : stateConfig.getPolicyConfigurations()) {
					if (pc.isInherited()) {
						inheritedIDs.add(pc.getIdentifier());
					}
				}
				if (!inheritedIDs.isEmpty()) {
					Iterator<PolicyConfiguration> itr = stateConfig.getPolicyConfigurations().iterator();
					while (itr.hasNext()) {
						PolicyConfiguration pc = itr.next();
						if (pc.isInherited()) {
							//do nothing
						} else {
							// A local configuration is removed only when an inherited one in the
							// same state has the same identifier; inherited ones are never
							// removed.
							if (inheritedIDs.contains(pc.getIdentifier())) {
								changed = true;
								itr.remove();
							}
						}
					}
				}
			}
			
			for (ExitCondition exitCond : stateConfig.getExitConditions()) {
				Rule rootRule = exitCond.getRule();
				if (rootRule == null) {
					continue;
				}
				if (rootRule.isInherited()) {
					List<Rule> childRules = rootRule.getChildRules();
					// Only an inherited root with exactly two children is pruned: the first
					// inherited, the second local.
					if (childRules.size() == 2) {
						Rule master = childRules.get(0);
						Rule slave = childRules.get(1);
						if (master.isInherited() && ! slave.isInherited()) {
							if (master.equalsIgnoreInherited(slave)) {
								// The local copy is dropped when it matches the inherited rule
								// apart from the inherited flag.
								childRules.remove(1);
								changed = true;
								
							}
						}
					}
				}
			}
			
		}
		return changed;
	}

	/**
	 * Level-2 step; it can record its changes in migrateData, which then decide how the asset is
	 * saved.
	 */
	protected abstract void migrateAssetShort3(Asset_sdo asset, ShortMigrateData migrateData) throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException;

  /**
   * Returns the stored lifecycle without migration; throws when the identifier has no lifecycle.
   */
  protected abstract Lifecycle primGetLifecycleAsIs(String lifecycleId) throws IRepositoryAccess.LifecycleNotFoundException;
}
