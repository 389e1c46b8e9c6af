/*
 * Parses a SearchML stream with SAX, matching each outermost record to an IndexDoc by the file
 * name in its first p element, copying doc_property values into fields and streaming doc_content
 * text through a pipe to one background indexing thread. The parser and the indexing thread pass
 * documents through the shared WorkInfo monitor. The parser waits until haveWork is false,
 * publishes a document and sets haveWork. The indexer clears haveWork only after that document's
 * content reader reaches end of input, so documents are indexed one at a time. endDocument must
 * come last; it sets done so the thread exits.
 */
package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.index.DocIndexer;
import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.IndexDoc;
import com.ibm.fsearch.index.IndexStatus;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * Extracts content and properties from Stellent SearchML
 */
class ExtractSearchML extends DefaultHandler {
    private static final Logger logger = Logger.getLogger(ExtractSearchML.class);

    private static final String RECORD_NODE = "record"; //$NON-NLS-1$
    private static final String DOC_PROPERTY_NODE = "doc_property"; //$NON-NLS-1$
    private static final String TYPE_ATTRIBUTE = "type"; //$NON-NLS-1$
    private static final String DOC_CONTENT_NODE = "doc_content"; //$NON-NLS-1$
    private static final String PARAGRAPH_NODE = "p"; //$NON-NLS-1$
    /**
     * Maps a file name, as found in a record's first p element, to the document to index; entries
     * are removed when matched, so each name is used once.
     */
    private Map docMap;

    /**
     * Document for the outermost record being parsed, or null while a record is skipped because
     * its file name had no entry.
     */
    private IndexDoc currentDoc;
    /**
     * Write end of the pipe whose read end is the document's "content" reader; null until a
     * record's first content text or separator.
     */
    private PipedWriter currentWriter;

    /**
     * Collects character data while non-null, first for the file name and then for one property
     * value; while it is non-null no text goes to the pipe.
     */
    private StringBuffer value;
    private String type;

    /**
     * Number of doc_content elements currently open; text reaches the pipe only while it is above
     * zero.
     */
    private int recordContentCount;
    /**
     * Nesting depth of record elements; only depth 1 starts a new document.
     */
    private int docRecordCount;

    private boolean lookingForFilename = false;

    /**
     * Lock and mailbox shared with the indexing thread: the pending document plus the haveWork,
     * done and unrecoverableError flags.
     */
    private WorkInfo workInfo;

    private DocIndexer docIndexer;
    private IndexStatus indexStatus;
    private Thread luceneThread;
    private boolean createNew;
    private DocList docList;
    private ConfigLastModified configLastModified;
    private long fullVersion;
    private long incVersion;
    private long partialIndexVersion;

    public ExtractSearchML(Map artifactMap, DocIndexer docIndexer, IndexStatus indexStatus, boolean createNew, 
                           DocList docList, ConfigLastModified lastMod, long fullVersion, long incVersion, 
                           long partialIndexCommitVersion) {
        docMap = artifactMap;
        this.docIndexer = docIndexer;
        this.indexStatus = indexStatus;
        workInfo = new WorkInfo();
        this.createNew = createNew;
        this.docList = docList;
        this.configLastModified = lastMod;
        this.fullVersion = fullVersion;
        this.incVersion = incVersion;
        this.partialIndexVersion = partialIndexCommitVersion;
    }

    public void startDocument() throws SAXException {
        recordContentCount = 0;
        docRecordCount = 0;
    }

    /**
     * Waits for the indexer to finish the current document, then posts an empty job with done set
     * so the thread's loop returns; if the thread never started, the notify wakes nobody.
     */
    public void endDocument() throws SAXException {
        synchronized (workInfo) {
            while (workInfo.isHaveWork()) {
                try {
                    // wait for luceneThread to finish its work
                    workInfo.wait();
                }
                catch (InterruptedException e) {
                    // An interrupt goes back to the loop check, while a normal wakeup ends the
                    // wait.
                    continue;
                }
                break;
            }
            workInfo.setDone(true);
            workInfo.setDoc(null);
            workInfo.setHaveWork(true);
            workInfo.notify();
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals(RECORD_NODE)) {
            docRecordCount++;
            if (docRecordCount == 1) {
                // we are looking for a p element as the first element in the
                // record node
                // that has the file name related to the property and content
                // whose
                // metadata is described by the record node.
                lookingForFilename = true;
                // Starting the buffer here makes all text up to the first p end become the file
                // name.
                value = new StringBuffer();
            }
        } else if (currentDoc != null) { // used for skipping over records that
            // don't have files.
            if (qName.equals(DOC_PROPERTY_NODE)) {
                // Properties are only taken before the pipe exists, that is before any content of
                // the record was written.
                if (docRecordCount == 1 && currentWriter == null) { // don't
                    // process
                    // any
                    // nested
                    // records
                    // in
                    // properties.
                    type = attributes.getValue(TYPE_ATTRIBUTE);
                    value = new StringBuffer();
                }
            } else if (qName.equals(PARAGRAPH_NODE)) {
                try {
                    // A space before each paragraph keeps words of adjacent paragraphs apart; this
                    // first write may also create the pipe and hand the document to the indexer.
                    getCurrentWriter().write(' ');
                } catch (IOException e) {
                    handleIOException(e);
                }
            } else if (qName.equals(DOC_CONTENT_NODE)) {
                type = attributes.getValue(TYPE_ATTRIBUTE);
                // The count is above zero only while an enclosing doc_content is still open, so
                // the space separates nested content from the text before it.
                if (recordContentCount > 0) {
                    try {
                        getCurrentWriter().write(' ');
                    } catch (IOException e) {
                        handleIOException(e);
                    }
                }
                recordContentCount++;
            }
        }
    }

    /**
     * Gives up on the current record after a pipe failure: if the indexing thread has stopped with
     * an error the parse is aborted by throwing, otherwise the writer is closed so the indexer's
     * reader reaches end of input and currentDoc is cleared so the rest of the record is ignored.
     * docRecordCount is left unchanged.
     */
    private void handleIOException(IOException e) throws SAXException {
        boolean error = false;
        boolean haveWork = false;
        synchronized (workInfo) {
            error = workInfo.isUnrecoverableError();
            haveWork = workInfo.isHaveWork();
        }
        if (error) { // unable to process the xml
            throw new UnrecoverableSAXException("Unrecoverable error while parsing SearchML", e); //$NON-NLS-1$
        }

        if (haveWork) { // text being read was added to Lucene index
            logger.error("Error building artifact index while processing Stellent docs, asset id: + " //$NON-NLS-1$
                    + currentDoc.getField("assetId") + " artifact:" //$NON-NLS-1$ //$NON-NLS-2$
                    + currentDoc.getField("path") + "/" //$NON-NLS-1$ //$NON-NLS-2$
                    + currentDoc.getField("name"), e); //$NON-NLS-1$
        }

        try {
            currentWriter.close();
        }
        catch (IOException ex) {
            logger.error("IOException while closing pipe", ex); //$NON-NLS-1$
        }

        // reset values - ignore this document
        currentWriter = null;
        currentDoc = null;
        recordContentCount = 0;
        value = null;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals(PARAGRAPH_NODE) && lookingForFilename) {
            // should be the p element node with the filename
            lookingForFilename = false;
            // An unknown or already used file name yields null, which makes the handlers skip this
            // record.
            currentDoc = (IndexDoc) docMap.remove(value.toString());
            value = null;
        } else if (qName.equals(RECORD_NODE)) {
            docRecordCount--;
            // Closing the pipe at the end of the outermost record gives the indexer end of input,
            // letting addDoc return and haveWork be cleared for the next document.
            if (docRecordCount == 0 && currentDoc != null) {
                try {
                    getCurrentWriter().flush();
                    getCurrentWriter().close();
                } catch (IOException e) {
                    handleIOException(e);
                }
                currentWriter = null;
                currentDoc = null;
            }
        } else if (currentDoc != null) {
            // value is null here when the property was nested or came after content started, so no
            // field is added.
            if (qName.equals(DOC_PROPERTY_NODE) && value != null) {
                currentDoc.addField(type, value.toString());
                value = null;
            }
            if (qName.equals(DOC_CONTENT_NODE)) {
                recordContentCount--;
            }
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if (value != null) {
            value.append(ch, start, length);
        } else if (currentDoc != null && recordContentCount > 0) {
            try {
                getCurrentWriter().write(ch, start, length);
            } catch (IOException e) {
                handleIOException(e);
            }
        }
    }

    // Creates the pipe for the current document on first use and hands the reading end to the indexing thread.
    private PipedWriter getCurrentWriter() throws SAXException {
        if (currentWriter == null) {
            PipedReader reader = new PipedReader();
            try {
                currentWriter = new PipedWriter(reader);
            } catch (IOException e) {
                handleIOException(e);
            }
            currentDoc.addReader("content", reader); //$NON-NLS-1$
            synchronized (workInfo) {
                // Waits until the previous document is fully indexed; an interrupt just repeats
                // the check.
                while (workInfo.isHaveWork()) {
                    try {
                        workInfo.wait();
                    }
                    catch (InterruptedException e) {}
                }
                // The indexing thread has exited after an error, so nothing would take this document.
                if (workInfo.isUnrecoverableError()) {
                    // handleIOException throws here because the error flag is set, so the document
                    // is never published.
                    handleIOException(new IOException("Artifact indexing thread has stopped")); //$NON-NLS-1$
                }
                workInfo.setDoc(currentDoc);
                workInfo.setDone(false);
                workInfo.setHaveWork(true);
            }
            notifyLuceneThread();
        }
        return currentWriter;
    }

    /**
     * Starts the indexing thread on first use; later calls wake it from the wait at the end of its
     * previous job, after the new job was posted under the same lock.
     */
    private void notifyLuceneThread() {
        if (luceneThread == null) {
            Runnable luceneRunnable = new Runnable() {
                private IndexDoc indexDoc;
                private boolean done = false;

                public void run() {
                    while (true) {
                        synchronized (workInfo) {
                            // A new thread reads the job posted by getCurrentWriter; a woken
                            // thread reads the next job or the done signal from endDocument.
                            indexDoc = workInfo.getDoc();
                            done = workInfo.isDone();
                        }
                        if (done) {
                            return;
                        }

                        boolean error = false;
                        try {
                            synchronized (indexStatus) {
                                long currentVersion = indexStatus.getLatestValidCommitVersion();
                                // A version of -1 makes partialIndex false; any other value makes
                                // it true.
                                boolean partialIndex = currentVersion != -1l;
                                docIndexer.addDoc(indexDoc, createNew, partialIndex);
                                indexStatus.incrementDocsAdded();
                                
                                if (partialIndex && currentVersion > 0) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Commit artifact index: version=" + currentVersion); //$NON-NLS-1$
                                    }                
                                    // The doc list is stored with one less than the commit
                                    // version, e.g. 4 when currentVersion is 5.
                                    docList.store(configLastModified, fullVersion, currentVersion - 1, incVersion);
                                } 
                            }
                        } catch (IOException e) {
                            // Both branches log at warn level; the stack trace is included only
                            // when info logging is enabled.
                            if (logger.isInfoEnabled()) {
                                logger.warn("IO error building artifact index while processing Stellent docs, asset id: " //$NON-NLS-1$
                                    + indexDoc.getField("assetId") + " artifact:" //$NON-NLS-1$ //$NON-NLS-2$
                                    + indexDoc.getField("path") + "/" //$NON-NLS-1$ //$NON-NLS-2$
                                    + indexDoc.getField("name"), e); //$NON-NLS-1$
                            } else {
                                logger.warn("IO error building artifact index while processing Stellent docs, asset id: " //$NON-NLS-1$
                                    + indexDoc.getField("assetId") + " artifact:" //$NON-NLS-1$ //$NON-NLS-2$
                                    + indexDoc.getField("path") + "/" //$NON-NLS-1$ //$NON-NLS-2$
                                    + indexDoc.getField("name")); //$NON-NLS-1$
                            }
                            error = true;
                        }
                        finally {
                            synchronized (workInfo) {
                                // Closing every reader ends the document's pipes, so a parser
                                // blocked in write gets an IOException instead of waiting forever.
                                Iterator iter = indexDoc.getReaders().iterator();
                                while (iter.hasNext()) {
                                    String fieldName = (String) iter.next();
                                    Reader reader = indexDoc.getReader(fieldName);
                                    try {
                                        reader.close();
                                    } catch (IOException e1) {
                                        logger.error("IOException while closing reader", e1);  //$NON-NLS-1$
                                    }
                                }
                                // Setting the error flag and clearing haveWork under the lock
                                // releases a parser waiting in getCurrentWriter or endDocument.
                                workInfo.setUnrecoverableError(error);
                                workInfo.setHaveWork(false);
                                workInfo.notify();
                                // After an error the thread ends, and the next document fails in
                                // getCurrentWriter with an unrecoverable error.
                                if (error) {
                                    return;
                                }
                                // Waits for the next job; an interrupt only repeats the wait.
                                while (true) {
                                    try {
                                        workInfo.wait();
                                    } catch (InterruptedException e) {
                                        continue;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            };
            luceneThread = new Thread(luceneRunnable);
            luceneThread.start();
        } else {
            synchronized (workInfo) {
                workInfo.notify();
            }
        }
    }

    public WorkInfo getWorkInfo() {
        return workInfo;
    }
    
    /**
     * Closes the open pipe without clearing the field, which lets the indexer's reader reach end
     * of input.
     */
    public void closeCurrentWriter() throws IOException {
        if (this.currentWriter != null) {
            currentWriter.close();
        }
    }
}
