package com.ibm.ram.internal.client.batch;

import com.ibm.ram.client.batch.BatchDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Represents the data sources that can be associated with a batch target. <br>
 * <b>Related Links:</b><br>
 * - {@link com.ibm.ram.client.batch.BatchDataSource}
 */
public class BatchSourcesRoot {

    /** The key to the configurations of all data sources */
    protected static final String SOURCE_CONNECTIONS = "SOURCE_CONNECTIONS"; //$NON-NLS-1$
    protected static final String SOURCE_TYPE_ID = "SOURCE_TYPE_ID";//$NON-NLS-1$
    protected static final String SOURCE_TYPE_CONFIG = "SOURCE_CONFIG";//$NON-NLS-1$

    /** The id of the batch data source extension point */
    protected static final String EXTENSION_POINT_BATCH_DATA_SOURCE = "batchDataSource";//$NON-NLS-1$
    /** Attribute name for referring to the class name */
    public static String ATTRIBUTE_CLASS_NAME = "class";//$NON-NLS-1$
    /** The id attribute name */
    public static String ATTRIBUTE_ID_NAME = "id";//$NON-NLS-1$

    /** Logger to use for any statements that are logged by this class */
    Logger logger = Logger.getLogger(BatchSourcesRoot.class.getName());

    /** The batch target these sources belong to */
    private BatchTarget fBatchTarget;
    /** The data sources held by this root */
    private List fBatchDataSources = new ArrayList(); // must be list

    public BatchSourcesRoot() {
    }

    /**
     * Creates an instance of a {@link BatchSourcesRoot}. The arguments are not used.
     * 
     * @param batchTarget
     *            The batch target for this data source
     * @param initMap
     */
    protected BatchSourcesRoot(BatchTarget batchTarget, Map initMap) {
    }

    /**
     * Returns an array containing all the data sources that have been defined in this root.
     * 
     * @return the data sources
     */
    public BatchDataSource[] getBatchDataSources() {

        // Returns a new array on each call, so changes to it do not affect the list.
        return (BatchDataSource[]) this.fBatchDataSources.toArray(new BatchDataSource[this.fBatchDataSources.size()]);
    }

    /**
     * Adds an instance of a data source to this root
     * 
     * @param connection
     */
    public void addBatchDataSource(BatchDataSource connection) {

        // Duplicates are skipped by equals, so adding the same source twice keeps one entry.
        if (!this.fBatchDataSources.contains(connection)) {
            this.fBatchDataSources.add(connection);
            // The session is assigned only when a target is already set; otherwise setBatchTarget
            // assigns it later.
            if (this.getBatchTarget() != null) connection.setTargetSession(this.getBatchTarget().getTargetSession());
        }
    }

    /**
     * Removes the provided data source from this root
     * 
     * @param connection
     */
    public void removeBatchDataSource(BatchDataSource connection) {

        this.fBatchDataSources.remove(connection);
    }

    /**
     * Writes the sources into the caller's map under SOURCE_CONNECTIONS, replacing any prior
     * entry, then encodes the whole map.
     */
    public String save(HashMap dataMap) {
        // Write out the various data types
        HashMap[] connections = new HashMap[this.getBatchDataSources().length];
        for (int i = 0; i < connections.length; i++) {
            // Each source's own save string goes in as its config, paired with its type id so it
            // can be matched to a source type later.
            String xml = this.getBatchDataSources()[i].save();

            // Save the data type as a hash map
            connections[i] = new HashMap();
            connections[i].put(SOURCE_TYPE_ID, this.getBatchDataSources()[i].getTypeId());
            connections[i].put(SOURCE_TYPE_CONFIG, xml);
        }
        dataMap.put(SOURCE_CONNECTIONS, connections);

        // Encode the data map into an xml string
        return com.ibm.ram.internal.common.util.Utilities.encodeToXML(dataMap);
    }

    /**
     * Retrieves the batch target that this data source is created with
     * 
     * @return the batchTarget
     */
    public BatchTarget getBatchTarget() {

        return fBatchTarget;
    }

    /**
     * Sets the batch target that this data source belongs to. This method also sets the target session for all data sources belonging to this data source stub.
     * 
     * @param batchTarget
     *            the batch target to set
     */
    public void setBatchTarget(BatchTarget batchTarget) {

        if (batchTarget != this.fBatchTarget) this.fBatchTarget = batchTarget;

        // Make sure that all sources are setup properly for this session
        if (batchTarget != null && batchTarget.getTargetSession() != null) {
            BatchDataSource dataSources[] = this.getBatchDataSources();
            for (int i = 0; i < dataSources.length; i++) {
                dataSources[i].setTargetSession(batchTarget.getTargetSession());
            }
        }
    }

}
