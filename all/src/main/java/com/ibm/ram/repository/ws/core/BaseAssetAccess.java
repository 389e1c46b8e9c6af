package com.ibm.ram.repository.ws.core;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.IMimeTypeResolver;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetTag;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Base implementation for submitting assets to the Asset Repository.
 * 
 */
public abstract class BaseAssetAccess {

	private static final Logger logger = Logger.getLogger(BaseAssetAccess.class);

	private IRepositoryAccess repositoryAccess;
	
	/* Did user request a save as draft */
	private boolean saveAsDraft;
	


	/**
	 * Returns the saveAsDraft flag to indicate whether user selected "Save as Draft" on asset
	 * @return true if user requested a save as draft operation
	 */
	protected boolean isSaveAsDraft() {
		return saveAsDraft;
	}


	/**
	 * Sets the saveAsDraft flag to indicate whether user selected "Save as Draft" on asset
	 * @param saveAsDraft - whether user requested a save as draft operation
	 */
	protected void setSaveAsDraft(boolean saveAsDraft) {
		// Read by submitAsset to choose the draft paths and to skip validation.
		this.saveAsDraft = saveAsDraft;
	}

	/**
	 * Wrapper for generating HTTP status codes for an exception processing abstraction model
	 * 
	 */
	public static class RAMAssetAccessException extends Exception {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Stays 0 only if a constructor does not set it; both constructors always do.
		 */
		private int httpErrorCode = 0;
		private static Logger logger = Logger.getLogger(RAMAssetAccessException.class);
		
		/**
		 * @param httpErrorCode
		 * @param message
		 */
		public RAMAssetAccessException(int httpErrorCode, String message) {
			super(message);
			setHttpErrorCode(httpErrorCode);
			punchTrace();
		}
		
		/**
		 * @param httpErrorCode
		 * @param message
		 * @param cause
		 */
		public RAMAssetAccessException(int httpErrorCode, String message,
				Throwable cause) {
			super(message, cause);
			setHttpErrorCode(httpErrorCode);
			punchTrace();
		}
		
		/**
		 * @return the httpErrorCode
		 */
		public int getHttpErrorCode() {
			return httpErrorCode;
		}
		/**
		 * @param httpErrorCode the httpErrorCode to set
		 */
		public void setHttpErrorCode(int httpErrorCode) {
			this.httpErrorCode = httpErrorCode;
		}
		
		private void punchTrace() {
			// Every construction logs the error code and stack trace at info level.
			logger.info("error code:" + httpErrorCode, this);
		}
		
	}


	/**
	 * Get the repository access service
	 * @return
	 */
	protected IRepositoryAccess getRepositoryAccess() {
		if (repositoryAccess == null) {
			repositoryAccess = IRepositoryAccess.FACTORY.getInstance();			
		}
		return repositoryAccess;		
	}

	
	
	/**
	 * Submit the asset specified either by resources which represent the serialized manifest and detail model or by providing
	 * a file which is a zip of the asset (including the manifest.rmd and files).
	 * @param manifestRes
	 * @param detailRes
	 * @param assetGroup
	 * @param assetFile
	 * @param isDelta
	 * @param isKeepOldAssetVersion
	 * @param updateComment
	 * @param userAssetTags
	 * @param originalGUID
	 * @param originalVersion
	 * @param isPendingAsset
	 * @param overrideValidation
	 * @param assetOwners - optional param may be null. Contains UserInformation for owner(s) of assets
	 * @param submitOption
	 * @return
	 * @throws RAMAssetAccessException
	 */
	protected IAsset submitAsset(XMLResource manifestRes, XMLResource detailRes, ResourceGroup assetGroup,
			          final File assetFile, boolean isDelta, boolean isUpdate, String updateComment,
			          boolean isKeepOldAssetVersion, String userAssetTags,
			          String originalGUID, String originalVersion, boolean isPendingAsset,
			          boolean overrideValidation, IUserInformation[] assetOwners, int submitOption,
			          String lifecycleAction, int managementStyle, boolean isTagOnly) throws RAMAssetAccessException {

		final ResourceSet rset =  getRepositoryAccess().getResourceSet();

		// time stays 0 unless debug logging is enabled, and it is only read under the same check.
		long time = 0;
		if (logger.isDebugEnabled()) {
			time = System.currentTimeMillis();
		}
		try {
			// if the manifest or detail is not known then throw a missing input exception
			if (manifestRes == null && detailRes == null && assetFile == null && !isTagOnly) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "One of required inputs (serialized asset OR serialized details) is not known");
			}
			if (assetGroup == null) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "One of required inputs (asset group) is not known");
			}
			
			ManifestBuilder bldr = null;
			DeltaAssetFileBuilder deltaBuilder = null;
			IAsset newAsset = null;
			try {
				final IUser user = getUser();
	
				AssetManager assetManager = AssetManager.getInstance();
				
				if (!isTagOnly) {			
					// The delta builder works in the session temp folder and is told whether the
					// old version is being kept.
					deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(),
							isKeepOldAssetVersion);
					
					if (assetFile != null) {
						deltaBuilder.addZipFileToDelta(assetFile, null, "");											
					}
					
	
					
					final File assetFileFinal = assetFile;
	
					if (isUpdate ) {
						// we have an existing asset that we are trying to update				
	
						if (originalGUID == null || originalVersion == null) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "Must specify original asset's GUID and Version to update");
						}
						IAsset existingAsset;
						try {
							existingAsset = assetManager.getAsset(user, originalGUID, originalVersion, isPendingAsset);
						} catch (AssetNotFoundException e1) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "Unable to find asset to update");
						}
						
						bldr = createManifestBuilder(existingAsset, isDelta, manifestRes, detailRes, rset, assetFile, assetGroup);
						
						// Validation is skipped for drafts and for community-managed assets.
						if (!saveAsDraft) {
							// only run validation if not draft
							if (!ManagementStyle.COMMUNITY_LITERAL.equals(existingAsset.getManagementStyle())) {
								//	i.e. not a community asset, need to run validation
								/*
								 * if doesn't equal Community _then_ need to do validation
								 * we add it to the builder to run _but_ needs
								 * _new_ stuff for old artifacts etc. must have a special ArtifactAccessor and have it persist inner exceptions
								 * if it had any exceptions then throw _that_ exception
								 */
								final RAMAssetAccessException[] excs = new RAMAssetAccessException[1];
								bldr.setValidationManager(new RepositoryValidationManager(getUser()) {
									protected ArtifactAccessor getArtifactAccessor() {
										
										return new ArtifactAccessor() {
	
											public InputStream getArtifactContent(Artifact artifact) {
												InputStreamInformation isinfo = getArtifactContentInformation(artifact);
												return (isinfo != null ? isinfo.getIs() : null);
											}
	
											public InputStreamInformation getArtifactContentInformation(Artifact artifact) {
												if (artifact != null) {
													// check the incoming file first (if it has just the delta)
	
													// then check the old asset
													if (assetFileFinal != null) {		
														// Zip entry names carry no leading slash, so
														// "/docs/a.txt" is looked up as "docs/a.txt".
														String pathInSolution = artifact.computePathInSolution("/");
														if (pathInSolution != null && pathInSolution.startsWith("/")) {
															pathInSolution = pathInSolution.substring(1);
														}
														try {
															ZipFile assetZipFile = getZipFile(assetFileFinal);
															ZipEntry entry = assetZipFile.getEntry(pathInSolution);
															if (entry != null) {
																return new InputStreamInformation(assetZipFile.getInputStream(pathInSolution)
																		, entry.getSize(), true);
															}
														} catch (RAMAssetAccessException e1) {
															// see if it was a just in time creation exception
															excs[0] = e1;
														} catch (IOException e1) {
															logger.warn("Unable to get stream from uploaded zip", e1);
														}
	
													}
	
													// Content not found in the upload falls back to the
													// stored asset. Top-level artifacts have no
													// containing Artifact and use the empty folder path.
													String path = "";
													EObject container = artifact.eContainer();
													if (container instanceof Artifact) {
														Artifact folder = (Artifact) container;
														path = folder.computePathInSolution("/");
													}											
	
													try {
														return AssetManager.getInstance().downloadArtifact(getUser(), existingAsset, path, artifact.getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
													} catch (FileNotFoundException e) {
														/*
														 *  no exception is thrown here; the validator reports
														 *  the missing content itself
														 */
														logger.warn("Unable to get stream from asset to be updated", e);
														// A null return lets the validator report the
														// missing content rather than aborting the submit.
														return null;
													} catch (IOException e) {
														logger.warn("Unable to get stream from asset to be updated", e);
														return null;
													} catch (AssetNotFoundException e) {
														logger.warn("Unable to get stream from asset to be updated", e);
														return null;
													}
												}											
												return null;
											}
									};
									}								
								});
								
								Map<String,Object> map = bldr.getValidationManager().validate();
								
								// An accessor failure wins over the validation result, so the
								// caller gets the original HTTP code and message rather than a
								// generic validation error.
								if (excs[0] != null) {
									throw excs[0]; // just throw the RAMAssetAccessException not AssetManager.ValidationException
								}
								// we only pay attention to the blocker flags if we are not going to "override" validation
								if (overrideValidation && ValidationManager.isAnyBlockers(map) || 
										!overrideValidation && ValidationManager.isAnyErrors(map)) {
									// validation fails, throw exception for bad request
									logValidationMessages(bldr, map);
									throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "There were validation errors on the manifest.");
								
								} 
							}
						}
						try {
							StoredMessage sm = new StoredMessage(CoreMessages.class);
							
							// A serialized StoredMessage from the client is kept structured; any
							// other text is stored as a plain string. With no comment, a default
							// update message is used.
							if (updateComment != null) {
								// this is a new use of StoredMessage where we take in a serialized stored message from the client
								if (StoredMessage.isStoredMessage(updateComment)) {
									sm.addStoredMessage(StoredMessage.createFromSerializedStoredMessage(updateComment));
								} else {
									sm.addMessageString(updateComment);
								}
							} else {
								sm.addMessage("event.update.richclient.comment");
							}
							// Without keep-old-version the existing asset is updated in place.
							// With it, a new version is created from the existing one.
							// overrideValidation only selects the bulk path for in-place updates.
							if (!isKeepOldAssetVersion) {
								if (overrideValidation) {
									newAsset = assetManager.bulkAssetUpdateOverrideReview(user, existingAsset, bldr, isDelta, deltaBuilder, assetOwners, sm);
									
								} else {
									if (saveAsDraft) {
										newAsset = assetManager.updateAssetAsDraft(user, existingAsset, bldr, isDelta, deltaBuilder, sm, assetOwners);
									} else {
										newAsset = assetManager.updateAsset(user, existingAsset, bldr, isDelta, deltaBuilder, sm, submitOption, assetOwners);
									}
									
								}
							} else {
								
								if (saveAsDraft) {
									newAsset = assetManager.createNewVersionAssetAsDraft(user, bldr, ManagementStyle.get(managementStyle), deltaBuilder, assetOwners, existingAsset);
								} else {
									newAsset = assetManager.createNewVersionAsset(user, bldr, ManagementStyle.get(managementStyle), deltaBuilder, submitOption, assetOwners, existingAsset);
								}
							}
						} catch (AssetNotFoundException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "Unable to find asset to update");
						} catch (AssetBusyException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_CONFLICT, e.getMessage());
						} catch (CollisionDetectedException e) {
							// The conflict message starts with the existing asset's revision
							// count.
							int revisionCount = existingAsset.getManifestAccessor()
									.getRevisionCount();
							throw new RAMAssetAccessException(HttpServletResponse.SC_CONFLICT, revisionCount + " Is latest asset revision of asset - collision detected on asset being updated.");
						} catch (AssetLockedException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
						}
					} else {
						// A new asset has no existing version, so it is never treated as a delta.
						bldr = createManifestBuilder(null, false, manifestRes, detailRes, rset, assetFile, assetGroup);
						
						if (!saveAsDraft) {
							//	i.e. not save as draft
							/*
							 * If it was not save as draft then 
							 * _then_ need to do validation
							 * we add it to the builder to run _but_ needs
							 * _new_ stuff for old artifacts etc. must have a special ArtifactAccessor and have it persist inner exceptions
							 * if it had any exceptions then throw _that_ exception
							 */
							final RAMAssetAccessException[] excs = new RAMAssetAccessException[1];
							bldr.setValidationManager(new RepositoryValidationManager(getUser()) {
								protected ArtifactAccessor getArtifactAccessor() {
									
									return new ArtifactAccessor() {
	
										public InputStream getArtifactContent(Artifact artifact) {
											InputStreamInformation isinfo = getArtifactContentInformation(artifact);
											return (isinfo != null ? isinfo.getIs() : null);
										}
	
										public InputStreamInformation getArtifactContentInformation(Artifact artifact) {
											if (artifact != null) {
												String pathInSolution = artifact.computePathInSolution("/");
												if (pathInSolution != null && pathInSolution.startsWith("/")) {
													pathInSolution = pathInSolution.substring(1);
												}
												try {
													// With no uploaded file, getZipFile throws a 400
													// exception. It is captured in excs and rethrown
													// after validate(), so a new asset without a file
													// fails as soon as any artifact content is
													// requested.
													ZipFile assetZipFile = getZipFile(assetFileFinal);
													ZipEntry entry = assetZipFile.getEntry(pathInSolution);
													if (entry != null) {
														return new InputStreamInformation(assetZipFile.getInputStream(pathInSolution)
																, entry.getSize(), true);
													}
												} catch (RAMAssetAccessException e1) {
	
													// see if it was a just in time creation exception
													excs[0] = e1;
												} catch (IOException e1) {
													logger.warn("Unable to get stream from uploaded zip", e1);
												}
											}
											return null;
										}
								};
								}								
							});
							
							Map<String,Object> map = bldr.getValidationManager().validate();
							
							if (excs[0] != null) {
								throw excs[0]; // just throw the RAMAssetAccessException not AssetManager.ValidationException
							}
							// The new-asset path ignores overrideValidation; any error fails the
							// request.
							if (ValidationManager.isAnyErrors(map)) {
								// validation fails, throw exception for bad request
								logValidationMessages(bldr, map);
								throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "There were validation errors on the manifest.");
							}
						}
						
						if (saveAsDraft) {
							newAsset = assetManager.submitAssetAsDraft(user, bldr, ManagementStyle.get(managementStyle), deltaBuilder, assetOwners);
						} else {
							newAsset = assetManager.submitAsset(user, bldr, ManagementStyle.get(managementStyle), deltaBuilder, submitOption, assetOwners);
						}
					}
					
					// The asset is already stored at this point, so a failed lifecycle action
					// returns 500 without undoing the submit.
					if (lifecycleAction != null && newAsset != null) {
						try {
							AssetManager.getInstance().assetAction(newAsset, user, lifecycleAction, updateComment);
						} catch (LifecycleCollisionException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
						} catch (JazzClientException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
						} catch (NotFoundException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
						} catch (AssetNotFoundException e) {
							throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
						}
					}
				} else {
					// Tag-only requests skip building and validation, and only re-read the asset
					// so its tags can be updated.
					try {
						 newAsset = assetManager.getAsset(user, originalGUID, originalVersion, isPendingAsset);
					} catch (AssetNotFoundException e) {
						throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unable to find asset to tag" + getAssetDetail(originalGUID, originalVersion, null), e);
					}
				}
					
				try {
					updateUserAssetTags(newAsset, user, userAssetTags);
				} catch (AssetNotFoundException e) {
					throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unable to find just submitted/updated asset to tag" + getAssetDetail((bldr != null ? bldr.getId() : originalGUID), (bldr != null ? bldr.getVersion() : originalVersion), (bldr != null ? bldr.getName() : null)), e);
				} catch (RAMEntitlementException e) {
					// Debug logging of the current user and owners on an entitlement failure. The
					// casts assume internal user and asset implementations.
					if (logger.isDebugEnabled()) {
						
						String currentOwnerMsg = ">>> Current user: ";
						IInternalUser currentUser = (IInternalUser)user;
						currentOwnerMsg += currentUser.getDBUser().getUserid() +"[" + currentUser.getDBUser().getId() + "]";
						logger.debug(currentOwnerMsg);
						
						String incomingOwnersListMsg = ">>> Incoming owners list: ";
						if(assetOwners!=null){
							for(int ownerIndex=0; ownerIndex<assetOwners.length; ownerIndex++){
								IInternalUserInformation incomingOwner = (IInternalUserInformation)assetOwners[ownerIndex];
								incomingOwnersListMsg += incomingOwner.getDBUser().getUserid() + "[" + incomingOwner.getDBUser().getId() + "], ";
							}
						}
						logger.debug(incomingOwnersListMsg);
						
						String newAssetOwnersMsg = ">>> NewAsset Owners: ";
						 IInternalAsset mAsset = (IInternalAsset) newAsset;
							java.util.List owners = mAsset.getAssetSDO().getUserRelationships();
							if(owners!=null){
								for(int ownerIndex=0; ownerIndex<owners.size(); ownerIndex++){
									UserRelationship owner = (UserRelationship)owners.get(ownerIndex);
									newAssetOwnersMsg += owner.getUser().getUserid() +"[" + owner.getUserId() + "], ";
								}
							}
						logger.debug(newAssetOwnersMsg);
					}
					// Rethrown to the outer handler, which maps it to 403.
					throw e;
				}
					
			} catch (RepositoryException e) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Repository exception trying to submit asset" + 
						getAssetDetail((bldr != null && bldr.getId() != null) ? bldr.getId() : originalGUID, (bldr != null && bldr.getVersion() != null) ? bldr.getVersion() : originalVersion, (bldr != null ? bldr.getName() : "")), e);
			} catch (IOException e) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "IO exception trying to submit asset" + 
					getAssetDetail((bldr != null && bldr.getId() != null) ? bldr.getId() : originalGUID, (bldr != null && bldr.getVersion() != null) ? bldr.getVersion() : originalVersion, (bldr != null ? bldr.getName() : "")), e);
			} catch (AssetAlreadyExistsException e) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_CONFLICT, "Asset already exists in repository" + 
					getAssetDetail((bldr != null && bldr.getId() != null) ? bldr.getId() : originalGUID, (bldr != null && bldr.getVersion() != null) ? bldr.getVersion() : originalVersion, (bldr != null ? bldr.getName() : "")), e);
			} catch (RAMEntitlementException e) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_FORBIDDEN, "Failed to submit asset" + 
					getAssetDetail((bldr != null && bldr.getId() != null) ? bldr.getId() : originalGUID, (bldr != null && bldr.getVersion() != null) ? bldr.getVersion() : originalVersion, (bldr != null ? bldr.getName() : "")) +
					" - " + e.getMessage(), e);
			} catch (RuntimeException e) {
				// The cause's message is preferred. For a QueryEngineException the wrapped
				// exception's message is used when present. The result stays a runtime exception
				// with no HTTP code.
				Throwable cause = e.getCause();
				String causeMessage = (cause != null ? cause.getLocalizedMessage() : (e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "unknown cause"));
				
				if (cause instanceof QueryEngineException) {
					QueryEngineException qe = (QueryEngineException) cause;
					Exception ex = qe.getException();
					if (ex != null && ex.getLocalizedMessage() != null) {
						causeMessage = ex.getLocalizedMessage();
					}
				}
				throw new RAMRuntimeException("Failed to submit asset" + 
						getAssetDetail((bldr != null && bldr.getId() != null) ? bldr.getId() : originalGUID, (bldr != null && bldr.getVersion() != null) ? bldr.getVersion() : originalVersion, (bldr != null ? bldr.getName() : "")) +
						" - " + causeMessage, e);
			} catch (AssetManager.ValidationException e) {
				throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "There were validation errors on the manifest.");
			} finally {       
				// The delta builder is closed on every path. The cached zip files are closed
				// afterwards in the outer finally.
				if (deltaBuilder != null) {
					deltaBuilder.close();
				}
			}
			
			return newAsset;
		} finally {
			// The zip cache lives on the instance and outlives processZip, so every ZipFile opened
			// during this call, by processZip or by the validation accessors, is closed here and
			// the map emptied. A later call on the same instance then reopens its files instead of
			// reusing closed ones.
			for (ZipFile zf : pathsToZipFileMap.values()) {
				try {
					zf.close();
				} catch (IOException e) {
					logger.debug("Close zip error", e);
				}
			}
			pathsToZipFileMap.clear();
			
			if (logger.isDebugEnabled()) {
				long now = System.currentTimeMillis();
				logger.debug("RAMAssetAccess.submitAsset() took " + (now - time) + "ms");
			}
		}
	}


	/**
	 * Returns the calling user.
	 * @return
	 */
	abstract protected IUser getUser();


	/**
	 * @param existingAsset
	 * @param isDelta
	 * @param manifestRes
	 * @param detailsRes
	 * @param rset
	 * @param assetFile
	 * @param group
	 * @return
	 * @throws RAMAssetAccessException
	 */
	private ManifestBuilder createManifestBuilder(IAsset existingAsset, boolean isDelta,
			XMLResource manifestRes, XMLResource detailsRes, ResourceSet rset, File assetFile, ResourceGroup group) throws RAMAssetAccessException {
		// check for all sorts of combinations of input data
		ManifestBuilder bldr = processZip(existingAsset, isDelta, manifestRes, detailsRes, rset, assetFile, group);
		
		// processZip returns null only when no manifest resource was given and the archive lacks
		// manifest.rmd.
		if (bldr == null) {
			throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "Serialized asset was not sent as input and manifest was not found in the uploaded file.");
		}
		
		bldr.setFormatTypes(getMimeTypeResolver());
		return bldr;
	}

	/**
	 * return the mime type resolver for this environment.
	 * @return
	 */
	abstract protected IMimeTypeResolver getMimeTypeResolver();


	/**
	 * Open zip files keyed by absolute path. getZipFile fills it, so processZip and the validation
	 * accessors share one open ZipFile per uploaded file. Only the outer finally of submitAsset
	 * closes and clears it.
	 */
	private Map<String, ZipFile> pathsToZipFileMap = new HashMap<String, ZipFile>();
	/**
	 * @param existingAsset
	 * @param isDelta
	 * @param manifestRes
	 * @param detailsRes
	 * @param rset
	 * @param assetFile
	 * @param group
	 * @return
	 * @throws RAMAssetAccessException
	 */
	private ManifestBuilder processZip(IAsset existingAsset, boolean isDelta,
			XMLResource manifestRes, XMLResource detailsRes, ResourceSet rset, File assetFile, ResourceGroup group) throws RAMAssetAccessException {
		
		try {
			// With both resources supplied the zip is not read here; assetFile still reaches the
			// delta builder in submitAsset.
			if (manifestRes != null && detailsRes != null) {
				// we have resources for both manifest and detail so create from those and no more zip processing needed
				ManifestBuilder bldr = new ManifestBuilder(manifestRes, detailsRes, DataUtilities.copy(group));
				// The manifest URI is derived from the id and version the builder reads from the
				// manifest.
				manifestRes.setURI(IRepositoryAccess.FACTORY.getInstance().createManifestURI(bldr.getId(), bldr.getVersion()));
				return bldr;
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Process Zip File " + assetFile);
			}
	
			ZipFile zip = null;
			if (assetFile != null) {
				zip = getZipFile(assetFile);
			}
			if (manifestRes == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Load manifest from Zip ");
				}
				// Neither a manifest resource nor an archive was supplied, so there is nothing to
				// read.
				if (zip == null) {
					throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST, "Archive and manifest were null");
				}
				
				// load the manifest from the zip file
				ZipEntry manifestZE = zip.getEntry("manifest.rmd");
				
				// A zip without manifest.rmd yields null, which createManifestBuilder turns into a
				// 400.
				if (manifestZE == null) {
					return null;
				}			
				manifestRes = (XMLResource) rset.createResource(getManifestURI());
				manifestRes.load(zip.getInputStream(manifestZE),
						Collections.EMPTY_MAP);
				if (logger.isDebugEnabled()) {
					logger.debug("Loaded manifest from Zip ");
				}
			}
			
			ManifestBuilder bldr = null;
			// The delta merge needs all three conditions: no separate details, a delta request,
			// and an existing asset. Otherwise the upload is treated as a full archive.
			if (detailsRes == null && isDelta && existingAsset != null) {
				
				if (logger.isDebugEnabled()) {
					logger.debug("Work with a delta file");
				}
				// if the details were not set
				// we will need to check for a metadata file
				// if that has any information use that
			
				ManifestBuilder existingManifestBuilder = existingAsset.getManifestBuilder(0);
			
				// get the artifact details from the manifest (minus pointers to artifacts for content data)
				existingManifestBuilder.manageDetails();
				List<ArtifactDetail> existingDetails = existingManifestBuilder.getArtifactDetails().getArtifactDetails();
			
				// create a new artifact details builder - note if we create the manifest builder here with these details we would get too much processing done
				bldr = new ManifestBuilder(manifestRes, null, DataUtilities.copy(group));
				manifestRes.setURI(IRepositoryAccess.FACTORY.getInstance().createManifestURI(bldr.getId(), bldr.getVersion()));
				
				// now process the delta on top of the current
			
				// initialize  the list and map that will be useful
				List<String> artifactsDetailsToBeRemoved = new ArrayList<String>();
				Map<String, ZipEntry> deltaArtifacts = new HashMap<String, ZipEntry>();
				
				// load the details and see if the delta file contains any updated items
				bldr.manageDetails();
				if (zip != null) {
					for (Enumeration<?> enumeration = zip.entries(); enumeration.hasMoreElements();) {
						ZipEntry entry = (ZipEntry) enumeration.nextElement();
						String name = entry.getName();
						if (name.charAt(0) == '/') {
							name = name.substring(1);
						}
						// The delete list is consumed here and never added to deltaArtifacts, so
						// it does not become an artifact.
						if ("META-INF/ibm-partialapp-delete.props".equalsIgnoreCase(name)) {
							if (logger.isDebugEnabled()) {
								logger.debug("Following marked for deletion...");
							}
							ZipEntry deleteFileZE = entry;
							
							
							BufferedReader deleteRdr = new BufferedReader(new InputStreamReader(zip.getInputStream(deleteFileZE), Charset.forName("UTF-8")));
							try {
								String line;
								// Each non-blank line is trimmed and has one leading slash
								// removed. For example, " /docs/a.txt " becomes "docs/a.txt",
								// matching the form produced by createArtifactFullPath.
								while ((line = deleteRdr.readLine()) != null) {
									line = line.trim();
									if (line.length() > 0){
										if (line.charAt(0) == '/') {
											line = line.substring(1);
										}
										artifactsDetailsToBeRemoved.add(line);
										if (logger.isDebugEnabled()) {
											logger.debug(line);
										}
									}
								}
							} finally {
								deleteRdr.close();
								deleteRdr = null;
							}
						} else {
							// Add each entry to the delta artifacts
							String path = DeltaAssetFileBuilder.normalizePath(entry.getName());
							// Keys are normalized so they can match createArtifactFullPath
							// results. A later entry with the same normalized path overwrites an
							// earlier one.
							deltaArtifacts.put(path, entry);
							if (logger.isDebugEnabled()) {
								logger.debug("Entry " + path + " was in the delta");
							}
						}
					}
				}		
				// Merge the delta over the existing details. A path on the delete list is dropped,
				// a path present in the delta is replaced from its zip entry, and anything else is
				// re-added from the stored metadata.
				for (int i=0; i<existingDetails.size(); i++) {
					ArtifactDetail detail = existingDetails.get(i);
					String path = createArtifactFullPath(detail.getPath(), detail.getName());
					if (artifactsDetailsToBeRemoved.contains(path)) {
						// Removing the matched entry leaves only unmatched delete requests for the
						// warning loop below.
						artifactsDetailsToBeRemoved.remove(path);
						if (logger.isDebugEnabled()) {
							logger.debug("Entry " + path + " was skiped because it was marked for deletion");
						}						
					} else if (deltaArtifacts.containsKey(path)) {
						ZipEntry artifactZipEntry = deltaArtifacts.get(path);
						Artifact artifact = bldr.getArtifact(artifactZipEntry);
						if (artifact != null) {
							bldr.addArtifactDetail(artifact, artifactZipEntry);
						}
						// Remove the artifact from the Map
						deltaArtifacts.remove(path);					
						if (logger.isDebugEnabled()) {
							logger.debug("Entry " + path + " was replaced");
						}
					} else {
						// Unchanged artifacts are rebuilt from the stored path, name, size and
						// creation date, not from the zip.
						bldr.addArtifactDetail(detail.getPath(), detail.getName(), detail.getSize(), detail.getCreationDate());				
						if (logger.isDebugEnabled()) {
							logger.debug("Existing entry " + path + " was re-added");
						}
					}				
				}
				// add the remaining artifacts in the delta map to the list of details
				for (Iterator<ZipEntry> iter = deltaArtifacts.values().iterator(); iter.hasNext();) {
					ZipEntry artifactZipEntry =  iter.next();
					Artifact artifact = bldr.getArtifact(artifactZipEntry);
					if (artifact != null) {
						bldr.addArtifactDetail(artifact, artifactZipEntry);
					}
					if (logger.isDebugEnabled()) {
						String path = DeltaAssetFileBuilder.normalizePath(artifactZipEntry.getName());
						logger.debug("New entry " + path + " was added");
					}
				}
				// These leftovers are logged at warn level, but only when debug logging is
				// enabled.
				if (logger.isDebugEnabled()) {
					for (int i=0; i<artifactsDetailsToBeRemoved.size(); i++) {
						logger.warn("Artifact " +artifactsDetailsToBeRemoved.get(i) + " was on the remove list but did not exist in the existing details");
					}
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Work with a full archive file");
				}
			
				// this is a full archive file	
				bldr = new ManifestBuilder(manifestRes, detailsRes, DataUtilities.copy(group));
				manifestRes.setURI(IRepositoryAccess.FACTORY.getInstance().createManifestURI(bldr.getId(), bldr.getVersion()));
			
				// For a full archive without separate details, details come from every zip entry
				// that maps to an artifact in the manifest.
				if (detailsRes == null) {
					bldr.manageDetails();
				
					if (zip != null) {
						for (Enumeration<?> enumeration = zip.entries(); enumeration.hasMoreElements();) {
							ZipEntry entry = (ZipEntry) enumeration.nextElement();
							Artifact artifact = bldr.getArtifact(entry);
							if (artifact != null) {
								bldr.addArtifactDetail(artifact, entry);					
							}
						}
					}
				}
			}
			
			return bldr;
		} catch (ZipException e) {
			throw new RAMAssetAccessException(
					HttpServletResponse.SC_BAD_REQUEST,
					"Uploaded asset is not a valid zip file", e);
		} catch (IOException e) {
			throw new RAMAssetAccessException(
					HttpServletResponse.SC_BAD_REQUEST,
					"Uploaded asset is not a valid zip file", e);
		}

	}


	abstract protected URI getManifestURI();


	/**
	 * @param currentPath
	 * @param currentName
	 * @return
	 */
	protected static String createArtifactFullPath(String currentPath, String currentName) {
		// currentPath must not be null. One leading and one trailing slash are stripped. For
		// example, ("/docs/", "a.txt") gives "docs/a.txt", ("/", "a.txt") gives "a.txt" and ("",
		// "a.txt") gives "a.txt".
		if (currentPath.length() > 0) {
			// we remove any root path character or ending path character
			if (currentPath.charAt(0) == '/') {
				if (currentPath.length() == 1) {
					currentPath = "";
				} else if (currentPath.charAt(currentPath.length() - 1) != '/') {
					currentPath = currentPath.substring(1);
				} else {
					currentPath = currentPath.substring(1, currentPath.length() - 1);
				}
			} else if (currentPath.charAt(currentPath.length() - 1) == '/') {
				currentPath = currentPath.substring(0, currentPath.length() - 1);
			}
		}
		return currentPath.length() > 0 ? currentPath + '/' + currentName : currentName;
	}


	/**
	 * @param file
	 * @return
	 * @throws RAMAssetAccessException
	 */
	private ZipFile getZipFile(File file) throws RAMAssetAccessException {
		ZipFile zipFile = null;
		
		if (file == null) {
			throw new RAMAssetAccessException(
					HttpServletResponse.SC_BAD_REQUEST,
					"One of required inputs (uploaded file) is not known");
		}
		// Reusing the cached ZipFile keeps a single open handle per file for the whole submitAsset
		// call.
		if (pathsToZipFileMap.containsKey(file.getAbsolutePath())) {
			zipFile = pathsToZipFileMap.get(file.getAbsolutePath());
		} else {		
			try {
				// Every failure to open the file, including a missing file, is reported as a 400
				// invalid-zip response.
				zipFile = new ZipFile(file);
			} catch (ZipException e) {
				throw new RAMAssetAccessException(
						HttpServletResponse.SC_BAD_REQUEST,
						"Uploaded asset is not a valid zip file", e);
			} catch (NullPointerException e) {
				throw new RAMAssetAccessException(
						HttpServletResponse.SC_BAD_REQUEST,
						"Uploaded asset is not a valid zip file", e);
			} catch (FileNotFoundException e) {
				throw new RAMAssetAccessException(
						HttpServletResponse.SC_BAD_REQUEST,
						"Uploaded asset is not a valid zip file", e);
			} catch (IOException e) {
				throw new RAMAssetAccessException(
						HttpServletResponse.SC_BAD_REQUEST,
						"Uploaded asset is not a valid zip file", e);
			}
			pathsToZipFileMap.put(file.getAbsolutePath(), zipFile);
		}
		return zipFile;
	}

	/**
	 * Helper method to get Asset ID and Version info as a String.
	 * 
	 * @param id - the asset id
	 * @param version - the asset VRM
	 * @param assetName - the asset name or null
	 * @return String - returns a string
	 */
	public static String getAssetDetail(String id, String version, String assetName) {
		// For example, ("abc", "1.0", "Name") gives " - Name - ID#abc Version#1.0". A null id or
		// version is printed as "null".
		StringBuffer detail = new StringBuffer();
	
		if (assetName != null) {
	
			detail.append(" - " + assetName);
	
		}
		detail.append(" - ID#" + id + " Version#" + version);
		return detail.toString();
	}


	/**
	 * @param asset
	 * @param user
	 * @param userAssetTags
	 * @throws AssetNotFoundException
	 */
	private void updateUserAssetTags(IAsset asset, IUser user,
			String userAssetTags) throws AssetNotFoundException {
		AssetManager manager = AssetManager.getInstance();
		
		// Synchronize tags. Requested labels that already exist are dropped from the request list.
		// Existing tags not requested are deleted only when owned by the calling user. Whatever
		// remains in the request list is then added.
		AssetTag[] currentAssetTags = manager.getAssetTags(user, asset);
		
		AssetTag[] userRequestedTags = AssetTag.createTagsFromLabel(userAssetTags);
		List<AssetTag> userRequestedTagsList = new ArrayList<AssetTag>(Arrays.asList(userRequestedTags));
		
		boolean found;
		
		for (int i = 0; i < currentAssetTags.length; i++){
			AssetTag existingTag = currentAssetTags[i];
			
			found = false;
			
			Iterator<AssetTag> iterator = userRequestedTagsList.iterator();
			
			while(iterator.hasNext() && !found){
				AssetTag newTag = iterator.next(); 
				// Only one requested tag is removed per existing tag, so a duplicated label in the
				// request is tagged again below.
				if (existingTag.getLabel().equals(newTag.getLabel())){
					iterator.remove();
					found = true;
				}
			}
			
			if(!found){
				// The tag wasn't in the list of tags requested to be tagged on the asset

				// Only delete if needed and if the person belongs to this tag.
				if (existingTag.getOwner() != null
						&& existingTag.getOwner().getUid() != null
						&& existingTag.getOwner().getUid().equals(user.getUid())) {
					AssetManager.getInstance().deleteTag(user, asset, existingTag.getTag());
				}
			}
		}
		
		Iterator<AssetTag> iter = userRequestedTagsList.iterator();
		
		while(iter.hasNext()){
			AssetTag newTag = iter.next();
			AssetManager.getInstance().tagAsset(user, asset, newTag.getLabel());
		}
	}

	/**
	 * @param bldr
	 * @param validatorMap
	 */
	private void logValidationMessages(ManifestBuilder bldr,
			Map<String, Object> validatorMap) {
		DraftAssetManager.logValidationMessages(bldr, validatorMap);
	}


}
