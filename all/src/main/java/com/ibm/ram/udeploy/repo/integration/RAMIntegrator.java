/*
 * Imports asset versions from a repository into a deploy component as component versions, using
 * RAMHelper. The constructor reads the component's settings once inside a database and a
 * version-control transaction. integrate() then picks either the one version that matches the
 * revision or the latest copyCount versions. For each version the component lacks, it can upload
 * files to VFS, then creates the version and copies the asset's state into a version status. One
 * RAMHelper serves the whole run and is released when integrate() ends.
 */
package com.ibm.ram.udeploy.repo.integration;

import com.urbancode.air.vc.Transaction;
import com.urbancode.commons.util.IO;
import com.urbancode.ds.persistence.database.UDTxManagerLookup;
import com.urbancode.ds.persistence.versioned.VCUtil;
import com.urbancode.ds.subsys.deploy.config.Component;
import com.urbancode.ds.subsys.deploy.config.DeployConfigFactory;
import com.urbancode.ds.subsys.deploy.config.Version;
import com.urbancode.ds.subsys.deploy.config.VersionStatus;
import com.urbancode.ds.subsys.deploy.repo.integration.AbstractIntegrator;
import com.urbancode.ds.subsys.deploy.repo.integration.RepoIntegrationFileHelper;
import com.urbancode.ds.subsys.deploy.runtime.PropertyContextHelper;
import com.urbancode.ds.subsys.deploy.status.Status;
import com.urbancode.ds.subsys.deploy.status.StatusFactory;
import com.urbancode.ds.subsys.process.property_context.PropertyContext;
import com.urbancode.persistence.hibernate.TxManager;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class RAMIntegrator extends AbstractIntegrator {
    /**
     * Link name under which a version's asset web page is attached.
     */
    private static final String RAM_WEB_URL = "RAM Url";
    private final static Logger log = Logger.getLogger(RAMIntegrator.class);
	
	private final String repoUrl;
	private final String user;
	private final String password;
	private final String guid;
	private final String query;
	private final int copyCount;
	private final String versionPattern;
	private final boolean includeDependent;
	private final boolean saveFileExecuteBits;
	/**
	 * Created by getRAMClient on first use and shared by every step of one integrate() run, then
	 * released at its end.
	 */
	private RAMHelper ramClient;
	
	/**
	 * Read from the plain "revision" property, not passed through getComponentPropertyName; when
	 * it is non-blank, at most one version is imported.
	 */
	private String revision;
	
	private final boolean isUseVFS;
	private final String state;
	
	public RAMIntegrator(UUID componentId) {
		this(componentId, new HashMap<String, String>());
	}
	
	/**
	 * The finally block commits the version-control transaction and ends the database transaction
	 * even if loading fails.
	 */
	public RAMIntegrator(UUID componentId, Map<String, String> initProps) {
		super(componentId);
		
		DeployConfigFactory dbFactory = DeployConfigFactory.getInstance();
		
		TxManager txman = UDTxManagerLookup.get();
		Transaction vtx = null;
		try {
			txman.forceBegin();
			vtx = VCUtil.getInstance().getSession().beginTransaction();
			// load the component
			Component component = dbFactory.getComponentForId(componentId);
			
			// create the property bundle
			PropertyContextHelper propContextHelper = PropertyContextHelper.getInstance();
			PropertyContext propContext = propContextHelper.mapPropertyContext(component, initProps);
			
			// get the source config
			sourceConfig = component.getSourceConfigPlugin();
			
			String repoUrlPropName = getComponentPropertyName("repoUrl");
			String userPropName = getComponentPropertyName("user");
			String passwordPropName = getComponentPropertyName("password");
			String guidPropName = getComponentPropertyName("guid");
			String queryPropName = getComponentPropertyName("query");
			String copyCountPropName = getComponentPropertyName("copyCount");
			String versionPatternPropName = getComponentPropertyName("versionPattern");
			String saveFileExecuteBitsPropName = getComponentPropertyName("saveFileExecuteBits"); 
			String includeDependentPropName = getComponentPropertyName("includeDependent");
			String statePropName = getComponentPropertyName("state");
			String revisionPropName = "revision";
			
			Map<String, String> resolvedProps = propContext.getResolvedProperties(new String[] {repoUrlPropName, userPropName, passwordPropName, guidPropName, 
					queryPropName, copyCountPropName, versionPatternPropName, saveFileExecuteBitsPropName, revisionPropName, includeDependentPropName, statePropName});
	
			repoUrl = resolvedProps.get(repoUrlPropName);
			user = resolvedProps.get(userPropName);
			password = resolvedProps.get(passwordPropName);
			guid = resolvedProps.get(guidPropName);
			query = resolvedProps.get(queryPropName);
			state = resolvedProps.get(statePropName);
			
			// copyCount must resolve to an integer or parseInt throws; a boolean setting that is
			// missing or not "true" becomes false.
			copyCount = Integer.parseInt(resolvedProps.get(copyCountPropName));
			versionPattern = resolvedProps.get(versionPatternPropName);
			saveFileExecuteBits = Boolean.valueOf(resolvedProps.get(saveFileExecuteBitsPropName));
			includeDependent = Boolean.valueOf(resolvedProps.get(includeDependentPropName));
			
			revision = resolvedProps.get(revisionPropName);
			isUseVFS = component.isUseVfs();
			
			txman.commit();
		}
		finally {
			if (vtx != null) {
				vtx.commit();
			}
			txman.forceEnd();
		}
	}

	/**
	 * Returns the new version id, or null when the component already has this version; in that
	 * case nothing is downloaded or changed. For a VFS component the files are downloaded,
	 * uploaded and the temporary directory deleted before the version record is created.
	 */
	private UUID integrate(String ramVersion) throws Exception {
		UUID result = null;
		
		RAMHelper ramClient = getRAMClient();

		boolean hasVersion = componentHasVersion(ramVersion);
		if (log.isDebugEnabled()) {
		    log.debug("Version from RAM: " + ramVersion);
		}
		if (!hasVersion) {
			if (isUseVFS) {
			    if (log.isDebugEnabled()) {
			        log.debug("Uploading files to VFS");
			    }
			    File tempDir = ramClient.downloadFiles(ramVersion, includeDependent);
			    try {
			        RepoIntegrationFileHelper helper = new RepoIntegrationFileHelper(saveFileExecuteBits);
			        helper.addFilesToRepository(ramVersion, tempDir, log, componentId);
			    }
			    finally {
			        // A failed delete is only logged, so it cannot replace an exception thrown by
			        // the upload.
			        try {
			            IO.delete(tempDir);
			        }
			        catch (IOException ex) {
			            log.error("Unable to delete download directory", ex);
			        }
			    }
			}

			if (log.isDebugEnabled()) {
			    log.debug("Creating new version");
			}
			result = createVersion(ramVersion);
			// Passing the version name limits the status update to this version and also attaches
			// its web link.
			updateVersionStatuses(ramVersion);

		}
		
		return result;
	}
	
	/**
	 * Integrate the specified versions
	 */
	public List<UUID> integrate() throws Exception {
		// Holds ids of newly created versions only; versions already present add nothing.
		List<UUID> result = new ArrayList<UUID>();
		
		try {
			// The first version, in descending version order, whose full name matches the revision
			// wildcard is imported.
			if (revision!= null && revision.trim().length() > 0) {
				String version = getRAMClient().getVersion(revision);
				if (version != null) {
					UUID returned = integrate(version);
					if (returned != null) {
						result.add(returned);
					}
				}
				else {
					log.error("No matching version found for the version:"+revision);
				}
			}
			else {
				// get all the latest versions
				List<String> versions = getRAMClient().getLatestVersions(copyCount);
				for (String version: versions) {
					UUID newVersion = integrate(version);
					if (newVersion != null) {
						result.add(newVersion);
					}
				}
				
				// Refreshes the statuses of every active component version, not only the ones just
				// created.
				updateVersionStatuses(null);
			}
		}
		catch (Exception e) {
			// Logged and rethrown; the finally still releases the shared client.
			log.error(e.getMessage(), e);
			throw e;
		}
		finally {
			releaseRAMClient();
		}
		
		return result;
	}
	
	private void releaseRAMClient() {
		if (ramClient!=null) {
			ramClient.release();
		}
		
	}
	
	private RAMHelper getRAMClient() throws IOException {
		if (ramClient == null) {
			ramClient = new RAMHelper(repoUrl, user, password, guid, versionPattern, query, state);
		}
		
		return ramClient;
	}

	/**
	 * Update the RAM version statuses in UrbanDeploy
	 */
	private void updateVersionStatuses(String specificVersion) {
		if (log.isDebugEnabled()) {
		    log.debug("Updating version statuses");
		}
		DeployConfigFactory dbFactory = DeployConfigFactory.getInstance();
		
		TxManager txman = UDTxManagerLookup.get();
		Transaction vtx = null;
		try {
			txman.forceBegin();
			vtx = VCUtil.getInstance().getSession().beginTransaction();
			// load the component
			Component component = dbFactory.getComponentForId(componentId);
			List<Version> udVersion = null;
			
			// With a name, only that version is updated and given a link to its asset page; with
			// null, every active version is updated. A name the component lacks leaves udVersion
			// null, so nothing changes.
			if (specificVersion != null) {
				Version version = component.getVersion(specificVersion);
				if (version != null) {
					udVersion = new ArrayList<Version>(1);
					udVersion.add(version);
					
					String ramLink = getRAMClient().getWebURL();
					if (ramLink.endsWith("/")) {
						ramLink = ramLink.substring(0, ramLink.length()-1);
					}
					// Example: web URL "base/", guid "g 1" and version "1.0" give
					// "base/assetDetail/generalDetails.faces?guid=g+1&v=1.0".
					StringBuilder sb = new StringBuilder(ramLink).append("/assetDetail/generalDetails.faces?")
							.append("guid=").append(URLEncoder.encode(this.guid, "UTF-8"))
							.append("&v=").append(URLEncoder.encode(specificVersion, "UTF-8"));
					version.addLink(RAM_WEB_URL, sb.toString());
				}
			}
			else {
				udVersion = component.getActiveVersionList();
			}
			if (udVersion != null) {
				for (Version version: udVersion) {
					if (log.isDebugEnabled()) {
					    log.debug("Updating version statuses for asset, guid=" + this.guid + ",version=" + version.getName());
					}
					// One search for each version, each one reusing the shared session.
					String assetState = getRAMClient().getState(version.getName());
					if (log.isDebugEnabled()) {
					    log.debug("asset state="+assetState);
					}
					VersionStatus versionStatus = version.getLatestStatus();
	                if (log.isDebugEnabled()) {
	                    log.debug("component version status="+versionStatus);
	                }
	                // When the latest status name already equals the asset state, nothing is
	                // added, so repeated runs do not add the same status again.
	                if (versionStatus != null && versionStatus.getStatus() !=null) {
						if (versionStatus.getStatus().getName().equals(assetState)) {
							continue;
						}
					}
					
					// update the version status
	                if (log.isDebugEnabled()) {
	                    log.debug("component version status="+assetState);
	                }
					// A null asset state gives a null status, and the version is left unchanged.
					Status status = this.getStatus(assetState);
					if (status != null) {
						version.addStatus(status);
					}
				}
			}
			
			txman.commit();
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		
		finally {
			if (vtx != null) {
				vtx.commit();
			}
			txman.forceEnd();
		}
	}

	/**
	 * Get the UrbanDeploy version status for an asset state
	 */
	private Status getStatus(String assetState) {
		// Looks up a version status by the asset state name and creates one with that name if none
		// exists; a null state returns null.
		Status status = null;
		if (assetState != null) {
			status = StatusFactory.getInstance().getVersionStatus(assetState);
			if (status == null) {
				 status = StatusFactory.getInstance().createStatus(Status.StatusType.VERSION, assetState);
			}
		}
				
		return status;
	}
}
