/*
 * Builds and incrementally updates a full-text index of the files (artifacts) inside repository
 * assets. updateDocs first removes documents for assets reported deleted since the last indexed
 * time. It then walks the assets whose artifacts changed, handing each one to a
 * ProcessAssetArtifactsThread. That worker runs on a bounded executor when a job server handler
 * exists, and inline otherwise. indexAssetArtifacts turns every artifact into an IndexDoc: it adds
 * the document directly when an XML handler applies and passes the rest to BulkArtifactIndexer.
 * Workers share the IndexStatus, the completeAssets counter, the job status and the error tracking
 * manager, and assets recorded in that manager are re-indexed at the end of updateDocs when
 * configured.
 */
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

/**
 * ArtifactIndexBuilder will loop through artifact index/object and build the artifact index
 *
 */
public class ArtifactIndexBuilder extends AbstractIndexBuilder{

    /**
     * Can be used to build an index without a scheduled job
     */
    public static IndexStatus buildArtifactIndex(IRepositoryAccess repositoryAccess, long fullVersion, long incVersion, boolean forceBuild) throws IndexBuilderException{
        // A fullVersion of 0 is taken as a request for a new index, and the constructor passes
        // that flag on to the BulkArtifactIndexer. The build itself runs through the inherited
        // buildIndex with a fresh SearchConfigImpl.
        return new ArtifactIndexBuilder(repositoryAccess, fullVersion == 0).buildIndex(new SearchConfigImpl(), fullVersion, incVersion, forceBuild, false);
    }
    
    public static final String CACHE_KEY = "com.ibm.artifact.index";
    
    /**
     * AtomicInteger used to store the number of asset artifacts that have completed indexing.  This number is used to update the job status.
     */
    private AtomicInteger completeAssets = new AtomicInteger(0);
    
    /**
     * Runnable that indexes one asset's artifacts. It captures the shared IndexStatus, the asset's
     * position in the run (docCount) and its dirty time, so that its finally block can mark
     * progress and create commit points even when indexing throws.
     */
    public class ProcessAssetArtifactsThread implements Runnable{
        private RAMAsset asset = null;
        private IndexStatus indexStatus = null;
        private boolean createNew = true;
        private Timestamp lastArtifactDirtyTime = null;
        private int docCount = 0;
        
        public ProcessAssetArtifactsThread(RAMAsset asset, IndexStatus indexStatus, boolean createNew, Timestamp lastArtifactDirtyTime, int docCount){
            this.asset = asset;
            this.indexStatus = indexStatus;
            this.createNew = createNew;
            this.lastArtifactDirtyTime = lastArtifactDirtyTime;
            this.docCount = docCount;
        }
        
        public void run(){
            //When running under the job server, clone its session handler for this thread.
            RepositorySessionHandler session = null;

            try{
                // A per-thread session is cloned only when the job server's main handler exists;
                // the innermost finally deletes its data and ends it for this thread.
                if (JobServer.MAIN_HANDLER != null){
                    session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
                }
                try{
                    // The asset's last-artifacts-dirty time, in milliseconds, becomes the
                    // partialIndexVersion handed on to the bulk indexer.
                    indexAssetArtifacts(asset, indexStatus, createNew, lastArtifactDirtyTime.getTime());
                }catch(Throwable t){
                    // Any failure, Errors included, is caught so the worker survives. The asset's
                    // database id is recorded in the error tracking manager under the shared lock,
                    // because several workers can report at the same moment.
                    logger.error("Error indexing artifact content in asset " + asset.getDbId(), t);
                    synchronized(ERROR_TRACKING_MANAGER_LOCK){
                        ArtifactIndexErrorTrackingManager errorTrackingManager = ArtifactIndexErrorTrackingManager.getInstance();
                        errorTrackingManager.addAsset(asset.getDbId());
                    }
                }
                // Counted whether indexing succeeded or failed, so the job status reflects
                // processed assets rather than successful ones.
                completeAssets.incrementAndGet();
                
                if (job != null){
                    // The job object is shared by every worker and by updateDocs, so status writes
                    // are serialized on its monitor.
                    synchronized(job){
                        job.setCurrentStatus(completeAssets.toString());
                    }
                }
                if (logger.isDebugEnabled()){
                    logger.debug("Finished indexing artifacts in asset id=" + asset.getId() + " version=" + asset.getVersion() + " pending=" + asset.isSubmissionAsset());
                }
            }finally{
                
                try{
                    
                    // Done in finally so this asset's position is marked as indexed even when
                    // indexing, logging or the status update threw.
                    indexStatus.markIndexedDoc(docCount);
                    
                    // With an interval of 100, positions 100, 200 and 300 create a commit point
                    // and position 0 never does. Workers finish out of order, so each commit uses
                    // the dirty time of whichever asset held that position.
                    if (docCount > 0 && docCount % ArtifactIndexBuilder.COMMIT_INDEX_INTERVAL == 0){
                        
                        indexStatus.createCommitPoint(docCount, lastArtifactDirtyTime.getTime());
                        
                    }
                }finally{
                    
                    // session stays null when no job server handler was present, so there is
                    // nothing to release.
                    if (session != null){
                        session.deleteSessionData();
                        session.endForThread();
                    }
                }
            }
        }
        
        public RAMAsset getAsset(){
            return asset;
        }
    }
    
    private static final Logger logger = Logger.getLogger(ArtifactIndexBuilder.class);

    /**
     * Every positive multiple of this position triggers a commit point in
     * ProcessAssetArtifactsThread.
     */
    public static final int COMMIT_INDEX_INTERVAL = 100;
    
    public static final int CONCURRENT_INDEXING_THREADS_DEFAULT = 5;
    
    public static final int INDEXING_THREAD_POOL_SIZE_DEFAULT = 100;
    
    /**
     * Metric ids passed to the metrics query in updateDocs to find assets deleted since the last
     * run.
     */
    public static final int[] ARTIFACT_DELETE_METRICS = new int[] {690};
        
    /**
     * Date formatter for artifact creation dates
     */
    private SimpleDateFormat creationDateFormat;

    private IRepositoryAccess repositoryAccess;
    
    /**
     * Indexes, in batches per asset, the artifacts that got no XML handler; it also receives
     * single remotely fetched files.
     */
    private BulkArtifactIndexer bulkIndexer;
    
    /**
     * Looked up lazily in updateDocs and may stay null when no such status job exists; every use
     * checks for null first.
     */
    private JobStatus job;
    
    /**
     * Makes execute block instead of failing: when the bounded queue is full, offer is retried
     * every 100 ms until a worker frees a slot. The producer loop in updateDocs therefore waits
     * rather than dropping the asset or getting an exception.
     */
    public static class BlockingExecutionHandler implements RejectedExecutionHandler{
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            
            boolean blocked = false;
            do{
                blocked = !executor.getQueue().offer(r);
                if (blocked){
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException e){
                        // On interrupt the wait ends with blocked set to false, and the task is
                        // dropped. The asset's database id is logged so it can be found later; the
                        // cast and lookup are guarded because a failure there should not hide the
                        // original interrupt.
                        try{
                            //Print out the database id of the asset that could not be added
                            ProcessAssetArtifactsThread processAssetArtifactsThread = (ProcessAssetArtifactsThread)r;
                            int dbId = processAssetArtifactsThread.getAsset().getDbId();
                            logger.error("Thread interruped while waiting to add asset with database id " + dbId + " to artifact indexing queue.  Asset artifacts will be skipped");
                        }catch(Throwable t){
                            logger.error("Thread interruped while waiting to add asset to artifact indexing queue.  Attempting to retrieve the asset information resulted in an additional error", t);
                            logger.error("Thread interruped while waiting to add asset to artifact indexing queue", e);
                            
                            
                        }
                        blocked = false;
                    }
                }
            }while(blocked);
        }
    }

    /**
     * Serializes addAsset calls from concurrent workers on the error tracking manager singleton;
     * the lock belongs to this builder instance.
     */
    private final Object ERROR_TRACKING_MANAGER_LOCK = new Object();
    
    /**
     * Sole constructor
     */
    public ArtifactIndexBuilder(IRepositoryAccess repositoryAccess, boolean createNew) {
        super();
        this.repositoryAccess = repositoryAccess;
        // createNew tells the bulk indexer whether documents go into a fresh index or replace
        // existing ones.
        this.bulkIndexer = new BulkArtifactIndexer(repositoryAccess, createNew);
        this.creationDateFormat = new SimpleDateFormat("yyyyMMdd");
        setUseCompoundIndex(true);

        // Use the RAM temp folder as the Lucene lock directory.
        System.setProperty("org.apache.lucene.lockDir", StorageAccess.getRAMTempFolder().getAbsolutePath());
    }

    /**
     * Delete all the artifacts in a given asset
     * 
     * @param assetId the internal (database) id of the asset to remove
     * @param indexStatus the results of this operation (used to count the number of deleted documents)
     */
    private void deleteAssetArtifacts(String assetId, IndexStatus indexStatus) {
        try {
            // Removes every document whose assetId field matches, that is all artifacts of the
            // asset, while docsDeleted rises by one per call rather than per document.
            getDocIndexer().deleteDocs("assetId", assetId);
            indexStatus.incrementDocsDeleted();
        } catch (IOException e) {
            // Wrapped unchecked; updateDocs catches it per deleted asset, logs a warning and moves
            // on.
            throw new RAMRuntimeException("Error building artifact index", e);
        }
    }

    /**
     * Adds/Updates a document for each artifact contained in the given asset.  This includes artifacts that are not directly contained in the manifest.
     * 
     * @param asset the asset whose artifacts are indexed
     * @param indexStatus the results of this operation (used to count the number of deleted documents)
     * @param createNew specifies whether the index is being updated to the current document store version or built from scratch
     * @param partialIndexVersion used by BulkArtifactIndexer
     */
    private void indexAssetArtifacts(IAsset asset, IndexStatus indexStatus, boolean createNew, long partialIndexVersion) {
        if(logger.isInfoEnabled()){
            logger.info("Index artifacts for asset " + asset.getAssetIdentification().toString());
        }
        ManifestAccessor manifestAccessor = asset.getManifestAccessor();
        // rootArtifacts is null when the manifest has no solution; then nothing beyond the delete
        // below happens for this asset.
        List<Artifact> rootArtifacts = manifestAccessor.getSolution() != null ?
                manifestAccessor.getSolution().getArtifact() : null;
        // The database id as a string is what both the assetId field and the delete queries use,
        // so the two must stay in the same form.
        String assetId = Integer.toString(((IInternalAsset)asset).getDbId());

        // Delete any existing artifact documents for this asset.
        if (!createNew) {
            // Only updates delete first. A rebuild starts from an empty index, while an update
            // replaces the asset's documents wholesale, so artifacts removed from the asset also
            // leave the index.
            try {
                getDocIndexer().deleteDocs("assetId", assetId);
                indexStatus.incrementDocsDeleted();
            } catch (IOException e) {
                throw new RAMRuntimeException("Error writing to the artifact index", e);
            }
        }

        // Stays null when the asset has no type or its type is not found; then only the fixed XML
        // extensions in createArtifactHandler apply.
        Set<FileSelection> xmlRuleFileExtensions = null;
        try{
            if (asset.getType() != null){
                List<XMLArtifactIndexingRule> rules = AssetTypeManager.getInstance().getAssetType(asset.getType().getId()).getAssetTypeConfiguration().getIndexingRules();
                xmlRuleFileExtensions = new HashSet<FileSelection>();
                for (XMLArtifactIndexingRule rule : rules){
                    // File selections from all of the type's rules are merged, and duplicates
                    // collapse in the set.
                    xmlRuleFileExtensions.addAll(rule.getFileSelections());
                }
            }
            
        }catch(IRepositoryAccess.AssetTypeNotFoundException e){
            logger.error("Error looking up XML artifact indexing rules", e);
        }
        
        if (rootArtifacts != null) {
            // Flattens the tree: each root artifact is followed by the descendants returned by
            // getChildArtifacts.
            List<Artifact> allArtifacts = new ArrayList<Artifact>();
            Iterator rootArtifactItr = rootArtifacts.iterator();
            while (rootArtifactItr.hasNext()) {
                Artifact artifact = (Artifact) rootArtifactItr.next();
                allArtifacts.add(artifact);
                allArtifacts.addAll(ArtifactUtilities.getChildArtifacts(artifact));
            }

            ArtifactAdapter adapter = null;
            // Without artifact details the adapter stays null, and every document gets the "0"
            // placeholders for size and creation fields.
            ArtifactDetails assetDetails = manifestAccessor.getArtifactDetails();
            if (assetDetails != null) {
                adapter = ArtifactAdapter.getAdapter(assetDetails.getManifest());
            }

            Map<String, IndexDoc> artifactMap = new HashMap<String, IndexDoc>();
            int added = 0;
            IInternalAsset internalAsset = (IInternalAsset) asset;
            URI assetURI = null;
            try {
                // The storage URI is needed to download content. A missing or malformed URI ends
                // the method before any document is written, after an update's delete above has
                // already run.
                if (internalAsset.getAssetSDO().getStorageURI() != null) {
                    assetURI = new URI(internalAsset.getAssetSDO().getStorageURI());
                }else{
                    logger.error("Asset storage URI null while building artifact index. Skipping artifacts in asset " +
                            internalAsset.getDbId() + '/' + asset.getId() + '/' + asset.getVersion());
                    return;
                    
                }
            } catch (URISyntaxException e) {
                logger.error("URI syntax exception building artifact index. Skipping artifacts in asset " +
                        internalAsset.getDbId() + '/' + asset.getId() + '/' + asset.getVersion(), e);
                return;
            }
            
            
            for (int i = 0; i < allArtifacts.size(); i++) {
                Artifact artifact = allArtifacts.get(i);
                if (ManifestAccessor.isFolder(artifact)) {
                    // Folders have no content.
                    continue;
                }

                // Root artifacts have a non-Artifact container and keep the path "/"; nested ones
                // take their parent's path in the solution.
                EObject container = artifact.eContainer();
                String path = "/";
                if (container instanceof Artifact) {
                    path = ((Artifact) container).computePathInSolution("/");

                    if (ManifestAccessor.isRAMMetadataArtifact(path)) {
                        // skip the RAM metadata folder and its contents
                        continue;
                    }
                }
                
                boolean urlArtifact = false;
                boolean cacheURLArtifact = false;
                boolean cacheURLFileArtifact = false;
                
                // Ordinary stored files keep an empty type. The three kinds are tested in order,
                // so an artifact gets at most one type and one flag.
                String type = "";
                if (ManifestAccessor.isURLArtifact(artifact)){
                    urlArtifact = true;
                    type = "url";
                }else if (ManifestAccessor.isURLCacheArtifact(artifact)){
                    cacheURLArtifact = true;
                    type = "url_cache";
                }else if(ManifestAccessor.isFileCacheArtifact(artifact)){
                    cacheURLFileArtifact = true;
                    type = "com.ibm.ram.url.cache";
                }
                
                ArtifactHandler artifactHandler = null;
                InputStream luceneInputStream = null;
                InputStream handlerInputStream = null;
                
                
                File remoteArtifactFile = null;
                try{
                
                    // Only URL cache artifacts with a reference whose cache is not marked
                    // downloadable are fetched into a temp .html file. Any failure is logged and
                    // leaves remoteArtifactFile null; the artifact then gets no content streams
                    // and is indexed by metadata only.
                    if (cacheURLArtifact && artifact.getReference() != null && !ArtifactCacheUtil.getCacheDownloadableForURLArtifact(artifact)){
                        
                        URL remoteArtifactURL;
                        com.ibm.ram.repository.security.IUser userID;
                        String password;
                        try {
                            File tempFile = StorageAccess.createTempFile("tempRemoteArtifactCache", ".html", true);
                            remoteArtifactURL = new URL(artifact.getReference().getValue());
                             
                            // use the repository process user and the cache credential of the artifact
                            userID = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
                            password = ArtifactCacheUtil.getCacheCredentialForURLArtifact(artifact);
                            
                            remoteArtifactFile = RemoteFileUtilities.getRemoteFile(tempFile, remoteArtifactURL, userID, password);
            
                        }catch (MalformedURLException e) {
                            logger.error("Bad URL when index artifact link for asset " + asset.getId(), e);
                        } catch (IOException e) {
                            logger.error("IOException while indexing artifact link for asset " + asset.getId(), e);
                        }catch(Throwable t){
                            logger.error("Exception while indexing artifact link for asset " + asset.getId(), t);
                        }
                    }
                    
                    
                    //Discover the artifact handler
                    if (remoteArtifactFile != null && artifact.getReference() != null){
                        artifactHandler = createArtifactHandler(artifact.getReference().getValue(), xmlRuleFileExtensions);
                    }else{
                        artifactHandler = createArtifactHandler(manifestAccessor, artifact, xmlRuleFileExtensions);
                    }
                    if (artifactHandler != null){
                        try{
                            // Two separate streams are opened on the same content because
                            // getDocument takes one for the index document and one for the
                            // handler, and each must read from the start.
                            if (remoteArtifactFile != null){
                                luceneInputStream = new FileInputStream(remoteArtifactFile);
                                
                                handlerInputStream = new FileInputStream(remoteArtifactFile);
                                
                            }else if ((!urlArtifact && !cacheURLArtifact)){
                                StorageAccess storageAccess = new StorageAccess();
                                luceneInputStream = storageAccess.downloadArtifact(assetURI, path, artifact.getName(), false).getIs();
                                handlerInputStream = new StorageAccess().downloadArtifact(assetURI, path, artifact.getName(), false).getIs();
                            }
                        }catch(IOException e){
                            // An IOException ends the whole method: the remaining artifacts and
                            // the bulk step are skipped for this asset, though the finally below
                            // still closes whatever was opened.
                            logger.error("Error building artifact index. Skipping indexing for asset " +
                                    internalAsset.getDbId() + '/' + asset.getId() + '/' + asset.getVersion(), e);
                            return;
                        }
                    }
                    
                    
                    IndexDoc indexDoc = null;
                    try {
                        // Without both streams and a handler, an empty IndexDoc is used, so the
                        // artifact is still indexed by the metadata fields added below. Handler
                        // failures fall back the same way.
                        if (luceneInputStream != null && handlerInputStream != null && artifactHandler != null){
                            if (remoteArtifactFile != null && artifact.getReference() != null){
                                indexDoc = artifactHandler.getDocument(luceneInputStream, handlerInputStream, internalAsset.getDbId(), path, artifact.getName(), artifact.getReference().getValue(), asset);
                                
                            }else{
                                indexDoc = artifactHandler.getDocument(luceneInputStream, handlerInputStream, internalAsset.getDbId(), path, artifact.getName(), null, asset);
                            }
                        }else{
                            indexDoc = new IndexDoc();
                        }
                    } catch (ArtifactHandlerException e) {
                        logger.error("Error while indexing artifact: " + path + artifact.getName() + ", asset: " + assetURI, e);
                        indexDoc = new IndexDoc();
                    } catch (RuntimeException e) {
                        logger.error("RuntimeException while indexing artifact: " + path + artifact.getName() + ", asset: " + assetURI, e);
                        indexDoc = new IndexDoc();
                    }
                    
                    // Example: assetId "42", path "/" and name "readme.txt" give the id
                    // "42/readme.txt", unique per artifact within the asset.
                    StringBuffer id = new StringBuffer();
                    id.append(assetId);
                    id.append(path);
                    id.append(artifact.getName());
    
                    indexDoc.addField("id", id.toString());
                    
                    indexDoc.addField("assetId", assetId);
                    indexDoc.addField("submission", String.valueOf(asset.isSubmissionAsset()));
                    
                    String artifactName = artifact.getName();
                    indexDoc.addField("name", artifactName);
                    int extensionStart = artifactName.lastIndexOf('.');
                    // An extension is recorded only when a dot exists and at least two characters
                    // follow it. "a.js" (length 4, dot at 1, 1 < 2) gives "js"; "a.c" (dot at 1,
                    // not < 1) gets no extension field, and neither does "notes".
                    if ( (extensionStart >= 0) && (extensionStart < (artifactName.length()-2)) ) {
                        indexDoc.addField("extension", artifact.getName().substring(extensionStart + 1, artifactName.length()));
                    }
                    indexDoc.addField("path", path);
                    indexDoc.addField("primaryType", manifestAccessor.getFormat(artifact));
                    indexDoc.addField("type", type);
                    
                    boolean details = false;
                    if (adapter != null) {
                        ArtifactDetail artifactDetail = adapter.getArtifactDetail(artifact);
                        if (artifactDetail != null) {
                            details = true;
                            // The detail's size and creation date fill three fields: raw size,
                            // creation time in milliseconds and an eight-digit yyyyMMdd day.
                            indexDoc.addField("size", Long.toString(artifactDetail.getSize()));
                            indexDoc.addField("creationTime", Long.toString(artifactDetail.getCreationDate().getTime()));
                            // SimpleDateFormat is not thread-safe and this method runs on several threads
                            synchronized (creationDateFormat) {
                                indexDoc.addField("creationDate", creationDateFormat.format(artifactDetail.getCreationDate()));
                            }
                        }
                    }
                    // The "0" placeholders keep size, creationTime and creationDate present on
                    // every document, so queries on those fields see all artifacts.
                    if (!details) {
                        // Set dummy values for these fields
                        indexDoc.addField("size", "0");
                        indexDoc.addField("creationTime", "0");
                        indexDoc.addField("creationDate", "0");
                    }
                    
                    //add additional field information to index for url and file cache artifact
                    boolean remoteStellentFile = false;
                    if (artifact != null){
                        if (urlArtifact){
                            
                            // Plain URL artifacts store the reference itself as the url field.
                            indexDoc.addField("url", artifact.getReference().getValue());
                                
                        }else if (cacheURLFileArtifact){
                            // A second name field holds the URL's name, so the document carries
                            // both the stored cache file name (cacheName) and the name of what it
                            // caches.
                            indexDoc.addField("name", ArtifactCacheUtil.getURLNameForCacheArtifact(artifact));
                            indexDoc.addField("cacheName", artifact.getName());
                            indexDoc.addField("url", ArtifactCacheUtil.getURLReferenceForCacheArtifact(artifact));
                        }else if (cacheURLArtifact && artifact.getReference() != null && (!ArtifactCacheUtil.getCacheDownloadableForURLArtifact(artifact))){//make sure there is a reference for this url cache
                            indexDoc.addField("name", artifact.getName());
                            indexDoc.addField("url", artifact.getReference().getValue());
                            
                            //if the handler is null, then this file did not have a recognized format and Stellent should be used to index it
                            if (artifactHandler == null){
                                remoteStellentFile = true;
                                
                                try{
                                    // A one-entry map keyed by the temp file's name is passed
                                    // straight to the bulk indexer with -1 versions. The flag set
                                    // above keeps this artifact out of the normal add below, and
                                    // the finally deletes the temp file only after this call.
                                    Map remoteArtifactFileMap = new HashMap();
                                    if (remoteArtifactFile != null){
                                        remoteArtifactFileMap.put(remoteArtifactFile.getName(), indexDoc);
                                        bulkIndexer.proccessBulkDocuments(asset, new File[]{remoteArtifactFile}, remoteArtifactFileMap, getDocIndexer(), indexStatus, null, null, -1, -1, -1);
                                    }
                                }catch(Throwable t){
                                    logger.error("Exception while indexing artifact link for asset " + asset.getId(), t);
                                }
                            }
                        }
                    }
                    
                    if (!remoteStellentFile){
                        if (artifactHandler != null){
                            try {
                                // Documents with a handler are added directly. The third argument
                                // is true when the shared docsAdded count is a positive multiple
                                // of 500, for example at 500 or 1000; concurrent workers all read
                                // the same counter.
                                getDocIndexer().addDoc(indexDoc, createNew, (indexStatus.getDocsAdded() > 0 && indexStatus.getDocsAdded() % 500 == 0));
                                indexStatus.incrementDocsAdded();
        
                            } catch (IOException e) {
                                throw new RAMRuntimeException("Error writing to the artifact index", e);
                            }
                        }else{
                            // Builds the bulk map key: the leading slash is dropped and one
                            // trailing slash ensured. Path "/" and "readme.txt" give "readme.txt";
                            // path "/docs" and "a.pdf" give "docs/a.pdf".
                            StringBuffer pathBuffer = new StringBuffer();
                            if (path.startsWith("/")){
                                pathBuffer.append(path.substring(1));
                            }else{
                                pathBuffer.append(path);
                            }
                            
                            if (!path.endsWith("/")){
                                pathBuffer.append("/");
                            }
                            
                            pathBuffer.append(artifact.getName());
                            
                            artifactMap.put(pathBuffer.toString(), indexDoc);
                        }
                    }
                    
                }catch(Throwable t){
                    // Any failure for this artifact, including a wrapped index write error, is
                    // logged and the loop moves on to the next artifact.
                    if (asset != null){
                        logger.error("Unexpected exception indexing artifacts for asset " + asset.getId(), t);
                        
                    }else{
                        logger.error("Unexpected exception indexing artifacts for null asset", t);
                    }
                    
                }finally{
                    // The cleanup runs on every exit, including the early return above: both
                    // streams and the handler are closed and any fetched temp file is deleted.
                    if (luceneInputStream != null){
                        try{
                            luceneInputStream.close();
                        }catch(IOException e){
                            //ignore
                        }
                    }
                    
                    if (handlerInputStream != null){
                        try{
                            handlerInputStream.close();
                        }catch(IOException e){
                            //ignore
                        }
                    }
                    
                    if (artifactHandler != null){
                        artifactHandler.close();
                    }
                    
                    if (remoteArtifactFile != null){
                        remoteArtifactFile.delete();
                    }
                }
            }

            // Hands the handler-less artifacts collected in artifactMap to the bulk indexer,
            // together with the base class's document list, config time and versions and the
            // caller's partialIndexVersion.
            bulkIndexer.proccessBulkDocuments(asset, artifactMap, getDocIndexer(), indexStatus, getDocList(), getConfigLastModified(), getFullVersion(), getIncVersion(), partialIndexVersion);
            
            
            /**
             * Add the artifacts still left in the map after the bulk process
             */
            if (artifactMap.size() > 0){
                logger.debug("Processing " + artifactMap.size() + " artifacts leftover after bulk process");
                
                Iterator iter = artifactMap.values().iterator();
                while(iter.hasNext()){
                    IndexDoc indexDoc = (IndexDoc)iter.next();
                    
                    try {
                        // Entries still in the map are added as they stand, carrying only the
                        // metadata fields set above; the batch flag follows the same
                        // multiple-of-500 rule.
                        getDocIndexer().addDoc(indexDoc, createNew, (indexStatus.getDocsAdded() > 0 && indexStatus.getDocsAdded() % 500 == 0));
                        indexStatus.incrementDocsAdded();

                    } catch (IOException e) {
                        throw new RAMRuntimeException("Error writing to the artifact index", e);
                    }
                }
            }
            

            if(logger.isInfoEnabled()){
                logger.info("Completed indexing artifacts for asset " + asset.getAssetIdentification().toString());
            }
            
            if (logger.isDebugEnabled() && added > 0){
                logger.debug(added + " documents added for assetId: " + assetId);
            }
        }
    }

    /**
     * Create an ArtifactHandler for a given artifact
     * 
     * @param accessor a reference to the manifest
     * @param artifact the entry in the manifest for the content to be index
     * @return an ArtifactHandler for indexing the given artifact
     */
    private ArtifactHandler createArtifactHandler(ManifestAccessor accessor, Artifact artifact, Set <FileSelection> xmlRuleExtensions) {
        String primaryType = accessor.getFormat(artifact);
        // Handlers are created only when this configuration property is true. Otherwise every
        // artifact gets null and goes to the bulk map or to the remote bulk path.
        if (ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.stellent.status")) {
            // if the format is wsdl, xsd or xml, turn on an XMLArtifactHandler
            if (primaryType != null && primaryType.length() > 0 && 
                 (primaryType.equals("text/wsdl") ||
                  primaryType.equals("text/xsd") ||
                  primaryType.equals("text/xml"))) {
                // The manifest formats text/wsdl, text/xsd and text/xml always get an XML handler;
                // anything else is decided by file name.
                return new XMLArtifactHandler();
            }
            return createArtifactHandler(artifact.getName(), xmlRuleExtensions);
        	
        }else{
            return null;
            
        }
    }
    
    /**
     * Create an ArtifactHandler for a given artifact
     * @param artifactName
     * @return an ArtifactHandler for indexing the given artifact
     */
    private ArtifactHandler createArtifactHandler(String artifactName, Set <FileSelection> xmlRuleExtensions) {
        // A null or empty name gets no handler; the fixed extensions wsdl, xsd, xmi, xml and emx
        // always get the XML handler.
        if (artifactName == null || artifactName.length() == 0) {
            return null;
        } else if (artifactName.endsWith(".wsdl") || artifactName.endsWith(".xsd") || artifactName.endsWith(".xmi")
                || artifactName.endsWith(".xml") || artifactName.endsWith(".emx")) {
            return new XMLArtifactHandler();
        } 
        else if (xmlRuleExtensions != null){
            for (FileSelection fileSelection : xmlRuleExtensions){
                //make sure that the file is not malformed/the '.' is not the last character in filename
                int extensionIndex = artifactName.lastIndexOf(".");
                // Each rule pattern is compared exactly, and case-sensitively, with the text after
                // the last dot. "model.bpel" matches a pattern "bpel"; "model." and "model" never
                // match.
                if (extensionIndex != -1 && extensionIndex < artifactName.length() - 1){
                    String selectionExtension = fileSelection.getPattern();
                    if (artifactName.substring(extensionIndex + 1).equals(selectionExtension)){
                        return new XMLArtifactHandler();
                    }
                }
            }
        }
        // null means no XML handling, which the caller routes to the bulk indexer.
        return null;
    }


    /**
     * Adds/Updates all artifacts in assets that have been added or modified since the last update occurred
     * 
     * @param docIndexer
     * @param incVersion
     * 
     * @return an object containing status of the IndexDoc Update
     */
    protected IndexStatus updateDocs(DocIndexer docIndexer, long incVersion, boolean createNew) {
        
        if(job == null){
            // Fetched once and kept for later calls on this builder; it may still be null here.
            job = RepositoryStatus.getInstance().getJob("status_artifact_index");
        }
        
        //New status for this round of indexing
        IndexStatus indexStatus = new IndexStatus(0, null);

        int docCount = 0;
        if (job != null){
            // The status starts at 0 and shows the running position count for the rest of the run.
            job.setCurrentStatus(Integer.toString(docCount));
        }
        
        // Determine the starting/next time to build the index
        Timestamp sinceTime = null;
        
        //Start by getting the last point in time where the artifact index was updated.  This time will be used to run the appropriate metrics query.
        if (!createNew){
            // Example: an increment version of 1000 gives a sinceTime of 1001, so changes already
            // indexed at 1000 are not repeated. A rebuild starts from 0 and takes in every asset.
            sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);
        }else{
            sinceTime = new Timestamp(0);
        }
        
        if (logger.isDebugEnabled()){
            logger.debug("sinceTime=" + sinceTime.getTime());
            logger.debug("incVersion=" + incVersion);
        }
        
        /*
         * Remove the artifacts of assets deleted since the last run
         */
        if (!createNew){
            ClosableIterator<IRepositoryAccess.MetricsQueryResult> deletedIterator = null;
            try{
                IRepositoryAccess.MetricsQueryResult metric = null;
                // Finds deletions between sinceTime and incVersion that match the delete metric
                // ids; each result's number data is the deleted asset's database id.
                deletedIterator = repositoryAccess.getMetricsQueryIterator(sinceTime, new Timestamp(incVersion), false, true, ARTIFACT_DELETE_METRICS);
                      while(deletedIterator.hasNext()){
                          try{
                              // Delete results take positions too, so the asset phase continues
                              // numbering after them, and each position is marked in finally.
                              docCount ++;
                              metric = deletedIterator.next();
                              if (logger.isDebugEnabled()) {
                                  logger.debug("Deleting the artifacts for asset: " + metric.getNumberData() + " from the existing index");
                              }
                              try{
                                  deleteAssetArtifacts(Long.toString(metric.getNumberData()), indexStatus);
                              }catch(Exception e) {
                                  // A failed delete is logged and the loop continues with the next
                                  // result.
                                  logger.warn("Unable to delete asset " + metric.getNumberData(), e);
                              }
                          }catch(Throwable t){
                              if (metric != null){
                                  logger.error("Unable to delete artifacts document from index for asset " + metric.getNumberData(), t);
                              }else{
                                  logger.error("Unable to delete artifacts document from index for an asset.  The MetricsQueryResults was null", t);
                              }
                          }finally{
                              indexStatus.markIndexedDoc(docCount);
                          }
                      }
                      if (job != null){
                          job.setCurrentStatus(Integer.toString(docCount));
                      }
            }finally{
                if (deletedIterator != null){
                    // Closed in finally so the query is released even when the loop throws.
                    deletedIterator.close();
                }
            }
        }
        
        /*
         * Find the added/modified assets to index
         */
        boolean continueIndexing = true;
        // Starts at sinceTime and then follows the dirty time of the last asset read; the restart
        // logic below uses it as the point to resume from.
        Timestamp lastArtifactDirtyTime = sinceTime;
        boolean retryingQueryAfterErrorCondition = false;
        long startQueryTimeForLastError = 0;
        
        ClosableIterator<IRepositoryAccess.AssetQueryResult> indexIter = null;
        try{
            indexIter = repositoryAccess.getArtifactIndexingQueryIterator(sinceTime, new Timestamp(incVersion));
            IRepositoryAccess.AssetQueryResult indexQueryResult = null;
                
            // Restarts at the number of delete results, so the job status counts both phases.
            completeAssets = new AtomicInteger(docCount);
            
            ExecutorService executorService = null;
            if (JobServer.MAIN_HANDLER != null){
                
                // These casts require both properties to hold Integer values.
                int threadPoolSize = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.threadpoolsize")).intValue();
                int threads = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.concurrent.threads")).intValue();
                
                if (logger.isDebugEnabled()){
                    logger.debug("threadPoolSize=" + threadPoolSize);
                    logger.debug("threads=" + threads);
                }
                
                // Core and maximum sizes are both threads, and the queue holds threadPoolSize
                // tasks. Once the queue is full, BlockingExecutionHandler stalls execute until a
                // slot frees.
                executorService = new ThreadPoolExecutor(threads,
                                                         threads,
                                                         0L,
                                                         TimeUnit.MILLISECONDS,
                                                         new LinkedBlockingQueue<Runnable>(threadPoolSize),
                                                         new BlockingExecutionHandler());
            }
            
            while(continueIndexing){
                try{
                    boolean hasNext = false;
                    try{
                        // A failing hasNext leads to one of two restarts, chosen by whether an
                        // asset was read and whether a retry is already under way.
                        hasNext = indexIter.hasNext();
                    }catch(Throwable t){
                        // First failure after reading an asset: the query is reopened at that
                        // asset's dirty time, which can index again assets sharing that time. The
                        // retry flag sends a second failure in a row to the other branch.
                        if (indexQueryResult != null && !retryingQueryAfterErrorCondition){
                            //Rerun the query from the time of the last processed asset
                            logger.error("The IndexingQueryIterator was unexpectedly closed while attempting to index with last processed asset id " + indexQueryResult.assetId, t);
                            startQueryTimeForLastError = indexQueryResult.lastArtifactsDirty.getTime();
                            indexIter.close();
                            indexIter = repositoryAccess.getArtifactIndexingQueryIterator(indexQueryResult.lastArtifactsDirty, new Timestamp(incVersion));
                            indexQueryResult = null;
                            retryingQueryAfterErrorCondition = true;
                        }else{
                            logger.error("The IndexingQueryIterator was unexpectedly closed, but either no assets have been retireved or the iterator has been closed twice in a row. Will rerun query adding 1 to the start time.  Some assets may be skipped!", t);
                            // Otherwise the query resumes one millisecond later, skipping anything
                            // at that exact time. With lastArtifactDirtyTime 5000 and incVersion
                            // 5002 it reopens from 5001; a further failure finds 5002 not below
                            // 5002 and stops the loop.
                            if (lastArtifactDirtyTime.getTime() + 1 < incVersion){
                                lastArtifactDirtyTime = new Timestamp(lastArtifactDirtyTime.getTime() + 1);
                                indexIter.close();
                                indexIter = repositoryAccess.getArtifactIndexingQueryIterator(lastArtifactDirtyTime, new Timestamp(incVersion));
                                retryingQueryAfterErrorCondition = false;
                            }else{
                                continueIndexing = false;
                            }
                        }
                        continue;
                    }
                    if (hasNext){
                        // The position is taken before next, so a failed read still uses up a
                        // number.
                        docCount ++;
                        try{
                            indexQueryResult = indexIter.next();
                            
                            
                            if (logger.isDebugEnabled()){
                                logger.debug("Next asset in iterator: id=" + indexQueryResult.externalId + " version=" + indexQueryResult.version + " dbid=" + indexQueryResult.assetId + " lastArtifactsDirty=" + indexQueryResult.lastArtifactsDirty);
                            }
                            
                        }catch(Throwable t){
                            
                            //If the iterator is unexpectedly closed, just continue to another query.
                            logger.error("Error retriving asset, the IndexingQueryIterator may have been unexpectedly closed.", t);
                            logger.error("Will rerun query adding 1 to the start time.  Some assets may be skipped!");
                            
                            //Set the result to null, since it may have been partially set in the middle of the next method
                            indexQueryResult = null;
                            
                            //Protect the loop from being ran too many times.
                            if (lastArtifactDirtyTime.getTime() + 1 < incVersion){
                            
                                lastArtifactDirtyTime = new Timestamp(lastArtifactDirtyTime.getTime() + 1);
                                indexIter.close();
                                indexIter = repositoryAccess.getArtifactIndexingQueryIterator(lastArtifactDirtyTime, new Timestamp(incVersion));
                            }else{
                                continueIndexing = false;
                            }
                            continue;
                        }
                        
                        lastArtifactDirtyTime = indexQueryResult.lastArtifactsDirty;
                        
                        // Once an asset with a later dirty time than the failed point is read, the
                        // retry is over, and a later failure may again reopen at the newest asset.
                        if (retryingQueryAfterErrorCondition && lastArtifactDirtyTime.getTime() > startQueryTimeForLastError){
                            logger.info("Successfully indexed all assets at time " + startQueryTimeForLastError + " after initially experiencing an error at this time.");
                            retryingQueryAfterErrorCondition = false;
                        }
                        
                        RAMAsset asset = null;
                        try{
                            // The asset is loaded by database id; not-found or any other error
                            // leaves it null, and its position is marked below.
                            asset = new RAMAsset(getAssetById(Integer.toString(indexQueryResult.assetId)));
                        } catch(IRepositoryAccess.AssetNotFoundException anfe) {
                            logger.error("Asset not found in database after initially returned in list", anfe);
                            asset = null;
                        }catch(Exception e) {
                            logger.error("Exception thrown while building artifact index for asset:" + indexQueryResult.assetId, e);
                            asset = null;
                        }
                        if (asset != null){
                            
                            if (logger.isDebugEnabled()){
                                logger.debug("Index artifacts in asset: assetId=" + asset.getId() + " assetVersion=" + asset.getVersion() + " docCount=" + docCount + " lastArtifactDirtyTime=" + lastArtifactDirtyTime.getTime());
                            }
                            
                            // Each worker gets its own snapshot of position and dirty time,
                            // because both variables keep changing in this loop.
                            ProcessAssetArtifactsThread processAssetArtifactsThread = new ProcessAssetArtifactsThread(asset, indexStatus, createNew, lastArtifactDirtyTime, docCount);
                            if (executorService != null){
                                
                                //Blocks while the queue is full
                                executorService.execute(processAssetArtifactsThread);
                                
                            }else{
                                
                                //Without an executor, index in the current thread
                                processAssetArtifactsThread.run();
                            }
                            
                        }else{
                            logger.warn("Asset " + indexQueryResult.assetId + " was not found while building the artifact index.");
                            // No worker runs for this position, so it is marked here.
                            indexStatus.markIndexedDoc(docCount);
                        }
                    }else{
                        continueIndexing = false;
                        
                    }
                }catch(Throwable t){
                    
                    if (indexQueryResult != null){
                        logger.error("Unable to index artifacts for asset " + indexQueryResult.assetId + ".  Indexing of artifacts for this asset has been skipped", t);
                    }else{
                        logger.error("Unable to index artifacts for an asset.  The AssetQueryResult was null.", t);
                    }
                    
                    // Any other failure in one iteration is logged and its position marked, and
                    // the loop tries the next result.
                    indexStatus.markIndexedDoc(docCount);
                }
            }
            
            if (executorService != null){
                try{
                    logger.debug("Shutting down artifact indexer executor service");
                    // shutdown lets queued tasks finish. awaitTermination waits up to 86400
                    // seconds (24 hours), and b is false when that passed with tasks still
                    // running.
                    executorService.shutdown();
                    //This could be a 24 hour timeout!
                    boolean b = executorService.awaitTermination(60 * 60 * 24, TimeUnit.SECONDS);
                    
                    if (logger.isDebugEnabled()){
                        logger.debug("Completed artifact indexing.  Timeout=" + b);
                    }
                }catch(Throwable t){
                    logger.error("Error waiting for artifact executor service to shutdown", t);
                    
                }
            }
            
            if (job != null){
                // Publishes the final processed count after the workers have been awaited.
                job.setCurrentStatus(completeAssets.toString());
            }
        
        }finally{
            if (indexIter != null){
                // Closes whichever iterator is current, including one reopened by the restart
                // logic.
                indexIter.close();
            }
        }
        
          
        try{
            //Re-index any assets recorded in the error tracking file
            ArtifactIndexErrorTrackingManager errorTrackingManager = ArtifactIndexErrorTrackingManager.getInstance();
            // Runs after the worker phase, indexing recorded assets on this thread one at a time.
            Enumeration<String> errorAssetsEnumberation = errorTrackingManager.getAssetIdEnumeration();
            
            if (errorAssetsEnumberation != null){
                
                String assetId = null;
                
                // When this is off, each id is added again so it stays recorded for a later run
                // instead of being dropped.
                boolean indexErrorTrackingFileAssets = errorTrackingManager.shouldIndexErrorTrackingFileAssets();
                
                while(errorAssetsEnumberation.hasMoreElements()){
                    
                    try{
                    
                        assetId = errorAssetsEnumberation.nextElement();
                        
                        //Only index the assets if configured to do so.
                        if (!indexErrorTrackingFileAssets){
                            errorTrackingManager.addAsset(assetId);
                        
                        }else{
                        
        	                try{
        	                    if (logger.isDebugEnabled()){
        	                        logger.debug("Indexing asset from error tracking file with id: " + assetId);
        	                    }
        	                    
        	                    RAMAsset asset = new RAMAsset(getAssetById(assetId));
        	                    
        	                    // The main phase's last dirty time serves as the partial version;
        	                    // a failure records the id again.
        	                    indexAssetArtifacts(asset, indexStatus, createNew, lastArtifactDirtyTime.getTime());
        	                }catch(Exception e) {
        	                    logger.error("Undexpected exception while processing artifact index error tracking file.  Asset with database id " + assetId + " could not be indexed.", e);
        	                    errorTrackingManager.addAsset(assetId);
        	                }
                        }
                    }catch(Throwable t){
                        logger.error("Error indexing asset from artifact index error tracking file with database id " + assetId, t);
                    }
                }
            }
        }catch(Throwable t){
            logger.error("Error indexing assets from artifact index error tracking file", t);
        }
        
        //Write the error tracking file out
        try{
            // Persists the tracked ids, including those added by workers and those re-added above.
            ArtifactIndexErrorTrackingManager.getInstance().store();
        }catch(Throwable t){
            logger.error("Error storing assets added to the artifact error tracking manager", t);
        }
        
        return indexStatus;
    }

    /**
     * Loads an asset's data object by its database id string; a non-numeric id throws
     * NumberFormatException, which callers catch as Exception.
     */
    private Asset_sdo getAssetById(String docId) throws IRepositoryAccess.RepositoryException, IRepositoryAccess.AssetNotFoundException, InterruptedException 
    {
        RAMDataRoot assetRoot;
        int assetdbid = Integer.parseInt(docId);

        try
        {
            assetRoot = repositoryAccess.getAssetForId(assetdbid);
        }
        catch (IRepositoryAccess.RepositoryException e)
        {
            // Retries once, after a 5 s sleep, only when the cause is AssetLockedException. A
            // second failure, or any other repository error, propagates, and an interrupt during
            // the sleep throws InterruptedException.
            if(e.getCause() != null){
                if(e.getCause() instanceof IRepositoryAccess.AssetLockedException){
                    //LOCKED, wait five seconds and try again
                    Thread.sleep(5000);
                    assetRoot = repositoryAccess.getAssetForId(assetdbid);
                }else{
                    throw e;
                }
            }else{
                throw e;
            }
        }

        // The first asset of the returned root is taken as the asset for this id.
        Asset_sdo asset_sdo = (Asset_sdo)assetRoot.getAssets().get(0);

        return asset_sdo;
    }
    
    protected Logger getLogger() {
        return logger;
    }

}
