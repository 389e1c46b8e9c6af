package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.index.DocIndexer;
import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.IndexDoc;
import com.ibm.fsearch.index.IndexStatus;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.export.StellentManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;

/**
 * Scans an asset and determines how to index the artifacts for it. Currently
 * the only artifact handler used by this class is for STELLENT files which are
 * processed differently than other artifacts.
 * 
 */
public class BulkArtifactIndexer {

	private static final Logger logger = Logger.getLogger(BulkArtifactIndexer.class);

	// Keep track of whether this indexing is for a completely new repository or
	// not
	private boolean createNew;

	private IRepositoryAccess reposAccess;

	/**
	 * Create the bulk artifact indexer
	 * 
	 * @param reposAccess
	 * @param createNew
	 *            true if this has a brand new index that has never been written
	 *            to before (i.e. the index directory was just created)
	 */
	public BulkArtifactIndexer(IRepositoryAccess reposAccess,
			boolean createNew) {
		
		this.reposAccess = reposAccess;
		this.createNew = createNew;
		
	}

	/**
	 * @param asset The asset
	 * @param artifactMap The artifacts of the asset
	 * @param docIndexer The indexer to use when indexing the artifacts
	 * @param indexStatus The index status - required for Stellent error tracking
	 * @param docList DocList to add doc to
	 * @param configLastModified ConfigLastModified for doc
	 * @param fullVersion Full version for doc
	 * @param incVersion Increment version for doc
	 * @param partialIndexVersion Partial index version for doc
	 */
	public void proccessBulkDocuments(
	        IAsset asset, 
            Map artifactMap,
            DocIndexer docIndexer,
            IndexStatus indexStatus,
            DocList docList,
            ConfigLastModified configLastModified,
            long fullVersion,
            long incVersion,
            long partialIndexVersion ) {
		
		// A null remoteFiles means the asset's own stored content is indexed rather than separate
		// remote files.
		proccessBulkDocuments(asset, null, artifactMap, docIndexer, indexStatus, docList, 
		        configLastModified, fullVersion, incVersion, partialIndexVersion);
	}
		
		
	
	/**
     * @param asset The asset
     * @param remoteFiles files to index
     * @param artifactMap The artifacts of the asset
     * @param docIndexer The indexer to use when indexing the artifacts
     * @param indexStatus The index status - required for Stellent error tracking
     * @param docList DocList to add doc to
     * @param configLastModified ConfigLastModified for doc
     * @param fullVersion Full version for doc
     * @param incVersion Increment version for doc
     * @param partialIndexVersion Partial index version for doc
     */
    public void proccessBulkDocuments(
            IAsset asset, 
            File[] remoteFiles,
            Map artifactMap,
            DocIndexer docIndexer,
            IndexStatus indexStatus,
            DocList docList,
            ConfigLastModified configLastModified,
            long fullVersion,
            long incVersion,
            long partialIndexVersion ) {
        
        URI assetURI = null;
        File assetContent = null;
        boolean deleteAssetContent = false;
        File remoteZipFile = null;  

        // Nothing is indexed unless Stellent is enabled and "com.ibm.ram.stellent.status" is true.
        // All of the work below sits inside this check.
        if (StellentManager.getInstance().isStellentEnabled() &&
                ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.stellent.status")) {

            /*
             * Possibly create the file or zip file to process
             */
            // normal asset
            if( remoteFiles == null ) {
                // This cast sits outside any try block, so an asset that is not an IInternalAsset
                // makes the cast throw out of this method.
                Asset_sdo assetSDO = ((IInternalAsset) asset).getAssetSDO();

                try {
                    String uriString = assetSDO.getStorageURI();
                    // Without a storage URI there is nothing to fetch, so the asset is logged and
                    // skipped.
                    if (uriString == null) {
                        logger
                        .error("Null URI found attempting to index artifact content: " + asset.getAssetIdentification().toString());
                        return;
                    }
                    assetURI = new URI(uriString);

                } catch (URISyntaxException e) {
                    logger.error("Error while downloading asset to index: " + asset.getAssetIdentification().toString(), e);
                    return;
                }

                // Get the File to use for Stellent
                IStorageAccess storageAccess = new StorageAccess();

                // See if the asset currently exists in the temporary directory.
                // If it does try to use
                // it
                try {
                    // A copy already in the temporary directory is reused. That copy is not
                    // deleted afterwards; deleteAssetContent stays false.
                    assetContent = storageAccess.getAssetContents(assetURI);
                } catch (IOException e) {
                    logger.warn("IOException while getting asset file", e);
                    assetContent = null;
                }

                /*
                 * If the asset is not in the temp directory, try to download
                 * the asset from storage
                 */
                if (assetContent == null) {
                    InputStreamInformation isInfo;
                    File originalFile = null;
                    InputStream is = null;
                    try {
                        // Any failure while downloading, checking size or copying is caught below.
                        // The asset is then logged and skipped.
                        isInfo = reposAccess.downloadAsset(assetSDO, RequestStatus.ALWAYS_RETURN_STATUS);

                        // Weed out the files that are too big
                        if (isInfo.getSize() / (1024 * 1024) > Integer.valueOf(ConfigurationManager.getInstance().getProperty(
                                "com.ibm.ram.stellent.max.file.size.mb")).intValue()) {

                            if (logger.isInfoEnabled()) {
                                logger.info("Will not index artifact content in asset "
                                        + asset.getAssetIdentification().toString() + " because the asset file size ("
                                        + (isInfo.getSize() / (1024 * 1024)) + "MB) exceeds the specified file size limit of "
                                        + Integer.valueOf(ConfigurationManager.getInstance().getProperty("com.ibm.ram.stellent.max.file.size.mb"))
                                                .intValue() + "MB.");
                            }

                            // Sizes are compared in whole megabytes with integer division, so
                            // fractions are dropped. With a limit of 10, a 10.9 MB file (10 after
                            // truncation) is indexed and an 11 MB file is skipped.
                            is = isInfo.getIs();
                            isInfo = null;
                            return;
                        }

                        originalFile = StorageAccess.createTempFile("temp", ".ras", true);
                        is = isInfo.getIs();
                        // After the copy, is is set to null, so the finally block below only
                        // closes the stream when the copy did not complete.
                        UtilitiesCommon.copyStreams(is, new FileOutputStream(originalFile), null, true, true);
                        is = null;
                    } catch (Exception e) {
                        logger.error("Error while downloading asset to index: " + asset.getAssetIdentification().toString(), e);
                        if (originalFile != null) {
                            originalFile.delete();
                        }
                        return;
                    } finally {

                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ex2) {
                                logger.error("IOException while closing input stream", ex2);
                            }

                            is = null;

                        }

                    }

                    // This file was downloaded here and exists only for this run, so it is marked
                    // for deletion in the finally block.
                    assetContent = originalFile;

                    // This is a RAS asset - it should be removed after
                    // indexing
                    deleteAssetContent = true;
                } else {

                    // Weed out the files that are too big
                    if (assetContent.length() / (1024 * 1024) > Integer.valueOf(ConfigurationManager.getInstance().getProperty(
                            "com.ibm.ram.stellent.max.file.size.mb")).intValue()) {

                        if (logger.isInfoEnabled()) {
                            logger.info("Will not index artifact content in asset " + asset.getAssetIdentification().toString()
                                    + " because the asset file size (" + (assetContent.length() / (1024 * 1024))
                                    + "MB) exceeds the specified file size limit of "
                                    + Integer.valueOf(ConfigurationManager.getInstance().getProperty("com.ibm.ram.stellent.max.file.size.mb"))
                                            .intValue() + "MB.");
                        }

                        return;
                    }

                    deleteAssetContent = false;

                }
            }
            // remote artifact(s) associated with resource
            else {

                ZipOutputStream out = null;
                FileInputStream in = null;
                try {

                    // All remote files go into one temporary zip so that Stellent runs once.
                    // Entries are named by file name only. Two files with the same name make
                    // putNextEntry throw, and that failure is handled in the IOException catch
                    // below.
                    remoteZipFile = StorageAccess.createTempFile("stellentFiles", ".zip", true);
                    // Create a ZipOutputStream to write the data to.

                    out = new ZipOutputStream(new FileOutputStream(remoteZipFile));
                    byte[] buf = new byte[1024];

                    // Add each file to the zip
                    for (int i = 0; i < remoteFiles.length; i++) {

                        // This is the same whole-megabyte limit as above, applied to each file.
                        // Oversized files are left out with a warning. An empty array produces an
                        // empty zip.
                        if (remoteFiles[i].length() / (1024 * 1024) <= Integer.valueOf(
                                ConfigurationManager.getInstance().getProperty("com.ibm.ram.stellent.max.file.size.mb")).intValue()) {
                            in = new FileInputStream(remoteFiles[i]);

                            // Add ZIP entry to output stream.
                            out.putNextEntry(new ZipEntry(remoteFiles[i].getName()));

                            // Transfer bytes from the file to the ZIP file
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }

                            // Complete the entry
                            out.closeEntry();
                            in.close();
                            in = null;
                        } else {
                            logger.warn("Will not index remote artifact " + remoteFiles[i].getPath() + " in asset "
                                    + asset.getAssetIdentification().toString() + " because the file size exceeds the specified file size limit");
                        }
                    }

                    out.close();
                    out = null;

                } catch (IOException e) {
                    logger.error("Unable to index remote files associated with asset " + asset.getId(), e);

                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex2) {
                            logger.warn("IOException while closing remote file input stream", ex2);
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex2) {
                            logger.warn("IOException while closing zip output stream", ex2);
                        }
                    }

                    if (remoteZipFile != null) {
                        remoteZipFile.delete();
                    }
                    return;
                }
            }

            File searchML = null;
            boolean exportSuccess;

            try {

                // Setup the SearchML file
                searchML = StorageAccess.createTempFile("temp", ".xml", true);

                // Generate the Stellent XML

                if (logger.isInfoEnabled()) {
                    logger.info("Running Stellent for asset " + asset.getAssetIdentification().toString());
                }

                exportSuccess = false;

                // Asset content takes precedence over the remote zip. If neither exists,
                // exportSuccess stays false and the conversion error below is logged.
                if (assetContent != null) {
                    exportSuccess = StellentManager.getInstance().generateSearchXML(
                            assetContent.getAbsolutePath(), searchML.getAbsolutePath());
                } else if (remoteZipFile != null) {
                    exportSuccess = StellentManager.getInstance().generateSearchXML(
                            remoteZipFile.getAbsolutePath(), searchML.getAbsolutePath());
                }

                if (exportSuccess) {

                    if (logger.isInfoEnabled()) {
                        logger.info("Completed Stellent export for asset " + asset.getAssetIdentification().toString());
                    }
                    // The handler turns the SAX events of the generated SearchML into documents
                    // for docIndexer. It adds them to docList with the given version values.
                    ExtractSearchML handler = new ExtractSearchML(
                            artifactMap,
                            docIndexer,
                            indexStatus,
                            createNew,
                            docList,
                            configLastModified,
                            fullVersion,
                            incVersion,
                            partialIndexVersion
                            );
                    SAXParserFactory fac = SAXParserFactory.newInstance();
                    // The parser validates the document and does not resolve external general
                    // entities.
                    fac.setValidating(true);
                    // Do not resolve external general entities from the generated XML
                    fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    SAXParser parser = fac.newSAXParser();

                    try {

                        parser.parse(searchML, handler);

                    } catch (SAXParseException ex) {

                        // A parse failure is logged, not rethrown, so the asset counts as
                        // processed. The handler's readers and writer are closed first so the
                        // indexer waiting on them can finish.
                        handleContentParseException(handler, asset);

                        logger.error("SAXParseException indexing content of asset " + asset.getAssetIdentification().toString(), ex);
                    } catch (Throwable whatsThis) {

                        // Close the readers and the current writer of the
                        // handler so that indexing work waiting on them
                        // can finish
                        handleContentParseException(handler, asset);

                        if (whatsThis instanceof UnrecoverableSAXException) {
                            throw (UnrecoverableSAXException) whatsThis;
                        }

                        logger.error("Exception indexing content for asset " + asset.getAssetIdentification().toString(), whatsThis);

                    }

                    if (logger.isInfoEnabled()) {
                        logger.info("Completed Stellent parsing for asset " + asset.getAssetIdentification().toString());
                    }

                    handler = null;

                } else {
                    logger.error("Stellent error during conversion for asset " + asset.getAssetIdentification().toString());
                }

            } catch (UnrecoverableSAXException e) {
                // The Throwable handler above passes an UnrecoverableSAXException on to here. It
                // stops the whole run instead of being logged for one asset.
                throw new RAMRuntimeException("Error while writing to artifact index", e);
            } catch (Exception e) {

                logger.error("Error during Stellent conversion for asset " + asset.getAssetIdentification().toString(), e);

            } finally {

                // The SearchML file and any zip are always deleted. Asset content is deleted only
                // when it was downloaded during this call.
                if (searchML != null) {
                    searchML.delete();
                }

                if (deleteAssetContent && assetContent != null) {
                    assetContent.delete();
                }

                if (remoteZipFile != null) {

                    remoteZipFile.delete();
                }
            }

        }
    }

	/**
	 * Closes every reader of the document in progress so the DocIndexer thread blocked on it is
	 * released. Then closes the handler's current writer. Null field names and null readers are
	 * skipped.
	 */
	private void handleContentParseException(ExtractSearchML handler, IAsset asset) {

		// Clean up from any thrown exception
		// Close any Reader(s) to interrupt the DocIndexer's Thread
		if (handler.getWorkInfo() != null) {

			IndexDoc doc = handler.getWorkInfo().getDoc();

			if (doc != null) {

				for (String fieldName : doc.getReaders()) {

					if (fieldName != null) {
						Reader reader = doc.getReader(fieldName);

						if (reader != null) {
							try {
								reader.close();
							} catch (IOException ex2) {
								if (asset != null) {
									logger.warn("Error closing PipedReader while indexing artifacts for asset "
											+ asset.getAssetIdentification().toString(), ex2);
								} else {
									logger.warn(
											"Error closing PipedReader while indexing artifacts for null asset",
											ex2);
								}

							}
						}
					}
				}
			}
		}

		try {
			// The writer is closed even when there is no work info, so a writer left open by a
			// failed parse is still released.
			handler.closeCurrentWriter();
		} catch (IOException ex2) {
			if (asset != null) {
				logger.warn("Error closing PipedWriter while indexing artifacts", ex2);
			} else {
				logger.warn("Error closing PipedWriter while indexing artifacts for null asset", ex2);
			}
		}
	}

}
