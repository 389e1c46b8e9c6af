/*
 * Creates, lists and removes JPEG preview images for an asset's artifacts, storing each preview as
 * an ordinary artifact under THUMBNAIL_FOLDER_PATH, in a folder tree that mirrors the artifact's
 * own path. There are two routes. The IAsset/IUser route downloads artifacts, edits a fresh
 * ManifestBuilder and DeltaAssetFileBuilder, and submits them through RAMSchemaAccess.updateAsset.
 * The ManifestBuilder/DeltaAssetFileBuilder route only edits builders that the caller owns and
 * later submits. The autoGenerate and autoUpdate methods pick which artifacts need previews and
 * which previews have lost their artifact, then hand both lists to the matching updateThumbnails.
 * Each image comes from StellentManager.generateThumbnail, is fitted by resizeImage into a 200x142
 * box and rewritten as JPEG.
 */
package com.ibm.ram.repository.export;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.util.ArtifactUtilities;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.StorageAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

public class ThumbnailManager {

	private static final Logger logger = Logger.getLogger(ThumbnailManager.class);

	public static final String THUMBNAIL_FOLDER = ".thumbnails";
	/**
	 * Maps an artifact to its preview location: artifact docs/a.pdf has its preview at
	 * THUMBNAIL_FOLDER_PATH + "/docs" with the name "a.pdf" + THUMBNAIL_EXTENSION.
	 */
	public static final String THUMBNAIL_FOLDER_PATH = ".com.ibm.ram.data/.thumbnails";
	public static final String THUMBNAIL_EXTENSION = ".jpeg";
	
	/**
	 * Bounding box of width 200 and height 142 that resizeImage fits each preview inside. The
	 * update methods choose this constant for images that are wider than tall, and
	 * PORTRAIT_IMAGE_DIMENSION for the rest.
	 */
	public static final Dimension LANDSCAPE_IMAGE_DIMENSION = new Dimension(200, 142);
	public static final Dimension PORTRAIT_IMAGE_DIMENSION = new Dimension(200, 142);
	
	/**
	 * Links a preview image's manifest path to the artifact it shows. See getThumbnailForArtifact
	 * for how artifactPath and artifactName are derived from imagePath. There is no equals
	 * override, so sets of Thumbnail compare by identity.
	 */
	public static class Thumbnail {
		private String imagePath;
		private String artifactPath;
		private String artifactName;
		
		public Thumbnail(String artifactPath, String artifactName, String imagePath) {
			this.artifactPath = artifactPath;
			this.artifactName = artifactName;
			this.imagePath = imagePath;
		}

		public String getArtifactPath() {
			return artifactPath;
		}
		
		public String getImagePath() {
			return imagePath;
		}
		
		public String getArtifactName() {
			return artifactName;
		}
	}
	
	/**
	 * Pairs a manifest Artifact with the folder path of its content inside the delta. A null path
	 * makes the builder-based updateThumbnails derive the folder from the artifact's container.
	 */
	public static class DeltaArtifact {
		private Artifact artifact;
		private String path;
		
		public Artifact getArtifact() {
			return artifact;
		}

		public void setArtifact(Artifact artifact) {
			this.artifact = artifact;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
	
	/**
	 * Holder idiom: the JVM creates _instance once, thread-safely, when getInstance first touches
	 * this class.
	 */
	private static class ThumbnailManagerInstance {
		private static final ThumbnailManager _instance = new ThumbnailManager();
	}
	
	public static ThumbnailManager getInstance(){
		return ThumbnailManagerInstance._instance;
	}
	
	/**
	 * Does nothing unless asset and user are non-null and at least one of the three arrays is
	 * non-empty. Every failure is logged, and nothing is thrown to the caller. A preview is
	 * regenerated only when the artifact is newer than its existing preview. Manifest edits and
	 * stored-file deletions are submitted together in a single updateAsset call, and only if
	 * something changed.
	 */
	public void updateThumbnails(IAsset asset, IArtifact[] artifactsToAdd, IArtifact[] artifactsToRemove, Thumbnail[] thumbnailsToRemove, IUser user) {
		try {
			if (asset != null && user != null && ((artifactsToAdd != null && artifactsToAdd.length > 0) || (artifactsToRemove != null && artifactsToRemove.length > 0) || (thumbnailsToRemove != null && thumbnailsToRemove.length > 0))) {
				Asset_sdo assetSDO;
				ManifestBuilder builder = null;
				boolean assetChanges = false;
				StorageAccess storage = new StorageAccess();
				InputStreamInformation inputStreamInfo = null;
				FileOutputStream fileOutputStream = null;
				File file = null;
				AccessContext context = new AccessContext(user);
				IArtifact artifact;
				DeltaAssetFileBuilder deltaBuilder = null;
				File thumbnailFile = null;
				try {
					assetSDO = getAssetSDO(asset);
					// The builder collects every manifest change. The submit at the end of the
					// method passes it along with the asset's current manifest accessor.
					builder = asset.getManifestBuilder(0);
					builder.manageDetails();
					// The delta file holds new preview files plus the delete list, and is staged
					// in the session temp folder. It is closed in the outer finally whether or not
					// the submit ran.
					deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), true);
					// Holds the paths of stored files to delete, without a leading slash, for
					// example "x/docs/a.pdf.jpeg". These are written once into the delta's delete
					// file.
					List<String> thumbnailsToDelete = new ArrayList<String>();
									
					if (artifactsToAdd != null) {
						for (IArtifact artifactToAdd: artifactsToAdd) {
							artifact = artifactToAdd;
							if (artifact != null) {
								try {
									file = null;
									String newBasePath = artifact.getPath();
									// Trims a trailing slash so that "/" + THUMBNAIL_FOLDER_PATH +
									// newBasePath has no double slash. For example "/docs/"
									// becomes "/docs", and the root "/" becomes "", which points
									// at the preview folder itself.
									if (newBasePath.endsWith("/")) {
										newBasePath = newBasePath.substring(0, newBasePath.length() - 1);
									}
									IArtifact existingThumbnail = asset.getArtifact("/" + THUMBNAIL_FOLDER_PATH + newBasePath, artifact.getName() + ThumbnailManager.THUMBNAIL_EXTENSION);
									// Regenerates when no preview exists or the artifact was
									// modified strictly after it. Equal timestamps skip the
									// artifact.
									if (existingThumbnail == null || artifact.getLastModifiedDate().after(existingThumbnail.getLastModifiedDate())) {
										// Temporary download target for the artifact content. It
										// is deleted in the per-artifact finally, even when
										// generation fails.
										file = StorageAccess.createTempFile(artifact.getName(),"",false);
										URI assetURI = new URI(assetSDO.getStorageURI());
										inputStreamInfo = storage.downloadArtifact(assetURI, artifact.getPath(), artifact.getName(), false);
										fileOutputStream = new FileOutputStream(file);
										UtilitiesCommon.copyStreams(inputStreamInfo.getIs(), fileOutputStream, null, true, true);
										
										// The generator writes its output next to the downloaded
										// file, named with the artifact name plus ".jpeg". For
										// example, ("/tmp", "a.pdf") gives "/tmp/a.pdf.jpeg".
										thumbnailFile = StellentManager.getInstance().generateThumbnail(file.getAbsolutePath(), getStellentThumbnailPath(file.getParent(), artifact.getName()));
										if (thumbnailFile != null && thumbnailFile.exists()) {
											BufferedImage image = ImageIO.read(thumbnailFile);
											if (image != null) {
												// A square image is not wider than tall, so it keeps
												// PORTRAIT_IMAGE_DIMENSION.
												Dimension dimension = ThumbnailManager.PORTRAIT_IMAGE_DIMENSION;
												if (image.getWidth() > image.getHeight()) {
													dimension = ThumbnailManager.LANDSCAPE_IMAGE_DIMENSION;
												}
												// resizeImage overwrites the generated file in place
												// and returns a File for the same path.
												thumbnailFile = resizeImage(image, thumbnailFile.getPath(), dimension);
												
												//add the thumbnail to the artifact delta file for uploading
												String thumbnailFolderPath = getThumbnailFolderPath() + artifact.getPath();
												// Ensures every folder segment under the preview
												// root exists in the manifest. It returns the
												// deepest one, where the preview artifact is
												// attached.
												Artifact thumbnailFolder = createArtifactFolder(builder, null, thumbnailFolderPath);							
												// The old preview is removed from the manifest
												// before the new one is added, and its path is
												// queued for deletion so the stored file is replaced
												// rather than duplicated.
												if (existingThumbnail != null) {
													Artifact thumbnailToDelete = builder.getArtifact("/" + THUMBNAIL_FOLDER_PATH + newBasePath, artifact.getName() + THUMBNAIL_EXTENSION);
													if (thumbnailToDelete != null) {
														builder.removeArtifact(thumbnailToDelete);
														thumbnailsToDelete.add(thumbnailToDelete.computePathInSolution("/"));
													}
												}
												// The delta stores the file under the trimmed
												// relative folder, without a leading slash, which
												// matches the manifest folder built above.
												deltaBuilder.addFileToDelta(thumbnailFile, null, THUMBNAIL_FOLDER_PATH + newBasePath);
												builder.addArtifact(thumbnailFolder, thumbnailFile, null);
												
												assetChanges = true;
											} else {
												logger.warn("Stellent generated an invalid image file from the artifact " + asset.getId() + "/" + asset.getVersion() + artifact.getPath() + artifact.getName() + " during asset submission"); //$NON-NLS-1$
											}
										} else {
											logger.error("Stellent was unable to generate an image from artifact " + asset.getId() + "/" + asset.getVersion() + artifact.getPath() + artifact.getName()); //$NON-NLS-1$
										}
									}
								} catch (IOException e) {
									handleThumbnailGenerateError(e);
								} catch (URISyntaxException e) {
									handleThumbnailGenerateError(e);
								} finally {
									if (file != null) {
										file.delete();
									}
								}
							}
						}
					}				
					if (artifactsToRemove != null) {
						for (IArtifact removableArtifact: artifactsToRemove) {
							if (removableArtifact != null) {
								// Builds the preview folder for a removed artifact the same way as
								// for additions: "/docs/" becomes "/<folder>/docs".
								String thumbnailPath = "/" + ThumbnailManager.THUMBNAIL_FOLDER_PATH + removableArtifact.getPath();
								if (thumbnailPath.endsWith("/")) { //$NON-NLS-1$
									thumbnailPath = thumbnailPath.substring(0, thumbnailPath.length() - 1);
								}
								String filename = removableArtifact.getName() + ThumbnailManager.THUMBNAIL_EXTENSION;
								// Checks existence in the removed artifact's own asset manifest
								// before fetching the builder's copy, which is the object that
								// removeArtifact needs.
								Artifact thumbnailArtifact = removableArtifact.getAsset().getManifestAccessor().getArtifact(thumbnailPath, filename);
								if (thumbnailArtifact != null) {
									thumbnailArtifact = builder.getArtifact(thumbnailPath, filename);
									builder.removeArtifact(thumbnailArtifact);
									// Strips the leading slash so the delete entry has the same
									// relative form as the other entries in thumbnailsToDelete.
									if (thumbnailPath.startsWith("/") && thumbnailPath.length() > 0) { //$NON-NLS-1$
										thumbnailPath = thumbnailPath.substring(1);
									}
									thumbnailsToDelete.add(thumbnailPath + "/" + filename);
									assetChanges = true;
								}
							}
						}
					}
					if (thumbnailsToRemove != null) {
						for (Thumbnail thumbnail: thumbnailsToRemove) {
							if (thumbnail != null && thumbnail.getImagePath() != null && thumbnail.getImagePath().length() > 0) {
								// Splits at the last slash. For example ".../docs/a.pdf.jpeg"
								// gives path ".../docs" and name "a.pdf.jpeg". imagePath must
								// contain a '/', because substring(0, -1) would throw and the
								// outer handler would log it and abandon the whole update.
								String path = thumbnail.getImagePath().substring(0, thumbnail.getImagePath().lastIndexOf('/'));
								String name = thumbnail.getImagePath().substring(thumbnail.getImagePath().lastIndexOf('/') + 1);
								Artifact thumbnailArtifact = asset.getManifestAccessor().getArtifact(path, name);
								if (thumbnailArtifact != null) {
									thumbnailArtifact = builder.getArtifact(path, name);
									builder.removeArtifact(thumbnailArtifact);
									if (path.startsWith("/") && path.length() > 0) { //$NON-NLS-1$
										path = path.substring(1);
									}
									thumbnailsToDelete.add(path + "/" + name);
									assetChanges = true;
								}
							}
						}				
					}
					// When no preview was added or removed, nothing is submitted, and the temp
					// delta is just closed.
					if (assetChanges) {
						if (thumbnailsToDelete.size() > 0) {
							deltaBuilder.updateDeleteFile(thumbnailsToDelete);
						}
						((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance()).updateAsset(assetSDO.getId(), builder, null, asset.getManifestAccessor(), true, deltaBuilder, context, false);
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					handleAssetUpdateError(e);
				} catch (IRepositoryAccess.DeadlockException e) {
					handleAssetUpdateError(e);				
				} catch (FileNotFoundException e) {
					handleAssetUpdateError(e);
				} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
					handleAssetUpdateError(e);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					handleAssetUpdateError(e);
				} catch (IRepositoryAccess.AssetLockedException e) {
					handleAssetUpdateError(e);
				} catch (IOException e) {
					handleAssetUpdateError(e);
				} finally {
					if(deltaBuilder != null) {
						try {
							deltaBuilder.close();
						} catch (Throwable t) {
							logger.warn("Error closing delta file builder after adding artifact thumbnail", t); //$NON-NLS-1$
						}
					}
					// Deletes the temporary preview file still referenced by thumbnailFile. Its
					// content has already been added to the delta.
					if (thumbnailFile != null) {
						try {
							thumbnailFile.delete();
						} catch (Throwable t) {
							logger.error("Error delete temporary thumbnail file after adding artifact thumbnail", t);
						}
					}
				}
			}
		} catch (Throwable t) {
			logger.error("Unknown error updating asset with thumbnails", t); //$NON-NLS-1$
		}
	}
	
	/**
	 * Edits only the caller's manifest and delta builders and never submits them, so the caller
	 * must submit afterwards. Every artifact passed in is regenerated, with no date check.
	 * Removals are collected in a Set, so a path queued twice is written to the delete file once.
	 */
	public void updateThumbnails(ManifestBuilder manifestBuilder, DeltaAssetFileBuilder deltaBuilder, DeltaArtifact[] artifactsToAdd, Thumbnail[] thumbnailsToRemove) {
		try {
			if (manifestBuilder != null && deltaBuilder != null && ((artifactsToAdd != null && artifactsToAdd.length > 0) || (thumbnailsToRemove != null && thumbnailsToRemove.length > 0))) {
				manifestBuilder.manageDetails();
				DeltaArtifact deltaArtifact;
				Set<String> thumbnailsToDelete = new HashSet<String>();
				try {									
					if (artifactsToAdd != null) {
						for (DeltaArtifact deltaArtifactToAdd: artifactsToAdd) {
							deltaArtifact = deltaArtifactToAdd;
							if (deltaArtifact != null) {
								Artifact artifact = deltaArtifact.getArtifact();
								if (artifact != null) {
									String path = deltaArtifact.getPath();
									// A null path is derived from the artifact's parent folder, or
									// is "/" when the artifact sits at the manifest root.
									if (path == null) {
										EObject container = artifact.eContainer();
										path = "/";
										if (container instanceof Artifact) {
											path = ((Artifact) container).computePathInSolution("/");
										}
									}
									String newBasePath = path;
									if (newBasePath.endsWith("/")) {
										newBasePath = newBasePath.substring(0, newBasePath.length() - 1);
									}
									// Looks up the existing preview before generating, so the
									// replacement logic below can remove it.
									Artifact existingThumbnail = manifestBuilder.getArtifact("/" + THUMBNAIL_FOLDER_PATH + newBasePath, artifact.getName() + ThumbnailManager.THUMBNAIL_EXTENSION);
									// Reads the artifact's content from the delta, because it may
									// not be stored yet.
									InputStreamInformation streamInfo = deltaBuilder.getArtifactStreamInformation(path, artifact.getName());
									File tempArtifactFile = null;
									try {
										if (streamInfo != null) {
											InputStream inputStream = streamInfo.getIs();
											if (inputStream != null) {
												String tempArtifactFilePath = streamInfo.getFilePath();
												// When the delta content is backed by a file, the
												// generator reads that file directly. Otherwise the
												// stream is copied to a temp file first.
												if (tempArtifactFilePath == null) {
													tempArtifactFile = StorageAccess.createTempFile(artifact.getName(),"",false);
													FileOutputStream fileOutputStream = new FileOutputStream(tempArtifactFile);
													UtilitiesCommon.copyStreams(inputStream, fileOutputStream, null, true, true);
												}
												// Reserves the preview's target file inside the
												// delta area. The generator writes straight into it,
												// so the file needs no later copy.
												File deltaThumbnailFile = deltaBuilder.createArtifactFile(THUMBNAIL_FOLDER_PATH + newBasePath, artifact.getName() + THUMBNAIL_EXTENSION);
												File thumbnailFile = StellentManager.getInstance().generateThumbnail(tempArtifactFilePath != null ? tempArtifactFilePath : tempArtifactFile.getAbsolutePath(), deltaThumbnailFile.getAbsolutePath());
												if (thumbnailFile != null && thumbnailFile.exists()) {
													BufferedImage image = ImageIO.read(thumbnailFile);
													if (image != null) {
														Dimension dimension = ThumbnailManager.PORTRAIT_IMAGE_DIMENSION;
														if (image.getWidth() > image.getHeight()) {
															dimension = ThumbnailManager.LANDSCAPE_IMAGE_DIMENSION;
														}									
														thumbnailFile = resizeImage(image, thumbnailFile.getPath(), dimension);
														if (existingThumbnail != null) {									
															Artifact thumbnailToDelete = manifestBuilder.getArtifact("/" + THUMBNAIL_FOLDER_PATH + newBasePath, artifact.getName() + THUMBNAIL_EXTENSION);
															if (thumbnailToDelete != null) {
																manifestBuilder.removeArtifact(thumbnailToDelete);
																thumbnailsToDelete.add(thumbnailToDelete.computePathInSolution("/"));
															}
														}
														// The file already sits at its delta location, so
														// this single-argument form registers it without a
														// target folder.
														deltaBuilder.addFileToDelta(deltaThumbnailFile);
														String thumbnailFolderPath = getThumbnailFolderPath() + path;
														Artifact thumbnailFolder = createArtifactFolder(manifestBuilder, null, thumbnailFolderPath);							
														manifestBuilder.addArtifact(thumbnailFolder, thumbnailFile, null);
													} else {										
														logger.warn("Stellent generated an invalid image file from the artifact " + manifestBuilder.getId() + "/" + manifestBuilder.getVersion() + path + artifact.getName() + " during asset submission"); //$NON-NLS-1$
													}
												} else {
													logger.warn("Stellent was unable to generate an image from the artifact " + manifestBuilder.getId() + "/" + manifestBuilder.getVersion() + path + artifact.getName() + " during asset submission"); //$NON-NLS-1$
												}
											}
										}
									} finally {
										if(streamInfo != null && streamInfo.getIs() != null) {
											streamInfo.getIs().close();
										}
										if(tempArtifactFile != null) {
											try {
												tempArtifactFile.delete();
											} catch (Throwable t) {
												logger.warn("Error deleting temporary artifact file used for thumbnail creation", t);
											}
										}
									}
								}								
							}
						}
					}				
					if (thumbnailsToRemove != null) {
						for (Thumbnail thumbnail: thumbnailsToRemove) {
							if (thumbnail != null && thumbnail.getImagePath() != null && thumbnail.getImagePath().length() > 0) {
								String path = thumbnail.getImagePath().substring(0, thumbnail.getImagePath().lastIndexOf('/'));
								String name = thumbnail.getImagePath().substring(thumbnail.getImagePath().lastIndexOf('/') + 1);
								// Removal affects only the caller's builder. Its stored file is
								// deleted when the caller submits the delta.
								Artifact thumbnailArtifact = manifestBuilder.getArtifact(path, name);
								if (thumbnailArtifact != null) {
									thumbnailArtifact = manifestBuilder.getArtifact(path, name);
									manifestBuilder.removeArtifact(thumbnailArtifact);
									if (path.startsWith("/") && path.length() > 0) { //$NON-NLS-1$
										path = path.substring(1);
									}
									thumbnailsToDelete.add(path + "/" + name);
								}
							}
						}				
					}				
					// The delete file is written once, after all additions and removals, so it
					// holds every queued path.
					if (thumbnailsToDelete.size() > 0) {
						deltaBuilder.updateDeleteFile(thumbnailsToDelete);
					}
				} catch (IOException e) {
					handleAssetUpdateError(e);
				}
			}
		} catch (Throwable t) {
			logger.error("Unknown error updating asset with thumbnails", t); //$NON-NLS-1$
		}
	}

	/**
	 * Selects work for an existing asset and passes it to the submitting updateThumbnails.
	 * Artifacts that still have a preview are re-offered, and the date check there skips unchanged
	 * ones. Previews whose artifact is gone are removed, and featured-content artifacts reported
	 * by FeaturedContentHelper are added. Returns true whenever the update was called, even if it
	 * then changed nothing or failed.
	 */
	public boolean autoGenerateThumbnails(IAsset asset, IUser user) {
		boolean thumbnailsUpdated = false;
		if (asset != null && user != null) {
			List<IArtifact> artifactsToAdd = new ArrayList<IArtifact>();
			List<Thumbnail> thumbnailsToRemove = new ArrayList<Thumbnail>();
			
			IArtifact artifact;
			
			//get existing thumbnails
			List<Thumbnail> thumbnails = getThumbnails(asset);
			for (Thumbnail thumbnail: thumbnails) {
				if (thumbnail != null && thumbnail.getImagePath() != null && thumbnail.getImagePath().length() > 0) {
					// Turns the previewed artifact's path into its folder, for example
					// "/docs/a.pdf" becomes "/docs". For a root artifact the result is "", which
					// is passed on unchanged here, whereas the builder variants replace it with
					// "/".
					String path = thumbnail.getArtifactPath().substring(0, thumbnail.getArtifactPath().lastIndexOf('/'));
					artifact = asset.getArtifact(path, thumbnail.getArtifactName());
					if (artifact != null) {
						artifactsToAdd.add(artifact);
					} else {
						thumbnailsToRemove.add(thumbnail);
					}
				}
			}	
			//get any new artifacts or changed artifacts
			List<Artifact> artifactList = getArtifactsFromIArtifact(asset, artifactsToAdd);
			// FeaturedContentHelper is consulted only when the manifest has artifacts.
			if (!asset.getManifestAccessor().isArtifactsEmpty()) {
				FeaturedContentHelper helper = FeaturedContentHelper.getInstance();
				List<ArtifactDetail> artifacts = helper.getFeaturedContentArtifacts(asset.getManifestAccessor(), null, artifactList);
				for (ArtifactDetail detail:artifacts) {
					IArtifact iArtifact = asset.getArtifact(detail.getPath(), detail.getName());
					if (iArtifact  != null) {
						artifactsToAdd.add(iArtifact);
					}
				}
			}
			if (artifactsToAdd.size() > 0 || thumbnailsToRemove.size() > 0) {
				thumbnailsUpdated = true;
				updateThumbnails(asset, artifactsToAdd.toArray(new IArtifact[artifactsToAdd.size()]),
						null, thumbnailsToRemove.toArray(new Thumbnail[thumbnailsToRemove.size()]),
						user);
			}						
		}
		return thumbnailsUpdated;
	}

	/**
	 * Looks up the manifest artifacts matching the given repository artifacts.
	 * @return list of eObjects of artifacts
	 */
	private List<Artifact> getArtifactsFromIArtifact(IAsset asset,
			List<IArtifact> artifactsToAdd) {
		// Artifacts with no manifest entry are dropped silently. A null input gives an empty list.
		List<Artifact> artifactList =new ArrayList<Artifact>();
		if(artifactsToAdd != null){
			for (IArtifact artifact:artifactsToAdd) {		
				Artifact a = asset.getManifestAccessor().getArtifact(artifact.getPath(), artifact.getName());
				if(a != null){
					artifactList.add(a);
				}
			}
		}
		return artifactList;
	}
	
	/**
	 * Builder-based counterpart of the selection above, with no date check, so every artifact that
	 * still has a preview is regenerated. With addNewThumbnails false, it only refreshes existing
	 * previews and drops orphans. Returns true when updateThumbnails was called.
	 */
	public boolean autoGenerateThumbnails(ManifestBuilder builder, DeltaAssetFileBuilder deltaBuilder,
			 boolean addNewThumbnails) {
		boolean thumbnailsUpdated = false;
		if (builder != null && deltaBuilder != null) {
			List<DeltaArtifact> artifactsToAdd = new ArrayList<DeltaArtifact>();
			List<Artifact> artifactList = new ArrayList<Artifact>();
			Set<Thumbnail> thumbnailsToRemove = new HashSet<Thumbnail>();

			Artifact artifact;

			// get existing thumbnails
			List<Thumbnail> thumbnails = getThumbnails(builder);
			for (Thumbnail thumbnail : thumbnails) {
				if (thumbnail != null && thumbnail.getImagePath() != null
						&& thumbnail.getImagePath().length() > 0) {
					String path = thumbnail.getArtifactPath().substring(0,
							thumbnail.getArtifactPath().lastIndexOf('/'));
					// A root-level artifact has an empty folder part, for example "/a.pdf" gives
					// "", which is normalised to "/" for the builder lookup.
					if (path == null || path.length() == 0) {
						path = "/";
					}
					artifact = builder.getArtifact(path, thumbnail.getArtifactName());
					if (artifact != null) {
						DeltaArtifact deltaArtifact = new DeltaArtifact();
						deltaArtifact.setArtifact(artifact);
						deltaArtifact.setPath(path);
						artifactsToAdd.add(deltaArtifact);
						artifactList.add(artifact);
					} else {
						thumbnailsToRemove.add(thumbnail);
					}
				}
			}
			if(addNewThumbnails){
				// get any new artifacts or changed artifacts
				if (!builder.isArtifactsEmpty()) {
					FeaturedContentHelper helper = FeaturedContentHelper.getInstance();
					// No previous manifest is given, so the helper compares only against the
					// current builder and the artifacts already collected. A null result is
					// tolerated here.
					List<ArtifactDetail> artifacts = helper.getFeaturedContentArtifacts(builder, null, artifactList);
					if(artifacts != null){
						for (ArtifactDetail detail : artifacts) {
							DeltaArtifact deltaArtifact = new DeltaArtifact();
							deltaArtifact.setArtifact(detail.getArtifact());
							deltaArtifact.setPath(detail.getPath());
							artifactsToAdd.add(deltaArtifact);
						}
					}
				}
			}
			if (artifactsToAdd.size() > 0 || thumbnailsToRemove.size() > 0) {
				thumbnailsUpdated = true;
				updateThumbnails(builder, deltaBuilder, artifactsToAdd
						.toArray(new DeltaArtifact[artifactsToAdd.size()]),
						thumbnailsToRemove.toArray(new Thumbnail[thumbnailsToRemove.size()]));
			}
		}
		return thumbnailsUpdated;
	}

	/**
	 * Same selection, call and return value as autoGenerateThumbnails(IAsset, IUser), line for
	 * line.
	 */
	public boolean autoUpdateThumbnails(IAsset asset, IUser user) {
		boolean thumbnailsUpdated = false;
		if (asset != null && user != null) {
			List<IArtifact> artifactsToAdd = new ArrayList<IArtifact>();
			List<Thumbnail> thumbnailsToRemove = new ArrayList<Thumbnail>();
			
			IArtifact artifact;
			
			//get existing thumbnails
			List<Thumbnail> thumbnails = getThumbnails(asset);
			for (Thumbnail thumbnail: thumbnails) {
				if (thumbnail != null && thumbnail.getImagePath() != null && thumbnail.getImagePath().length() > 0) {
					String path = thumbnail.getArtifactPath().substring(0, thumbnail.getArtifactPath().lastIndexOf('/'));
					artifact = asset.getArtifact(path, thumbnail.getArtifactName());
					if (artifact != null) {
						artifactsToAdd.add(artifact);
					} else {
						thumbnailsToRemove.add(thumbnail);
					}
				}
			}	
			//get any new artifacts or changed artifacts
			List<Artifact> artifactList = getArtifactsFromIArtifact(asset, artifactsToAdd);
			if (!asset.getManifestAccessor().isArtifactsEmpty()) {
				FeaturedContentHelper helper = FeaturedContentHelper.getInstance();
				List<ArtifactDetail> artifacts = helper.getFeaturedContentArtifacts(asset.getManifestAccessor(), null, artifactList);
				for (ArtifactDetail detail:artifacts) {
					IArtifact iArtifact = asset.getArtifact(detail.getPath(), detail.getName());
					if (iArtifact  != null) {
						artifactsToAdd.add(iArtifact);
					}
				}
			}
			if (artifactsToAdd.size() > 0 || thumbnailsToRemove.size() > 0) {
				thumbnailsUpdated = true;
				updateThumbnails(asset, artifactsToAdd.toArray(new IArtifact[artifactsToAdd.size()]),
						null, thumbnailsToRemove.toArray(new Thumbnail[thumbnailsToRemove.size()]),
						user);
			}				
		}
		return thumbnailsUpdated;
	}		

	/**
	 * Differs from the builder-based autoGenerateThumbnails in two ways. It passes
	 * oldArtifactAccessor to FeaturedContentHelper, which can compare against the previous
	 * manifest. It also collects removals in a List, so a duplicate entry can be queued twice.
	 */
	public boolean autoUpdateThumbnails(ManifestBuilder builder, DeltaAssetFileBuilder deltaBuilder, 
			ManifestAccessor oldArtifactAccessor, boolean addNewThumbnails) {
		boolean thumbnailsUpdated = false;
		if (builder != null && deltaBuilder != null) {
			List<DeltaArtifact> artifactsToAdd = new ArrayList<DeltaArtifact>();
			List<Artifact> artifactList = new ArrayList<Artifact>();
			List<Thumbnail> thumbnailsToRemove = new ArrayList<Thumbnail>();

			Artifact artifact;

			// get existing thumbnails
			List<Thumbnail> thumbnails = getThumbnails(builder);
			for (Thumbnail thumbnail : thumbnails) {
				if (thumbnail != null && thumbnail.getImagePath() != null
						&& thumbnail.getImagePath().length() > 0) {
					String path = thumbnail.getArtifactPath().substring(0,
							thumbnail.getArtifactPath().lastIndexOf('/'));
					if (path == null || path.length() == 0) {
						path = "/";
					}
					artifact = builder.getArtifact(path, thumbnail.getArtifactName());
					if (artifact != null) {
						DeltaArtifact deltaArtifact = new DeltaArtifact();
						deltaArtifact.setArtifact(artifact);
						deltaArtifact.setPath(path);
						artifactsToAdd.add(deltaArtifact);
						artifactList.add(artifact);
					} else {
						thumbnailsToRemove.add(thumbnail);
					}
				}
			}
			if(addNewThumbnails){
				// get any new artifacts or changed artifacts
				if (!builder.isArtifactsEmpty()) {
					FeaturedContentHelper helper = FeaturedContentHelper.getInstance();
					List<ArtifactDetail> artifacts = helper.getFeaturedContentArtifacts(builder, oldArtifactAccessor, artifactList);
					if(artifacts != null){
						for (ArtifactDetail detail : artifacts) {
							DeltaArtifact deltaArtifact = new DeltaArtifact();
							deltaArtifact.setArtifact(detail.getArtifact());
							deltaArtifact.setPath(detail.getPath());
							artifactsToAdd.add(deltaArtifact);
						}
					}
				}
			}
			if (artifactsToAdd.size() > 0 || thumbnailsToRemove.size() > 0) {
				thumbnailsUpdated = true;
				updateThumbnails(builder, deltaBuilder, artifactsToAdd
						.toArray(new DeltaArtifact[artifactsToAdd.size()]),
						thumbnailsToRemove.toArray(new Thumbnail[thumbnailsToRemove.size()]));
			}
		}
		return thumbnailsUpdated;
	}
	
	/**
	 * Returns an empty list, never null, for a null asset.
	 */
	public List<Thumbnail> getThumbnails(IAsset asset) {
		List<Thumbnail> thumbnailList = new ArrayList<Thumbnail>();
		if (asset != null) {
			thumbnailList = getThumbnails(asset.getManifestAccessor());
		}
		return thumbnailList;
	}
	
	/**
	 * Previews are read from the children of the preview root, and folders among them are skipped
	 * by getThumbnailForArtifact. A missing root or a null accessor gives an empty list.
	 */
	public List<Thumbnail> getThumbnails(ManifestAccessor accessor) {
		List<Thumbnail> thumbnailList = new ArrayList<Thumbnail>();
		if (accessor != null) {
			Artifact thumbnailFolder = getThumbnailFolder(accessor);
			if (thumbnailFolder != null) {
				List<Artifact> thumbnails = ArtifactUtilities.getChildArtifacts(thumbnailFolder);
				Thumbnail artifactThumbnail;
				for (Artifact thumbnail: thumbnails) {
					artifactThumbnail = getThumbnailForArtifact(thumbnail);
					if (artifactThumbnail != null) {
						thumbnailList.add(artifactThumbnail);
					}
				}
			}
		}
		return thumbnailList;
	}
	
	/**
	 * Derives the preview location from the artifact's path: "/docs/a.pdf" is looked up as folder
	 * "/<THUMBNAIL_FOLDER_PATH>/docs" with name "a.pdf.jpeg". Returns null when there is no
	 * preview.
	 */
	public Thumbnail getThumbnail(ManifestAccessor accessor, Artifact artifact) {
		Thumbnail thumbnail = null;
		if (accessor != null && artifact != null) {
			String solution = artifact.computePathInSolution("/");
			String path = "/" + THUMBNAIL_FOLDER_PATH + solution.substring(0, solution.lastIndexOf("/"));
			Artifact thumbnailArtifact = accessor.getArtifact(path, artifact.getName() + THUMBNAIL_EXTENSION);
			if (thumbnailArtifact != null) {
				thumbnail = getThumbnailForArtifact(thumbnailArtifact);
			}
		}
		return thumbnail;
	}
	
	/**
	 * Rebuilds the previewed artifact from the image path by cutting the text after
	 * THUMBNAIL_FOLDER_PATH and dropping the extension. For example
	 * ".../.thumbnails/docs/a.pdf.jpeg" gives artifactPath "/docs/a.pdf" and artifactName "a.pdf".
	 * Folders give null.
	 */
	private Thumbnail getThumbnailForArtifact(Artifact artifact) {
		Thumbnail thumbnail = null;
		if (artifact != null) {
			if (!ManifestAccessor.isFolder(artifact)) {				
				String imagePath = artifact.computePathInSolution("/");
				String artifactPath = imagePath.substring(imagePath.indexOf(THUMBNAIL_FOLDER_PATH) + THUMBNAIL_FOLDER_PATH.length(), imagePath.length() - THUMBNAIL_EXTENSION.length());
				String artifactName = artifactPath.substring(artifactPath.lastIndexOf("/") + 1);
				thumbnail = new Thumbnail(artifactPath, artifactName, imagePath);
			}
		}
		return thumbnail;
	}
	
	/**
	 * Resolves the preview root as a folder artifact in the given manifest. The result is null if
	 * it does not exist yet.
	 */
	public Artifact getThumbnailFolder(ManifestAccessor accessor) {
		return getArtifactFolder(getThumbnailFolderPath(), accessor);
	}
	
	public String getThumbnailFolderPath() {
		return ThumbnailManager.THUMBNAIL_FOLDER_PATH;
	}
	
	/**
	 * Joins folder and name with a single slash and appends THUMBNAIL_EXTENSION. "/tmp" and
	 * "/tmp/" both give "/tmp/a.pdf.jpeg".
	 */
	private String getStellentThumbnailPath(String path, String name) {
		StringBuffer buffer = new StringBuffer(path);
		if(!path.endsWith("/")){ //$NON-NLS-1$
			buffer.append("/"); //$NON-NLS-1$
		}
		buffer.append(name);
		buffer.append(ThumbnailManager.THUMBNAIL_EXTENSION);
		return buffer.toString();
	}

	/**
	 * Assumes every IAsset here is an IInternalAsset. A missing SDO becomes
	 * AssetNotFoundException, which the caller logs.
	 */
	private Asset_sdo getAssetSDO(IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		Asset_sdo sdo = ((IInternalAsset) asset).getAssetSDO();
		if (sdo == null) {
			throw new IRepositoryAccess.AssetNotFoundException(CoreMessages.getString("AssetManager.39")); //$NON-NLS-1$
		}
		return sdo;
	}
	
	/**
	 * Splits at the last slash into a parent folder and a name. For example "a/b/c" looks up
	 * ("/a/b", "c") and "/x" looks up ("/", "x"). Null, "/", or a path with no slash gives null.
	 */
	private Artifact getArtifactFolder(String path, ManifestAccessor accessor) {
		Artifact folder = null;
		if (path != null && !path.equals("/")) {
			int i = path.lastIndexOf('/');
			if (i != -1) {
				String topFolder = path.substring(i + 1);
				String subFolders = path.substring(0, i);
				if ("".equals(subFolders)) {
					subFolders = "/";
				}
				else if (!subFolders.startsWith("/")) {
					subFolders = "/" + subFolders;
				}
				folder = accessor.getArtifact(subFolders,topFolder);
			}
		}
		return folder;
	}
	
	/**
	 * Walks the path one segment at a time, creating missing folders, and returns the deepest
	 * folder. For "a/b/" from the root, it finds or adds "a", recurses with "/b/", finds or adds
	 * "b", and recurses with "/", which ends the recursion. An empty path or "/" returns
	 * rootFolder, which is null at the top level.
	 */
	private Artifact createArtifactFolder(ManifestBuilder builder, Artifact rootFolder, String path) {
		Artifact nextFolder = null;
		String subPath = path;
		if (subPath.startsWith("/")) {
			if (subPath.length() > 1) {
				subPath = subPath.substring(1, subPath.length());
			}
			else {
				subPath = "";
			}
		}
		// The recursive call gets the remainder still starting with "/", which the leading-slash
		// strip above removes on the next level.
		if (subPath.length() > 0) {
			int endName = subPath.indexOf("/");
			if (endName == -1) {
				endName = subPath.length();
			}
			String name = subPath.substring(0, endName);
			subPath = subPath.substring(endName, subPath.length());
			// determine if the next folder already exists
			if (rootFolder != null) {
				nextFolder = builder.getArtifact(rootFolder.computePathInSolution("/"), name);
			}
			else {
				nextFolder = builder.getArtifact("/", name);
			}
			// if not, add it
			if (nextFolder == null) {
				nextFolder = builder.addArtifactFolder(rootFolder, name);
			}
			nextFolder = createArtifactFolder(builder, nextFolder, subPath);
		}
		// if no path has been specified, then use the root folder
		if (nextFolder == null) {
			nextFolder = rootFolder;
		}
		return nextFolder;
	}
	
	/**
	 * Images that already fit inside the box keep their size. Larger ones are scaled with their
	 * aspect ratio kept. For example, 400x100 has ratio 4, giving 200x50, and 100x400 gives 35x142
	 * after truncation. The result is always written as JPEG to outputFilePath, replacing whatever
	 * was there.
	 */
	private File resizeImage(BufferedImage image, String outputFilePath, Dimension dimension) throws IOException {
		
        double sourceWidth = image.getWidth();
        double sourceHeight = image.getHeight();
        
        int scaledHeight = (int) dimension.getHeight();
        int scaledWidth = (int) dimension.getWidth();
        
        Image scaledImage = image;
        double imageScaledHeight = scaledHeight;
        double imageScaledWidth = scaledWidth;
        if ((sourceWidth > scaledWidth) || (sourceHeight > scaledHeight)) {
    		double ratio = sourceWidth / sourceHeight;
    		if (ratio >= 1.0) {
    			// landscape: fit to width
                imageScaledHeight = scaledWidth / ratio;
    		}
    		else {
    			// portrait: fit to height
                imageScaledWidth = scaledHeight * ratio;
    		}
    		// Keeps the fitted size inside the box in both directions.
    		if(imageScaledWidth > scaledWidth){
    			imageScaledHeight = imageScaledHeight * (scaledWidth/imageScaledWidth);
    			imageScaledWidth = scaledWidth;
    		}
    		// A near-square landscape image overflows the height after fitting to width. For
    		// example, 250x240 becomes 200x192 first, and is then scaled to about 147x142.
    		if(imageScaledHeight > scaledHeight){
    			imageScaledWidth = imageScaledWidth * (scaledHeight/imageScaledHeight);
    			imageScaledHeight = scaledHeight;
    		}
            scaledImage = image.getScaledInstance((int)imageScaledWidth, (int)imageScaledHeight, Image.SCALE_SMOOTH);
            // getScaledInstance produces its pixels lazily, and wrapping the result in an
            // ImageIcon waits until the scaled image has loaded before it is drawn.
            ImageIcon icon = new javax.swing.ImageIcon(scaledImage);
            scaledImage = icon.getImage();
        }
        else {
            imageScaledHeight = sourceHeight;
            imageScaledWidth = sourceWidth;
        }

        // wrap it into a buffered image to have a graphics for drawing
        BufferedImage bufferedImage = new BufferedImage((int)imageScaledWidth, (int)imageScaledHeight,
        		BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
        try {
        	// fill image with white.
        	g.setColor(Color.WHITE);
        	// The white fill is drawn first, so transparent areas of the source come out white in
        	// the JPEG.
        	g.fillRect(0, 0, (int)imageScaledWidth, (int)imageScaledHeight);
        	// draw actual image on top
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(scaledImage, 0, 0, null);
        } catch (Throwable t) {
			// Any drawing failure is rethrown as an IOException carrying only the message, so
			// callers handle it with their IOException paths.
			throw new IOException(t.getMessage());
    	} finally {
            g.dispose();
        }
        
        File outputFile = new File(outputFilePath);
        OutputStream out = new FileOutputStream(outputFile);
        try {	
	        // Uses the first registered JPEG writer. Explicit compression mode is required before
	        // setCompressionQuality is accepted.
	        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next(); //$NON-NLS-1$
	        ImageWriteParam param = writer.getDefaultWriteParam();
	        // Quality runs from 0 to 1.
	        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	        param.setCompressionQuality(0.95f);
	        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
	        writer.setOutput(ios);
	        writer.write(null, new IIOImage(bufferedImage, null, null), param);
	        // The image stream is closed before the underlying file stream, which the finally
	        // closes even if writing fails.
	        ios.close();
	        writer.dispose();
        } finally {
        	out.close();
        }
		return outputFile;
	}
	
	/**
	 * Logs a failure for one artifact in the submitting update. The loop then continues with the
	 * next artifact.
	 */
	private void handleThumbnailGenerateError(Exception e) {
		logger.error("Error generating thumbnail", e);
	}
	
	/**
	 * Logs a failure that ended a whole update.
	 */
	private void handleAssetUpdateError(Exception e) {		
		logger.error("Error updating asset with thumbnails", e);		
	}
}
