package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.index.AbstractIndexBuilder;
import com.ibm.fsearch.index.DocIndexer;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.fsearch.index.IndexDoc;
import com.ibm.fsearch.index.IndexStatus;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.FileSelection;
import com.ibm.ram.common.emf.XMLArtifactIndexingRule;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.util.ArtifactUtilities;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.RemoteFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

public class RebuildArtifactIndexBuilder extends AbstractIndexBuilder {

	public static final String CACHE_KEY = "com.ibm.artifact.index"; //$NON-NLS-1$

	public static IndexStatus buildArtifactIndex(IRepositoryAccess repositoryAccess, long fullVersion, long incVersion,
	        boolean forceBuild, boolean createBlank) throws IndexBuilderException {
		// A full version of 0 makes the bulk indexer start a blank index.
		return new RebuildArtifactIndexBuilder(repositoryAccess, fullVersion == 0).buildIndex(
		        new SearchConfigImpl(), fullVersion, incVersion, forceBuild, createBlank);
	}
	// a list of metrics that specify artifacts in the deleted list
	public static final int[] ARTIFACT_DELETE_METRICS = new int[] { 690 };
	private static final Logger logger = Logger.getLogger(ArtifactIndexBuilder.class);

	private SimpleDateFormat creationDateFormat;
	private IRepositoryAccess repositoryAccess;
	private BulkArtifactIndexer bulkIndexer;
	private JobStatus job;

	private AtomicInteger completeAssets = new AtomicInteger(0);

	/**
	 * Guards additions to the error tracking manager from the pool threads.
	 */
	private final Object ERROR_TRACKING_MANAGER_LOCK = new Object(); //Synchronizing object to make modifications to the error tracking manager thread safe
	
	/**
	 * Initiatialize the Artifact Index builder with a handle to the repository access
	 * @param repositoryAccess
	 * Handle to the repository access use for connecting to the RAM database 
	 * @param createBlank
	 * Create a blank index
	 */
	public RebuildArtifactIndexBuilder(IRepositoryAccess repositoryAccess, boolean createBlank) {
		this.repositoryAccess = repositoryAccess;
		// create the bulk indexer
			bulkIndexer = new BulkArtifactIndexer(repositoryAccess,createBlank);
		
		creationDateFormat = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
		setUseCompoundIndex(true);
		// This sets a JVM-wide system property, so every Lucene lock in the process goes to the
		// temp folder.
		System.setProperty("org.apache.lucene.lockDir", StorageAccess.getRAMTempFolder().getAbsolutePath());
	}

	/**
	 * Indexes every non-folder artifact of one asset; called concurrently from pool threads, so
	 * shared state here must stay thread-safe.
	 */
	private void indexAssetArtifacts(IAsset asset, IndexStatus indexStatus, boolean createBlank, long partialIndexVersion) {
		if (logger.isInfoEnabled()) {
			logger.info("Index artifacts for asset " + asset.getAssetIdentification().toString()); //$NON-NLS-1$
		}
		
		ManifestAccessor manifestAccessor = asset.getManifestAccessor();
		
		List<Artifact> rootArtifacts = null;
		// An asset without a solution indexes nothing.
		if (manifestAccessor.getSolution() != null) {
			rootArtifacts = manifestAccessor.getSolution().getArtifact();
		}
		
		String assetId = Integer.toString(((IInternalAsset)asset).getDbId());
		Set<FileSelection> xmlRuleFileExtensions = null;
		try{
			// Without an asset type, or when its lookup fails, the set stays null and only the
			// built-in XML extensions select the XML handler.
			if(asset.getType()!=null){
				 List<XMLArtifactIndexingRule> rules = AssetTypeManager.getInstance()
			    				.getAssetType(asset.getType().getId())
			    				.getAssetTypeConfiguration()
			    				.getIndexingRules();
			     xmlRuleFileExtensions = new HashSet<FileSelection>();     
			     for(XMLArtifactIndexingRule rule  :rules){
			    	 xmlRuleFileExtensions.addAll(rule.getFileSelections());
			     }
		    }
		}catch(IRepositoryAccess.AssetTypeNotFoundException e) {
			logger.error("Error looking up XML artifact indexing rules",e); //$NON-NLS-1$
		}
		
		if (rootArtifacts != null) {
			List<Artifact> allArtifacts = new ArrayList<Artifact>();
			// Each root artifact is followed by all its descendants.
			for (Iterator rootArtifactItr = rootArtifacts.iterator(); rootArtifactItr
					.hasNext();) {
				Artifact artifact = (Artifact) rootArtifactItr.next();
				allArtifacts.add(artifact);
				allArtifacts.addAll(ArtifactUtilities
						.getChildArtifacts(artifact));
			}
			ArtifactAdapter adapter = null;
			ArtifactDetails assetDetails = manifestAccessor
					.getArtifactDetails();
			if (assetDetails != null) {
				adapter = ArtifactAdapter
						.getAdapter(assetDetails.getManifest());
			}
			
			Map<String, IndexDoc> artifactMap = new HashMap<String, IndexDoc>();
			
			// index content artifacts using the ArtifactHandlers
			int added = 0;
			IInternalAsset internalAsset = (IInternalAsset) asset;
			URI assetURI = null;
			try {
				// A missing or malformed storage URI skips every artifact of the asset.
				if (internalAsset.getAssetSDO().getStorageURI() == null) {
					logger.error("Asset storage URI null while building artifact index. Skipping artifacts in asset "
							+ internalAsset.getDbId() + '/'
							+ asset.getId() + '/' + asset.getVersion());
					return;
				} else {
					assetURI = new URI(internalAsset.getAssetSDO().getStorageURI());
				}
			} catch (URISyntaxException e) {
				logger.error(
						"URI syntax exception building artifact index. Skipping artifacts in asset "
						+ internalAsset.getDbId() + '/'
						+ asset.getId() + '/' + asset.getVersion(), e);
				return;
			}
			
			for (int i = 0; i < allArtifacts.size(); i++) {
				Artifact artifact = allArtifacts.get(i);
				if (!ManifestAccessor.isFolder(artifact)) {
					EObject container = artifact.eContainer();
					// build the folder path for the artifact
					String path = "/"; //$NON-NLS-1$
					if (container instanceof Artifact) {
						path = ((Artifact) container).computePathInSolution("/");  //$NON-NLS-1$
						// Artifacts inside the RAM metadata folder are not indexed; artifacts at
						// the root keep the path "/".
						if (ManifestAccessor.isRAMMetadataArtifact(path)) {
							continue;
						}
					}

					boolean urlArtifact = false;
					boolean cacheURLArtifact = false;
					boolean cacheURLFileArtifact = false;
					String type = ""; //$NON-NLS-1$
					if (ManifestAccessor.isURLArtifact(artifact)) {
						urlArtifact = true;
						type = "url"; //$NON-NLS-1$
					}else if(ManifestAccessor.isURLCacheArtifact(artifact)){
						cacheURLArtifact = true;
						type = "url_cache"; //$NON-NLS-1$
					}else if(ManifestAccessor.isFileCacheArtifact(artifact)){
						cacheURLFileArtifact = true;
						type = "com.ibm.ram.url.cache"; //$NON-NLS-1$
					}
					
					ArtifactHandler artifactHandler = null;

					InputStream luceneInputStream = null;
					InputStream handlerInputStream = null;
					File remoteArtifactFile = null;
					try {
						if(cacheURLArtifact){
							// Only cached URL artifacts whose cache is not downloadable are
							// fetched to a temporary file; any failure is logged and leaves
							// remoteArtifactFile null, so the handler is then chosen from the
							// manifest.
							if ((artifact.getReference() != null) && 
								!ArtifactCacheUtil.getCacheDownloadableForURLArtifact(artifact)) {
								// Attempt to download URL content to a temporary file
								try{
									remoteArtifactFile = RemoteFileUtilities.getRemoteFile(StorageAccess.createTempFile("tempRemoteArtifactCache", ".html", true),//$NON-NLS-1$ //$NON-NLS-2$
											new URL(artifact.getReference().getValue()), 
											com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), //$NON-NLS-1$
											ArtifactCacheUtil.getCacheCredentialForURLArtifact(artifact));
								}catch(MalformedURLException e)	{
									logger.error("Bad URL when index artifact link for asset " + asset.getId(), e); //$NON-NLS-1$
								}catch(IOException e){
									logger.error("IOException while indexing artifact link for asset " + asset.getId(), e); //$NON-NLS-1$
								}catch(Throwable t){
									logger.error("Exception while indexing artifact link for asset " + asset.getId(), t); //$NON-NLS-1$
								}
							}
						}

						// For a downloaded file the handler is chosen from the extension in the
						// URL rather than from the manifest format.
						if((remoteArtifactFile!=null)&&(artifact.getReference()!=null)){
								// Create an artifact handler based on the extension of the for the file on the URL
								artifactHandler = createArtifactHandler(
										 artifact.getReference().getValue()
										 , xmlRuleFileExtensions);
						}else{
							// Create the artifact handler.  If an artifact handler has been created for the 
							// artifact continue the process of retrieving the artifact's content and adding it
							// to the index.  If no artifact handled could be created just fall through to save 
							// a document with the artifact metadata to the index.
							artifactHandler = createArtifactHandler(manifestAccessor, artifact, xmlRuleFileExtensions);
						}
						
						if (artifactHandler != null) {
							try {
								if (remoteArtifactFile != null) {
									// Two separate streams are opened on the same content, one for
									// the handler and one for the index document; they cannot
									// share one stream.
									luceneInputStream = new FileInputStream(remoteArtifactFile);
									handlerInputStream = new FileInputStream(remoteArtifactFile);
								} else if ((!urlArtifact)&&(!cacheURLArtifact)) {
									luceneInputStream = (new StorageAccess().downloadArtifact(
											assetURI, path, artifact.getName(), false)).getIs();
									handlerInputStream = (new StorageAccess().downloadArtifact(
											assetURI, path, artifact.getName(), false)).getIs();
								}
							} catch (IOException e) {
								logger.error("Error building artifact index. Skipping indexing for asset "
										+ internalAsset.getDbId() + '/'
										+ asset.getId() + '/' + asset.getVersion(), e);
								// Failing to open either stream returns from the whole method, so
								// later artifacts and the entries gathered in artifactMap so far
								// are not indexed for this asset; the finally block still closes
								// what was opened.
								return;
							}
						}
						
						IndexDoc indexDoc = null;
						try {
							// Without a handler or either stream the artifact still gets a
							// document, carrying only the metadata fields added below.
							if ((luceneInputStream != null) && (handlerInputStream != null) && (artifactHandler != null)) {
								if ((remoteArtifactFile != null)&&(artifact.getReference() != null)) {
									indexDoc = artifactHandler.getDocument(luceneInputStream, 
											handlerInputStream,
										internalAsset.getDbId(), path, artifact.getName(), 
										artifact.getReference().getValue(), asset);
								}else{
									indexDoc = artifactHandler.getDocument(
											luceneInputStream, handlerInputStream,
											internalAsset.getDbId(), path, artifact.getName(), 
											null, asset);
								}
							} else {
								indexDoc = new IndexDoc();
							}
						} catch (ArtifactHandlerException e) {
							logger.error(
									"Error while indexing artifact: " + path + artifact.getName() + ", asset: " + assetURI, e); 
							indexDoc = new IndexDoc();
						} catch (RuntimeException e) {
							logger.error(
									"RuntimeException while indexing artifact: " + path + artifact.getName() + ", asset: " + assetURI, e); 
							indexDoc = new IndexDoc();
						}
						// build the document id from the asset id and the artifact path
						StringBuffer id = new StringBuffer();
						// The document id is the database id, folder path and name joined, e.g.
						// "42" + "/" + "a.txt" = "42/a.txt".
						id.append(assetId);
						id.append(path);
						id.append(artifact.getName());
						indexDoc.addField("id", id.toString()); //$NON-NLS-1$
						// index the asset id and whether it is a submission
						indexDoc.addField("assetId", assetId); //$NON-NLS-1$
						indexDoc.addField("submission", String //$NON-NLS-1$
								.valueOf(asset.isSubmissionAsset()));
						// the name is the file name and what should be stored
						String artifactName = artifact.getName();
						indexDoc.addField("name", artifactName); //$NON-NLS-1$
						// extract it's extension from the name
						int extensionStart = artifactName.lastIndexOf('.');
						// An extension is recorded only with at least two characters after the
						// last dot: "a.cs" gives "cs", while "a.c" and "a." give none.
						if (extensionStart >= 0 && extensionStart < artifactName.length() - 2) {
							indexDoc.addField("extension", artifact.getName() //$NON-NLS-1$
									.substring(extensionStart + 1,
											artifactName.length()));
						}
						indexDoc.addField("path", path); //$NON-NLS-1$
						indexDoc.addField("primaryType", manifestAccessor //$NON-NLS-1$
								.getFormat(artifact));
						indexDoc.addField("type", type); //$NON-NLS-1$
						boolean details = false;
	
						if (adapter != null) {
							ArtifactDetail artifactDetail = adapter
									.getArtifactDetail(artifact);
							if (artifactDetail != null) {
								details = true;
								indexDoc.addField("size", Long //$NON-NLS-1$
										.toString(artifactDetail.getSize()));
								indexDoc.addField("creationTime", Long //$NON-NLS-1$
										.toString(artifactDetail
												.getCreationDate().getTime()));
								// the date format is shared by the indexing threads
								String creationDate;
								// The format object is one per builder and pool threads run this
								// method at the same time; SimpleDateFormat is not thread-safe.
								synchronized (creationDateFormat) {
									creationDate = creationDateFormat.format(artifactDetail.getCreationDate());
								}
								indexDoc.addField("creationDate", creationDate); //$NON-NLS-1$
							}
						}
						
						if (!details) {
							indexDoc.addField("size", "0"); //$NON-NLS-1$ //$NON-NLS-2$
							indexDoc.addField("creationTime", "0"); //$NON-NLS-1$ //$NON-NLS-2$
							indexDoc.addField("creationDate", "0"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						
						boolean remoteStellentFile = false;
						if (artifact != null) { 
							// For URL artifacts, add a url tag
							if (urlArtifact) {
								indexDoc.addField("url", artifact.getReference().getValue());                     //$NON-NLS-1$
							}else if(cacheURLFileArtifact){
								//Get the url and content name for a cached URL artifact
								indexDoc.addField("name", ArtifactCacheUtil.getURLNameForCacheArtifact(artifact)); //$NON-NLS-1$
								indexDoc.addField("cacheName", artifact.getName()); //$NON-NLS-1$
								indexDoc.addField("url", ArtifactCacheUtil.getURLReferenceForCacheArtifact(artifact)); //$NON-NLS-1$
							}else if((cacheURLArtifact)&&(artifact.getReference() != null)){
								if(!ArtifactCacheUtil.getCacheDownloadableForURLArtifact(artifact)){
									indexDoc.addField("name", artifact.getName()); //$NON-NLS-1$
									indexDoc.addField("url", artifact.getReference().getValue()); //$NON-NLS-1$
									if(artifactHandler==null){
										// a non XML remote cached artifact is to be processed, call the bulk indexer
										remoteStellentFile = true;
										try{
											Map remoteArtifactFileMap = new HashMap<String, IndexDoc>();
											if(remoteArtifactFile != null){
												remoteArtifactFileMap.put(remoteArtifactFile.getName(), indexDoc);
												bulkIndexer.proccessBulkDocuments(asset, new File[] {remoteArtifactFile} , 
														remoteArtifactFileMap, getDocIndexer(), 
														indexStatus, null, null, -1, -1, -1);
											}
										}catch(Throwable t){
											logger.error("Exception while indexing artifact link for asset " + asset.getId(), t); //$NON-NLS-1$
										}
									}
								}
							}
						}
						
						if(!remoteStellentFile){
							// Documents built with a handler are written right away; all others
							// are collected in artifactMap for the bulk indexer after the loop.
							if (artifactHandler != null) {
								try {
									// The third argument is true only when the running count is a
									// non-zero multiple of 500, e.g. after 500 or 1000 documents,
									// never before the first.
									getDocIndexer().addDoc(indexDoc, createBlank, indexStatus
											.getDocsAdded()
											> 0
											&& indexStatus.getDocsAdded() % 500 == 0);
									indexStatus.incrementDocsAdded();
								} catch (IOException e) {
									// This throw is inside the per-artifact try whose catch takes
									// Throwable, so a write failure here is only logged and the
									// loop moves on to the next artifact.
									throw new RAMRuntimeException("Error writing to the artifact index", e); // $NON-NLS-1$
								}
							} else {
								// add the index doc to a map for bulk indexing
								StringBuffer pathBuffer = new StringBuffer();
								// The bulk map key is the path without its leading slash and with
								// a trailing slash, e.g. "/docs" and "a.pdf" give "docs/a.pdf",
								// and "/" gives "a.pdf".
								if (path.startsWith("/")) { //$NON-NLS-1$
									pathBuffer.append(path.substring(1));
								} else {
									pathBuffer.append(path);
								}
								if (!path.endsWith("/")) { //$NON-NLS-1$
									pathBuffer.append("/"); //$NON-NLS-1$
								}
								pathBuffer.append(artifact.getName());
								artifactMap.put(pathBuffer.toString(), indexDoc);
							}
						}
					} catch (Throwable t) {
						if (asset != null) {
							logger.error("Unexpected exception indexing artifacts for asset " + asset.getId(), t); 
						} else {
							logger.error("Unexpected exception indexing artifacts for null asset", t); 
						}
					} finally {
						if (luceneInputStream != null) {
							try {
								luceneInputStream.close();
							}catch(IOException e){
								//Ignore
							}
						}
						if (handlerInputStream != null) {
							try {
								handlerInputStream.close();
							}catch(IOException e){
								//Ignore
							}
						}
						if (artifactHandler != null) {
							artifactHandler.close();
						}
						if (remoteArtifactFile != null) {
							// The temporary download is deleted only here, after the bulk indexer
							// and the streams have finished with it.
							remoteArtifactFile.delete();
						}	
					}
				} //Done if statement processing non-folder artifacts
			} // loop for indexing material
			
			// commit any documents left for bulk indexing
			bulkIndexer.proccessBulkDocuments(asset, artifactMap, getDocIndexer(),
				indexStatus, getDocList(), getConfigLastModified(),
				getFullVersion(), getIncVersion(), partialIndexVersion);
			
			// index any documents left over after bulk processing
			if (artifactMap.size() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Processing " + artifactMap.size() + " artifacts leftover after bulk process");
				}
				Iterator iter = artifactMap.values().iterator();
				while (iter.hasNext()) {
					IndexDoc indexDoc = (IndexDoc) iter.next();

					try {
						getDocIndexer().addDoc(indexDoc, createBlank, indexStatus
								.getDocsAdded()
								> 0
								&& indexStatus.getDocsAdded() % 500 == 0);
						indexStatus.incrementDocsAdded();
					} catch (IOException e) {
						// Unlike the per-artifact write, this throw is not caught in this method;
						// in a ProcessAssetArtifactsThread it reaches run, which logs it and
						// records the asset with the error tracking manager.
						throw new RAMRuntimeException("Error writing to the artifact index", e); // $NON-NLS-1$
					}
				}
			}
			
			if (logger.isInfoEnabled()) {
				logger.info("Completed indexing artifacts for asset " //$NON-NLS-1$  
						+ asset.getAssetIdentification().toString());
			}
			if (logger.isDebugEnabled() && added > 0) {
				logger.debug(added + " documents added for assetId: " + assetId); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Attempts to create an artifact handler based on the artifact's primary type.  This will
	 * only create an artifact handler for XML based primary types (i.e. text/wsdl, text/xsd 
	 * and text/xml).  If the creation a handler fails the methods falls back to the
	 * {@link #createArtifactHandler(String, Set)} to create an artifact by looking at the 
	 * artifact extension.
	 * 
	 * @param accessor The manifest accessor for the asset 
	 * @param artifact The artifact to create the handler for 
	 * @param extensions The set of file selections in the asset type's indexing rules
	 * 
	 * @return
	 * 		An ArtifactHandler to handle processing the artifact's contents for indexing
	 * 		{@code null} is nothing can be created
	 */
	private ArtifactHandler createArtifactHandler(ManifestAccessor accessor, Artifact artifact, Set<FileSelection> extensions) {
		String primaryType = accessor.getFormat(artifact);
		//Artifact handlers are only created when the Stellent status property is set
		if(ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.stellent.status")) { //$NON-NLS-1$
			
			if (primaryType != null && primaryType.length() > 0) {
				/*
				 * If primary type explicitly matches one of the xml types for which we want to process
				 * content using our XMLArtifactHandler, go ahead and do that
				 */
				if(primaryType.equals("text/wsdl") || primaryType.equals("text/xsd") || primaryType.equals("text/xml")) //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
					return new XMLArtifactHandler();
				
				
				/*
				 * If primary type check fails, fall back to checking the file extensions to determine if we 
				 * need to use our xml handler for processing an artifact's contents
				 * Note that if this also fails, we will also return null here
				 */
				return createArtifactHandler(artifact.getName(), extensions);
			}
			else {
				/*
				 * If primary type is null we can't skip the processing the artifact's content
				 * As a fallback, check with the file extensions to see if we think this is
				 * an xml based artifact
				 */
				return createArtifactHandler(artifact.getName(), extensions);
			}
		}else{
			//No artifact handler when the Stellent status property is not set
			return null;
		}
	}
	
	/**
	 * Create an artifact handler based on the extension of the specified file.
	 * 
	 * @param artifactName the name of the artifact
	 * @param extensions a set of FileSelections from an asset type's definitions
	 * 
	 * @return return an xml artifact handler if the extension matches one the in the file 
	 * 		selections or is in the list of predefined extensions.  return null if no
	 * 		artifact handler can be found for the extension of the artifact.
	 */
	private ArtifactHandler createArtifactHandler(String artifactName, Set<FileSelection> extensions) {
		//Without a name the file's contents are not processed
		if(artifactName==null ||artifactName.length()<1) {
			return null;
		}
		
		//Return an xml handler if the the file is one of the predefined extensions
		if (artifactName.endsWith(".wsdl") || artifactName.endsWith(".xsd") || //$NON-NLS-1$ //$NON-NLS-2$ 
			artifactName.endsWith(".xmi") || artifactName.endsWith(".xml") || //$NON-NLS-1$ //$NON-NLS-2$
			artifactName.endsWith(".emx")) { //$NON-NLS-1$
			// Create a new XMLArtifactHandler
			return new XMLArtifactHandler();
		} 
		//Return an xml handler if there is a file selection matching this file's name
		else if (extensions != null) {
			// The text after the last dot must equal a pattern exactly, case included, e.g.
			// "a.wsdl2" matches only the pattern "wsdl2".
			for(Iterator<FileSelection> iter = extensions.iterator(); iter.hasNext();) {
				FileSelection fileSelection = iter.next();
				
				//Find the last instance of a '.' in the file name
				int extensionIndex = artifactName.lastIndexOf("."); //$NON-NLS-1$
				
				/*
				 * Find out if the character after the '.' is still in the string. 
				 * If it is, create a substring with the '.' exclude and compare that substring 
				 * to the file selections 
				 */
				if(extensionIndex != -1 && extensionIndex < artifactName.length()-1) {
					String selectionExtension = fileSelection.getPattern();
					if(artifactName.substring(extensionIndex+1).equals(selectionExtension)) {
						return new XMLArtifactHandler();
					}
				}
			}
			
			//If we are here, return null as we could not add an artifact handler for the file extension
			return null;
		}
		//We will return null if we cannot recognize the file as an xml file using either the extension checks or file selections
		else {
			return null;
		}
	}

	public class ProcessAssetArtifactsThread implements Runnable {
		private RAMAsset asset;
		private boolean createBlank;
		private IndexStatus indexStatus;
		private Timestamp lastArtifactDirtyTime;
		private int docCount;
		
		public ProcessAssetArtifactsThread(RAMAsset asset, IndexStatus indexStatus, 
				boolean createBlank, Timestamp lastArtifactDirtyTime, int docCount) {
			this.asset = asset;
			this.indexStatus = indexStatus;
			this.createBlank = createBlank;
			this.lastArtifactDirtyTime = lastArtifactDirtyTime;
			this.docCount = docCount;
		}
		
		public void run() {
			RepositorySessionHandler session = null;
			try {
				if (JobServer.MAIN_HANDLER != null) {
					// Each pool thread gets its own clone of the main session, ended in the
					// finally block below.
					session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
				}
				try {
					indexAssetArtifacts(asset, indexStatus, createBlank, lastArtifactDirtyTime.getTime());
				} catch (Throwable t) {
					logger.error("Error indexing artifact content in asset " + asset.getDbId(), t); //$NON-NLS-1$
					//Add failed asset to the error tracking manager
					synchronized (ERROR_TRACKING_MANAGER_LOCK) {
						ArtifactIndexErrorTrackingManager.getInstance().addAsset(asset.getDbId());
					}
				}
				// Counted even when indexing failed, so the status reports assets handled, not
				// assets indexed.
				completeAssets.incrementAndGet();
				if (job != null) {
					// status updates
					synchronized (job) {
						job.setCurrentStatus(completeAssets.toString());
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Finished indexing artifacts in asset id=" + asset.getId() //$NON-NLS-1$
							+ " version=" + asset.getVersion() + " pending=" + asset.isSubmissionAsset()); //$NON-NLS-1$
				} 
			} finally {
				try {
					// Marked in finally so the status count advances even for a failed asset; a
					// commit point is created at positions 100, 200 and so on, with that asset's
					// dirty time.
					indexStatus.markIndexedDoc(docCount);
					if ((docCount > 0) && (docCount % COMMIT_INDEX_INTERVAL == 0)) {
						indexStatus.createCommitPoint(docCount, lastArtifactDirtyTime.getTime());
					}
				} finally {
					if (session != null) {
						session.deleteSessionData();
						session.endForThread();
					}
				}
			}
		}
		
		public RAMAsset getAsset() {
			return asset;
		}
	}

	public static final int COMMIT_INDEX_INTERVAL = 100;
	public static final int CONCURRENT_INDEXING_THREADS_DEFAULT = 5;
	public static final int INDEXING_THREAD_POOL_SIZE_DEFAULT = 100;
	
	/**
	 * Makes execute() wait while the pool's queue is full, retrying every 100 ms, so the query
	 * loop is throttled instead of tasks being rejected.
	 */
	public static class BlockingExecutionHandler implements RejectedExecutionHandler {

		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// wait until the queue accepts the task or the thread is interrupted
			boolean blocked = false;
			do {
				blocked = !executor.getQueue().offer(r);
				if (blocked) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						ProcessAssetArtifactsThread processAssetArtifactsThread = null;
						try {
				        	// The cast is only used for the log message; a failure is caught and
				        	// logged instead.
				        	processAssetArtifactsThread = (ProcessAssetArtifactsThread)r;
				        	int dbId = processAssetArtifactsThread.getAsset().getDbId();
				        	
				            logger.error("Thread interruped while waiting to add asset with database id " + dbId + " to artifact indexing queue.  Asset artifacts will be skipped");
				        }catch(Throwable t1){
				        	logger.error("Thread interruped while waiting to add asset to artifact indexing queue.  Attempting to retrieve the asset information resulted in an additional error", t1);
				        	logger.error("Thread interruped while waiting to add asset to artifact indexing queue", e);
				        }
						// On interrupt the wait ends and the task is never queued, so that asset's
						// artifacts are skipped.
						blocked = false;
					}
				}
			} while (blocked);
		}
	}
	
	protected IndexStatus updateDocs(DocIndexer docIndexer, long incVersion,
	        boolean createBlank) {
		if (job == null) {
			job = RepositoryStatus.getInstance().getJob("status_rebuild_artifact_index"); //$NON-NLS-1$
		}
		
		IndexStatus indexStatus = new IndexStatus(0, null);

		int docCount = 0;
		if (job != null) {
			job.setCurrentStatus(Integer.toString(docCount));
		}
		
		// A start time of 0 makes the query cover every asset up to the incVersion time.
		Timestamp sinceTime = new Timestamp(0);
		
		if (logger.isDebugEnabled()) {
			logger.debug("sinceTime=" + sinceTime.getTime()); //$NON-NLS-1$
			logger.debug("incVersion=" + incVersion); //$NON-NLS-1$
		}
		boolean continueIndexing = true;
		
		Timestamp lastArtifactDirtyTime = sinceTime;
		boolean retryingQueryAfterErrorCondition = false;
		long startQueryTimeForLastError = 0;
		ClosableIterator<IRepositoryAccess.AssetQueryResult> indexIter = null;
		try {
			indexIter = repositoryAccess
				.getArtifactIndexingQueryIterator(sinceTime, new Timestamp(incVersion));
			IRepositoryAccess.AssetQueryResult indexQueryResult = null;
			// Reset on each run so status counts start from zero.
			completeAssets = new AtomicInteger(docCount);
	
			// create thread pool
			ExecutorService executorService = null;
			
			// Without a main session handler no pool is created and each asset is indexed on the
			// calling thread.
			if (JobServer.MAIN_HANDLER != null) {
			
				int threadPoolSize = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.threadpoolsize")).intValue(); //$NON-NLS-1$
				int threads = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.concurrent.threads")).intValue(); //$NON-NLS-1$
				
				if (logger.isDebugEnabled()) {
					logger.debug("threadPoolSize=" + threadPoolSize);
					logger.debug("threads=" + threads);
				}
				// Fixed pool of "threads" workers with a queue of threadPoolSize entries; both
				// properties must hold Integer values.
				executorService = new ThreadPoolExecutor(threads, threads, 0L,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue(threadPoolSize),
					new BlockingExecutionHandler());
			}
			
			while (continueIndexing) {
				try{
					try {
						if (!indexIter.hasNext()) {
							continueIndexing = false;
							continue;
						}
					}catch(Throwable t) {
						// First failure after at least one result: reopen the query starting at
						// the last seen asset's dirty time, so assets sharing that time can come
						// back again, and enter retry mode.
						if((indexQueryResult!=null)&&(!retryingQueryAfterErrorCondition)){
							logger.error("The IndexingQueryIterator was unexpectedly closed while attempting to index with last processed asset id " + indexQueryResult.assetId, t);
							startQueryTimeForLastError = indexQueryResult.lastArtifactsDirty.getTime();
							indexIter.close();
							indexIter = repositoryAccess
							.getArtifactIndexingQueryIterator(indexQueryResult.lastArtifactsDirty, new Timestamp(incVersion));
							indexQueryResult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}else{
							// A failure with no result yet, or a second one in a row, moves the
							// start time 1 ms past the last dirty time, e.g. 5000 becomes 5001;
							// indexing stops once that would reach incVersion.
							logger.error("The IndexingQueryIterator was unexpectedly closed, but either no assets have been retireved or the iterator has been closed twice in a row. Will rerun query adding 1 to the start time.  Some assets may be skipped!", t);
							if (lastArtifactDirtyTime.getTime()+1 < incVersion) {
								lastArtifactDirtyTime = new Timestamp(lastArtifactDirtyTime.getTime() + 1);
								indexIter.close();
								indexIter = repositoryAccess
									.getArtifactIndexingQueryIterator(lastArtifactDirtyTime, new Timestamp(incVersion));
								retryingQueryAfterErrorCondition = false;
								continue;
							}else{
								continueIndexing = false;
								continue;
							}
						}
					}
					// docCount counts query positions and is raised before next(), so a position
					// is consumed even when next() fails.
					docCount++;
					
					try{
						indexQueryResult = indexIter.next();
						if (logger.isDebugEnabled()) {
							logger.debug("Next asset in iterator: id=" + indexQueryResult.externalId + " version=" + indexQueryResult.version + " dbid=" + indexQueryResult.assetId + " lastArtifactsDirty=" + indexQueryResult.lastArtifactsDirty); //$NON-NLS-1$
						}
					}catch(Throwable t) {
						logger.error("Error retriving asset, the IndexingQueryIterator may have been unexpectedly closed.", t);
						logger.error("Will rerun query adding 1 to the start time.  Some assets may be skipped!");
						indexQueryResult = null;
						if (lastArtifactDirtyTime.getTime()+1 < incVersion) {
							lastArtifactDirtyTime = new Timestamp(lastArtifactDirtyTime.getTime() + 1);
							indexIter.close();
							indexIter = repositoryAccess
								.getArtifactIndexingQueryIterator(lastArtifactDirtyTime, new Timestamp(incVersion));
							continue;
						}else{
							continueIndexing = false;
							continue;
						}
					}
					lastArtifactDirtyTime = indexQueryResult.lastArtifactsDirty;
					
					// Retry mode ends with the first asset whose dirty time is strictly later than
					// the failure time, e.g. failure at 5000 and next result at 5001.
					if((retryingQueryAfterErrorCondition)&&(lastArtifactDirtyTime.getTime() > startQueryTimeForLastError)){
						logger.info("Successfully indexed all assets at time " + startQueryTimeForLastError + " after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					RAMAsset asset = null;
					
					try {
						asset = new RAMAsset(getAssetById(Integer.toString(indexQueryResult.assetId)));
					} catch(IRepositoryAccess.AssetNotFoundException anfe) {
						logger.error("Asset not found in database after initially returned in list", anfe);
						asset = null;
					} catch (Exception e) {
						logger.error("Exception thrown while building artifact index for asset:" + indexQueryResult.assetId, e);
						asset = null;
					}
						
					if (asset != null) {
						if (logger.isDebugEnabled()) {
							logger.debug("Index artifacts in asset: assetId=" + asset.getId() + " assetVersion=" + asset.getVersion() + " docCount=" + docCount + " lastArtifactDirtyTime=" + lastArtifactDirtyTime.getTime());
						}
					
						ProcessAssetArtifactsThread processAssetArtifactsThread = 
							new ProcessAssetArtifactsThread(
								asset, indexStatus, createBlank,
								lastArtifactDirtyTime, docCount);
					
						if (executorService != null) {
							executorService.execute(processAssetArtifactsThread);
						} else {
							processAssetArtifactsThread.run();
						}
					} else {
						logger.warn("Asset " + indexQueryResult.assetId + " was not found while building the artifact index.");
						// Skipped assets are still marked so the indexed count keeps pace with
						// docCount.
						indexStatus.markIndexedDoc(docCount);
					}
				} catch(Throwable t) {
					if (indexQueryResult != null) {
						logger.error("Unable to index artifacts for asset " + indexQueryResult.assetId + ".  Indexing of artifacts for this asset has been skipped", t);
					} else {
						logger.error("Unable to index artifacts for an asset.  The AssetQueryResult was null.", t);
					}
					indexStatus.markIndexedDoc(docCount);
				}
			}
			
			if (executorService != null) {
				try {
					logger.debug("Shutting down artifact indexer executor service"); 
					executorService.shutdown();
					// Waits up to 86400 s (24 h); the result is true only when all queued tasks
					// finished.
					boolean b = executorService.awaitTermination(86400, TimeUnit.SECONDS);
					
					if (logger.isDebugEnabled()) {
						logger.debug("Completed artifact indexing.  Timeout="+b);
					}
				} catch(Throwable t) {
					logger.error("Error waiting for artifact executor service to shutdown", t);
				}
			}
			
			if (job != null) {
				job.setCurrentStatus(completeAssets.toString());
			}
		} finally {
			if (indexIter != null) {
				indexIter.close();
			}
		}
		
		// index the error tracking assets or add them to the error tracking manager depending on the tracking manager configuration
		try {
			// Assets recorded as failed are either handed back to the manager or indexed again
			// here on the calling thread, depending on its configuration; a failure puts the asset
			// back.
			ArtifactIndexErrorTrackingManager errorTrackingManager = 
				ArtifactIndexErrorTrackingManager.getInstance();
			Enumeration<String> errorAssetsEnumberation =  errorTrackingManager.getAssetIdEnumeration();
			if (errorAssetsEnumberation != null) {
				String assetId = null;
				
				boolean indexErrorTrackingFileAssets = errorTrackingManager.shouldIndexErrorTrackingFileAssets();
				while (errorAssetsEnumberation.hasMoreElements()) {
					try {	
						assetId = errorAssetsEnumberation.nextElement();
						if (!indexErrorTrackingFileAssets) {
							errorTrackingManager.addAsset(assetId);
						} else {
							try {
								if (logger.isDebugEnabled()) {
									logger.debug("Indexing asset from error tracking file with id: " + assetId);
								}
								RAMAsset asset = new RAMAsset(getAssetById(assetId));
								// Re-indexed assets use the last dirty time reached by the query
								// as their partial index version.
								indexAssetArtifacts(asset, indexStatus, createBlank, lastArtifactDirtyTime.getTime());
							} catch (Exception e) {
								logger.error("Undexpected exception while processing artifact index error tracking file.  Asset with database id " + assetId + " could not be indexed.", e);
								//If an exception occurs while indexing the asset add it back to the error tracker
								errorTrackingManager.addAsset(assetId);
							}
						}
					} catch (Throwable t) {
						logger.error("Error indexing asset from artifact index error tracking file with database id " + assetId, t);
					}
				}
			}
		} catch (Throwable t) {
			logger.error("Error indexing assets from artifact index error tracking file", t);
		}
		try {
			// store the assets added to the error tracking manager
			ArtifactIndexErrorTrackingManager.getInstance().store(); 
		} catch (Throwable t) {
			logger.error("Error storing assets added to the artifact error tracking manager", t);
		} 
		return indexStatus;
	}

	/**
	 * Gets an asset for the given document Id
	 * 
	 * @param docId id of document / asset
	 * @return asset
	 * @throws RepositoryException
	 * @throws AssetNotFoundException
	 * @throws InterruptedException 
	 */
	private Asset_sdo getAssetById(String docId)
		throws IRepositoryAccess.RepositoryException, IRepositoryAccess.AssetNotFoundException, InterruptedException {
		// Throws NumberFormatException for a non-numeric id.
		int assetdbid = Integer.parseInt(docId);
		RAMDataRoot assetRoot = null;
		try {
			assetRoot = repositoryAccess.getAssetForId(assetdbid);
		} catch (IRepositoryAccess.RepositoryException e) {
			// A locked asset is retried once after 5 s; a second failure propagates.
			if (e.getCause() instanceof IRepositoryAccess.AssetLockedException) {
				Thread.sleep(5000);
				assetRoot = repositoryAccess.getAssetForId(assetdbid);
			} else {
				throw e;
			}
		}

		// The first asset of the returned root is used.
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}

	protected Logger getLogger() {
		return logger;
	}
}
