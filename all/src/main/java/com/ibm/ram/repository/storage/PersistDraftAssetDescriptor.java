package com.ibm.ram.repository.storage;

import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

/**
 * Used to track all information have to be persisted for a draft asset.
 * <p>
 * Typical usage is to create the instance, persist any changes,
 * and then call commit.  If something goes wrong, then it is expected to call backout.
 */
public abstract class PersistDraftAssetDescriptor extends PersistAssetDescriptor {

	/**
	 * Relative path of folder where draft asset artifacts & attributes will live.
	 */
	public static final String ARTIFACT_PATH = "artifacts";
	/**
	 * Relative path of folder where draft asset artifact details will live.
	 */
	public static final String ARTIFACT_DETAIL_PATH = "artifactDetails";

	/** The singleton job used to purge the draft assets. */
	private IRepositoryAccess.Job draftAreaJob;

	/** The time to queue the job for purging unused draft assets. */
	private IRepositoryAccess.JobTime requeueInterval;

	/** The draft asset's URI, stored with the purge job. */
	private final String uri;
	
	/**
	 * Exception when a user during a request calls for something which is
	 * not found.
	 * 
	 */
	public static class NotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public NotFoundException(String msg, Throwable t) {
			super(msg, t);
		}
	}


	
	/**
	 * Indicates to the caller that the value being sent is already set to
	 * something and thus this request cannot be completed.
	 */
	public static class ConflictException extends Exception {
		private static final long serialVersionUID = 1L;

		public ConflictException(String msg, Throwable t) {
			super(msg, t);
		}
	}

	/**
	 * Performs processing on each file found in a search. 
	 * @see PersistDraftAssetDescriptor#processAllFiles(String, boolean, ProcessAllFiles)
	 */
	public interface ProcessAllFiles {
		/**
		 * Called to process a file.
		 * 
		 * @param inputStream the in put stream to read. <b>THIS STREAM MUST BE CLOSED</b>. If a stream is generated in this method, then it is expected to be closed inside
		 * this method.
		 * @param filePartialPath the file's root name in full text, inclusive of the file's extension and path
		 * @return <code>true</code> if the search should continue, otherwise <code>false</code> to stop search
		 * @throws IOException problems closing input stream only currently
		 */
		boolean process(InputStreamInformation inputStream, String filePartialPath) throws IOException;
	}



	/**
	 * Constructor passing the {@link PersistenceAdapter} instance.
	 * @param adapter the instance that will be used to store the draft asset information.
	 * @param uri the draft asset's internet identifier
	 */
	protected PersistDraftAssetDescriptor(PersistenceAdapter adapter, String uri) {
		super(adapter);
		// Kept as the purge job's short data when this descriptor creates the job.
		this.uri = uri;
	}

	/**
	 * @return the unique identifier for the draft asset
	 */
	public abstract String getDraftAssetIdentifier();


	/**
	 * Call this to indicate that the update is good and it should be retained.
	 * @throws IOException 
	 */
	public abstract void commit() throws IOException ;

	/**
	 * Call this to indicate that the update is wrong and it should be backed
	 * out.
	 * @throws IOException 
	 */
	public abstract void backout() throws IOException;
	
	/**
	 * Creates the appropriate artifact file.
	 * Note that the file path separator is always a forward slash "/" no matter what the operating system.
	 * @param filePartialPath the relative path to the artifact's file.
	 * @param fileName root name in full text, inclusive of the file's extension, minus the partial path.
	 * @param infoOnly flag to indicate that the detail file is meant
	 * @return the stream to which the file will be created with.
	 * @throws ConflictException when the file is already locked.
	 * @throws IOException 
	 */
	public abstract OutputStream persistDraftAssetFile(String filePartialPath, String fileName,
			boolean infoOnly) throws ConflictException, IOException;

	/**
	 * Deletes the appropriate file.
	 * Note that the file path separator is always a forward slash "/" no matter what the operating system.
	 * @param filePartialPath the relative path to the file (not it's detail) to be deleted
	 * @param fileName root name in full text, inclusive of the file's extension, minus the partial path.
	 * @throws ConflictException when the file is already locked.
	 * @throws IOException 
	 */
	public abstract void deleteDraftAssetFile(String filePartialPath, String fileName)
			throws ConflictException, IOException;

	/**
	 * Returns all of the files in a search.
	 * Note that the file search paths separators is always a forward slash "/" no matter what the operating system.
	 * @param pathOnly the path to the folder to search through for files.
	 * @param recursive <code>true</code> indicates that subfolders are searched too
	 * @param processor the listener to send found files.
	 * @throws IOException if there is a problem decoding the file names
	 */
	public abstract void processAllFiles(String pathOnly, boolean recursive, ProcessAllFiles processor) throws IOException;
	/**
	 * Retrieves up one file from the area.
	 * <p>
	 * Note that the file search paths separators is always a forward slash "/" no matter what the operating system.
	 * @param filePartialPath archive path and root name, in full text, inclusive of the file's
	 * extension, to be retrieved.It is expected that all other path information is dropped.
	 * @param fileName root name in full text, inclusive of the file's extension, minus the partial path.
	 * @param infoOnly flag to indicate that the detail file should be loaded
	 * @throws NotFoundException when the file can't be found.
	 */
	public abstract InputStreamInformation getDraftAssetFile(String filePartialPath, String
			fileName, boolean infoOnly) throws NotFoundException;

		
	/**
	 * Fills a builder with the directory entries for if the ras and net content had existed on a real file system.
	 * <p>
	 * Note that this is expected to be built in a bottom-up structure.  Information should only be added for
	 * files (ras or net) that have been found.  If nothing is found, then an empty set will be added.
	 * <p>
	 * Note that the file search paths separators is always a forward slash "/" 
	 * no matter what the operating system and are relative to the persistence layer's root.
	 * 
	 * @param builder the builder to fill
	 * @return the collection of relative directory names to be added, in order of shallowest to deepest.
	 * @throws IOException problems reading input stream.
	 */
	public abstract Set<String> fill(DeltaAssetFileBuilder builder) throws IOException;	

	/**
	 * @return the {@link File} instance of the area folder. This should always return a non-null object.
	 */
	public abstract File getDraftAssetAreaFolder();
	

	/**
	 * @return the singleton job used to purge the draft assets.
	 */
	protected IRepositoryAccess.Job getDraftAreaJob() {
		// createDraftAreaJob always sets draftAreaJob, whether it finds an existing job or creates
		// one; its return value is not needed here.
		if(draftAreaJob == null) {
			createDraftAreaJob();
		}
		return draftAreaJob;
	}
	
	/**
	 * Creates the singleton job.
	 */
	private IRepositoryAccess.Job createDraftAreaJob(){
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		// Looks for an existing purge job for this draft identifier before creating one.
		draftAreaJob = repo.getSingletonJob("com.ibm.ram.draft.asset.purge", getDraftAssetIdentifier(), new IRepositoryAccess.JobTime(0, IRepositoryAccess.JobTimeUnit.seconds));
		if(draftAreaJob == null) {
			draftAreaJob = repo.createJob("com.ibm.ram.draft.asset.purge", getDraftAssetIdentifier());
			// The draft URI is stored on the job.
			draftAreaJob.setShortData(uri);
			draftAreaJob.queueSingletonJob(requeueInterval);
			// A non-null result means this call created and queued the job.
			return draftAreaJob;
		}
		//In case multiple threads try to create at the same time, let the thread which actually has access to the job do things
		return null;
	}

	/**
	 * Sets the job up to requeue.
	 */
	public final void filesChanged() {
		if(requeueInterval == null) {
			// Read from configuration once per instance, then reused on every change.
			requeueInterval = (IRepositoryAccess.JobTime) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.draft.asset.purge");
		}
		// A job created just now is already queued with the interval, so it is not queued again.
		if(createDraftAreaJob() != null) {
			return;
		}
		
		try {
			// Called on every file change; createDraftAreaJob runs each time, so the job is looked
			// up again before being requeued with the interval.
			draftAreaJob.queueJob(requeueInterval);
		} catch (IRepositoryAccess.JobCollisionDetectedException e) {
			//not an issue
		} catch (IRepositoryAccess.JobNotFoundException e) {
			//not an issue
		}	
	}
	
	
}
