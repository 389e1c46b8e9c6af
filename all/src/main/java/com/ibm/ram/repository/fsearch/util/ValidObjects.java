package com.ibm.ram.repository.fsearch.util;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.config.SearchConfig;
import com.ibm.fsearch.index.DocIndexerImpl;
import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.index.Index;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Faceted search related validating objects. This is the minimal set of common variables
 * used by writing code as well as reading code. 
 */
public class ValidObjects {

    private static Logger logger=Logger.getLogger(ValidObjects.class);

    //The version of the index currently used
    protected long indexVersion;

    //The location of the latest index
    protected File latestIndexDir;

    //The reference data for faceted search
    //will be recreated when either the index or SearchConfig has changed
    protected FacetedSearchReferenceData facetedSearchRD;

    //Configuration used for faceted search
    protected SearchConfig searchConfig;

    //Configuration last modified
    protected ConfigLastModified configLastModified;

    protected boolean primary; 


    //Constructor
    public ValidObjects(SearchConfig fSearchConfig){
        this.searchConfig = fSearchConfig;
    }


    /**
     * Check and recreate reference data if index and config 
     * have changed. Both the index and the search config will be used 
     * to create reference data.
     * CAUTION:
     * Recreate the reference data is a heavy weight operation
     * and it should run on low volume usage(or idle) time only.
     * @param useLatest - if true, use the latest config data
     * @param useBackup - if true, use the backup index
     * @return The reference data if it has been recreated, otherwise null 
     * @throws IOException
     */
    public synchronized FacetedSearchReferenceData refresh(boolean useLatest, 
            boolean useBackup) throws IOException {

        //Check index version, useLatest flag and last modified time
        //to decide if we need to recreate reference data    
        boolean refreshed = false;
        
        if (!useBackup) {
        	refreshed = getLatestIndexInUsage();
        } else {
        	refreshed = getLatestIndexInBackup();
        }
        
        //Check if we need to use latest config
        if (!useLatest) {
            DocList docList = new DocListImpl(latestIndexDir);  

            ConfigLastModified indexConfigLastModified = docList.getConfigLastModified();
            if (configLastModified == null || !configLastModified.equals(indexConfigLastModified)) {
                useLatest = true;
            }
        } 

        ConfigLastModified updateConfigLastModified = searchConfig.getConfigLastModified();
        if (useLatest && !updateConfigLastModified.equals(configLastModified)){
            //Config has changed, reload
            searchConfig.load();
            configLastModified = updateConfigLastModified;        
            refreshed = true;
        } 

        if (refreshed) {
            facetedSearchRD = new FacetedSearchReferenceData(latestIndexDir,
                    searchConfig.getFacetData(),
                    searchConfig.getIndexConfig());
            return facetedSearchRD;
        } else {
            return null;
        }
    }

    /**
     * Return true the current latestIndexDir has change
     * @return Returns true if the current primary index is pointing to a 
     * different index directory, i.e. it has been updated. 
     * @throws IOException
     */
    protected synchronized boolean getLatestIndexInUsage() throws IOException {

        String indexLocation = this.getIndexLocation(false);

        File pindexDir = new File(indexLocation);
        Index pIndex = null ;

        try {
            //Check primary index
            if(pindexDir.exists()) {
                try {
                    pIndex = DocIndexerImpl.openIndex(pindexDir, false);
                } catch(IOException e){
                    logger.warn("*** Problem in opening the primary index ***", e);
                }
            } else if(logger.isDebugEnabled()){
                logger.debug("Primary : " + pindexDir + " does not exist");
            }

            if (pIndex == null) {                
                //No usable index, return error
                logger.info(CoreMessages.getString("error_neither_index_exists0"));
                throw new IOException(CoreMessages.getString("error_neither_index_exists0"));
            } else {
                //Set current index directory and version
                return setCurrentIndex(pindexDir,pIndex, true);                    
            }
        } finally {
            //Close index if it is open
            if (pIndex != null) pIndex.close();
        }
    }
    /**
     * Return true the current latestIndexDir has change
     * @return Returns true if the current backup index is pointing to a 
     * different index directory, i.e. it has been updated. 
     * @throws IOException
     */
    protected synchronized boolean getLatestIndexInBackup() throws IOException {

        String indexLocation = this.getIndexLocation(true);

        File pindexDir = new File(indexLocation);
        Index pIndex = null ;

        try {
            //Check backup index
            if(pindexDir.exists()) {
                try {
                    pIndex = DocIndexerImpl.openIndex(pindexDir, false);
                } catch(IOException e){
                    logger.warn("*** Problem in opening the primary index ***", e);
                }
            } else if(logger.isDebugEnabled()){
                logger.debug("Primary : " + pindexDir + " does not exist");
            }

            if (pIndex == null) {                
                //No usable index, return error
                logger.info(CoreMessages.getString("error_neither_index_exists0"));
                throw new IOException(CoreMessages.getString("error_neither_index_exists0"));
            } else {
                //Set current index directory and version
                return setCurrentIndex(pindexDir,pIndex, true);                    
            }
        } finally {
            //Close index if it is open
            if (pIndex != null) pIndex.close();
        }
    }
    
    protected String getIndexLocation(Boolean useBackup)
    {
    	String indexLocation = null;
    	if (!useBackup)
    	{
    		if (searchConfig.isAssetIndexer())
        	{
        		//Get which index is used: primary, or secondary,which is determined by system properties.
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(
                		searchConfig.getPrimaryString())) 
                	indexLocation = searchConfig.getIndexLocation() + searchConfig.getPrimaryIndexLocation();
                else if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(
                		searchConfig.getSecondaryString()))
                	indexLocation = searchConfig.getBackupIndexLocation() + searchConfig.getPrimaryIndexLocation();
        	}
        	else if (searchConfig.isArtifactIndexer())
        	{
        		//Get which index is used: primary, or secondary,which is determined by system properties.
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(
                		searchConfig.getPrimaryString())) 
                	indexLocation = searchConfig.getIndexLocation() + searchConfig.getPrimaryIndexLocation();
                else if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(
                		searchConfig.getSecondaryString()))
                	indexLocation = searchConfig.getBackupIndexLocation() + searchConfig.getPrimaryIndexLocation();
        	}
        	else
        	   indexLocation = searchConfig.getIndexLocation() + searchConfig.getPrimaryIndexLocation();
    	}
    	else //useBackup = true: return the other workspace index location
    	{
    		if (searchConfig.isAssetIndexer())
        	{
        		//Get which index is used: primary, or secondary,which is determined by system properties.
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(
                		                		searchConfig.getPrimaryString())) 
                	indexLocation = searchConfig.getBackupIndexLocation() + searchConfig.getPrimaryIndexLocation();
                else if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(
                		                		searchConfig.getSecondaryString()))
                	indexLocation = searchConfig.getIndexLocation() + searchConfig.getPrimaryIndexLocation();
        	}
        	else if (searchConfig.isArtifactIndexer())
        	{
        		//Get which index is used: primary, or secondary,which is determined by system properties.
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(
                		searchConfig.getPrimaryString())) 
                	indexLocation = searchConfig.getBackupIndexLocation() + searchConfig.getPrimaryIndexLocation();
                else if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(
                		searchConfig.getSecondaryString()))
                	indexLocation = searchConfig.getIndexLocation() + searchConfig.getPrimaryIndexLocation();
        	}
        	else
        	   indexLocation = searchConfig.getIndexLocation() + searchConfig.getPrimaryIndexLocation();
    	}
    	return indexLocation;
    }
    
    private boolean setCurrentIndex(File indexDirectory, Index index, boolean isPrimary) throws IOException {
        boolean changed = false;
        if (index == null) {
            indexVersion = -1;
            changed = true;
        } else {
            changed = indexVersion != index.getIndexVersion();
            indexVersion = index.getIndexVersion();
        }
        
        if (changed || latestIndexDir == null || !latestIndexDir.equals(indexDirectory)) {
            changed = true;
        } 
        
        latestIndexDir = indexDirectory;
        primary = isPrimary;
        
        return changed;
    }
    
    public FacetedSearchReferenceData getSearchReferenceData()
    {
        return facetedSearchRD;
    }

    public IFacetMappingsSet getFacetMappingsSet()
    {
        return searchConfig.getFacetMappingsSet();
    }
}
