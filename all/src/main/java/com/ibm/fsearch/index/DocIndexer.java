package com.ibm.fsearch.index;

import com.ibm.fsearch.Doc;

import java.io.IOException;
import java.util.List;

/**
 * Used to index documents generated from the DocList by the IndexBuilder
 */
public interface DocIndexer
{
    /**
     * Per-document status codes, for example deleteDoc returns DOC_DELETED (4). Callers compare
     * these values with ==, so any new code must not reuse 1 to 4.
     */
    static final int DOC_ADDED = 1;

    static final int DOC_UPDATED = 2;

    /**
     * Status for a document that was neither added, updated nor deleted. It is distinct from
     * DOC_UPDATED (2) so callers can count real changes separately.
     */
    static final int DOC_UNCHANGED = 3;

    static final int DOC_DELETED = 4;

    /**
     * Commit changes to the index
     * 
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public void commitIndex() throws IOException;

    /**
     * Adds a doc to the index
     * 
     * @param doc
     *            Doc object
     * @param create
     *            in flag
     * @param overwriteExisting
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public void addDoc(IndexDoc doc, boolean create, boolean overwriteExisting) throws IOException;

    /**
     * Set secondary index
     * 
     * @param secondaryIndexDir
     * @param secondaryIndexName
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public void setSecondaryIndex(String secondaryIndexDir, String secondaryIndexName) throws IOException;

    /**
     * Gets a doc or null if no matching doc is returned
     * 
     * @param id
     * @return Doc
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public Doc getDocById(String id) throws IOException;

    /**
     * Delete a doc and return the status DELETED etc
     * 
     * @param id
     * @return status
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public int deleteDoc(String id) throws IOException;

    /**
     * Deletes docs
     * 
     * @param fieldName
     * @param key
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public void deleteDocs(String fieldName, String key) throws IOException;

    /**
     * Deletes docs
     * 
     * @param docKeys
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public void deleteDocs(List docKeys) throws IOException;

    /**
     * Closes the index
     * 
     * @throws IOException
     *             if error occurs working with the persistence store
     */
    public void close() throws IOException;

}
