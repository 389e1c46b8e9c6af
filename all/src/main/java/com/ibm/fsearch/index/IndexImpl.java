package com.ibm.fsearch.index;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NativeFSLockFactory;

/**
 * Index - encapsulation of a lucene index directory
 */
public class IndexImpl implements Index{

	private static final Logger logger = Logger.getLogger(IndexImpl.class);

	/** index directory */
	private FSDirectory dir;
	/** to lock the index folder so no other process can change the index */
	private NativeFSLockFactory lockFactory;
	/** index list file */
	private File listFile;
	/** is the index open? */
	private boolean open;
	/** is the index to be created */
	private boolean create;
	/** segments list file. if index directory is empty or does not exist, then is empty */
	private final String INDEX_FILE = "segments.gen";
	/** extension for the list file */
	private final String LIST_FILE_EXTENSION = ".xml";
	

	/**
	 * Construct an Index. A new index is always created if the index directory is empty or does not exist
	 * @param indexDir index directory
	 * @param create true if a new index should be created in the directory, false otherwise
	 * @throws IOException if the specified path exists and is not a directory
	 */
	public IndexImpl(File indexDir, boolean create) throws IOException{
		if (indexDir.exists() && !indexDir.isDirectory()){
			throw new IOException ("Specified index directory is not a directory: " + indexDir); //$NON-NLS-1$
		}
		
		// The list file sits beside the index directory, not inside it: for /data/idx it is
		// /data/idx.xml.
		listFile = new File(indexDir.getAbsolutePath() + LIST_FILE_EXTENSION);
		dir = FSDirectory.getDirectory(indexDir);
		
		// only allow one appender to write to index
	    lockFactory = new NativeFSLockFactory(indexDir);
	    dir.setLockFactory(lockFactory);

		open= true;
		// Must run after dir and listFile are set, because isEmpty() reads both. A missing or
		// empty directory forces create to true whatever the caller passed.
		this.create = (!indexDir.exists() || isEmpty() || create);
	}
	
	
	
	/**
	 * Is the index empty 
	 * @return true if index is empty
	 * @throws IOException if error occur accessing index 
	 */
	public boolean isEmpty() throws IOException{
		// Empty means segments.gen is missing, or neither the list file nor its ".bak" copy
		// exists.
		return (!dir.fileExists(INDEX_FILE) || (!listFile.exists() &&
				!new File(listFile.getAbsolutePath() + ".bak").exists())); //$NON-NLS-1$
	}
	
	public void close() throws IOException{
		if (dir != null){
			dir.close();
			// Nulling dir makes a repeated close() a no-op; getDirectory() returns null from here
			// on.
			dir = null;
			open = false;
		}
	}
	
	/**
	 * Is the index open?
	 * @return true if index is open
	 * @throws IOException if error occur accessing index 
	 */
	public boolean isOpen() throws IOException{
		return open;
	}
	
	public Directory getDirectory(){
		return dir;
	}
	
	public boolean isCreateNew(){
		return create;
	}
	
	public void createNew(){
		create = true;
	}
	

	/**
	 * Get the last modification time of the index
	 * @return last modification time of the segments file
	 * @throws IOException if error occur accessing index
	 */
	public long getIndexVersion() throws IOException{
		return dir.fileModified(INDEX_FILE);
	}
	
	/**
	 * Close the index and delete its directory.
	 * Errors are logged if the directory cannot be deleted or is not empty.
	 * @throws IOException if error occur closing the index
	 */
	public void emptyAndClose() throws IOException{
		
		if (dir != null) {
			// Capture the path before close(), which nulls dir.
			File file = dir.getFile();

			close();

			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}

			// File.delete() only removes an empty directory. Failure is logged, not thrown.
			if (!file.delete()) {
				logger.error("Error deleting index directory");
			} 
			if (file.exists() && file.isDirectory()
					&& file.list().length > 0){
				logger.error("Error deleting index, index directory is not empty");
			}
		}
		// A no-op when the block above already closed the index.
		close();

	}

}
