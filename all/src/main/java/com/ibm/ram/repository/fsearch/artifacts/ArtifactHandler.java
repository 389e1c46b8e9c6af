package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.index.IndexDoc;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Handles indexing content for different asset types
 *
 */
public abstract class ArtifactHandler {
    
    private static final Logger logger = Logger.getLogger(ArtifactHandler.class);

    /** The default encoding for artifact content */
    public static final String ARTIFACT_CONTENT_DEFAULT_CHARSET = "UTF-8";
    
    /** Encoding to use for Shift JIS content */
    public static final String ARTIFACT_CONTENT_SHIFTJIS_CHARSET = "JISAutoDetect";
    
    /** InputStream used by the lucene library */
    private InputStream luceneInputStream = null;
    
    /** InputStream given to the handler by which it can read the source content */
    private InputStream handlerInputStream = null;
    
    /**
     * The InputStreamReader created in order to keep track of it and close it
     */
    private InputStreamReader luceneInputStreamReader = null;
    
    // asset db id
    private int assetDbId = -1;
    
    // the path of the artifact that needs to be indexed
    private String artifactPath = null;
    
    // the name of the artifact that needs to be indexed
    private String artifactName = null;
    
    // a url for this artifact, if any
    private String artifactUrl = null;
    
    // IAsset instance for the artifact being indexed
    private IAsset asset = null;
    
    /**
     * Creates the IndexDoc whose "content" field is read from the lucene input stream
     * 
     * @param luceneInputStream stream
     */
    public IndexDoc getDocument(InputStream luceneInputStream, InputStream handlerInputStream, 
            int assetDbId, String artifactPath, String artifactName, String artifactUrl, IAsset asset) throws ArtifactHandlerException {
        
        // Every argument is kept in a field so that close() and the getters can use it later. Each
        // call replaces whatever the previous call stored.
        this.luceneInputStream = luceneInputStream;
        this.handlerInputStream = handlerInputStream;
        this.assetDbId = assetDbId;
        this.artifactPath = artifactPath;
        this.artifactName = artifactName;
        this.artifactUrl = artifactUrl;
        this.asset = asset;
        
        IndexDoc document = new IndexDoc( );
        
        try {
            
            // The charset comes from the "com.ibm.ram.index.artifact.charset" property. If the JVM
            // does not support that name, UTF-8 is used instead.
            luceneInputStreamReader = new InputStreamReader(
                        this.luceneInputStream,
                        ConfigurationManager.getInstance().getProperty("com.ibm.ram.index.artifact.charset")
                );
            
        } catch( UnsupportedEncodingException e ) {
            
            logger.error("Charset "+ConfigurationManager.getInstance().getProperty("com.ibm.ram.index.artifact.charset")+
                    " not found indexing documents", e);
            
            try {
                
                luceneInputStreamReader = new InputStreamReader(
                        this.luceneInputStream,
                        ARTIFACT_CONTENT_DEFAULT_CHARSET
                    );
            
            } catch( UnsupportedEncodingException ue ) {
                
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                // If it did, the reader field would keep its earlier value.
                logger.error("Default charset not found indexing documents", e);
                
            }
            
        }
        
        // The reader is not consumed here. The indexer reads the "content" field later, so the
        // streams must stay open until close() is called.
        document.addReader("content", luceneInputStreamReader);
        return document;
    }
    
    /**
     * Close the reader and input stream used to read the artifact when the
     * IndexDoc is done
     */
    public void close() {
        
        // The wrapping reader is closed first, then the Lucene stream, then the handler stream.
        // Each close is tried separately, so one failure does not stop the others. A field is
        // cleared only after it closes successfully.
        if( luceneInputStreamReader != null ) {
            try {
                luceneInputStreamReader.close();
                luceneInputStreamReader = null;
                
            } catch( IOException e ) {
                logger.error("IOException while closing InputStreamReader", e);
            }
        }
        
        if( luceneInputStream != null ) {
            try {
                luceneInputStream.close();
                luceneInputStream = null;
              
            } catch( IOException e ) {
                logger.error("IOException while closing InputStream", e);
            }
        }
        
        if( handlerInputStream != null ) {
            try {
                handlerInputStream.close();
                handlerInputStream = null;
              
            } catch( IOException e ) {
                logger.error("IOException while closing InputStream", e);
            }

        }
    }

    /**
     * @return the assetDbId
     */
    public int getAssetDbId() {
        return assetDbId;
    }

    /**
     * @return the artifactPath
     */
    public String getArtifactPath() {
        return artifactPath;
    }

    /**
     * @return the artifactName
     */
    public String getArtifactName() {
        return artifactName;
    }

    /**
     * @return the artifactUrl
     */
    public String getArtifactUrl() {
        return artifactUrl;
    }

    /**
     * @return the asset
     */
    public IAsset getAsset() {
        return asset;
    }

}
