package com.ibm.ram.repository.fsearch.assets;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class implements a means to store popular asset update requests in a thread-safe,
 * cluster-safe manner.
 * 
 * PopularAssetIndexManager  provides a way to store a single line per instruction that
 * consists of the asset ID and the value to set it to, separated by a '=' sign.
 * 
 * Errors while reading or writing the list clear the storage file.
 */
public class PopularAssetIndexManager {

	private static final Logger logger = Logger.getLogger(PopularAssetIndexManager.class);
	
	private static PopularAssetIndexManager _instance = null;
	
	/**
	 * Lazily creates one manager shared by the whole class. It is synchronized so that two first
	 * calls cannot open two channels on the lock file. If the constructor throws
	 * FileNotFoundException, _instance stays null and the next call tries again.
	 */
	public static synchronized PopularAssetIndexManager getInstance() throws FileNotFoundException{
		if(_instance==null){
			_instance = new PopularAssetIndexManager();
		}
		return _instance;
	}
	
	/**
	 * The delimiter for parsing out the component parts of an updated popular asset.
	 */
	public static final String PROPERTY_DELIM = "=";
	
	/**
	 * The file name to store popular asset updates in.
	 */
	public static final String POPULAR_ASSET_UPDATE_LIST_FILE_NAME = "popularAssetsUpdateList.rdat";
	
	/**
	 * The lock file for the popular asset update list.
	 */
	public static final String POPULAR_ASSET_UPDATE_LOCK_FILE_NAME = "popularAssetsUpdateList.lock";

	/**
	 * The channel for accessing the lock file.
	 */
	private FileChannel fileChannel = null;
	
	/**
	 * The File instance representing the lock file.
	 */
	private File popularAssetUpdateLockFile = null;
	
	/**
	 * The File instance representing the update list file.
	 */
	private File popularAssetUpdateListFile = null;
	
	/**
	 * The file semaphore.
	 */
	private Semaphore fileSemaphore = new Semaphore(1, true);
	
	/**
	 * The file lock.
	 */
	private FileLock fileLock = null;
	
	/**
	 * Class that represents a specific asset to be updated.
	 *
	 */
	public static class UpdatedPopularAsset {
		
		/**
		 * The database ID of the Asset
		 */
		private String dbId;
		
		/**
		 * The new popularity value
		 */
		private Integer popularityValue;
		
		/**
		 * The int is autoboxed, so the value starts non-null. setPopularityValue can still store
		 * null, and such entries are then skipped when added.
		 */
		public UpdatedPopularAsset(String dbId, int popularityValue) {
			this.dbId = dbId;
			this.popularityValue = popularityValue;
		}

		public String getDbId() {
			return dbId;
		}

		public void setDbId(String dbId) {
			this.dbId = dbId;
		}

		public Integer getPopularityValue() {
			return popularityValue;
		}

		public void setPopularityValue(Integer popularityValue) {
			this.popularityValue = popularityValue;
		}		
	}
	
	/**
	 * Holds information about an error obtaining the file lock.
	 *
	 */
	public static class AcquireFileLockException extends Exception {

		private static final long serialVersionUID = 1L;

		public AcquireFileLockException(String message) {
			super(message);
		}		
	}
	
	/**
	 * Implementation of a closable iterator that holds the file lock for the popular asset update file.
	 * Call close() when finished traversing the contents of this iterator. 
	 *
	 */
	public class ClosableUpdatedPopularAssetsIterator implements ClosableIterator<UpdatedPopularAsset> {

		/**
		 * The BufferedReader used to traverse the file contents
		 */
		private BufferedReader br = null;
		
		/**
		 * The next line to hand back when next() is called
		 */
		private String nextLine = null;
		
		/**
		 * Tracks the end of the file
		 */
		private boolean endOfFile = false;
		
		/**
		 * Whether this iterator holds the file lock that close() releases
		 */
		private boolean holdsLock = true;
		
		/**
		 * Constructor
		 * 
		 * @param file The file to read through
		 */
		public ClosableUpdatedPopularAssetsIterator(File file) {
			// A null or missing file gives an iterator that is empty from the start. close() still
			// releases the lock taken in getAssetsToUpdate.
			if (file != null) {
				try {
					br = new BufferedReader(new FileReader(file));
				} catch (FileNotFoundException e) {
					br = null;
					endOfFile = true;
					logger.warn("Unable to find iterator file", e);
				}
			} else {
				// ensure no data returned
				endOfFile = true;
			}
		}
		
		/**
		 * hasNext() reads one line ahead and caches it in nextLine, so repeated calls do not skip
		 * entries.
		 */
		public synchronized boolean hasNext() {
			if (endOfFile) {
				return false;
			}
			if (getNextLine() != null) {
				return true;
			}
			return false;
		}

		public synchronized UpdatedPopularAsset next() {
			UpdatedPopularAsset updatedPopularAsset = null;
			// next() also works without hasNext(), because getNextLine reads on demand. Past the
			// end it returns null rather than throwing.
			String popularAssetLine = getNextLine();
			if (popularAssetLine != null) {
				// "a1=5" gives id "a1" and value 5. "a1=" splits into one part and "a=b=3" into
				// three, so both are logged and next() returns null, as for an empty line. A
				// non-numeric value makes Integer.valueOf throw NumberFormatException.
				String[] popularAssetData = popularAssetLine.split(PROPERTY_DELIM);
				
				if (popularAssetData != null && popularAssetData.length == 2) {
					updatedPopularAsset = new UpdatedPopularAsset(popularAssetData[0], Integer.valueOf(popularAssetData[1]));
				} else {
					logger.warn("Popular asset updated list appears corrupted.  Data: " + popularAssetLine);
				}
			}
			// reset next line so it can grab a new one
			nextLine = null;
			
			return updatedPopularAsset;
		}

		public void remove() {
			throw new UnsupportedOperationException("List can only be cleared through UpdatedPopularAssetsManager.clear()");
		}

		public synchronized void close() {
			if (br != null) {
				try {
					br.close();
					br = null;
				} catch (IOException e) {
					logger.error("Error closing ClosableUpdatedPopularAssetsIterator iterator", e);
					br = null;
				}
			}
			if (holdsLock)
				releaseFileLock();
		}
		
		public Iterator<UpdatedPopularAsset> iterator() {
			return this;
		}
		
		/**
		 * A cached line is returned until next() consumes it. At end of file the reader is closed
		 * here, but the lock is only released by close().
		 */
		private String getNextLine() {
			if (endOfFile) {
				return null;
			}
			if (nextLine != null) {
				return nextLine;
			}
			if (br != null) {
				try {
					nextLine = br.readLine();
					if (nextLine == null) {
						endOfFile = true;
						br.close();
						br = null;
					}
				} catch (IOException e) {
					// The list is deleted with clear(true) because this iterator already holds the
					// lock that clear(false) would wait for.
					logger.error("Error reading popular assets to update data.  List will be cleared and " +
							"lock released.", e);
					nextLine = null;
					endOfFile = true;
					// list data is corrupted, trigger a clear
					clear(true);
					try {
						if (br != null) {
							br.close();
							br = null;
						}
					} catch (IOException e1) {
						logger.error("Error closing buffered reader", e1);
						br = null;
					}
				}
			}
			return nextLine;
		}
	}
	
	/**
	 * "rw" mode creates the lock file when it is absent. The channel stays open for the manager's
	 * lifetime because all locking goes through it.
	 */
	private PopularAssetIndexManager() throws FileNotFoundException {
			popularAssetUpdateLockFile = new File(StorageAccess.getIndexFolder(), POPULAR_ASSET_UPDATE_LOCK_FILE_NAME);
			popularAssetUpdateListFile = new File(StorageAccess.getIndexFolder(), POPULAR_ASSET_UPDATE_LIST_FILE_NAME);
			fileChannel = new RandomAccessFile(popularAssetUpdateLockFile, "rw").getChannel();
	}

	/**
	 * Clear previously stored updates.
	 */
	public void clear(boolean force) {
		// force=true skips locking and is only for callers that already hold the lock. The
		// semaphore has a single permit, so a second acquire by the same thread would block
		// forever. Deleting a file that does not exist just returns false.
		boolean locked = false;
		try {
			if (!force)
				acquireFileLock();
			locked = !force;
			if(popularAssetUpdateListFile != null) {
				popularAssetUpdateListFile.delete();
			}
		} catch (PopularAssetIndexManager.AcquireFileLockException e) {
			logger.error("Unable to acquire file lock", e);
		} finally {
			if (locked)
				releaseFileLock();
		}
	}
	
	/**
	 * Adds an entry to the update list.
	 * 
	 * @param updatedPopularAsset The data to update.
	 */
	public void addAssetToUpdate(UpdatedPopularAsset updatedPopularAsset) {
		// Entries without an id or a value are dropped silently.
		if (updatedPopularAsset == null || updatedPopularAsset.getDbId() == null ||
				updatedPopularAsset.getPopularityValue() == null) {
			return;
		}
		// Each entry is one line "dbId=value", for example "a1=5". An id containing '=' is read
		// back as corrupt.
		StringBuffer sb = new StringBuffer();
		sb.append(updatedPopularAsset.getDbId());
		sb.append(PROPERTY_DELIM);
		sb.append(updatedPopularAsset.getPopularityValue());
		boolean locked = false;
		
		try {
			// The lock is held across the write and the close, so lines from other threads or
			// nodes cannot interleave.
			acquireFileLock();
			locked = true;
			BufferedWriter bw = null;
			try {
				// The writer opens in append mode, and the first add creates the file.
				bw = new BufferedWriter(new FileWriter(popularAssetUpdateListFile, true));
				bw.write(sb.toString());
				bw.newLine();
			} catch (IOException e) {
				// clear(true) is used because this method already holds the lock.
				logger.error("Unable to update popular asset index list.  The list will be cleared.", e);
				// list probably corrupted.  Delete it
				clear(true);
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						logger.error("Error closing buffered writer while updating popular asset index list", e);
					}
				}
			}
		} catch (AcquireFileLockException e) {
			logger.error("Unable to aquire file lock", e);
		} finally {
			// release the lock
			if (locked)
				releaseFileLock();
		}		
	}
	
	/**
	 * Retrieve the list of assets to be updated.  Must call close() on the iterator when done.
	 * 
	 * @return The list of assets to be updated
	 */
	public ClosableUpdatedPopularAssetsIterator getAssetsToUpdate() {
		// On success the lock stays held and belongs to the returned iterator, so every later add,
		// clear or read waits until the caller closes it.
		ClosableUpdatedPopularAssetsIterator iter = null;
		try {
			acquireFileLock();
			if (popularAssetUpdateListFile.exists()) {
				iter = new ClosableUpdatedPopularAssetsIterator(popularAssetUpdateListFile);
			} else {
				iter = new ClosableUpdatedPopularAssetsIterator(null);
			}
		} catch (AcquireFileLockException e) {
			// If the lock cannot be taken, an empty iterator is returned instead of null.
			iter = new ClosableUpdatedPopularAssetsIterator(null);
			iter.holdsLock = false;
			logger.error("Unable to aquire file lock", e);
		}
		return iter;
	}

	/**
	 * The semaphore orders threads inside this JVM, because FileChannel.lock throws
	 * OverlappingFileLockException when this JVM already holds an overlapping lock. The file lock
	 * then keeps other processes sharing the index folder out. The semaphore is fair, so waiting
	 * threads get the lock in arrival order, and lock() blocks until the lock is granted.
	 */
	private void acquireFileLock() throws AcquireFileLockException {
		boolean acquired = false;
		try {
			fileSemaphore.acquire();
			acquired = true;
			fileLock = fileChannel.lock();
		} catch (Exception e) {
			if (acquired)
				fileSemaphore.release();
			logger.error("Unable to aquire file lock", e);
			throw new AcquireFileLockException("Unable to aquire file lock");
		}
	}
	
	/**
	 * The file lock is released before the permit, so the next thread in this JVM finds the
	 * channel unlocked.
	 */
	private void releaseFileLock() {
		try {
			fileLock.release();
			fileSemaphore.release();
		} catch (Exception e) {
			logger.error("Error releasing lock", e);
		}
	}

}
